package audioplayer;

import com.branelor.R;

/** Icons of the audio player's play button and notification. */
public class PlayerIcons {
    /**
     * Drawable resource ids from com.branelor.R, so the icons change with those resources rather
     * than here.
     */
    public static final int play = R.drawable.scaudioplayer_play;
    public static final int pause = R.drawable.scaudioplayer_pause;
    public static final int stop = R.drawable.scaudioplayer_stop;
}
