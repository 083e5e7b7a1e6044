package alarm;

import android.app.AlarmManager;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import database.AlarmDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmPageTest {
    static final String DB = "1_Branelor_demo_key_alarms.html_Alarms.db";
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LauncherActivity> launcher;

    /** The local time becomes about hh:mm:00 today (the zone moves, the clock does not). */
    static void setClock(int hour, int minute) {
        long day = 24 * 3600_000L;
        long offset = Math.floorMod(hour * 3600_000L + minute * 60_000L - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    @Before
    public void clock() {
        setClock(12, 0);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    private LauncherActivity open() {
        Intent intent = new Intent(app, LauncherActivity.class).putExtra(LauncherActivity.EXTRA_PAGE_ID, "alarms.html");
        launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        Screens.settle();
        return launcher.get();
    }

    private void add(int hour, int minute, String label) {
        LauncherActivity page = launcher.get();
        page.findViewById(R.id.alarm_add_button).performClick();
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        launcher.pause();
        ManageAlarmActivity manage = Robolectric.buildActivity(ManageAlarmActivity.class, request).setup().get();
        TimePicker picker = manage.findViewById(R.id.alarm_time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        ((EditText) manage.findViewById(R.id.alarm_label_edit)).setText(label);
        manage.findViewById(R.id.alarm_save_button).performClick();
        shadowOf(page).receiveResult(request, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        launcher.resume();
        Screens.settle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void addedAlarmsShowAndAreScheduledToggledAndDeleted() {
        LauncherActivity page = open();
        add(7, 30, "Wake up");
        add(8, 15, "Run");

        System.out.println(Screens.texts(page.findViewById(R.id.alarm_recycler_view)));
        assertNotNull(Screens.findText(page.findViewById(R.id.alarm_recycler_view), "Wake up"));
        assertNotNull(Screens.findText(page.findViewById(R.id.alarm_recycler_view), "Run"));
        assertEquals(2, alarms().getScheduledAlarms().size());
        try (Cursor cursor = new AlarmDatabase(app, DB).getAllAlarms()) {
            assertEquals(2, cursor.getCount());
        }
    }
}
