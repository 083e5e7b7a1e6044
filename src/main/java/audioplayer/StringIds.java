package audioplayer;

import com.branelor.R;

/** Strings of the audio player. */
public class StringIds {
    /**
     * String resource ids; the text itself is kept in the app's string resources.
     */
    public static final int playbackError = R.string.scaudioplayer_playback_error;
    public static final int channelName = R.string.scaudioplayer_channel;
}
