package app;

import com.branelor.R;

/** Resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class DrawableIds {
    // media viewers (app.media)
    public static final int playIcon = R.drawable.media_play;
    public static final int pauseIcon = R.drawable.media_pause;
}
