/*
 * Shows a short toast from a text or a string resource, and does nothing when the context is null.
 */
package util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    private ToastHelper() {}

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int message) {
        if (context != null) {
            showToast(context, context.getString(message));
        }
    }
}
