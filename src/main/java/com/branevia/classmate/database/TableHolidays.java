/*
 * Stores holiday rows per profile in SQLite and reads them back as TableHolidaysDataModel objects.
 * Every method works on the static DatabaseHelper.mDB handle, which other table classes may also
 * set or clear, and reopens it through openDB when it is null. Writes go through insertValue or
 * insertAllValue, which replace any row with the same id and profile, or through the update
 * methods, which change existing rows only. Reads filter by profile plus a date range, the holiday
 * type, the alarm flag or the id, and copy each cursor row field by field into a new model.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableHolidaysDataModel;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;

/**
 * Methods are synchronized on this instance only, so two TableHolidays objects, or other classes
 * using DatabaseHelper.mDB, do not wait on each other.
 */
@SuppressWarnings("deprecation")
public class TableHolidays {
	public static final String TAG = TableHolidays.class.getCanonicalName();

	private static final String TABLE_NAME = "table_holidays";
	private static final String COL_ID = "id";
	private static final String COL_PROFILE_ID = "profile_id";
	private static final String COL_TITLE = "title";
	private static final String COL_START_DATE = "start_date";
	private static final String COL_START_VALUE = "start_date_val";
	private static final String COL_END_DATE = "end_date";
	private static final String COL_END_VALUE = "end_date_val";
	private static final String COL_MARK_DONE = "mark_done";
	private static final String COL_HOLIDAY_TYPE = "holiday_type";
	private static final String COL_ALARM_ACTIVE = "alarm_active";
	private static final String COL_NOTE = "note";

	/**
	 * The table has no primary key or unique constraint, so there is one row per id and profile_id
	 * only because insertValue and insertAllValue delete a match before inserting. The start_date
	 * and end_date text columns are returned as stored, while start_date_val and end_date_val are
	 * the ones getAllValue compares against.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "( " + COL_ID + " varchar(100) "+" , " + COL_PROFILE_ID
			+ " varchar(100) "+" , " + COL_TITLE + " varchar(255) "+" , " + COL_START_DATE
			+ " varchar(255) "+" , " + COL_START_VALUE + " DATE "+" , " + COL_END_DATE
			+ " varchar(255) "+" , " + COL_END_VALUE + " DATE "+" , " + COL_MARK_DONE + " INT "+" , "
			+ COL_HOLIDAY_TYPE + " INT " +" , " + COL_ALARM_ACTIVE + " INT "+" , " + COL_NOTE
			+ " varchar(255) " + " ) ";

	public static final String DROP_TABLE = "Drop table if exists "
			+ TABLE_NAME;

	/**
	 * Deletes every row of every profile but keeps the table, unlike DROP_TABLE.
	 */
	public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM "
			+ TABLE_NAME;

	/**
	 * Set only when this instance's own openDB call opens the database; the other methods pass it
	 * back to openDB after the shared handle has been cleared.
	 */
	private Context mContext;

	public TableHolidays() {
	}

	/**
	 * Does nothing if the shared handle is already set, and in that case mContext is left
	 * unchanged too.
	 */
	public synchronized void openDB(Context mContext) {
		if (DatabaseHelper.mDB != null) {
		} else {
			DatabaseHelper.mDB = DatabaseHelper.getInstance(mContext)
					.getWritableDatabase();
			this.mContext = mContext;
		}
	}

	/**
	 * Only clears the shared static reference, which affects every table class using
	 * DatabaseHelper.mDB; the next call to any method fetches it again through openDB.
	 */
	public synchronized void closeDB() {
		if (DatabaseHelper.mDB != null) {
			DatabaseHelper.mDB = null;
		}
	}

	/**
	 * After this, every query and insert here fails with a missing-table error until CREATE_TABLE
	 * is executed again.
	 */
	public synchronized void dropTable() {
		if (DatabaseHelper.mDB == null) {
			openDB(mContext);
		}
		DatabaseHelper.mDB.execSQL(DROP_TABLE);
	}

