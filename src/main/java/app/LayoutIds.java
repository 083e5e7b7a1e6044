package app;

import com.branelor.R;

/** Resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class LayoutIds {
    // camera cover
    public static final int camera_cover_fragment = R.layout.camera_cover_fragment;
    public static final int camera_cover_activity = R.layout.camera_cover_activity;
    public static final int cover_list_item = R.layout.cover_list_item;
    public static final int coverImageFragment = R.layout.cover_image_fragment;
    public static final int coverViewerFragment = R.layout.cover_viewer_fragment;
}
