package sc;

import com.branelor.R;

/** Layout and menu ids of the microblog's post and video screens. */
public class LayoutResources {
    public static final int microBlogShow = R.layout.microblog_show;
    public static final int microBlogVideo = R.layout.microblog_video;
    public static final int MENU_MEDIA_PICKER = R.menu.microblog_media_picker;
}
