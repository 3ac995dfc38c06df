/*
 * Stores class entries (integer id, name, content URL and display order) in a SQLite table through
 * the shared DatabaseHelper.mDB handle. insertClasses replaces rows by id before inserting,
 * getAllClasses reads every row back into TableClassesDataModel objects, and isExists and
 * deleteRecord both match on the id column.
 */
package com.branevia.classmate.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.ClassesDataModel.TableClassesDataModel;

import java.util.ArrayList;

import static com.branevia.classmate.database.DatabaseHelper.mDB;

public class TableClasses
{
    public static final String TABLE_NAME = "table_classes";
    public static final String COL_ID = "id";
    public static final String COL_DISPLAY_ORDER = "display_order";
    public static final String COL_URL = "url";
    public static final String COL_NAME = "name";

    /**
     * Assigned only when openDB actually opens the shared handle, and reused by each lazy reopen
     * below.
     */
    private Context       mContext;

    public static final String TAG = TableClasses.class.getSimpleName();


    /**
     * id is declared int, which gives the column integer affinity. That affinity lets the
     * text-bound ids in isExists and deleteRecord still compare equal to stored numbers.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( " +
            COL_ID               + " int "               + " , " +
                    COL_DISPLAY_ORDER               + " varchar(20) "               + " , " +
                    COL_URL               + " varchar(255) "               + " , " +
                    COL_NAME               + " varchar(255)  " +
                   ") ";

    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;
    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;

    /** open database in Reading or Writing operation */
    public synchronized void openDB(Context context)
    {
        // Does nothing when the shared handle is already open, including when another table class
        // opened it.
        if (mDB == null)
        {
            this.mContext = context;
            mDB = DatabaseHelper.getInstance(mContext).
                    getWritableDatabase();

        }
    }

    /** Drops the reference to the shared database after completing work on it. */
    public synchronized void closeDB()
    {
        // Clears the handle shared by all table classes; the database object is not closed here.
        if(mDB != null)
        {
            mDB=null;
        }
    }


    public synchronized void dropTable()
    {
        if(mDB == null) openDB(mContext);
        mDB.execSQL(DROP_TABLE);

    }

    public synchronized void reset()
    {
        if(mDB == null) openDB(mContext);
        mDB.execSQL(TRUNCATE_TABLE_DIARY);

    }

    /**
     * For each model, a row with the same id is deleted first, so the table keeps the latest name,
     * URL and display order per id. An empty list changes nothing.
     */
    public synchronized void insertClasses(ArrayList<TableClassesDataModel> getAllData)
    {

        if(mDB == null)    openDB(mContext);
        for(TableClassesDataModel dataModel : getAllData)
        {
            if(isExists(dataModel))
            {
                deleteRecord(dataModel);
            }
            ContentValues values = new ContentValues();
            values.put(COL_ID,dataModel.getID());
            values.put(COL_NAME,dataModel.getName());
            // The url column receives the model's HTML URL, and getAllClasses writes it back
            // through setHtmlUrl.
            values.put(COL_URL,dataModel.getHtmlUrl());
            values.put(COL_DISPLAY_ORDER,dataModel.getDisplayOrder());
            mDB.insert(TABLE_NAME, null, values);
        }
    }

    @SuppressLint("Range")
    public synchronized ArrayList<TableClassesDataModel> getAllClasses()
    {

        if(mDB == null)    openDB(mContext);
        ArrayList<TableClassesDataModel> fetchAllClasses = new ArrayList<TableClassesDataModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = mDB.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                TableClassesDataModel dataModel = new TableClassesDataModel();
                // The id is read with getInt to match the int column, while the other fields come
                // back as strings.
                dataModel.setID(cursor.getInt(cursor.getColumnIndex(COL_ID)));
                dataModel.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
                dataModel.setHtmlUrl(cursor.getString(cursor.getColumnIndex(COL_URL)));
                dataModel.setDisplayOrder(cursor.getString(cursor.getColumnIndex(COL_DISPLAY_ORDER)));
                fetchAllClasses.add(dataModel);
            }
            while (cursor.moveToNext());


        } // endif
        if (cursor != null) cursor.close();

        return fetchAllClasses;
    }

    public synchronized boolean isExists(TableClassesDataModel dataModel)
    {

        if (mDB == null) openDB(mContext);
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COL_ID + " = ?";
        // The id is bound as text such as "5"; SQLite applies the column's numeric affinity, so it
        // matches the stored integer 5.
        Cursor cursor = mDB.rawQuery(selectQuery, new String[] { "" + dataModel.getID() });
        if (cursor != null && cursor.moveToFirst())
        {
            cursor.close();
            return true;
        }
        if (cursor != null) cursor.close();
        return false;

    }

    /**
     * Removes every row with this id and returns true whether or not anything was deleted.
     */
    public synchronized boolean deleteRecord( TableClassesDataModel dataModel)
    {
        if(mDB == null) openDB(mContext);
        String whereArgs[] = new String[] { "" + dataModel.getID() };
        mDB.delete(TABLE_NAME,
                COL_ID + "=?", whereArgs);
        return true;
    }

}
