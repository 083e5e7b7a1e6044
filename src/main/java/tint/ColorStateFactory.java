/*
 * Builds the thumb and track colour lists of a switch from one accent colour. Each list has three
 * states: disabled, checked (on), and everything else (off).
 */
package tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import theme.ColorUtils;
import theme.ThemeColors;

/** Thumb and track colours of a switch in one colour: off, on and disabled. */
public class ColorStateFactory {
    private ColorStateFactory() {}

    /**
     * A ColorStateList uses the first entry that matches. Disabled comes first so it wins over
     * checked, and the empty set last matches any remaining state.
     */
    private static final int[][] STATES = {ColorUtils.disabledState, {android.R.attr.state_checked}, ColorUtils.normalState};

    public static ColorStateList thumbColors(Context context, int color) {
        // The off thumb uses a fixed colour.
        return new ColorStateList(STATES, new int[]{ThemeColors.disabledColor(context, android.R.attr.colorForeground), color, 0xFFF1F1F1});
    }

    public static ColorStateList trackColors(Context context, int color) {
        // Black at 0.12 gives round(30.6) = 31, so 0x1F000000 when disabled. The colour at half
        // alpha is used when on, and black at 0.38 when off.
        return new ColorStateList(STATES, new int[]{ColorUtils.withAlpha(Color.BLACK, 0.12f), ColorUtils.withAlpha(color, 0.5f),
                ColorUtils.withAlpha(Color.BLACK, 0.38f)});
    }
}
