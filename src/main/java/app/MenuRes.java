package app;

import com.branelor.R;

/** Menu resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class MenuRes {
    // camera cover
    public static final int coverViewer = R.menu.cover_viewer;
}
