/*
 * Keeps puzzle image records in a SQLite table and follows the same pattern as the category table.
 * It defines schema constants, then inserts, updates, deletes, reads and checks for
 * PuzzleImagesHolder objects one at a time. All reads and writes use the static DatabaseHelper.mDB
 * handle that the table classes share. openDB sets that handle from the DatabaseHelper singleton
 * and stores the Context, and closeDB clears it. Each data method reopens a missing handle with
 * the stored Context, so openDB must run first.
 */
package com.branevia.classmate.puzzle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branevia.classmate.database.DatabaseHelper;

import java.util.ArrayList;

public  class TablePuzzleCategoryImages {

    private static final String TAG = TablePuzzleCategories.class.getSimpleName();
    public static  final String COMMA=" , ";
    /**
     * Set only by openDB; later lazy reopens pass this value, so it must be set before any data
     * method finds the shared handle null.
     */
    private Context mContext;

    public TablePuzzleCategoryImages(){

    }

    /**
     * Stores the context and opens a writable database only when the shared handle is null;
     * otherwise the handle already in place is kept.
     */
    public synchronized void openDB(Context mContext ){
        this.mContext = mContext;
        if(DatabaseHelper.mDB==null){
            DatabaseHelper.mDB = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        }
    }

    /**
     * Clearing this reference also affects TablePuzzleCategories, because both classes use the
     * same static field.
     */
    public synchronized void closeDB(){
        if(DatabaseHelper.mDB!=null){
            DatabaseHelper.mDB=null;
        }
    }

    public static final String TYK_TABLE_PUZZLE_CATEGORY_IMAGES = "table_puzzle_category_imageS";

    public static final String COL_ID = "ID";
    public static final String COL_TRACKER_ID = "TrackerID";
    public static final String COL_TITLE = "Title";
    public static final String COL_DESCRIPTION = "Description";
    public static final String COL_IMAGE_PATH = "ImagePath";
    public static final String COL_DISPLAY_ORDER = "DisplayOrder";
    public static final String COL_MODIFIED_DATE = "ModifiedDate";


    /**
     * ModifiedDate is stored as text and DisplayOrder as INTEGER; there is no key constraint, so
     * the same ID may appear in several rows with different TrackerID values.
     */
    public static final String CREATE_TABLE_PUZZLE_CATEGORY_IMAGES = "CREATE TABLE IF NOT EXISTS "+TYK_TABLE_PUZZLE_CATEGORY_IMAGES
            + "( " +
            COL_ID + " VARCHAR " + COMMA +
            COL_TRACKER_ID + " VARCHAR " + COMMA +
            COL_TITLE + " VARCHAR " + COMMA +
            COL_DESCRIPTION + " VARCHAR " + COMMA +
            COL_IMAGE_PATH + " VARCHAR " + COMMA +
            COL_MODIFIED_DATE + " VARCHAR " + COMMA +
            COL_DISPLAY_ORDER + " INTEGER " +

            " ) " ;

    public static final String DROP_PUZZLE_CATEGORY_IMAGES = "DROP TABLE IF EXISTS "+ TYK_TABLE_PUZZLE_CATEGORY_IMAGES ;

