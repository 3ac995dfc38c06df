/*
 * Keeps one SQLite table of tracking-target records, each holding as text an ID, title, remote DAT
 * and XML file URLs, their local file paths and a modified date. Records are matched by ID:
 * insertTargets updates the existing row when the ID is present and inserts otherwise, and
 * isExists, updateTarget and deleteRecord also match on ID. Like the sibling table classes, each
 * method lazily opens the static DatabaseHelper.mDB handle using the context saved by an earlier
 * openDB.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.vuforia.util.VuTargetsModel.VuTargetHolder;


public class TableVuDetails {
    public static final String TAG = "TableVuDetails";
    public static final String TABLE_NAME = "table_vuforia_details";

    public static final String COL_ID = "ID";
    public static final String COL_TITLE = "Title";
    public static final String COL_DAT_FILE_URL = "DATFileURL";
    public static final String COL_XML_FILE_URL = "XMLFileURL";
    public static final String COL_MODIFIED_DATE = "ModifiedDate";
    public static final String COL_LOCAL_XML_FILE_PATH = "LocalXMLFilePath";
    public static final String COL_LOCAL_DAT_FILE_PATH = "LocalDATFilePath";

    public static final String SPL_CHAR_COMMA = " , ";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
            + TABLE_NAME;

    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM "
            + TABLE_NAME;

    /**
     * No key is declared, so there is one row per ID only because insertTargets checks isExists
     * before inserting.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "( "

            + COL_ID + " VARCHAR " + " , "
            + COL_TITLE + " VARCHAR " + " , "
            + COL_DAT_FILE_URL + " VARCHAR " + " , "
            + COL_XML_FILE_URL + " VARCHAR " + " , "
            + COL_MODIFIED_DATE + " VARCHAR " + " , "
            + COL_LOCAL_XML_FILE_PATH + " VARCHAR " + " , "
            + COL_LOCAL_DAT_FILE_PATH + " VARCHAR "
            + " ) ";

    private Context mContext;

    public synchronized void openDB(Context context) {
        if (DatabaseHelper.mDB == null) {
            mContext = context;
            DatabaseHelper.mDB = DatabaseHelper.getInstance(mContext)
                    .getWritableDatabase();
        }
    }

    public synchronized void closeDB() {
        // Clears the shared reference without closing the database, so the next call in any of
        // these table classes reopens it.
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

    public synchronized void reset() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }

    /**
     * Returns -1 when an existing ID was updated instead of inserted. SQLiteDatabase.insert also
     * returns -1 on failure, so -1 alone does not say which happened; otherwise the new row's ID
     * is returned.
     */
    public synchronized long insertTargets(VuTargetHolder holder) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        if (isExists(holder)) {
            updateTarget(holder);
            return -1;
        }

        long id;
        ContentValues values = new ContentValues();
        values.put(COL_ID, holder.getID());
        values.put(COL_TITLE, holder.getTitle());
        values.put(COL_DAT_FILE_URL, holder.getDATFileURL());
        values.put(COL_XML_FILE_URL, holder.getXMLFileURL());
        values.put(COL_MODIFIED_DATE, holder.getModifiedDate());
        values.put(COL_LOCAL_XML_FILE_PATH, holder.getLocalXMLFilePath());
        values.put(COL_LOCAL_DAT_FILE_PATH, holder.getLocalDATFilePath());
        id = DatabaseHelper.mDB.insert(TABLE_NAME, null, values);

        return id;
    }

    /**
     * Overwrites every column, title included, of all rows with the holder's ID. The count from
     * update is discarded, so a missing ID changes nothing and is not reported.
     */
    public synchronized void updateTarget(VuTargetHolder holder) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        String strWhere = COL_ID + "=?";
        // The "" + concatenation turns a null ID into the text "null", which matches only rows
        // holding that text.
        String[] arrWhereArgs = new String[]{"" + holder.getID()};

        ContentValues values = new ContentValues();
        values.put(COL_ID, holder.getID());
        values.put(COL_TITLE, holder.getTitle());
        values.put(COL_DAT_FILE_URL, holder.getDATFileURL());
        values.put(COL_XML_FILE_URL, holder.getXMLFileURL());
        values.put(COL_MODIFIED_DATE, holder.getModifiedDate());
        values.put(COL_LOCAL_XML_FILE_PATH, holder.getLocalXMLFilePath());
        values.put(COL_LOCAL_DAT_FILE_PATH, holder.getLocalDATFilePath());

        DatabaseHelper.mDB.update(TABLE_NAME, values, strWhere, arrWhereArgs);
    }

    /**
     * True when one or more rows carry the holder's ID.
     */
    public synchronized boolean isExists(VuTargetHolder holder) {
        boolean isExists = false;
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        String strSQL = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COL_ID + " = ? ";
        String[] arrArgs = new String[]{"" + holder.getID()};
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
     * When isFullTruncate is true, the table is cleared without reading holder; when false, rows
     * with the holder's ID are removed. Returns the result of SQLiteDatabase.delete.
     */
    public synchronized int deleteRecord(boolean isFullTruncate,
                                         VuTargetHolder holder) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        int result;
        if (isFullTruncate) {
            result = DatabaseHelper.mDB.delete(TABLE_NAME, null, null);
        } else {
            String strWhere = COL_ID + "=?";
            String[] arrWhereArgs = new String[]{
                    "" + holder.getID()};
            result = DatabaseHelper.mDB.delete(TABLE_NAME, strWhere,
                    arrWhereArgs);
        }

        return result;
    }

    /**
     * Returns null for an empty table. Otherwise each pass replaces target, so with three rows the
     * holder built from the third cursor row is returned, and without ORDER BY SQLite does not fix
     * that order.
     */
    public synchronized VuTargetHolder getAllTargets() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        // only the last row read is returned
        VuTargetHolder target = null;

        String strSQL = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = DatabaseHelper.mDB.rawQuery(strSQL, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                target = new VuTargetHolder();
                target.setID(cursor.getString(cursor.getColumnIndex(COL_ID)));
                target.setTitle(cursor.getString(cursor
                        .getColumnIndex(COL_TITLE)));
                target.setDATFileURL(cursor.getString(cursor
                        .getColumnIndex(COL_DAT_FILE_URL)));
                target.setXMLFileURL(cursor.getString(cursor.
                        getColumnIndex(COL_XML_FILE_URL)));
                target.setModifiedDate(cursor.getString(cursor
                        .getColumnIndex(COL_MODIFIED_DATE)));
                target.setLocalXMLFilePath(cursor.getString(cursor
                        .getColumnIndex(COL_LOCAL_XML_FILE_PATH)));
                target.setLocalDATFilePath(cursor.getString(cursor
                        .getColumnIndex(COL_LOCAL_DAT_FILE_PATH)));

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return target;
    }
}
