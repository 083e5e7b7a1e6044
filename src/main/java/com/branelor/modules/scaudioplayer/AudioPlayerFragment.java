/*
 * Shows one audio item's player screen and drives a separately running SCAudioPlayerService.
 * onCreate builds the item from arguments, starts the service and binds to it. When the connection
 * arrives, the item is loaded and the title, artwork and a reopen intent are handed to the service
 * before the controls are refreshed. Button and seek-bar events call the service directly. The
 * service's state changes come back as local broadcasts, whose receivers swap the play icon,
 * toggle the loading indicator and start or stop a half-second progress timer, while cover art
 * loads on a background task, fades in and is passed to the service whenever it is connected.
 */
package com.branelor.modules.scaudioplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branelor.FragmentInfo;

import app.BaseFragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import audioplayer.LayoutIds;
import audioplayer.PlayerActions;
import audioplayer.PlayerIcons;
import audioplayer.StringIds;
import audioplayer.ViewIds;

/**
 * The fragment is its own cover-load listener; onViewCreated sets it on artworkTask, and results
 * arrive in onCoverLoaded.
 */
public class AudioPlayerFragment extends BaseFragment implements CoverLoadTask.CoverLoadListener {
    private ImageView backgroundImage;
    private ImageView artworkImage;
    private ImageButton playPauseButton;
    private ImageButton previousButton;
    private ImageButton stopButton;
    private ImageButton nextButton;
    private SeekBar seekBar;
    private TextView elapsedText;
    private TextView remainingText;
    private ProgressBar loadingIndicator;

    /**
     * Item being played, set in onCreate and read by the connection callback, view setup and
     * several receivers, so it must exist before any of those run.
     */
    private SCAudioPlayerItem playerItem;
    /**
     * Stays false unless onCreate found arguments; onServiceConnected passes it to loadMedia to
     * decide whether playback starts at once.
     */
    private boolean autoPlay;

    private CoverLoadTask artworkTask;
    /**
     * Last loaded cover, kept so onServiceConnected can hand it over when the cover arrived before
     * the connection.
     */
    private Bitmap artwork;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; refreshControls
     * disables the controls while it is null.
     */
    private SCAudioPlayerService playerService;
    /**
     * Set as soon as the bind is requested, not when the connection arrives, so unbindFromService
     * also undoes a bind that has not connected yet.
     */
    private boolean bound;
    /**
     * Null whenever no periodic progress update is scheduled.
     */
    private Timer progressTimer;

    private void bindToService() {
        Intent i = new Intent(getActivity(), SCAudioPlayerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later in
        // onServiceConnected.
        getActivity().bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    private void unbindFromService() {
        // Prevents a second unbindService call, which the platform rejects with an exception.
        if (!bound) {
            return;
        }
        getActivity().unbindService(serviceConnection);
        bound = false;
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            playerService = ((SCAudioPlayerService.LocalBinder) iBinder).getService();
            // Loads the item as soon as the service is available; autoPlay decides whether it
            // starts playing.
            playerService.loadMedia(playerItem.getAnyMediaUri(), autoPlay);
            playerService.setTitle(playerItem.title);
            // Covers the case where the cover finished loading before the connection; otherwise
            // updateArtwork forwards it later.
            if (artwork != null) {
                playerService.setArtwork(artwork);
            }

            // Builds the intent the service uses to bring the user back: it relaunches this
            // activity class with a FragmentInfo naming this fragment and carrying the current
            // item under ARG_PLAYER_ITEM, which onCreate then prefers over the default arguments.
            Bundle fragmentInfoData = new Bundle();
            fragmentInfoData.putSerializable("ARG_PLAYER_ITEM", playerItem);
            FragmentInfo fragmentInfo = new FragmentInfo(AudioPlayerFragment.class.getName(), fragmentInfoData);
            Intent intent = new Intent(getActivity(), getActivity().getClass());
            intent.putExtra("ARG_PAGE_FRAGMENT_INFO", fragmentInfo);
            // SINGLE_TOP reuses the activity if it is already on top, and NEW_TASK lets the intent
            // be started from outside an activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            playerService.setContentIntent(intent);

            // Enables the controls and reads play state, position and buffer now that a service
            // exists.
            refreshControls();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            playerService = null;
            refreshControls();
        }
    };

    /**
     * Stores the bitmap for a later connection and forwards it at once if already connected.
     */
    private void updateArtwork(Bitmap artwork) {
        this.artwork = artwork;

        if (playerService != null) {
            playerService.setArtwork(artwork);
        }
    }

    private void setControlsEnabled(boolean enabled) {
        previousButton.setEnabled(enabled);
        playPauseButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        stopButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    /**
     * Runs updateProgress every 500 ms, the first time immediately; ticks fire on the Timer's own
     * thread, so each one hops to the UI thread before touching views.
     */
    private void startProgressTimer() {
        // Stop current timer if found.
        stopProgressTimer();

        // Cancelling first keeps at most one timer alive, since refreshControls, the playing
        // receiver and the seek bar can each call this repeatedly.
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Activity activity = getActivity();
                // The fragment may already be detached when a tick fires; without an activity
                // there is no UI thread to post to.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            }
        }, 0, 500);
    }


