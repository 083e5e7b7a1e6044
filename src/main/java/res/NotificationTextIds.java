package res;

import com.branelor.R;

/** String ids of the alarm notifications. */
public class NotificationTextIds {
    /**
     * Same simple name as resources.NotificationTextIds; check the import before using it.
     */
    public static final int alarmChannelName = R.string.alarm_channel_name;
}
