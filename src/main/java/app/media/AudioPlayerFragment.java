/*
 * Plays a local audio file in a dialog with a play/pause button, buttons that skip two seconds
 * back or forward, and a seek bar. onCreateView reads the file path from the arguments and leaves
 * the controls disabled. onViewCreated builds the MediaPlayer, hands it the file's descriptor,
 * prepares it and starts playback. onPrepared then fills in the duration, enables and wires the
 * controls, and calls play(). While playing, a timer refreshes the seek bar and time label every
 * 500 ms on the UI thread. onCancel or onDestroyView releases the player, and onStop pauses it.
 */
package app.media;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.DrawableIds;
import app.LayoutIds;
import app.ViewIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerFragment extends DialogFragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String LOG_TAG = "a";

    /**
     * Created in onViewCreated and released and set to null in onCancel or onDestroyView; the
     * public wrappers below call it directly, so they assume it is still set.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Read from the AUDIO_FILE_PATH argument in onCreateView and opened in onViewCreated; it stays
     * null when the fragment has no arguments.
     */
    private String filePath = null;
    private ImageButton playButton = null;
    private ImageButton rewindButton = null;
    private ImageButton forwardButton = null;
    private TextView currentTimeView = null;
    private TextView durationView = null;
    private SeekBar seekBar = null;

    private Timer progressTimer = null;
    /**
     * Keeps at most one timer: while one exists, repeat calls do nothing. The task runs on the
     * timer's background thread every 500 ms after a 500 ms delay, and updateProgress moves the
     * view work to the UI thread.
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
     * cancel stops future runs and purge drops the cancelled task. The field is cleared because a
     * cancelled Timer cannot take new tasks, so the next play() must build a fresh one.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    public AudioPlayerFragment() {
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void pause() {
        mediaPlayer.pause();
        playButton.setImageResource(DrawableIds.playIcon);
        stopProgressTimer();
    }

    /**
     * Takes whole seconds, the unit the seek bar and skip buttons use, and converts them to the
     * player's milliseconds: seekTo(14) seeks to 14000 ms.
     */
    public void seekTo(int position) {
        mediaPlayer.seekTo(position * 1000);
    }

    /**
     * The timer starts and one update is shown before playback begins, so the time label is
     * current at once rather than after the first 500 ms tick.
     */
    public void play() {
        startProgressTimer();
        updateProgress();
        playButton.setImageResource(DrawableIds.pauseIcon);
        mediaPlayer.start();
    }

    /**
     * Shows the position in whole seconds as minutes:seconds with no zero padding: 65432 ms gives
     * progress 65 and the text 1:5. setProgress also fires the seek bar listener with fromUser
     * false, which rewrites the same text. Nothing happens once the fragment has no activity.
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
        Bundle arguments = getArguments();
        if (arguments != null) {
            filePath = arguments.getString("AUDIO_FILE_PATH");
        }

        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View v = inflater.inflate(LayoutIds.audioPlayer, container, false);
        v.setMinimumWidth(300);

        playButton = v.findViewById(ViewIds.playButton);
        rewindButton = v.findViewById(ViewIds.rewindButton);
        forwardButton = v.findViewById(ViewIds.forwardButton);
        currentTimeView = v.findViewById(ViewIds.currentTime);
        durationView = v.findViewById(ViewIds.duration);
        seekBar = v.findViewById(ViewIds.seekBar);

        // The controls stay disabled until onPrepared or onError enables them, so no click reaches
        // the player before it has a source.
        playButton.setEnabled(false);
        rewindButton.setEnabled(false);
        forwardButton.setEnabled(false);
        seekBar.setEnabled(false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The player is built here, after onCreateView, because the listeners registered next
        // update views that must already exist.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        FileInputStream fs = null;
        File mediaFile = new File(filePath);
        try {
            fs = new FileInputStream(mediaFile);
            mediaPlayer.setDataSource(fs.getFD());
            // The player keeps its own copy of the descriptor, so the stream is closed at once.
            fs.close();
            // prepare() blocks the calling thread until the source is ready, and start() then
            // begins playback at once.
            mediaPlayer.prepare(); // might take long! (for buffering, etc)
            mediaPlayer.start();
        } catch (IOException ex) {
            Log.e(LOG_TAG, "onViewCreated: Error opening " + filePath, ex);
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "onViewCreated: Error closing input stream", e);
                }
            }
        }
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
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog dismissed by the app or recreated is not cancelled: its player is released here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            mediaPlayer.pause();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        pause();
        this.mediaPlayer.seekTo(0);
        updateProgress();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            pause();
        }
    }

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

                // The play button toggles on the player's current state. Forward and rewind move
                // two seconds from the current whole second, so at 12345 ms forward seeks to 14000
                // ms.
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

                rewindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seekTo((getCurrentPosition() / 1000) - 2);
                    }
                });

                // Progress is in seconds, matching setMax above. Only user drags seek the player;
                // updates from updateProgress just refresh the label. Touching the bar pauses
                // playback and stops the timer so ticks don't move the thumb, and releasing it
                // resumes playback.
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

                // Playback is resumed through play() so that the pause icon and the timer match
                // the running player.
                play();
            }
        });
    }
}
