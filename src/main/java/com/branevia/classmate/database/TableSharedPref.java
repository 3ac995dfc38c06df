/*
 * Keeps string key and value pairs in a SQLite table and shares the static DatabaseHelper.mDB
 * handle with the other table classes. insertSharedPref and setValue delete any row with the same
 * key before inserting, so each key normally holds one row. getValue and getSharedPref look up a
 * single key, and getAllSharedPref lists every pair. openDB must be called with a context before
 * other methods, because each method reopens a null handle with the saved context.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableSharedPrefDataModel;

import java.util.ArrayList;

public class TableSharedPref {
    public static final String TAG = "TableSharedPref";
    private Context mContext;
    public static final String TABLE_NAME = "table_sharedpref";
    public static final String COL_KEY= "key";
    public static final String COL_VALUE = "value";
    /**
     * Key has no unique constraint; the one-row-per-key rule comes only from the
     * delete-then-insert in the write methods.
     */
    public static final String CREATE_TABLE =  "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "( "
            + "key"+ " varchar(255)"+"  , "
            + "value"+ " varchar(255)"+""
            +"  ) ";

    public static final String DROP_TABLE     =  "Drop table if exists "+ TABLE_NAME;
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;

    /**
     * Saves the context on every call, even when the handle is already open, so later reopens use
     * the latest context passed in.
     */
    public synchronized void openDB(Context context) {
        this.mContext = context;
        if (DatabaseHelper.mDB == null)
            DatabaseHelper.mDB = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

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

    public synchronized void insertSharedPref(ArrayList<TableSharedPrefDataModel.SharedPrefHolder> data) {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        for (TableSharedPrefDataModel.SharedPrefHolder obj : data) {
            // The delete and insert run as separate statements outside a transaction, so if the
            // insert fails the key is left with no row.
            if (isExists(obj)) {
                deleteRecord(obj);
            }
            ContentValues values = new ContentValues();
            values.put(COL_KEY, obj.getKEY());
            values.put(COL_VALUE,obj.getVALUE());
            DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
        }
    }

    public synchronized void insertSharedPref(TableSharedPrefDataModel.SharedPrefHolder obj) {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
            if (isExists(obj)) {
                deleteRecord(obj);
            }
            ContentValues values = new ContentValues();
            values.put(COL_KEY, obj.getKEY());
            values.put(COL_VALUE,obj.getVALUE());
            DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
    }

    public synchronized ArrayList<TableSharedPrefDataModel.SharedPrefHolder> getAllSharedPref() {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);

        ArrayList<TableSharedPrefDataModel.SharedPrefHolder> dataList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        // Passing null as the selection arguments is allowed because the query has no
        // placeholders.
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                TableSharedPrefDataModel.SharedPrefHolder holder = new TableSharedPrefDataModel.SharedPrefHolder();
                holder.setKEY(c.getString(c.getColumnIndex(COL_KEY)));
                holder.setVALUE(c.getString(c.getColumnIndex(COL_VALUE)));
                dataList.add(holder);
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        return dataList;
    }


    /**
     * Always returns a new holder, never null. With no match its fields stay unset, and with
     * several rows for the key the last row read wins.
     */
    public synchronized TableSharedPrefDataModel.SharedPrefHolder  getSharedPref(String key) {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);

        TableSharedPrefDataModel.SharedPrefHolder holder = new TableSharedPrefDataModel.SharedPrefHolder();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_KEY + "= ?";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{key + ""});
        if (c != null && c.moveToFirst()) {
            do {
                holder.setKEY(c.getString(c.getColumnIndex(COL_KEY)));
                holder.setVALUE(c.getString(c.getColumnIndex(COL_VALUE)));
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        return holder;
    }

    public synchronized String  getValue(String key) {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        // Stays null when the key is absent or the stored value is null, so callers cannot tell
        // those two cases apart.
        String value = null;
        String selectQuery = "SELECT "+COL_VALUE+" FROM " + TABLE_NAME + " WHERE " + COL_KEY + "= ?";

        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{key + ""});
        if (c != null && c.moveToFirst()) {
            do {
                value = c.getString(c.getColumnIndex(COL_VALUE));
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        return value;
    }

    public synchronized boolean isExists(TableSharedPrefDataModel.SharedPrefHolder obj) {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        // Query to execute.
        String selectQuery = "SELECT * FROM " + TABLE_NAME+ " WHERE " + COL_KEY+ " = ?";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{obj.getKEY() + ""});
        if (c != null && c.moveToFirst()) {
            c.close();
            return true;
        }
        if (c != null) c.close();
        return false;
    }

    /**
     * Always returns true, whether or not any row matched the key.
     */
    public synchronized boolean deleteRecord(TableSharedPrefDataModel.SharedPrefHolder obj){
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        String whereClause = COL_KEY+"=?";
        DatabaseHelper.mDB.delete(TABLE_NAME, whereClause, new String[]{obj.getKEY()+""});
        return true;
    }

    public synchronized boolean deleteRecord(String key){
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
        String whereClause = COL_KEY+"=?";
        DatabaseHelper.mDB.delete(TABLE_NAME, whereClause, new String[]{key+""});
        return true;
    }

    /**
     * Builds a holder from the raw strings and repeats the same delete-then-insert steps as
     * insertSharedPref for that one pair.
     */
    public synchronized void setValue(String key,String value) {
        if (DatabaseHelper.mDB == null) this.openDB(mContext);
            TableSharedPrefDataModel.SharedPrefHolder obj= new TableSharedPrefDataModel.SharedPrefHolder();
            obj.setKEY(key);
            obj.setVALUE(value);
            if (isExists(obj)) {
                deleteRecord(obj);
            }
            ContentValues values = new ContentValues();
            values.put(COL_KEY, obj.getKEY());
            values.put(COL_VALUE,obj.getVALUE());
            DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
    }
}
