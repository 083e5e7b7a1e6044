package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branelor.modules.scalarm.model.ManageAlarmData;

/**
 * One page's alarms: a table with the columns that AlarmHelper reads. The id column is named as
 * AlarmHelper reads it; its value is the model's id (ManageAlarmData.getId) and the request
 * code of its AlarmManager intents.
 */
public class AlarmDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "Alarms";
    /**
     * Every statement uses this constant, so it names the same column the table was created with.
     */
    private static final String ID = "\"\"";

    public AlarmDatabase(Context context, String name) {
        // Version 1 with an empty onUpgrade means a schema change needs a higher version and a
        // migration written there.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, Create_Date INTEGER,"
                + " Enabled INTEGER, Hour INTEGER, Minutes INTEGER, Label TEXT, Days TEXT, Time_in_milliseconds INTEGER,"
                + " First_day INTEGER, Ringtone TEXT, Vibrate_alarm_sounds INTEGER, Delete_after INTEGER, Repeat_state TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues toValues(ManageAlarmData alarm) {
        ContentValues values = new ContentValues();
        values.put("Create_Date", alarm.getTimeMillis());
        // Boolean columns store 1 or 0; a null Boolean is stored as 0.
        values.put("Enabled", Boolean.TRUE.equals(alarm.getEnabled()) ? 1 : 0);
        values.put("Hour", alarm.getHour());
        values.put("Minutes", alarm.getMinute());
        values.put("Label", alarm.getLabel());
        values.put("Days", alarm.getDays());
        values.put("Time_in_milliseconds", alarm.getAlarmTimeMillis());
        values.put("First_day", alarm.getFirstDay());
        // A null ringtone uri is stored as the text "null".
        values.put("Ringtone", String.valueOf(alarm.getRingtoneUri()));
        values.put("Vibrate_alarm_sounds", Boolean.TRUE.equals(alarm.getVibrateEnabled()) ? 1 : 0);
        values.put("Delete_after", Boolean.TRUE.equals(alarm.getDeleteAfter()) ? 1 : 0);
        values.put("Repeat_state", alarm.getRepeatState());
        return values;
    }

    /** Stores a new alarm and returns its id. */
    public long addAlarm(ManageAlarmData alarm) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(TABLE, null, toValues(alarm));
    }

    public Cursor getAllAlarms() {
        // Rows come out in id order, which is insertion order because the key autoincrements.
        return getReadableDatabase().query(TABLE, null, null, null, null, null, ID);
    }

    /** A cursor on the alarm's row (AlarmHelper.readAlarm reads the current row), empty when there is none. */
    public Cursor queryAlarm(long id) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        // Moves to the row so the caller can read it directly; with no match the cursor stays
        // empty. The caller closes it.
        cursor.moveToFirst();
        return cursor;
    }

    public void updateAlarm(ManageAlarmData alarm) {
        // The row is matched by the model's id; when no row matches, nothing changes.
        getWritableDatabase().update(TABLE, toValues(alarm), ID + " = ?", new String[]{String.valueOf(alarm.getId())});
    }

    public void deleteAlarm(long id) {
        getWritableDatabase().delete(TABLE, ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void removeAlarm(long id) {
        deleteAlarm(id);
    }
}