    /**
     * Removes every row but leaves the table and its columns in place.
     */
    public static final String TRUNCATE_PUZZLE_CATEGORY_IMAGES = "DELETE FROM "+ TYK_TABLE_PUZZLE_CATEGORY_IMAGES ;

    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null) {
            this.openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(DROP_PUZZLE_CATEGORY_IMAGES);
    }

    public synchronized void reset() {

        if (DatabaseHelper.mDB == null) {
            this.openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(TRUNCATE_PUZZLE_CATEGORY_IMAGES);
    }


    /**
     * Always adds a new row, even when a row with this ID already exists; isImageCategoryAvailable
     * can be checked first to choose between this and updateData.
     */
    public synchronized long insertData(PuzzleCategoryImagesDataModel.PuzzleImagesHolder puzzleImagesHolder) {

        // return database instance in write mode.
        if (DatabaseHelper.mDB == null) {
            this.openDB(mContext);
        }
        ContentValues values = new ContentValues();
        values.put(COL_ID, puzzleImagesHolder.getID());
        values.put(COL_TRACKER_ID, puzzleImagesHolder.getTrackerID());
        values.put(COL_TITLE, puzzleImagesHolder.getTitle());
        values.put(COL_DESCRIPTION, puzzleImagesHolder.getDescription());
        values.put(COL_IMAGE_PATH, puzzleImagesHolder.getImagePath());
        values.put(COL_DISPLAY_ORDER, puzzleImagesHolder.getDisplayOrder());
        values.put(COL_MODIFIED_DATE, puzzleImagesHolder.getModifiedDate());

        // rowId is the ID of the inserted row, or -1 if the insertion failed.
        long rowId = DatabaseHelper.mDB.insert(TYK_TABLE_PUZZLE_CATEGORY_IMAGES, null, values);

        return rowId;
    }


    /**
     * Matches on ID only, not TrackerID, so every row sharing that ID gets the same new values,
     * TrackerID included; the return value counts changed rows, for example 2 when two trackers
     * share one ID and 0 when none match.
     */
    public synchronized int updateData(String id, PuzzleCategoryImagesDataModel.PuzzleImagesHolder puzzleImagesHolder) {
        int updateCatgoryId = 0;

        // return database instance in write mode.
        if (DatabaseHelper.mDB == null) {
            this.openDB(mContext);
        }
        ContentValues values = new ContentValues();
            values.put(COL_ID, puzzleImagesHolder.getID());
            values.put(COL_TRACKER_ID, puzzleImagesHolder.getTrackerID());
            values.put(COL_TITLE, puzzleImagesHolder.getTitle());
            values.put(COL_DESCRIPTION, puzzleImagesHolder.getDescription());
            values.put(COL_IMAGE_PATH, puzzleImagesHolder.getImagePath());
            values.put(COL_DISPLAY_ORDER, puzzleImagesHolder.getDisplayOrder());
            values.put(COL_MODIFIED_DATE, puzzleImagesHolder.getModifiedDate());

        String whereClause = COL_ID + "=?";
        // Concatenating with "" turns a null id into the text "null" before it is bound.
        String[] whereArgs = new String[]{id + ""};
        updateCatgoryId = DatabaseHelper.mDB.update(TYK_TABLE_PUZZLE_CATEGORY_IMAGES, values, whereClause, whereArgs);
        return updateCatgoryId;
    }

    public synchronized int deleteRecord(String id) {
        int deleteData = 0;
        // return database instance in write mode.
        if (DatabaseHelper.mDB == null) {
            this.openDB(mContext);
        }
        // A null id deletes the whole table's rows; both branches return how many rows were
        // removed.
        if (id != null) {
            String whereClause = COL_ID +"=?";
            String[] whereArgs = new String[]{id + ""};
            deleteData = DatabaseHelper.mDB.delete(TYK_TABLE_PUZZLE_CATEGORY_IMAGES, whereClause, whereArgs);
        } else {
            deleteData = DatabaseHelper.mDB.delete(TYK_TABLE_PUZZLE_CATEGORY_IMAGES, null, null);
        }
        return deleteData;
    }

    /**
     * Returns every row in the order SQLite yields them, without sorting; DisplayOrder is read
     * with getInt, unlike the category table, which reads it as a string.
     */
    public synchronized ArrayList<PuzzleCategoryImagesDataModel.PuzzleImagesHolder> getImageCategoriesData() {

        ArrayList<PuzzleCategoryImagesDataModel.PuzzleImagesHolder> puzzleImagesList=new ArrayList<>();

        if(DatabaseHelper.mDB==null){
            this.openDB(mContext);
        }
        String query="SELECT  * FROM "+TYK_TABLE_PUZZLE_CATEGORY_IMAGES;

        Cursor cursor = DatabaseHelper.mDB.rawQuery(query, null);
        while ( cursor!= null && cursor.moveToNext() ){
            PuzzleCategoryImagesDataModel.PuzzleImagesHolder puzzleImagesHolder = new PuzzleCategoryImagesDataModel.PuzzleImagesHolder();
            puzzleImagesHolder.setID(cursor.getString(cursor.getColumnIndex(COL_ID)));
            puzzleImagesHolder.setTrackerID(cursor.getString(cursor.getColumnIndex(COL_TRACKER_ID)));
            puzzleImagesHolder.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
            puzzleImagesHolder.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
            puzzleImagesHolder.setImagePath(cursor.getString(cursor.getColumnIndex(COL_IMAGE_PATH)));
            puzzleImagesHolder.setModifiedDate(cursor.getString(cursor.getColumnIndex(COL_MODIFIED_DATE)));
            puzzleImagesHolder.setDisplayOrder(cursor.getInt(cursor.getColumnIndex(COL_DISPLAY_ORDER)));
            puzzleImagesList.add(puzzleImagesHolder);
        }
        cursor.close();
        return puzzleImagesList;
    }


    /**
     * Returns true when at least one row has this ID, and, when trackerId is not null, that
     * TrackerID.
     */
    public  synchronized boolean isImageCategoryAvailable(String categoryid, String trackerId){
        if (DatabaseHelper.mDB == null) {
            this.openDB(mContext);
        }
        ArrayList<PuzzleCategoryImagesDataModel.PuzzleImagesHolder> puzzleImagesList=new ArrayList<>();
        String query ="SELECT * FROM "+TYK_TABLE_PUZZLE_CATEGORY_IMAGES+" WHERE "+COL_ID+" = ?";
        // Concatenating with "" turns a null categoryid into the text "null" before it is bound as
        // the first parameter.
        String[] queryArgs = new String[]{categoryid + ""};
        if(trackerId!=null){
            query = "SELECT  * FROM "+TYK_TABLE_PUZZLE_CATEGORY_IMAGES+" WHERE ( "+COL_ID+" = ? AND "+COL_TRACKER_ID+" = ? )";
            queryArgs = new String[]{categoryid + "", trackerId};
        }
        Cursor cursor = DatabaseHelper.mDB.rawQuery(query,queryArgs);

        // moveToFirst succeeds as soon as one row matches, so no further rows are read; the cursor
        // is closed on both branches before returning.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }else{
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    public synchronized boolean isColumnExists(SQLiteDatabase database, String tableName, String columnName) {
        Cursor cursor = database.rawQuery("PRAGMA table_info("+tableName+")", null);
        while(cursor!=null && cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            if (name!=null && columnName.equalsIgnoreCase(name)) {
                cursor.close();
                return true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }
}