	public synchronized void reset() {
		if (DatabaseHelper.mDB == null) {
			openDB(mContext);
		}
		DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
	}

	/**
	 * Works as an upsert. The existence check matches id and profile, and deleteRecord removes
	 * only the row with that id in that profile before the new row is inserted.
	 */
	public synchronized void insertValue(TableHolidaysDataModel model) {
		if (DatabaseHelper.mDB == null) {
			openDB(mContext);
		}
		if (isExists(model))
			deleteRecord(model);
		// All eleven columns are written, so a replaced row takes every field from the new model
		// rather than keeping any value from the old row.
		ContentValues values = new ContentValues();
		values.put(COL_ID, model.getId());
		values.put(COL_PROFILE_ID, model.getProfileId());
		values.put(COL_TITLE, model.getTitle());
		values.put(COL_START_DATE, model.getStartDate());
		values.put(COL_START_VALUE, model.getStartDateValue());
		values.put(COL_END_DATE, model.getEndDate());
		values.put(COL_END_VALUE, model.getEndDateValue());
		values.put(COL_NOTE, model.getNote());
		values.put(COL_MARK_DONE, model.getIsMarkAsDone());
		values.put(COL_HOLIDAY_TYPE, model.getHolidayType());
		values.put(COL_ALARM_ACTIVE, model.getIsAlarmActive());
		DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
	}

	/**
	 * Applies the same replace-then-insert step as insertValue to each item in list order, without
	 * a transaction, so each statement commits on its own and a failure partway leaves the earlier
	 * items stored. If the list holds two items with the same id and profile, isExists finds the
	 * first one once it is inserted, and the second replaces it. modelList must not be null.
	 */
	public synchronized void insertAllValue(
			ArrayList<TableHolidaysDataModel> modelList) {
		if (DatabaseHelper.mDB == null) {
			openDB(mContext);
		}
		for (TableHolidaysDataModel item : modelList) {
			if (isExists(item))
				deleteRecord(item);
			ContentValues values = new ContentValues();
			values.put(COL_ID, item.getId());
			values.put(COL_PROFILE_ID, item.getProfileId());
			values.put(COL_TITLE, item.getTitle());
			values.put(COL_START_DATE, item.getStartDate());
			values.put(COL_START_VALUE, item.getStartDateValue());
			values.put(COL_END_DATE, item.getEndDate());
			values.put(COL_END_VALUE, item.getEndDateValue());
			values.put(COL_NOTE, item.getNote());
			values.put(COL_MARK_DONE, item.getIsMarkAsDone());
			values.put(COL_HOLIDAY_TYPE, item.getHolidayType());
			values.put(COL_ALARM_ACTIVE, item.getIsAlarmActive());
			DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
		}
	}

