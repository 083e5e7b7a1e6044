package audioplayer;

import com.branelor.R;

/** Layout ids of the audio player. */
public class LayoutIds {
    /**
     * Distinct from app.LayoutIds and adapters' res.LayoutIds; import the one from this package.
     */
    public static final int audioPlayer = R.layout.scaudioplayer_player;
}
