/*
 * Turns alarm rows from a database cursor into ManageAlarmData models, works out the next trigger
 * time and a readable "time remaining" text, and registers or cancels exact AlarmManager
 * broadcasts aimed at AlarmReceiver. rescheduleAlarms ties these together: for each database named
 * in a preferences list it reads every alarm, skips or cancels enabled ones, turns missed one-shot
 * alarms into a notification, then deletes or disables them, and re-arms the rest through
 * scheduleAlarm. Weekdays are handled throughout as Calendar constants (SUNDAY = 1 through
 * SATURDAY = 7). The alarm id cast to int is the PendingIntent request code in both cancelAlarm
 * and scheduleAlarm, which is what lets one find the other's registration.
 */
package alarm.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;

import resources.NotificationTextIds;

import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.receiver.AlarmReceiver;
import com.branelor.util.PendingIntentUtils;

import database.AlarmDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static methods; being abstract, it is never instantiated and works as a namespace.
 */
public abstract class AlarmHelper
{
	// creates the alarm data model and passes data from database to the model.
	public static ManageAlarmData readAlarm(Cursor cursor)
	{
		// A null cursor gives null rather than an empty model. A non-null cursor must already sit
		// on a row, because no move is made before reading.
		if (cursor == null)
		{
			return null;
		}

		ManageAlarmData alarm = new ManageAlarmData();
		try
		{
			long id = cursor.getLong(cursor.getColumnIndex(""));
			long timeMillis = cursor.getLong(cursor.getColumnIndex("Create_Date"));
			// Flags are stored as integers, and only exactly 1 counts as true; 0 or any other
			// value reads as false.
			boolean enabled = cursor.getInt(cursor.getColumnIndex("Enabled")) == 1;
			int hour = cursor.getInt(cursor.getColumnIndex("Hour"));
			int minute = cursor.getInt(cursor.getColumnIndex("Minutes"));
			String label = cursor.getString(cursor.getColumnIndex("Label"));
			String days = cursor.getString(cursor.getColumnIndex("Days"));
			// This stored trigger time is what rescheduleAlarms later compares against the clock,
			// reading it on UTC calendars.
			long alarmTimeMillis = cursor.getLong(cursor.getColumnIndex("Time_in_milliseconds"));
			int firstDay = cursor.getInt(cursor.getColumnIndex("First_day"));
			String ringtoneUriString = cursor.getString(cursor.getColumnIndex("Ringtone"));
			boolean vibrateEnabled = cursor.getInt(cursor.getColumnIndex("Vibrate_alarm_sounds")) == 1;
			boolean deleteAfter = cursor.getInt(cursor.getColumnIndex("Delete_after")) == 1;
			String repeatState = cursor.getString(cursor.getColumnIndex("Repeat_state"));
			alarm.setId(id);
			alarm.setTimeMillis(timeMillis);
			alarm.setEnabled(enabled);
			alarm.setHour(hour);
			alarm.setMinute(minute);
			alarm.setRepeatState(repeatState);
			alarm.setDays(days);
			alarm.setAlarmTimeMillis(alarmTimeMillis);
			alarm.setFirstDay(firstDay);
			alarm.setLabel(label);
			// Uri.parse needs a non-null string, so the Ringtone column is expected to hold a
			// value.
			Uri ringtoneUri = Uri.parse(ringtoneUriString);
			alarm.setRingtoneUri(ringtoneUri);
			alarm.setVibrateEnabled(vibrateEnabled);
			alarm.setDeleteAfter(deleteAfter);
			// Every freshly read alarm starts inactive, whatever its enabled flag says.
			alarm.setActive(false);
		}
		finally
		{
			// The cursor is consumed here whether reading succeeds or throws, so callers must not
			// read from it again.
			if (!cursor.isClosed())
			{
				cursor.close();
			}
		}
		return alarm;
	}

	// reads all alarms from the cursor into a list
	public static ArrayList readAlarms(Cursor cursor)
	{
		// A null cursor gives an empty list rather than null, so callers can iterate without a
		// check.
		if (cursor == null)
		{
			return new ArrayList();
		}

		// Sized from the row count up front, so the list never has to grow while rows are added.
		List<ManageAlarmData> outputAlarms = new ArrayList(cursor.getCount());
		try
		{
			// moveToFirst is false for an empty result, which leaves the list empty.
			if (cursor.moveToFirst())
			{
				do
				{
					long id = cursor.getLong(cursor.getColumnIndex(""));
					long timeMillis = cursor.getLong(cursor.getColumnIndex("Create_Date"));
					boolean enabled = cursor.getInt(cursor.getColumnIndex("Enabled")) == 1;
					long alarmTimeMillis = cursor.getLong(cursor.getColumnIndex("Time_in_milliseconds"));
					int firstDay = cursor.getInt(cursor.getColumnIndex("First_day"));
					int hour = cursor.getInt(cursor.getColumnIndex("Hour"));
					int minute = cursor.getInt(cursor.getColumnIndex("Minutes"));
					String label = cursor.getString(cursor.getColumnIndex("Label"));
					String days = cursor.getString(cursor.getColumnIndex("Days"));
					String ringtoneUriString = cursor.getString(cursor.getColumnIndex("Ringtone"));
					boolean vibrateEnabled = cursor.getInt(cursor.getColumnIndex("Vibrate_alarm_sounds")) == 1;
					boolean deleteAfter = cursor.getInt(cursor.getColumnIndex("Delete_after")) == 1;
					String repeatState = cursor.getString(cursor.getColumnIndex("Repeat_state"));
					ManageAlarmData alarm = new ManageAlarmData();
					alarm.setId(id);
					alarm.setTimeMillis(timeMillis);
					alarm.setEnabled(enabled);
					alarm.setHour(hour);
					alarm.setMinute(minute);
					alarm.setRepeatState(repeatState);
					alarm.setDays(days);
					alarm.setLabel(label);
					Uri ringtoneUri = Uri.parse(ringtoneUriString);
					alarm.setRingtoneUri(ringtoneUri);
					alarm.setVibrateEnabled(vibrateEnabled);
					alarm.setDeleteAfter(deleteAfter);
					alarm.setFirstDay(firstDay);
					alarm.setAlarmTimeMillis(alarmTimeMillis);
					outputAlarms.add(alarm);
					// Set after the add, and it still takes effect because the list holds the same
					// object.
					alarm.setActive(false);
				}
				while (cursor.moveToNext());
			}
		}
		finally
		{
			if (!cursor.isClosed())
			{
				cursor.close();
			}
		}
		// The cast holds because the list was created as an ArrayList.
		return (ArrayList) outputAlarms;
	}

