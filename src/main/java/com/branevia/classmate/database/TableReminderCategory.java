/*
 * Keeps reminder categories as id and name pairs in their own SQLite table, using the same static
 * mDB handle as TableReminder. No method here reopens the database: when mDB is null, each one
 * shows a "Need to open DB" toast and skips its work, so openDB must have run first, here or in
 * another table class. Errors are caught and logged through AppLog. On an exception, getAllValue
 * and getReminderCategoryName return null and getCount returns 0.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.models.TableReminderCategoryDataModel;
import com.branevia.classmate.utils.AppLog;

import java.util.ArrayList;

import static com.branevia.classmate.database.DatabaseHelper.mDB;

/**
 * Data access for table_reminder_category
 */
public class TableReminderCategory {

    private static final String TABLE_NAME = "table_reminder_category";
    private static final String COL_ID = "id";
    private static final String COL_CATEGORY_NAME = "category_name";

    /**
     * id is declared as text but read back with getInt. With no unique key, inserting the same
     * list twice duplicates every category.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( " +
            COL_ID + " varchar(100) " + " , " +
            COL_CATEGORY_NAME + " varchar(255) " +
            " ) ";

    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;


    public static final String TAG = TableReminderCategory.class.getCanonicalName();

    /**
     * Unlike TableReminder.openDB, this stores no context, because this class never reopens on its
     * own.
     */
    public synchronized void openDB(Context context) {
        if (mDB == null) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            mDB = databaseHelper.getWritableDatabase();
        }
    }

    /**
     * Clears the shared static reference for both table classes without closing the database;
     * later calls here then only show the toast until openDB runs again.
     */
    public synchronized void closeDB() {
        if (mDB != null) {
            mDB = null;
        }
    }

    /**
     * Exceptions from execSQL are caught and logged, so a failed drop is not reported to the
     * caller.
     */
    public synchronized void dropTable() {
        try {
            if (mDB != null) {
                mDB.execSQL(DROP_TABLE);
            } else {
                Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                        "Need to open DB", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception from reset " + e.getMessage());
        }
    }

    public synchronized void reset() {
        try {
            if (mDB != null) {
                mDB.execSQL(TRUNCATE_TABLE_DIARY);
            } else {
                Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                        "Need to open DB", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception from reset " + e.getMessage());
        }
    }

    /**
     * Inserts each category separately with no transaction: a failure on one item is logged, the
     * loop continues, and earlier rows stay in place. insert returns the new row id or -1, and
     * that value is only logged.
     */
    public synchronized void insertValue(ArrayList<TableReminderCategoryDataModel> list) {

        if (mDB != null) {
            for (TableReminderCategoryDataModel model : list) {
                try {
                    ContentValues values = new ContentValues();

                    values.put(COL_ID, model.getId());
                    values.put(COL_CATEGORY_NAME, model.getCategoryName());

                    long value = mDB.insert(TABLE_NAME, null, values);

                    AppLog.log(TAG, "insertValue: COL_ID+++ " + values.get(COL_ID));
                    AppLog.log(TAG, "insertValue: COL_CAT_TITLE+++ " + values.get(COL_CATEGORY_NAME));
                    AppLog.log(TAG, "insertValue:++ " + value);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "insertValue method: " + e.getMessage());
                }
            }


        } else {
            com.branevia.classmate.utils.Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                    "Need to open DB", 0).show();
        }
    }

    /**
     * Returns the first row whose id equals idValue. When there is no such row or mDB is null, it
     * returns an empty model; if an exception occurs, it returns null.
     */
    public synchronized TableReminderCategoryDataModel getReminderCategoryName(int idValue) {
        try {
            TableReminderCategoryDataModel model = new TableReminderCategoryDataModel();

            if (mDB != null) {
                // idValue is an int, so the quoted literal holds only digits and an optional sign.
                // For 3, the query ends with WHERE id='3', which matches the text stored in the
                // varchar column.
                String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_ID + "='" + idValue + "'";
                Cursor c = mDB.rawQuery(selectQuery, null);
                try {

                    if (c != null && c.moveToFirst()) {
                        model.setId(c.getInt(c.getColumnIndex(COL_ID)));
                        model.setCategoryName(c.getString(c.getColumnIndex(COL_CATEGORY_NAME)));

                        AppLog.log(TAG, "Retrieving values+++ ");
                        AppLog.log(TAG, "COL_ID+++ " + model.getId());
                        AppLog.log(TAG, "COL_CATEGORY_NAME+++ " + model.getCategoryName());
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }

            } else {
                com.branevia.classmate.utils.Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                        "Need to open DB", 0).show();
            }
            return model;

        } catch (Exception e) {
            AppLog.errLog(TAG, "getAllValue() " + e.getMessage());
            return null;
        }
    }

    /**
     * Counts rows by taking the size of a cursor over the id column. Returns 0 when mDB is null,
     * when the query throws (logged), or on any other Throwable.
     */
    public synchronized int getCount() {
        try {
            int value = 0;

            try {

                if (mDB != null) {
                    String query = "SELECT " + COL_ID + " FROM " + TABLE_NAME;
                    Cursor cursor = mDB.rawQuery(query, null);
                    try {
                        value = cursor.getCount();
                    } finally {
                        cursor.close();
                    }
                } else {
                    Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                            "Need to open DB", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                AppLog.errLog(TAG, "getCount() " + e.getMessage());
            }
            return value;

        } catch (Throwable th) {
            // any other failure counts as an empty table
        }
        return 0;
    }

    /**
     * Returns all categories in cursor order. The list is empty when the table is empty or mDB is
     * null, and the result is null when an exception is thrown, so callers must handle both cases.
     */
    public synchronized ArrayList<TableReminderCategoryDataModel> getAllValue() {
        try {
            ArrayList<TableReminderCategoryDataModel> list = new ArrayList<>();

            if (mDB != null) {
                String selectQuery = "SELECT  * FROM " + TABLE_NAME;
                Cursor c = mDB.rawQuery(selectQuery, null);
                try {

                    if (c != null && c.moveToFirst()) {

                        do {
                            TableReminderCategoryDataModel model = new TableReminderCategoryDataModel();

                            model.setId(c.getInt(c.getColumnIndex(COL_ID)));
                            model.setCategoryName(c.getString(c.getColumnIndex(COL_CATEGORY_NAME)));

                            list.add(model);

                            AppLog.log(TAG, "Retrieving values+++ ");
                            AppLog.log(TAG, "COL_ID+++ " + model.getId());
                            AppLog.log(TAG, "COL_CATEGORY_NAME+++ " + model.getCategoryName());

                        } while (c.moveToNext());
                    }
                } finally {
                    // Runs even when a row fails to map, so the cursor is closed before the outer
                    // catch returns null.
                    if (c != null) {
                        c.close();
                    }
                }


            } else {
                com.branevia.classmate.utils.Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                        "Need to open DB", 0).show();

            }
            return list;

        } catch (Exception e) {
            AppLog.errLog(TAG, "getAllValue() " + e.getMessage());
            return null;
        }

    }
}
