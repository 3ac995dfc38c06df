/*
 * Caches career-explorer categories (id, title, image URL, content URL and display order) in a
 * SQLite table through the shared DatabaseHelper.mDB handle, reopening it lazily when it is null.
 * insert writes rows in bulk, updateCareerExplorer changes rows in place keyed on category id,
 * isExists and deleteRecord match on that id, and getAllRecords reads every row back.
 */
package com.branevia.classmate.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.CareerExplorerDataModel.CareerExplorerHolder;

import java.util.ArrayList;

import static com.branevia.classmate.database.DatabaseHelper.mDB;

/**
 * This class for table for fetching all data into database.
 */
public class TableCareerExplorer
{
    public static final String TABLE_NAME = "table_career_explorer";
    public static final String COL_CATEGORY_ID = "category_id";
    public static final String COL_CAT_TITLE = "title";
    public static final String COL_IMGURL = "imageurl";
    public static final String COL_CONTENTURL = "content_url";
    /**
     * Display order is stored as varchar text, and nothing in this class sorts by it.
     */
    public static final String COL_DISPLAY_ORDER = "display_order";

    /**
     * Set only when openDB is the call that opens the shared handle; the lazy reopen in each
     * method passes it back to openDB.
     */
    private Context mContext;
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;
    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;
    public static final String TAG=TableCareerExplorer.class.getSimpleName();

    /**
     * category_id has no key or unique constraint, so nothing in the schema stops two rows with
     * the same id.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( " +
                    COL_CATEGORY_ID + " varchar(255)  " + ", " +
                    COL_CAT_TITLE + " varchar(100)  " + ", " +
                    COL_IMGURL + " varchar(255)  " + ", " +
                    COL_CONTENTURL + " varchar(255)  " + ", " +
                    COL_DISPLAY_ORDER + " varchar(100)  " +
                    "  ) ";


    /**
     * Does nothing when another table class has already opened the shared handle.
     */
    public synchronized void openDB(Context context) {
        if (mDB == null) {
            this.mContext = context;
            mDB = DatabaseHelper.getInstance(mContext).
                    getWritableDatabase();
        }
    }

    /**
     * Nulls the handle shared by every table class without closing the database; the next method
     * call on any of them reopens it.
     */
    public synchronized void closeDB() {
        if (mDB != null) {
            mDB = null;
        }
    }

    public synchronized void dropTable() {
        if (mDB == null) openDB(mContext);
        mDB.execSQL(DROP_TABLE);

    }


    public synchronized void reset() {
        if (mDB == null) openDB(mContext);
        mDB.execSQL(TRUNCATE_TABLE_DIARY);

    }



    /**
     * Each holder is appended without an isExists check. Inserting id 7 twice therefore leaves two
     * rows with id 7, which updateCareerExplorer, isExists and deleteRecord then handle together.
     */
    public synchronized void insert(ArrayList<CareerExplorerHolder> allPost) {
        if (mDB == null) openDB(mContext);
        for(CareerExplorerHolder dataModel : allPost)
        {


            ContentValues values = new ContentValues();
            values.put(COL_CATEGORY_ID, dataModel.getID());
            values.put(COL_CAT_TITLE,dataModel.getTitle());
            values.put(COL_IMGURL,dataModel.getImageUrl());
            values.put(COL_CONTENTURL,dataModel.getHtmlUrl());
            values.put(COL_DISPLAY_ORDER,dataModel.getDisplayOrder());

            mDB.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * Rewrites every row whose category id equals the holder's id, including the id column itself.
     * When no row matches, update changes zero rows and nothing is inserted, so new ids still need
     * insert.
     */
    public synchronized void updateCareerExplorer(CareerExplorerHolder holder){
        if (mDB == null) openDB(mContext);

        ContentValues values = new ContentValues();
        values.put(COL_CATEGORY_ID, holder.getID());
        values.put(COL_CAT_TITLE,holder.getTitle());
        values.put(COL_IMGURL,holder.getImageUrl());
        values.put(COL_CONTENTURL,holder.getHtmlUrl());
        values.put(COL_DISPLAY_ORDER,holder.getDisplayOrder());
        String where = COL_CATEGORY_ID + "=?";
        String[] whereArgs = new String[] { "" + holder.getID() };

        mDB.update(TABLE_NAME,values, where, whereArgs);
    }


    /**
     * True when at least one row carries the holder's id; a null id is compared as the text
     * "null".
     */
    public synchronized boolean isExists(CareerExplorerHolder holder) {
        if (mDB == null) openDB(mContext);
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COL_CATEGORY_ID + " = ?";
        Cursor cursor = mDB.rawQuery(selectQuery, new String[] { "" + holder.getID() });
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            if (cursor != null) cursor.close();
            return false;

        }

    }



    /**
     * Removes every row with that category id and returns true even when none existed.
     */
    public synchronized boolean deleteRecord(CareerExplorerHolder holder) {
        if (mDB == null) openDB(mContext);
        String whereArgs[] = new String[] { "" + holder.getID() };
        mDB.delete(TABLE_NAME, COL_CATEGORY_ID + "=?", whereArgs);
        return true;
    }


    /**
     * No ORDER BY is used, so the list follows SQLite's row order, not the display order column.
     */
    @SuppressLint("Range")
    public synchronized ArrayList<CareerExplorerHolder> getAllRecords() {

        if (mDB == null) openDB(mContext);
        ArrayList<CareerExplorerHolder> getAllRecord = new ArrayList<CareerExplorerHolder>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = mDB.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                CareerExplorerHolder dataModel = new CareerExplorerHolder();

                dataModel.setID(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID)));
                dataModel.setTitle(cursor.getString(cursor.getColumnIndex(COL_CAT_TITLE)));
                dataModel.setImageUrl(cursor.getString(cursor.getColumnIndex(COL_IMGURL)));
                dataModel.setHtmlUrl(cursor.getString(cursor.getColumnIndex(COL_CONTENTURL)));
                dataModel.setDisplayOrder(cursor.getString(cursor.getColumnIndex(COL_DISPLAY_ORDER)));


                getAllRecord.add(dataModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return getAllRecord;
    }



}
