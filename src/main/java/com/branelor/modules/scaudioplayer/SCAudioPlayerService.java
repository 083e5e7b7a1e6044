/*
 * Plays one audio item through a MediaPlayer held by a bound service. A page binds, calls
 * loadMedia, then steers playback with pause, seekTo and stop. loadMedia builds the player and
 * prepares it asynchronously. onPrepared then calls play when autoPlay asked for it, and play
 * starts only once AudioFocusHelper grants focus. The focus callbacks duck, pause or resume
 * through the pausedByFocusLoss flag. Each state change goes out as a local broadcast, and
 * showNotification keeps the service in the foreground only while it plays.
 */
package com.branelor.modules.scaudioplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

import audioplayer.PlayerActions;
import audioplayer.PlayerIcons;
import audioplayer.StringIds;

/**
 * Plays the audio page's item with a MediaPlayer, also while the page is away, holding audio focus
 * while it plays. It tells the page what happens through the local broadcasts of PlayerActions.
 * While it plays it is a foreground service whose notification reopens the page.
 */
public class SCAudioPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        AudioFocusHelper.AudioFocusCallback {
    private static final String TAG = "SCAudioPlayerService";
    private static final String CHANNEL_ID = "scaudioplayer";
    /**
     * startForeground and notify both use this id, so the paused notification replaces the playing
     * one instead of adding a second.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Returned by onBind so that a client in the same process can call the service's methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public SCAudioPlayerService getService() {
            return SCAudioPlayerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private AudioFocusHelper audioFocus;
    private MediaPlayer player;
    private Uri uri;
    /**
     * Set only by onPrepared and cleared by release. getDuration, getCurrentPosition and seekTo
     * check it, which keeps those calls away from a player that is not yet prepared.
     */
    private boolean prepared;
    /**
     * Keeps an autoPlay request until onPrepared. play clears it.
     */
    private boolean playWhenPrepared;
    /**
     * True only after pause(false), which is a pause for a focus loss. onFocusGained resumes only
     * then, and play clears it.
     */
    private boolean pausedByFocusLoss;
    /**
     * The last percentage from onBufferingUpdate. It is reset to 0 whenever the player is
     * released.
     */
    private int bufferedPercent;
    private String title;
    private Bitmap artwork;
    private Intent contentIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes this as both the context and the callback, so the focus callbacks below land on
        // this service.
        audioFocus = new AudioFocusHelper(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        release();
        audioFocus.abandonFocus();
        super.onDestroy();
    }

    /** Loads the media and, if autoPlay, plays it once prepared; the media already loaded resumes. */
    public void loadMedia(Uri uri, boolean autoPlay) {
        // With the same uri and a live player, the load is not repeated. Before preparation the
        // autoPlay flags are OR-ed, so loadMedia(u, true) followed by loadMedia(u, false) still
        // plays in onPrepared. Once the item is prepared, autoPlay resumes a paused item.
        if (player != null && uri.equals(this.uri)) {
            if (!prepared) {
                playWhenPrepared |= autoPlay;
            } else if (autoPlay && !isPlaying()) {
                play();
            }
            return;
        }
        // Frees any earlier player first, which also resets prepared and bufferedPercent for the
        // new item.
        release();
        this.uri = uri;
        playWhenPrepared = autoPlay;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        // Loading-started goes out before setDataSource, so a failure below still ends with fail's
        // loading-finished and error broadcasts.
        send(PlayerActions.getLoadingStartedAction(this));
        try {
            player.setDataSource(this, uri);
            send(PlayerActions.getPreparingAction(this));
            // Returns at once. onPrepared or onError follows later, on the player's callbacks.
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "cannot load " + uri, e);
            fail();
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // While paused or stopped, the notification is left as it is. The new title shows at the
        // next play or pause.
        if (isPlaying()) {
            showNotification(true);
        }
    }

    public void setArtwork(Bitmap artwork) {
        this.artwork = artwork;
        if (isPlaying()) {
            showNotification(true);
        }
    }

    /** The intent that the notification starts: it reopens the page. */
    public void setContentIntent(Intent intent) {
        contentIntent = intent;
    }

