/*
 * Each new source goes through open(), which releases the previous player first, so the view holds
 * at most one MediaPlayer. Preparation is asynchronous: until onPrepared sets the flag, start and
 * seekTo do nothing and the getters return 0 or -1; stopPlayback clears the flag again. The
 * surface and the player can arrive in either order, because surfaceCreated attaches a player that
 * already exists and open attaches a surface that already exists.
 */
package com.branelor.modules.pdfeditorreader;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * A video view that plays from a FileDescriptor as well as from a URI: a SurfaceView with a
 * MediaPlayer of its own, which shows on the view's surface while it exists. Its prepared, completion
 * and error callbacks go on to the listeners set on the view.
 */
public class VideoViewFD extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {
    private static final String TAG = "VideoViewFD";

    private MediaPlayer player;
    private boolean prepared;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private SurfaceHolder surface;

    public VideoViewFD(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * A source that cannot be set is thrown to the caller here, unlike in setVideoURI, and by then
     * the previous player is already released.
     */
    public void setVideoFD(FileDescriptor fd) throws IOException {
        open().setDataSource(fd);
        player.prepareAsync();
    }

    public void setVideoURI(Uri uri) {
        try {
            open().setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + uri, e);
        }
    }

    /**
     * The listeners are wrapped so that a listener set on the view later, or cleared, still
     * applies to this player, because each wrapper reads the field only when its callback runs.
     */
    private MediaPlayer open() {
        stopPlayback();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        // With no listener set this returns false, which MediaPlayer treats as an unhandled error;
        // it then calls the completion listener.
        player.setOnErrorListener((mp, what, extra) -> onErrorListener != null && onErrorListener.onError(mp, what, extra));
        if (surface != null) {
            player.setDisplay(surface);
        }
        return player;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // This flag is all that start, seekTo, isPlaying and the getters check before they touch
        // the player.
        prepared = true;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mediaPlayer);
        }
    }

    /**
     * A call made before preparation is dropped, not queued, so a caller that wants playback at
     * once should start from the prepared listener.
     */
    public void start() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // Before preparation the duration is -1, which is distinct from a real length.
        return prepared ? player.getDuration() : -1;
    }

    /**
     * Release frees the native player, and clearing the reference and the flag makes every control
     * do nothing until a new source is set.
     */
    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is gone, so the display is detached while the player keeps its state;
        // surfaceCreated gives it the next surface.
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