    /**
     * Does nothing when no timer is scheduled, so callers need not check the state first.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Falls back to zeros when disconnected, which shows 00:00 and an empty bar.
     */
    private void updateProgress() {
        int duration = 0;
        int current = 0;
        int buffer = 0;

        if (playerService != null) {
            duration = playerService.getDuration();
            current = playerService.getCurrentPosition();
            buffer = playerService.getBufferedPercent();
        }

        showTimes(current, duration, buffer);
    }

    /**
     * Times are milliseconds: minutes come from the whole value and seconds are reduced mod 60, so
     * elapsed 125000 shows 02:05 and, with duration 200000, the remaining 75000 shows - 01:15.
     */
    private void showTimes(int elapsed, int duration, int buffered) {
        int min, sec;
        String strTime;
        min = (int) TimeUnit.MILLISECONDS.toMinutes(elapsed);
        sec = (int) TimeUnit.MILLISECONDS.toSeconds(elapsed);
        strTime = String.format("%02d:%02d", min, sec % 60);
        elapsedText.setText(strTime);

        int remaining = duration - elapsed;
        min = (int) TimeUnit.MILLISECONDS.toMinutes(remaining);
        sec = (int) TimeUnit.MILLISECONDS.toSeconds(remaining);
        strTime = String.format("- %02d:%02d", min, sec % 60);
        remainingText.setText(strTime);

        // Primary progress uses the same millisecond scale as the max set in refreshControls.
        seekBar.setProgress(elapsed);
        // Buffered is a percentage of the whole track, scaled to the seek bar range, e.g. max
        // 200000 and buffered 25 give a secondary progress of 50000.
        seekBar.setSecondaryProgress((int) (seekBar.getMax() * (buffered / 100f)));
    }

