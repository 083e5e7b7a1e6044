/*
 * Gives each view of the audio player's layout a constant holding its resource id from the app's R
 * class, so player code refers to views through these names. The set covers the artwork and
 * background images, the transport buttons, the seek bar, the loading indicator, the time texts
 * and the title and subtitle labels.
 */
package audioplayer;

import com.branelor.R;

/** View ids of the audio player's layout. */
public class ViewIds {
    public static final int artworkImage = R.id.scaudioplayer_artwork;
    public static final int backgroundImage = R.id.scaudioplayer_background;
    public static final int previousButton = R.id.scaudioplayer_previous;
    public static final int playPauseButton = R.id.scaudioplayer_play_pause;
    public static final int nextButton = R.id.scaudioplayer_next;
    public static final int stopButton = R.id.scaudioplayer_stop;
    public static final int seekBar = R.id.scaudioplayer_seek;
    public static final int loadingIndicator = R.id.scaudioplayer_loading;
    public static final int elapsedText = R.id.scaudioplayer_elapsed;
    public static final int remainingText = R.id.scaudioplayer_remaining;
    public static final int titleLabel = R.id.scaudioplayer_title;
    public static final int subtitleLabel = R.id.scaudioplayer_subtitle;
}
