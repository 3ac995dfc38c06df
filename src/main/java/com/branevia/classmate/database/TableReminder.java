/*
 * Stores and queries reminder rows for each profile in one SQLite table through the static
 * database handle imported from DatabaseHelper. Every data method checks that handle and, when it
 * is null, reopens it through openDB using the saved context before running its SQL. Writes copy
 * all model fields into ContentValues, and reads map each cursor row back into a
 * TableReminderDataModel. Most queries match rows by id plus profile_id, but the table declares no
 * key, so lookups return either the first match or all of them. The alarm_active flag written by
 * deActivateEvent decides which rows getAllActiveReminders returns.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableReminderDataModel;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;

import static com.branevia.classmate.database.DatabaseHelper.mDB;

/**
 * Data access for table_reminder
 */
public class TableReminder {

    public static final String TAG = TableReminder.class.getCanonicalName();
    private static final String TABLE_NAME = "table_reminder";

    private static final String COL_ID = "id";
    private static final String COL_PROFILE_ID = "profile_id";
    private static final String COL_TITLE = "title";
    private static final String COL_REMINDER_CATEGORY_ID = "reminder_category_id";
    private static final String COL_START_DATE = "start_date";
    private static final String COL_END_DATE = "end_date";
    /**
     * start_date_val and end_date_val are declared DATE and are compared against
     * Utils.encodeDateFormat output in the list-view branch of getAllValue. start_date and
     * end_date hold the text that the calendar-view branch matches exactly.
     */
    private static final String COL_START_VALUE = "start_date_val";
    private static final String COL_END_VALUE = "end_date_val";
    private static final String COL_START_TIME = "start_time";
    private static final String COL_END_TIME = "end_time";
    private static final String COL_ALL_DAY = "all_day";
    private static final String COL_ALERT_POSITION = "alert";
    private static final String COL_ALERT_TEXT = "alert_text";
    private static final String COL_ALERT_VALUE = "alert_value";
    private static final String COL_NOTE = "note";
    private static final String COL_MARK_DONE = "mark_done";
    private static final String COL_ALARM_ACTIVE = "alarm_active";

    /**
     * No column is a primary key or unique, so inserting a model whose id and profile already
     * exist adds a second row; isExists can be checked first. All reads and writes address columns
     * by name, so their order here does not matter.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + "( " +
            COL_ID + " varchar(100) " + " , " +
            COL_PROFILE_ID + " varchar(255) " + " , " +
            COL_TITLE + " varchar(255) " + " , " +
            COL_REMINDER_CATEGORY_ID + " INTEGER " + " , " +
            COL_START_DATE + " varchar(255) " + " , " +
            COL_START_VALUE + " DATE " + " , " +
            COL_END_DATE + " varchar(255) " + " , " +
            COL_END_VALUE + " DATE " + " , " +
            COL_START_TIME + " varchar(255) " + " , " +
            COL_END_TIME + " varchar(255) " + " , " +
            COL_ALL_DAY + " INTEGER " + " , " +
            COL_ALERT_POSITION + " INTEGER " + " , " +
            COL_ALERT_TEXT + " varchar(255) " + " , " +
            COL_ALERT_VALUE + " BIGINT " + " , " +
            COL_MARK_DONE + " INT " + " , " +
            COL_ALARM_ACTIVE + " INT " + " , " +
            COL_NOTE + " varchar(255) " + " ) ";

    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;
    /**
     * Removes every row but keeps the table and its schema, unlike DROP_TABLE.
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;

    /**
     * Context used for lazy reopening. It is set only when openDB actually opens the database, so
     * if another caller already set the shared mDB this field is not updated.
     */
    private Context mContext;

