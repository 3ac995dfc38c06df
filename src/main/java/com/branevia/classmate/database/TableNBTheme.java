/*
 * Caches a list of theme entries, each with an id, a name and an image URL, in SQLite through the
 * static DatabaseHelper.mDB handle it shares with other table classes. insert replaces the whole
 * stored list, getAllTheme reads it back, and isExists and deleteRecord match by id alone.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableNBThemeDataModel;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class TableNBTheme
{
    public static final String TABLE_NAME = "table_notebooktheme";

    public static final String TAG = "TableNBTheme";

    public static final String COL_ID = "id";
    public static final String COL_URL = "url";
    public static final String COL_NAME = "name";


    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "( " +
            COL_ID + " varchar(255) "+" , " +
            COL_URL + " varchar(255) "+" , " +
            COL_NAME + " varchar(255) " +
            " ) ";

    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;

    public static final String TRUNCATE_TABLE = "DELETE FROM " + TABLE_NAME;

    /**
     * Set only when this instance's own openDB call opens the database; the other methods pass it
     * back to openDB after the shared handle has been cleared.
     */
    private Context mContext;

    public TableNBTheme()
    {
    }

    public synchronized void openDB(Context mContext) {
        if (DatabaseHelper.mDB != null) {
        } else {
            DatabaseHelper.mDB = DatabaseHelper.getInstance(mContext)
                    .getWritableDatabase();
            this.mContext = mContext;
        }
    }

    /**
     * Clears the shared static handle for every class that uses it, so the next call from any of
     * them opens it again through DatabaseHelper.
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

    public synchronized void reset() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE);
    }

    /**
     * Calls reset before inserting, so the stored list becomes exactly datasList, and an empty
     * list leaves the table empty. The inserts run without a transaction, so a failure partway
     * leaves only the items written before it.
     */
    public synchronized void insert(ArrayList<TableNBThemeDataModel.DataModel> datasList)
    {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        reset();

        for(TableNBThemeDataModel.DataModel item : datasList)
        {
            ContentValues values = new ContentValues();
            values.put(COL_ID, item.getID());
            values.put(COL_NAME, item.getName());
            values.put(COL_URL, item.getImageURL());
            DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * Builds each item from the id and name columns. Rows come back in no defined order since the
     * query has no ORDER BY, and an empty table gives an empty list.
     */
    public synchronized ArrayList<TableNBThemeDataModel.DataModel> getAllTheme()
    {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        ArrayList<TableNBThemeDataModel.DataModel> mylist = new ArrayList<TableNBThemeDataModel.DataModel>();

        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                TableNBThemeDataModel.DataModel item = new TableNBThemeDataModel.DataModel();
                item.setID(c.getString(c.getColumnIndex(COL_ID)));
                item.setName(c.getString(c.getColumnIndex(COL_NAME)));
                mylist.add(item);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        return mylist;
    }

    /**
     * Matches on id only. String.valueOf turns a null id into the text "null", which matches only
     * a row whose id is that literal text.
     */
    public synchronized boolean isExists(TableNBThemeDataModel.DataModel model) {
        boolean isExists = false;

        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        String isExistsQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COL_ID + " = ?";
        Cursor cursor = DatabaseHelper.mDB.rawQuery(isExistsQuery,
                new String[]{String.valueOf(model.getID())});
        if (cursor != null && cursor.moveToFirst()) {
            isExists = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return isExists;
    }

    /**
     * Deletes every row with that id. Returns false only if the shared handle is still null after
     * the open attempt, so true does not mean that a row was removed.
     */
    public synchronized boolean deleteRecord(TableNBThemeDataModel.DataModel model) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        if (DatabaseHelper.mDB != null) {
            DatabaseHelper.mDB.delete(TABLE_NAME, "id=?",
                    new String[]{model.getID() + ""});
            return true;
        }
        return false;
    }
}
