/*
 * Stores augmented-notebook video records in one SQLite table whose columns all hold text: target
 * ID, title, remote and local video URLs, X/Y/Z coordinates, type, scale factor and modified date.
 * Every method first checks the static DatabaseHelper.mDB handle, which the other table classes
 * share. When the handle is null, the method opens a writable database through openDB, reusing the
 * context saved by an earlier openDB call. Insert, update and delete match rows by target ID plus
 * title, isModified matches by target ID plus modified date, and isAvailableRecord matches by
 * target ID alone.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.vuforia.util.VuTrackerDetailsModel;

public class TableVuAugmentedNoteBookVideo {
    public static final String TAG = TableAugmentedNotebook.class.getSimpleName();
    public static final String TABLE_NAME = "table_augment_notebook_video";

    public static final String COL_TARGET_ID = "TargetID";
    public static final String COL_TITLE = "Title";
    public static final String COL_VIDEO_URL = "VideoUrl";
    public static final String COL_LOCAL_VIDEO_URL = "LocalVideoUrl";
    public static final String COL_XCORD = "XCordinate";
    public static final String COL_YCORD = "YCordinate";
    public static final String COL_ZCORD = "ZCordinate";
    public static final String COL_TYPE = "Type";
    public static final String COL_SCALE_FACTOR = "ScaleFactor";
    public static final String COL_MODIFIED_DATE = "ModifiedDate";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
            + TABLE_NAME;

    /**
     * Deletes every row but keeps the table and its columns; reset runs this statement.
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM "
            + TABLE_NAME;

    /**
     * No primary key or unique constraint is declared, so there is one row per target ID and title
     * only because insertAugmentedNotebookDetails deletes matches before inserting. IF NOT EXISTS
     * lets this statement run again against an existing table without error.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "( "
            + COL_TARGET_ID + " VARCHAR " + " , "
            + COL_TITLE + " VARCHAR " + " , "
            + COL_VIDEO_URL + " VARCHAR " + " , "
            + COL_LOCAL_VIDEO_URL + " VARCHAR " + " , "
            + COL_XCORD + " VARCHAR " + " , "
            + COL_YCORD + " VARCHAR " + " , "
            + COL_ZCORD + " VARCHAR " + " , "
            + COL_TYPE + " varchar " + " , "
            + COL_SCALE_FACTOR + " VARCHAR " + " , "
            + COL_MODIFIED_DATE + " VARCHAR "
            + " ) ";

    /**
     * Set only by an openDB call that found no shared handle; every later lazy reopen in this
     * class passes this value to DatabaseHelper.getInstance.
     */
    private Context mContext;

    public synchronized void openDB(Context context) {
        // When a handle is already open, the context argument is ignored and mContext keeps its
        // earlier value.
        if (DatabaseHelper.mDB == null) {
            mContext = context;
            DatabaseHelper.mDB = DatabaseHelper.getInstance(mContext)
                    .getWritableDatabase();
        }
    }

    public synchronized void closeDB() {
        if (DatabaseHelper.mDB != null) {
            // Only the static reference is cleared and the database object is not closed; because
            // the field is shared, the other table classes also reopen on their next call.
            DatabaseHelper.mDB = null;
        }
    }

    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // Once dropped, the table stays gone until CREATE_TABLE is executed again, so later
        // queries in this class raise an SQLite error.
        DatabaseHelper.mDB.execSQL(DROP_TABLE);
    }

    public synchronized void reset() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }

    /**
     * Returns the row ID from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public synchronized long insertAugmentedNotebookDetails(VuTrackerDetailsModel.AugmentedNoteBookVideo holder) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // When a matching row is found, the rows with this target ID and title are removed, as
        // deleteRecord(false, ...) matches on both. A new row is then added.
        if (isExists(holder)) {
            deleteRecord(false, holder);
        }

        long id;
        ContentValues values = new ContentValues();
        values.put(COL_VIDEO_URL, holder.getVideoUrl());
        values.put(COL_LOCAL_VIDEO_URL, holder.getLocalVideoUrl());
        values.put(COL_MODIFIED_DATE, holder.getModifiedDate());
        values.put(COL_TYPE, holder.getType());
        values.put(COL_XCORD, holder.getXCordinate());
        values.put(COL_YCORD, holder.getYCordinate());
        values.put(COL_ZCORD, holder.getZCordinate());
        values.put(COL_SCALE_FACTOR, holder.getScaleFactor());
        values.put(COL_TITLE, holder.getTitle());
        values.put(COL_TARGET_ID, holder.getTargetID());

        // The existence check, delete and insert run as separate statements with no transaction,
        // so an insert that fails here leaves the earlier row already removed.
        id = DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
        return id;
    }


    /**
     * Rewrites every column of the rows whose target ID and title both match and returns how many
     * rows changed; it returns 0 and adds nothing when no row matches.
     */
    public synchronized long updateTarget(VuTrackerDetailsModel.AugmentedNoteBookVideo holder) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        long id;
        String strWhere = COL_TARGET_ID + "=?" + " AND " + COL_TITLE + "=?";
        // The empty-string concatenation turns a null getter result into the text "null", so a
        // null title matches only rows whose Title holds that text, never rows where it is SQL
        // NULL.
        String[] arrWhereArgs = new String[]{"" + holder.getTargetID(),
                        "" + holder.getTitle()};

        ContentValues values = new ContentValues();
        values.put(COL_VIDEO_URL, holder.getVideoUrl());
        values.put(COL_LOCAL_VIDEO_URL, holder.getLocalVideoUrl());
        values.put(COL_MODIFIED_DATE, holder.getModifiedDate());
        values.put(COL_TYPE, holder.getType());
        values.put(COL_XCORD, holder.getXCordinate());
        values.put(COL_YCORD, holder.getYCordinate());
        values.put(COL_ZCORD, holder.getZCordinate());
        values.put(COL_SCALE_FACTOR, holder.getScaleFactor());
        values.put(COL_TITLE, holder.getTitle());
        values.put(COL_TARGET_ID, holder.getTargetID());

        id = DatabaseHelper.mDB.update(TABLE_NAME, values, strWhere, arrWhereArgs);

        return id;
    }

    /**
     * True when the cursor has a first row, that is, when one or more rows share the holder's
     * target ID and title.
     */
    public synchronized boolean isExists(
            VuTrackerDetailsModel.AugmentedNoteBookVideo holder) {
        boolean isExists = false;
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        String strSQL = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COL_TARGET_ID + " = ? AND "
                + " " + COL_TITLE + " = ? ";
        String[] arrArgs = new String[]{"" + holder.getTargetID(),
                "" + holder.getTitle()};
        Cursor cursor = DatabaseHelper.mDB.rawQuery(strSQL, arrArgs);
        if (cursor != null && cursor.moveToFirst()) {
            isExists = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return isExists;
    }

    /**
     * Builds a holder from the first row with the given title and a video URL that passes the
     * filter below, or returns null when no row qualifies.
     */
    public synchronized VuTrackerDetailsModel.AugmentedNoteBookVideo getAugmentedVideo(String strTitle) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        VuTrackerDetailsModel.AugmentedNoteBookVideo videoDetails = null;

        String strSQL = null;
        String[] arrArgs = null;
                if (strTitle != null) {
                    // rows whose video URL holds the text "null" are skipped
                    strSQL = "SELECT  * FROM " + TABLE_NAME
                            + " WHERE ( " + COL_TITLE + " = ?"
                            + " AND " +  COL_VIDEO_URL +" != '"+null + "' )";
                    arrArgs = new String[]{strTitle};
                }

        // A row whose VideoUrl is SQL NULL is also left out, because NULL != 'null' yields NULL
        // rather than true. With several matches and no ORDER BY, SQLite does not fix which row
        // comes first.
        Cursor cursor = DatabaseHelper.mDB.rawQuery(strSQL, arrArgs);
        if (cursor != null && cursor.moveToFirst()) {
            videoDetails = new VuTrackerDetailsModel.AugmentedNoteBookVideo();
            // Values are read by column name, so the column order in CREATE_TABLE does not matter
            // here.
            videoDetails.setVideoUrl(cursor.getString(cursor.getColumnIndex(COL_VIDEO_URL)));
            videoDetails.setLocalVideoUrl(cursor.getString(cursor.getColumnIndex(COL_LOCAL_VIDEO_URL)));
            videoDetails.setScaleFactor(cursor.getString(cursor.getColumnIndex(COL_SCALE_FACTOR)));
            videoDetails.setModifiedDate(cursor.getString(cursor.getColumnIndex(COL_MODIFIED_DATE)));
            videoDetails.setTargetID(cursor.getString(cursor.getColumnIndex(COL_TARGET_ID)));
            videoDetails.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
            videoDetails.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
            videoDetails.setXCordinate(cursor.getString(cursor.getColumnIndex(COL_XCORD)));
            videoDetails.setYCordinate(cursor.getString(cursor.getColumnIndex(COL_YCORD)));
            videoDetails.setZCordinate(cursor.getString(cursor.getColumnIndex(COL_ZCORD)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return videoDetails;
    }

    /**
     * True when a row has the holder's target ID and modified date.
     */
    public synchronized boolean isModified(VuTrackerDetailsModel.AugmentedNoteBookVideo holder) {
        // Title plays no part in the match. For example, a row with target ID T1 and date D1 gives
        // true for a holder carrying T1 and D1, and false once the holder's date differs, so true
        // means the stored date already equals the incoming one.
        boolean isModified = false;
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        String strSQL = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COL_TARGET_ID
                + " = ? AND "
                + " " + COL_MODIFIED_DATE + " = ? ";
        String[] arrArgs = new String[]{"" + holder.getTargetID(),
                "" + holder.getModifiedDate()};
        Cursor cursor = DatabaseHelper.mDB.rawQuery(strSQL, arrArgs);
        if (cursor != null && cursor.moveToFirst()) {
            isModified = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return isModified;
    }

    /**
     * Returns true when no row has this title, this target ID and a local video URL that is
     * neither SQL NULL nor the text "null"; returns false when such a row exists.
     */
    public boolean getAugmentNotebookTableHaveNoData(String strTargetID, String strTitle) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        boolean isAvailable = true;
        String strSQL = "SELECT  * FROM " + TABLE_NAME
                + " WHERE ( " + COL_TITLE + " = ?"
         + " AND " +  COL_LOCAL_VIDEO_URL +" != '"+null+"'" + " AND " + COL_TARGET_ID + " = ? )";
        // The arguments follow the placeholder order, title first and then target ID. For example,
        // title A and target T1 with a single row whose LocalVideoUrl is "null" gives a count of
        // 0, so the method returns true.
        String[] arrArgs = new String[]{"" + strTitle, "" + strTargetID};

        Cursor cursor = DatabaseHelper.mDB.rawQuery(strSQL, arrArgs);
        if (cursor != null && cursor.getCount() > 0) {
            isAvailable = false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return isAvailable;
    }

    /**
     * When isFullTruncate is true, every row is removed and holder is never read, so it may be
     * null. Otherwise the method removes the rows matching the holder's target ID and title and
     * returns the count SQLiteDatabase.delete reports.
     */
    public synchronized int deleteRecord(boolean isFullTruncate,
            VuTrackerDetailsModel.AugmentedNoteBookVideo holder) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        int result;
        if (isFullTruncate) {
            result = DatabaseHelper.mDB.delete(TABLE_NAME, null, null);
        } else {
            String strWhere = COL_TARGET_ID + "=?" + " AND " + COL_TITLE + "=?";
            String[] arrWhereArgs = new String[]{
                    "" + holder.getTargetID(), "" + holder.getTitle()};
            result = DatabaseHelper.mDB.delete(TABLE_NAME, strWhere,
                    arrWhereArgs);
        }

        return result;
    }

    /**
     * Matches on target ID only, so a row with any title under that ID makes the result true.
     */
    public synchronized boolean isAvailableRecord(
            String targetId) {
        boolean isAvailable = false;
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        String strSQL = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COL_TARGET_ID + " = ? ";
        String[] arrArgs = new String[]{"" + targetId};
        Cursor cursor = DatabaseHelper.mDB.rawQuery(strSQL, arrArgs);
        if (cursor != null && cursor.moveToFirst()) {
            isAvailable = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return isAvailable;
    }

}