    /**
     * Full resync from the service, used on connect, disconnect and the loading broadcasts; it
     * also starts or stops the timer to match the play state.
     */
    private void refreshControls() {
        int duration = 0;
        int current = 0;
        int buffer = 0;
        boolean isPlaying = false;

        if (playerService != null) {
            setControlsEnabled(true);
            // Refresh playing state.
            isPlaying = playerService.isPlaying();

            // Refresh seek.
            duration = playerService.getDuration();
            current = playerService.getCurrentPosition();
            buffer = playerService.getBufferedPercent();
        } else {
            setControlsEnabled(false);
        }

        // Listen seek ticks.
        if (isPlaying) {
            startProgressTimer();
            // Streams show a stop icon rather than pause while playing, although the click handler
            // still calls pause(true) for them.
            if (playerItem.isStream()) {
                playPauseButton.setImageResource(PlayerIcons.stop);
            } else {
                playPauseButton.setImageResource(PlayerIcons.pause);
            }
        } else {
            stopProgressTimer();
            playPauseButton.setImageResource(PlayerIcons.play);
        }

        // Update seek bar.
        seekBar.setMax(duration);
        // The max is set before the progress because SeekBar clamps progress to its max, and
        // showTimes below scales the secondary progress by this new max.
        seekBar.setProgress(current);

        // Update times.
        showTimes(current, duration, buffer);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            return;
        } else {
            // The page title prefers itemTitle and falls back to title; onCreate sets both from
            // the same argument.
            setPageTitle(playerItem.itemTitle != null ? playerItem.itemTitle : playerItem.title);
        }
    }

    /**
     * Mirrors the playing branch of refreshControls without querying the service.
     */
    private BroadcastReceiver playingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(playerItem.isStream()) {
                playPauseButton.setImageResource(PlayerIcons.stop);
            } else {
                playPauseButton.setImageResource(PlayerIcons.pause);
            }
            startProgressTimer();
        }
    };

    private BroadcastReceiver pausedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            playPauseButton.setImageResource(PlayerIcons.play);
            stopProgressTimer();
        }
    };

    private BroadcastReceiver stoppedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            playPauseButton.setImageResource(PlayerIcons.play);
            stopProgressTimer();
            // Resets the labels to 00:00 and - 00:00 and clears the bar's secondary progress.
            showTimes(0, 0, 0);
        }
    };

    /**
     * Loading can change duration and service state, so the whole control state is re-read before
     * the spinner is shown.
     */
    private BroadcastReceiver loadingStartedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshControls();
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    };

    private BroadcastReceiver loadingFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshControls();
            loadingIndicator.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Registered for the preparing action and ignores it.
     */
    private BroadcastReceiver noOpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private BroadcastReceiver completedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            playPauseButton.setImageResource(PlayerIcons.play);
            stopProgressTimer();
            // A single update after stopping the timer leaves the final position on screen.
            updateProgress();
        }
    };

    /**
     * Buffering only toggles the indicator and leaves the controls and timer alone.
     */
    private BroadcastReceiver bufferingStartedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    };

    private BroadcastReceiver bufferingFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadingIndicator.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Service-sent ticks update the display in addition to the local timer.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateProgress();
        }
    };

    /**
     * Listener for ERROR notifications
     */
    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows a message-only dialog on the fragment's activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(StringIds.playbackError);
            builder.create().show();
        }
    };

    @Override
    public void onLoadStarted() {
    }


    /**
     * Fades both images in over 200 ms after a 500 ms delay, with fillAfter keeping them opaque
     * afterwards; a null cover leaves the images and stored artwork untouched.
     */
    @Override
    public void onCoverLoaded(Bitmap artwork, Bitmap blurredArtwork) {
        if (artwork != null) {
            artworkImage.setImageBitmap(artwork);
            backgroundImage.setImageBitmap(blurredArtwork);
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(200);
            anim.setStartOffset(500);
            anim.setFillAfter(true);
            artworkImage.startAnimation(anim);
            backgroundImage.startAnimation(anim);
            updateArtwork(artwork);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the host activity to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SCAudioPlayerItem item = new SCAudioPlayerItem();
        Bundle arguments = getArguments();
        if (arguments != null) {
            item.title = arguments.getString("audioDefaultTitle", "");
            item.subTitle = arguments.getString("audioDefaultSubtitle", "");
            item.artWork = arguments.getString("audioDefaultArtwork", "");
            // artWork and imageUrl both come from the same argument key.
            item.imageUrl = arguments.getString("audioDefaultArtwork", "");
            item.itemTitle = item.title;
            item.mediaUrlString = arguments.getString("audioUrl", "");
            // the notification's reopen intent hands over the item itself
            playerItem = arguments.containsKey("ARG_PLAYER_ITEM") ? (SCAudioPlayerItem) arguments.getSerializable("ARG_PLAYER_ITEM") : item;

            autoPlay = true;
        }

        // Starting the service as well as binding keeps it alive after the unbind in onDestroy.
        getActivity().startService(new Intent(getActivity(), SCAudioPlayerService.class));
        // Binding happens here, once per fragment instance, and is undone in onDestroy.
        if (!bound) {
            bindToService();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout res = (FrameLayout) inflater.inflate(LayoutIds.audioPlayer, container, false);

        // Cache views.
        artworkImage = res.findViewById(ViewIds.artworkImage);
        backgroundImage = res.findViewById(ViewIds.backgroundImage);
        previousButton = res.findViewById(ViewIds.previousButton);
        playPauseButton = res.findViewById(ViewIds.playPauseButton);
        nextButton = res.findViewById(ViewIds.nextButton);
        stopButton = res.findViewById(ViewIds.stopButton);
        seekBar = res.findViewById(ViewIds.seekBar);
        loadingIndicator = res.findViewById(ViewIds.loadingIndicator);
        elapsedText = res.findViewById(ViewIds.elapsedText);
        remainingText = res.findViewById(ViewIds.remainingText);

        // For streams the navigation, stop, seek bar and time labels are removed from the layout,
        // leaving play/pause.
        if(playerItem.isStream()) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            elapsedText.setVisibility(View.GONE);
            remainingText.setVisibility(View.GONE);
        }

        TextView titleLabel = res.findViewById(ViewIds.titleLabel);
        TextView subtitleLabel = res.findViewById(ViewIds.subtitleLabel);
        titleLabel.setText(playerItem.title);
        subtitleLabel.setText(playerItem.subTitle);

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Resuming goes through loadMedia with autoplay on rather than a separate play call; a
            // playing item is paused instead.
            if (!playerService.isPlaying()) {
                playerService.loadMedia(playerItem.getAnyMediaUri(), true);
            } else {
                playerService.pause(true);
            }
            }
        });


        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerService.previous();
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerService.stop();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerService.next();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (playerService == null) {
                    return;
                }
                // Programmatic setProgress calls from showTimes and refreshControls also fire this
                // callback; filtering on fromUser keeps those updates from seeking the player.
                if (!fromUser) {
                    // Change from within code.
                    return;
                }
                playerService.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops timer ticks from moving the thumb while the user drags it;
                // onStopTrackingTouch restarts them.
                stopProgressTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startProgressTimer();
            }
        });

        // Hidden until a loading or buffering broadcast shows it.
        loadingIndicator.setVisibility(View.INVISIBLE);

        return res;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer and service binding end with the fragment, while the receivers and cover task
        // end with its view in onDestroyView.
        stopProgressTimer();
        unbindFromService();
    }

    @Override
    public void onDestroyView() {
        // Unregisters each receiver registered in onViewCreated, since they touch views that are
        // being destroyed.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());

        manager.unregisterReceiver(playingReceiver);
        manager.unregisterReceiver(pausedReceiver);
        manager.unregisterReceiver(stoppedReceiver);
        manager.unregisterReceiver(loadingStartedReceiver);
        manager.unregisterReceiver(loadingFinishedReceiver);
        manager.unregisterReceiver(noOpReceiver);
        manager.unregisterReceiver(completedReceiver);
        manager.unregisterReceiver(bufferingStartedReceiver);
        manager.unregisterReceiver(bufferingFinishedReceiver);
        manager.unregisterReceiver(progressReceiver);
        manager.unregisterReceiver(errorReceiver);

        if (artworkTask != null) {
            // Cancels a cover load still running for this view and drops the reference.
            artworkTask.cancel(true);
            artworkTask = null;
        }

        // If still connected, the service receives next() as the view goes away.
        if (playerService != null) {
            playerService.next();
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets controls from the current service state; before the connection this means disabled
        // controls and zero times.
        refreshControls();

        // Runs on the shared thread pool so the cover load does not queue behind serial
        // AsyncTasks; the result returns through onCoverLoaded.
        artworkTask = new CoverLoadTask(-1);
        artworkTask.setContext(getActivity());
        artworkTask.setListener(this);
        artworkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playerItem.getAnyImageUrl());

        // Action strings come from PlayerActions for this context, and each receiver below is
        // registered for exactly one of them.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());

        // On playing. Update buttons and start progress timer.
        String actionId = PlayerActions.getPlayingAction(getActivity());
        manager.registerReceiver(playingReceiver, new IntentFilter(actionId));

        // On pause. Update buttons and stop progress timer.
        actionId = PlayerActions.getPausedAction(getActivity());
        manager.registerReceiver(pausedReceiver, new IntentFilter(actionId));

        // On stop. Update buttons and reset times.
        actionId = PlayerActions.getStoppedAction(getActivity());
        manager.registerReceiver(stoppedReceiver, new IntentFilter(actionId));

        // On loading started. Update controls and show loading indicator.
        actionId = PlayerActions.getLoadingStartedAction(getActivity());
        manager.registerReceiver(loadingStartedReceiver, new IntentFilter(actionId));

        // On loading finished. Update controls and hide loading indicator.
        actionId = PlayerActions.getLoadingFinishedAction(getActivity());
        manager.registerReceiver(loadingFinishedReceiver, new IntentFilter(actionId));

        // Audio file preparing to play.
        actionId = PlayerActions.getPreparingAction(getActivity());
        manager.registerReceiver(noOpReceiver, new IntentFilter(actionId));

        // On completed. Update buttons and progress.
        actionId = PlayerActions.getCompletedAction(getActivity());
        manager.registerReceiver(completedReceiver, new IntentFilter(actionId));

        // On buffering started.
        actionId = PlayerActions.getBufferingStartedAction(getActivity());
        manager.registerReceiver(bufferingStartedReceiver, new IntentFilter(actionId));

        // On buffering finished.
        actionId = PlayerActions.getBufferingFinishedAction(getActivity());
        manager.registerReceiver(bufferingFinishedReceiver, new IntentFilter(actionId));

        // Playing progress tick.
        actionId = PlayerActions.getProgressAction(getActivity());
        manager.registerReceiver(progressReceiver, new IntentFilter(actionId));

        // Playing error.
        actionId = PlayerActions.getErrorAction(getActivity());
        manager.registerReceiver(errorReceiver, new IntentFilter(actionId));
    }
}
