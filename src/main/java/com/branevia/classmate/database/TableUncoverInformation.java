/*
 * Caches information entries (ID, title, description, image, modified date) in a SQLite table
 * whose rows are identified by the triple of ID, target ID and tracker name. Most methods share
 * the static DatabaseHelper.mDB handle and open it lazily through openDB when it is null. insert
 * walks a list and inserts rows that isExists cannot find. For rows it does find, it calls update
 * when isModified finds no stored row with the same modified date. getInformation reads back every
 * row for one tracker and target, and the delete methods remove rows by triple, by target and
 * tracker, or by tracker and a set of IDs.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.branevia.classmate.models.WTCTrackerDetailsModel;

import java.util.ArrayList;

public class TableUncoverInformation {
    public static final String TAG = "TableUncoverInformation";

    public static final String TABLE_NAME = "table_uncover_info";

    public static final String COL_ID = "id";
    public static final String COL_IMAGE = "image";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_TITLE = "title";
    public static final String COL_TARGET_ID = "target_id";
    public static final String COL_TRACKER_NAME = "tracker_name";
    public static final String COL_MODIFIED_DATE = "modified_date";

    /**
     * Context remembered from the openDB call that actually creates the handle; later lazy reopens
     * pass it back in, so it stays null if mDB was already open whenever openDB ran on this
     * instance.
     */
    private Context mContext;


    /**
     * Every column is untyped varchar with no primary key or unique constraint, so one row per
     * ID/target/tracker triple depends on insert checking isExists first.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"( "
            +COL_ID            +" varchar(255)  , "
            +COL_IMAGE         +" varchar(500)  , "
            +COL_DESCRIPTION   +" varchar(255)  , "
            +COL_TITLE         +" varchar(255)  , "
            +COL_TARGET_ID     +" varchar(255)  , "
            +COL_TRACKER_NAME  +" varchar(255)  , "
            +COL_MODIFIED_DATE +" varchar(255)  "+") ";

    public static final String DROP_TABLE = "Drop table if exists "+TABLE_NAME;

    /**
     * Empties the table but keeps its schema, unlike DROP_TABLE.
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM "+TABLE_NAME;

    /**
     * open database..
     */
    public synchronized void openDB(Context ctx){
        // The handle is static and shared with other table classes, so it is created only when
        // none has opened it yet, and mContext is recorded only in that case.
        if(DatabaseHelper.mDB == null){
            mContext = ctx;
            DatabaseHelper.mDB = DatabaseHelper.getInstance(ctx).getWritableDatabase();
        }
    }

    /**
     * close database..
     */
    public synchronized void closeDB() {
        // Only clears the shared reference; the next call to any method here reopens it through
        // openDB.
        if(DatabaseHelper.mDB != null) {
            DatabaseHelper.mDB = null;

        }
    }

    /**
     *  drop table..
     */
    public synchronized void dropTable(){
        if(DatabaseHelper.mDB == null)
            openDB(mContext);
        // Once dropped, the other methods here fail on the missing table until CREATE_TABLE is run
        // again.
        DatabaseHelper.mDB.execSQL(DROP_TABLE);
    }

    /**
     * reset table..
     */
    public synchronized void reset() {
        if(DatabaseHelper.mDB == null)
            openDB(mContext);

        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }

    /**
     * insert the data into the table..

     */
    public synchronized void insert(ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder> list) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        // Each item is looked up by its own triple; an empty list does nothing.
        for (WTCTrackerDetailsModel.InformationDetailsHolder list_holder : list) {
            if (!isExists(list_holder)) {
                ContentValues values = new ContentValues();

                values.put(COL_ID, list_holder.getID());
                values.put(COL_MODIFIED_DATE, list_holder.getModifiedDate());
                values.put(COL_TITLE, list_holder.getTitle());
                values.put(COL_IMAGE, list_holder.getImage());
                values.put(COL_DESCRIPTION, list_holder.getDescription());
                values.put(COL_TRACKER_NAME, list_holder.getTrackerName());
                values.put(COL_TARGET_ID, list_holder.getTargetID());

                DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
            } else {
                // isModified returns true when the stored row already has the same modified date,
                // so update runs only when the dates differ. Example: stored date "A" and incoming
                // "B" give no match, isModified is false, and the row is rewritten.
                if (!isModified(list_holder)) {
                    update(list_holder);
                }
            }
        }
    }

    /**
     * update the table data..

     */
    public synchronized void update(WTCTrackerDetailsModel.InformationDetailsHolder holder) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        ContentValues values = new ContentValues();

        values.put(COL_ID, holder.getID());
        values.put(COL_MODIFIED_DATE, holder.getModifiedDate());
        values.put(COL_TITLE, holder.getTitle());
        values.put(COL_IMAGE, holder.getImage());
        values.put(COL_DESCRIPTION, holder.getDescription());
        values.put(COL_TARGET_ID, holder.getTargetID());
        values.put(COL_TRACKER_NAME, holder.getTrackerName());

        // The where clause uses the same triple as isExists; appending "" turns each value into a
        // String, with null becoming the text "null".
        DatabaseHelper.mDB.update(TABLE_NAME, values, COL_ID + "=? and "
                + COL_TARGET_ID + "=? and "
                + COL_TRACKER_NAME + "=? ",
                new String[]{holder.getID() + "", holder.getTargetID() + "", holder.getTrackerName() + ""});
    }

    /**
     *  this method checks whether the record exists or not..

     * @return - true or false
     */
    public synchronized boolean isExists(WTCTrackerDetailsModel.InformationDetailsHolder holder) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_ID + " = ? AND " + COL_TRACKER_NAME + " = ? AND " + COL_TARGET_ID + " = ?";
        // execute the query...
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery,
                new String[]{holder.getID() + "", holder.getTrackerName() + "", holder.getTargetID() + ""});

        // Any row found for the triple means the record exists.
        if (cursor == null)
            return false;

        // The cursor is closed on both paths before returning.
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     *  delete a single record...

     * @return - Status
     */
    public synchronized boolean deleteRecord(WTCTrackerDetailsModel.InformationDetailsHolder holder) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // Returns true regardless of how many rows the delete removed, including zero.
        DatabaseHelper.mDB.delete(TABLE_NAME, COL_ID + "=? and "
                + COL_TARGET_ID + "=? and "
                + COL_TRACKER_NAME + "=?",
                new String[]{holder.getID() + "", holder.getTargetID() + "", holder.getTrackerName() + ""});

        return true;
    }

    /**
     * delete all records of the target and tracker of the first item...
     * @return -status
     */
    public synchronized boolean deleteRecord(ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder> all) {
        if(DatabaseHelper.mDB == null)
            openDB(mContext);

        // The loop body returns on its first pass, so only the first item's target and tracker are
        // used; false is returned only for an empty list.
        for(WTCTrackerDetailsModel.InformationDetailsHolder holder : all){
            DatabaseHelper.mDB.delete(TABLE_NAME, COL_TARGET_ID+"=? and "
                            +COL_TRACKER_NAME+"=?",
                    new String[]{holder.getTargetID()+"",holder.getTrackerName()+""});
            return true;
        }
        return false;
    }

    /**
     *  get information records based on tracker_name and target_id..

     * @param trackerName
     * @param targetId
     * @return ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder>
     */
    public synchronized ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder> getInformation(String trackerName, String targetId){
        if(DatabaseHelper.mDB == null)
            openDB(mContext);

        ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder> list = new ArrayList<>();
        // Rows are filtered by tracker name and target ID only, so every ID stored for that pair
        // comes back; the list is empty when none match.
        String selectQuery = "SELECT  * FROM "+TABLE_NAME+" WHERE "+COL_TRACKER_NAME+" = ? AND "+COL_TARGET_ID+" = ?";

        // execute the query...
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{trackerName + "", targetId + ""});
        if (cursor == null)
            return list;
        if (cursor.moveToFirst()) {
            do {
                WTCTrackerDetailsModel.InformationDetailsHolder holder = new WTCTrackerDetailsModel.InformationDetailsHolder();
                // Columns are read by name through getColumnIndex, so their order in CREATE_TABLE
                // does not matter.
                holder.setID(cursor.getString(cursor.getColumnIndex(COL_ID)));
                holder.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
                holder.setImage(cursor.getString(cursor.getColumnIndex(COL_IMAGE)));
                holder.setModifiedDate(cursor.getString(cursor.getColumnIndex(COL_MODIFIED_DATE)));
                holder.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                holder.setTargetID(cursor.getString(cursor.getColumnIndex(COL_TARGET_ID)));
                holder.setTrackerName(cursor.getString(cursor.getColumnIndex(COL_TRACKER_NAME)));
                list.add(holder);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Matches the same triple as isExists plus the modified date; true means a stored row for this
     * item already has the same modified date.
     */
    public synchronized boolean isModified(WTCTrackerDetailsModel.InformationDetailsHolder holder) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        String selectQuery = "SELECT * FROM "+ TABLE_NAME +" WHERE "+COL_ID+" = ? AND "
                + " "+COL_MODIFIED_DATE+" = ? AND "+COL_TRACKER_NAME+" = ? AND "+COL_TARGET_ID+" = ?";
        // execute the query...
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{holder.getID() + "",
                holder.getModifiedDate() + "", holder.getTrackerName() + "", holder.getTargetID() + ""});
        if (cursor == null)
            return false;
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Deletes rows of the last item's tracker whose ID is not among the list's IDs; target ID is
     * not in the condition, so rows for every target under that tracker are checked. An empty list
     * leaves holder null and nothing is deleted.
     */
    public synchronized void deleteSelfieDetailsIfNOTExists(ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder> all) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        // sqlEscapeString wraps each ID in single quotes and doubles any quote inside it, because
        // the IDs are pasted into the SQL text rather than bound as arguments.
        StringBuffer ids = new StringBuffer();
        WTCTrackerDetailsModel.InformationDetailsHolder holder = null;
        for (int i = 0; i < all.size(); i++) {
            holder = all.get(i);
            if (i == 0)
                ids.append(DatabaseUtils.sqlEscapeString(holder.getID() + ""));
            ids.append("," + DatabaseUtils.sqlEscapeString(holder.getID() + ""));
        }
        if (holder != null) {
            // The tracker name comes from the final item of the loop; for a list from a single
            // tracker every item gives the same value.
            String query = "DELETE FROM " + TABLE_NAME + " WHERE " + COL_TRACKER_NAME + " = " + DatabaseUtils.sqlEscapeString(holder.getTrackerName() + "") + " AND " +
                    COL_ID + " NOT IN ( " + ids + " )";
            DatabaseHelper.mDB.execSQL(query);
        }
    }
}
