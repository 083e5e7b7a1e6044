/*
 * Maps short names onto the view ids that the microblog list and its rows look up. The names do
 * not always match the ids: menu_button is R.id.microblog_share and recycler_view is
 * R.id.microblog_list.
 */
package common;

import com.branelor.R;

/** View ids of the microblog's list and its rows. */
public class IdResources {
    public static final int recycler_view = R.id.microblog_list;
    public static final int progress_bar = R.id.microblog_progress;
    public static final int empty_view = R.id.microblog_empty;
    public static final int logo_image = R.id.microblog_logo;
    public static final int add_button = R.id.microblog_add;
    public static final int title_text = R.id.microblog_title;
    public static final int body_text = R.id.microblog_body;
    public static final int date_text = R.id.microblog_date;
    public static final int menu_button = R.id.microblog_share;
    public static final int image_view = R.id.microblog_image;
    public static final int type_icon = R.id.microblog_type;
}
