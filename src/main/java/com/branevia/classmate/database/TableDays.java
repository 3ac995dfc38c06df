package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableTimeTableDataModel;

import java.util.ArrayList;

/**
 * This class is used to interact with db for table
 * {@link TableDays#TABLE_NAME table_weekdays}, which stores the week days and
 * weekend days of each profile.
 */
public class TableDays {

    public static final String TAG = "TableDays";

    /**
     * the week days first day(index) represent as day_id
     */
    public static final String COL_DAY_ID = "day_id";

    /**
     * This is used for user id in profile table
     */
    public static final String COL_USERID = "profile_id";

    /**
     * Week type explain by this variable for week day and week end
     */
    public static final String COL_WEEK_TYPE = "week_type";

    /**
     * This variable is used to stored week days
     */
    public static final String COL_DAY = "day";

    /**
     * this is the table name for TableDays
     */
    public static final String TABLE_NAME = "table_weekdays";

    /**
     * this is create for TableDays can be create
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "( "
            + COL_DAY_ID + " int  , "
            + COL_USERID + " varchar(255)  , "
            + "" + COL_WEEK_TYPE + " int  , "
            + COL_DAY + " varchar(255)  ) ";

    /**
     * this deletes all records of the TableDays
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM "
            + TABLE_NAME;

    /**
     * this is drop the TableDays if exists, used when we want to delete the
     * table
     */
    public static final String DROP_TABLE = "Drop table if exists "
            + TABLE_NAME;

    /**
     * The Context used to reopen the database.
     */
    private Context mContext;

    /**
     * This method is used to open database connection for this db
     */
    public synchronized void openDB(Context context) {
        // DatabaseHelper.mDB is static and shared with other table classes such as TableColors.
        // mContext is kept only when this call is the one that opens it.
        if (DatabaseHelper.mDB == null) {
            DatabaseHelper.mDB = DatabaseHelper.getInstance(context)
                    .getWritableDatabase();
            mContext = context;
        }
    }

    /**
     * This method is used to close the database connection for TableDays
     */
    public synchronized void closeDB() {
        // This clears the shared reference for every class that uses it. The next call on any of
        // them reopens it through openDB.
        if (DatabaseHelper.mDB != null) {
            DatabaseHelper.mDB = null;
        }
    }

