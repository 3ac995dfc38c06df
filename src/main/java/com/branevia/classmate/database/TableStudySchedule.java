/*
 * Stores and reads study schedule rows per profile in one SQLite table, using the connection held
 * in the static DatabaseHelper.mDB that other table classes share. Each method first reopens that
 * connection when it is null. It then runs one SQL statement or a read loop that copies every
 * column into a TableStudyScheduleDataModel. Rows have no primary key, so a row is identified by
 * matching id, profile_id and study_id. insertValue and insertORUpdate consult isExists before
 * writing, while insertAllValues appends without checking. The methods lock on the instance but
 * the connection is static, so two instances do not block each other.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableStudyScheduleDataModel;

import java.util.ArrayList;

/**
 * An instance holds only the context used to reopen the connection; the data lives in SQLite and
 * the connection in DatabaseHelper.mDB.
 */
public class TableStudySchedule {

    public static final String TAG = TableStudySchedule.class.getCanonicalName();
    private static final String TABLE_NAME = "table_study_schedule";
    private static final String COL_ID = "id";
    private static final String COL_PROFILE_ID = "profile_id";
    private static final String COL_STUDY_ID = "study_id";
    private static final String COL_TITLE = "title";
    private static final String COL_SUBJECT = "subject";
    private static final String COL_TOPIC = "topic";
    private static final String COL_DATE = "date";
    private static final String COL_START_TIME = "start_time";
    private static final String COL_END_TIME = "end_time";
    /**
     * mark_done and alarm_active are declared INT and read back with getInt, unlike the text
     * columns.
     */
    private static final String COL_MARK_DONE = "mark_done";
    private static final String COL_ALARM_ACTIVE = "alarm_active";


    /**
     * No column is PRIMARY KEY or UNIQUE, so the table accepts duplicate rows. Dates and times are
     * plain text, so getAllValue matches a date only by exact string equality. IF NOT EXISTS
     * leaves an existing table's columns as they are.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( "
            + COL_ID + " varchar(100)  , "
            + COL_PROFILE_ID + " varchar(255)  , "
            + COL_STUDY_ID + " varchar(255)  , "
            + COL_TITLE + " varchar(255)  , "
            + COL_SUBJECT + " varchar(255)  , "
            + COL_TOPIC + " varchar(255)  , "
            + COL_DATE + " varchar(255)  , "
            + COL_START_TIME + " varchar(255)  , "
            + COL_END_TIME + " varchar(255)  , "
            + COL_ALARM_ACTIVE + " INT  , "
            + COL_MARK_DONE + " INT  "
            + ") ";

    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;
    /**
     * Empties this schedule table while keeping its definition; reset runs it.
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;
    /**
     * Set only when this instance's openDB actually opens the connection, so it stays null if
     * another table class opened the shared connection first.
     */
    private Context mContext;


    /**
     * Function to open db
     *
     * @param context
     */
    public synchronized void openDB(Context context) {
        // The null check turns repeated calls into no-ops while any table class holds the shared
        // connection.
        if (DatabaseHelper.mDB == null) {
            DatabaseHelper.mDB = DatabaseHelper.getInstance(context).getWritableDatabase();
            mContext = context;
        }
    }

