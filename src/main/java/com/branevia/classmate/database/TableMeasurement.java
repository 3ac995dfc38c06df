/*
 * Keeps a list of measurement units, each with an id, an image id and a name, in SQLite and reads
 * them back as TableMeasurementDataModel objects. Unlike the other table classes, it holds its own
 * mDB handle per instance, which it opens through DatabaseHelper on first use and reopens after
 * closeDB clears it.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branevia.classmate.models.TableMeasurementDataModel;
import com.branevia.classmate.utils.AppLog;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class TableMeasurement {

    public static final String TAG = TableMeasurement.class.getCanonicalName();

    public static final String TABLE_NAME = "table_measurement";

    public static final String COL_NAME = "unitName";
    public static final String COL_MEASUREMENTID = "measurementID";
    public static final String COL_IMAGEID = "imageId";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "( " + COL_MEASUREMENTID + " varchar(100) "+" , " + COL_IMAGEID
            + " varchar(255) "+" , " + COL_NAME + " varchar(255) " + " ) ";

    public static final String DROP_TABLE = "Drop table if exists "
            + TABLE_NAME;

    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM "
            + TABLE_NAME;

    private Context mContext;
    /**
     * Public and held per instance, so clearing it in one TableMeasurement does not affect another
     * instance or DatabaseHelper.mDB.
     */
    public SQLiteDatabase mDB;

    public TableMeasurement() {
    }

    public synchronized void openDB(Context mContext) {
        if (mDB != null) {
        } else {
            mDB = DatabaseHelper.getInstance(mContext)
                    .getWritableDatabase();
            this.mContext = mContext;
        }
    }

    public synchronized void closeDB() {
        if (mDB != null) {
            mDB = null;
        }
    }

    public synchronized void dropTable() {
        if (mDB == null) {
            openDB(mContext);
        }
        mDB.execSQL(DROP_TABLE);
    }

    public synchronized void reset() {
        if (mDB == null) {
            openDB(mContext);
        }
        mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }

    /**
     * Appends every item without checking for an existing row, so calling it twice with the same
     * list stores each unit twice unless reset runs in between. Each insert has its own try block,
     * so a failing item is logged and the loop goes on with the rest.
     */
    public synchronized void insertValue(
            ArrayList<TableMeasurementDataModel> modelList) {
        if (mDB == null) {
            openDB(mContext);
        }
        for (TableMeasurementDataModel item : modelList) {
            try {
                ContentValues values = new ContentValues();
                values.put(COL_NAME, item.getMeasurementName());
                values.put(COL_MEASUREMENTID, item.getMeasurementId());
                values.put(COL_IMAGEID, item.getImage());
                mDB.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
                AppLog.errLog(TAG, "Exception------: [80] " + e.getMessage());
            }
        }
    }


    /**
     * measurementID and imageId are stored in text columns but read with getInt, so SQLite
     * converts them, and text that does not begin with a number reads back as 0. Returns an empty
     * list when the table is empty.
     */
    public synchronized ArrayList<TableMeasurementDataModel> getAllValue() {
        if (mDB == null) {
            openDB(mContext);
        }
        ArrayList<TableMeasurementDataModel> modelList = new ArrayList<TableMeasurementDataModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor c = mDB.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                TableMeasurementDataModel model = new TableMeasurementDataModel();
                model.setMeasurementId(c.getInt(c
                        .getColumnIndex(COL_MEASUREMENTID)));
                model.setImage(c.getInt(c.getColumnIndex(COL_IMAGEID)));
                model.setMeasurementName(c.getString(c.getColumnIndex(COL_NAME)));
                modelList.add(model);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        return modelList;
    }

}
