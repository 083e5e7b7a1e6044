package app;

import com.branelor.R;

/** Resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class ViewIds {
    // media viewers (app.media)
    public static final int playButton = R.id.media_play;
    public static final int rewindButton = R.id.media_rewind;
    public static final int forwardButton = R.id.media_forward;
    public static final int currentTime = R.id.media_current_time;
    public static final int duration = R.id.media_duration;
    public static final int seekBar = R.id.media_seek;
    public static final int videoView = R.id.media_video;
}
