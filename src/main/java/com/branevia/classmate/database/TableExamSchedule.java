/*
 * Stores exam schedule entries in one SQLite table and maps each row to and from
 * TableExamScheduleDataModel, keeping the model's exam list as one JSON text column. All instances
 * share the single handle in DatabaseHelper.mDB, and every method first reopens it through openDB
 * when it is null, using the Context saved by an earlier openDB call. Writes either replace a row
 * by id and profile (delete then insert, or update) or act on whole events by event_id and
 * profile. Reads select by date, profile, event_id or id and rebuild the exam list from JSON.
 * Every method except deleteExam is synchronized on the instance, so one object runs its calls one
 * at a time, while separate instances share only the handle.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.SingleExam;
import com.branevia.classmate.models.TableExamScheduleDataModel;
import com.branevia.classmate.parser.ParserObjectToJson;

import java.util.ArrayList;

public class TableExamSchedule {
    private static final String TABLE_NAME = "table_exam_schedule";
    private static final String COL_DATE = "date";


    /**
     * Separator placed between the column definitions of CREATE_TABLE.
     */
    public static final String DECIMAL_COMMA = " , ";
    private static final String COL_MARK_DONE = "mark_done";
    private static final String COL_EXAM = "exam";
    private static final String COL_ID = "id";
    private static final String COL_EVENT_ID = "event_id";
    private static final String COL_PROFILE_ID = "profile_id";
    private static final String COL_ALARM_ACTIVE = "alarm_active";
    private static final String COL_TITLE = "title";
    private static final String COL_START_DATE = "start_date";
    private static final String COL_END_DATE = "end_date";

    /**
     * Defines ten columns with no primary key or unique constraint: mark_done and alarm_active are
     * INT, exam is TEXT holding JSON, and the rest are VARCHAR. The string starts "CREATE TABLE IF
     * NOT EXISTS table_exam_schedule( event_id VARCHAR  , id VARCHAR  , ...", and IF NOT EXISTS
     * makes running it again harmless.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + "( " +
            COL_EVENT_ID +
            " VARCHAR " + DECIMAL_COMMA +
            COL_ID +
            " VARCHAR " + DECIMAL_COMMA +
            COL_PROFILE_ID +
            " VARCHAR " + DECIMAL_COMMA +
            COL_TITLE +
            " VARCHAR " + DECIMAL_COMMA +
            COL_START_DATE +
            " VARCHAR " + DECIMAL_COMMA +
            COL_END_DATE +
            " VARCHAR " + DECIMAL_COMMA +
            COL_MARK_DONE +
            " INT " + DECIMAL_COMMA +
            COL_EXAM +
            " TEXT " + DECIMAL_COMMA +
            COL_ALARM_ACTIVE +
            " INT " + DECIMAL_COMMA +
            COL_DATE + " VARCHAR  ) "
            ;
    /**
     * Run by dropTable; CREATE_TABLE must run again before the other methods can use the table.
     */
    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;

    /**
     * DELETE without WHERE removes every row but keeps the table definition, unlike DROP_TABLE;
     * reset runs it.
     */
    public static final String TRUNCATE_TABLE_DIARY =
            "DELETE FROM " + TABLE_NAME;


    public static final String TAG = TableExamSchedule.class.getCanonicalName();
    /**
     * Set only when openDB actually opens the shared handle; the lazy reopen in every other method
     * passes this value.
     */
    private Context mContext;


    /**
     * Takes no Context; one arrives only through openDB.
     */
    public TableExamSchedule() {
    }


    /**
     * Opens the writable database only when DatabaseHelper.mDB is null; if another instance
     * already opened it, this call changes nothing, mContext included.
     */
    public synchronized void openDB(Context context) {
        if (DatabaseHelper.mDB == null) {
            DatabaseHelper.mDB = DatabaseHelper.getInstance(context).getWritableDatabase();
            mContext = context;
        }

    }

    /**
     * Only clears the shared reference, with no close call on the database; the next method of any
     * instance then reopens it through openDB.
     */
    public synchronized void closeDB() {
        if (DatabaseHelper.mDB != null) {
            DatabaseHelper.mDB = null;
        }
    }

    /**
     * Drops the table.
     */
    public synchronized void dropTable() {
        // Same lazy reopen as in every method: it relies on this instance's mContext, which is set
        // only if its own openDB call opened the handle.
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        DatabaseHelper.mDB.execSQL(DROP_TABLE);
    }

    public synchronized void reset() {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }


    /**
     * Date is not part of the replace key, so inserting id 7 for profile P on a new date removes
     * the row that id had on its old date.
     */
    public synchronized void insertValue(TableExamScheduleDataModel dataModel) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // The table has no key or unique constraint. Checking and deleting before each insert is
        // what keeps at most one row per id and profile.
        if (isExists(dataModel)) {
            deleteRecord(dataModel);
        }

        ContentValues values = new ContentValues();
        values.put(COL_EVENT_ID, dataModel.getEventId());
        values.put(COL_ID, dataModel.getId());
        values.put(COL_PROFILE_ID, dataModel.getProfileId());
        values.put(COL_TITLE, dataModel.getTitle());
        values.put(COL_START_DATE, dataModel.getStartDate());
        values.put(COL_END_DATE, dataModel.getEndDate());
        values.put(COL_DATE, dataModel.getDate());
        // The exam list is written as one JSON string; the read methods turn it back into a list
        // with ParserObjectToJson.getListObject.
        values.put(COL_EXAM, ParserObjectToJson.getJsonString(dataModel.getExams()));
        values.put(COL_MARK_DONE, dataModel.getIsMarkAsDone());
        values.put(COL_ALARM_ACTIVE, dataModel.getIsAlarmActive());
        DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
    }

    /**
     * Same replace-then-insert per model as insertValue, with the exam list as JSON.
     */
    public synchronized void insertAllValues(ArrayList<TableExamScheduleDataModel> dataModel) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        // Each model is checked and written on its own, so duplicates inside the list also
        // collapse: two models with id 7 and profile P leave only the second one's row.
        for (int i = 0; i < dataModel.size(); i++) {

            if (isExists(dataModel.get(i))) {
                deleteRecord(dataModel.get(i));
            }

            ContentValues values = new ContentValues();
            values.put(COL_EVENT_ID, dataModel.get(i).getEventId());
            values.put(COL_ID, dataModel.get(i).getId());
            values.put(COL_PROFILE_ID, dataModel.get(i).getProfileId());
            values.put(COL_TITLE, dataModel.get(i).getTitle());
            values.put(COL_START_DATE, dataModel.get(i).getStartDate());
            values.put(COL_END_DATE, dataModel.get(i).getEndDate());
            values.put(COL_EXAM, ParserObjectToJson.getJsonString(dataModel.get(i).getExams()));
            values.put(COL_MARK_DONE, dataModel.get(i).getIsMarkAsDone());
            values.put(COL_DATE, dataModel.get(i).getDate());
            values.put(COL_ALARM_ACTIVE, dataModel.get(i).getIsAlarmActive());

            DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
        }
    }

    public synchronized ArrayList<TableExamScheduleDataModel> getAllValueList(String date, String profileId) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        ArrayList<TableExamScheduleDataModel> dataModelArrayList = new ArrayList<>();
        // The mark_done filter keeps only 0 and 1, so a day that deleteExam set to -1 is left out.
        // Example: rows for one date and profile with mark_done 0, 1 and -1 give a two-item list.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_DATE + " = ? AND " +
                COL_PROFILE_ID + " = ? AND  ( " + COL_MARK_DONE + " = 0  OR " + COL_MARK_DONE + " = 1  ) ";
        // String.valueOf turns a null date or profile into the text "null", so a null argument
        // never matches SQL NULL here.
        String[] selectionArgs = {String.valueOf(date), String.valueOf(profileId)};
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, selectionArgs);
        // moveToFirst is false when there are no rows, so the result is then an empty list, not
        // null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                TableExamScheduleDataModel dataModel = new TableExamScheduleDataModel();
                dataModel.setEventId(cursor.getString(cursor.getColumnIndex(COL_EVENT_ID)));
                dataModel.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                dataModel.setProfileId(cursor.getString(cursor.getColumnIndex(COL_PROFILE_ID)));
                dataModel.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                dataModel.setStartDate(cursor.getString(cursor.getColumnIndex(COL_START_DATE)));
                dataModel.setEndDate(cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
                // The stored JSON and the simple name of SingleExam are handed to getListObject to
                // rebuild the list; every read method uses this same call.
                dataModel.setExams(ParserObjectToJson.getListObject(cursor.getString(cursor.getColumnIndex(COL_EXAM)), SingleExam.class.getSimpleName()));
                dataModel.setIsMarkAsDone(cursor.getInt(cursor.getColumnIndex(COL_MARK_DONE)));
                dataModel.setDate(cursor.getString(cursor.getColumnIndex(COL_DATE)));
                dataModel.setIsAlarmActive(cursor.getInt(cursor.getColumnIndex(COL_ALARM_ACTIVE)));

                dataModelArrayList.add(dataModel);
            } while (cursor.moveToNext());
        }
        // The cursor is closed once reading ends, including when no row matched.
        if (cursor != null)
            cursor.close();
        return dataModelArrayList;
    }

    /**
     * Fills the model only from the first row that matches date, profile and event_id. With no
     * match it returns a new blank model rather than null.
     */
    public synchronized TableExamScheduleDataModel getAllValue(String date, String profileId, String eventId) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        TableExamScheduleDataModel dataModel = new TableExamScheduleDataModel();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_DATE + " = ? and " +
                COL_PROFILE_ID + " = ? and " + COL_EVENT_ID + " = ?";
        String[] selectionArgs = {String.valueOf(date), String.valueOf(profileId), String.valueOf(eventId)};
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, selectionArgs);
        if (cursor != null && cursor.moveToFirst()) {
            dataModel.setEventId(cursor.getString(cursor.getColumnIndex(COL_EVENT_ID)));
            dataModel.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
            dataModel.setProfileId(cursor.getString(cursor.getColumnIndex(COL_PROFILE_ID)));
            dataModel.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
            dataModel.setStartDate(cursor.getString(cursor.getColumnIndex(COL_START_DATE)));
            dataModel.setEndDate(cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
            dataModel.setExams(ParserObjectToJson.getListObject(cursor.getString(cursor.getColumnIndex(COL_EXAM)), SingleExam.class.getSimpleName()));
            dataModel.setIsMarkAsDone(cursor.getInt(cursor.getColumnIndex(COL_MARK_DONE)));
            dataModel.setDate(cursor.getString(cursor.getColumnIndex(COL_DATE)));
            dataModel.setIsAlarmActive(cursor.getInt(cursor.getColumnIndex(COL_ALARM_ACTIVE)));
        }
        if (cursor != null)
            cursor.close();
        return dataModel;
    }

    /**
     * Selects every row of the profile whose alarm_active is 0, on any date; SQLite applies the
     * INT column's numeric affinity to the text '0', so it matches a stored integer 0.
     */
    public synchronized ArrayList<TableExamScheduleDataModel> getAllActiveReminders(String profileId) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        ArrayList<TableExamScheduleDataModel> dataModelArrayList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_ALARM_ACTIVE + " = '0' AND " + COL_PROFILE_ID + " = ?";
        String[] selectionArgs = {String.valueOf(profileId)};
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, selectionArgs);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                TableExamScheduleDataModel dataModel = new TableExamScheduleDataModel();
                dataModel.setEventId(cursor.getString(cursor.getColumnIndex(COL_EVENT_ID)));
                dataModel.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                dataModel.setProfileId(cursor.getString(cursor.getColumnIndex(COL_PROFILE_ID)));
                dataModel.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                dataModel.setStartDate(cursor.getString(cursor.getColumnIndex(COL_START_DATE)));
                dataModel.setEndDate(cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
                dataModel.setExams(ParserObjectToJson.getListObject(cursor.getString(cursor.getColumnIndex(COL_EXAM)), SingleExam.class.getSimpleName()));
                dataModel.setIsMarkAsDone(cursor.getInt(cursor.getColumnIndex(COL_MARK_DONE)));
                dataModel.setDate(cursor.getString(cursor.getColumnIndex(COL_DATE)));
                dataModel.setIsAlarmActive(cursor.getInt(cursor.getColumnIndex(COL_ALARM_ACTIVE)));
                dataModelArrayList.add(dataModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return dataModelArrayList;
    }

    /**
     * Like getAllValue but keyed on id instead of event_id; deleteExam reads its row this way, and
     * a missing row gives a blank model.
     */
    public synchronized TableExamScheduleDataModel getValue(String date, String profileId, String id) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        TableExamScheduleDataModel dataModel = new TableExamScheduleDataModel();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_DATE + " = ? and " +
                COL_PROFILE_ID + " = ? and " + COL_ID + " = ?";
        String[] selectionArgs = {String.valueOf(date), String.valueOf(profileId), String.valueOf(id)};
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, selectionArgs);
        if (cursor != null && cursor.moveToFirst()) {
            dataModel.setEventId(cursor.getString(cursor.getColumnIndex(COL_EVENT_ID)));
            dataModel.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
            dataModel.setProfileId(cursor.getString(cursor.getColumnIndex(COL_PROFILE_ID)));
            dataModel.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
            dataModel.setStartDate(cursor.getString(cursor.getColumnIndex(COL_START_DATE)));
            dataModel.setEndDate(cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
            dataModel.setExams(ParserObjectToJson.getListObject(cursor.getString(cursor.getColumnIndex(COL_EXAM)), SingleExam.class.getSimpleName()));
            dataModel.setIsMarkAsDone(cursor.getInt(cursor.getColumnIndex(COL_MARK_DONE)));
            dataModel.setDate(cursor.getString(cursor.getColumnIndex(COL_DATE)));
            dataModel.setIsAlarmActive(cursor.getInt(cursor.getColumnIndex(COL_ALARM_ACTIVE)));
        }
        if (cursor != null)
            cursor.close();
        return dataModel;
    }

    /**
     * True when at least one row shares the model's id and profile. Date is not compared, so the
     * same id on another date counts as existing.
     */
    public synchronized boolean isExists(TableExamScheduleDataModel dataModel) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_ID + " = ? AND "
                + COL_PROFILE_ID + " = ?";
        String[] selectionArgs = {String.valueOf(dataModel.getId()), String.valueOf(dataModel.getProfileId())};
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, selectionArgs);

        boolean exists = cursor != null && cursor.moveToFirst();
        if (cursor != null)
            cursor.close();
        return exists;
    }

    /**
     * Returns true whether or not any row was deleted; the count from delete is not used.
     */
    public synchronized boolean deleteRecord(TableExamScheduleDataModel dataModel) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // Matches on id and profile, as isExists does.
        DatabaseHelper.mDB.delete(TABLE_NAME, COL_ID + "=? AND " + COL_PROFILE_ID + "=?", new String[]{"" + dataModel.getId(), "" + dataModel.getProfileId()});
        return true;
    }

    /**
     * Removes one exam from the row found by date, profile and id. The row is updated through
     * updateSingleExam (id and profile) on both paths, which return false.
     */
    public boolean deleteExam(TableExamScheduleDataModel model) {
        // deleteExam itself is not synchronized, so getValue and updateSingleExam each take the
        // lock on their own, and the read and the write are separate steps.
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        TableExamScheduleDataModel examScheduleDataModel = getValue(model.getDate(), model.getProfileId(), model.getId());
        // Any size other than one, zero included, takes this branch, and an empty list is written
        // back empty. Example: exams A, B, C with model exam id B leave A, C.
        if (examScheduleDataModel.getExams().size() != 1) {
            ArrayList<SingleExam> singleExams = new ArrayList<>();
            // The exams are copied into a new list first, and that copy replaces the old list
            // after the removal.
            singleExams.addAll(examScheduleDataModel.getExams());
            for (SingleExam singleExam : singleExams) {
                if (singleExam.getExamId().equals(model.getExamId())) {
                    // Breaking right after remove stops the for-each before its iterator is used
                    // again, which could otherwise throw ConcurrentModificationException. If no
                    // exam id matches, the list is written back unchanged.
                    singleExams.remove(singleExam);
                    break;
                }
            }
            examScheduleDataModel.setExams(singleExams);
            updateSingleExam(examScheduleDataModel);
            return false;
        } else {
            // When exactly one exam is left, the list is replaced by a blank exam with a fresh id
            // and the day is marked removed (-1), as SchedulerActivity does. The row itself is kept.
            SingleExam singleExam = new SingleExam();
            // The cast keeps the low 32 bits of nanoTime, so the id can be negative; for example,
            // 5000000000 becomes 705032704.
            singleExam.setExamId("" + (int) System.nanoTime());
            ArrayList<SingleExam> singleExams = new ArrayList<>();
            singleExams.add(singleExam);
            examScheduleDataModel.setExams(singleExams);
            examScheduleDataModel.setIsMarkAsDone(-1);
            updateSingleExam(examScheduleDataModel);
            return false;
        }
    }

    /**
     * Rewrites all ten columns of every row whose id and profile match the model, date included,
     * so the row can move to another date. No row is inserted when none matches.
     */
    public synchronized void updateSingleExam(TableExamScheduleDataModel model) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        ContentValues values = new ContentValues();
        values.put(COL_EVENT_ID, model.getEventId());
        values.put(COL_ID, model.getId());
        values.put(COL_PROFILE_ID, model.getProfileId());
        values.put(COL_TITLE, model.getTitle());
        values.put(COL_START_DATE, model.getStartDate());
        values.put(COL_END_DATE, model.getEndDate());
        values.put(COL_EXAM, ParserObjectToJson.getJsonString(model.getExams()));
        values.put(COL_MARK_DONE, model.getIsMarkAsDone());
        values.put(COL_DATE, model.getDate());
        values.put(COL_ALARM_ACTIVE, model.getIsAlarmActive());
        // Literal column names, the same values as COL_ID and COL_PROFILE_ID.
        String where = "id=? AND profile_id=?";
        String whereArgs[] = {model.getId() + "", model.getProfileId() + ""};
        DatabaseHelper.mDB.update(TABLE_NAME, values, where, whereArgs);
    }


    /**
     * Uses the same id and profile match as deleteRecord, except that the profile id is bound as
     * given rather than joined to an empty string.
     */
    private synchronized boolean deleteExamDay(TableExamScheduleDataModel dataModel) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        DatabaseHelper.mDB.delete(TABLE_NAME, COL_ID + "=? and profile_id=?", new String[]{dataModel.getId() + "", dataModel.getProfileId()});
        return true;
    }

    /**
     * Writes only the id and exam columns of the row with this id in this profile.
     */
    public synchronized void updateModfiedResult(TableExamScheduleDataModel model) {
        // COL_ID is written with the value it is matched on, so only the exam JSON actually
        // changes, on every row with that id in the profile.
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        ContentValues values = new ContentValues();
        values.put(COL_ID, model.getId());
        values.put(COL_EXAM, ParserObjectToJson.getJsonString(model.getExams()));
        String where = "id=? AND profile_id=?";
        String whereArgs[] = {model.getId() + "", model.getProfileId() + ""};
        DatabaseHelper.mDB.update(TABLE_NAME, values, where, whereArgs);
    }

    /**
     * The eventId argument is compared with the id column, not event_id, together with date.
     * Profile is not part of the match, so rows with that id and date in any profile get all ten
     * of the model's columns.
     */
    public synchronized void updateDeletedRecordForDate(String eventId, String date, TableExamScheduleDataModel model) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        ContentValues values = new ContentValues();
        values.put(COL_EVENT_ID, model.getEventId());
        values.put(COL_ID, model.getId());
        values.put(COL_PROFILE_ID, model.getProfileId());
        values.put(COL_TITLE, model.getTitle());
        values.put(COL_START_DATE, model.getStartDate());
        values.put(COL_END_DATE, model.getEndDate());
        values.put(COL_EXAM, ParserObjectToJson.getJsonString(model.getExams()));
        values.put(COL_MARK_DONE, model.getIsMarkAsDone());
        values.put(COL_DATE, model.getDate());
        values.put(COL_ALARM_ACTIVE, model.getIsAlarmActive());
        String where = "id=? AND date=? ";
        String whereArgs[] = {eventId + "", date + ""};
        DatabaseHelper.mDB.update(TABLE_NAME, values, where, whereArgs);
    }

    /**
     * As in updateDeletedRecordForDate, eventId is compared with the id column, so rows with that
     * id on that date are removed in every profile.
     */
    public synchronized void deleteExamEventForDate(String eventId, String date) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        String whereArg[] = {eventId + "", date + ""};
        DatabaseHelper.mDB.delete(TABLE_NAME, COL_ID + "=? AND date=? ", whereArg);
    }

    /**
     * Replaces an event's rows: it deletes all rows with the first model's event_id and profile,
     * then inserts each model without an isExists check. Example: three models for event E in
     * profile P remove every E/P row on any date, then add three rows.
     */
    public synchronized void updateExamScheduleByEventId(ArrayList<TableExamScheduleDataModel> models) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // The loop body runs at most once, for index 0, so a non-null list must not be empty.
        // Models that carry another event or profile get no delete before their insert.
        for (int i = 0; models != null && i < 1; i++) {
            String deleteWhereArgs[] = {models.get(i).getEventId() + "", models.get(i).getProfileId() + ""};
            DatabaseHelper.mDB.delete(TABLE_NAME, COL_EVENT_ID + "=? AND profile_id=? ", deleteWhereArgs);
        }

        for (TableExamScheduleDataModel dataModel : models) {
            ContentValues values = new ContentValues();
            values.put(COL_EVENT_ID, dataModel.getEventId());
            values.put(COL_ID, dataModel.getId());
            values.put(COL_PROFILE_ID, dataModel.getProfileId());
            values.put(COL_TITLE, dataModel.getTitle());
            values.put(COL_START_DATE, dataModel.getStartDate());
            values.put(COL_END_DATE, dataModel.getEndDate());
            values.put(COL_EXAM, ParserObjectToJson.getJsonString(dataModel.getExams()));
            values.put(COL_DATE, dataModel.getDate());
            values.put(COL_MARK_DONE, dataModel.getIsMarkAsDone());
            values.put(COL_ALARM_ACTIVE, dataModel.getIsAlarmActive());
            DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * Removes every row of the event in this profile, across all dates, in one statement.
     */
    public synchronized void deleteCompleteEvent(String eventId, String profileId) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        String whereArg[] = {eventId + "", profileId + ""};
        DatabaseHelper.mDB.delete(TABLE_NAME, COL_EVENT_ID + "=? AND profile_id=? ", whereArg);
    }

    /**
     * With ignoreProfile true, profileId is not bound, so the event's rows from every profile are
     * returned.
     */
    public synchronized ArrayList<TableExamScheduleDataModel> getAllExamsByEventId(String eventId, String profileId, boolean ignoreProfile) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        ArrayList<TableExamScheduleDataModel> exams = new ArrayList<>();
        String selectQuery = "";
        String[] selectionArgs;
        if (ignoreProfile) {
            selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_EVENT_ID + " = ?";
            selectionArgs = new String[]{String.valueOf(eventId)};
        } else {
            selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_EVENT_ID + " = ? AND " +
                    COL_PROFILE_ID + " = ?";
            selectionArgs = new String[]{String.valueOf(eventId), String.valueOf(profileId)};
        }
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, selectionArgs);
        // moveToNext from the starting position before the first row visits every row, the same
        // walk as moveToFirst with do-while; with no rows the list stays empty.
        while (cursor != null && cursor.moveToNext()) {
            TableExamScheduleDataModel dataModel = new TableExamScheduleDataModel();
            dataModel.setEventId(cursor.getString(cursor.getColumnIndex(COL_EVENT_ID)));
            dataModel.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
            dataModel.setProfileId(cursor.getString(cursor.getColumnIndex(COL_PROFILE_ID)));
            dataModel.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
            dataModel.setStartDate(cursor.getString(cursor.getColumnIndex(COL_START_DATE)));
            dataModel.setEndDate(cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
            dataModel.setExams(ParserObjectToJson.getListObject(cursor.getString(cursor.getColumnIndex(COL_EXAM)), SingleExam.class.getSimpleName()));
            dataModel.setIsMarkAsDone(cursor.getInt(cursor.getColumnIndex(COL_MARK_DONE)));
            dataModel.setDate(cursor.getString(cursor.getColumnIndex(COL_DATE)));
            dataModel.setIsAlarmActive(cursor.getInt(cursor.getColumnIndex(COL_ALARM_ACTIVE)));
            exams.add(dataModel);
        }
        cursor.close();
        return exams;
    }

    /**
     * Sets alarm_active to isActive on every row whose id equals examId, across all profiles and
     * dates; id is rewritten with the same value.
     */
    public synchronized void deActivateEvent(String eventId, String examId, int isActive) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);
        ContentValues values = new ContentValues();
        values.put(COL_ID, examId);
        values.put(COL_ALARM_ACTIVE, isActive);
        String whereArg[] = {examId};
        DatabaseHelper.mDB.update(TABLE_NAME, values, "id=? ", whereArg);
    }
}
