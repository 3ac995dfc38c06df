/*
 * Caches the list of subject groups in one table, using the connection shared in
 * DatabaseHelper.mDB. insertSubject replaces the whole table with the given list.
 * getAllSubjectGroup reads every row back into SubjectGroupHolder objects. isExists and
 * deleteRecord act on one group by id. Every method reopens the shared connection when it is null
 * before running its statement.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableSubjectGroupModel;

import java.util.ArrayList;

public class TableSubjectGroup {

    public static final String TAG = "TableSubjectGroup";


    public static final String TABLE_NAME = "table_subject_group";
    public static final String COL_ID = "id";
    public static final String COL_NAME = "name";
    public static final String COL_URL = "url";
    public static final String COL_DISPLAY_ORDER = "display_order";


    /**
     * display_order is stored as text, so SQL ordering on it would compare strings, putting "10"
     * before "9". getAllSubjectGroup has no ORDER BY, so rows come back in SQLite's own order.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "( "
            + COL_ID + " int  , "
            + COL_DISPLAY_ORDER + " varchar(20)  , "
            + COL_URL + " varchar(255)  , "
            + COL_NAME + " varchar(255) "
            + " ) ";

    public static final String DROP_TABLE = "Drop table if exists "
            + TABLE_NAME;
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM "
            + TABLE_NAME;

    /**
     * Set only when this instance performs the open; the lazy reopens in other methods pass
     * whatever it holds, possibly null.
     */
    private Context mContext;

    public synchronized void openDB(Context context) {
        if (DatabaseHelper.mDB == null) {
            mContext = context;
            DatabaseHelper.mDB = DatabaseHelper.getInstance(context).getWritableDatabase();
        }
    }

    public synchronized void closeDB() {
        if (DatabaseHelper.mDB != null) {
            // Only the shared reference is cleared, so any table class's next call reopens through
            // DatabaseHelper.getInstance.
            DatabaseHelper.mDB = null;
        }
    }

    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        DatabaseHelper.mDB.execSQL(DROP_TABLE);
    }

    public synchronized void reset() {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }


    public synchronized void insertSubject(
            ArrayList<TableSubjectGroupModel.SubjectGroupHolder> arrayList) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // delete old data before insert new data
        reset();

        // Because reset ran first, the table ends up holding exactly this list, and an empty list
        // leaves it empty. With no transaction, an exception partway leaves only the rows inserted
        // before it.
        for (TableSubjectGroupModel.SubjectGroupHolder mSubjectGroupData : arrayList) {

            ContentValues values = new ContentValues();
            values.put(COL_ID, mSubjectGroupData.getID());
            values.put(COL_NAME, mSubjectGroupData.getName());
            values.put(COL_URL, mSubjectGroupData.getUrl());
            values.put(COL_DISPLAY_ORDER, mSubjectGroupData.getDisplayOrder());

            DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
        }
    }

    public synchronized ArrayList<TableSubjectGroupModel.SubjectGroupHolder> getAllSubjectGroup() {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        ArrayList<TableSubjectGroupModel.SubjectGroupHolder> arrayList = new ArrayList<TableSubjectGroupModel.SubjectGroupHolder>();

        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {

                TableSubjectGroupModel.SubjectGroupHolder mSubjectGroupData = new TableSubjectGroupModel.SubjectGroupHolder();

                mSubjectGroupData.setID((cursor.getInt((cursor.getColumnIndex(COL_ID)))));
                mSubjectGroupData.setName((cursor.getString(cursor.getColumnIndex(COL_NAME))));
                mSubjectGroupData.setUrl((cursor.getString((cursor.getColumnIndex(COL_URL)))));
                mSubjectGroupData.setDisplayOrder((cursor.getString((cursor.getColumnIndex(COL_DISPLAY_ORDER)))));

                arrayList.add(mSubjectGroupData);

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return arrayList;
    }


    public synchronized boolean isExists(TableSubjectGroupModel.SubjectGroupHolder mSubjectGroupData) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // The id is written into the SQL text in quotes instead of being bound. Because the column
        // has int affinity, SQLite compares '5' numerically, so it matches a stored 5.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_ID + " = '" + mSubjectGroupData.getID() + "'";
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, null);

        // Returns true when any row has this id, even if several share it, and closes the cursor
        // on both paths.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null)
            cursor.close();
        return false;
    }

    public synchronized boolean deleteRecord(TableSubjectGroupModel.SubjectGroupHolder mSubjectGroupData) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        String where = COL_ID + "=?";
        // Removes every row with this id and returns true however many rows were deleted.
        DatabaseHelper.mDB.delete(TABLE_NAME, where, new String[]{"" + mSubjectGroupData.getID()});
        return true;
    }
}
