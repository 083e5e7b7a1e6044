package resources;

import com.branelor.R;

/** Menu ids of the alarm list. */
public class Menus {
    /**
     * A menu resource id; inflate it with a MenuInflater, not a LayoutInflater.
     */
    public static final int ALARM_ACTION_MENU = R.menu.alarm_action_menu;
}
