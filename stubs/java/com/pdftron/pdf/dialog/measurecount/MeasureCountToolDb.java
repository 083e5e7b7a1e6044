// Stand-in for the PDFTron SDK (a renderer, not served): the measure-count presets database. It
// opens the SQLite file with the app's schema (app.measurecount.MeasureCountToolDao.SCHEMA) and
// hands back the DAO over it.
package com.pdftron.pdf.dialog.measurecount;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.measurecount.MeasureCountToolDao;

public class MeasureCountToolDb extends SQLiteOpenHelper {
    private final MeasureCountToolDao dao = new MeasureCountToolDao(this);

    private MeasureCountToolDb(Context context) {
        super(context, "measure_count_tool.db", null, 1);
    }

    public static MeasureCountToolDb getInstance(Context context) {
        return new MeasureCountToolDb(context.getApplicationContext());
    }

    public MeasureCountToolDao measureCountToolDao() {
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MeasureCountToolDao.SCHEMA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
