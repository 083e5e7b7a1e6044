package alarm.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import res.ColorIds;
import res.IconIds;
import res.NotificationTextIds;

import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.ui.PopUpAlarmActivity;
import com.branelor.util.PendingIntentUtils;

/**
 * Posts a notification for a missed alarm that opens the alarm pop-up activity.
 */
public abstract class AlarmNotifier {
    private static NotificationManager notificationManager;

    /**
     * Creating a channel that already exists does nothing, so this can run before every
     * notification.
     */
    private static void createAlarmChannel(Context ctx) {
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist from API 26 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("sc_channel_alarm", ctx.getString(NotificationTextIds.alarmChannelName), importance);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * The notification id is the alarm id cut to an int, so a later alarm with the same truncated id
     * replaces the earlier notification.
     */
    static void showMissedAlarm(Context context, String title,
                                       String content, long alarmId, ManageAlarmData dataToSerialize) {

        createAlarmChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sc_channel_alarm");

        Intent intent = new Intent(context, PopUpAlarmActivity.class);
        intent.putExtra("ALARM_IS_MISSED", true);
        intent.putExtra("MANAGE_ALARM_DATA", dataToSerialize);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_NO_HISTORY);

        // The request code is the id cut to an int. Alarms with equal ids share one
        // PendingIntent slot, and the later extras replace the earlier ones.
        PendingIntent pIntent = PendingIntent.getActivities(context, (int) dataToSerialize.getId(),
                                                            new Intent[]{ intent }, PendingIntentUtils.INSTANCE.getImmutablePendingIntent());

        builder
                .setContentIntent(pIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentText(content)
                .setChannelId("sc_channel_alarm");

        Resources r = context.getResources();
        int color = r.getColor(ColorIds.notificationAccent);
        int iconId = IconIds.notificationIcon;
        builder.setSmallIcon(iconId);
        builder.setColor(color);
        // Large icon from the app's drawable/icon resource, when it exists
        String iconNameIdentifier = "drawable/icon";
        int imageId = r.getIdentifier(iconNameIdentifier, null, context.getPackageName());
        if(imageId != 0) {
            Bitmap largeIcon = BitmapFactory.decodeResource(r, imageId);
            builder.setLargeIcon(largeIcon);
        }
        Notification n = builder.build();
        notificationManager.notify((int) alarmId, n);
    }
}
