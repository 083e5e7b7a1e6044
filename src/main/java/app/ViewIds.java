package app;

import com.branelor.R;

/** Resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class ViewIds {
    // camera cover
    public static final int covers_list = R.id.covers_list;
    public static final int action_button = R.id.action_button;
    public static final int camera_view = R.id.camera_view;
    public static final int cover_pager = R.id.cover_pager;
    public static final int switch_camera_button = R.id.switch_camera_button;
    public static final int gallery_image = R.id.gallery_image;
    public static final int cover_thumbnail = R.id.cover_thumbnail;
    public static final int cover_title = R.id.cover_title;
    public static final int coverImage = R.id.cover_image;
    public static final int coverPager = R.id.cover_pager;
    public static final int coverActionsMenuItem = R.id.cover_actions_menu_item;
}