    /**
     * This method is used to deletetable when we want to delete this table.
     */
    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // After this, the table exists again only once CREATE_TABLE has been run.
        DatabaseHelper.mDB.execSQL(DROP_TABLE);
    }

    /**
     * <h1>Truncate Values</h1> This method is used to truncate
     * the TableDays
     */
    public synchronized void reset() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // Unlike dropTable, this keeps the table and its schema, so inserts can follow without
        // recreating it.
        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }

    /**
     * <h1>Method InsertValues()</h1> This method is used to insert the values
     * into the WeekDays, existing days are updated instead
     *
     * @param dataList this object is used to set the values for WeekDays dataList
     *                 details for WeekDays dataList
     */
    public synchronized void insertDays(
            final ArrayList<TableTimeTableDataModel> dataList) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // The table has no key constraint. This check is what keeps one row per profile id and day
        // id pair: a pair that already exists is updated instead of being added a second time.
        for (TableTimeTableDataModel dataModel : dataList) {
            if (isExists(dataModel)) {
                updateDay(dataModel);
            } else {
                ContentValues values = new ContentValues();
                values.put(COL_DAY_ID, dataModel.getDayID());
                values.put(COL_USERID, dataModel.getUserId());
                values.put(COL_WEEK_TYPE, dataModel.getWeekType());
                values.put(COL_DAY, dataModel.getDayName());
                DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
            }
        }
    }

    /**
     * To update the day record updateDay() method is use
     */
    private void updateDay(TableTimeTableDataModel dayData) {
        // This method is not synchronized itself. It relies on being called from insertDays, which
        // already holds the instance lock.
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ContentValues values = new ContentValues();
        values.put(COL_DAY_ID, dayData.getDayID());
        values.put(COL_USERID, dayData.getUserId());
        values.put(COL_WEEK_TYPE, dayData.getWeekType());
        values.put(COL_DAY, dayData.getDayName());
        // The row is matched on profile id and day id, so writing those two columns back leaves
        // them unchanged. Only week type and day name actually change.
        DatabaseHelper.mDB.update(TABLE_NAME, values, COL_USERID + "=? and "
                + COL_DAY_ID + "=?", new String[]{dayData.getUserId() + "",
                dayData.getDayID() + ""});
    }

    /**
     * To update the records of all the given days
     */
    public synchronized void updateDays(
            final ArrayList<TableTimeTableDataModel> dayList) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // Days that are not stored yet are not created, because the update matches no row and that
        // day is silently skipped. New days go through insertDays.
        for (TableTimeTableDataModel dayData : dayList) {

            ContentValues values = new ContentValues();
            values.put(COL_DAY_ID, dayData.getDayID());
            values.put(COL_USERID, dayData.getUserId());
            values.put(COL_WEEK_TYPE, dayData.getWeekType());
            values.put(COL_DAY, dayData.getDayName());
            DatabaseHelper.mDB.update(TABLE_NAME, values, COL_USERID
                    + "=? and " + COL_DAY_ID + "=?", new String[]{
                    dayData.getUserId() + "", dayData.getDayID() + ""});
        }
    }

    /**
     * <h1>Method getAllWeekDays()</h1> This method is used to get all Week
     * days details
     * <p>
     * The detail return type is ArrayList related to WeekDays.
     *
     * @return ArrayList contain the days of the profile with week type 0
     */
    public synchronized ArrayList<TableTimeTableDataModel> getAllWeekDays(
            String userId) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ArrayList<TableTimeTableDataModel> weekdays = new ArrayList<TableTimeTableDataModel>();
        // Week type 0 marks week days and 1 marks weekend days, as getAllWeekendDays shows. The
        // quoted '0' still matches because the int column converts it to a number.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                + COL_USERID + " = ? AND " + COL_WEEK_TYPE
                + " = '" + 0 + "'";
        // String.valueOf turns a null userId into the text "null". That text is bound as the
        // profile id, so it only matches rows stored with that literal value.
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery,
                new String[]{String.valueOf(userId)});

        if (c != null && c.moveToFirst()) {
            do {
                TableTimeTableDataModel dataModel = new TableTimeTableDataModel();

                dataModel.setDayID(c.getInt(c.getColumnIndex(COL_DAY_ID)));
                dataModel.setDayName(c.getString(c.getColumnIndex(COL_DAY)));
                dataModel.setUserId(c.getString(c.getColumnIndex(COL_USERID)));
                dataModel.setWeekType(c.getInt(c
                        .getColumnIndex(COL_WEEK_TYPE)));

                weekdays.add(dataModel);
            } while (c.moveToNext());

        }
        if (c != null) {
            c.close();
        }
        return weekdays;
    }

    /**
     * <h1>Method getFirstDayOfWeekDay()</h1>
     * <p>
     * This method is used to get the week day with the lowest day id
     *
     * @return Data model of the first week day, or null if the profile has no
     * week days
     */
    public synchronized TableTimeTableDataModel getFirstDayOfWeekDay(
            String userId) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        TableTimeTableDataModel dataModel = null;
        // Ascending day id puts the lowest id first. For example, stored week days with ids 3, 1
        // and 2 return day 1.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                + COL_USERID + " = ? AND " + COL_WEEK_TYPE
                + " = '" + 0 + "' ORDER BY " + COL_DAY_ID + " ASC";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery,
                new String[]{String.valueOf(userId)});

        if (c != null && c.moveToFirst()) {

            dataModel = new TableTimeTableDataModel();

            dataModel.setDayID(c.getInt(c.getColumnIndex(COL_DAY_ID)));
            dataModel.setDayName(c.getString(c.getColumnIndex(COL_DAY)));
            dataModel.setUserId(c.getString(c.getColumnIndex(COL_USERID)));
            dataModel.setWeekType(c.getInt(c.getColumnIndex(COL_WEEK_TYPE)));

        }
        if (c != null) {
            c.close();
        }
        return dataModel;
    }

    /**
     * <h1>method getAllWeekendDays()</h1> This method is used to get all Week
     * end days details
     * <p>
     * The detail return type is ArrayList related to WeekDays.
     *
     * @return ArrayList contain the days of the profile with week type 1
     */
    public synchronized ArrayList<TableTimeTableDataModel> getAllWeekendDays(
            String userId) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ArrayList<TableTimeTableDataModel> weekEndDaysList = new ArrayList<TableTimeTableDataModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                + COL_USERID + " = ? AND " + COL_WEEK_TYPE
                + " = '" + 1 + "'";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery,
                new String[]{String.valueOf(userId)});

        if (c != null && c.moveToFirst()) {
            do {
                TableTimeTableDataModel dataModel = new TableTimeTableDataModel();

                dataModel.setDayID(c.getInt(c.getColumnIndex(COL_DAY_ID)));
                dataModel.setDayName(c.getString(c.getColumnIndex(COL_DAY)));
                dataModel.setUserId(c.getString(c.getColumnIndex(COL_USERID)));
                dataModel.setWeekType(c.getInt(c
                        .getColumnIndex(COL_WEEK_TYPE)));

                weekEndDaysList.add(dataModel);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return weekEndDaysList;
    }

    /**
     * <h1>Method getAllDays()</h1> This method is used to get all
     * Week days and week end details
     * <p>
     * The detail return type is ArrayList related to WeekDays.
     *
     * @return ArrayList contain all WeekDays and WeekEnd days of the profile
     */
    public synchronized ArrayList<TableTimeTableDataModel> getAllDays(
            String userId) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ArrayList<TableTimeTableDataModel> allDaysList = new ArrayList<TableTimeTableDataModel>();
        // There is no ORDER BY, so the days come back in whatever order SQLite yields them, not
        // sorted by day id. Week days and weekend days are mixed.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                + COL_USERID + " = ?";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery,
                new String[]{String.valueOf(userId)});

        if (c != null && c.moveToFirst()) {
            do {
                TableTimeTableDataModel dataModel = new TableTimeTableDataModel();

                dataModel.setDayID(c.getInt(c.getColumnIndex(COL_DAY_ID)));
                dataModel.setDayName(c.getString(c.getColumnIndex(COL_DAY)));
                dataModel.setUserId(c.getString(c.getColumnIndex(COL_USERID)));
                dataModel.setWeekType(c.getInt(c
                        .getColumnIndex(COL_WEEK_TYPE)));

                allDaysList.add(dataModel);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return allDaysList;
    }

    /**
     * To verify that dayId contains in table if it contains
     * then query return true otherwise return false
     */
    public synchronized boolean isExists(TableTimeTableDataModel dayData) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // Both day id and profile id must match. The same day id stored under another profile does
        // not count as existing.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COL_DAY_ID + " = ?" + " AND "
                + COL_USERID + " = ?";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery,
                new String[]{dayData.getDayID() + "", String.valueOf(dayData.getUserId())});

        if (c != null && c.moveToFirst()) {

            c.close();
            return true;
        }
        if (c != null) {
            c.close();
        }
        return false;
    }

    /**
     * <h1>Method deleteRecord()</h1>
     * <p>
     * This method is used to delete the record from TableDays
     * <p>
     * The record is identified by its day id and profile id
     *
     * @param dayData this object is used to set the values for dayData details
     *                for WeekDays db
     * @return always true
     */
    public synchronized boolean deleteRecord(TableTimeTableDataModel dayData) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        // This deletes every row holding this day id and profile id pair. It returns true whether
        // or not any row was removed.
        String where = COL_DAY_ID + "=? and " + COL_USERID + "=? ";
        String[] whereArgs = new String[]{dayData.getDayID() + "",
                dayData.getUserId() + ""};

        DatabaseHelper.mDB.delete(TABLE_NAME, where, whereArgs);

        return true;
    }
}
