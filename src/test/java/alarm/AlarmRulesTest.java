/*
 * Robolectric tests of the alarm rules in AlarmHelper, PopUpAlarmActivity and the time-change
 * handling, called directly rather than through the page. Each test sets the local clock with
 * AlarmPageTest.setClock, then checks the trigger times scheduleAlarm returns, the pop-ups started
 * and the alarms scheduled after a firing, and the stored rows and notifications after a
 * time-change broadcast. Expected times come from minutesAt in the zone in force at that moment,
 * and restore puts back the real zone after each test. store writes alarm rows straight into a
 * database for the tests that need saved alarms.
 */
package alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.ui.PopUpAlarmActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import alarm.util.AlarmHelper;
import alarm.util.PrefsListHelper;
import database.AlarmDatabase;

import static alarm.AlarmPageTest.minutesAt;
import static alarm.AlarmPageTest.setClock;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Calendar's day numbers run from Sunday = 1 to Saturday = 7, in the zone set by setClock.
     */
    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    @Test
    public void theRepeatDaysRunFromTodayAndSundayFollowsSaturday() {
        setClock(Calendar.SATURDAY, 12, 0);
        // The days start at today's number and wrap: from Saturday (7) the list goes on with
        // Sunday (1) up to Friday (6).
        assertEquals(Arrays.asList(7, 1, 2, 3, 4, 5, 6), AlarmHelper.getRepeatDays(""));
    }

    @Test
    public void aPassedDailyAlarmIsNextDueTomorrowAndAPassedWeeklyOneNextWeek() {
        setClock(0, 12, 0);
        // Trigger times are compared in minutes. At 12:00 an 11:30 alarm with repeat "Daily" lands
        // tomorrow, and with "Weekly" seven days on.
        assertEquals(minutesAt(1, 11, 30), AlarmHelper.scheduleAlarm(app, 1, 11, 30, 1, today(), -1, "Daily", 1, "rules.db") / 60_000L);
        assertEquals(minutesAt(7, 11, 30), AlarmHelper.scheduleAlarm(app, 2, 11, 30, 2, today(), -1, "Weekly", 1, "rules.db") / 60_000L);
    }

    @Test
    public void theNextAlarmTextCountsToTodayOrToTomorrowOnceTheTimeHasPassed() {
        setClock(0, 12, 0);
        ManageAlarmData alarm = new ManageAlarmData();
        alarm.setDays("");
        alarm.setRepeatState("Repeat Today");
        alarm.setHour(14);
        alarm.setMinute(30);
        // From 12:00 to 14:30 is 2 h 30 min. At 11:15 the time has passed, so the count runs to
        // tomorrow: 24 h − 45 min = 23 h 15 min.
        assertEquals("Time remaining: 02 h, 30 min", AlarmHelper.getNextAlarmText(alarm, app));
        alarm.setHour(11);
        alarm.setMinute(15);
        assertEquals("Time remaining: 23 h, 15 min", AlarmHelper.getNextAlarmText(alarm, app));
    }

    @Test
    public void aFiredAlarmOpensThePopUpOnlyInItsWindowAndARepeatingOneIsDueAgain() {
        setClock(0, 12, 0);
        AlarmHelper.scheduleAlarm(app, 1, 12, 55, 3, today(), -1, "Daily", 1, "rules.db");
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();

        // Broadcasting the saved intent fires the alarm without waiting for its time.
        app.sendBroadcast(fired);
        shadowOf(getMainLooper()).idle();
        assertEquals(PopUpAlarmActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // getNextScheduledAlarm removes the alarm from the shadow's list, so the later peek sees
        // only what a later firing schedules.
        assertEquals(minutesAt(1, 12, 55), alarms().getNextScheduledAlarm().triggerAtTime / 60_000L);

        // A firing stamped 20 minutes ago lies outside the window: no pop-up starts and nothing is
        // scheduled again.
        fired.putExtra("TIME_TO_MILLIS", System.currentTimeMillis() - 20 * 60_000L);
        app.sendBroadcast(fired);
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity also takes the started intent off the queue, so each check sees
        // only the latest broadcast.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(alarms().peekNextScheduledAlarm());

        // shown to the end of its window, also where that end falls on the next day
        fired.putExtra("TIME_TO_MILLIS", System.currentTimeMillis() - 5 * 60_000L + 5_000L);
        app.sendBroadcast(fired);
        shadowOf(getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // From 12:00, 23:58 is the nearest match on the same day, so a window starting now reaches
        // past midnight.
        setClock(0, 23, 58);
        fired.putExtra("TIME_TO_MILLIS", System.currentTimeMillis());
        app.sendBroadcast(fired);
        shadowOf(getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aMondayToFridayAlarmIsDueOnItsNextWorkday() {
        setClock(Calendar.SATURDAY, 12, 0);
        // From Saturday 12:00 an 11:30 alarm with type flag 4 and repeat "Work" is next due on
        // Monday, two days on; from Wednesday it is due on Thursday.
        assertEquals(minutesAt(2, 11, 30), AlarmHelper.scheduleAlarm(app, 3, 11, 30, 4, Calendar.MONDAY, -1, "Work", 1, "rules.db") / 60_000L);
        setClock(Calendar.WEDNESDAY, 12, 0);
        assertEquals(minutesAt(1, 11, 30), AlarmHelper.scheduleAlarm(app, 3, 11, 30, 4, today(), -1, "Work", 1, "rules.db") / 60_000L);

        setClock(Calendar.FRIDAY, 12, 0);
        AlarmHelper.scheduleAlarm(app, 3, 12, 55, 4, today(), -1, "Work", 1, "rules.db");
        // A firing on Friday at 12:55 schedules the next one three days on, for Monday.
        app.sendBroadcast(shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent());
        shadowOf(getMainLooper()).idle();
        assertEquals(minutesAt(3, 12, 55), alarms().getNextScheduledAlarm().triggerAtTime / 60_000L);
    }

    @Test
    public void thePopUpOnTheLastOfItsDaysKeepsItsFlagAndClosesForADeletedAlarm() {
        setClock(Calendar.TUESDAY, 12, 0);
        // One enabled, silent 12:55 alarm is stored in rules.db; the ring intent below refers to
        // it by its manager id.
        store(new AlarmDatabase(app, "rules.db"), 12, 55, false);
        // a vibrate-only "Repeat Today" alarm set on Monday after its time, ringing on Tuesday
        Intent ring = new Intent(app, PopUpAlarmActivity.class).putExtra("DATA_BASE_NAME", "rules.db")
                .putExtra("ALARM_MANAGER_ID", 1L).putExtra("ALARM_TYPE_FLAG", 4)
                .putExtra("SET_DAY_OF_WEEK", Calendar.MONDAY).putExtra("VIBRATION_SOUND_FLAG", 0);
        Robolectric.buildActivity(PopUpAlarmActivity.class, ring).setup();
        // When the pop-up opens for this alarm it schedules the next firing, and the vibration and
        // sound flag of 0 is carried over unchanged.
        Intent next = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(0, next.getIntExtra("VIBRATION_SOUND_FLAG", -1));

        // Only one alarm was stored, so id 2 matches no row, and the pop-up finishes at once.
        ring.putExtra("ALARM_MANAGER_ID", 2L);
        assertTrue(Robolectric.buildActivity(PopUpAlarmActivity.class, ring).setup().get().isFinishing());
    }

    private static void store(AlarmDatabase db, int hour, int minute, boolean deleteAfter) {
        ManageAlarmData alarm = new ManageAlarmData();
        alarm.setEnabled(true);
        alarm.setHour(hour);
        alarm.setMinute(minute);
        alarm.setDays("");
        alarm.setRepeatState("Repeat Today");
        alarm.setRingtoneUri(Uri.parse("content://alarm"));
        alarm.setVibrateEnabled(false);
        alarm.setDeleteAfter(deleteAfter);
        // The stored millis take today's local date with hh:mm read as UTC, so 11:55 becomes 11:55
        // UTC on that date; clear() first zeroes the seconds and milliseconds.
        Calendar local = Calendar.getInstance();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        alarm.setAlarmTimeMillis(utc.getTimeInMillis());
        db.addAlarm(alarm);
    }

    @Test
    public void aClockChangeLeavesAnAlarmInItsMarginAndDeletesAMissedOneMeantToBeDeleted() {
        setClock(0, 12, 0);
        AlarmDatabase db = new AlarmDatabase(app, "rules.db");
        // rules.db is added to the stored list named by the package name plus
        // "_alarm_database_list", where the time-change handling looks for alarm databases.
        PrefsListHelper.addToStringList(app.getPackageName() + "_alarm_database_list", "rules.db", "1_Branelor_demo_key", app);
        store(db, 11, 55, false);
        // At 12:00 the 11:55 alarm lies five minutes back and the 11:00 one, marked for deletion
        // after it fires, is missed by an hour.
        store(db, 11, 0, true);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(getMainLooper()).idle();

        // Only the 11:55 row remains, still enabled; the missed 11:00 row is deleted and reported
        // by the one notification.
        try (Cursor cursor = db.getAllAlarms()) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(55, cursor.getInt(cursor.getColumnIndex("Minutes")));
            assertEquals(1, cursor.getInt(cursor.getColumnIndex("Enabled")));
        }
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aMissedAlarmNotifiedOverAnotherWithTheSameIdOpensItsOwnData() {
        setClock(0, 12, 0);
        // Both databases are registered, and each gets one missed alarm, 11:00 in rules.db and
        // 11:10 in other.db, stored in that order.
        for (String name : new String[]{"rules.db", "other.db"}) {
            PrefsListHelper.addToStringList(app.getPackageName() + "_alarm_database_list", name, "1_Branelor_demo_key", app);
        }
        store(new AlarmDatabase(app, "rules.db"), 11, 0, false);
        store(new AlarmDatabase(app, "other.db"), 11, 10, false);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(getMainLooper()).idle();

        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The notification that remains opens the data of other.db's alarm, minute 10, and not the
        // 11:00 alarm from rules.db.
        ManageAlarmData opened = shadowOf(posted.contentIntent).getSavedIntents()[0].getParcelableExtra("MANAGE_ALARM_DATA");
        assertEquals(10, opened.getMinute());
    }
}
