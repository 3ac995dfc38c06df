/*
 * Keeps puzzle category records in one SQLite table. It defines the table's name, its columns and
 * the create, drop and truncate statements, and it inserts, updates, deletes and reads
 * PuzzleCategoriesListHolder objects. Every operation goes through the static DatabaseHelper.mDB
 * handle, which all table classes share. openDB fills that handle from the DatabaseHelper
 * singleton and closeDB clears it. openDB should run once before the other methods, because each
 * of them reopens a missing handle with the Context that openDB stored.
 */
package com.branevia.classmate.puzzle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branevia.classmate.database.DatabaseHelper;

import java.util.ArrayList;

public class TablePuzzleCategories {

    private static final String TAG = TablePuzzleCategories.class.getSimpleName();
    /**
     * Separator placed between column definitions in the CREATE statement; SQLite ignores the
     * surrounding spaces.
     */
    public static  final String COMMA=" , ";
    /**
     * Set only by openDB; every lazy reopen below passes this value, so it stays null until openDB
     * has run once.
     */
    private Context mContext;

    public TablePuzzleCategories(){

    }

    /**
     * Stores the context, then fetches a writable database only when no shared handle exists; a
     * handle opened earlier by another table class is reused as is.
     */
    public synchronized void openDB(Context mContext ){
        this.mContext = mContext;
        if(DatabaseHelper.mDB==null){
            DatabaseHelper.mDB = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        }
    }

    /**
     * Only drops the shared reference; the next call on any table class fetches a handle again
     * through openDB.
     */
    public synchronized void closeDB(){
        if(DatabaseHelper.mDB!=null){
            DatabaseHelper.mDB=null;
        }
    }

    public static final String TYK_TABLE_PUZZLE_CATEGORIES = "table_puzzle_categories";

    public static final String COL_CATEGORY_ID = "CategoryID";
    public static final String COL_CATEGORY_NAME = "CategoryName";
    public static final String COL_DESCRIPTION = "Description";
    public static final String COL_THUMBNAIL_PATH = "ThumbnailPath";
    public static final String COL_DISPLAY_ORDER="DisplayOrder";


    /**
     * Every column is VARCHAR except DisplayOrder, which is INTEGER, and there is no key or unique
     * constraint, so several rows may carry the same CategoryID; IF NOT EXISTS lets this run again
     * on an existing database without error.
     */
    public static final String CREATE_TABLE_PUZZLE_CATEGORIES = "CREATE TABLE IF NOT EXISTS "+TYK_TABLE_PUZZLE_CATEGORIES
            + "( " +
            COL_CATEGORY_ID + " VARCHAR " + COMMA +
            COL_CATEGORY_NAME + " VARCHAR " + COMMA +
            COL_DESCRIPTION + " VARCHAR " + COMMA +
            COL_THUMBNAIL_PATH + " VARCHAR " + COMMA +
            COL_DISPLAY_ORDER + " INTEGER " +

            " ) " ;

    public static final String DROP_PUZZLE_CATEGORIES = "DROP TABLE IF EXISTS "+ TYK_TABLE_PUZZLE_CATEGORIES ;

