package com.branelor.modules.scalarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branelor.modules.scalarm.ui.PopUpAlarmActivity;

import alarm.util.AlarmHelper;

import java.util.Calendar;

/**
 * Receives a fired alarm, reschedules it if it repeats, and opens the pop-up only while the alarm
 * is still within its window.
 */
public class AlarmReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{

		String label = intent.getStringExtra("LABEL");
		String dataBaseName = intent.getStringExtra("DATA_BASE_NAME");
		// Default -1 when the extra is missing; it is narrowed to int when the alarm is
		// rescheduled.
		long alarmId = intent.getLongExtra("ALARM_MANAGER_ID", -1);
		long intervalToMillis = intent.getLongExtra("INTERVAL_TO_MILLIS", 0);
		long timeToMillis = intent.getLongExtra("TIME_TO_MILLIS", 0);
		int alarmType = intent.getIntExtra("ALARM_TYPE_FLAG", -1);
		int dayOfWeek = intent.getIntExtra("SET_DAY_OF_WEEK", -1);
		Boolean selectedMonToFri = intent.getBooleanExtra("", false);

		Calendar calendarAlarm = Calendar.getInstance();
		Calendar calendarAlarmGiven = Calendar.getInstance();
		calendarAlarmGiven.setTimeInMillis(timeToMillis);
		// the alarm is shown only within 10 minutes (minus 5 seconds) after its scheduled time
		calendarAlarmGiven.add(Calendar.MINUTE, 10);
		calendarAlarmGiven.add(Calendar.SECOND, -5);


		// The current time must fall before the window end, on whichever day that falls.
		// Alarms delivered late are therefore dropped without being shown or rescheduled.
		if (calendarAlarm.getTimeInMillis() < calendarAlarmGiven.getTimeInMillis())
		{
			// A zero interval means a one-shot alarm; a repeating alarm is rescheduled one
			// interval after its scheduled time, not after now.
			if(intervalToMillis != 0)
			{
				//Schedule the next occurrence of a repeating alarm
				if(selectedMonToFri)
				{
					// a Friday or Saturday alarm moves on to Monday
					calendarAlarmGiven.setTimeInMillis(timeToMillis);
					int day = calendarAlarmGiven.get(Calendar.DAY_OF_WEEK);
					int days = day == Calendar.FRIDAY ? 3 : day == Calendar.SATURDAY ? 2 : 1;
					AlarmHelper.setExactAlarm(context, timeToMillis + intervalToMillis * days, intent, (int) alarmId);
				}
				else
				{
					AlarmHelper.setExactAlarm(context, timeToMillis + intervalToMillis, intent,(int) alarmId);
				}
			}
			// Defaults to 1 when the extra is absent.
			int vibrationSoundFlag = intent.getIntExtra("VIBRATION_SOUND_FLAG", 1);
			Intent popupDialogIntentFromAlarmReceiver = new Intent(context, PopUpAlarmActivity.class);
			popupDialogIntentFromAlarmReceiver.putExtra("LABEL", label);
			popupDialogIntentFromAlarmReceiver.putExtra("DATA_BASE_NAME", dataBaseName);
			popupDialogIntentFromAlarmReceiver.putExtra("VIBRATION_SOUND_FLAG", vibrationSoundFlag);
			popupDialogIntentFromAlarmReceiver.putExtra("ALARM_MANAGER_ID", alarmId);
			popupDialogIntentFromAlarmReceiver.putExtra("ALARM_TYPE_FLAG", alarmType);
			popupDialogIntentFromAlarmReceiver.putExtra("SET_DAY_OF_WEEK", dayOfWeek);
			// NEW_TASK is required to start an activity from a receiver context; the pop-up stays
			// out of recents and off the back stack.
			popupDialogIntentFromAlarmReceiver.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
														| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
														| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(popupDialogIntentFromAlarmReceiver);
		}
	}
}
