/*
 * String ids of the microblog: the media error, the permission messages, the denial notice, the
 * media source title and a generic error.
 */
package sc;

import com.branelor.R;

/** String ids of the microblog's media picker and post screen. */
public class StringResources {
    public static final int MEDIA_ERROR = R.string.microblog_media_error;
    public static final int PERMISSION_CAMERA_MESSAGE = R.string.microblog_permission_camera;
    public static final int PERMISSION_RECORD_MESSAGE = R.string.microblog_permission_record;
    public static final int PERMISSION_STORAGE_MESSAGE = R.string.microblog_permission_storage;
    public static final int PERMISSION_DENIED = R.string.microblog_permission_denied;
    /**
     * The same string as PERMISSION_STORAGE_MESSAGE, under a second name.
     */
    public static final int storagePermissionRationale = R.string.microblog_permission_storage;
    public static final int mediaSourceTitle = R.string.microblog_media_source;
    public static final int genericError = R.string.microblog_generic_error;
}
