/*
 * Collects the view ids that the microblog editor and image viewer look up. dateText,
 * uploadProgress, imageProgress and touchImageView reuse the ids of IdResources' date_text,
 * progress_bar and image_view.
 */
package common;

import com.branelor.R;

/** View ids of the microblog's editor and image viewer. */
public class ViewIds {
    public static final int titleInput = R.id.microblog_title_input;
    public static final int descriptionInput = R.id.microblog_description_input;
    public static final int dateText = R.id.microblog_date;
    public static final int datePickerButton = R.id.microblog_date_button;
    public static final int mediaImage = R.id.microblog_media;
    public static final int uploadProgress = R.id.microblog_progress;
    public static final int saveItem = R.id.microblog_save;
    public static final int touchImageView = R.id.microblog_image;
    public static final int imageProgress = R.id.microblog_progress;
}
