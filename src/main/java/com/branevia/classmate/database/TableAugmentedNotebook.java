/*
 * Persists media and placement details for each tracker target, held in
 * WTCTrackerDetailsModel.AugmentedNoteBook objects, in table_augment_notebook. Every method
 * reaches the database through the static DatabaseHelper.mDB and reopens it through openDB when it
 * is null. openDB must first be called with a real context, because the lazy reopen in the other
 * methods reuses the context it stored. Writes go through insertAugmentedNotebookDetails, which
 * removes a matching stored row first, or through updateTarget. Reads return one model object or a
 * boolean lookup result.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.WTCTrackerDetailsModel;

import java.util.ArrayList;

public class TableAugmentedNotebook {

    public static final String TAG = "TableAugmentedNotebook";

    /**
     * Set only by openDB when no database was open. Later lazy reopens pass this stored value back
     * to openDB.
     */
    private Context mContext;

    public static final String TABLE_NAME = "table_augment_notebook";

    public static final String COL_TARGET_ID = "target_id";
    public static final String COL_TRACKER_NAME = "tracker_name";
    public static final String COL_FILEURL = "file_url";
    public static final String COL_LOCAL_FILEURL = "local_file_url";
    public static final String COL_LOCAL_FRAME_FILEURL = "local_frame_file_url";
    public static final String COL_NO_OF_FRAMES = "total_no_frames";
    public static final String COL_XCORD = "x_cordinate";
    public static final String COL_YCORD = "y_cordinate";
    public static final String COL_ZCORD = "z_cordinate";
    public static final String COL_TYPE = "type";
    public static final String COL_SCALE_FACTOR = "scale_factor";
    public static final String COL_MODIFIED_DATE = "modified_date";

    /**
     * DROP_TABLE removes the table along with its schema. TRUNCATE_TABLE_DIARY below deletes all
     * rows but keeps the table.
     */
    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;

    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;

    /**
     * There is no primary key or unique constraint, so several rows may share a target id. The
     * delete in insertAugmentedNotebookDetails is what keeps one row per target and tracker name.
     * Every column apart from total_no_frames is text, including the coordinates and scale.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    "( " + COL_TARGET_ID + " varchar(255)  " +
                    ", " + COL_TRACKER_NAME + " varchar(255)  " +
                    ", " + COL_FILEURL + " varchar(255)  " +
                    ", " + COL_LOCAL_FILEURL + " varchar(255)  " +
                    ", " + COL_LOCAL_FRAME_FILEURL + " varchar(255)  " +
                    ", " + COL_XCORD + " varchar(255)  " +
                    ", " + COL_YCORD + " varchar(255)  " +
                    ", " + COL_ZCORD + " varchar(255)  " +
                    ", " + COL_TYPE + " varchar(50)  " +
                    ", " + COL_NO_OF_FRAMES + " int  " +
                    ", " + COL_SCALE_FACTOR + " varchar(255)  " +
                    ", " + COL_MODIFIED_DATE + " varchar(255)  " +
                    ") ";

    /**
     * Does nothing when a handle is already open. In that case the context argument is ignored and
     * mContext keeps its earlier value.
     */
    public synchronized void openDB(Context context) {
        if (DatabaseHelper.mDB == null) {
            mContext = context;
            DatabaseHelper.mDB = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        }
    }

    /**
     * Clears the shared reference only. The next call here goes back through openDB and
     * getWritableDatabase.
     */
    public synchronized void closeDB() {
        if (DatabaseHelper.mDB != null) {
            DatabaseHelper.mDB = null;
        }
    }

    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(DROP_TABLE);
    }

    /**
     * Deletes every row but keeps the table. After dropTable, by contrast, the table is gone until
     * DatabaseHelper creates it again.
     */
    public synchronized void reset() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }


    public synchronized void insertAugmentedNotebookDetails(WTCTrackerDetailsModel.AugmentedNoteBook augmentedNoteBook) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        // A stored row is deleted before the insert below. deleteRecord matches the tracker name
        // as well as the target id, while isExists matches on target id.
        if (isExists(augmentedNoteBook)) {
            deleteRecord(augmentedNoteBook);
        }

        // All twelve columns are written, so the stored row mirrors the model field for field. A
        // null text value is stored as SQL NULL.
        ContentValues values = new ContentValues();
        values.put(COL_FILEURL, augmentedNoteBook.getImageUrl());
        values.put(COL_LOCAL_FILEURL, augmentedNoteBook.getLocalFileURL());
        values.put(COL_LOCAL_FRAME_FILEURL, augmentedNoteBook.getLocalFrameURL());
        values.put(COL_NO_OF_FRAMES, augmentedNoteBook.getNoOfFrames());
        values.put(COL_MODIFIED_DATE, augmentedNoteBook.getModifiedDate());
        values.put(COL_TYPE, augmentedNoteBook.getType());
        values.put(COL_XCORD, augmentedNoteBook.getXCordinate());
        values.put(COL_YCORD, augmentedNoteBook.getYCordinate());
        values.put(COL_ZCORD, augmentedNoteBook.getZCordinate());
        values.put(COL_SCALE_FACTOR, augmentedNoteBook.getScaleFactor());
        values.put(COL_TRACKER_NAME, augmentedNoteBook.getTrackerName());
        values.put(COL_TARGET_ID, augmentedNoteBook.getTargetID());
        DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
    }


    /**
     * Rewrites every row whose target id matches, including its tracker name. When no row matches,
     * the table is left unchanged.
     */
    public synchronized void updateTarget(WTCTrackerDetailsModel.AugmentedNoteBook augmentedNoteBook) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ContentValues values = new ContentValues();
        values.put(COL_FILEURL, augmentedNoteBook.getImageUrl());
        values.put(COL_LOCAL_FILEURL, augmentedNoteBook.getLocalFileURL());
        values.put(COL_LOCAL_FRAME_FILEURL, augmentedNoteBook.getLocalFrameURL());
        values.put(COL_NO_OF_FRAMES, augmentedNoteBook.getNoOfFrames());
        values.put(COL_MODIFIED_DATE, augmentedNoteBook.getModifiedDate());
        values.put(COL_TYPE, augmentedNoteBook.getType());
        values.put(COL_XCORD, augmentedNoteBook.getXCordinate());
        values.put(COL_YCORD, augmentedNoteBook.getYCordinate());
        values.put(COL_ZCORD, augmentedNoteBook.getZCordinate());
        values.put(COL_SCALE_FACTOR, augmentedNoteBook.getScaleFactor());
        values.put(COL_TRACKER_NAME, augmentedNoteBook.getTrackerName());
        values.put(COL_TARGET_ID, augmentedNoteBook.getTargetID());

        // Appending an empty string turns a null id into the text null, since selection arguments
        // must not be null.
        DatabaseHelper.mDB.update(TABLE_NAME, values, COL_TARGET_ID + "=?", new String[]{augmentedNoteBook.getTargetID() + ""});
    }


    /**
     * Matches on target id alone, so a row stored under a different tracker name still counts as
     * existing.
     */
    public synchronized boolean isExists(WTCTrackerDetailsModel.AugmentedNoteBook augmentedNoteBook) {
        boolean result = false;

        String queryGet = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                COL_TARGET_ID + " = ? ";

        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        Cursor cursor = DatabaseHelper.mDB.rawQuery(queryGet, new String[]{augmentedNoteBook.getTargetID() + ""});

        if (cursor != null && cursor.moveToFirst()) {
            result = true;
        }
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }


    /**
     * Returns true whenever a handle is available, even if no row matched. It does not report how
     * many rows were deleted.
     */
    public synchronized boolean deleteRecord(WTCTrackerDetailsModel.AugmentedNoteBook augmentedNoteBook) {

        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        if (DatabaseHelper.mDB != null) {
            DatabaseHelper.mDB.delete(TABLE_NAME, COL_TARGET_ID + "=? and " + COL_TRACKER_NAME + "=?", new String[]{augmentedNoteBook.getTargetID() + "", augmentedNoteBook.getTrackerName() + ""});
            return true;
        }
        return false;
    }


    /**
     * Issues one delete per element, each matching both target id and tracker name. The result is
     * false for an empty list and otherwise true when a handle exists, however many rows were
     * removed.
     */
    public synchronized boolean deleteRecord(ArrayList<WTCTrackerDetailsModel.AugmentedNoteBook> augmentedNoteBook) {

        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        for (WTCTrackerDetailsModel.AugmentedNoteBook object : augmentedNoteBook) {
            if (DatabaseHelper.mDB != null) {
                DatabaseHelper.mDB.delete(TABLE_NAME, COL_TARGET_ID + "=? and " + COL_TRACKER_NAME + "=?", new String[]{object.getTargetID() + "", object.getTrackerName() + ""});
            }
        }
        return !augmentedNoteBook.isEmpty() && DatabaseHelper.mDB != null;
    }


    public synchronized WTCTrackerDetailsModel.AugmentedNoteBook read(String trackerName, String targetId) {
        // Starts from an empty model, so when no row matches the caller gets this object with
        // default field values rather than null.
        WTCTrackerDetailsModel.AugmentedNoteBook augmentedNoteBook = new WTCTrackerDetailsModel.AugmentedNoteBook();
        String queryGet = "SELECT  * FROM " + TABLE_NAME +
                " WHERE ( " + COL_TRACKER_NAME + " = ? AND " + COL_TARGET_ID + " = ? )";

        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        // Parameters bind in order: the tracker name fills the first ?, and the target id fills
        // the second.
        Cursor cursor = DatabaseHelper.mDB.rawQuery(queryGet, new String[]{trackerName + "", targetId + ""});

        // the last matching row wins
        if (cursor != null && cursor.moveToFirst()) {
            do {
                augmentedNoteBook.setImageUrl(cursor.getString(cursor.getColumnIndex(COL_FILEURL)));
                augmentedNoteBook.setLocalFileURL(cursor.getString(cursor.getColumnIndex(COL_LOCAL_FILEURL)));
                augmentedNoteBook.setLocalFrameURL(cursor.getString(cursor.getColumnIndex(COL_LOCAL_FRAME_FILEURL)));
                augmentedNoteBook.setNoOfFrames(cursor.getInt(cursor.getColumnIndex(COL_NO_OF_FRAMES)));
                augmentedNoteBook.setScaleFactor(cursor.getString(cursor.getColumnIndex(COL_SCALE_FACTOR)));
                augmentedNoteBook.setModifiedDate(cursor.getString(cursor.getColumnIndex(COL_MODIFIED_DATE)));
                augmentedNoteBook.setTargetID(cursor.getString(cursor.getColumnIndex(COL_TARGET_ID)));
                augmentedNoteBook.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
                augmentedNoteBook.setTrackerName(cursor.getString(cursor.getColumnIndex(COL_TRACKER_NAME)));
                augmentedNoteBook.setXCordinate(cursor.getString(cursor.getColumnIndex(COL_XCORD)));
                augmentedNoteBook.setYCordinate(cursor.getString(cursor.getColumnIndex(COL_YCORD)));
                augmentedNoteBook.setZCordinate(cursor.getString(cursor.getColumnIndex(COL_ZCORD)));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return augmentedNoteBook;
    }


    /**
     * True when a row has this target id and modified date.
     */
    public synchronized boolean isModified(WTCTrackerDetailsModel.AugmentedNoteBook augmentedNoteBook) {
        // Example: a stored row for target T dated D1 gives true for an incoming model with T and
        // D1, and false for one with T and D2. So true means the stored date equals the incoming
        // one.
        boolean result = false;

        String queryGet = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                COL_TARGET_ID + " = ? AND " +
                " " + COL_MODIFIED_DATE + " = ? ";

        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        Cursor cursor = DatabaseHelper.mDB.rawQuery(queryGet,
                new String[]{augmentedNoteBook.getTargetID() + "", augmentedNoteBook.getModifiedDate() + ""});

        if (cursor != null && cursor.moveToFirst()) {
            result = true;
        }
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Not synchronized, unlike the other lookups. The result is inverted: true means no qualifying
     * row was found.
     */
    public boolean getAugmentNotebookTableHaveNoData(String targetID, String trackerName) {


        // Because null is concatenated into the SQL, the local file test compares against the
        // four-letter text null. A row whose local_file_url is SQL NULL also fails that test,
        // since no comparison with NULL is true. Only rows with some other stored path count.
        String queryGet = "SELECT  * FROM " + TABLE_NAME +
                " WHERE ( " + COL_TRACKER_NAME + " = ? AND " + COL_LOCAL_FILEURL + " != '" + null + "' AND " + COL_TARGET_ID + " = ? )";

        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        Cursor cursor = DatabaseHelper.mDB.rawQuery(queryGet, new String[]{trackerName + "", targetID + ""});

        // any matching row means the notebook entry is present
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return false;
        }
        if (cursor != null) {
            cursor.close();
        }
        // Reached when no row qualifies, including when every match lacks a local file path.
        return true;
    }
}