    /**
     * Function to close db
     */
    public synchronized void closeDB() {
        // No close call is made on the database; only the shared reference is cleared, so the next
        // method here or in another table class reopens through DatabaseHelper.getInstance.
        if (DatabaseHelper.mDB != null) {
            DatabaseHelper.mDB = null;
        }
    }


    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        // Once dropped, queries and inserts in this class fail with SQLite's no-such-table error
        // until CREATE_TABLE runs again.
        DatabaseHelper.mDB.execSQL(DROP_TABLE);
    }

    public synchronized void reset() {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }


    /**
     * Function to insert all value of study schedules
     *
     * @param list
     */
    public synchronized void insertAllValues(ArrayList<TableStudyScheduleDataModel> list) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // Each element is inserted with no isExists check, so a repeated (id, profile, study)
        // triple gets a second row, and an empty list writes nothing. No transaction wraps the
        // loop, so an exception partway keeps the rows already inserted.
        for (TableStudyScheduleDataModel mColumnHr : list) {

            ContentValues values = new ContentValues();
            values.put(COL_ID, mColumnHr.getId());
            values.put(COL_PROFILE_ID, mColumnHr.getProfileId());
            values.put(COL_STUDY_ID, mColumnHr.getStudyId());
            values.put(COL_TITLE, mColumnHr.getTitle());
            values.put(COL_SUBJECT, mColumnHr.getSubject());
            values.put(COL_TOPIC, mColumnHr.getTopic());
            values.put(COL_DATE, mColumnHr.getDate());
            values.put(COL_START_TIME, mColumnHr.getStartTime());
            values.put(COL_END_TIME, mColumnHr.getEndTime());
            values.put(COL_MARK_DONE, mColumnHr.getIsMarkAsDone());
            values.put(COL_ALARM_ACTIVE, mColumnHr.getIsAlarmActive());

            // insert reports failure by returning -1 rather than throwing, and that result is
            // discarded here.
            DatabaseHelper.mDB.insert(TABLE_NAME, null, values);

        }
    }


    /**
     * Function to inert single value
     *
     * @param mColumnHr
     */
    public synchronized void insertValue(TableStudyScheduleDataModel mColumnHr) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // Deleting any row with the same id, profile and study id before inserting makes this a
        // replace, so calling it twice with one model leaves one row.
        if (isExists(mColumnHr)) {
            deleteRecord(mColumnHr);
        }

        ContentValues values = new ContentValues();
        values.put(COL_ID, mColumnHr.getId());
        values.put(COL_PROFILE_ID, mColumnHr.getProfileId());
        values.put(COL_STUDY_ID, mColumnHr.getStudyId());
        values.put(COL_TITLE, mColumnHr.getTitle());
        values.put(COL_SUBJECT, mColumnHr.getSubject());
        values.put(COL_TOPIC, mColumnHr.getTopic());
        values.put(COL_DATE, mColumnHr.getDate());
        values.put(COL_START_TIME, mColumnHr.getStartTime());
        values.put(COL_END_TIME, mColumnHr.getEndTime());
        values.put(COL_MARK_DONE, mColumnHr.getIsMarkAsDone());
        values.put(COL_ALARM_ACTIVE, mColumnHr.getIsAlarmActive());

        DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
    }


    public synchronized ArrayList<TableStudyScheduleDataModel> getAllValue(String date, String profileId) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        ArrayList<TableStudyScheduleDataModel> arrayList = new ArrayList<>();

        // Both filters are exact text matches. String.valueOf turns a null argument into the text
        // "null", which matches only rows storing that text.
        String selectQuery = "SELECT  * FROM "
                + TABLE_NAME + " WHERE " + COL_DATE + " = ? and " + COL_PROFILE_ID + " = ?";

        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery,
                new String[]{String.valueOf(date), String.valueOf(profileId)});

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {

                TableStudyScheduleDataModel mColumnHr = new TableStudyScheduleDataModel();
                mColumnHr.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                mColumnHr.setProfileId(cursor.getString(cursor.getColumnIndex(COL_PROFILE_ID)));
                mColumnHr.setStudyId(cursor.getString(cursor.getColumnIndex(COL_STUDY_ID)));
                mColumnHr.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                mColumnHr.setSubject(cursor.getString(cursor.getColumnIndex(COL_SUBJECT)));
                mColumnHr.setTopic(cursor.getString(cursor.getColumnIndex(COL_TOPIC)));
                mColumnHr.setDate(cursor.getString(cursor.getColumnIndex(COL_DATE)));
                mColumnHr.setStartTime(cursor.getString(cursor.getColumnIndex(COL_START_TIME)));
                mColumnHr.setEndTime(cursor.getString(cursor.getColumnIndex(COL_END_TIME)));
                mColumnHr.setIsMarkAsDone(cursor.getInt(cursor.getColumnIndex(COL_MARK_DONE)));
                mColumnHr.setIsAlarmActive(cursor.getInt(cursor.getColumnIndex(COL_ALARM_ACTIVE)));

                arrayList.add(mColumnHr);

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return arrayList;
    }

    /**
     * Function to fetch values of study Schedule as per schedule Id
     *
     * @param eventId
     * @return
     */
    public synchronized ArrayList<TableStudyScheduleDataModel> getStudyScheduleById(String eventId, String profileId, boolean forDelete) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        ArrayList<TableStudyScheduleDataModel> arrayList = new ArrayList<>();

        String selectQuery = "";
        String[] selectionArgs;

        // With forDelete true only the id is matched, so rows with that id under every profile are
        // returned. For example, id "e1" stored for profiles "p1" and "p2" gives two rows with
        // forDelete true, but one with false and profileId "p1".
        if (forDelete) {
            selectQuery = "SELECT  * FROM "
                    + TABLE_NAME + " WHERE " + COL_ID + " = ?";
            selectionArgs = new String[]{String.valueOf(eventId)};
        } else {
            selectQuery = "SELECT  * FROM "
                    + TABLE_NAME + " WHERE " + COL_ID + " = ?" + " and " + COL_PROFILE_ID + " = ?";
            selectionArgs = new String[]{String.valueOf(eventId), String.valueOf(profileId)};
        }

        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, selectionArgs);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {

                TableStudyScheduleDataModel mColumnHr = new TableStudyScheduleDataModel();
                mColumnHr.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                mColumnHr.setProfileId(cursor.getString(cursor.getColumnIndex(COL_PROFILE_ID)));
                mColumnHr.setStudyId(cursor.getString(cursor.getColumnIndex(COL_STUDY_ID)));
                mColumnHr.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                mColumnHr.setSubject(cursor.getString(cursor.getColumnIndex(COL_SUBJECT)));
                mColumnHr.setTopic(cursor.getString(cursor.getColumnIndex(COL_TOPIC)));
                mColumnHr.setDate(cursor.getString(cursor.getColumnIndex(COL_DATE)));
                mColumnHr.setStartTime(cursor.getString(cursor.getColumnIndex(COL_START_TIME)));
                mColumnHr.setEndTime(cursor.getString(cursor.getColumnIndex(COL_END_TIME)));
                mColumnHr.setIsMarkAsDone(cursor.getInt(cursor.getColumnIndex(COL_MARK_DONE)));
                mColumnHr.setIsAlarmActive(cursor.getInt(cursor.getColumnIndex(COL_ALARM_ACTIVE)));

                arrayList.add(mColumnHr);

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return arrayList;
    }


    /**
     * Function to delete the rows of an event for a profile
     */
    public synchronized void deleteCompleteEvent(String eventId, String profileId) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        // Every row of this id in the profile is removed whatever its study id. The "" +
        // concatenation turns a null argument into the text "null".
        String where = COL_ID + "=?" + " AND " + COL_PROFILE_ID + "=?" + " ";
        DatabaseHelper.mDB.delete(TABLE_NAME, where, new String[]{"" + eventId, "" + profileId});
    }


    /**
     * Function to fetch all active reminders
     *
     * @return
     */
    public synchronized ArrayList<TableStudyScheduleDataModel> getAllActiveReminders(String profileId) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        ArrayList<TableStudyScheduleDataModel> arrayList = new ArrayList<>();

        // Only rows with alarm_active equal to 0 are returned. The quoted '0' still matches stored
        // integers, because the INT column's affinity makes SQLite compare it as a number.
        String selectQuery = "Select * FROM " + TABLE_NAME + " WHERE " + COL_PROFILE_ID + " = ? AND " + COL_ALARM_ACTIVE + " = '0'";

        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{String.valueOf(profileId)});

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {

                TableStudyScheduleDataModel mColumnHr = new TableStudyScheduleDataModel();
                mColumnHr.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                mColumnHr.setProfileId(cursor.getString(cursor.getColumnIndex(COL_PROFILE_ID)));
                mColumnHr.setStudyId(cursor.getString(cursor.getColumnIndex(COL_STUDY_ID)));
                mColumnHr.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                mColumnHr.setSubject(cursor.getString(cursor.getColumnIndex(COL_SUBJECT)));
                mColumnHr.setTopic(cursor.getString(cursor.getColumnIndex(COL_TOPIC)));
                mColumnHr.setDate(cursor.getString(cursor.getColumnIndex(COL_DATE)));
                mColumnHr.setStartTime(cursor.getString(cursor.getColumnIndex(COL_START_TIME)));
                mColumnHr.setEndTime(cursor.getString(cursor.getColumnIndex(COL_END_TIME)));
                mColumnHr.setIsMarkAsDone(cursor.getInt(cursor.getColumnIndex(COL_MARK_DONE)));
                mColumnHr.setIsAlarmActive(cursor.getInt(cursor.getColumnIndex(COL_ALARM_ACTIVE)));

                arrayList.add(mColumnHr);

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return arrayList;
    }


    public synchronized boolean isExists(TableStudyScheduleDataModel mColumnHr) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_ID + " = ? AND " + COL_PROFILE_ID + " = ? AND " + COL_STUDY_ID + " = ?";
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{
                String.valueOf(mColumnHr.getId()),
                String.valueOf(mColumnHr.getProfileId()),
                String.valueOf(mColumnHr.getStudyId())});

        // moveToFirst succeeds when at least one row matches, so duplicates also give true. The
        // cursor is closed on both return paths.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null)
            cursor.close();
        return false;
    }


    /**
     * Matches on id, profile and study id. Always returns true, whatever the number of rows
     * deleted.
     */
    public synchronized boolean deleteRecord(TableStudyScheduleDataModel mColumnHr) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        String where = COL_ID + "=? AND " + COL_PROFILE_ID + "=? AND " + COL_STUDY_ID + "=?";
        DatabaseHelper.mDB.delete(TABLE_NAME, where, new String[]{"" + mColumnHr.getId(),
                "" + mColumnHr.getProfileId(), "" + mColumnHr.getStudyId()});
        return true;
    }

    /**
     * Removes every row sharing this study id in the row's profile.
     */
    public synchronized boolean deleteStudySchedule(TableStudyScheduleDataModel mColumnHr) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        String where = COL_STUDY_ID + "=? and " + COL_PROFILE_ID + "=?";
        DatabaseHelper.mDB.delete(TABLE_NAME, where, new String[]{"" + mColumnHr.getStudyId(), "" + mColumnHr.getProfileId()});
        // Returns true whether or not any row matched.
        return true;
    }

    /**
     * This method is not synchronized itself. Each isExists, update or insert call takes the
     * instance lock separately, so other calls on this instance can run between the check and the
     * write for an item.
     */
    public void insertORUpdate(ArrayList<TableStudyScheduleDataModel> arrayScheduleArray) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        for (TableStudyScheduleDataModel studyScheduleDataModel : arrayScheduleArray) {

            // Existence is tested on id, profile and study id, but updateStudySchedule matches
            // only study id and profile. Rows (a, p, S1) and (b, p, S1) updated from model (a, p,
            // S1) both become copies of the model with id a.
            if (isExists(studyScheduleDataModel)) {

                updateStudySchedule(studyScheduleDataModel);

            } else {
                // insertValue repeats the isExists check, which finds nothing here, so it goes
                // straight to inserting.
                insertValue(studyScheduleDataModel);
            }
        }
    }

    /**
     * Overwrites all eleven columns, including id, in every row matching the model's study id and
     * profile. If that pair matches nothing, no row changes and nothing is inserted.
     */
    public synchronized void updateStudySchedule(TableStudyScheduleDataModel mColumnHr) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        ContentValues args = new ContentValues();

        args.put(COL_ID, mColumnHr.getId());
        args.put(COL_PROFILE_ID, mColumnHr.getProfileId());
        args.put(COL_STUDY_ID, mColumnHr.getStudyId());
        args.put(COL_TITLE, mColumnHr.getTitle());
        args.put(COL_SUBJECT, mColumnHr.getSubject());
        args.put(COL_TOPIC, mColumnHr.getTopic());
        args.put(COL_DATE, mColumnHr.getDate());
        args.put(COL_START_TIME, mColumnHr.getStartTime());
        args.put(COL_END_TIME, mColumnHr.getEndTime());
        args.put(COL_MARK_DONE, mColumnHr.getIsMarkAsDone());
        args.put(COL_ALARM_ACTIVE, mColumnHr.getIsAlarmActive());
        String where = COL_STUDY_ID + " =?" + " and " + COL_PROFILE_ID + "=?";
        DatabaseHelper.mDB.update(TABLE_NAME, args, where, new String[]{mColumnHr.getStudyId(), mColumnHr.getProfileId()});
    }

    /**
     * The row of schedule scheduleId with study_id eventId gets alarm_active set to alarmStatus.
     * Passing 0 makes it show up in getAllActiveReminders.
     */
    public synchronized void deActivateEvent(String scheduleId, String eventId, int alarmStatus) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        ContentValues args = new ContentValues();

        args.put(COL_ALARM_ACTIVE, alarmStatus);

        // Profile is not part of the match, so the id and study id pair is updated under every
        // profile.
        String where = COL_ID + "=? and " + COL_STUDY_ID + "=?";
        DatabaseHelper.mDB.update(TABLE_NAME, args, where, new String[]{scheduleId, eventId});
    }
}
