/*
 * Collects string resource ids as constants for module code, grouped by feature: the quiz's
 * empty-state texts, plan, amount and share labels, then the camera cover's dialogs, permission
 * prompts, errors, progress text and actions. Several fields are second names for the same
 * resource, so two different fields can show the same text.
 */
package app;

import com.branelor.R;

/** Resource ids of the app's modules, in the style of app.pdfviewer.LayoutRes; each module adds its own. */
public class StringRes {
    public static final int quizNoQuestionsTitle = R.string.quiz_no_questions_title;
    public static final int quizNoQuestionsMessage = R.string.quiz_no_questions_message;
    public static final int planNoteLabel = R.string.plan_note_label;
    public static final int amountFormat = R.string.amount_format;
    public static final int share_link_label = R.string.share_link_label;
    public static final int share_chooser_title = R.string.share_chooser_title;
    // camera cover
    public static final int source_dialog_title = R.string.cameracover_source_title;
    public static final int source_gallery = R.string.cameracover_source_gallery;
    public static final int source_camera = R.string.cameracover_source_camera;
    public static final int camera_permission_title = R.string.cameracover_camera_permission_title;
    public static final int camera_permission_message = R.string.cameracover_camera_permission_message;
    public static final int camera_permission_denied = R.string.cameracover_camera_permission_denied;
    public static final int storage_permission_title = R.string.cameracover_storage_permission_title;
    public static final int storage_permission_message = R.string.cameracover_storage_permission_message;
    public static final int storage_permission_denied = R.string.cameracover_storage_permission_denied;
    public static final int permission_granted = R.string.cameracover_permission_granted;
    public static final int no_camera_title = R.string.cameracover_no_camera_title;
    public static final int no_camera_message = R.string.cameracover_no_camera_message;
    public static final int image_load_error = R.string.cameracover_image_load_error;
    public static final int cover_load_error = R.string.cameracover_cover_load_error;
    public static final int storage_error = R.string.cameracover_storage_error;
    public static final int save_image_error = R.string.cameracover_save_error;
    public static final int saving_image = R.string.cameracover_saving;
    public static final int delete_cover_confirm = R.string.cameracover_delete_confirm;
    /**
     * confirm and cancel point to the camera cover's own button labels, not to platform strings.
     */
    public static final int confirm = R.string.cameracover_confirm;
    public static final int cancel = R.string.cameracover_cancel;
    /**
     * storagePermissionTitle, storagePermissionMessage, storagePermissionDenied and
     * storagePermissionGranted point to the same resources as storage_permission_title,
     * storage_permission_message, storage_permission_denied and permission_granted above, so a
     * change to one of those strings shows under both names.
     */
    public static final int storagePermissionTitle = R.string.cameracover_storage_permission_title;
    public static final int storagePermissionMessage = R.string.cameracover_storage_permission_message;
    public static final int storagePermissionDenied = R.string.cameracover_storage_permission_denied;
    public static final int storagePermissionGranted = R.string.cameracover_permission_granted;
    public static final int storageUnavailableTitle = R.string.cameracover_storage_unavailable_title;
    public static final int storageUnavailableMessage = R.string.cameracover_storage_unavailable_message;
    public static final int coverSavedTitle = R.string.cameracover_saved_title;
    public static final int coverSavedMessage = R.string.cameracover_saved_message;
    /**
     * coverSaveError and save_image_error both name cameracover_save_error.
     */
    public static final int coverSaveError = R.string.cameracover_save_error;
    public static final int coverActionsTitle = R.string.cameracover_actions;
    public static final int saveCoverOption = R.string.cameracover_save_option;
    public static final int shareCoverOption = R.string.cameracover_share_option;
}
