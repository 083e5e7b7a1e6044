/*
 * Applies accent and theme colors to input widgets. An edit text gets a state-based background
 * tint, a tinted cursor and handles, a translucent highlight, and the no-fullscreen input flag.
 * Check boxes and radio buttons get a checked/unchecked tint list, and a switch gets separate
 * thumb and track lists built from the accent color. Each public method works alone on the widget
 * passed in; the edit text and switch methods log what they set under the given tag only when
 * logEnabled is true.
 */
package alarm.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;

import app.ColorAttrs;

import res.ColorIds;

import theme.ColorUtils;
import theme.TintUtils;
import theme.ThemeColors;

import tint.ColorStateFactory;

public abstract class TintHelper {
    /**
     * The background tint, cursor, handles and highlight are all derived from the one color passed
     * in.
     */
    public static void tintEditText(int color, EditText editText, boolean logEnabled, String tag) {
        // Tint the background:
        ColorStateList newTint = buildEditTextTint(editText.getContext(), color);
        if (logEnabled) {
            Log.i(tag,"Setting tint "
                    + ColorUtils.describe(newTint)
                    + " for edit text "
                    + editText);
        }
        ViewCompat.setBackgroundTintList(editText, newTint);

        // Tint the cursor and the selection handles:
        if (logEnabled) {
            Log.i(tag,"Setting tint "
                    + "" + Integer.toHexString(color)
                    + " for edit text cursor and handles "
                    + editText);
        }
        TintUtils.tintCursor(editText, color);
        TintUtils.tintHandles(editText, color);

        // Tint the highlight color:
        int highlightColor = ColorUtils.withAlpha(color, 0.4f);
        if (logEnabled) {
            Log.i(tag,"Setting highlight color "
                    + Integer.toHexString(highlightColor)
                    + " for edit text "
                    + editText);
        }
        editText.setHighlightColor(highlightColor);

        // OR-ing in IME_FLAG_NO_FULLSCREEN keeps any IME options already set and asks the keyboard
        // not to use its full-screen extract mode.
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN);
    }

    /**
     * ColorStateList takes the color of the first state set that matches. The disabled and
     * selected theme colors therefore win, and the passed color is used only when neither matches.
     * The states and colors arrays must keep the same length and order.
     */
    private static ColorStateList buildEditTextTint(Context context, int color) {
        int [][] states = {ColorUtils.disabledState, ColorUtils.selectedState, ColorUtils.normalState};
        int disabledColor = ThemeColors.disabledColor(context, ColorAttrs.controlTint);
        int selectedColor = ThemeColors.selectedColor(context, ColorAttrs.controlTint);
        int normalColor = color;
        int[] ints = {disabledColor,
                selectedColor,
                normalColor};
        return new ColorStateList(states, ints);
    }

    public static void tintCheckBox(AppCompatCheckBox checkBox) {
        final int checkedColor = checkBox.getContext().getResources().getColor(ColorIds.accent);
        final int uncheckedColor = Color.DKGRAY;
        // A negative attribute id matches when that state is absent, so unchecked boxes show dark
        // gray and checked ones the accent color.
        int[][] colorStates = {
                { -android.R.attr.state_checked },
                { android.R.attr.state_checked }
        };
        int[] colors = {
                uncheckedColor,
                checkedColor
        };
        ColorStateList colorStateList = new ColorStateList(colorStates, colors);
        CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
    }

    /**
     * Uses the same two-entry checked/unchecked list as tintCheckBox, applied to the radio
     * button's button drawable.
     */
    public static void tintRadioButton(AppCompatRadioButton radioButton) {
        final int checkedColor = radioButton.getContext().getResources().getColor(ColorIds.accent);
        final int uncheckedColor = Color.DKGRAY;
        int[][] colorStates = {
                { -android.R.attr.state_checked },
                { android.R.attr.state_checked }
        };
        int[] colors = {
                uncheckedColor,
                checkedColor
        };

        ColorStateList colorStateList = new ColorStateList(colorStates, colors);
        CompoundButtonCompat.setButtonTintList(radioButton, colorStateList);
    }

    public static void tintSwitch(SwitchCompat switchCompat, boolean logEnabled, String tag) {
        Context context = switchCompat.getContext();
        int color = context.getResources().getColor(ColorIds.accent);
        // The thumb and the track get separate state lists, both built from the same accent color.
        ColorStateList thumbTintList = ColorStateFactory.thumbColors(context, color);
        ColorStateList trackTintList = ColorStateFactory.trackColors(context, color);
        if (logEnabled) {
            Log.i(tag, "Setting tint for thumb: " + ColorUtils.describe(thumbTintList) + ", track: " + ColorUtils.describe(trackTintList) + " for SwitchCompat " + switchCompat);
        }
        // Wrap the thumb
        Drawable thumb = switchCompat.getThumbDrawable();
        // The drawable is wrapped so DrawableCompat tinting works across platform versions. The
        // result of wrap must be set back on the switch, or the tinted drawable is not the one
        // drawn.
        thumb = DrawableCompat.wrap(thumb);
        DrawableCompat.setTintList(thumb, thumbTintList);
        switchCompat.setThumbDrawable(thumb);

        // Wrap the track
        Drawable track = switchCompat.getTrackDrawable();
        // The track follows the same wrap, tint and set-back order as the thumb.
        track = DrawableCompat.wrap(track);
        DrawableCompat.setTintList(track, trackTintList);
        switchCompat.setTrackDrawable(track);
    }
}
