/*
 * Shows an alert dialog with a title, a message and an OK button that only closes it; the resource
 * overload resolves both strings on the activity and passes them to the text overload.
 */
package util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/** A message dialog with a title, a text and an OK button. */
public class MessageHelper {
    private MessageHelper() {}

    public static void showMessage(Activity activity, String title, String message) {
        // A closing screen gets no dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showMessage(Activity activity, int title, int message) {
        if (activity != null) {
            showMessage(activity, activity.getString(title), activity.getString(message));
        }
    }
}
