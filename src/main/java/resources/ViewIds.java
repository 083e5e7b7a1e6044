/*
 * View ids of the alarm list screen: its floating menu, add button, refresh layout, list and empty
 * view.
 */
package resources;

import com.branelor.R;

/** View ids of the alarm list. */
public class ViewIds {
    public static final int FLOATING_MENU = R.id.alarm_floating_menu;
    public static final int ADD_ALARM_BUTTON = R.id.alarm_add_button;
    public static final int REFRESH_LAYOUT = R.id.alarm_refresh_layout;
    public static final int RECYCLER_VIEW = R.id.alarm_recycler_view;
    public static final int EMPTY_VIEW = R.id.alarm_empty_view;
}
