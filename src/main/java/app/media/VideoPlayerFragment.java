/*
 * Plays a video in a fragment with the same controls as the audio player: play/pause, two-second
 * skips and a seek bar. onCreateView reads a URI or a file path, a minimum size and a dialog flag
 * from the arguments, then gives the source to a VideoViewFD and registers the fragment as its
 * listener. onPrepared enables and wires the controls and starts playback, and a 500 ms timer
 * keeps the position display current. onStop and onCancel tear playback down and clear the view
 * reference. onResume then closes the player instead of resuming it, either by dismissing the
 * dialog or by finishing the activity.
 */
package app.media;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.branelor.modules.pdfeditorreader.VideoViewFD;

import app.DrawableIds;
import app.LayoutIds;
import app.ViewIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerFragment extends DialogFragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String LOG_TAG = "b";

    /**
     * Root of the inflated layout. onStop casts it to LinearLayout to detach the video view, so
     * the layout's root must be a LinearLayout.
     */
    private View rootView = null;
    /**
     * Set to null once onCancel or onStop has torn playback down; onResume treats null as the
     * signal to close the player.
     */
    private VideoViewFD videoView = null;

    private ImageButton playButton = null;
    private ImageButton rewindButton = null;
    private ImageButton forwardButton = null;
    private TextView currentTimeView = null;
    private TextView durationView = null;
    private SeekBar seekBar = null;

    private Timer progressTimer = null;
    /**
     * Keeps at most one timer. It ticks every 500 ms after a 500 ms delay on a background thread,
     * and updateProgress hands the view work to the UI thread.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateProgress();
                }
            }, 500, 500); // with 500ms delay each 500 ms
        }
    }

    /**
     * The cancelled timer is dropped because a cancelled Timer cannot take new tasks; play() then
     * creates a new one.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    public VideoPlayerFragment() {
    }

    /**
     * Returns 1 ms when the view is gone, so a timer tick that arrives after teardown shows 0:0 (1
     * / 1000 = 0).
     */
    public int getCurrentPosition() {
        if (videoView == null) return 1;
        return videoView.getCurrentPosition();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void pause() {
        videoView.pause();
        playButton.setImageResource(DrawableIds.playIcon);
        stopProgressTimer();
    }

    /**
     * Takes whole seconds and converts them to milliseconds: seekTo(30) seeks to 30000 ms.
     */
    public void seekTo(int position) {
        videoView.seekTo(position * 1000);
    }

    /**
     * The timer and one immediate update come first, so the label is current before the first
     * tick.
     */
    public void play() {
        startProgressTimer();
        updateProgress();
        playButton.setImageResource(DrawableIds.pauseIcon);
        videoView.start();
    }

    /**
     * Shows the position as unpadded minutes:seconds: 125400 ms gives progress 125 and the text
     * 2:5. Nothing happens once the fragment has no activity.
     */
    protected void updateProgress() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int position = getCurrentPosition() / 1000;
                    seekBar.setProgress(position);
                    int minutes = position / 60;
                    int seconds = position % 60;
                    currentTimeView.setText(minutes + ":" + seconds);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.videoPlayer, container, false);

        Bundle arguments = getArguments();
        String assetPath = null;
        boolean isURI = false;

        // VIDEO_URI_STRING takes precedence; VIDEO_FILE_PATH is read only when it is absent, and
        // isURI records which one was found. Missing size keys give a 500 by 400 minimum, and a
        // missing isDialog key reads as false.
        if (arguments != null) {
            assetPath = arguments.getString("VIDEO_URI_STRING");
            if (assetPath == null) {
                assetPath = arguments.getString("VIDEO_FILE_PATH");
            } else {
                isURI = true;
            }
            int w = arguments.getInt("pwidth", 500);
            int h = arguments.getInt("pheight", 400);
            rootView.setMinimumWidth(w);
            rootView.setMinimumHeight(h);
            isDialog = arguments.getBoolean("isDialog");
        }

        videoView = rootView.findViewById(ViewIds.videoView);
        playButton = rootView.findViewById(ViewIds.playButton);
        rewindButton = rootView.findViewById(ViewIds.rewindButton);
        forwardButton = rootView.findViewById(ViewIds.forwardButton);
        currentTimeView = rootView.findViewById(ViewIds.currentTime);
        durationView = rootView.findViewById(ViewIds.duration);
        seekBar = rootView.findViewById(ViewIds.seekBar);

        // The controls stay disabled until onPrepared or onError enables them; with no source they
        // stay disabled.
        playButton.setEnabled(false);
        rewindButton.setEnabled(false);
        forwardButton.setEnabled(false);
        seekBar.setEnabled(false);

        // A URI is passed to the view unchanged, while a file path is opened here and handed over
        // as a file descriptor. With neither argument, no source is set.
        if (assetPath != null) {
            if (isURI) {
                videoView.setVideoURI(Uri.parse(assetPath));
            } else {
                File mediaFile = new File(assetPath);
                FileInputStream fs = null;
                try {
                    fs = new FileInputStream(mediaFile);
                    // The video's player keeps its own copy of this descriptor, so the stream is
                    // closed at once.
                    videoView.setVideoFD(fs.getFD());
                    fs.close();
                } catch (IOException ex) {
                    Log.e(LOG_TAG, "onCreateView: Error on creating input stream", ex);
                    if (fs != null) {
                        try {
                            fs.close();
                        } catch (IOException e) {
                            Log.e(LOG_TAG, "onCreateView: Error closing input stream", e);
                        }
                    }
                }
            }
        }

        // The fragment itself receives the preparation, completion and error events from the
        // view's player.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.requestFocus();

        return rootView;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        playButton.setEnabled(true);
        rewindButton.setEnabled(true);
        forwardButton.setEnabled(true);
        seekBar.setEnabled(true);
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        stopProgressTimer();
        videoView.stopPlayback();
        videoView = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            videoView.pause();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        pause();
        videoView.seekTo(0);
        updateProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView == null) {
            if (isDialog) {
                dismiss();
            } else {
                if (getActivity() != null)
                    getActivity().finish();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoView != null) {
            pause();
            videoView.stopPlayback();
            ((LinearLayout)rootView).removeView(videoView);
            videoView = null;
        }
    }

    /**
     * Set from the isDialog argument in onCreateView. onResume uses it to choose between
     * dismissing the dialog and finishing the activity.
     */
    boolean isDialog = false;

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Handler mainHandler = new Handler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                currentTimeView.setText("00:00");
                int duration = getDuration() / 1000;
                int minutes = duration / 60;
                int seconds = duration % 60;
                durationView.setText(minutes + ":" + seconds);
                seekBar.setMax(duration);

                playButton.setEnabled(true);
                rewindButton.setEnabled(true);
                forwardButton.setEnabled(true);
                seekBar.setEnabled(true);

                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isPlaying())
                            pause();
                        else
                            play();
                    }
                });

                forwardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seekTo((getCurrentPosition() / 1000) + 2);
                    }
                });

                // Both skip buttons move two seconds from the current whole second: at 40900 ms,
                // rewind seeks to 38000 ms.
                rewindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seekTo((getCurrentPosition() / 1000) - 2);
                    }
                });

                // The seek bar works in seconds. Only user changes seek the view; calls to
                // setProgress from updateProgress arrive with fromUser false and just rewrite the
                // label. Touching the bar pauses playback and stops the timer so ticks don't move
                // the thumb, and releasing it resumes playback.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            seekTo(progress);
                        }
                        int pMinutes = progress / 60;
                        int pSeconds = progress % 60;
                        currentTimeView.setText(pMinutes + ":" + pSeconds);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        pause();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        play();
                    }
                });

                // Playback starts through play() so that the pause icon and the timer follow the
                // running view.
                play();
            }
        });
    }
}
