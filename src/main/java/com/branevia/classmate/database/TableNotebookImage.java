/*
 * Keeps one image URL for each pair of target id and tracker name in the table_notebook_info
 * SQLite table, using the static DatabaseHelper.mDB handle that the other table classes share.
 * Every public method first reopens that handle through openDB when it is null, then runs its SQL.
 * insert looks up the pair and either rewrites the URL through updateTarget or adds a new row.
 * read builds a WTCTrackerDetailsModel from a matching row. The two deleteRecord overloads remove
 * rows by target id alone or by the full pair.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.WTCTrackerDetailsModel;

import java.util.ArrayList;

public class TableNotebookImage {

    public static final String TAG = "TableNotebookImage";
    public static final String TABLE_NAME = "table_notebook_info";

    //columns of the table_notebook_info database table
    public static final String COL_NOTEBOOK_IMAGE_URL = "notebook_image_url"; // TEXT
    /**
     * Together with tracker_name this column identifies a row, but CREATE_TABLE declares no key or
     * unique constraint, so only insert's existence check keeps a pair from repeating.
     */
    public static final String COL_TARGET_ID = "target_id"; // TEXT
    public static final String COL_TRACKER_NAME = "tracker_name"; // TEXT


    //table_notebook_info database table create query
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( "
            + COL_TARGET_ID + " varchar(255) " + " , "
            + COL_TRACKER_NAME + " varchar(255) " + " , "
            + COL_NOTEBOOK_IMAGE_URL + " varchar(255) " + " ) ";

    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;
    /**
     * Deletes every row but keeps the table itself; reset runs it, while dropTable removes the
     * table.
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;

    /**
     * Context used for lazy reopening; it is stored only when this instance's openDB is the call
     * that actually opens the shared handle.
     */
    private Context mContext;

    public TableNotebookImage() {
    }

    /**
     * opens a database if necessary
     *
     * @param context
     */
    public synchronized void openDB(Context context) {
        // The handle is static and shared across table classes, so if another caller already
        // opened it, this call does nothing and the context is not recorded.
        if (DatabaseHelper.mDB == null) {
            DatabaseHelper.mDB = DatabaseHelper.getInstance(context).getWritableDatabase();
            mContext = context;
        }
    }

    /**
     * closes database if necessary
     */
    public synchronized void closeDB() {
        if (DatabaseHelper.mDB != null) {
            // Clears only the shared reference, so the next method on any table class that checks
            // mDB fetches a handle again through openDB.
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

        // This removes the table as well as its rows, so CREATE_TABLE has to run again before the
        // other methods can use it.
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
     * @param targetID
     * @param trackerName
     */
    public synchronized void insert(String targetID, String trackerName, String imageUrl) {

        // Same lazy-open guard used by every method: a null shared handle is reopened with the
        // stored context before any query runs.
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        /*if same record exists then update its image url instead of inserting*/
        if (isExists(targetID, trackerName)) {
            // isModified runs the same pair lookup as isExists, so for a pair found just above it
            // returns true and the URL is written; in both cases insert returns without adding a
            // row.
            if (isModified(targetID, trackerName)) {
                updateTarget(targetID, trackerName, imageUrl);
            }
            return;
        }


        // Example: insert("7", "math", "a.png") followed by insert("7", "math", "b.png") leaves
        // one row whose URL is b.png.
        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_NOTEBOOK_IMAGE_URL, imageUrl);
        initialValues.put(COL_TARGET_ID, targetID);
        initialValues.put(COL_TRACKER_NAME, trackerName);

        DatabaseHelper.mDB.insert(TABLE_NAME, null, initialValues);
    }

    public synchronized void updateTarget(String targetID, String trackerName, String imageurl) {

        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        // Matches on both columns, so rows for the same target under another tracker name keep
        // their URL.
        String where = COL_TARGET_ID+"=? and " +COL_TRACKER_NAME+"=?" ;
        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_NOTEBOOK_IMAGE_URL, imageurl);

        // Appending "" turns a null id or name into the text "null", so a null argument is bound
        // as that string rather than as SQL NULL.
        DatabaseHelper.mDB.update(TABLE_NAME, initialValues, where, new String[]{targetID+"",trackerName+""});

    }


    public synchronized boolean isExists(String target_id, String trackerName) {

        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        String searchQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_TARGET_ID + " = ? AND " + " " + COL_TRACKER_NAME + " = ? ";
        // Values are bound as parameters, and the same "" + value conversion applies, so null
        // becomes "null".
        Cursor cursor = DatabaseHelper.mDB.rawQuery(searchQuery, new String[]{"" + target_id, "" + trackerName});
        if (cursor != null) {
            // moveToFirst succeeds when at least one row matches. The cursor is closed on both
            // branches before returning.
            if (cursor.moveToFirst()) {//data exists in the database
                cursor.close();
                return true;
            } else {//no data exists on the database
                cursor.close();
                return false;
            }
        }
        // Reached only when rawQuery gives a null cursor.
        return false;
    }

    /**
     * Returns the number of rows removed. With deleteAll the list is ignored; otherwise each
     * model's target id deletes rows under every tracker name.
     */
    public synchronized int deleteRecord(boolean deleteAll, ArrayList<WTCTrackerDetailsModel> modelArrayList) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        if (deleteAll) {
            return DatabaseHelper.mDB.delete(TABLE_NAME, null, null);
        }

        // -1 means no model was processed, so an empty list returns -1. Example: two models that
        // match 2 and 0 rows give (-1 → 0) + 2 = 2, then 2 + 0 = 2.
        int deleted = -1;
        for (WTCTrackerDetailsModel model : modelArrayList) {
            String whereClause = "" + COL_TARGET_ID + "=? ";
            String[] whereArgs = {"" + model.getTargetID()};
            deleted = (deleted < 0 ? 0 : deleted) + DatabaseHelper.mDB.delete(TABLE_NAME, whereClause, whereArgs);
        }

        return deleted;

    }

    /**
     * Unless deleteAll is set, deletes only rows for this exact pair and returns the count
     * reported by SQLite.
     */
    public synchronized int deleteRecord(boolean deleteAll, String targetid, String trackerName) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        if (deleteAll) {
            return DatabaseHelper.mDB.delete(TABLE_NAME, null, null);
        }
        String whereClause = "" + COL_TARGET_ID + "=? and " + COL_TRACKER_NAME + "=?";
        String[] whereArgs = {"" + targetid, "" + trackerName};
        return DatabaseHelper.mDB.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /*reports whether a record for the given target and tracker is present in the local database*/
    public synchronized boolean isModified(String target_id, String trackerName) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        String searchQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_TARGET_ID + " = ? AND " + " " + COL_TRACKER_NAME + " = ? ";
        Cursor cursor = DatabaseHelper.mDB.rawQuery(searchQuery, new String[]{"" + target_id, "" + trackerName});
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

    /**
     * Returns an empty model, never null, when nothing matches. If several rows match, the loop
     * overwrites the fields, so the last row's values win. The tracker name is not copied into the
     * model.
     */
    public synchronized WTCTrackerDetailsModel read(String targetID, String trackerName) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }


        WTCTrackerDetailsModel detailsModel = new WTCTrackerDetailsModel();

        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_TARGET_ID + " = ? AND " + " " + COL_TRACKER_NAME + " = ? ";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{"" + targetID, "" + trackerName});
        if (c != null) {

            // looping through all rows and adding to list
            if (c.moveToFirst()) {
                do {
                    detailsModel.setTargetID(c.getString(c.getColumnIndex(COL_TARGET_ID)));
                    detailsModel.setNoteBookImageUrl(c.getString(c.getColumnIndex(COL_NOTEBOOK_IMAGE_URL)));

                } while (c.moveToNext());
            }
            c.close();
        }

        return detailsModel;
    }
}
