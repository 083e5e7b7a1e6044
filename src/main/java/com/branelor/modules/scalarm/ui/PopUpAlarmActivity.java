/*
 * Shows a full-screen alarm screen that turns the screen on and appears over the lock screen, in
 * one of two modes chosen by the "ALARM_IS_MISSED" extra. In missed mode it shows the time and
 * label of an alarm model parcelled in the intent, with a button that acts as Back. In ringing
 * mode it loads the alarm row by id from a database named in the intent, closes if no row comes
 * back, shows the time and label, plays the ringtone and/or vibrates, and for some alarm types
 * moves the alarm on to its next day. Playback stops when dismiss is tapped, when a one-minute
 * timer clicks dismiss itself, or when the window loses focus. onNewIntent redraws only the missed
 * mode.
 */
package com.branelor.modules.scalarm.ui;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.branelor.modules.scalarm.model.ManageAlarmData;

import app.AppGateway;
import app.BaseActivity;

import database.AlarmDatabase;

import alarm.util.AlarmHelper;

import res.LayoutIds;
import res.ViewIds;

import java.util.List;

public class PopUpAlarmActivity extends BaseActivity {

    private static final String TAG = "PopUpAlarmActivity";

    /**
     * Opened only in ringing mode and closed in onDestroy; null in missed mode.
     */
    private AlarmDatabase dbHelper;
    private ManageAlarmData alarmData;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private PowerManager.WakeLock wakeLock;
    private String dataBaseName;
    /**
     * 0 means vibrate only, 1 sound only, 2 both; any other value starts neither.
     */
    private int vibrationSoundFlag;
    private int alarmType;
    private int dayOfWeek;
    private long alarmManagerId;
    private AppCompatImageButton dismissButton;
    private AppCompatImageButton snoozeButton;
    private boolean alarmIsMissed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppGateway.getInstance().handleEvent(this);
        super.onCreate(savedInstanceState);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            // Released in onPause when held; stays null if the power service is unavailable.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
        }

        // The mask equals the flags, so these four bits are set and no other window flags change.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(LayoutIds.pop_up_alarm);

        final RelativeLayout popUpLayout = findViewById(ViewIds.pop_up_layout);
        final RelativeLayout missedAlarmLayout = findViewById(ViewIds.missed_alarm_layout);

        TextView textViewTime = findViewById(ViewIds.time_text);
        TextView textViewAMPM = findViewById(ViewIds.am_pm_text);
        TextView textViewTagName = findViewById(ViewIds.tag_name_text);
        textViewTagName.setMovementMethod(new ScrollingMovementMethod());
        dismissButton = findViewById(ViewIds.dismiss_button);
        snoozeButton = findViewById(ViewIds.snooze_button);

        // The same extra keys are read again in onNewIntent, so any rename must be made in both
        // places.
        this.alarmIsMissed = getIntent().getBooleanExtra("ALARM_IS_MISSED", false);
        if (this.alarmIsMissed) {
            popUpLayout.setVisibility(View.GONE);
            missedAlarmLayout.setVisibility(View.VISIBLE);
            // This local shadows the field, which keeps pointing at the ringing screen's dismiss
            // button used by the timer.
            AppCompatImageButton dismissButton = findViewById(ViewIds.missed_alarm_dismiss_button);

            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopUpAlarmActivity.this.onBackPressed();
                }
            });
            // In missed mode the alarm comes from the intent, not the database, so dbHelper stays
            // null here.
            this.alarmData = getIntent().getParcelableExtra("MANAGE_ALARM_DATA");

            // The hour and minute are read from getHour and getMinute: the model
            // stores the alarm's time in these two fields.
            final int hour = alarmData.getHour();
            final int min = alarmData.getMinute();
            final String alarmTagName = alarmData.getLabel();
            final boolean use24Hour = DateFormat.is24HourFormat(this);

            final String formattedTime = AlarmHelper.formatTime(use24Hour, hour, min, false);

            if (use24Hour) {
                textViewAMPM.setVisibility(View.GONE);
            } else {
                // Only the 12-hour clock shows a separate AM/PM text, taken from the model rather
                // than from formattedTime.
                textViewAMPM.setText(AlarmHelper.getAmPm(alarmData));
            }
            textViewTagName.setText(alarmTagName);
            textViewTime.setText(formattedTime);

        } else {
            popUpLayout.setVisibility(View.VISIBLE);
            missedAlarmLayout.setVisibility(View.GONE);

            this.dataBaseName = getIntent().getStringExtra("DATA_BASE_NAME");
            // Defaults matter: with no flag extra the alarm vibrates only, and a missing id of -1
            // makes the query below find nothing.
            this.vibrationSoundFlag = getIntent().getIntExtra("VIBRATION_SOUND_FLAG", 0);
            this.alarmType = getIntent().getIntExtra("ALARM_TYPE_FLAG", -1);
            this.dayOfWeek = getIntent().getIntExtra("SET_DAY_OF_WEEK", -1);
            this.alarmManagerId = getIntent().getLongExtra("ALARM_MANAGER_ID", -1);

            this.dbHelper = new AlarmDatabase(PopUpAlarmActivity.this, dataBaseName);
            final Cursor cursor = dbHelper.queryAlarm(alarmManagerId);
            // When the query returns no rows (the alarm was deleted), alarmData stays null and the
            // screen closes below without ringing.
            if (cursor.getCount() > 0) {
                // The cursor is closed on both paths; the isClosed checks keep it from being
                // closed twice.
                this.alarmData = readAlarmData(cursor);
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                if (alarmData == null) {
                    Log.e(TAG, "mManageAlarmData is null!");
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (alarmData == null) {
                finish();
                return;
            }

            final int hour = alarmData.getHour();
            final int min = alarmData.getMinute();
            final String alarmTagName = alarmData.getLabel();
            final boolean use24Hour = DateFormat.is24HourFormat(this);

            final String formattedTime = AlarmHelper.formatTime(use24Hour, hour, min, false);

            if (use24Hour) {
                textViewAMPM.setVisibility(View.GONE);
            } else {
                textViewAMPM.setText(AlarmHelper.getAmPm(alarmData));
            }
            textViewTagName.setText(alarmTagName);
            textViewTime.setText(formattedTime);

            // Sound starts before the next occurrence is scheduled, so a scheduling step that
            // changes the database does not delay the ringing.
            startSoundAndVibration(vibrationSoundFlag);

            // these alarm types schedule their next occurrence
            if (alarmType == 0 || alarmType == 4 || alarmType == 5) {
                scheduleNextAlarm();
            }
        }
    }

    /**
     * Reads the alarm through AlarmHelper; the result may be null, which onCreate logs and then
     * treats as a missing alarm.
     */
    private ManageAlarmData readAlarmData(Cursor cursor) {
        return AlarmHelper.readAlarm(cursor);
    }

    /**
     * The next day is taken from the list that follows the current dayOfWeek. If there is one day,
     * the alarm is either removed or switched off, depending on its delete-after setting.
     * If the list is empty, nothing happens.
     */
    private void scheduleNextAlarm() {
        List<Integer> weekDays = AlarmHelper.getRepeatDays(alarmData.getDays());
        // indexOf gives -1 when dayOfWeek is not in the list (its default is -1), so (i + 1) %
        // size becomes 0 and the first listed day is chosen: with [2,4], day -1 gives 2.
        int i = weekDays.indexOf(dayOfWeek);
        if (weekDays.size() > 1) {
            // This shadows the field. With weekdays [2,4], a current day of 2 gives 4; the last
            // entry wraps to the first.
            int dayOfWeek = weekDays.get((i + 1) % weekDays.size());
            // The current sound and vibration flag is passed on, so the next alarm keeps this
            // setting.
            AlarmHelper.scheduleAlarm(this, this.alarmType, alarmData.getHour(), alarmData.getMinute(),
                    alarmManagerId, dayOfWeek, -1, alarmData.getLabel(), vibrationSoundFlag,
                    dataBaseName);
        } else if (weekDays.size() == 1) {
            // A single listed day means the alarm does not repeat, so once it has rung it is
            // deleted or switched off instead of rescheduled.
            if (alarmData.getDeleteAfter()) {
                dbHelper.removeAlarm(alarmManagerId);
            } else {
                alarmData.setEnabled(false);
                dbHelper.updateAlarm(alarmData);
            }
        }
    }

    private void startSoundAndVibration(int vibrationSoundFlag) {
        if (vibrationSoundFlag == 1 || vibrationSoundFlag == 2) {
            try {
                // MediaPlayer.create returns null when the stored URI cannot be played; the
                // fallback then uses the system default alarm sound and saves it to the row, so
                // later rings skip the failed URI.
                this.mediaPlayer = MediaPlayer.create(this, alarmData.getRingtoneUri());
                if (this.mediaPlayer == null) {
                    Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
                    this.mediaPlayer = MediaPlayer.create(this, defaultUri);
                    alarmData.setRingtoneUri(defaultUri);
                    dbHelper.updateAlarm(alarmData);
                }
                this.mediaPlayer.setLooping(true);
                this.mediaPlayer.start();
                // The auto-dismiss timer runs only when sound has started; a vibrate-only alarm
                // keeps vibrating until dismissed or until the window loses focus. Any exception
                // above ends the sound part without a timer, but vibration still runs.
                startTimer();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (vibrationSoundFlag == 0 || vibrationSoundFlag == 2) {
            this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // With repeat index 0 the pattern loops: wait 100 ms, vibrate 10 ms, pause 100 ms,
            // vibrate 600 ms, then start again.
            long[] pattern = {100, 10, 100, 600};
            if (vibrator != null) {
                vibrator.vibrate(pattern, 0);
            }
        }

        // The listener captures this method's flag, so it stops exactly what was started;
        // releasing and nulling the player keeps onWindowFocusChanged from stopping it a second
        // time.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vibrationSoundFlag == 1 || vibrationSoundFlag == 2) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
                if (vibrationSoundFlag == 0 || vibrationSoundFlag == 2) {
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                }
                cancelTimer();
                finish();
            }
        });

    }

    /**
     * Set only by startTimer; stays null for alarms that never started sound.
     */
    private CountDownTimer timer = null;

    /**
     * Does nothing when no timer was started.
     */
    void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    // Dismisses the alarm automatically after one minute.
    void startTimer() {
        // 60 * 1000 gives 60000 ms with a tick each 1000 ms; ticks are ignored, and onFinish runs
        // the same stop-and-finish path as a tap on dismiss.
        timer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if (dismissButton != null)
                    dismissButton.callOnClick();

            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onFinish from clicking the button of a destroyed screen.
        cancelTimer();
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only missed-mode intents change the screen; a ringing intent arriving here leaves the
        // current alarm and its sound as they are.
        super.onNewIntent(intent);

        final RelativeLayout popUpLayout = findViewById(ViewIds.pop_up_layout);
        final RelativeLayout missedAlarmLayout = findViewById(ViewIds.missed_alarm_layout);

        TextView textViewTime = findViewById(ViewIds.time_text);
        TextView textViewAMPM = findViewById(ViewIds.am_pm_text);
        TextView textViewTagName = findViewById(ViewIds.tag_name_text);

        this.alarmIsMissed = intent.getBooleanExtra("ALARM_IS_MISSED", false);
        if (this.alarmIsMissed) {
            popUpLayout.setVisibility(View.GONE);
            missedAlarmLayout.setVisibility(View.VISIBLE);
            AppCompatImageButton dismissButton = findViewById(ViewIds.missed_alarm_dismiss_button);
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopUpAlarmActivity.this.onBackPressed();
                }
            });
            this.alarmData = intent.getParcelableExtra("MANAGE_ALARM_DATA");

            final int hour = alarmData.getHour();
            final int min = alarmData.getMinute();
            final String alarmTagName = alarmData.getLabel();
            final boolean use24Hour = DateFormat.is24HourFormat(this);

            final String formattedTime = AlarmHelper.formatTime(use24Hour, hour, min, false);

            if (use24Hour) {
                textViewAMPM.setVisibility(View.GONE);
            } else {
                textViewAMPM.setText(AlarmHelper.getAmPm(alarmData));
            }
            textViewTagName.setText(alarmTagName);
            textViewTime.setText(formattedTime);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus stops sound and vibration but neither finishes the screen nor cancels the
        // timer, which still clicks dismiss when the minute runs out.
        if (!hasFocus) {
            if (vibrationSoundFlag == 1 || vibrationSoundFlag == 2) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            if (vibrationSoundFlag == 0 || vibrationSoundFlag == 2) {
                if (vibrator != null) {
                    vibrator.cancel();
                }
            }
        }
    }
}
