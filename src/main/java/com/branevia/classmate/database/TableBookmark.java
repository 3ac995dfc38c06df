/*
 * Stores and reads bookmarks in a SQLite table, keyed in practice by profile id, subject group
 * name and URL, through the writable database held in the static DatabaseHelper.mDB that every
 * table class here shares. Each method first calls openDB when that shared handle is null, passing
 * the Context kept from an earlier openDB call on this instance. Inserts keep one row per profile,
 * group and URL by deleting a matching row before adding the new one. Grouped reading takes two
 * steps: getAllBookmarkSubGrp lists one row per group for a profile, and getAllBookmarkWRTSubGrp
 * takes that list and fetches each group's full bookmarks into a map.
 */
package com.branevia.classmate.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableBookmarkDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.branevia.classmate.database.DatabaseHelper.mDB;

/**
 * This class for table for fetching all data into database.
 */
public class TableBookmark
{
    public static final String TABLE_NAME = "table_bookmark";
    public static final String COL_PROFILE_ID = "profile_id";
    /**
     * The SQL column is just "name"; it holds the subject group name and is one of the three
     * values that identify a bookmark.
     */
    public static final String COL_SUBJECT_GROUP_NAME = "name";
    public static final String COL_URL = "url";
    public static final String COL_TITLE = "title";
    /**
     * Holds the value passed through getFavicon and setFavicon on the model.
     */
    public static final String COL_FAVCON = "favcon";
    public static final String COL_DESCRIPTION = "description";

    /**
     * Set only by an openDB call that finds the shared handle null; each lazy reopen in the
     * methods below passes this value back to openDB.
     */
    private Context mContext;
    /**
     * Removes every row but keeps the table and its columns; reset runs it.
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;
    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;

    public static final String TAG=TableBookmark.class.getSimpleName();

    /**
     * Every column is varchar(255) with no key or unique constraint, so one row per profile, group
     * and URL holds only because insertBookmark deletes a match before inserting.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( " +
                    COL_PROFILE_ID + " varchar(255)  " + ", " +
                    COL_SUBJECT_GROUP_NAME + " varchar(255)  " + ", " +
                    COL_URL + " varchar(255)  " + ", " +
                    COL_TITLE + " varchar(255)  " + ", " +
                    COL_FAVCON + " varchar(255)  " + ", " +
                    COL_DESCRIPTION + " varchar(255)  " + ") ";


    /**
     * Opens only when the shared handle is null. If another table class has already opened it,
     * this call does nothing, and this instance's mContext is left as it was.
     */
    public synchronized void openDB(Context context) {
        if (mDB == null) {
            this.mContext = context;
            mDB = DatabaseHelper.getInstance(mContext).
                    getWritableDatabase();
        }
    }

    /**
     * Clears the static reference that all table classes share, not just this one. The database
     * object is not closed here, and the next method call on any table reopens through openDB.
     */
    public synchronized void closeDB(){
        if (mDB != null) {
            mDB = null;
        }
    }

    /**
     * Removes the table itself, not only its rows; queries against it fail until CREATE_TABLE is
     * executed again.
     */
    public synchronized void dropTable() {
        if (mDB == null) openDB(mContext);
        mDB.execSQL(DROP_TABLE);

    }


    public synchronized void reset() {
        if (mDB == null) openDB(mContext);
        mDB.execSQL(TRUNCATE_TABLE_DIARY);

    }



