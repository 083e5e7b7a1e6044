package app;

import com.branelor.R;

/** Resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class DrawableIds {
    // camera cover
    public static final int capture_icon = R.drawable.capture_icon;
}
