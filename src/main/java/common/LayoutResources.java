package common;

import com.branelor.R;

/** Layout ids of the microblog's list, editor, image viewer and login. */
public class LayoutResources {
    /**
     * The field name drops the resource's sc_ prefix difference; callers use the field.
     */
    public static final int sc_microblog_main = R.layout.microblog_main;
    public static final int microblog_item_text = R.layout.microblog_item_text;
    public static final int microblog_item_media = R.layout.microblog_item_media;
    public static final int editActivity = R.layout.microblog_edit;
    public static final int imageActivity = R.layout.microblog_image;
    public static final int loginActivity = R.layout.microblog_login;
}