    public int getDuration() {
        // Returns 0 until onPrepared, and 0 again after release or fail.
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getBufferedPercent() {
        return bufferedPercent;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Pauses; a pause of the user's (abandonFocus) gives the audio focus up, one for a focus loss keeps waiting for it. */
    public void pause(boolean abandonFocus) {
        // When nothing is playing, nothing changes, so pausedByFocusLoss keeps its earlier value.
        if (!isPlaying()) {
            return;
        }
        player.pause();
        pausedByFocusLoss = !abandonFocus;
        if (abandonFocus) {
            audioFocus.abandonFocus();
        }
        send(PlayerActions.getPausedAction(this));
        // Leaves the foreground but keeps a notification, now with the pause icon and not ongoing.
        showNotification(false);
    }

    /** Back to the start of the item. */
    public void previous() {
        // Ignored until the item is prepared, because seekTo is.
        seekTo(0);
    }

    /** The service holds one item: there is no next one to go to. */
    public void next() {
    }

    public void stop() {
        if (player == null) {
            return;
        }
        // Unlike pause, stop frees the player, so a later loadMedia with the same uri builds a new
        // one.
        release();
        audioFocus.abandonFocus();
        stopForeground(true);
        send(PlayerActions.getStoppedAction(this));
    }

    public void seekTo(int position) {
        // Before preparation the position is dropped, not kept for later.
        if (prepared) {
            player.seekTo(position);
        }
    }

    private void play() {
        // Both flags are cleared before the focus request. If focus is refused, nothing plays, and
        // a later onFocusGained does not start it either.
        playWhenPrepared = false;
        pausedByFocusLoss = false;
        if (!audioFocus.requestFocus()) {
            return;
        }
        // Full volume undoes a duck from onFocusLost.
        player.setVolume(1f, 1f);
        player.start();
        send(PlayerActions.getPlayingAction(this));
        showNotification(true);
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        bufferedPercent = 0;
    }

    /**
     * Ends a failed load or failed playback. It frees the player, gives up focus and removes the
     * notification, then sends loading-finished and the error, in that order.
     */
    private void fail() {
        release();
        audioFocus.abandonFocus();
        stopForeground(true);
        send(PlayerActions.getLoadingFinishedAction(this));
        send(PlayerActions.getErrorAction(this));
    }

    private void send(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    // in the foreground while playing; else the notification stays and can be swiped away
    private void showNotification(boolean playing) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // Creating a channel that already exists changes nothing, so this can run on every call.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(StringIds.channelName)).build());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? PlayerIcons.play : PlayerIcons.pause)
                .setContentTitle(title)
                .setLargeIcon(artwork)
                .setOngoing(playing);
        if (contentIntent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses the same
            // PendingIntent, carrying the latest intent's extras.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Notification notification = builder.build();
        if (playing) {
            // startForeground also posts the notification, and updates it if it is already shown.
            startForeground(NOTIFICATION_ID, notification);
        } else {
            stopForeground(false);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        send(PlayerActions.getLoadingFinishedAction(this));
        if (playWhenPrepared) {
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The player stays prepared after completion. A loadMedia with the same uri and autoPlay
        // therefore calls play, which starts it again.
        audioFocus.abandonFocus();
        send(PlayerActions.getCompletedAction(this));
        showNotification(false);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e(TAG, "cannot play " + uri + ": " + what + "/" + extra);
        fail();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            send(PlayerActions.getBufferingStartedAction(this));
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            send(PlayerActions.getBufferingFinishedAction(this));
        }
        // Returns false because the buffering info is only reported, not handled.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        bufferedPercent = percent;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Sent after every finished seek, including the one from previous().
        send(PlayerActions.getProgressAction(this));
    }

    @Override
    public void onFocusGained() {
        // Focus can come back after stop or fail has released the player. In that case there is
        // nothing to resume.
        if (player == null) {
            return;
        }
        player.setVolume(1f, 1f);
        // Only a pause caused by a focus loss resumes here. A pause the user chose stays paused.
        if (pausedByFocusLoss) {
            play();
        }
    }

    /** A loss that lets others duck lowers the volume; any other pauses until the focus comes back. */
    @Override
    public void onFocusLost(boolean canDuck) {
        // Ducking applies only while playing. Otherwise pause(false) runs, and it returns at once
        // when nothing plays.
        if (canDuck && isPlaying()) {
            player.setVolume(0.2f, 0.2f);
        } else {
            pause(false);
        }
    }
}
