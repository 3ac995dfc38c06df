/*
 * Stores a name for each period type in table_period on the shared DatabaseHelper.mDB handle.
 * insertPeriod deletes any row with the same period type before inserting, so each type keeps a
 * single name. getAllPeriods reads every row back into TableTimeTableDataModel objects. Each
 * method reopens a null shared handle through openDB before running its SQL.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableTimeTableDataModel;

import java.util.ArrayList;

public class TablePeriods {

    public static final String TAG = TablePeriods.class.getCanonicalName();
    public static final String TABLE_NAME = "table_period";

    //columns of the table_period database table
    public static final String COL_PERIOD_TYPE = "period_type";
    /**
     * Holds the name for the integer type in period_type; the table has no key, so insertPeriod
     * alone keeps one name per type.
     */
    public static final String COL_PERIOD_NAME = "period_name";


    //table_period database table create query
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( "
            + COL_PERIOD_TYPE + " int " + " , "
            + COL_PERIOD_NAME + " varchar(255) " + " ) ";

    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;
    /**
     * Used by reset to delete all rows while keeping the table.
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;

    private Context mContext;

    public TablePeriods() {
    }

    /**
     * opens a database if necessary
     *
     * @param context
     */
    public synchronized void openDB(Context context) {
        // Reuses the shared handle if any table class already opened it.
        if (DatabaseHelper.mDB == null) {
            DatabaseHelper.mDB = DatabaseHelper.getInstance(context).getWritableDatabase();
        }
    }

    /**
     * closes database if necessary
     */
    public synchronized void closeDB() {
        if (DatabaseHelper.mDB != null) {
            // Only the static reference is cleared; the next method call on any table class
            // reopens it.
            DatabaseHelper.mDB = null;
        }
    }

    /**
     * drops database table
     */
    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        // Drops the table itself, so CREATE_TABLE must run again before other calls.
        DatabaseHelper.mDB.execSQL(DROP_TABLE);
    }

    /**
     * reset database table. i.e: deletes all the rows in table
     */
    public synchronized void reset() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }

    /**
     * inserts data into database
     *
     * @param arrayList containing period name and number
     */
    public synchronized void insertPeriod(ArrayList<TableTimeTableDataModel> arrayList) {

        if (DatabaseHelper.mDB == null) {
            // Lazy reopen of the shared handle before the loop; the calls inside repeat the same
            // check.
            openDB(mContext);
        }

        for (TableTimeTableDataModel dataModel : arrayList) {
            /*if a record of the same period type exists, replace it*/
            if (isExists(dataModel)) {
                // Deletes every row of that type, so earlier duplicates are removed too.
                deleteRecord(dataModel);
            }

            // Example: inserting type 3 "Lunch" while type 3 "Break" is stored leaves one row, 3
            // "Lunch". Duplicate types within one list end with the last one's name.
            ContentValues initialValues = new ContentValues();
            initialValues.put(COL_PERIOD_TYPE, dataModel.getPeriodType());
            initialValues.put(COL_PERIOD_NAME, dataModel.getPeriodName());

            DatabaseHelper.mDB.insert(TABLE_NAME, null, initialValues);
        }
    }

    public synchronized ArrayList<TableTimeTableDataModel> getAllPeriods() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ArrayList<TableTimeTableDataModel> arrayList = new ArrayList<>();

        // No ORDER BY, so rows come back in SQLite's scan order rather than by period type.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, null);
        if (c != null) {

            // looping through all rows and adding to list
            if (c.moveToFirst()) {
                do {
                    TableTimeTableDataModel dataModel = new TableTimeTableDataModel();
                    dataModel.setPeriodType(c.getInt(c.getColumnIndex(COL_PERIOD_TYPE)));
                    dataModel.setPeriodName(c.getString(c.getColumnIndex(COL_PERIOD_NAME)));

                    arrayList.add(dataModel);

                } while (c.moveToNext());
            }
            c.close();
        }

        return arrayList;
    }


    public synchronized boolean isExists(TableTimeTableDataModel dataModel) {

        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        // The type is concatenated as a quoted literal. SQLite's integer affinity on period_type
        // converts '3' to 3 for the comparison.
        String searchQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_PERIOD_TYPE + " = '" + dataModel.getPeriodType() + "'";
        Cursor cursor = DatabaseHelper.mDB.rawQuery(searchQuery, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {//data exists in the database
                cursor.close();
                return true;
            } else {//no data exists on the database
                cursor.close();
                return false;
            }
        }
        return false;
    }

    public synchronized boolean deleteRecord(TableTimeTableDataModel tableTimeTableDataModel) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        // Removes every row of this period type and returns true whatever the deleted count is.
        String whereClause = "" + COL_PERIOD_TYPE + "=?";
        String[] whereArgs = {"" + tableTimeTableDataModel.getPeriodType()};
        DatabaseHelper.mDB.delete(TABLE_NAME, whereClause, whereArgs);
        return true;
    }
}
