/*
 * Checks and requests Android runtime permissions for a fragment or an activity. Before asking,
 * each request method checks whether Android wants a rationale shown. If it does, showRationale
 * joins the given string resources into one dialog and the system request is sent only when OK is
 * tapped; otherwise the request goes out at once. isPermissionGranted and allPermissionsGranted
 * read the arrays handed to the permission result callback, and PermissionDeniedDialog tells the
 * user afterwards that a permission was refused.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Runtime permissions. A request whose rationale Android asks for first shows the given texts
 * (string resources) in a dialog, then asks.
 */
public class PermissionHelper {
    /**
     * Camera and microphone, checked and requested together as one group.
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private PermissionHelper() {}

    /** Permissions are asked at run time from Android 6 on; before, they are granted at install. */
    public static boolean isRuntimePermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns false at the first permission that is not granted; an empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Fragment fragment, int requestCode, String permission, int[] rationale) {
        // The request goes through the fragment, so its result arrives in the fragment's own
        // onRequestPermissionsResult rather than the activity's.
        if (fragment.shouldShowRequestPermissionRationale(permission)) {
            showRationale(fragment.requireActivity(), rationale,
                    () -> fragment.requestPermissions(new String[]{permission}, requestCode));
        } else {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public static void requestPermission(Activity activity, int requestCode, String permission, int[] rationale) {
        requestPermissions(activity, requestCode, new String[]{permission}, rationale);
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, int[] rationale) {
        boolean explain = false;
        for (String permission : permissions) {
            // The |= keeps checking every permission: the rationale is shown if any one of them
            // wants it, and the whole set is then requested after OK.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (explain) {
            // Only the OK button sends the request; if the dialog is cancelled with back or an
            // outside tap, nothing is requested and no result callback comes.
            showRationale(activity, rationale, () -> ActivityCompat.requestPermissions(activity, permissions, requestCode));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    private static void showRationale(Activity activity, int[] texts, Runnable request) {
        StringBuilder message = new StringBuilder();
        for (int text : texts) {
            // A blank line separates the texts, so two resources give two paragraphs; an empty
            // array gives an empty message.
            message.append(message.length() > 0 ? "\n\n" : "").append(activity.getString(text));
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request.run())
                .show();
    }

    /** Whether the result of a request grants that permission. */
    public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permission) {
        // Matches the permission by its position in permissions and reads the result at the same
        // index, stopping at the shorter array. A permission that is absent, or an empty result
        // from a cancelled request, counts as not granted. Example: permissions {CAMERA,
        // RECORD_AUDIO} with results {GRANTED, DENIED} give true for CAMERA and false for
        // RECORD_AUDIO.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permissions[i].equals(permission)) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /** Whether the result of a request grants every one of the required permissions. */
    public static boolean allPermissionsGranted(String[] permissions, int[] grantResults, String[] required) {
        // An empty required array gives true; one permission missing from the result gives false.
        for (String permission : required) {
            if (!isPermissionGranted(permissions, grantResults, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Tells that a permission was denied: its text (a string resource) and an OK button. */
    public static class PermissionDeniedDialog extends DialogFragment {
        private static final String ARG_MESSAGE = "message";

        public static PermissionDeniedDialog newInstance(boolean cancelable, int message) {
            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            Bundle args = new Bundle();
            // The message id goes into the arguments bundle, so it survives the system recreating
            // the fragment, which a field would not.
            args.putInt(ARG_MESSAGE, message);
            dialog.setArguments(args);
            // When false, back and an outside tap do not close the dialog, so only OK does.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // requireArguments throws if the dialog was not built through newInstance.
            return new AlertDialog.Builder(requireActivity())
                    .setMessage(requireArguments().getInt(ARG_MESSAGE))
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
