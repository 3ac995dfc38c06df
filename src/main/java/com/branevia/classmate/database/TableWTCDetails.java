/*
 * Keeps a SQLite table of target records, each holding as text an id, title, remote file URL,
 * local file URL and modified date, and returns them all as a list. insertTargets updates the row
 * when its id already exists and inserts otherwise; updates, existence checks and deletes all
 * match on id. Each method lazily opens the static DatabaseHelper.mDB handle shared with the other
 * table classes, using the context kept by an earlier openDB.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableWTCDetailsModel;
import com.branevia.classmate.models.TableWTCDetailsModel.TargetHolder;

import java.util.ArrayList;

public class TableWTCDetails {

    public static final String TAG = "TableWTCDetails";
    public static final String TABLE_NAME = "table_wtcdetails";

    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_FILEURL = "file_url";
    public static final String COL_LOCAL_FILEURL = "local_file_url";
    public static final String COL_MODIFIED_DATE = "modified_date";

    /**
     * SQLite does not enforce the 255 length in varchar(255); the columns take text affinity, so
     * longer values are stored whole.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "( " + COL_ID + " varchar(255) " + " , " + COL_TITLE
            + " varchar(255) " + " , " + COL_FILEURL + " varchar(255) " + " , "

            + COL_LOCAL_FILEURL + " varchar(255) " + " , " + COL_MODIFIED_DATE
            + " varchar(255) "

            + " ) ";

    public static final String DROP_TABLE = "Drop table if exists "
            + TABLE_NAME;
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM "
            + TABLE_NAME;

    /**
     * Holds the context from the openDB call that opened the shared handle; the other methods
     * reuse it when the handle has been cleared.
     */
    private Context mContext;

    /** Open the database */
    public synchronized void openDB(Context context) {
        if (DatabaseHelper.mDB == null) {
            // The context is saved only when no handle exists; otherwise the call changes nothing.
            mContext = context;
            DatabaseHelper.mDB = DatabaseHelper.getInstance(mContext)
                    .getWritableDatabase();
        }
    }

    /** Drop the shared database reference without closing it */
    public synchronized void closeDB() {
        if (DatabaseHelper.mDB != null) {
            // Each of these table classes then reopens the database on its next method call.
            DatabaseHelper.mDB = null;
        }
    }

    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(DROP_TABLE);
    }

    public synchronized void reset() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }

    /**
     * Nothing is returned and the insert result is discarded, so the caller is not told when an
     * insert fails.
     */
    public synchronized void insertTargets(TargetHolder holder) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        if (isExists(holder)) {
            updateTarget(holder);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COL_ID, holder.getID());
        values.put(COL_TITLE, holder.getTitle());
        values.put(COL_FILEURL, holder.getFileURL());
        values.put(COL_LOCAL_FILEURL, holder.getLocalFileURL());
        values.put(COL_MODIFIED_DATE, holder.getModifiedDate());

        DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
    }

    public synchronized void updateTarget(TargetHolder data) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ContentValues values = new ContentValues();
        values.put(COL_ID, data.getID());
        values.put(COL_TITLE, data.getTitle());
        values.put(COL_FILEURL, data.getFileURL());
        values.put(COL_LOCAL_FILEURL, data.getLocalFileURL());
        values.put(COL_MODIFIED_DATE, data.getModifiedDate());

        // All rows with this id are overwritten, and the "" + concatenation turns a null id into
        // the text "null".
        DatabaseHelper.mDB.update(TABLE_NAME, values, COL_ID + "=?",
                new String[] { "" + data.getID() });
    }

    /**
     * True when one or more rows carry the holder's id.
     */
    public synchronized boolean isExists(TargetHolder holder) {
        boolean isExists = false;
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        String strSQL = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_ID
                + " = ? ";
        String[] arrArgs = new String[] { "" + holder.getID() };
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
     * Returns true even when no row has the id and nothing is deleted.
     */
    public synchronized boolean deleteRecord(TargetHolder data) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        DatabaseHelper.mDB.delete(TABLE_NAME, COL_ID + "=?",
                new String[] { "" + data.getID() });

        return true;
    }

    /**
     * Returns an empty list, not null, for an empty table. Each row gets its own new TargetHolder,
     * so no two list entries share an object.
     */
    public synchronized ArrayList<TargetHolder> getAllTargets() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        ArrayList<TargetHolder> arrData = new ArrayList<TableWTCDetailsModel.TargetHolder>();

        TargetHolder data = null;

        String strSQL = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = DatabaseHelper.mDB.rawQuery(strSQL, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                data = new TableWTCDetailsModel.TargetHolder();
                data.setID(cursor.getString(cursor.getColumnIndex(COL_ID)));
                data.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                data.setFileURL(cursor.getString(cursor
                        .getColumnIndex(COL_FILEURL)));
                data.setLocalFileURL(cursor.getString(cursor
                        .getColumnIndex(COL_LOCAL_FILEURL)));
                data.setModifiedDate(cursor.getString(cursor
                        .getColumnIndex(COL_MODIFIED_DATE)));

                arrData.add(data);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrData;
    }
}