    /**
     * Runs the same replace step as the single-item overload for each model in order. If two list
     * entries share profile, group and URL, the second deletes the row the first just wrote, so
     * only the last one remains. An empty list writes nothing.
     */
    public synchronized void insertBookmark(ArrayList<TableBookmarkDataModel> allBookmark) {
        if (mDB == null) openDB(mContext);
        for(TableBookmarkDataModel dataModel : allBookmark)
        {
            // Matching uses only profile id, group name and URL; the old row's title, favicon and
            // description are discarded and replaced by the new values.
            if (isExists(dataModel))
                deleteRecord(dataModel);


            ContentValues values = new ContentValues();
            values.put(COL_PROFILE_ID, dataModel.getProfileID());
            values.put(COL_SUBJECT_GROUP_NAME,dataModel.getSubjectGroupName());
            values.put(COL_URL,dataModel.getURL());
            values.put(COL_TITLE,dataModel.getTitle());
            values.put(COL_FAVCON,dataModel.getFavicon());
            values.put(COL_DESCRIPTION,dataModel.getDescription());

            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
            mDB.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * Replaces a single bookmark with the same delete-then-insert steps used for each element of
     * the list overload.
     */
    public synchronized void insertBookmark(TableBookmarkDataModel dataModel) {
        if (mDB == null) openDB(mContext);
        if (isExists(dataModel))
            deleteRecord(dataModel);

        ContentValues values = new ContentValues();
        values.put(COL_PROFILE_ID, dataModel.getProfileID());
        values.put(COL_SUBJECT_GROUP_NAME,dataModel.getSubjectGroupName());
        values.put(COL_URL,dataModel.getURL());
        values.put(COL_TITLE,dataModel.getTitle());
        values.put(COL_FAVCON,dataModel.getFavicon());
        values.put(COL_DESCRIPTION,dataModel.getDescription());

        mDB.insert(TABLE_NAME, null, values);
    }

    /**
     * getColumnIndex can return -1 in general; here each column read is part of SELECT * on this
     * table, and the lint suppression depends on that. Rows come back in whatever order SQLite
     * returns them.
     */
    @SuppressLint("Range")
    public synchronized ArrayList<TableBookmarkDataModel> getAllBookmark(String profId) {

        if (mDB == null ) openDB(mContext);
        ArrayList<TableBookmarkDataModel> getAllRecord = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME+" WHERE "+ COL_PROFILE_ID + " = ?";
        // A null profId becomes the text "null" through string concatenation, so it matches only
        // rows whose profile id is that exact text.
        Cursor cursor = mDB.rawQuery(selectQuery, new String[] { "" + profId });
        // moveToFirst is false for an empty result, so the method then returns an empty list,
        // never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                TableBookmarkDataModel dataModel = new TableBookmarkDataModel();

                dataModel.setProfileID(cursor.getString(cursor.getColumnIndex(COL_PROFILE_ID)));
                dataModel.setSubjectGroupName(cursor.getString(cursor.getColumnIndex(COL_SUBJECT_GROUP_NAME)));
                dataModel.setURL(cursor.getString(cursor.getColumnIndex(COL_URL)));
                dataModel.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                dataModel.setFavicon(cursor.getString(cursor.getColumnIndex(COL_FAVCON)));
                dataModel.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));

                getAllRecord.add(dataModel);
            } while (cursor.moveToNext());

        }
        if (cursor != null) cursor.close();
        return getAllRecord;
    }

    /**
     * Returns true as soon as a first matching row exists; any further duplicates are not counted.
     * insertBookmark calls it before each insert.
     */
    public synchronized boolean isExists(TableBookmarkDataModel dataModel) {
        if (mDB == null) openDB(mContext);
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COL_PROFILE_ID + " = ?"
                + " AND " + COL_SUBJECT_GROUP_NAME + " = ?"
                + " AND " + COL_URL + " = ?";
        // Null getter values turn into the text "null" here, so a model with a null URL matches
        // only a stored URL of "null", not a SQL NULL.
        String selectionArgs[] = new String[] { "" + dataModel.getProfileID() , "" + dataModel.getSubjectGroupName() , "" + dataModel.getURL() };
        Cursor cursor = mDB.rawQuery(selectQuery, selectionArgs);
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            if (cursor != null) cursor.close();
            return false;

        }

    }

    /**
     * Deletes every row with the same profile id, group name and URL, and returns true whether
     * zero, one or several rows were removed.
     */
    public synchronized boolean deleteRecord(TableBookmarkDataModel dataModel) {
        if (mDB == null) openDB(mContext);
        String whereArgs[] = new String[] { "" + dataModel.getProfileID() , "" + dataModel.getSubjectGroupName() , "" + dataModel.getURL() };
        mDB.delete(TABLE_NAME,
                COL_PROFILE_ID + "=? and " +
                COL_SUBJECT_GROUP_NAME + "=? and " +
                COL_URL + "=?", whereArgs);
        return true;
    }



    /**
     * GROUP BY on the group name gives one row per distinct group for the profile. SQLite takes
     * the non-grouped favcon value from one of that group's rows, and no rule here picks which.
     * URL, title and description stay unset on the returned models.
     */
    @SuppressLint("Range")
    public synchronized ArrayList<TableBookmarkDataModel> getAllBookmarkSubGrp(String profId) {
        if (mDB == null) openDB(mContext);
        ArrayList<TableBookmarkDataModel> allSubGrp = new ArrayList<>();
        String selectQuery = "SELECT "
                + COL_PROFILE_ID + " , " + COL_SUBJECT_GROUP_NAME + " , " + COL_FAVCON + " FROM "
                + TABLE_NAME + " WHERE " + COL_PROFILE_ID + " = ?"
                + " group by "
                + COL_SUBJECT_GROUP_NAME;
        Cursor cursor = mDB.rawQuery(selectQuery, new String[] { "" + profId });
        if (cursor != null && cursor.moveToFirst()) {
            do {
                TableBookmarkDataModel dataModel = new TableBookmarkDataModel();

                dataModel.setProfileID(cursor.getString(cursor.getColumnIndex(COL_PROFILE_ID)));
                dataModel.setSubjectGroupName(cursor.getString(cursor.getColumnIndex(COL_SUBJECT_GROUP_NAME)));
                dataModel.setFavicon(cursor.getString(cursor.getColumnIndex(COL_FAVCON)));

                allSubGrp.add(dataModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return allSubGrp;
    }


    /**
     * Runs one query per entry of allSubGrp, normally the list from getAllBookmarkSubGrp. A group
     * with no rows gets no map key, and a repeated group name overwrites its key with the same
     * rows. HashMap keeps no insertion order, so group order has to come from allSubGrp.
     */
    @SuppressLint("Range")
    public synchronized HashMap<String, List<TableBookmarkDataModel>> getAllBookmarkWRTSubGrp(ArrayList<TableBookmarkDataModel> allSubGrp) {
        if (mDB == null) openDB(mContext);

        HashMap<String, List<TableBookmarkDataModel>> bookmarkByGroupList = new HashMap<>();
        for (TableBookmarkDataModel dataModel : allSubGrp)
        {
            List<TableBookmarkDataModel> groupByBookmarkList = new ArrayList<>();
            String selectQuery = "SELECT  * FROM " + TABLE_NAME+" WHERE " + COL_SUBJECT_GROUP_NAME + " = ?" + " AND "+ COL_PROFILE_ID + " = ?";
            // The profile id comes from each group model, so each lookup stays within the profile
            // that group was read for.
            Cursor cursor = mDB.rawQuery(selectQuery, new String[] { "" + dataModel.getSubjectGroupName(), "" + dataModel.getProfileID() });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TableBookmarkDataModel bookmarkData = new TableBookmarkDataModel();
                    bookmarkData.setProfileID(cursor.getString(cursor.getColumnIndex(COL_PROFILE_ID)));
                    bookmarkData.setSubjectGroupName(cursor.getString(cursor.getColumnIndex(COL_SUBJECT_GROUP_NAME)));
                    bookmarkData.setURL(cursor.getString(cursor.getColumnIndex(COL_URL)));
                    bookmarkData.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                    bookmarkData.setFavicon(cursor.getString(cursor.getColumnIndex(COL_FAVCON)));
                    bookmarkData.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));

                    groupByBookmarkList.add(bookmarkData);
                } while (cursor.moveToNext());
                // The put sits inside the non-empty branch, which is why empty groups are absent
                // from the map rather than mapped to empty lists.
                bookmarkByGroupList.put(dataModel.getSubjectGroupName(),groupByBookmarkList);

            }
            if (cursor != null) cursor.close();
        }
        return bookmarkByGroupList;
    }

    /**
     * Clears every bookmark of one profile across all groups and returns true regardless of how
     * many rows matched.
     */
    public synchronized boolean deleteAllBookmark(String profileID) {
        if (mDB == null) openDB(mContext);
        String whereArgs [] = new String[]{ "" + profileID };
        mDB.delete(TABLE_NAME,
                COL_PROFILE_ID + "=? "  , whereArgs);
        return true;
    }


}
