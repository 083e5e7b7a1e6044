/*
 * Gives the microblog list's drawable resources short constant names. Code refers to them through
 * this class instead of through R.
 */
package common;

import com.branelor.R;

/** Drawable ids of the microblog's list. */
public class DrawableResources {
    public static final int empty_background = R.drawable.microblog_empty_background;
    public static final int list_background = R.drawable.microblog_list_background;
    public static final int logo = R.drawable.microblog_logo;
    public static final int ic_image = R.drawable.microblog_ic_image;
    public static final int ic_video = R.drawable.microblog_ic_video;
    public static final int placeholder = R.drawable.microblog_placeholder;
}
