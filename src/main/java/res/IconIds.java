package res;

import com.branelor.R;

/** Icon ids of the alarm notifications. */
public class IconIds {
    /**
     * A drawable id, not a bitmap; load it through the app's resources.
     */
    public static final int notificationIcon = R.drawable.alarm_notification_icon;
}
