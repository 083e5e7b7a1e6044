/*
 * Gives short names to the generated R.id values of four alarm views: the repeat options, the
 * alarm pop-up, a row of the alarm list, and the add or edit screen. Each constant equals its R.id
 * value, so a view can be found by either name. Several short names differ from the resource
 * names; options_layout, for example, is repeat_options_layout.
 */
package res;

import com.branelor.R;

/** View ids of the alarm screens. */
public class ViewIds {
    // repeat options
    public static final int rootLayout = R.id.repeat_root_layout;
    /**
     * The three repeat buttons sit in this group, and each has its own message view below.
     */
    public static final int repeatGroup = R.id.repeat_group;
    public static final int dailyButton = R.id.repeat_daily_button;
    public static final int weekdaysButton = R.id.repeat_weekdays_button;
    public static final int customButton = R.id.repeat_custom_button;
    public static final int dailyMessage = R.id.repeat_daily_message;
    public static final int weekdaysMessage = R.id.repeat_weekdays_message;
    public static final int customMessage = R.id.repeat_custom_message;
    public static final int options_layout = R.id.repeat_options_layout;
    /**
     * One check box for each weekday, Monday to Sunday, inside options_layout.
     */
    public static final int mondayBox = R.id.repeat_monday_box;
    public static final int tuesdayBox = R.id.repeat_tuesday_box;
    public static final int wednesdayBox = R.id.repeat_wednesday_box;
    public static final int thursdayBox = R.id.repeat_thursday_box;
    public static final int fridayBox = R.id.repeat_friday_box;
    public static final int saturdayBox = R.id.repeat_saturday_box;
    public static final int sundayBox = R.id.repeat_sunday_box;
    /**
     * These are view ids; ColorIds has constants with the same names that hold colour ids.
     */
    public static final int saveButton = R.id.repeat_save_button;
    public static final int cancelButton = R.id.repeat_cancel_button;
    // pop-up
    public static final int pop_up_layout = R.id.alarm_pop_up_layout;
    /**
     * The pop-up layout has a second, missed-alarm layout with its own dismiss button,
     * missed_alarm_dismiss_button.
     */
    public static final int missed_alarm_layout = R.id.alarm_missed_layout;
    /**
     * The time, its AM/PM marker and the label are separate text views.
     */
    public static final int time_text = R.id.alarm_pop_up_time;
    public static final int am_pm_text = R.id.alarm_pop_up_am_pm;
    public static final int tag_name_text = R.id.alarm_pop_up_label;
    public static final int dismiss_button = R.id.alarm_dismiss_button;
    public static final int snooze_button = R.id.alarm_snooze_button;
    public static final int missed_alarm_dismiss_button = R.id.alarm_missed_dismiss_button;
    // alarm row
    public static final int alarm_time = R.id.alarm_row_time;
    /**
     * The row shows the time and AM/PM marker apart, as the pop-up does.
     */
    public static final int alarm_am_pm = R.id.alarm_row_am_pm;
    public static final int alarm_label = R.id.alarm_row_label;
    public static final int alarm_days = R.id.alarm_row_days;
    /**
     * The row's on/off switch.
     */
    public static final int alarm_switch = R.id.alarm_row_switch;
    // add / edit
    public static final int time_picker = R.id.alarm_time_picker;
    /**
     * Views of the add or edit form, from the label field down to the save and delete buttons.
     */
    public static final int label_edit = R.id.alarm_label_edit;
    public static final int repeat_text = R.id.alarm_repeat_text;
    public static final int vibrate_switch = R.id.alarm_vibrate_switch;
    public static final int delete_after_switch = R.id.alarm_delete_after_switch;
    public static final int next_alarm_text = R.id.alarm_next_text;
    public static final int save_alarm_button = R.id.alarm_save_button;
    public static final int delete_alarm_button = R.id.alarm_delete_button;
    /**
     * Holds repeat_text.
     */
    public static final int repeat_container = R.id.alarm_repeat_container;
}
