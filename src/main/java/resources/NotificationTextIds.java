/*
 * String ids of the alarm list: the on and off toasts, the selected-count suffix, the delete
 * dialog's title and message, the remaining time and the title. The class in package res with the
 * same name holds only the channel name.
 */
package resources;

import com.branelor.R;

/** String ids of the alarm list and its messages. */
public class NotificationTextIds {
    public static final int ALARM_ON_TOAST = R.string.alarm_on_toast;
    public static final int ALARM_OFF_TOAST = R.string.alarm_off_toast;
    public static final int SELECTED_COUNT_SUFFIX = R.string.alarm_selected_count_suffix;
    public static final int DELETE_ALARMS_TITLE = R.string.alarm_delete_title;
    public static final int DELETE_ALARMS_MESSAGE = R.string.alarm_delete_message;
    public static final int Remaining_time = R.string.alarm_remaining_time;
    public static final int Alarm_title = R.string.alarm_title;
}
