package app;

import com.branelor.R;

/** Resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class LayoutIds {
    // media viewers (app.media)
    public static final int audioPlayer = R.layout.media_audio_player;
    public static final int videoPlayer = R.layout.media_video_player;
}
