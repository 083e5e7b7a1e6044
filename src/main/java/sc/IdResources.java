/*
 * View ids of the microblog's post screen (media, title, description, hint, save) and of its video
 * screen.
 */
package sc;

import com.branelor.R;

/** View ids of the microblog's post and video screens. */
public class IdResources {
    public static final int mediaImage = R.id.microblog_media;
    public static final int titleInput = R.id.microblog_title_input;
    public static final int contentInput = R.id.microblog_description_input;
    public static final int progressBar = R.id.microblog_progress;
    public static final int imageText = R.id.microblog_media_hint;
    public static final int saveItem = R.id.microblog_save;
    public static final int videoView = R.id.microblog_video;
    /**
     * Resolves to the same id as progressBar, R.id.microblog_progress.
     */
    public static final int videoProgress = R.id.microblog_progress;
}
