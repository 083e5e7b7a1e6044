/*
 * Gives the alarm screens' four layouts short names; pop_up_alarm and manage_alarm point at the
 * resources alarm_pop_up and alarm_manage.
 */
package res;

import com.branelor.R;

/** Layout ids of the alarm screens. */
public class LayoutIds {
    public static final int alarm_repeat_layout = R.layout.alarm_repeat_options;
    public static final int pop_up_alarm = R.layout.alarm_pop_up;
    public static final int alarm_list_item = R.layout.alarm_list_item;
    public static final int manage_alarm = R.layout.alarm_manage;
}
