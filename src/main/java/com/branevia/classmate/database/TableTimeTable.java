/*
 * Stores and reads a per-user weekly timetable in SQLite, with one row per slot identified by user
 * id, day id and row id. Each method first reopens the shared static DatabaseHelper.mDB handle
 * through openDB if it is null. openDB must therefore have been called once with a context on this
 * instance, or that reopen has no context to use. Writes go through insert, which checks isExists
 * and updates in place when the key is already present, and the read queries join table_period and
 * table_weekdays to add the period and day names. Deleting a slot with
 * deleteRecordAndRearrangeRows reads the day back through getTimetableFortheDay and shifts the
 * later row ids down by one.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableTimeTableDataModel;
import com.branevia.classmate.utils.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TableTimeTable {
    public static final String TAG = "TableTimeTable";

    /**
     * Table_name's
     */
    public static final String TABLE_NAME = "table_timetable";

    // rows_id
    public static final String COL_ROW_ID = "row_id";
    // period_type_id
    public static final String COL_PERIOD_TYPE = "col_period_type";
    // user_id
    public static final String COL_USER_ID = "user_id";
    // subject_name
    public static final String COL_SUBJECT_NAME = "subject_name";
    // start_time
    public static final String COL_START_TIME = "starttime";
    //end_time
    public static final String COL_END_TIME = "endtime";
    // selected_color
    public static final String COL_SUBJECT_COLOR = "subject_color";
    //day_id
    public static final String COL_DAY_ID = "col_day_id";


    /**
     * The table declares no primary key or unique constraint, so there is one row per (user_id,
     * day id, row_id) only because insert checks isExists before adding. Row and day ids are int
     * columns, while start and end times are varchar, which decides how ORDER BY on start time
     * compares them.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            " "          + COL_ROW_ID + " int " +
            " , "        + COL_PERIOD_TYPE + " int " +
            " , "        + COL_USER_ID + " varchar(100) " +
            " , "        + COL_SUBJECT_NAME + " varchar(100) " +
            " , "        + COL_START_TIME + " varchar(50) " +
            " , "        + COL_END_TIME + " varchar(50) " +
            " , "        + COL_SUBJECT_COLOR + " varchar(100) " +
            " , "        + COL_DAY_ID + " int " +
            " ) ";


    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;
    /**
     * Empties the table but keeps its schema, unlike DROP_TABLE, which removes the table itself.
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;




    /**
     * Set only when openDB actually opens the shared handle. The other methods pass it back into
     * openDB when DatabaseHelper.mDB has been cleared, so it stays null if this instance never
     * opened the handle itself.
     */
    private Context mContext;

    /**
     * Opens the writable database through the DatabaseHelper singleton only when the static handle
     * is null. If another table class already opened it, the context passed here is not stored.
     */
    synchronized public void openDB(Context context) {
        if (DatabaseHelper.mDB == null) {
            this.mContext = context;
            DatabaseHelper.mDB = DatabaseHelper.getInstance(context).getWritableDatabase();
        }

    }

    /**
     * Only drops the shared static reference, which every table class reads, so the next call on
     * any of them reopens the handle through openDB.
     */
    synchronized public void closeDB() {
        if (DatabaseHelper.mDB != null) {
            DatabaseHelper.mDB = null;
        }

    }


    /**
     * Removes the table entirely, so later inserts and queries on it fail until CREATE_TABLE runs
     * again.
     */
    synchronized public void dropTable() {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        DatabaseHelper.mDB.execSQL(DROP_TABLE);

    }


    /**
     * Deletes every row for every user, unlike deleteRecordForUser, which deletes the rows of one
     * user.
     */
    synchronized public void reset() {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);

    }

    /**
     * Returns the highest row_id stored for the user, not a count: slots 0, 1 and 2 give 2. When
     * the user has no rows the query returns no result row and -1 is returned.
     */
    public int getTotalRows(String userId) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        int maxid = -1;
        // The WHERE clause already limits the rows to one user, so GROUP BY leaves at most one
        // result row and the loop reads that single value.
        String sql = "Select ( MAX( " + COL_ROW_ID + ") ) as ROW from "
                + TABLE_NAME
        + " WHERE "
        + COL_USER_ID + "=?"
        + " GROUP by " + COL_USER_ID;
        Cursor cursor = DatabaseHelper.mDB.rawQuery(sql, new String[]{userId + ""});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                maxid = cursor.getInt(cursor.getColumnIndex("ROW"));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return maxid;
    }

    /**
     * Removes all slots of the user on every day. The deleted count is only logged, and true is
     * returned whatever was deleted.
     */
    synchronized public boolean deleteRecordForUser(String userId) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        long count = DatabaseHelper.mDB
                .delete(TABLE_NAME, COL_USER_ID + "=?", new String[]{userId + ""});
        AppLog.log("deleteRecord for given user: ", "" + userId + " row: " + count);
        return true;
    }

    /**
     * Works as an upsert on the key of user id, row id and day id: an existing slot is overwritten
     * by updateTimeTable, and otherwise a new row is added. The subject name is trimmed before it
     * is stored, and null stays null.
     */
    synchronized public void insert(TableTimeTableDataModel timeTableDataModel) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        if (isExists(timeTableDataModel)) {
            updateTimeTable(timeTableDataModel, true);
            return;
        }
        
        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_USER_ID, timeTableDataModel.getUserId());
        initialValues.put(COL_ROW_ID, timeTableDataModel.getRowID());
        initialValues.put(COL_DAY_ID, timeTableDataModel.getDayID());
        initialValues.put(COL_SUBJECT_NAME, timeTableDataModel.getSubjectName() != null ? timeTableDataModel.getSubjectName().trim() : null);
        initialValues.put(COL_SUBJECT_COLOR, timeTableDataModel.getSubjectColor());
        initialValues.put(COL_START_TIME, timeTableDataModel.getStartTime());
        initialValues.put(COL_END_TIME, timeTableDataModel.getEndTime());
        initialValues.put(COL_PERIOD_TYPE, timeTableDataModel.getPeriodType());

        DatabaseHelper.mDB.insert(TABLE_NAME, null, initialValues);
    }

    /**
     * Applies the same upsert as the single-model insert to each element in list order; an empty
     * list writes nothing.
     */
    synchronized public void insert(ArrayList<TableTimeTableDataModel> timeTableDataModel) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        for (TableTimeTableDataModel dataModel : timeTableDataModel) {
            if (isExists(dataModel)) {
                updateTimeTable(dataModel, false);
                continue;
            }

            ContentValues initialValues = new ContentValues();
            initialValues.put(COL_USER_ID, dataModel.getUserId());
            initialValues.put(COL_ROW_ID, dataModel.getRowID());
            initialValues.put(COL_DAY_ID, dataModel.getDayID());
            initialValues.put(COL_SUBJECT_NAME, dataModel.getSubjectName() != null ? dataModel.getSubjectName().trim() : null);
            initialValues.put(COL_SUBJECT_COLOR, dataModel.getSubjectColor());
            initialValues.put(COL_START_TIME, dataModel.getStartTime());
            initialValues.put(COL_END_TIME, dataModel.getEndTime());
            initialValues.put(COL_PERIOD_TYPE, dataModel.getPeriodType());

            DatabaseHelper.mDB.insert(TABLE_NAME, null, initialValues);
        }
    }

    /**
     * Returns the user's slots for one day as new models ordered by start time, with the day name
     * from table_weekdays and the period name from table_period. The inner joins drop any slot
     * whose period type has no table_period row, or whose day has no table_weekdays row for that
     * profile. Such slots stay stored but are never listed. When nothing matches, an empty list is
     * returned and the cursor is logged.
     */
    public ArrayList<TableTimeTableDataModel> getTimeTableForDay(String userId, int day_id) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        TableTimeTableDataModel timeTableDataModel;
        ArrayList<TableTimeTableDataModel> timeTableDataModels = new ArrayList<>();
        // Start times are varchar, so ORDER BY compares them as text. "09:30" sorts before
        // "10:00", but "9:30" sorts after it.
        String sql = "SELECT * FROM "
                + " "
                + TABLE_NAME

                + " "
                + "JOIN "
                + "table_period "
                + "ON "
                + "table_period.period_type="
                + TABLE_NAME
                + "."
                + COL_PERIOD_TYPE
                + " "
                + "JOIN "
                + "table_weekdays "
                + "ON "
                + "table_weekdays.day_id="
                + TABLE_NAME
                + "."
                + COL_DAY_ID
                + " "
                + "AND "
                + "table_weekdays.profile_id="
                + TABLE_NAME
                + "."
                + COL_USER_ID

                + " "
                + "WHERE "
                + COL_USER_ID + "= ? "
                + "AND "
                + COL_DAY_ID + "= '" + day_id + "' "
                + "ORDER BY "
                + COL_START_TIME + " ASC ";

        // Only the user id is bound as a parameter. The day id is written into the SQL as a quoted
        // literal, and the int column's integer affinity converts, for example, '3' to 3 for the
        // comparison.
        Cursor mCursor = DatabaseHelper.mDB.rawQuery(sql, new String[]{userId + ""});

        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                 timeTableDataModel = new TableTimeTableDataModel();

                // Columns are looked up by name in the joined result; "day" comes from
                // table_weekdays and "period_name" from table_period.
                timeTableDataModel.setUserId(mCursor.getString( mCursor.getColumnIndex(COL_USER_ID)));
                timeTableDataModel.setRowID(mCursor.getInt(mCursor.getColumnIndex(COL_ROW_ID)));
                timeTableDataModel.setDayID(mCursor.getInt(mCursor.getColumnIndex(COL_DAY_ID)));
                timeTableDataModel.setDayName(mCursor.getString(mCursor.getColumnIndex("day")));
                timeTableDataModel.setSubjectName(mCursor.getString(mCursor.getColumnIndex(COL_SUBJECT_NAME)));
                // Names are trimmed on read as well as on write, so a name stored with surrounding
                // spaces is still returned trimmed.
                timeTableDataModel.setSubjectName(timeTableDataModel.getSubjectName() != null ? timeTableDataModel.getSubjectName().trim() : null);
                // The colour is stored in a varchar column and read back with getInt, which turns
                // numeric text such as "255" into 255. Non-numeric text would read as 0.
                timeTableDataModel.setSubjectColor(mCursor.getInt(mCursor.getColumnIndex(COL_SUBJECT_COLOR)));
                timeTableDataModel.setStartTime(mCursor.getString(mCursor.getColumnIndex(COL_START_TIME)));
                timeTableDataModel.setEndTime(mCursor.getString(mCursor.getColumnIndex(COL_END_TIME)));
                timeTableDataModel.setPeriodType(mCursor.getInt(mCursor.getColumnIndex(COL_PERIOD_TYPE)));
                timeTableDataModel.setPeriodName(mCursor.getString(mCursor.getColumnIndex("period_name")));

                timeTableDataModels.add(timeTableDataModel);
            } while (mCursor.moveToNext());
            mCursor.close();
        } else {
            AppLog.log(TAG, "getTimeTableForDay DB cursor is : " + mCursor);
            if (mCursor != null)
                mCursor.close();
        }
        return timeTableDataModels;
    }

    /**
     * Checks whether a slot with the same user id, row id and day id exists. It runs without the
     * joins, so it also finds slots that the listing queries leave out.
     */
    synchronized public boolean isExists(TableTimeTableDataModel timeTableDataModel) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COL_USER_ID + " = ? "
                + "AND "
                + COL_ROW_ID + " = '" + timeTableDataModel.getRowID() + "' "
                + "AND "
                + COL_DAY_ID + " = '" + timeTableDataModel.getDayID() + "'";

        // Only whether a first row exists matters here; the cursor is closed on both paths.
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{timeTableDataModel.getUserId() + ""});
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            if (cursor != null)
                cursor.close();
            return false;
        }
    }

    /**
     * Deletes the one slot with this key without renumbering the later row ids, which leaves a
     * gap: deleting 1 from 0, 1, 2 leaves 0 and 2. deleteRecordAndRearrangeRows closes that gap
     * instead.
     */
    synchronized public boolean deleteRecord(TableTimeTableDataModel timeTableDataModel) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        DatabaseHelper.mDB
                .delete(TABLE_NAME, COL_USER_ID + "=? and " + COL_ROW_ID + "=? and " + COL_DAY_ID + "=?", new String[]{timeTableDataModel.getUserId() + "", timeTableDataModel.getRowID() + "", timeTableDataModel.getDayID() + ""});
        return true;
    }

    // Remove Row and Rearrange Rows from passed index.
    synchronized public boolean deleteRecordAndRearrangeRows(TableTimeTableDataModel timeTableDataModel) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // Delete Given Row.
        DatabaseHelper.mDB
                .delete(TABLE_NAME, COL_USER_ID + "=? and " + COL_ROW_ID + "=? and " + COL_DAY_ID + "=?", new String[]{timeTableDataModel.getUserId() + "", timeTableDataModel.getRowID() + "", timeTableDataModel.getDayID() + ""});

        // Get Rest of the Rows and Rearrange them to show updated data.
        ArrayList<TableTimeTableDataModel> timeTableDataModel_arrayList;
        // The remaining slots are read through the joined query, so a slot with no matching period
        // or weekday row is not renumbered.
        timeTableDataModel_arrayList = getTimetableFortheDay(timeTableDataModel.getUserId(), timeTableDataModel.getDayID());
        // The rows are sorted by row id because the query returns them ordered by start time,
        // which need not match row order.
        Collections.sort(timeTableDataModel_arrayList, new Comparator<TableTimeTableDataModel>() {
            @Override
            public int compare(TableTimeTableDataModel a, TableTimeTableDataModel b) {
                return a.getRowID() - b.getRowID();
            }
        });

        // Rearrange timetable Row index after delete data.
        for (TableTimeTableDataModel dataModel : timeTableDataModel_arrayList){
            // Each update matches on the old row id, so the updates must run in ascending row id
            // order, which is why the list is sorted by row id above. Otherwise, moving 4 to 3
            // before 3 to 2 makes both rows 2.
            if(dataModel.getRowID() != 0 && dataModel.getRowID() > timeTableDataModel.getRowID()){
                ContentValues updateValues = new ContentValues();
                // Worked example: with slots 0 to 4, deleting 2 leaves 0, 1, 3 and 4. Then 3
                // becomes 2 and 4 becomes 3, giving 0 to 3 without a gap.
                updateValues.put(COL_ROW_ID, (dataModel.getRowID() - 1));
                String where = COL_USER_ID + "=? and " + COL_DAY_ID + "=? and " + COL_ROW_ID + "= ?";
                DatabaseHelper.mDB.update(TABLE_NAME, updateValues, where, new String[]{dataModel.getUserId() + "",dataModel.getDayID() + "",dataModel.getRowID() + ""});
            }
        }
        return true;
    }

    /**
     * Overwrites every column of the slot matched by row id, day id and user id. The key columns
     * are set to the same values they are matched on, so the key itself never changes here. If no
     * row matches, nothing is written.
     */
    synchronized public void updateTimeTable(TableTimeTableDataModel timeTableDataModel, boolean single) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        ContentValues updateValues = new ContentValues();


        updateValues.put(COL_USER_ID, timeTableDataModel.getUserId());
        updateValues.put(COL_ROW_ID, timeTableDataModel.getRowID());
        updateValues.put(COL_DAY_ID, timeTableDataModel.getDayID());
        updateValues.put(COL_SUBJECT_NAME, timeTableDataModel.getSubjectName() != null ? timeTableDataModel.getSubjectName().trim() : null);
        updateValues.put(COL_SUBJECT_COLOR, timeTableDataModel.getSubjectColor());
        updateValues.put(COL_START_TIME, timeTableDataModel.getStartTime());
        updateValues.put(COL_END_TIME, timeTableDataModel.getEndTime());
        updateValues.put(COL_PERIOD_TYPE, timeTableDataModel.getPeriodType());

        String where = COL_ROW_ID + "=? and " + COL_DAY_ID + "=? and " + COL_USER_ID + "=?";
        DatabaseHelper.mDB.update(TABLE_NAME, updateValues, where, new String[]{timeTableDataModel.getRowID() + "", timeTableDataModel.getDayID() + "", timeTableDataModel.getUserId() + ""});
    }


    /**
     * Returns one slot together with its day and period names. A new model is returned in every
     * case: with no match its fields keep the model's defaults, so a missing slot is not signalled
     * by null. If several rows match, the last one read wins.
     */
    public TableTimeTableDataModel getViewTimeTable(String userId, int rowID, int dayID) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        TableTimeTableDataModel timeTableDataModel = new TableTimeTableDataModel();
        String sql = "SELECT * FROM "
                + " "
                + TABLE_NAME

                + " "
                + "JOIN "
                + "table_period "
                + "ON "
                + "table_period.period_type="
                + TABLE_NAME
                + "."
                + COL_PERIOD_TYPE
                + " "
                + "JOIN "
                + "table_weekdays "
                + "ON "
                + "table_weekdays.day_id="
                + TABLE_NAME
                + "."
                + COL_DAY_ID
                + " "
                + "AND "
                + "table_weekdays.profile_id="
                + TABLE_NAME
                + "."
                + COL_USER_ID

                + " "
                + "WHERE "
                + COL_USER_ID + "= ? "
                + "AND "
                + COL_ROW_ID + "= '" + rowID + "' "
                + "AND "
                + COL_DAY_ID + "= '" + dayID + "' "
                + "ORDER BY "
                + COL_START_TIME + " ASC ";

        Cursor mCursor = DatabaseHelper.mDB.rawQuery(sql, new String[]{userId + ""});
        if (mCursor != null && mCursor.moveToFirst()) {
            do {

                timeTableDataModel.setUserId(mCursor.getString( mCursor.getColumnIndex(COL_USER_ID)));
                timeTableDataModel.setRowID(mCursor.getInt(mCursor.getColumnIndex(COL_ROW_ID)));
                timeTableDataModel.setDayID(mCursor.getInt(mCursor.getColumnIndex(COL_DAY_ID)));
                timeTableDataModel.setDayName(mCursor.getString(mCursor.getColumnIndex("day")));
                timeTableDataModel.setSubjectName(mCursor.getString(mCursor.getColumnIndex(COL_SUBJECT_NAME)));
                timeTableDataModel.setSubjectName(timeTableDataModel.getSubjectName() != null ? timeTableDataModel.getSubjectName().trim() : null);
                timeTableDataModel.setSubjectColor(mCursor.getInt(mCursor.getColumnIndex(COL_SUBJECT_COLOR)));
                timeTableDataModel.setStartTime(mCursor.getString(mCursor.getColumnIndex(COL_START_TIME)));
                timeTableDataModel.setEndTime(mCursor.getString(mCursor.getColumnIndex(COL_END_TIME)));
                timeTableDataModel.setPeriodType(mCursor.getInt(mCursor.getColumnIndex(COL_PERIOD_TYPE)));
                timeTableDataModel.setPeriodName(mCursor.getString(mCursor.getColumnIndex("period_name")));
            } while (mCursor.moveToNext());
            mCursor.close();
        } else {
            AppLog.log(TAG, "getViewTimeTable DB cursor is : " + mCursor);
            if (mCursor != null)
                mCursor.close();
        }
        return timeTableDataModel;
    }

    /**
     * Gets all time table rows of the given user for the given day.
     * @param userId user whose rows are read
     * @param dayID day to read
     * @return ArrayList<TableTimeTableDataModel>
     */
    public ArrayList<TableTimeTableDataModel> getTimetableFortheDay(String userId, int dayID) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        TableTimeTableDataModel timeTableDataModel;
        ArrayList<TableTimeTableDataModel> timeTableDataModels = new ArrayList<>();
        // This is the same joined query and row mapping as in getTimeTableForDay.
        // deleteRecordAndRearrangeRows uses this method to read the slots it renumbers.
        String sql = "SELECT * FROM "
                + " "
                + TABLE_NAME

                + " "
                + "JOIN "
                + "table_period "
                + "ON "
                + "table_period.period_type="
                + TABLE_NAME
                + "."
                + COL_PERIOD_TYPE
                + " "
                + "JOIN "
                + "table_weekdays "
                + "ON "
                + "table_weekdays.day_id="
                + TABLE_NAME
                + "."
                + COL_DAY_ID
                + " "
                + "AND "
                + "table_weekdays.profile_id="
                + TABLE_NAME
                + "."
                + COL_USER_ID

                + " "
                + "WHERE "
                + COL_USER_ID + "= ? "
                + "AND "
                + COL_DAY_ID + "= '" + dayID + "' "
                + "ORDER BY "
                + COL_START_TIME + " ASC ";

        Cursor mCursor = DatabaseHelper.mDB.rawQuery(sql, new String[]{userId + ""});

        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                timeTableDataModel = new TableTimeTableDataModel();

                timeTableDataModel.setUserId(mCursor.getString( mCursor.getColumnIndex(COL_USER_ID)));
                timeTableDataModel.setRowID(mCursor.getInt(mCursor.getColumnIndex(COL_ROW_ID)));
                timeTableDataModel.setDayID(mCursor.getInt(mCursor.getColumnIndex(COL_DAY_ID)));
                timeTableDataModel.setDayName(mCursor.getString(mCursor.getColumnIndex("day")));
                timeTableDataModel.setSubjectName(mCursor.getString(mCursor.getColumnIndex(COL_SUBJECT_NAME)));
                timeTableDataModel.setSubjectName(timeTableDataModel.getSubjectName() != null ? timeTableDataModel.getSubjectName().trim() : null);
                timeTableDataModel.setSubjectColor(mCursor.getInt(mCursor.getColumnIndex(COL_SUBJECT_COLOR)));
                timeTableDataModel.setStartTime(mCursor.getString(mCursor.getColumnIndex(COL_START_TIME)));
                timeTableDataModel.setEndTime(mCursor.getString(mCursor.getColumnIndex(COL_END_TIME)));
                timeTableDataModel.setPeriodType(mCursor.getInt(mCursor.getColumnIndex(COL_PERIOD_TYPE)));
                timeTableDataModel.setPeriodName(mCursor.getString(mCursor.getColumnIndex("period_name")));

                timeTableDataModels.add(timeTableDataModel);
            } while (mCursor.moveToNext());
            mCursor.close();
        } else {
            AppLog.log(TAG, "getTimeTableForDay DB cursor is : " + mCursor);
            if (mCursor != null)
                mCursor.close();
        }
        return timeTableDataModels;
    }

    /**
     * Reads the rows of the given day as copies for another day: the day id is set to
     * actualDayID and subject name and id are cleared.
     * @param userId user whose rows are read
     * @param dayID day to copy from
     * @param actualDayID day the copies are made for
     * @return the copied rows
     */
    public ArrayList<TableTimeTableDataModel> getCopiedFromDayToActualDay(String userId, int dayID, int actualDayID) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        TableTimeTableDataModel timeTableDataModel;
        ArrayList<TableTimeTableDataModel> timeTableDataModels = new ArrayList<>();
        String sql = "SELECT * FROM "
                + " "
                + TABLE_NAME

                + " "
                + "JOIN "
                + "table_period "
                + "ON "
                + "table_period.period_type="
                + TABLE_NAME
                + "."
                + COL_PERIOD_TYPE
                + " "
                + "JOIN "
                + "table_weekdays "
                + "ON "
                + "table_weekdays.day_id="
                + TABLE_NAME
                + "."
                + COL_DAY_ID
                + " "
                + "AND "
                + "table_weekdays.profile_id="
                + TABLE_NAME
                + "."
                + COL_USER_ID

                + " "
                + "WHERE "
                + COL_USER_ID + "= ? "
                + "AND "
                + COL_DAY_ID + "= '" + dayID + "' "
                + "ORDER BY "
                + COL_START_TIME + " ASC ";

        Cursor mCursor = DatabaseHelper.mDB.rawQuery(sql, new String[]{userId + ""});

        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                timeTableDataModel = new TableTimeTableDataModel();

                timeTableDataModel.setUserId(mCursor.getString( mCursor.getColumnIndex(COL_USER_ID)));
                // The source row id is kept, so each copy takes the same slot position on the
                // target day. Passing the copies to insert overwrites any slot already at that row
                // id on actualDayID, because insert upserts on the key.
                timeTableDataModel.setRowID(mCursor.getInt(mCursor.getColumnIndex(COL_ROW_ID)));
                timeTableDataModel.setDayID(actualDayID);
                // The day name still comes from the source day, not from actualDayID.
                timeTableDataModel.setDayName(mCursor.getString(mCursor.getColumnIndex("day")));
                timeTableDataModel.setStartTime(mCursor.getString(mCursor.getColumnIndex(COL_START_TIME)));
                timeTableDataModel.setEndTime(mCursor.getString(mCursor.getColumnIndex(COL_END_TIME)));
                timeTableDataModel.setPeriodType(mCursor.getInt(mCursor.getColumnIndex(COL_PERIOD_TYPE)));
                timeTableDataModel.setPeriodName(mCursor.getString(mCursor.getColumnIndex("period_name")));
                // The subject colour is not set either, so only the times and the period carry
                // over; nothing is written to the table here.
                timeTableDataModel.setSubjectName(null);
                timeTableDataModel.setSubjectID(null);

                timeTableDataModels.add(timeTableDataModel);
            } while (mCursor.moveToNext());
            mCursor.close();
        } else if (mCursor != null) {
            mCursor.close();
        }
        return timeTableDataModels;
    }

}