	/**
	 * Rebuilds an intent to the same receiver with the same request code, so the lookup matches
	 * what scheduleAlarm registered; extras play no part in PendingIntent matching. Always returns
	 * true, even when no AlarmManager is available.
	 */
	public static boolean cancelAlarm(Context context, int id)
	{
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("ALARM_MANAGER_ID", id);
		PendingIntent sender = PendingIntentUtils.INSTANCE.getMutableBroadcastPendingIntent(context, id, intent);
		AlarmManager am = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		if (am!=null) {
			am.cancel(sender);
			// Cancelling the PendingIntent as well removes it from the system, so a no-create
			// lookup for this id finds nothing until it is created again.
			sender.cancel();
		}
		return true;
	}

	/**
	 * Chooses the suffix by whether the 24-hour value is 12 or later.
	 */
	private static String getAmPmSuffix ( int hour){
		if (hour >= 12) {
			return "";
		}
		return "";
	}

	public static String getAmPm(ManageAlarmData alarm){
		if (alarm.getHour() >= 12){
			return "";
		}
		if (alarm.getHour() < 12){
			return "";
		}
		return "Error";
	}

	/**
	 * Compares only the hour and minute, never the date. The stored time is read on a UTC calendar
	 * because rescheduleAlarms builds it on one, so UTC gives back the hour and minute set there.
	 * The current time is read locally. Example: now 07:30 and stored 07:45 gives true; stored
	 * 07:30 gives false, because an equal minute does not count as later.
	 */
	private static boolean isTimeLaterToday (long timeInMilliseconds){
		Calendar today = Calendar.getInstance();
		int hour = today.get(Calendar.HOUR_OF_DAY);
		int minute = today.get(Calendar.MINUTE);

		Calendar cal= Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(timeInMilliseconds);
		int alarmHour = cal.get(Calendar.HOUR_OF_DAY);
		int alarmMinute = cal.get(Calendar.MINUTE);

		return (hour < alarmHour) || (hour == alarmHour && minute < alarmMinute);
	}

	/**
	 * Moves a day of the month forward to the next occurrence of the target weekday, and the same
	 * weekday leaves it unchanged. Example: the 10th is a Wednesday (4); Friday (6) gives 10 + 2 =
	 * 12, and Monday (2) gives 10 + (7 - 2) = 15. The result can pass the month's end, such as 33,
	 * and callers rely on Calendar to roll it into the next month.
	 */
	public static int addDaysToWeekday(int dayOfMonth, int phoneWeekDay, int weekday){
		int day = dayOfMonth;
		if (weekday > phoneWeekDay){
			day = day + (weekday - phoneWeekDay);
		}
		if (weekday < phoneWeekDay){
			day = day + (7 - (phoneWeekDay - weekday));
		}
		return day;
	}

	/**
	 * Sorts each matched weekday against today. A day equal to today sets repeatToday, a day
	 * numbered after today goes into earlierDays, and a day numbered before today goes into
	 * laterDays. The result is today first when matched, then earlierDays, then laterDays. Example
	 * with today Wednesday (4) and matched days Monday, Wednesday, Friday and Sunday: repeatToday
	 * is set, earlierDays is [6] and laterDays is [1, 2], so the result is [4, 6, 1, 2]. Matching
	 * ignores case, because both sides are lowercased.
	 */
	public static ArrayList getRepeatDays (String repeatText) {

		ArrayList<Integer> dayList = new ArrayList<Integer>();
		ArrayList<Integer> earlierDays = new ArrayList<Integer>();
		ArrayList<Integer> laterDays = new ArrayList<Integer>();

		Boolean repeatToday = false;
		Calendar cal = Calendar.getInstance();
		int today = cal.get(Calendar.DAY_OF_WEEK);

		if (repeatText.toLowerCase().contains("".toLowerCase())){
			if (Calendar.MONDAY < today){
				laterDays.add(Calendar.MONDAY);
			} else if (Calendar.MONDAY == today){
				repeatToday = true;
			} else {
				earlierDays.add(Calendar.MONDAY);
			}
		}
		if (repeatText.toLowerCase().contains("".toLowerCase())){
			if (Calendar.TUESDAY < today){
				laterDays.add(Calendar.TUESDAY);
			} else if (Calendar.TUESDAY == today){
				repeatToday = true;
			} else {
				earlierDays.add(Calendar.TUESDAY);
			}
		}
		if (repeatText.toLowerCase().contains("".toLowerCase())){
			if (Calendar.WEDNESDAY < today){
				laterDays.add(Calendar.WEDNESDAY);
			} else if (Calendar.WEDNESDAY == today){
				repeatToday = true;
			} else {
				earlierDays.add(Calendar.WEDNESDAY);
			}
		}
		if (repeatText.toLowerCase().contains("".toLowerCase())){
			if (Calendar.THURSDAY < today){
				laterDays.add(Calendar.THURSDAY);
			} else if (Calendar.THURSDAY == today){
				repeatToday = true;
			} else {
				earlierDays.add(Calendar.THURSDAY);
			}
		}
		if (repeatText.toLowerCase().contains("".toLowerCase())){
			if (Calendar.FRIDAY < today){
				laterDays.add(Calendar.FRIDAY);
			} else if (Calendar.FRIDAY == today){
				repeatToday = true;
			} else {
				earlierDays.add(Calendar.FRIDAY);
			}
		}
		if (repeatText.toLowerCase().contains("".toLowerCase())){
			if (Calendar.SATURDAY < today){
				laterDays.add(Calendar.SATURDAY);
			} else if (Calendar.SATURDAY == today){
				repeatToday = true;
			} else {
				earlierDays.add(Calendar.SATURDAY);
			}
		}
		if (repeatText.toLowerCase().contains("".toLowerCase())){
			if (Calendar.SUNDAY < today){
				// Sunday is checked last but has the lowest number, 1, so inserting it at the
				// front keeps laterDays in ascending order.
				laterDays.add(0, Calendar.SUNDAY); // next week's first day
			} else if (Calendar.SUNDAY == today){
				repeatToday = true;
			} else {
				earlierDays.add(Calendar.SUNDAY);
			}
		}
		// This order puts the nearest occurrence first, so callers read index 0 as the next day
		// and index 1 as the one after.
		if (repeatToday){
			dayList.add(today);
		}
		if (earlierDays.size() > 0){
			dayList.addAll(earlierDays);
		}
		if (laterDays.size() > 0){
			dayList.addAll(laterDays);
		}
		return dayList;
	}

