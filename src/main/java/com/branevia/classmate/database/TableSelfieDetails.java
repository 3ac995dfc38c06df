/*
 * Stores selfie entries for trackers in a SQLite table, one row for each id and target id pair,
 * with every column kept as text. Every method first reopens the static DatabaseHelper.mDB handle
 * through openDB when it is null, using the context saved by an earlier openDB call, so openDB
 * must be called with a real context before anything else. Writes go through insertSelfieDetails,
 * which asks isExists and then either inserts a row or passes the entry to updateTarget. Reads in
 * getAllSelfie rebuild holders column by column, and the delete methods prune rows by id, by
 * target and tracker, or by absence from a fresh list.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.branevia.classmate.models.WTCTrackerDetailsModel;

import java.util.ArrayList;

public class TableSelfieDetails {
    public static final String TAG = "TableSelfieDetails";
    /**
     * Set only when openDB finds the shared handle null; if the handle was already open at that
     * call, this stays unset, and every later reopen passes that value to
     * DatabaseHelper.getInstance.
     */
    private Context mContext;
    public static final String TABLE_NAME = "table_selfie_details";
    public static final String COL_ID = "id";
    public static final String COL_TARGET_ID = "target_id";
    public static final String COL_FILEURL = "file_url";
    public static final String COL_LOCAL_FILEURL = "local_file_url";
    public static final String COL_XCORD = "x_cordinate";
    public static final String COL_YCORD = "y_cordinate";
    public static final String COL_ZCORD = "z_cordinate";
    public static final String COL_TYPE = "type";
    public static final String COL_SCALE_FACTOR= "scale_factor";
    public static final String COL_TRACKER_NAME= "tracker_name";
    public static final String COL_MODIFIED_DATE= "modified_date";


    /**
     * The column names here are typed out again rather than taken from the COL_ constants, so
     * renaming a constant means editing this text too. There is no primary key or unique
     * constraint, so the one-row-per id and target id rule rests on the isExists check in
     * insertSelfieDetails.
     */
    public static final String CREATE_TABLE   =  "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "( "
            +"id"+ " varchar(255)" + "  , "
            +"target_id"+ " varchar(255)" + "  , "
            +"tracker_name"+ " varchar(255)" + "  , "
            +"file_url"+ " varchar(255)" + "  , "
            +"local_file_url"+ " varchar(255)" + "  , "
            +"x_cordinate"+ " varchar(255)" + "  , "
            +"y_cordinate"+ " varchar(255)" + "  , "
            +"z_cordinate"+ " varchar(255)" + "  , "
            +"type"+ " varchar(50)" + "  , "
            +"scale_factor"+ " varchar(255)" + "  , "
            +"modified_date"+ " varchar(255)"
            + "  ) ";
    public static final String DROP_TABLE     =  "Drop table if exists "+ TABLE_NAME;
    /**
     * Removes all rows but keeps the table and its schema, unlike DROP_TABLE.
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;

    /**
     * DatabaseHelper.mDB is static and is also used by TableSharedPref, so opening it here opens
     * it for both classes.
     */
    public synchronized void openDB(Context context) {
        if (DatabaseHelper.mDB == null) {
            DatabaseHelper.mDB = DatabaseHelper.getInstance(context).getWritableDatabase();
            this.mContext = context;
        }
    }

    /**
     * Only clears the static reference, so the next call from any table class reopens the database
     * through getWritableDatabase.
     */
    public synchronized void closeDB() {
        if(DatabaseHelper.mDB != null) {
            DatabaseHelper.mDB = null;
        }
    }

    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        DatabaseHelper.mDB.execSQL(DROP_TABLE);
    }

    public synchronized void reset() {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }

    /**
     * For each entry, an existing row (same id and target id) is updated, whatever its modified
     * date. New rows are inserted. An empty list changes nothing.
     */
    public synchronized void insertSelfieDetails(ArrayList<WTCTrackerDetailsModel.SelfieDetailsHolder> data) {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        for (WTCTrackerDetailsModel.SelfieDetailsHolder obj : data) {
            // Each entry costs its own lookup query plus an insert or update, and the loop runs
            // outside any transaction, so a failure partway leaves the earlier entries written.
            if (isExists(obj))
            {
                updateTarget(obj);
                continue;
            }

            ContentValues values = new ContentValues();
            values.put(COL_ID, obj.getID());
            values.put(COL_FILEURL,obj.getFileURL());
            values.put(COL_LOCAL_FILEURL,obj.getLocalFileURL());
            values.put(COL_MODIFIED_DATE,obj.getModifiedDate());
            values.put(COL_TYPE,obj.getType());
            values.put(COL_XCORD,obj.getXCordinate());
            values.put(COL_YCORD,obj.getYCordinate());
            values.put(COL_ZCORD,obj.getZCordinate());
            values.put(COL_SCALE_FACTOR,obj.getScaleFactor());
            values.put(COL_TRACKER_NAME,obj.getTrackerName());
            values.put(COL_TARGET_ID,obj.getTargetID());
            DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * Single-entry form of the list insert, with the same rule: update when the id and target id
     * pair exists, otherwise insert.
     */
    public synchronized void insertSelfieDetails(WTCTrackerDetailsModel.SelfieDetailsHolder obj) {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
            if (isExists(obj))
            {
                updateTarget(obj);
                return;
            }

            ContentValues values = new ContentValues();
            values.put(COL_ID, obj.getID());
            values.put(COL_FILEURL,obj.getFileURL());
            values.put(COL_LOCAL_FILEURL,obj.getLocalFileURL());
            values.put(COL_MODIFIED_DATE,obj.getModifiedDate());
            values.put(COL_TYPE,obj.getType());
            values.put(COL_XCORD,obj.getXCordinate());
            values.put(COL_YCORD,obj.getYCordinate());
            values.put(COL_ZCORD,obj.getZCordinate());
            values.put(COL_SCALE_FACTOR,obj.getScaleFactor());
            values.put(COL_TRACKER_NAME,obj.getTrackerName());
            values.put(COL_TARGET_ID,obj.getTargetID());
            DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
    }

    /**
     * Matches on id and target id, so only the row for this entry's target is overwritten.
     */
    public synchronized void updateTarget(WTCTrackerDetailsModel.SelfieDetailsHolder obj)
    {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);

        ContentValues values = new ContentValues();
        // The id and target id are written back with the same values the where clause matches on,
        // so the row keeps its key pair.
        values.put(COL_ID, obj.getID());
        values.put(COL_FILEURL,obj.getFileURL());
        values.put(COL_LOCAL_FILEURL,obj.getLocalFileURL());
        values.put(COL_MODIFIED_DATE,obj.getModifiedDate());
        values.put(COL_TYPE,obj.getType());
        values.put(COL_XCORD,obj.getXCordinate());
        values.put(COL_YCORD,obj.getYCordinate());
        values.put(COL_ZCORD,obj.getZCordinate());
        values.put(COL_SCALE_FACTOR,obj.getScaleFactor());
        values.put(COL_TRACKER_NAME,obj.getTrackerName());
        values.put(COL_TARGET_ID,obj.getTargetID());

        String whereClause = COL_ID + "=? AND " + COL_TARGET_ID + "=?";
        // The +"" concatenation turns a null id or target id into the text "null", which matches
        // only rows that store that exact text.
        DatabaseHelper.mDB.update(TABLE_NAME, values, whereClause, new String[]{obj.getID() + "", obj.getTargetID() + ""});

    }

    public synchronized boolean isExists(WTCTrackerDetailsModel.SelfieDetailsHolder obj)
    {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        String selectQuery = " SELECT * FROM " + TABLE_NAME
                + " WHERE " + COL_ID + " = ?"
                + " AND " + " " + COL_TARGET_ID + " = ?"
                + " ";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{obj.getID() + "", obj.getTargetID() + ""});

        // moveToFirst succeeding is enough to show that at least one row matches, so the rows are
        // never counted.
        if (c != null && c.moveToFirst()) {
            c.close();
            return true;
        }
        if (c != null) c.close();
        return false;
    }

    /**
     * When deleteAll is true, obj is never read and may be null; otherwise every row with that id
     * is removed, whatever its target. The result is the number of rows deleted.
     */
    public synchronized int deleteRecord(boolean deleteAll, WTCTrackerDetailsModel.SelfieDetailsHolder obj) {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        if (deleteAll)
            return DatabaseHelper.mDB.delete(TABLE_NAME, null, null);

        String whereClause = COL_ID + "=?";
        return DatabaseHelper.mDB.delete(TABLE_NAME, whereClause, new String[]{obj.getID()+""});
    }

    // Deletes by target id and tracker name of the first entry only.
    public synchronized int deleteRecord(ArrayList<WTCTrackerDetailsModel.SelfieDetailsHolder> obj) {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        // The return inside the loop ends the method after the first delete, so an empty list
        // skips the loop and yields -1, which callers can tell apart from 0 deleted rows.
        for (WTCTrackerDetailsModel.SelfieDetailsHolder holder : obj) {
            String whereClause = COL_TARGET_ID + "=? AND "+COL_TRACKER_NAME+"=?";
            return DatabaseHelper.mDB.delete(TABLE_NAME, whereClause, new String[]{holder.getTargetID()+"",holder.getTrackerName()+""});
        }
        return -1;
    }

    public synchronized ArrayList<WTCTrackerDetailsModel.SelfieDetailsHolder> getAllSelfie(String trackerName, String targetId) {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        ArrayList<WTCTrackerDetailsModel.SelfieDetailsHolder> dataList = new ArrayList<>();

        // Both conditions must hold, so rows with the same target id under another tracker name
        // are left out. An empty cursor gives an empty list, never null.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " +
                "( "+ COL_TRACKER_NAME + " = ?" +
                " AND " + COL_TARGET_ID + " = ? )";

        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{trackerName + "", targetId + ""});
        if (c != null && c.moveToFirst()) {
            do {
                WTCTrackerDetailsModel.SelfieDetailsHolder holder = new WTCTrackerDetailsModel.SelfieDetailsHolder();
                // Each column is found by name, so the column order in CREATE_TABLE does not
                // affect this mapping.
                holder.setID(c.getString(c.getColumnIndex(COL_ID)));
                holder.setFileURL(c.getString(c.getColumnIndex(COL_FILEURL)));
                holder.setLocalFileURL(c.getString(c.getColumnIndex(COL_LOCAL_FILEURL)));
                holder.setScaleFactor(c.getString(c.getColumnIndex(COL_SCALE_FACTOR)));
                holder.setModifiedDate(c.getString(c.getColumnIndex(COL_MODIFIED_DATE)));
                holder.setTargetID(c.getString(c.getColumnIndex(COL_TARGET_ID)));
                holder.setType(c.getString(c.getColumnIndex(COL_TYPE)));
                holder.setTrackerName(c.getString(c.getColumnIndex(COL_TRACKER_NAME)));
                holder.setXCordinate(c.getString(c.getColumnIndex(COL_XCORD)));
                holder.setYCordinate(c.getString(c.getColumnIndex(COL_YCORD)));
                holder.setZCordinate(c.getString(c.getColumnIndex(COL_ZCORD)));
                dataList.add(holder);
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        return dataList;
    }

    /**
     * Returns true when a stored row has the same id and the same modified date as obj, meaning
     * the stored copy carries that date. The target id is not matched, so a row with this id under
     * any target counts.
     */
    public synchronized boolean isModified(WTCTrackerDetailsModel.SelfieDetailsHolder obj)
    {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        String selectQuery = " SELECT * FROM " + TABLE_NAME
                + " WHERE " + COL_ID + " = ?"
                + " AND " + " " + COL_MODIFIED_DATE + " = ?"
                + " ";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{obj.getID() + "", obj.getModifiedDate() + ""});

        if (c != null && c.moveToFirst()) {
            c.close();
            return true;
        }
        if (c != null) c.close();
        return false;
    }

    // Removes rows of the tracker whose id is not in the given list.
    public synchronized void deleteSelfieDetailsIfNOTExists(ArrayList<WTCTrackerDetailsModel.SelfieDetailsHolder> data) {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        WTCTrackerDetailsModel.SelfieDetailsHolder obj = null;
        StringBuffer str = new StringBuffer();
        // Trace for ids a and b: the first pass appends 'a' and then ,'a', and the second appends
        // ,'b', giving 'a','a','b'. The repeated first id leaves the NOT IN result unchanged.
        // sqlEscapeString quotes each id so it can be placed straight into the SQL.
        for(int i=0;i<data.size();i++)
        {
            obj = data.get(i);
            if(i == 0)
                str.append(DatabaseUtils.sqlEscapeString(obj.getID()+""));
            str.append(","+DatabaseUtils.sqlEscapeString(obj.getID()+""));
        }
        // obj stays null only for an empty list, and then nothing is deleted, so an empty list
        // never clears the tracker's rows.
        if (obj!= null) {
            // Query to execute.
            String selectQuery = " DELETE FROM "+TABLE_NAME
                    + " WHERE "
                    + COL_TRACKER_NAME + " = ?"
                    + " AND " + COL_ID + " NOT IN ( " + str + " ) ";
            // The tracker name comes from the last entry in the list, so every entry is expected
            // to belong to that one tracker.
            DatabaseHelper.mDB.execSQL(selectQuery, new Object[]{obj.getTrackerName() + ""});
        }
    }



    /**
     * Returns true when no row matches this tracker name, id and target id with a local file path
     * set. This is the one method here without synchronized.
     */
    public boolean getSelfieTableHaveNoData(WTCTrackerDetailsModel.SelfieDetailsHolder obj){
        if (DatabaseHelper.mDB == null) this.openDB(mContext);

        // Query to execute.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME
                + " WHERE " +
                "( "+ COL_TRACKER_NAME + " = ? " +
                "AND " + COL_ID + " = ?" +
                " AND " + COL_LOCAL_FILEURL + " != '" + null+ "'" +
                " AND " + COL_TARGET_ID + " = ? )";

        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery,
                new String[]{obj.getTrackerName() + "", obj.getID() + "", obj.getTargetID() + ""});
        // Any matching row means the selfie is stored with a local path, so the method returns
        // false; no match returns true.
        if (c != null && c.getCount() > 0) {
            c.close();
            return false;
        } else {
            if (c != null) c.close();
            return true;
        }
    }
}
