/*
 * Robolectric tests that drive the alarm page inside LauncherActivity the way a user would. Each
 * test opens the page and adds alarms through ManageAlarmActivity. It then checks the rows, the
 * database named by DB, the AlarmManager's scheduled alarms, the toasts, the notifications and the
 * pop-up. Before each test the default zone is moved so that local time reads 12:00, and it is
 * restored afterwards. manage and finish work as a pair, since finish returns the result against
 * the request intent that manage stored, and AlarmRulesTest reuses setClock and minutesAt.
 */
package alarm;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TimePicker;

import com.branelor.LauncherActivity;
import com.branelor.R;
import com.branelor.Screens;
import com.branelor.modules.scalarm.ui.ManageAlarmActivity;
import com.branelor.modules.scalarm.ui.PopUpAlarmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import database.AlarmDatabase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmPageTest {
    /**
     * The database the page writes its alarms to; the tests open it again under this name to read
     * back what was saved.
     */
    static final String DB = "1_Branelor_demo_key_alarms.html_Alarms.db";
    /**
     * The zone in force before any test, so that restore can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LauncherActivity> launcher;
    private Intent request;

    /** The local time becomes about hh:mm:00, on that weekday or (0) the nearest day (the zone moves, not the clock). */
    static void setClock(int weekday, int hour, int minute) {
        // A period of one day lets any day match when weekday is 0; a week also requires the
        // weekday to match.
        long day = 24 * 3600_000L, period = weekday == 0 ? day : 7 * day;
        // the epoch's first day was a Thursday
        long target = Math.floorMod(weekday - Calendar.THURSDAY, 7) * day + hour * 3600_000L + minute * 60_000L;
        // Local time is now plus offset, so an offset congruent to target minus now (modulo
        // period) makes the local clock read the target. Example: weekday 0, 12:00, system clock
        // at 01:00 UTC and a current offset of 0 give offset = floorMod(12 h − 1 h + 12 h, 24 h) −
        // 12 h = +11 h, so local time reads 12:00.
        long now = System.currentTimeMillis(), current = TimeZone.getDefault().getOffset(now);
        // the offset nearest to the zone's present one, so that the clock moves without skipping a day
        long offset = current + Math.floorMod(target - now - current + period / 2, period) - period / 2;
        // The change to TimeZone.setDefault is JVM-wide, so it affects the app code under test as
        // well as Calendar here.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
    }

    /** Today's (or a later day's) local time at hh:mm, in minutes since the epoch. */
    static long minutesAt(int days, int hour, int minute) {
        // Calendar.getInstance uses the default zone at the time of the call, so a value taken
        // after setClock counts in the new zone.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // The milliseconds left over from now stay below one second, so the division by 60 000
        // drops them and the minute count is exact.
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 60_000L;
    }

    @Before
    public void clock() {
        // Every test starts at local 12:00 on the nearest day, so an alarm at 12:55 lies ahead
        // today and one at 11:00 has already passed.
        setClock(0, 12, 0);
    }

    @After
    public void restore() {
        // Without this, the moved zone would carry over into the tests that run after it.
        TimeZone.setDefault(zone);
    }

    private LauncherActivity open() {
        // The page-id extra makes the launcher show the alarms page; setup runs the activity
        // through create, start and resume.
        Intent intent = new Intent(app, LauncherActivity.class).putExtra(LauncherActivity.EXTRA_PAGE_ID, "alarms.html");
        launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        Screens.settle();
        return launcher.get();
    }

    /** Opens ManageAlarmActivity as the page does, through its add button or a row. */
    private ManageAlarmActivity manage(View button) {
        button.performClick();
        // The intent is kept in request, because finish must return the result against this same
        // intent.
        request = shadowOf(launcher.get()).getNextStartedActivityForResult().intent;
        // The launcher is paused, as it would be while another activity covers it; finish resumes
        // it.
        launcher.pause();
        return Robolectric.buildActivity(ManageAlarmActivity.class, request).setup().get();
    }

    /** Taps the button of ManageAlarmActivity and hands its result back to the page. */
    private void finish(ManageAlarmActivity manage, int button) {
        manage.findViewById(button).performClick();
        // Hands the manage screen's result code and intent back to the launcher as the answer to
        // request, then resumes the page so it can refresh.
        shadowOf(launcher.get()).receiveResult(request, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        launcher.resume();
        Screens.settle();
    }

    private void add(int hour, int minute, String label) {
        ManageAlarmActivity manage = manage(launcher.get().findViewById(R.id.alarm_add_button));
        TimePicker picker = manage.findViewById(R.id.alarm_time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        ((EditText) manage.findViewById(R.id.alarm_label_edit)).setText(label);
        // One click flips the vibrate switch from its initial state; the pop-up test relies on the
        // alarm vibrating.
        manage.findViewById(R.id.alarm_vibrate_switch).performClick();
        finish(manage, R.id.alarm_save_button);
    }

    private RecyclerView list() {
        return launcher.get().findViewById(R.id.alarm_recycler_view);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void addedAlarmsShowAndAreScheduledToggledAndDeleted() {
        LauncherActivity page = open();
        add(7, 30, "Wake up");
        add(8, 15, "Run");

        RecyclerView list = list();
        // Each row yields five texts in view order, so two alarms give ten entries, with the hour
        // shown without a leading zero.
        assertEquals(Arrays.asList("7:30", "", "Wake up", "", "", "8:15", "", "Run", "", ""), Screens.texts(list));
        assertEquals(2, alarms().getScheduledAlarms().size());

        // Switching the first row off cancels its alarm and switching it back on schedules it
        // again; each switch shows a toast.
        list.getChildAt(0).findViewById(R.id.alarm_row_switch).performClick();
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals("Alarm off", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.alarm_row_switch).performClick();
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertEquals("Alarm on", ShadowToast.getTextOfLatestToast());

        // A long click on the first row and a click on the second pick both rows. The Delete item
        // then asks for confirmation, and its positive button removes both alarms from the
        // database and from the AlarmManager, and the empty view appears.
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        Screens.settle();
        Screens.findText(page.getWindow().getDecorView(), "Delete").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // A fresh AlarmDatabase on the same name reads what the page stored; try-with-resources
        // closes the cursor.
        try (Cursor cursor = new AlarmDatabase(app, DB).getAllAlarms()) {
            assertEquals(0, cursor.getCount());
        }
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.alarm_empty_view).getVisibility());
    }

    @Test
    public void aTappedAlarmIsEditedWithItsRepeatDaysAndDeleted() {
        open();
        add(7, 30, "Wake up");

        // Tapping a row opens the manage screen filled with that alarm's data.
        ManageAlarmActivity manage = manage(list().getChildAt(0));
        EditText label = manage.findViewById(R.id.alarm_label_edit);
        assertEquals("Wake up", label.getText().toString());
        label.setText("Gym");
        manage.findViewById(R.id.alarm_repeat_text).performClick();
        Screens.settle();
        manage.findViewById(R.id.repeat_daily_button).performClick();
        manage.findViewById(R.id.repeat_save_button).performClick();
        Screens.settle();
        assertEquals("Repeat Daily", ((TextView) manage.findViewById(R.id.alarm_repeat_text)).getText().toString());
        finish(manage, R.id.alarm_save_button);

        // After the edit the list still holds the one alarm, now with the new label.
        assertEquals(Arrays.asList("7:30", "", "Gym", "", ""), Screens.texts(list()));
        try (Cursor cursor = new AlarmDatabase(app, DB).getAllAlarms()) {
            cursor.moveToFirst();
            assertEquals("Repeat Daily", cursor.getString(cursor.getColumnIndex("Repeat_state")));
        }
        Intent scheduled = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        // A daily repeat is scheduled with an interval of 24 × 3 600 000 = 86 400 000 ms.
        assertEquals(24 * 3600_000L, scheduled.getLongExtra("INTERVAL_TO_MILLIS", 0));

        // The manage screen's delete button removes the alarm from the database and cancels its
        // scheduled alarm.
        finish(manage(list().getChildAt(0)), R.id.alarm_delete_button);
        try (Cursor cursor = new AlarmDatabase(app, DB).getAllAlarms()) {
            assertEquals(0, cursor.getCount());
        }
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void theRepeatScreenShowsTheDaysOfACustomRepeatAndHighlightsTheChosenOption() {
        open();
        ManageAlarmActivity manage = manage(launcher.get().findViewById(R.id.alarm_add_button));
        manage.findViewById(R.id.alarm_repeat_text).performClick();
        Screens.settle();
        // For a new alarm the custom option's message starts highlighted, and choosing Daily moves
        // the highlight to the daily message.
        int highlight = app.getColor(R.color.alarm_label_highlight);
        assertEquals(View.VISIBLE, manage.findViewById(R.id.repeat_options_layout).getVisibility());
        assertEquals(highlight, ((TextView) manage.findViewById(R.id.repeat_custom_message)).getCurrentTextColor());
        manage.findViewById(R.id.repeat_daily_button).performClick();
        assertEquals(highlight, ((TextView) manage.findViewById(R.id.repeat_daily_message)).getCurrentTextColor());
    }

    @Test
    public void theFiredAlarmOpensThePopUpThatRingsUntilDismissed() throws Exception {
        open();
        add(12, 55, "Standup");

        // The alarm is fired by sending its PendingIntent directly, and idling the main looper
        // lets the receiver run and start the pop-up.
        alarms().getNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PopUpAlarmActivity.class.getName(), started.getComponent().getClassName());
        PopUpAlarmActivity popUp = Robolectric.buildActivity(PopUpAlarmActivity.class, started).setup().get();
        // The firing alarm shows Snooze and Dismiss; the missed form in the last test shows only
        // Dismiss.
        assertEquals(Arrays.asList("12:55", "", "Standup", "Snooze", "Dismiss"), Screens.texts(popUp.findViewById(android.R.id.content)));
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        // a "Repeat Today" alarm is scheduled again, on the next of its days
        assertEquals(minutesAt(1, 12, 55), alarms().peekNextScheduledAlarm().triggerAtTime / 60_000L);

        // Dismiss stops the vibration and closes the pop-up.
        popUp.findViewById(R.id.alarm_dismiss_button).performClick();
        assertFalse(vibrator.isVibrating());
        assertTrue(popUp.isFinishing());
    }

    @Test
    public void aClockChangeReschedulesTheEnabledAlarms() {
        open();
        // At 12:00 both 11:00 and 11:30 have passed, so both are due tomorrow, and the second is
        // then switched off.
        add(11, 0, "Gym");
        add(11, 30, "Off");
        list().getChildAt(1).findViewById(R.id.alarm_row_switch).performClick();
        assertEquals(minutesAt(1, 11, 0), alarms().peekNextScheduledAlarm().triggerAtTime / 60_000L);

        // Moving from 12:00 to 10:00 shifts the zone by −2 h, the nearest match, so it is still
        // the same day and 11:00 now lies ahead today.
        setClock(0, 10, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(getMainLooper()).idle();

        // Only the enabled alarm is scheduled again after the time-change broadcast.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(minutesAt(0, 11, 0), alarms().peekNextScheduledAlarm().triggerAtTime / 60_000L);
    }

    @Test
    public void anAlarmMissedOverAClockChangeIsNotifiedAndOpensThePopUpMissed() {
        open();
        add(12, 30, "Call");

        // Moving to 13:00 passes 12:30 in the jump, so the alarm is missed rather than fired.
        setClock(0, 13, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(getMainLooper()).idle();

        assertEquals(0, alarms().getScheduledAlarms().size());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification's content intent opens the pop-up in its missed form.
        Intent missed = shadowOf(posted.get(0).contentIntent).getSavedIntents()[0];
        PopUpAlarmActivity popUp = Robolectric.buildActivity(PopUpAlarmActivity.class, missed).setup().get();
        assertEquals(Arrays.asList("12:30", "", "Call", "Dismiss"), Screens.texts(popUp.findViewById(android.R.id.content)));
        // Pausing and resuming the launcher makes the page reload its list, which shows the missed
        // alarm switched off.
        launcher.pause();
        launcher.resume();
        Screens.settle();
        assertFalse(((SwitchCompat) list().getChildAt(0).findViewById(R.id.alarm_row_switch)).isChecked());
    }
}
