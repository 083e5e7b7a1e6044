/*
 * Reads a theme colour attribute for a control's selected and disabled states. The disabled colour
 * is the same colour with the theme's disabledAlpha as its alpha.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;

/** Colours of a theme attribute for a control's states. */
public class ThemeColors {
    private ThemeColors() {}

    private static int resolve(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            // Gives 0xFF808080 when the theme does not set the attribute.
            return values.getColor(0, 0xFF808080);
        } finally {
            // A TypedArray must be recycled after use; finally does this even when getColor
            // throws.
            values.recycle();
        }
    }

    private static float disabledAlpha(Context context) {
        TypedArray values = context.obtainStyledAttributes(new int[]{android.R.attr.disabledAlpha});
        try {
            return values.getFloat(0, 0.5f);
        } finally {
            values.recycle();
        }
    }

    public static int selectedColor(Context context, int attr) {
        return resolve(context, attr);
    }

    public static int disabledColor(Context context, int attr) {
        // A colour of 0xFF808080 with alpha 0.5 gives round(127.5) = 128, so 0x80808080.
        return ColorUtils.withAlpha(resolve(context, attr), disabledAlpha(context));
    }
}
