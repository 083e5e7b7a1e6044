/*
 * The form's state is held in the views plus repeatData and days. fill() copies that state into a
 * ManageAlarmData, and both the next-alarm preview and save() use it, so the preview matches what
 * gets saved. A change to the time or to the repeat days refreshes the preview. On save, a new
 * alarm is inserted first to get its id, then scheduled, and the scheduled time is written back
 * with updateAlarm. The list learns of the change only through the result intent.
 */
package com.branelor.modules.scalarm.ui;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.model.RepeatCustomData;

import alarm.list.RepeatOptionsFragment;
import alarm.util.AlarmHelper;
import alarm.util.TintHelper;
import app.BaseActivity;
import database.AlarmDatabase;
import listener.RepeatListener;
import res.ColorIds;
import res.LayoutIds;
import res.ViewIds;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Adds an alarm (request code 1) or edits one (2) of a page's database: its time, label, repeat
 * days (RepeatOptionsFragment), vibration and whether it is deleted after it rings. Saving stores
 * and schedules it and returns it to the list (result 1); deleting returns the alarm to the list,
 * which cancels and deletes it (RESULT_OK).
 */
public class ManageAlarmActivity extends BaseActivity implements RepeatListener {
    private static final String TAG = "ManageAlarmActivity";
    /**
     * Monday comes first, in the same order as the getters read in onRepeatChanged, so index i in
     * both arrays is the same day.
     */
    private static final int[] WEEK = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    private AlarmDatabase database;
    private String databaseName;
    private ManageAlarmData alarm;
    /**
     * This is -1 when the caller passed no ITEM_POSITION, and it goes back in the result
     * unchanged.
     */
    private int position;
    private RepeatCustomData repeatData = new RepeatCustomData();
    /**
     * The mode is sent to RepeatOptionsFragment and read back from its report, so the fragment
     * reopens in the mode the user left it in.
     */
    private boolean defaultRepeatMode = true;
    /**
     * Day names separated by single spaces, as AlarmHelper.getDayName gives them; save() turns
     * them back into days with AlarmHelper.getRepeatDays.
     */
    private String days;
    private TimePicker timePicker;
    private EditText labelEdit;
    private SwitchCompat vibrateSwitch, deleteAfterSwitch;
    private TextView repeatText, nextAlarmText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.manage_alarm);
        databaseName = getIntent().getStringExtra("DATA_BASE_NAME");
        database = new AlarmDatabase(this, databaseName);
        position = getIntent().getIntExtra("ITEM_POSITION", -1);
        // Null means a new alarm is being added, and that choice decides how the form is filled,
        // what save() does and whether the delete button is shown.
        alarm = getIntent().getParcelableExtra("MANAGE_ALARM_DATA");

        timePicker = findViewById(ViewIds.time_picker);
        labelEdit = findViewById(ViewIds.label_edit);
        vibrateSwitch = findViewById(ViewIds.vibrate_switch);
        deleteAfterSwitch = findViewById(ViewIds.delete_after_switch);
        repeatText = findViewById(ViewIds.repeat_text);
        nextAlarmText = findViewById(ViewIds.next_alarm_text);
        View deleteButton = findViewById(ViewIds.delete_alarm_button);
        TintHelper.tintEditText(getResources().getColor(ColorIds.accent), labelEdit, false, TAG);
        TintHelper.tintSwitch(vibrateSwitch, false, TAG);
        TintHelper.tintSwitch(deleteAfterSwitch, false, TAG);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));

        if (alarm != null) {
            timePicker.setCurrentHour(alarm.getHour());
            timePicker.setCurrentMinute(alarm.getMinute());
            labelEdit.setText(alarm.getLabel());
            // These flags are Boolean objects, and a null reads as unchecked instead of failing on
            // unboxing.
            vibrateSwitch.setChecked(Boolean.TRUE.equals(alarm.getVibrateEnabled()));
            deleteAfterSwitch.setChecked(Boolean.TRUE.equals(alarm.getDeleteAfter()));
            repeatData.setName(alarm.getRepeatState());
            days = alarm.getDays();
        } else {
            // a new alarm rings once, today (or tomorrow once the time has passed)
            repeatData.setName("Repeat Today");
            days = AlarmHelper.getDayName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
            deleteButton.setVisibility(View.GONE);
        }
        repeatText.setText(repeatData.getName());
        repeatText.setOnClickListener(view -> showRepeatOptions());
        timePicker.setOnTimeChangedListener((picker, hour, minute) -> updateNextAlarmText());
        findViewById(ViewIds.save_alarm_button).setOnClickListener(view -> save());
        deleteButton.setOnClickListener(view -> delete());
        updateNextAlarmText();
    }

    private void showRepeatOptions() {
        Bundle arguments = new Bundle();
        arguments.putParcelable("REPEAT_CUSTOM_DATA", repeatData);
        arguments.putBoolean("DEFAULT_REPEAT_MODE", defaultRepeatMode);
        RepeatOptionsFragment fragment = new RepeatOptionsFragment();
        fragment.setArguments(arguments);
        // The fragment is put on the back stack, so Back closes the options and returns to the
        // form; the fragment reports its choice through onRepeatChanged.
        getSupportFragmentManager().beginTransaction().replace(ViewIds.repeat_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onRepeatChanged(RepeatCustomData data, Boolean useDefaultRepeat, Boolean repeatMode, boolean saved) {
        if (data == null) {
            return;
        }
        repeatData = data;
        // A null repeatMode counts as false.
        defaultRepeatMode = Boolean.TRUE.equals(repeatMode);
        Boolean[] checked = {data.getMonday(), data.getTuesday(), data.getWednesday(), data.getThursday(),
                data.getFriday(), data.getSaturday(), data.getSunday()};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < WEEK.length; i++) {
            if (Boolean.TRUE.equals(checked[i])) {
                text.append(text.length() > 0 ? " " : "").append(AlarmHelper.getDayName(WEEK[i]));
            }
        }
        days = text.toString();
        repeatText.setText(data.getName());
        updateNextAlarmText();
    }

    // the alarm as the form shows it (TimePicker's getHour and getMinute came with Android 6, the app starts at 5)
    private ManageAlarmData fill(ManageAlarmData data) {
        data.setHour(timePicker.getCurrentHour());
        data.setMinute(timePicker.getCurrentMinute());
        data.setLabel(labelEdit.getText().toString());
        data.setDays(days);
        data.setRepeatState(repeatData.getName());
        data.setVibrateEnabled(vibrateSwitch.isChecked());
        data.setDeleteAfter(deleteAfterSwitch.isChecked());
        return data;
    }

    private void updateNextAlarmText() {
        // The preview fills a new object, so the alarm being edited stays unchanged until it is
        // saved.
        nextAlarmText.setText(AlarmHelper.getNextAlarmText(fill(new ManageAlarmData()), this));
    }

    private void save() {
        boolean adding = alarm == null;
        // When editing, the alarm passed in is filled, which keeps its id, its ringtone and any
        // fields the form does not show.
        ManageAlarmData data = fill(adding ? new ManageAlarmData() : alarm);
        data.setEnabled(true);
        if (data.getRingtoneUri() == null) {
            data.setRingtoneUri(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        }
        // days must name at least one day, because get(0) gives the first day that both firstDay
        // and scheduling use.
        List<Integer> repeatDays = AlarmHelper.getRepeatDays(days);
        data.setFirstDay(repeatDays.get(0));
        if (adding) {
            // A new alarm is stored before it is scheduled, because scheduling needs the database
            // id it gets here.
            data.setTimeMillis(System.currentTimeMillis());
            data.setId(database.addAlarm(data));
        }
        int type = AlarmHelper.getAlarmType(data.getRepeatState(), repeatDays.size(), data.getDeleteAfter());
        // The vibration argument is 2 when vibration is on and 1 when it is off; the returned
        // millis is the instant the alarm will ring.
        long millis = AlarmHelper.scheduleAlarm(this, type, data.getHour(), data.getMinute(), data.getId(),
                repeatDays.get(0), -1, data.getLabel(), data.getVibrateEnabled() ? 2 : 1, databaseName);
        // stored as its wall-clock date and time read in UTC, as AlarmHelper.rescheduleAlarms reads it
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(millis);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the seconds and milliseconds first. For example, an alarm ringing at
        // 07:30 local time in UTC+2 is stored as 07:30 UTC on the same date, which is two hours
        // after the real instant.
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
                local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), 0);
        data.setAlarmTimeMillis(utc.getTimeInMillis());
        // This runs for both new and edited alarms, so the stored time and the enabled flag match
        // the schedule.
        database.updateAlarm(data);

        Intent result = new Intent();
        result.putExtra("MANAGE_ALARM_DATA", data);
        // The list uses this flag to tell an edit from an add, and uses the position to find the
        // row.
        result.putExtra("MODIFY_THIS_ALARM", !adding);
        result.putExtra("MODIFY_ITEM_POSITION", position);
        // The result code is 1, not RESULT_OK (-1), which delete() sends, so the list can tell a
        // save from a delete.
        setResult(1, result);
        finish();
    }

    /**
     * The delete button is hidden for new alarms, so alarm is set here. This activity cancels
     * nothing; the list cancels the alarm and deletes it using the id.
     */
    private void delete() {
        Intent result = new Intent();
        result.putExtra("DELETE_THIS_ALARM", true);
        result.putExtra("DELETE_ITEM_POSITION", position);
        result.putExtra("ALARM_DB_ID", alarm.getId());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        // This closes the database opened in onCreate when the activity goes away.
        database.close();
        super.onDestroy();
    }
}
