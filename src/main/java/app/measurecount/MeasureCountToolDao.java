/*
 * Reads and writes measure-count presets in one SQLite table through an SQLiteOpenHelper, and
 * keeps a single LiveData list of all rows. Every insert, update and delete, and every getAll
 * call, requeries the whole table ordered by id and posts the result, so observers see each
 * change. postValue delivers on the main thread, and several quick posts can merge into the last
 * one.
 */
package app.measurecount;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * The presets table. Rows are matched by id for update and delete; getAll() is refreshed after
 * each change.
 */
public class MeasureCountToolDao {
    /**
     * The helper has to create the table with SCHEMA; SQLite assigns id on insert.
     */
    public static final String SCHEMA =
            "CREATE TABLE measure_count_tool (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, count INTEGER NOT NULL)";
    private static final String TABLE = "measure_count_tool";

    private final SQLiteOpenHelper helper;
    private final MutableLiveData<List<MeasureCountTool>> all = new MutableLiveData<>();

    public MeasureCountToolDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public LiveData<List<MeasureCountTool>> getAll() {
        refresh();
        return all;
    }

    public List<MeasureCountTool> findByName(String name) {
        return query("name = ?", new String[] {name});
    }

    public void insert(MeasureCountTool entity) {
        helper.getWritableDatabase().insert(TABLE, null, values(entity));
        refresh();
    }

    public void update(MeasureCountTool entity) {
        // Matches on entity.id; when no row has that id, nothing changes and no error is raised.
        helper.getWritableDatabase().update(TABLE, values(entity), "id = ?", new String[] {String.valueOf(entity.id)});
        refresh();
    }

    public void delete(MeasureCountTool entity) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[] {String.valueOf(entity.id)});
        refresh();
    }

    private void refresh() {
        all.postValue(query(null, null));
    }

    /**
     * id is left out, so an insert gets a fresh key and an update never changes a row's key.
     */
    private static ContentValues values(MeasureCountTool entity) {
        ContentValues values = new ContentValues();
        values.put("name", entity.name);
        values.put("count", entity.count);
        return values;
    }

    private List<MeasureCountTool> query(String selection, String[] args) {
        List<MeasureCountTool> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // try-with-resources closes the cursor even if reading a row throws; the columns are read
        // by position in the order listed here.
        try (Cursor cursor = db.query(TABLE, new String[] {"id", "name", "count"}, selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                MeasureCountTool entity = new MeasureCountTool();
                entity.id = cursor.getLong(0);
                entity.name = cursor.getString(1);
                entity.count = cursor.getInt(2);
                list.add(entity);
            }
        }
        return list;
    }
}
