/*
 * Tints an EditText's text cursor and its three selection handles. Each drawable is mutated,
 * tinted and set back on the view. Below Android 10 (API 29) both methods do nothing.
 */
package theme;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;

/** Tints an edit text's cursor and selection handles (the framework lets apps reach them from Android 10). */
public class TintUtils {
    private TintUtils() {}

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // views that share the drawable.
            drawable.mutate().setTint(color);
        }
    }

    public static void tintCursor(EditText editText, int color) {
        // The getters and setters for the cursor and handles exist only from API 29, so the call
        // is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = editText.getTextCursorDrawable();
            tint(cursor, color);
            editText.setTextCursorDrawable(cursor);
        }
    }

    public static void tintHandles(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable left = editText.getTextSelectHandleLeft();
            Drawable right = editText.getTextSelectHandleRight();
            Drawable middle = editText.getTextSelectHandle();
            tint(left, color);
            tint(right, color);
            tint(middle, color);
            // Only handles that exist are set back; a missing handle is left as it is.
            if (left != null) editText.setTextSelectHandleLeft(left);
            if (right != null) editText.setTextSelectHandleRight(right);
            if (middle != null) editText.setTextSelectHandle(middle);
        }
    }
}
