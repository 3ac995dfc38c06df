/*
 * Caches notifications in table_notification on the shared DatabaseHelper.mDB handle and keeps the
 * table near 200 rows. insertAllNotification first trims old rows when the incoming list plus the
 * caller's current count would pass 200, then replaces any row with the same notification id and
 * inserts each item. getAllNotification reads back at most 200 rows, newest first by created-at
 * text. getUnreadNotificationCount counts rows whose read flag is 0, and readUpdateEvent sets that
 * flag to 1 for one id. Every method reopens a null shared handle through openDB first.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableNotificationDataModel;

import java.util.ArrayList;

public class TableNotification {

    public static final String TABLE_NAME = "table_notification";
    public static final String TAG = TableNotification.class.getCanonicalName();
    /**
     * Used by reset to empty the table without dropping it.
     */
    private static final String TRUNCATE_TABLE = "DELETE FROM " + TABLE_NAME;


    /**
     * The id is TEXT with no unique constraint; isExists and deleteRecord run before each insert
     * to keep one row per id.
     */
    private static final String COL_NOTIFICATION_ID = "notification_id";
    private static final String COL_NOTIFICATION_TITLE = "notification_title";
    private static final String COL_NOTIFICATION_MESSAGE = "notification_message";
    /**
     * Stored as TEXT, so ORDER BY on it is string ordering and follows time order only when all
     * values share a sortable format.
     */
    private static final String COL_NOTIFICATION_CREATED_AT = "notification_created_at";
    private static final String COL_NOTIFICATION_IMAGE_URL = "notification_image_url";
    private static final String COL_NOTIFICATION_MODULE = "notification_module";
    private static final String COL_NOTIFICATION_MODULE_ID = "notification_module_id";
    /**
     * INT flag: getUnreadNotificationCount treats 0 as unread, and readUpdateEvent writes 1.
     */
    private static final String COL_NOTIFICATION_READ = "notification_read";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( "
            + COL_NOTIFICATION_ID + " TEXT " + " , "
            + COL_NOTIFICATION_TITLE + " TEXT " + " , "
            + COL_NOTIFICATION_MESSAGE + " TEXT " + " , "
            + COL_NOTIFICATION_IMAGE_URL + " TEXT " + " , "
            + COL_NOTIFICATION_CREATED_AT + " TEXT " + " , "
            + COL_NOTIFICATION_MODULE + " TEXT " + " , "
            + COL_NOTIFICATION_MODULE_ID + " TEXT " + " , "
            + COL_NOTIFICATION_READ + " INT " + " ) ";

    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;


    /**
     * Stored only when this instance's openDB actually opens the shared handle; the other methods
     * pass it back to openDB when they find mDB null.
     */
    private Context mContext;

    public TableNotification() {

    }

    /**
     * opens a database if necessary
     *
     * @param context
     */
    public synchronized void openDB(Context context) {
        if (DatabaseHelper.mDB == null) {
            // Fetches a writable handle only when none is shared yet, so a handle opened by
            // another table class is reused.
            DatabaseHelper.mDB = DatabaseHelper.getInstance(context).getWritableDatabase();
            mContext = context;
        }
    }

    /**
     * closes database if necessary
     */
    public synchronized void closeDB() {
        if (DatabaseHelper.mDB != null) {
            // Drops only the shared reference; the next call on any table class reopens through
            // openDB.
            DatabaseHelper.mDB = null;
        }
    }

    /**
     * drops database table
     */
    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        // Removes the table itself, so CREATE_TABLE must run again before inserts or queries.
        DatabaseHelper.mDB.execSQL(DROP_TABLE);
    }

    /**
     * reset database table. i.e: deletes all the rows in table
     */
    public synchronized void reset() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE);
    }

    /**
     * insert all data into database
     */
    public synchronized void insertAllNotification(ArrayList<TableNotificationDataModel> list, int totalNotifications) {
        // totalNotifications is the stored count as the caller reports it; this method does not
        // read it from the table.
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        // Example: 30 incoming items with 190 stored gives 220 > 200, so rows are trimmed first.
        // 10 incoming with 150 stored gives 160, and nothing is trimmed.
        if ((list.size() + totalNotifications) > Integer.parseInt("200")) {
            deleteNotificationFromTable(list.size(), totalNotifications);
        }

        for (TableNotificationDataModel tableNotificationDataModel : list) {
            // A re-sent notification replaces the old row, so its read flag comes from the
            // incoming model and a local read mark is overwritten.
            if (isExists(tableNotificationDataModel)) {
                deleteRecord(tableNotificationDataModel);
            }

            ContentValues initialValues = new ContentValues();
            initialValues.put(COL_NOTIFICATION_ID, tableNotificationDataModel.getId());
            initialValues.put(COL_NOTIFICATION_TITLE, tableNotificationDataModel.getHeaderText());
            initialValues.put(COL_NOTIFICATION_MESSAGE, tableNotificationDataModel.getNotificationMessage());
            initialValues.put(COL_NOTIFICATION_CREATED_AT, tableNotificationDataModel.getCreatedAt());
            initialValues.put(COL_NOTIFICATION_IMAGE_URL, tableNotificationDataModel.getImageURL());
            initialValues.put(COL_NOTIFICATION_MODULE, tableNotificationDataModel.getModule());
            initialValues.put(COL_NOTIFICATION_MODULE_ID, tableNotificationDataModel.getModuleID());
            // The read flag is taken as given by the model; the column has no default.
            initialValues.put(COL_NOTIFICATION_READ, tableNotificationDataModel.getIsRead());

            DatabaseHelper.mDB.insert(TABLE_NAME, null, initialValues);
        }
    }

    public synchronized ArrayList<TableNotificationDataModel> getAllNotification() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ArrayList<TableNotificationDataModel> arrayList = new ArrayList<>();

        // LIMIT 200 caps the result even if the table holds more rows. DESC on the created-at text
        // puts the greatest string first.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COL_NOTIFICATION_CREATED_AT + " DESC  LIMIT 200";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                TableNotificationDataModel dataModel = new TableNotificationDataModel();

                dataModel.setId(c.getString(c.getColumnIndex(COL_NOTIFICATION_ID)));
                dataModel.setHeaderText(c.getString(c.getColumnIndex(COL_NOTIFICATION_TITLE)));
                dataModel.setNotificationMessage(c.getString(c.getColumnIndex(COL_NOTIFICATION_MESSAGE)));
                dataModel.setCreatedAt(c.getString(c.getColumnIndex(COL_NOTIFICATION_CREATED_AT)));
                dataModel.setImageURL(c.getString(c.getColumnIndex(COL_NOTIFICATION_IMAGE_URL)));
                dataModel.setModule(c.getString(c.getColumnIndex(COL_NOTIFICATION_MODULE)));
                dataModel.setModuleID(c.getString(c.getColumnIndex(COL_NOTIFICATION_MODULE_ID)));
                // Read as an int so that 0 and 1 match the unread test in
                // getUnreadNotificationCount.
                dataModel.setIsRead(c.getInt(c.getColumnIndex(COL_NOTIFICATION_READ)));

                arrayList.add(dataModel);

            } while (c.moveToNext());
        }
        c.close();

        return arrayList;
    }

    public synchronized int getUnreadNotificationCount() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // SQLite applies the column's integer affinity to the '0' literal, so it matches rows
        // stored as 0. The count comes from the cursor's row count.
        String selectQuery = "Select * FROM " + TABLE_NAME + " WHERE " + COL_NOTIFICATION_READ + " = '0'";
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, null);

        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0;
    }

    public synchronized void readUpdateEvent(TableNotificationDataModel dataModel) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // Only rows with this id change. The id is written back unchanged alongside the flag, and
        // an unknown id updates nothing.
        String where = COL_NOTIFICATION_ID + "=? ";

        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_NOTIFICATION_ID, dataModel.getId());
        initialValues.put(COL_NOTIFICATION_READ, 1);

        DatabaseHelper.mDB.update(TABLE_NAME, initialValues, where, new String[]{dataModel.getId()});
    }


    public synchronized boolean isExists(TableNotificationDataModel dataModel) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        // Matches on id alone; created-at and module play no part in deciding a duplicate.
        String searchQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_NOTIFICATION_ID + " = ?";
        Cursor cursor = DatabaseHelper.mDB.rawQuery(searchQuery, new String[]{"" + dataModel.getId()});
        if (cursor != null) {
            if (cursor.moveToFirst()) {//data exists in the database
                cursor.close();
                return true;
            } else {//no data exists on the database
                cursor.close();
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true whatever number of rows the delete removed.
     */
    public synchronized boolean deleteRecord(TableNotificationDataModel tableSyllabusDataModel) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        String whereClause = "" + COL_NOTIFICATION_ID + "=?";
        String[] whereArgs = {"" + tableSyllabusDataModel.getId()};
        DatabaseHelper.mDB.delete(TABLE_NAME, whereClause, whereArgs);
        return true;
    }

    /**
     * Private and unsynchronized; it runs from insertAllNotification, so the caller's lock is
     * already held.
     */
    private void deleteNotificationFromTable(int listSize, int totalNotifications) {

        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        String deleteQuery;
        // When the incoming list alone reaches 200, every stored row is removed. Otherwise the
        // overflow is removed: with 30 incoming and 190 stored that is 220 - 200 = 20 rows, chosen
        // in ascending notification_id text order, not by created-at.
        if (listSize >= Integer.parseInt("200")) {
            deleteQuery =
                    "DELETE FROM " + TABLE_NAME;
        } else {
            deleteQuery = "DELETE FROM "
                    + TABLE_NAME
                    + " WHERE "
                    + COL_NOTIFICATION_ID
                    + " IN "
                    + "( SELECT " + COL_NOTIFICATION_ID
                    + " FROM " + TABLE_NAME
                    + " ORDER BY " + COL_NOTIFICATION_ID + " ASC"
                    + " LIMIT " + "'" + ((listSize + totalNotifications) - Integer.parseInt("200")) + "'"

                    + " ) ";

        }

        DatabaseHelper.mDB.execSQL(deleteQuery);

    }

    /**
     * Only delType -1 clears the table; any other value deletes nothing. The result is false in
     * both cases.
     */
    public synchronized boolean deleteAllNotifications(int delType) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        if (delType == -1) {
            DatabaseHelper.mDB.delete(TABLE_NAME, null, null);
        }

        return false;
    }
}
