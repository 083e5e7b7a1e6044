package resources;

import com.branelor.R;

/** Layout ids of the alarm list. */
public class LayoutIds {
    /**
     * Same simple name as res.LayoutIds; the import decides which class is meant.
     */
    public static final int LAYOUT_ALARM_LIST_FRAGMENT = R.layout.alarm_list_fragment;
}