	/**
	 * Returns the rows of profileId whose start value is at or before the encoded date and whose
	 * end value is at or after it, so both ends are inclusive: a holiday whose start and end
	 * values both equal the encoded date is returned for that date only. When nothing matches, the
	 * result is an empty list, not null.
	 */
	public synchronized ArrayList<TableHolidaysDataModel> getAllValue(
			String date, String profileId) {
		if (DatabaseHelper.mDB == null) {
			openDB(mContext);
		}
		ArrayList<TableHolidaysDataModel> modelList = new ArrayList<TableHolidaysDataModel>();
		String selectQuery = "Select * FROM " + TABLE_NAME + " WHERE "
				+ COL_PROFILE_ID + " = ?" + " AND "
				+ COL_START_VALUE + " <= ?"
				+ " AND " + COL_END_VALUE + " >= ?";
		// The same encoded date is bound twice because each plain ? takes the next argument in
		// order, one for each comparison.
		Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[] {
				String.valueOf(profileId),
				String.valueOf(Utils.encodeDateFormat(date)),
				String.valueOf(Utils.encodeDateFormat(date)) });
		if (c.moveToFirst()) {
			do {
				TableHolidaysDataModel model = new TableHolidaysDataModel();
				model.setId(c.getString(c.getColumnIndex(COL_ID)));
				model.setProfileId(c.getString(c.getColumnIndex(COL_PROFILE_ID)));
				model.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
				model.setStartDate(c.getString(c.getColumnIndex(COL_START_DATE)));
				model.setStartDateValue(c.getString(c
						.getColumnIndex(COL_START_VALUE)));
				model.setEndDate(c.getString(c.getColumnIndex(COL_END_DATE)));
				model.setEndDateValue(c.getString(c
						.getColumnIndex(COL_END_VALUE)));
				model.setNote(c.getString(c.getColumnIndex(COL_NOTE)));
				model.setIsMarkAsDone(c.getInt(c.getColumnIndex(COL_MARK_DONE)));
				model.setHolidayType(c.getInt(c.getColumnIndex(COL_HOLIDAY_TYPE)));
				model.setIsAlarmActive(c.getInt(c
						.getColumnIndex(COL_ALARM_ACTIVE)));
				modelList.add(model);
			} while (c.moveToNext());
		}
		c.close();

