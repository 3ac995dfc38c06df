/*
 * Caches video entries (ID, video value, modified date) in a SQLite table whose rows are
 * identified by ID, target ID and tracker name, through the static DatabaseHelper.mDB handle that
 * most methods open lazily via openDB. insert adds rows that isExists cannot find. For rows it
 * does find, it calls update when isModified finds no stored row with the same modified date.
 * getVideo reads back every row for one tracker and target. The deleteRecord overloads can clear
 * the whole table when their flag is set and return counts from the delete, while
 * deleteSelfieDetailsIfNOTExists prunes a tracker's rows whose IDs are absent from a given list.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.branevia.classmate.models.WTCTrackerDetailsModel;
import com.branevia.classmate.utils.AppLog;

import java.util.ArrayList;

public class TableUncoverVideo {
    public static final String TAG = "TableUncoverVideo";

    public static final String TABLE_NAME = "table_uncover_video";

    public static final String COL_ID = "id";
    /**
     * The video value is stored in a column named "image", so raw queries against this table must
     * use that name.
     */
    public static final String COL_VIDEO = "image";
    public static final String COL_TARGET_ID = "target_id";
    public static final String COL_TRACKER_NAME = "tracker_name";
    public static final String COL_MODIFIED_DATE = "modified_date";

    private Context mContext;

    /**
     * No primary key or unique constraint, so insert relies on isExists to avoid a second row for
     * the same triple.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( "
            + COL_ID            + " varchar(255)  , "
            + COL_VIDEO       + " varchar(500)  , "
            + COL_TARGET_ID     + " varchar(255)  , "
            + COL_TRACKER_NAME  + " varchar(255)  , "
            + COL_MODIFIED_DATE + " varchar(255)  " + ") ";

    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;

    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;

    /**
     * open database..
     */
    public synchronized void openDB(Context ctx) {
        // Shared static handle, created only if no table class has opened it; mContext is set only
        // in that case.
        if (DatabaseHelper.mDB == null) {
            mContext = ctx;
            DatabaseHelper.mDB = DatabaseHelper.getInstance(ctx).getWritableDatabase();
        }
    }

    /**
     * close database..
     */
    public synchronized void closeDB() {
        // Clears only the shared reference, so the next call here reopens it through openDB.
        if (DatabaseHelper.mDB != null) {
            DatabaseHelper.mDB = null;

        }
    }

    /**
     * drop table..
     */
    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        // Once dropped, the other methods here fail on the missing table until CREATE_TABLE runs
        // again.
        DatabaseHelper.mDB.execSQL(DROP_TABLE);
    }

    /**
     * reset table..
     */
    public synchronized void reset() {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }

    /**
     * insert the data into the table..

     */
    public synchronized void insert(ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder> list) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        // An empty list does nothing; each item is handled by its own existence and date checks.
        for (WTCTrackerDetailsModel.VideoDetailsHolder list_holder : list) {
            if (!isExists(list_holder)) {
                ContentValues values = new ContentValues();

                values.put(COL_ID, list_holder.getID());
                values.put(COL_MODIFIED_DATE, list_holder.getModifiedDate());
                values.put(COL_VIDEO, list_holder.getVideo());
                values.put(COL_TRACKER_NAME, list_holder.getTrackerName());
                values.put(COL_TARGET_ID, list_holder.getTargetID());
                DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
            } else {
                // isModified is true when the stored date equals the incoming one, so only changed
                // items are rewritten. Example: stored "A" and incoming "B" give false, and update
                // runs.
                if (!isModified(list_holder))
                    update(list_holder);
            }
        }
    }

    /**
     * update the table data..

     */
    public synchronized void update(WTCTrackerDetailsModel.VideoDetailsHolder holder) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        ContentValues values = new ContentValues();

        values.put(COL_ID, holder.getID());
        values.put(COL_MODIFIED_DATE, holder.getModifiedDate());
        values.put(COL_VIDEO, holder.getVideo());
        values.put(COL_TARGET_ID, holder.getTargetID());
        values.put(COL_TRACKER_NAME, holder.getTrackerName());

        // Matches on the same triple used by isExists and deleteRecord; appending "" makes each
        // argument a String, with null becoming the text "null".
        DatabaseHelper.mDB.update(TABLE_NAME, values, COL_ID + "=? and "
                        + COL_TARGET_ID + "=? and "
                        + COL_TRACKER_NAME + "=?",
                new String[]{holder.getID() + "", holder.getTargetID() + "", holder.getTrackerName() + ""});
    }

    /**
     * this method checks whether the record exists or not..

     * @return - true or false
     */
    public synchronized boolean isExists(WTCTrackerDetailsModel.VideoDetailsHolder holder) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_ID + " = ? AND " + COL_TRACKER_NAME + " = ? AND " + COL_TARGET_ID + " = ?";
        // Logs the query template only; the bound values are not included.
        AppLog.log(TAG, "selectQuery isExists: " + selectQuery);
        // execute the query...
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery,
                new String[]{holder.getID() + "", holder.getTrackerName() + "", holder.getTargetID() + ""});

        // Any row found for the triple means the record exists; the cursor is closed on both
        // paths.
        if (cursor == null)
            return false;

        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * delete the data...(single record, or all records when all is true)

     * @return - Status
     */
    public synchronized int deleteRecord(boolean all, WTCTrackerDetailsModel.VideoDetailsHolder holder) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        // With all set, holder is never read, so it may be null; the result is the number of rows
        // the delete removed.
        if (all)
            return DatabaseHelper.mDB.delete(TABLE_NAME, null, null);

        // Otherwise returns the count of rows matching the triple, zero if none.
        return DatabaseHelper.mDB.delete(TABLE_NAME, COL_ID + "=? and "
                        + COL_TARGET_ID + "=? and "
                        + COL_TRACKER_NAME + "=?",
                new String[]{holder.getID() + "", holder.getTargetID() + "", holder.getTrackerName() + ""});
    }

    /**
     * delete all records, or those of the target and tracker of the first item...
     * @return -status
     */
    public synchronized int deleteRecord(boolean all, ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder> all_list) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        if (all)
            return DatabaseHelper.mDB.delete(TABLE_NAME, null, null);

        // The loop returns on its first pass, so only the first item's target and tracker are
        // used; -1 marks an empty list, distinct from a count of zero.
        for (WTCTrackerDetailsModel.VideoDetailsHolder holder : all_list) {
            return DatabaseHelper.mDB.delete(TABLE_NAME, COL_TARGET_ID + "=? and "
                            + COL_TRACKER_NAME + "=?",
                    new String[]{holder.getTargetID() + "", holder.getTrackerName() + ""});
        }
        return -1;
    }

    /**
     * get video records based on tracker_name and target_id..

     * @param trackerName
     * @param targetId
     * @return ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder>
     */
    public synchronized ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder> getVideo(String trackerName, String targetId) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder> list = new ArrayList<>();
        // Filtered by tracker and target only; the list is empty when none match or the cursor is
        // null.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_TRACKER_NAME + " = ? AND " + COL_TARGET_ID + " = ?";

        // execute the query...
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{trackerName + "", targetId + ""});
        if (cursor == null)
            return list;
        if (cursor.moveToFirst()) {
            do {
                WTCTrackerDetailsModel.VideoDetailsHolder holder =
                        new WTCTrackerDetailsModel.VideoDetailsHolder();
                // Columns are read by name, so their order in CREATE_TABLE does not matter.
                holder.setID(cursor.getString(cursor.getColumnIndex(COL_ID)));
                holder.setVideo(cursor.getString(cursor.getColumnIndex(COL_VIDEO)));
                holder.setModifiedDate(cursor.getString(cursor.getColumnIndex(COL_MODIFIED_DATE)));
                holder.setTargetID(cursor.getString(cursor.getColumnIndex(COL_TARGET_ID)));
                holder.setTrackerName(cursor.getString(cursor.getColumnIndex(COL_TRACKER_NAME)));
                list.add(holder);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Adds the modified date to the triple match; true when a stored row has the same date as the
     * holder.
     */
    public synchronized boolean isModified(WTCTrackerDetailsModel.VideoDetailsHolder holder) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_ID + " = ? AND "
                + " " + COL_MODIFIED_DATE + " = ? AND " + COL_TRACKER_NAME + " = ? AND " + COL_TARGET_ID + " = ?";
        // execute the query...
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{holder.getID() + "",
                holder.getModifiedDate() + "", holder.getTrackerName() + "", holder.getTargetID() + ""});
        if (cursor == null)
            return false;
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Deletes rows for the last item's tracker whose ID is not in the list, across every target
     * ID; an empty list deletes nothing because holder stays null.
     */
    public synchronized void deleteSelfieDetailsIfNOTExists(ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder> all) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        // IDs are quoted with sqlEscapeString, which wraps them in single quotes and doubles inner
        // quotes, because they are pasted into the SQL text instead of bound.
        StringBuffer ids = new StringBuffer();
        WTCTrackerDetailsModel.VideoDetailsHolder holder = null;
        for (int i = 0; i < all.size(); i++) {
            holder = all.get(i);
            if (i == 0)
                ids.append(DatabaseUtils.sqlEscapeString(holder.getID() + ""));
            ids.append("," + DatabaseUtils.sqlEscapeString(holder.getID() + ""));
        }
        if (holder != null) {
            // The tracker name is escaped the same way and taken from the final item of the loop.
            String query = "DELETE FROM " + TABLE_NAME + " WHERE " + COL_TRACKER_NAME + " = " + DatabaseUtils.sqlEscapeString(holder.getTrackerName() + "") + " AND " +
                    COL_ID + " NOT IN ( " + ids + " )";
            DatabaseHelper.mDB.execSQL(query);
        }
    }
}
