/*
 * Gives constant names to the microblog screens' string resources: key and login prompts, delete
 * prompts, and the list's, editor's and image viewer's error texts. Each field only copies an
 * R.string id, so changing a text means changing the resource, not this class.
 */
package common;

import com.branelor.R;

/** String ids of the microblog's list, editor and image viewer. */
public class StringResources {
    public static final int dropbox_app_key = R.string.dropbox_app_key;
    public static final int microblog_missing_app_key = R.string.microblog_missing_app_key;
    public static final int microblog_login_message = R.string.microblog_login_message;
    public static final int microblog_login = R.string.microblog_login;
    public static final int microblog_cancel = R.string.microblog_cancel;
    public static final int microblog_json_error = R.string.microblog_json_error;
    public static final int microblog_share_link_error = R.string.microblog_share_link_error;
    public static final int microblog_delete_message = R.string.microblog_delete_message;
    public static final int microblog_delete = R.string.microblog_delete;
    public static final int microblog_delete_file_error = R.string.microblog_delete_file_error;
    public static final int microblog_upload_error = R.string.microblog_upload_error;
    /**
     * From here on the constant names are camelCase while the resources keep the microblog_
     * prefix. For example, titleRequired is R.string.microblog_title_required.
     */
    public static final int titleRequired = R.string.microblog_title_required;
    public static final int uploadFailed = R.string.microblog_upload_failed;
    public static final int imageDownloadFailed = R.string.microblog_image_download_failed;
    public static final int imageLoadFailed = R.string.microblog_image_load_failed;
}