		return modelList;
	}

	/**
	 * Returns the rows of profileId whose holiday_type is 1, in no defined order since the query
	 * has no ORDER BY.
	 */
	public synchronized ArrayList<TableHolidaysDataModel> getAllNationalHolidays(
			String profileId) {
		if (DatabaseHelper.mDB == null) {
			openDB(mContext);
		}
		ArrayList<TableHolidaysDataModel> modelList = new ArrayList<TableHolidaysDataModel>();
		String selectQuery = "Select * FROM " + TABLE_NAME + " WHERE "
				+ COL_PROFILE_ID + " = ?" + " AND " + COL_HOLIDAY_TYPE +" = '1'";
		Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery,
				new String[] { String.valueOf(profileId) });
		if (c.moveToFirst()) {
			do {
				TableHolidaysDataModel model = new TableHolidaysDataModel();
				model.setId(c.getString(c.getColumnIndex(COL_ID)));
				model.setProfileId(c.getString(c.getColumnIndex(COL_PROFILE_ID)));
				model.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
				model.setStartDate(c.getString(c.getColumnIndex(COL_START_DATE)));
				model.setStartDateValue(c.getString(c
						.getColumnIndex(COL_START_VALUE)));
				model.setEndDate(c.getString(c.getColumnIndex(COL_END_DATE)));
				model.setEndDateValue(c.getString(c
						.getColumnIndex(COL_END_VALUE)));
				model.setNote(c.getString(c.getColumnIndex(COL_NOTE)));
				model.setIsMarkAsDone(c.getInt(c.getColumnIndex(COL_MARK_DONE)));
				model.setHolidayType(c.getInt(c.getColumnIndex(COL_HOLIDAY_TYPE)));
				model.setIsAlarmActive(c.getInt(c
						.getColumnIndex(COL_ALARM_ACTIVE)));
				modelList.add(model);
			} while (c.moveToNext());
		}
		c.close();

		return modelList;
	}

	/**
	 * With isIdOnly true the profile is ignored and the first row with that id in any profile is
	 * returned; otherwise both id and profile must match. When no row matches, the result is a new
	 * empty model rather than null, so callers must check its fields to detect a miss.
	 */
	public synchronized TableHolidaysDataModel getHolidayById(String holidayId, String  profileId, boolean isIdOnly) {
		if (DatabaseHelper.mDB == null) {
			openDB(mContext);
		}
		TableHolidaysDataModel model = new TableHolidaysDataModel();
		String QUERY = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_ID
				+ " = ?";
		String[] args = new String[] { String.valueOf(holidayId) };
		if (!isIdOnly){
			QUERY = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_ID
					+ " = ?" +" AND " + COL_PROFILE_ID + " = ?";
			args = new String[] { String.valueOf(holidayId), String.valueOf(profileId) };
		}
		Cursor cursor = DatabaseHelper.mDB.rawQuery(QUERY, args);
		if (cursor != null && cursor.moveToFirst()) {
			model.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
			model.setProfileId(cursor.getString(cursor.getColumnIndex(COL_PROFILE_ID)));
			model.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
			model.setStartDate(cursor.getString(cursor.getColumnIndex(COL_START_DATE)));
			model.setEndDate(cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
			model.setNote(cursor.getString(cursor.getColumnIndex(COL_NOTE)));
			model.setIsMarkAsDone(cursor.getInt(cursor.getColumnIndex(COL_MARK_DONE)));
			model.setHolidayType(cursor.getInt(cursor.getColumnIndex(COL_HOLIDAY_TYPE)));
			model.setIsAlarmActive(cursor.getInt(cursor.getColumnIndex(COL_ALARM_ACTIVE)));

		}
		if (cursor != null)
			cursor.close();
		return model;
	}

	/**
	 * Returns the rows of profileId whose alarm_active column equals 0.
	 */
	public synchronized ArrayList<TableHolidaysDataModel> getAllActiveReminders(
			String profileId) {
		if (DatabaseHelper.mDB == null) {
			openDB(mContext);
		}
		ArrayList<TableHolidaysDataModel> modelList = new ArrayList<TableHolidaysDataModel>();
		String selectQuery = "Select * FROM " + TABLE_NAME + " WHERE "
				+ COL_PROFILE_ID + " = ?" + " AND "
				+ COL_ALARM_ACTIVE + " = '0'";
		Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery,
				new String[] { String.valueOf(profileId) });
		if (c.moveToFirst()) {
			do {
				TableHolidaysDataModel model = new TableHolidaysDataModel();
				model.setId(c.getString(c.getColumnIndex(COL_ID)));
				model.setProfileId(c.getString(c.getColumnIndex(COL_PROFILE_ID)));
				model.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
				model.setStartDate(c.getString(c.getColumnIndex(COL_START_DATE)));
				model.setStartDateValue(c.getString(c
						.getColumnIndex(COL_START_VALUE)));
				model.setEndDate(c.getString(c.getColumnIndex(COL_END_DATE)));
				model.setEndDateValue(c.getString(c
						.getColumnIndex(COL_END_VALUE)));
				model.setNote(c.getString(c.getColumnIndex(COL_NOTE)));
				model.setIsMarkAsDone(c.getInt(c.getColumnIndex(COL_MARK_DONE)));
				model.setHolidayType(c.getInt(c.getColumnIndex(COL_HOLIDAY_TYPE)));
				model.setIsAlarmActive(c.getInt(c
						.getColumnIndex(COL_ALARM_ACTIVE)));
				modelList.add(model);
			} while (c.moveToNext());
		}
		c.close();

		return modelList;
	}

	/**
	 * Runs a full SELECT only to test for at least one match on id and profile_id, and closes the
	 * cursor before returning so that repeated calls from insertAllValue leave no cursors open.
	 */
	public synchronized boolean isExists(TableHolidaysDataModel model) {
		boolean isUserExists = false;
		if (DatabaseHelper.mDB == null) {
			openDB(mContext);
		}
		String isExistsQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
				+ COL_ID + " = ?" + " AND " + COL_PROFILE_ID
				+ " = ?";
		Cursor cursor = DatabaseHelper.mDB.rawQuery(isExistsQuery, new String[] {
				String.valueOf(model.getId()), String.valueOf(model.getProfileId()) });
		if (cursor != null && cursor.moveToFirst()) {
			isUserExists = true;
		}
		if (cursor != null)
			cursor.close();

		return isUserExists;
	}

	/**
	 * Deletes by id and profile id. Returns true even when no row matched, and a null id is bound
	 * as "null".
	 */
	public synchronized boolean deleteRecord(TableHolidaysDataModel model) {
		if (DatabaseHelper.mDB == null) {
			openDB(mContext);
		}
		DatabaseHelper.mDB.delete(TABLE_NAME, "id=? and " + COL_PROFILE_ID + "=?",
				new String[] { model.getId() + "", model.getProfileId() + "" });
		return true;
	}

	/**
	 * Matches rows by the holidayId and profileId arguments but writes the id and profile from the
	 * model, so a row can move: updating id A with a model whose id is B leaves the row stored
	 * under B. Nothing is inserted when no row matches.
	 */
	public synchronized void updateHoliday(String holidayId, String  profileId, TableHolidaysDataModel model) {
		if (DatabaseHelper.mDB == null) {
			openDB(mContext);
		}
		ContentValues values = new ContentValues();
		values.put(COL_ID, model.getId());
		values.put(COL_PROFILE_ID, model.getProfileId());
		values.put(COL_TITLE, model.getTitle());
		values.put(COL_START_DATE, model.getStartDate());
		values.put(COL_START_VALUE, model.getStartDateValue());
		values.put(COL_END_DATE, model.getEndDate());
		values.put(COL_END_VALUE, model.getEndDateValue());
		values.put(COL_NOTE, model.getNote());
		values.put(COL_MARK_DONE, model.getIsMarkAsDone());
		values.put(COL_HOLIDAY_TYPE, model.getHolidayType());
		values.put(COL_ALARM_ACTIVE, model.getIsAlarmActive());
		DatabaseHelper.mDB.update(TABLE_NAME, values, COL_ID + " =?" +" and " + COL_PROFILE_ID +"=?",
				new String[] { holidayId ,profileId});

	}


	/**
	 * Each model is matched by its own id but by the single profileId argument, while the profile
	 * written comes from the model. Models with no matching row are skipped without error, and
	 * each update commits separately.
	 */
	public synchronized void updateHolidayList(ArrayList<TableHolidaysDataModel> holidayLists,String profileId) {
		if (DatabaseHelper.mDB == null) {
			openDB(mContext);
		}
		for (TableHolidaysDataModel model :holidayLists) {
			ContentValues values = new ContentValues();
			values.put(COL_ID, model.getId());
			values.put(COL_PROFILE_ID, model.getProfileId());
			values.put(COL_TITLE, model.getTitle());
			values.put(COL_START_DATE, model.getStartDate());
			values.put(COL_START_VALUE, model.getStartDateValue());
			values.put(COL_END_DATE, model.getEndDate());
			values.put(COL_END_VALUE, model.getEndDateValue());
			values.put(COL_NOTE, model.getNote());
			values.put(COL_MARK_DONE, model.getIsMarkAsDone());
			values.put(COL_HOLIDAY_TYPE, model.getHolidayType());
			values.put(COL_ALARM_ACTIVE, model.getIsAlarmActive());
			DatabaseHelper.mDB.update(TABLE_NAME, values, COL_ID + " =?" +" and " + COL_PROFILE_ID +"=?",
					new String[] { model.getId() ,profileId});
		}


	}

	// Sets the alarm flag of every holiday with the given id
	public synchronized void deActivateEvent(String holidayId, int isAlramActive, TableHolidaysDataModel model) {
		if (DatabaseHelper.mDB == null) {
			openDB(mContext);
		}
		// Writing holidayId back into id leaves that column unchanged, so only alarm_active
		// changes. It takes whatever isAlramActive holds, so this call can set the flag either
		// way.
		ContentValues values = new ContentValues();
		values.put(COL_ID, holidayId);
		values.put(COL_ALARM_ACTIVE, isAlramActive);
		DatabaseHelper.mDB.update(TABLE_NAME, values, COL_ID + "=? ",
				new String[] { holidayId });

	}

}
