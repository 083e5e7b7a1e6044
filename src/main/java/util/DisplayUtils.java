/*
 * Converts dp to whole pixels with a context's display metrics, and turns the default display's
 * current rotation into the matching ActivityInfo screen-orientation constant. The rotation is
 * read through the application context, so no activity is needed.
 */
package util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.TypedValue;
import android.view.Surface;
import android.view.WindowManager;

import com.branelor.App;

public class DisplayUtils {
    private DisplayUtils() {}

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies dp by the display density, and Math.round gives the nearest
        // pixel: 1 dp at density 1.5 is 1.5, which rounds to 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** The screen's orientation now, as an ActivityInfo.SCREEN_ORIENTATION_ value. */
    public static int getRotation() {
        WindowManager windowManager = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }
}
