package com.branelor.modules.scaudioplayer;

import android.content.Context;
import android.media.AudioManager;

/**
 * Convenience class to deal with audio focus. It can request and abandon focus, and will intercept
 * focus change events and deliver them to an {@link AudioFocusCallback}.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Receives focus events translated by onAudioFocusChange.
     */
    public interface AudioFocusCallback {

        public void onFocusGained();

        public void onFocusLost(boolean canDuck);
    }

    AudioManager audioManager;
    AudioFocusCallback callback;

    public AudioFocusHelper(Context ctx, AudioFocusCallback callback) {
    	audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
    }

    /** Requests audio focus. Returns whether request was successful or not. */
    public boolean requestFocus() {
        // Requests lasting focus on the music stream. This instance is registered as the listener,
        // so the same instance must later call abandonFocus.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
               audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                   AudioManager.AUDIOFOCUS_GAIN);
    }

    /** Abandons audio focus. Returns whether request was successful or not. */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    /** Called by AudioManager on audio focus changes. We implement this by calling our callback appropriately. */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Without a callback, focus changes are dropped.
        if (callback == null) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                callback.onFocusGained();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            // Permanent and transient loss both report canDuck false; only a loss that allows
            // ducking reports true.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                callback.onFocusLost(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                callback.onFocusLost(true);
                break;
            // Other codes, such as transient gains, are ignored.
            default:
                break;
        }
    }
}
