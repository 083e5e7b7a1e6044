/*
 * Gives the alarm screens' colour resources short names; each constant is a generated R.color id,
 * not a colour value, and must be resolved before use.
 */
package res;

import com.branelor.R;

/** Colour ids of the alarm screens. */
public class ColorIds {
    public static final int notificationAccent = R.color.alarm_notification_accent;
    public static final int accent = R.color.alarm_accent;
    public static final int labelText = R.color.alarm_label_text;
    public static final int labelHighlight = R.color.alarm_label_highlight;
    public static final int saveButton = R.color.alarm_save_button;
    public static final int cancelButton = R.color.alarm_cancel_button;
}
