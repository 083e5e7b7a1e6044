package theme;

import android.content.res.ColorStateList;

/** Colour state sets and small colour helpers for the tints. */
public class ColorUtils {
    private ColorUtils() {}

    /**
     * A negative attribute matches when that state is off: here, not enabled.
     */
    public static final int[] disabledState = {-android.R.attr.state_enabled};
    /** An edit text counts as selected while it has the focus. */
    public static final int[] selectedState = {android.R.attr.state_focused};
    /**
     * Matches every state, so it must come last in a state list.
     */
    public static final int[] normalState = {};

    /** The colour with its alpha set to the fraction (0 to 1). */
    public static int withAlpha(int color, float alpha) {
        // The old alpha is dropped: 0.5 gives round(127.5) = 128, 0x80.
        return (Math.round(alpha * 255) << 24) | (color & 0x00FFFFFF);
    }

    /** A readable form of the list for logs. */
    public static String describe(ColorStateList colors) {
        return String.valueOf(colors);
    }
}