	/**
	 * Builds the target moment as today's date moved forward to the given weekday at the given
	 * hour and minute, keeping the current seconds. If the weekday is today and the time has
	 * passed, the moment lies in the past, and formatTimeRemaining then counts it as a week later.
	 */
	public static String formatNextAlarm (Context context, int weekday, int hour, int minutes){

		Calendar cal = Calendar.getInstance();
		int date = cal.get(Calendar.DAY_OF_MONTH);
		int phoneWeekday = cal.get(Calendar.DAY_OF_WEEK);
		date = AlarmHelper.addDaysToWeekday(date, phoneWeekday, weekday);
		// A date past the month's end, such as 33, rolls into the next month through Calendar's
		// lenient handling.
		cal.set(Calendar.DAY_OF_MONTH, date);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minutes); 
		long milliseconds = cal.getTimeInMillis();
		return formatTimeRemaining(context, milliseconds);
	}

	/**
	 * Picks which getRepeatDays entry to describe. Returns null when days is null or when no
	 * branch matches. With a single day, a "Repeat Today" alarm whose time has passed moves to
	 * tomorrow's weekday; otherwise the first entry is used. With several days, an alarm time
	 * still ahead today takes the first entry. Once the time has passed, the first entry is kept
	 * unless it is today, in which case the second is used.
	 */
	public static String getNextAlarmText(ManageAlarmData alarm, Context context)
	{
		int hour = alarm.getHour();
		int minutes = alarm.getMinute();
		Calendar cal = Calendar.getInstance();
		ArrayList dayList = null;
		String nextAlarm = null;

		String days = alarm.getDays();
		if (days != null)
		{
			dayList = AlarmHelper.getRepeatDays(days);

			if (dayList.size() > 1)
			{
				// && binds tighter than ||, so the first-day-is-not-today test applies to each
				// half separately.
				if (hour < cal.get(Calendar.HOUR_OF_DAY) && (int) dayList.get(0) != cal.get(Calendar.DAY_OF_WEEK) || (hour == cal.get(Calendar.HOUR_OF_DAY) && minutes <= cal.get(Calendar.MINUTE) && (int) dayList.get(0) != cal.get(Calendar.DAY_OF_WEEK)))
				{
					nextAlarm = AlarmHelper.formatNextAlarm(context, (int) dayList.get(0), hour, minutes);
				} else
				{
					nextAlarm = AlarmHelper.formatNextAlarm(context, (int) dayList.get(1), hour, minutes);
				}
			}
			if (dayList.size() == 1)
			{
				// getRepeatState must not be null here, since equals is called on it.
				if (alarm.getRepeatState().equals("Repeat Today"))
				{
					if (hour < cal.get(Calendar.HOUR_OF_DAY) || hour == cal.get(Calendar.HOUR_OF_DAY) && minutes <= cal.get(Calendar.MINUTE))
					{
						// Adding a day to DAY_OF_WEEK wraps Saturday (7) round to Sunday (1).
						cal.add(Calendar.DAY_OF_WEEK, 1);
						nextAlarm = AlarmHelper.formatNextAlarm(context, cal.get(Calendar.DAY_OF_WEEK), hour, minutes);
					} else
					{
						nextAlarm = AlarmHelper.formatNextAlarm(context, cal.get(Calendar.DAY_OF_WEEK), hour, minutes);
					}
				} else
				{
					nextAlarm = AlarmHelper.formatNextAlarm(context, (int) dayList.get(0), hour, minutes);
				}
			} else if (dayList.size() == 1 && hour > cal.get(Calendar.HOUR_OF_DAY) || hour == cal.get(Calendar.HOUR_OF_DAY) && minutes > cal.get(Calendar.MINUTE))
			{
				nextAlarm = AlarmHelper.formatNextAlarm(context, (int) dayList.get(0), hour, minutes);
			} else if (dayList.size() > 1 && hour > cal.get(Calendar.HOUR_OF_DAY) || dayList.size() > 1 && hour == cal.get(Calendar.HOUR_OF_DAY) && minutes > cal.get(Calendar.MINUTE))
			{
				nextAlarm = AlarmHelper.formatNextAlarm(context, (int) dayList.get(0), hour, minutes);
			}
		}
		return nextAlarm;
	}

	/**
	 * Maps a Calendar weekday constant to the name text that getRepeatDays matches. Any other
	 * value falls through the switch and returns the initial value. rescheduleAlarms uses it to
	 * rewrite the Days field so that getRepeatDays can read it back.
	 */
	public static String getDayName (int day) {
		String dayName = "";
		switch(day){
			case Calendar.SATURDAY:
				dayName = "";
				break;
			case Calendar.SUNDAY:
				dayName = "";
				break;
			case Calendar.MONDAY:
				dayName = "";
				break;
			case Calendar.TUESDAY:
				dayName = "";
				break;
			case Calendar.WEDNESDAY:
				dayName = "";
				break;
			case Calendar.THURSDAY:
				dayName = "";
				break;
			case Calendar.FRIDAY:
				dayName = "";
				break;
		}
		return dayName;
	}

	/**
	 * In 12-hour mode, 13 to 23 become 1 to 11, 0 becomes 12, and 12 stays 12; for example, 0:05
	 * shows hour 12. is24Hour is unboxed, so it must not be null. The suffix is chosen from the
	 * original 24-hour value, so 12:30 and 0:30 get different suffixes even though both show 12.
	 */
	public static String formatTime(Boolean is24Hour, int hourOfDay, int minute, boolean withAmPm)
	{
		int hour = hourOfDay;
		String minutesTemp = String.valueOf(minute);
		String hourTemp = String.valueOf(hour);
		if (!is24Hour && (hourOfDay > 12 || hourOfDay == 0))
		{
			hour = hourOfDay > 12 ? hour - 12 : 12;
			hourTemp = String.valueOf(hour);
		}
		if (hour < 10)
		{
			hourTemp = "" + hour;
		}
		if (minute < 10)
		{
			minutesTemp = "" + minute;
		}
		if (withAmPm)
		{
			return hourTemp + ":" + minutesTemp + " " + getAmPmSuffix(hourOfDay);
		} else
			return hourTemp + ":" + minutesTemp;
	}

	/**
	 * Maps the stored repeat state to the integer code that scheduleAlarm switches on and that
	 * travels as ALARM_TYPE_FLAG. "Repeat Custom" with exactly one day and no delete-after gives
	 * 2, the weekly case; with days [2, 4], or with delete-after set, it gives 0. An unknown state
	 * gives -1, and a null state throws, as a switch on a null String does.
	 */
	public static int getAlarmType(String repeatState, int repeatDays, boolean deleteAfter){
		int alarmType = -1;
		switch (repeatState){
			case "Repeat Custom":
				if (repeatDays != 1 || deleteAfter){
					alarmType = 0;
				} else {
					alarmType = 2;
				}
				break;
			case "Repeat Daily":
				alarmType = 1;
				break;
			case "Repeat Today":
				alarmType = 4;
				break;
			case "Repeat Tomorrow":
				alarmType = 5;
				break;
			case "Monday to Friday":
				alarmType = 3;
				break;
		}
		return alarmType;
	}

	/**
	 * Works out the time left until the target, splits it into days, hours and minutes, rounds any
	 * leftover seconds up to a whole minute, and picks a format that leaves out zero parts.
	 */
	public static String formatTimeRemaining(Context context, long alarmMilliseconds)
	{
		long hours = 0;
		long remainingMillis = 0;
		String timeRemaining = context.getResources().getString(NotificationTextIds.Remaining_time);
		Locale locale = Locale.getDefault();
		Calendar cal = Calendar.getInstance();
		long phoneMillisecondsTime = cal.getTimeInMillis();
		if (alarmMilliseconds > phoneMillisecondsTime){
			remainingMillis = alarmMilliseconds - phoneMillisecondsTime;
		} else {
			// A target already past is counted as the same time one week later. Example: a target
			// one hour ago leaves 7 days minus 1 hour, which is 6 d, 23 h.
			remainingMillis = TimeUnit.DAYS.toMillis(7) - (phoneMillisecondsTime - alarmMilliseconds);
		}
		// Time remaining in days, hours minutes.
		long days = TimeUnit.MILLISECONDS.toDays(remainingMillis);
		hours = TimeUnit.MILLISECONDS.toHours(remainingMillis - TimeUnit.DAYS.toMillis(days));
		long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours));
		long lastSeconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes));
		// Rounding up carries at most once through each unit. Example: 1 h 59 min 30 s becomes 60
		// min, then 2 h 0 min.
		if (lastSeconds > 0)
		{
			minutes += 1;
		}
		if (minutes == 60)
		{
			hours += 1;
			minutes = 0;
		}
		if (hours == 24){
			days += 1;
			hours = 0;
		}
		// When all three parts are zero, none of these tests match and the final full format
		// prints 00 d, 00 h, 00 min.
		if (days == 0 && hours > 0 && minutes > 0)
		{
			return String.format(locale,  timeRemaining + ": %02d h, %02d min", hours, minutes);
		} else if (days == 0 && hours == 0 && minutes > 0)
		{
			return String.format(locale, timeRemaining + ": %02d min", minutes);
		} else if (days > 0 && hours > 0 && minutes == 0)
		{
			return String.format(locale, timeRemaining + "", days, hours);
		} else if (days > 0 && hours == 0 && minutes == 0)
		{
			return String.format(locale, timeRemaining + "", days);
		} else if (days == 0 && hours > 0 && minutes == 0)
		{
			return String.format(locale, timeRemaining + "", hours);
		} else if (days > 0 && hours == 0 && minutes > 0)
		{
			return String.format(locale, timeRemaining + ": %02d d, %02d min", days, minutes);
		} else
			return String.format(locale, timeRemaining + ": %02d d, %02d h, %02d min", days, hours, minutes);
	}

	/**
	 * Returns true when any alarm's scheduleAlarm call reports -1. intentAction tells it whether
	 * the trigger was a clock or time-zone change, which is the only case where alarms still
	 * inside their margin are left alone. The list of database names is copied before the loop.
	 */
	public static Boolean rescheduleAlarms(String prefsName, String listKey, Context context, String intentAction)
	{
		ArrayList<String> databaseNames = new ArrayList(PrefsListHelper.loadStringList(prefsName, listKey, context));

		boolean anyExpired = false;

		for (int j = 0; j < databaseNames.size(); ++j)
		{

			String databaseName = databaseNames.get(j);
			AlarmDatabase databaseToRead = new AlarmDatabase(context, databaseName);
			Cursor cursor = databaseToRead.getAllAlarms();

			List<ManageAlarmData> allAlarmsFromDatabase = AlarmHelper.readAlarms(cursor);

			// readAlarms already closes the cursor, so this guard only closes one left open.
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}

			// Stored trigger times are read and rebuilt on UTC calendars throughout, matching how
			// isTimeLaterToday reads them.
			final TimeZone UTC = TimeZone.getTimeZone("UTC");

			for (int i = 0; i < allAlarmsFromDatabase.size(); i++)
			{
				ManageAlarmData alarm = allAlarmsFromDatabase.get(i);
				if (alarm.getEnabled())
				{

					// Compares the local current date and time with the UTC fields of the stored
					// time plus 10 minutes. Example: stored 07:00, now 07:05 on the same date; the
					// margin ends at 07:10, so the alarm is skipped. The continue skips the cancel
					// below too, so its existing registration stays.
					if (intentAction.equals(Intent.ACTION_TIME_CHANGED) || intentAction.equals(Intent.ACTION_TIMEZONE_CHANGED))
					{

						Calendar cal = Calendar.getInstance();
						Calendar calA = Calendar.getInstance(UTC); // stored alarm time
						Calendar calB = Calendar.getInstance(UTC); // stored alarm time plus a margin
						calA.setTimeInMillis(alarm.getAlarmTimeMillis());
						calB.setTimeInMillis(alarm.getAlarmTimeMillis());
						calB.add(Calendar.MINUTE, 10); // add 10 minutes
						int currentYear = cal.get(Calendar.YEAR);
						int currentMonth = cal.get(Calendar.MONTH);
						int currentDate = cal.get(Calendar.DAY_OF_MONTH);
						int currentHour = cal.get(Calendar.HOUR_OF_DAY);
						int currentMinute = cal.get(Calendar.MINUTE);
						int marginEndHour = calB.get(Calendar.HOUR_OF_DAY);
						int marginEndMinute = calB.get(Calendar.MINUTE);
						int year = calB.get(Calendar.YEAR);
						int month = calB.get(Calendar.MONTH);
						int date = calB.get(Calendar.DAY_OF_MONTH);

						// the alarm is still within its margin today, so it is left untouched
						if (currentYear == year && currentMonth == month && currentDate == date)
						{
							if (currentHour < marginEndHour || (currentHour == marginEndHour && currentMinute < marginEndMinute))
							{
								cal.clear();
								calA.clear();
								calB.clear();
								continue;
							}
						}
					}

					// getDays must not be null here, since getRepeatDays lowercases it.
					ArrayList<Integer> repeatDays = AlarmHelper.getRepeatDays(alarm.getDays());
					int currentAlarmType = AlarmHelper.getAlarmType(alarm.getRepeatState(), repeatDays.size(), alarm.getDeleteAfter());
					// Cancelling comes before the type-specific handling, so alarms that are then
					// deleted or disabled stay cancelled, and those that are re-armed start from a
					// clean registration.
					AlarmHelper.cancelAlarm(context, (int) alarm.getId());
					int currentSetDayOfWeek;

					if (currentAlarmType != 0)
					{
						// "Repeat Tomorrow" alarm: if its stored date is today and now is at or
						// past the stored time plus 10 minutes, it is treated as missed; earlier
						// than that, it turns into "Repeat Today". On another date, the current
						// time against the stored hour, minute and margin decides between staying
						// "Repeat Tomorrow" for the next day and becoming "Repeat Today".
						// currentAlarmType stays 5 for the scheduleAlarm call below.
						if (currentAlarmType == 5) // Repeat Tomorrow
						{
							Calendar cal = Calendar.getInstance();
							Calendar calA = Calendar.getInstance(UTC); // stored alarm time
							Calendar calB = Calendar.getInstance(UTC); // stored alarm time plus a margin
							calA.setTimeInMillis(alarm.getAlarmTimeMillis());
							calB.setTimeInMillis(alarm.getAlarmTimeMillis());
							calB.add(Calendar.MINUTE, 10); // add 10 minutes

							if (cal.get(Calendar.YEAR) == calA.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == calA.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_MONTH) == calA.get(Calendar.DAY_OF_MONTH))
							{
								if (cal.get(Calendar.HOUR_OF_DAY) > calB.get(Calendar.HOUR_OF_DAY) || cal.get(Calendar.HOUR_OF_DAY) == calB.get(Calendar.HOUR_OF_DAY) && cal.get(Calendar.MINUTE) >= calB.get(Calendar.MINUTE))
								{
									// A missed one-shot alarm is reported, then deleted or
									// disabled, and is never re-armed.
									AlarmHelper.showNotification(context, alarm);
									if (alarm.getDeleteAfter())
									{
										databaseToRead.deleteAlarm(alarm.getId());
										continue;
									}
									alarm.setEnabled(false);
									databaseToRead.updateAlarm(alarm);
									continue;
								}
								if (cal.get(Calendar.HOUR_OF_DAY) < calB.get(Calendar.HOUR_OF_DAY) || cal.get(Calendar.HOUR_OF_DAY) == calB.get(Calendar.HOUR_OF_DAY) && cal.get(Calendar.MINUTE) < calB.get(Calendar.MINUTE))
								{
									alarm.setFirstDay(cal.get(Calendar.DAY_OF_WEEK));
									alarm.setDays(AlarmHelper.getDayName(cal.get(Calendar.DAY_OF_WEEK)));
									alarm.setRepeatState("Repeat Today");
									// Recomputed so the day passed to scheduleAlarm below comes
									// from the updated Days text.
									repeatDays = AlarmHelper.getRepeatDays(alarm.getDays());
									int day = AlarmHelper.addDaysToWeekday(calA.get(Calendar.DAY_OF_MONTH), calA.get(Calendar.DAY_OF_WEEK), alarm.getFirstDay());
									// The target date may pass the month's end; Calendar rolls it
									// over, and the seconds are reset to 0.
									calA.set(calA.get(Calendar.YEAR), calA.get(Calendar.MONTH), day, alarm.getHour(), alarm.getMinute(), 0);
									alarm.setAlarmTimeMillis(calA.getTimeInMillis());
									databaseToRead.updateAlarm(alarm);
								}
							} else if (cal.get(Calendar.HOUR_OF_DAY) >= calA.get(Calendar.HOUR_OF_DAY) && (cal.get(Calendar.HOUR_OF_DAY) != calA.get(Calendar.HOUR_OF_DAY) || cal.get(Calendar.MINUTE) >= calA.get(Calendar.MINUTE)))
							{
								if (cal.get(Calendar.HOUR_OF_DAY) >= calB.get(Calendar.HOUR_OF_DAY) && (cal.get(Calendar.HOUR_OF_DAY) != calB.get(Calendar.HOUR_OF_DAY) || cal.get(Calendar.MINUTE) >= calB.get(Calendar.MINUTE)))
								{
									// Steps forward a day only to read tomorrow's weekday, and
									// steps back at 584 so cal again means today.
									cal.add(Calendar.DAY_OF_WEEK, 1);
									alarm.setFirstDay(cal.get(Calendar.DAY_OF_WEEK));
									alarm.setDays(AlarmHelper.getDayName(cal.get(Calendar.DAY_OF_WEEK)));
									alarm.setRepeatState("Repeat Tomorrow");
									repeatDays = AlarmHelper.getRepeatDays(alarm.getDays());
									cal.add(Calendar.DAY_OF_WEEK, -1);
									int day = AlarmHelper.addDaysToWeekday(calA.get(Calendar.DAY_OF_MONTH), calA.get(Calendar.DAY_OF_WEEK), alarm.getFirstDay());
									calA.set(calA.get(Calendar.YEAR), calA.get(Calendar.MONTH), day, alarm.getHour(), alarm.getMinute(), 0);
									alarm.setAlarmTimeMillis(calA.getTimeInMillis());
									databaseToRead.updateAlarm(alarm);
								} else
								{
									alarm.setFirstDay(cal.get(Calendar.DAY_OF_WEEK));
									alarm.setDays(AlarmHelper.getDayName(cal.get(Calendar.DAY_OF_WEEK)));
									alarm.setRepeatState("Repeat Today");
									repeatDays = AlarmHelper.getRepeatDays(alarm.getDays());
									int day = AlarmHelper.addDaysToWeekday(calA.get(Calendar.DAY_OF_MONTH), calA.get(Calendar.DAY_OF_WEEK), alarm.getFirstDay());
									calA.set(calA.get(Calendar.YEAR), calA.get(Calendar.MONTH), day, alarm.getHour(), alarm.getMinute(), 0);
									alarm.setAlarmTimeMillis(calA.getTimeInMillis());
									databaseToRead.updateAlarm(alarm);
								}
							} else
							{
								alarm.setRepeatState("Repeat Today");
								alarm.setFirstDay(cal.get(Calendar.DAY_OF_WEEK));
								alarm.setDays(AlarmHelper.getDayName(cal.get(Calendar.DAY_OF_WEEK)));
								repeatDays = AlarmHelper.getRepeatDays(alarm.getDays());
								int scheduleDate = cal.get(Calendar.DAY_OF_MONTH);
								calA.set(calA.get(Calendar.YEAR), calA.get(Calendar.MONTH), scheduleDate, alarm.getHour(), alarm.getMinute(), 0);
								alarm.setAlarmTimeMillis(calA.getTimeInMillis());
								databaseToRead.updateAlarm(alarm);
							}
						} else if (currentAlarmType == 4) // Repeat Today
						{
							// "Repeat Today" alarm: if its stored hour and minute are not later
							// than the current time, it is treated as missed; otherwise its day
							// fields are set to today and its stored time is rebuilt at today's
							// date on a UTC calendar.
							if (!AlarmHelper.isTimeLaterToday(alarm.getAlarmTimeMillis()))
							{
								AlarmHelper.showNotification(context, alarm);
								if (alarm.getDeleteAfter())
								{
									databaseToRead.deleteAlarm(alarm.getId());
									continue;
								}
								alarm.setEnabled(false);
								databaseToRead.updateAlarm(alarm);
								continue;
							}

							Calendar todaysDay = Calendar.getInstance();
							alarm.setFirstDay(todaysDay.get(Calendar.DAY_OF_WEEK));
							alarm.setDays(AlarmHelper.getDayName(todaysDay.get(Calendar.DAY_OF_WEEK)));
							alarm.setRepeatState("Repeat Today");
							repeatDays = AlarmHelper.getRepeatDays(alarm.getDays());
							Calendar calendarFuture = Calendar.getInstance(UTC);
							int scheduleDate = calendarFuture.get(Calendar.DAY_OF_MONTH);
							// Moves the UTC date forward to the local weekday in case the two
							// differ, for example near midnight.
							int day = AlarmHelper.addDaysToWeekday(scheduleDate, calendarFuture.get(Calendar.DAY_OF_WEEK), alarm.getFirstDay());
							calendarFuture.set(calendarFuture.get(Calendar.YEAR), calendarFuture.get(Calendar.MONTH), day, alarm.getHour(), alarm.getMinute(), 0);
							alarm.setAlarmTimeMillis(calendarFuture.getTimeInMillis());

							databaseToRead.updateAlarm(alarm);
						}
						// Non-custom types have no second day, so -1 is passed to scheduleAlarm as
						// nextDay.
						currentSetDayOfWeek = -1;
					} else if (repeatDays.size() > 1)
					{
						AlarmHelper.showNotification(context, alarm);
						currentSetDayOfWeek = repeatDays.get(1);
					} else
					{
						currentSetDayOfWeek = -1;
					}

					// Daily, weekly custom and Monday-to-Friday alarms are reported here without a
					// time check.
					if (currentAlarmType == 1 || currentAlarmType == 2 || currentAlarmType == 3)
					{
						AlarmHelper.showNotification(context, alarm);
					}

					// repeatDays.get(0) needs at least one parsed day for every enabled alarm that
					// gets this far. The vibration flag is passed as 2 when vibration is on and 1
					// when it is off.
					if (AlarmHelper.scheduleAlarm(context, currentAlarmType, alarm.getHour(), alarm.getMinute(), alarm.getId(), repeatDays.get(0), currentSetDayOfWeek, alarm.getLabel(), (alarm.getVibrateEnabled() ? 2 : 1), databaseNames.get(j)) == -1)
					{
						anyExpired = true;
					}
				}
			}

			// Each database is closed only after all of its alarms are handled.
			databaseToRead.close();
		}

		return anyExpired;

	}

	/**
	 * Formats the alarm time in the device's 12- or 24-hour style with a suffix, and hands the
	 * title, text, id and model to AlarmNotifier.showMissedAlarm.
	 */
	private static void showNotification(Context context, ManageAlarmData alarm) {
		Boolean is24Hour = DateFormat.is24HourFormat(context);
		String alarmAlertText = formatTime(is24Hour, alarm.getHour(), alarm.getMinute(), true);

		AlarmNotifier.showMissedAlarm(context, context.getResources().getString(NotificationTextIds.Alarm_title), alarmAlertText, alarm.getId(), alarm);
	}

	/**
	 * Starts calendarA as today at the alarm's hour and minute, with seconds 0, and keeps
	 * calendarB as now for comparison. day is the target weekday, and nextDay is a second weekday
	 * or -1. The switch moves calendarA to the right date for each type; a type outside the
	 * switch, such as -1, leaves it at today's time. Returns the trigger time, or -1 when no
	 * registration can be found afterwards.
	 */
	public static long scheduleAlarm(Context context, int alarmType, int hour, int minute, long alarmManagerId, int day, int nextDay, String alarmLabel, int alarmSoundVibrationFlag, String databaseName)
	{
		AlarmManager am = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		Calendar calendarA = Calendar.getInstance(); // for setting the calendar
		Calendar calendarB = Calendar.getInstance(); // to compare to the former in order to create an appropriate date
		boolean isMonToFri = false;

		long dayLongInMillis = AlarmManager.INTERVAL_DAY;
		long currentIntervalInMillis = 0;

		long minuteLong = calendarA.get(Calendar.MINUTE);
		long hourLong = calendarA.get(Calendar.HOUR_OF_DAY);

		int dayOfMonth = calendarA.get(Calendar.DAY_OF_MONTH);
		int weekDay = calendarA.get(Calendar.DAY_OF_WEEK);
		// Dates are moved by adding the difference rather than by setting them, so a result past
		// the month's end works. Example: on the 30th, a dayDate of 33 adds 3 days and lands on
		// the 3rd of the next month.
		int dayDate = addDaysToWeekday(dayOfMonth, weekDay, day);
		int nextDayDate = addDaysToWeekday(dayOfMonth, weekDay, nextDay);
		// today at the alarm's hour and minute
		calendarA.set(calendarA.get(Calendar.YEAR), calendarA.get(Calendar.MONTH), calendarA.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
		switch (alarmType)
		{
			case 0: // Custom, several days
				// Equality with today's date means the target weekday is today.
				if (dayDate == calendarA.get(Calendar.DAY_OF_MONTH))
				{
					if (nextDay != -1)
					{
						if (nextDay >= 0)
						{
							if (calendarA.getTimeInMillis() > calendarB.getTimeInMillis())
							{
								if (minute > minuteLong)
								{
									calendarA.add(Calendar.DAY_OF_MONTH, dayDate - calendarA.get(Calendar.DAY_OF_MONTH));
								}

							} else
							{
								// Example: on Monday the 10th at 09:00, an 08:00 alarm with
								// nextDay Wednesday (4) gives nextDayDate 12, so it moves to
								// Wednesday the 12th at 08:00.
								calendarA.add(Calendar.DAY_OF_MONTH, nextDayDate - calendarA.get(Calendar.DAY_OF_MONTH));
							}
						}
					} else
					{
						// With no second day, a time already passed today pushes the alarm a full
						// week ahead.
						if (calendarA.getTimeInMillis() < calendarB.getTimeInMillis())
						{
							if (minute <= minuteLong && hour == hourLong || hour <= hourLong)
							{
								calendarA.add(Calendar.DAY_OF_MONTH, 7);
							}
						}
					}
				} else
				{
					calendarA.add(Calendar.DAY_OF_MONTH, dayDate - calendarA.get(Calendar.DAY_OF_MONTH));
				}
				break;
			case 2: // Custom, one day every week
				// Weekly custom alarms carry a seven-day interval in the intent.
				currentIntervalInMillis = dayLongInMillis * 7;
				if (dayDate == calendarA.get(Calendar.DAY_OF_MONTH))
				{
					if (calendarA.getTimeInMillis() < calendarB.getTimeInMillis())
					{
						calendarA.add(Calendar.DAY_OF_MONTH, 7);
					}
				} else
				{
					calendarA.add(Calendar.DAY_OF_MONTH, dayDate - calendarA.get(Calendar.DAY_OF_MONTH));
				}
				break;
			case 3: // Mon to Fri
				if (dayDate == calendarA.get(Calendar.DAY_OF_MONTH))
				{
					if (calendarA.getTimeInMillis() < calendarB.getTimeInMillis())
					{
						// a passed Friday alarm moves on to Monday
						if (day != Calendar.FRIDAY)
						{
							calendarA.add(Calendar.DAY_OF_MONTH, 1);
						} else
						{
							calendarA.add(Calendar.DAY_OF_MONTH, 3);
						}
					} else
					{
						// The difference is zero on this path, so calendarA keeps today's date.
						calendarA.add(Calendar.DAY_OF_MONTH, dayDate - calendarA.get(Calendar.DAY_OF_MONTH));
					}
				} else
				{
					calendarA.add(Calendar.DAY_OF_MONTH, dayDate - calendarA.get(Calendar.DAY_OF_MONTH));
				}
				// Monday-to-Friday alarms carry a one-day interval, and the isMonToFri flag is set
				// for the intent.
				currentIntervalInMillis = dayLongInMillis;
				isMonToFri = true;
				break;

			case 1: // Daily time interval of 24 hour
				currentIntervalInMillis = dayLongInMillis;
				if (dayDate == calendarA.get(Calendar.DAY_OF_MONTH))
				{
					if (calendarA.getTimeInMillis() < calendarB.getTimeInMillis())
					{
						calendarA.add(Calendar.DAY_OF_MONTH, 1);
					}
				} else
				{
					calendarA.add(Calendar.DAY_OF_MONTH, dayDate - calendarA.get(Calendar.DAY_OF_MONTH));
				}
				break;

			case 4:
			case 5: // Today or Tomorrow
				if (alarmType == 5)
				{
					// Only a time strictly later than now keeps the target day; an equal or
					// earlier hour and minute moves it to the next day.
					if (hour >= hourLong && (hour != hourLong || minute > minuteLong))
					{
						calendarA.add(Calendar.DAY_OF_MONTH, dayDate - calendarA.get(Calendar.DAY_OF_MONTH));
					}
					// alarm has passed today so add 24 hours
					else
					{
						calendarA.add(Calendar.DAY_OF_MONTH, 1);
					}
				} else if (alarmType == 4)    // repeat today
				{
					// Same rule as "Repeat Tomorrow": an equal minute counts as passed.
					if (hour >= hourLong && (hour != hourLong || minute > minuteLong))
					{
						calendarA.add(Calendar.DAY_OF_MONTH, dayDate - calendarA.get(Calendar.DAY_OF_MONTH));
					}
					else
					{
						calendarA.add(Calendar.DAY_OF_MONTH, 1);
					}
				}
				break;
		}
		long milliseconds = calendarA.getTimeInMillis();
		Intent intentAlarm = new Intent(context, AlarmReceiver.class);
		// The extras carry the computed trigger time and the scheduling inputs to AlarmReceiver;
		// the id travels here as a long.
		intentAlarm.putExtra("TIME_TO_MILLIS", milliseconds);
		intentAlarm.putExtra("ALARM_TYPE_FLAG", alarmType);
		intentAlarm.putExtra("SET_DAY_OF_WEEK", day);
		intentAlarm.putExtra("INTERVAL_TO_MILLIS", currentIntervalInMillis);
		intentAlarm.putExtra("DATA_BASE_NAME", databaseName);

		intentAlarm.putExtra("LABEL", alarmLabel);
		intentAlarm.putExtra("ALARM_MANAGER_ID", alarmManagerId);
		intentAlarm.putExtra("VIBRATION_SOUND_FLAG", alarmSoundVibrationFlag);
		intentAlarm.putExtra("", isMonToFri);


		// The request code is the id cast to int, the same code cancelAlarm uses, so ids outside
		// the int range are truncated.
		PendingIntent sender = PendingIntentUtils.INSTANCE.getImmutableBroadcastPendingIntent(context, (int) alarmManagerId, intentAlarm);
		if (am != null)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				// On API 23 and later, setExactAndAllowWhileIdle lets the alarm fire while the
				// device is idle; older versions use setExact.
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, milliseconds, sender);
			} else
			{
				am.setExact(AlarmManager.RTC_WAKEUP, milliseconds, sender);
			}
		}
		// A no-create lookup checks that a PendingIntent with this request code exists after
		// registering; if none exists, the method returns -1.
		PendingIntent intent2 = PendingIntentUtils.INSTANCE.getNoCreateBroadcastPendingIntent(context, (int) alarmManagerId, intentAlarm);
		boolean isAlarmSet = (intent2 != null);
		if (!isAlarmSet)
			return -1;
		else
			return milliseconds;
	}

	/**
	 * Writes the trigger time into the caller's intent, wraps it in a mutable broadcast
	 * PendingIntent under the caller's request code, and registers an exact wake-up alarm. Nothing
	 * is registered, and nothing is reported, when no AlarmManager is available.
	 */
	public static void setExactAlarm(Context context, long futureInMillis, Intent intent, int requestCode)
	{
		AlarmManager am = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		intent.putExtra("TIME_TO_MILLIS", futureInMillis);
		PendingIntent sender = PendingIntentUtils.INSTANCE.getMutableBroadcastPendingIntent(context, requestCode, intent);
		if (am != null)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, futureInMillis, sender);
			} else
			{
				am.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, sender);
			}
		}
	}



}