    /**
     * A DELETE with no WHERE empties the table but keeps its structure, unlike the drop statement
     * above.
     */
    public static final String TRUNCATE_PUZZLE_CATEGORIES = "DELETE FROM "+ TYK_TABLE_PUZZLE_CATEGORIES ;

    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null) {
            this.openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(DROP_PUZZLE_CATEGORIES);
    }

    public synchronized void reset() {

        if (DatabaseHelper.mDB == null) {
            this.openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(TRUNCATE_PUZZLE_CATEGORIES);
    }

    /**
     * Inserts one row per list element with no surrounding transaction and returns only the last
     * insert's result; for [a, b] where a fails and b succeeds it returns b's row id, and an empty
     * list returns -1.
     */
    public synchronized long insertData(ArrayList<PuzzleCategoriesModel.PuzzleCategoriesListHolder> puzzleCategoriesListHolders) {
        long rowId=-1;

        // return database instance in write mode.
        if (DatabaseHelper.mDB == null) {
            this.openDB(mContext);
        }

        for (PuzzleCategoriesModel.PuzzleCategoriesListHolder puzzleCategories : puzzleCategoriesListHolders) {
            ContentValues values = new ContentValues();
                values.put(COL_CATEGORY_ID, puzzleCategories.getCategoryID());
                values.put(COL_CATEGORY_NAME, puzzleCategories.getCategoryName());
                values.put(COL_DESCRIPTION, puzzleCategories.getDescription());
                values.put(COL_THUMBNAIL_PATH, puzzleCategories.getThumbnailPath());
                values.put(COL_DISPLAY_ORDER, puzzleCategories.getDisplayOrder());

            // rowId is the ID of the inserted row, or -1 if the insertion failed.
                rowId = DatabaseHelper.mDB.insert(TYK_TABLE_PUZZLE_CATEGORIES, null, values);
        }
        return rowId;
    }


    /**
     * Overwrites every column, CategoryID included, in all rows whose CategoryID equals catgoryId,
     * and returns how many rows changed; the id is bound as a parameter, and concatenating it with
     * "" turns null into the text "null".
     */
    public synchronized int updateData(String catgoryId, PuzzleCategoriesModel.PuzzleCategoriesListHolder puzzleCategories) {
        int updateCatgoryId = 0;
        // return database instance in write mode.
        if (DatabaseHelper.mDB == null) {
            this.openDB(mContext);
        }
        ContentValues values = new ContentValues();

            values.put(COL_CATEGORY_ID, puzzleCategories.getCategoryID());
            values.put(COL_CATEGORY_NAME, puzzleCategories.getCategoryName());
            values.put(COL_DESCRIPTION, puzzleCategories.getDescription());
            values.put(COL_THUMBNAIL_PATH, puzzleCategories.getThumbnailPath());
            values.put(COL_DISPLAY_ORDER, puzzleCategories.getDisplayOrder());

        String whereClause = COL_CATEGORY_ID + "=? ";
        String[] whereArgs = new String[]{catgoryId + ""};
        updateCatgoryId = DatabaseHelper.mDB.update(TYK_TABLE_PUZZLE_CATEGORIES, values, whereClause, whereArgs);
        return updateCatgoryId;
    }

    public synchronized int deleteRecord(String id) {
        int deleteData = 0;
        // return database instance in write mode.
        if (DatabaseHelper.mDB == null) {
            this.openDB(mContext);
        }
        // A null id takes the else branch and deletes every row; either branch returns the number
        // of rows removed.
        if (id != null) {
            String whereClause = COL_CATEGORY_ID +"=?";
            String[] whereArgs = new String[]{id + ""};
            deleteData = DatabaseHelper.mDB.delete(TYK_TABLE_PUZZLE_CATEGORIES, whereClause, whereArgs);
        } else {
            deleteData = DatabaseHelper.mDB.delete(TYK_TABLE_PUZZLE_CATEGORIES, null, null);
        }
        return deleteData;
    }

    /**
     * Reads the whole table with no ORDER BY, so rows come back in whatever order SQLite returns
     * and are not sorted by DisplayOrder; DisplayOrder is read back as a string although the
     * column is INTEGER.
     */
    public synchronized ArrayList<PuzzleCategoriesModel.PuzzleCategoriesListHolder> getAllData() {

        ArrayList<PuzzleCategoriesModel.PuzzleCategoriesListHolder> puzzleCategories=new ArrayList<>();

        if(DatabaseHelper.mDB==null){
            this.openDB(mContext);
        }
        String query="SELECT  * FROM "+TYK_TABLE_PUZZLE_CATEGORIES;

        Cursor cursor = DatabaseHelper.mDB.rawQuery(query, null);
        while ( cursor!= null && cursor.moveToNext() ){
            PuzzleCategoriesModel.PuzzleCategoriesListHolder puzzleModel=new PuzzleCategoriesModel.PuzzleCategoriesListHolder();
            puzzleModel.setCategoryID(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID)));
            puzzleModel.setCategoryName(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME)));
            puzzleModel.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
            puzzleModel.setThumbnailPath(cursor.getString(cursor.getColumnIndex(COL_THUMBNAIL_PATH)));
            puzzleModel.setDisplayOrder(cursor.getString(cursor.getColumnIndex(COL_DISPLAY_ORDER)));
            puzzleCategories.add(puzzleModel);
        }
        cursor.close();

        return puzzleCategories;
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