    /**
     * Does nothing while the shared handle is non-null, so a context passed at that point is not
     * stored.
     */
    public synchronized void openDB(Context context) {
        if (mDB == null) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            mDB = databaseHelper.getWritableDatabase();
            mContext = context;
        }
    }

    /**
     * Only clears the static reference without closing the database; because mDB is shared,
     * TableReminderCategory also sees a null handle until someone reopens it.
     */
    public synchronized void closeDB() {
        if (mDB != null) {
            mDB = null;
        }
    }

    public synchronized void dropTable() {
        // Each method repeats this check so it still works after closeDB; the reopen uses the
        // mContext saved by an earlier successful openDB.
        if (mDB == null)
            openDB(mContext);

        mDB.execSQL(DROP_TABLE);
    }

    public synchronized void reset() {
        if (mDB == null)
            openDB(mContext);

        mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }

    /**
     * Writes one new row holding every model field, including the id the model already carries.
     */
    public synchronized void insertValue(TableReminderDataModel model) {
        if (mDB == null)
            openDB(mContext);

        ContentValues values = new ContentValues();
        values.put(COL_ID, model.getId());
        values.put(COL_PROFILE_ID, model.getProfileId());
        values.put(COL_TITLE, model.getTitle());
        values.put(COL_REMINDER_CATEGORY_ID, model.getReminderCategoryId());
        values.put(COL_START_DATE, model.getStartDate());
        values.put(COL_START_VALUE, model.getStartDateValue());
        values.put(COL_END_DATE, model.getEndDate());
        values.put(COL_END_VALUE, model.getEndDateValue());
        values.put(COL_START_TIME, model.getStartTime());
        values.put(COL_END_TIME, model.getEndTime());
        values.put(COL_ALL_DAY, model.getAllDay());
        values.put(COL_ALERT_POSITION, model.getAlertPosition());
        values.put(COL_ALERT_TEXT, model.getAlertText());
        values.put(COL_ALERT_VALUE, model.getAlertValue());
        values.put(COL_NOTE, model.getNote());
        values.put(COL_MARK_DONE, model.getIsMarkAsDone());
        values.put(COL_ALARM_ACTIVE, model.getIsAlarmActive());

        mDB.insert(TABLE_NAME, null, values);
    }

    /**
     * Returns every reminder of profile_id that belongs on the given day, or an empty list when
     * nothing matches; isCalView selects which date columns are used and how they are matched.
     */
    public synchronized ArrayList<TableReminderDataModel> getAllValue(String value, String profile_id, boolean isCalView) {

        if (mDB == null)
            openDB(mContext);

        ArrayList<TableReminderDataModel> list = new ArrayList<>();
        String selectQuery;
        String[] selectionArgs;
        // Calendar view: start_date must equal value as text, and the category id must be 2 or 3
        // (the same pair getAnniversaryORBirthday reads), so a multi-day reminder appears only on
        // its start day.
        if (isCalView) {
            selectQuery = "Select * FROM "
                    + TABLE_NAME +
                    " WHERE " + COL_PROFILE_ID + " = ?" +
                    " AND " + COL_START_DATE + "=?" +
                    " AND ( " + COL_REMINDER_CATEGORY_ID + "='2' OR " +
                    COL_REMINDER_CATEGORY_ID + "='3' ) ";
            // Prefixing with "" turns a null argument into the text "null", so a null profile id
            // matches only rows whose profile_id is literally "null".
            selectionArgs = new String[]{"" + profile_id, "" + value};
        } else {
            // List view: a row matches when the encoded day lies in its inclusive range,
            // start_date_val <= day <= end_date_val. A reminder stored with start and end values
            // for the 3rd and 5th is returned for the 3rd, 4th and 5th, as long as the stored
            // values use the same encoding as Utils.encodeDateFormat. A NULL start or end value
            // excludes the row.
            selectQuery = "Select * FROM "
                    + TABLE_NAME +
                    " WHERE " + COL_PROFILE_ID + " = ?" +
                    " AND " + COL_START_VALUE + " <= ?" +
                    " AND " + COL_END_VALUE + " >= ?";
            // The encoded day is bound twice, once for each comparison.
            selectionArgs = new String[]{"" + profile_id, "" + Utils.encodeDateFormat(value),
                    "" + Utils.encodeDateFormat(value)};
        }

        Cursor c = mDB.rawQuery(selectQuery, selectionArgs);
        // moveToFirst returns false for an empty result, which skips the loop; the cursor is still
        // closed below.
        if (c.moveToFirst()) {
            do {
                TableReminderDataModel model = new TableReminderDataModel();

                model.setId(c.getString(c.getColumnIndex(COL_ID)));
                model.setProfileId(c.getString(c.getColumnIndex(COL_PROFILE_ID)));
                model.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
                model.setReminderCategoryId(c.getInt(c.getColumnIndex(COL_REMINDER_CATEGORY_ID)));
                model.setStartDate(c.getString(c.getColumnIndex(COL_START_DATE)));
                model.setStartDateValue(c.getString(c.getColumnIndex(COL_START_VALUE)));
                model.setEndDate(c.getString(c.getColumnIndex(COL_END_DATE)));
                model.setEndDateValue(c.getString(c.getColumnIndex(COL_END_VALUE)));
                model.setStartTime(c.getString(c.getColumnIndex(COL_START_TIME)));
                model.setEndTime(c.getString(c.getColumnIndex(COL_END_TIME)));
                model.setAllDay(c.getInt(c.getColumnIndex(COL_ALL_DAY)));
                model.setAlertPosition(c.getInt(c.getColumnIndex(COL_ALERT_POSITION)));
                model.setAlertText(c.getString(c.getColumnIndex(COL_ALERT_TEXT)));
                model.setAlertValue(c.getLong(c.getColumnIndex(COL_ALERT_VALUE)));
                model.setNote(c.getString(c.getColumnIndex(COL_NOTE)));
                model.setIsMarkAsDone(c.getInt(c.getColumnIndex(COL_MARK_DONE)));
                model.setIsAlarmActive(c.getInt(c.getColumnIndex(COL_ALARM_ACTIVE)));

                list.add(model);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Reads every row of the profile with category id 2 or 3, whatever its date, unlike the
     * calendar branch of getAllValue, which also requires a matching start_date.
     */
    public synchronized ArrayList<TableReminderDataModel> getAnniversaryORBirthday(String profile_id) {

        if (mDB == null)
            openDB(mContext);

        ArrayList<TableReminderDataModel> list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME +
                " WHERE  ( " + COL_PROFILE_ID + "= ?" +
                " AND  ( " + COL_REMINDER_CATEGORY_ID + "= 2  OR " + COL_REMINDER_CATEGORY_ID + "= 3  )  )";
        Cursor c = mDB.rawQuery(selectQuery, new String[]{"" + profile_id});

        // A fresh cursor sits before the first row, so moveToNext visits each row exactly once,
        // including the first.
        while (c != null && c.moveToNext()) {

            TableReminderDataModel model = new TableReminderDataModel();

            model.setId(c.getString(c.getColumnIndex(COL_ID)));
            model.setProfileId(c.getString(c.getColumnIndex(COL_PROFILE_ID)));
            model.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
            model.setReminderCategoryId(c.getInt(c.getColumnIndex(COL_REMINDER_CATEGORY_ID)));
            model.setStartDate(c.getString(c.getColumnIndex(COL_START_DATE)));
            model.setStartDateValue(c.getString(c.getColumnIndex(COL_START_VALUE)));
            model.setEndDate(c.getString(c.getColumnIndex(COL_END_DATE)));
            model.setEndDateValue(c.getString(c.getColumnIndex(COL_END_VALUE)));
            model.setStartTime(c.getString(c.getColumnIndex(COL_START_TIME)));
            model.setEndTime(c.getString(c.getColumnIndex(COL_END_TIME)));
            model.setAllDay(c.getInt(c.getColumnIndex(COL_ALL_DAY)));
            model.setAlertPosition(c.getInt(c.getColumnIndex(COL_ALERT_POSITION)));
            model.setAlertText(c.getString(c.getColumnIndex(COL_ALERT_TEXT)));
            model.setAlertValue(c.getLong(c.getColumnIndex(COL_ALERT_VALUE)));
            model.setNote(c.getString(c.getColumnIndex(COL_NOTE)));
            model.setIsMarkAsDone(c.getInt(c.getColumnIndex(COL_MARK_DONE)));
            model.setIsAlarmActive(c.getInt(c.getColumnIndex(COL_ALARM_ACTIVE)));

            list.add(model);
        }
        c.close();
        return list;
    }

    /**
     * Overwrites every column of the rows matching id and the model's profile id, and does nothing
     * when no row matches. The id column is written from the argument, so model.getId() is not
     * used. The profile id cannot change, because it is both written and matched from the model.
     */
    public synchronized void updateAnniversaryORBirthday(String id, TableReminderDataModel model) {

        if (mDB == null)
            openDB(mContext);

        ContentValues values = new ContentValues();
        values.put(COL_ID, id);
        values.put(COL_PROFILE_ID, model.getProfileId());
        values.put(COL_TITLE, model.getTitle());
        values.put(COL_REMINDER_CATEGORY_ID, model.getReminderCategoryId());
        values.put(COL_START_DATE, model.getStartDate());
        values.put(COL_START_VALUE, model.getStartDateValue());
        values.put(COL_END_DATE, model.getEndDate());
        values.put(COL_END_VALUE, model.getEndDateValue());
        values.put(COL_START_TIME, model.getStartTime());
        values.put(COL_END_TIME, model.getEndTime());
        values.put(COL_ALL_DAY, model.getAllDay());
        values.put(COL_ALERT_POSITION, model.getAlertPosition());
        values.put(COL_ALERT_TEXT, model.getAlertText());
        values.put(COL_ALERT_VALUE, model.getAlertValue());
        values.put(COL_NOTE, model.getNote());
        values.put(COL_MARK_DONE, model.getIsMarkAsDone());
        values.put(COL_ALARM_ACTIVE, model.getIsAlarmActive());

        String whereClause = COL_ID + "=?" + " AND " + COL_PROFILE_ID + "=?";
        String[] whereArgs = {"" + id,"" + model.getProfileId()};

        mDB.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * Never returns null: when nothing matches, the result is a newly constructed model with no
     * fields read from the database. isGlobalSearch drops the profile filter, so the id is matched
     * across all profiles.
     */
    public synchronized TableReminderDataModel getReminderById(String id, String profileId, boolean isGlobalSearch) {

        if (mDB == null)
            openDB(mContext);
        TableReminderDataModel model = new TableReminderDataModel();
        String selectQuery;
        String[] selectionArgs;
        if (isGlobalSearch) {
            selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_ID + " = ?";
            selectionArgs = new String[]{"" + id};
        } else {
            selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_ID + " = ? and " + COL_PROFILE_ID + " = ?";
            selectionArgs = new String[]{"" + id, "" + profileId};
        }

        Cursor c = mDB.rawQuery(selectQuery, selectionArgs);

        // Only the first row is read; further rows with the same id are ignored.
        if (c != null && c.moveToFirst()) {

            model.setId(c.getString(c.getColumnIndex(COL_ID)));
            model.setProfileId(c.getString(c.getColumnIndex(COL_PROFILE_ID)));
            model.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
            model.setReminderCategoryId(c.getInt(c.getColumnIndex(COL_REMINDER_CATEGORY_ID)));
            model.setStartDate(c.getString(c.getColumnIndex(COL_START_DATE)));
            model.setEndDate(c.getString(c.getColumnIndex(COL_END_DATE)));
            model.setStartTime(c.getString(c.getColumnIndex(COL_START_TIME)));
            model.setEndTime(c.getString(c.getColumnIndex(COL_END_TIME)));
            model.setAllDay(c.getInt(c.getColumnIndex(COL_ALL_DAY)));
            model.setAlertPosition(c.getInt(c.getColumnIndex(COL_ALERT_POSITION)));
            model.setAlertText(c.getString(c.getColumnIndex(COL_ALERT_TEXT)));
            model.setAlertValue(c.getLong(c.getColumnIndex(COL_ALERT_VALUE)));
            model.setNote(c.getString(c.getColumnIndex(COL_NOTE)));
            model.setIsMarkAsDone(c.getInt(c.getColumnIndex(COL_MARK_DONE)));
            model.setIsAlarmActive(c.getInt(c.getColumnIndex(COL_ALARM_ACTIVE)));

        }
        if (c != null)
            c.close();
        return model;
    }

    /**
     * True when at least one row has the model's id and profile id; the cursor is closed on both
     * paths before returning.
     */
    public synchronized boolean isExists(TableReminderDataModel model) {
        if (mDB == null)
            openDB(mContext);
        String selectQuery = "SELECT * FROM " + TABLE_NAME +
                " WHERE " + COL_ID + " = ?" +
                "  AND " + COL_PROFILE_ID + " = ?";
        Cursor c = mDB.rawQuery(selectQuery, new String[]{"" + model.getId(), "" + model.getProfileId()});

        if (c != null && c.moveToFirst()) {
            c.close();
            return true;
        }
        if (c != null)
            c.close();
        return false;
    }

    /**
     * Deletes by id and profile id, so a row with this id under another profile is kept. Returns
     * true whether or not any row was deleted.
     */
    public synchronized boolean deleteRecord(TableReminderDataModel model) {

        if (mDB == null)
            openDB(mContext);

        String where = COL_ID + "=? and " + COL_PROFILE_ID + "=?";
        String[] whereArgs = {"" + model.getId(), "" + model.getProfileId()};
        mDB.delete(TABLE_NAME, where, whereArgs);
        return true;
    }

    /**
     * Matches rows by the given id and profileId but writes the id and profile id taken from the
     * model, so a call can move a reminder to a new id or profile. For example,
     * updateReminder("p1", "r1", model with id r2) renames row r1 of profile p1 to r2.
     */
    public synchronized void updateReminder(String profileId, String id, TableReminderDataModel model) {
        if (mDB == null)
            openDB(mContext);

        ContentValues values = new ContentValues();
        values.put(COL_ID, model.getId());
        values.put(COL_PROFILE_ID, model.getProfileId());
        values.put(COL_TITLE, model.getTitle());
        values.put(COL_REMINDER_CATEGORY_ID, model.getReminderCategoryId());
        values.put(COL_START_DATE, model.getStartDate());
        values.put(COL_START_VALUE, model.getStartDateValue());
        values.put(COL_END_DATE, model.getEndDate());
        values.put(COL_END_VALUE, model.getEndDateValue());
        values.put(COL_START_TIME, model.getStartTime());
        values.put(COL_END_TIME, model.getEndTime());
        values.put(COL_ALL_DAY, model.getAllDay());
        values.put(COL_ALERT_POSITION, model.getAlertPosition());
        values.put(COL_ALERT_TEXT, model.getAlertText());
        values.put(COL_ALERT_VALUE, model.getAlertValue());
        values.put(COL_NOTE, model.getNote());
        values.put(COL_MARK_DONE, model.getIsMarkAsDone());
        values.put(COL_ALARM_ACTIVE, model.getIsAlarmActive());

        String whereClause = COL_ID + " =? and " + COL_PROFILE_ID + "=?";
        String[] whereArgs = {id,profileId};

        mDB.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * Returns the profile's rows whose alarm_active is 0 and whose alert_value is not -1. Rows
     * with a NULL alert_value are also left out, because a comparison with NULL is never true.
     * Setting alarm_active to any other value through deActivateEvent drops a row from this list.
     */
    public synchronized ArrayList<TableReminderDataModel> getAllActiveReminders(String profileId) {

        if (mDB == null)
            openDB(mContext);

        ArrayList<TableReminderDataModel> list = new ArrayList<>();
        String selectQuery = "Select * FROM "
                + TABLE_NAME +
                " WHERE " + COL_PROFILE_ID + " = ?" +
                " AND " + COL_ALERT_VALUE + "!= -1" +
                " AND " + COL_ALARM_ACTIVE + "= 0";

        Cursor c = mDB.rawQuery(selectQuery, new String[]{"" + profileId});

        while (c != null && c.moveToNext()) {
            TableReminderDataModel model = new TableReminderDataModel();

            model.setId(c.getString(c.getColumnIndex(COL_ID)));
            model.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
            model.setReminderCategoryId(c.getInt(c.getColumnIndex(COL_REMINDER_CATEGORY_ID)));
            model.setStartDate(c.getString(c.getColumnIndex(COL_START_DATE)));
            model.setStartDateValue(c.getString(c.getColumnIndex(COL_START_VALUE)));
            model.setEndDate(c.getString(c.getColumnIndex(COL_END_DATE)));
            model.setEndDateValue(c.getString(c.getColumnIndex(COL_END_VALUE)));
            model.setStartTime(c.getString(c.getColumnIndex(COL_START_TIME)));
            model.setEndTime(c.getString(c.getColumnIndex(COL_END_TIME)));
            model.setAllDay(c.getInt(c.getColumnIndex(COL_ALL_DAY)));
            model.setAlertPosition(c.getInt(c.getColumnIndex(COL_ALERT_POSITION)));
            model.setAlertText(c.getString(c.getColumnIndex(COL_ALERT_TEXT)));
            model.setAlertValue(c.getLong(c.getColumnIndex(COL_ALERT_VALUE)));
            model.setNote(c.getString(c.getColumnIndex(COL_NOTE)));
            model.setIsMarkAsDone(c.getInt(c.getColumnIndex(COL_MARK_DONE)));

            list.add(model);
        }
        if (c != null)
            c.close();
        return list;
    }

    /**
     * Writes activeStatus into alarm_active for every row with this id in all profiles, because
     * profile_id is not part of the where clause. The id is written back with its own value, so
     * only alarm_active changes.
     */
    public synchronized void deActivateEvent(String id, int activeStatus, final TableReminderDataModel model) {
        if (mDB == null)
            openDB(mContext);

        ContentValues values = new ContentValues();
        values.put(COL_ID, id);
        values.put(COL_ALARM_ACTIVE, activeStatus);

        String whereClause = COL_ID + "=? ";
        String[] whereArgs = {id};
        mDB.update(TABLE_NAME, values, whereClause, whereArgs);
    }
}
