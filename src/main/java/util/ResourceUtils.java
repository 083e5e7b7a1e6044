package util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/** Colours of the context's theme and drawables of the app. */
public class ResourceUtils {
    private ResourceUtils() {}

    /** The colour that the theme sets for the attribute, or 0 where it sets none. */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true follows references to the final value. An unset attribute gives 0, which as
        // a colour is fully transparent.
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        // A colour resource or selector has a resourceId, and getColor gives its default colour; a
        // literal colour has only data.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /** A new drawable of the resource, which its user may tint. */
    public static Drawable resolveDrawable(Context context, int drawable) {
        Drawable loaded = ContextCompat.getDrawable(context, drawable);
        // mutate gives this drawable its own state, so tinting it leaves other drawables of the
        // same resource unchanged.
        return loaded == null ? null : loaded.mutate();
    }
}
