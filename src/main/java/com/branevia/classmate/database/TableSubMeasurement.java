/*
 * Keeps measurement units in their own table, each row linking a unit id, name and image value to
 * a measurement id. Unlike the other table classes, it holds its connection in its own mDB field,
 * so each instance opens and clears its own reference and leaves DatabaseHelper.mDB alone.
 * insertValue appends rows, getAllValue and getSubMeasurement read them into
 * TableSubMeasurementDataModel objects, and getCount reports how many rows exist.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branevia.classmate.models.TableSubMeasurementDataModel;

import java.util.ArrayList;

public class TableSubMeasurement {

	/**
	 * Recorded on the first open and passed by every lazy reopen, so openDB must get a real
	 * context before other calls if mDB may be null.
	 */
	private Context mContext;
	public SQLiteDatabase mDB;
	public static final String TAG = TableSubMeasurement.class
			.getCanonicalName();

	public static final String TABLE_NAME = "table_submeasurement";


	public static final String COL_UNITID = "unitID";
	public static final String COL_MEASUREMENTID = "measurementID";
	public static final String COL_NAME = "unitName";
	public static final String COL_IMAGEID = "imageId";


	/**
	 * All four columns are declared text, yet reads use getInt for unitID and measurementID and
	 * getBlob for imageId, leaving SQLite to convert the stored value when read.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "( "

			+ COL_UNITID + " varchar(100)  , "
			+ COL_MEASUREMENTID + " varchar(100)  , "
			+ COL_IMAGEID + " varchar(255)  , "
			+ COL_NAME + " varchar(255) "

			+ " ) ";

	public static final String DROP_TABLE = "Drop table if exists "
			+ TABLE_NAME;
	public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM "
			+ TABLE_NAME;

	public synchronized void openDB(Context context) {
		if (mDB == null) {
			mContext = context;
			mDB = DatabaseHelper.getInstance(context).getWritableDatabase();
		}
	}

	public synchronized void closeDB() {
		if (mDB != null) {
			// Clearing the field without a close call makes the next method here reopen through
			// DatabaseHelper.getInstance.
			mDB = null;
		}
	}

	public synchronized void dropTable() {
		if (mDB == null)
			openDB(mContext);
		mDB.execSQL(DROP_TABLE);
	}

	public synchronized void reset() {
		if (mDB == null)
			openDB(mContext);
		mDB.execSQL(TRUNCATE_TABLE_DIARY);
	}


	public synchronized void insertValue(
			ArrayList<TableSubMeasurementDataModel> arrayList) {

		if (mDB == null)
			openDB(mContext);

		// Rows are appended without a duplicate check or transaction, and an empty list writes
		// nothing.
		for (int i = 0; i < arrayList.size(); i++) {
			TableSubMeasurementDataModel model = arrayList.get(i);

			ContentValues values = new ContentValues();
			values.put(COL_MEASUREMENTID, model.getMeasurementID());
			values.put(COL_NAME, model.getUnitName());
			values.put(COL_UNITID, model.getUnitId());
			values.put(COL_IMAGEID, model.getImage());
			mDB.insert(TABLE_NAME, null, values);
		}
	}

	public synchronized int getCount() {
		if (mDB == null)
			openDB(mContext);
		// Only one column is selected because only the number of result rows is used.
		String selectQuery = "SELECT " + COL_UNITID + " FROM " + TABLE_NAME;
		Cursor cursor = mDB.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public synchronized ArrayList<TableSubMeasurementDataModel> getAllValue() {

		if (mDB == null)
			openDB(mContext);

		ArrayList<TableSubMeasurementDataModel> arrayList = new ArrayList<TableSubMeasurementDataModel>();

		String selectQuery = "SELECT  * FROM " + TABLE_NAME;

		Cursor cursor = mDB.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor != null && cursor.moveToFirst()) {
			do {

				TableSubMeasurementDataModel model = new TableSubMeasurementDataModel();
				model.setUnitId(cursor.getInt((cursor
						.getColumnIndex(COL_UNITID))));
				model.setMeasurementID(cursor.getInt((cursor
						.getColumnIndex(COL_MEASUREMENTID))));
				model.setImage(cursor.getBlob((cursor
						.getColumnIndex(COL_IMAGEID))));
				model.setUnitName(cursor.getString((cursor
						.getColumnIndex(COL_NAME))));

				arrayList.add(model);

			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return arrayList;
	}

	public synchronized ArrayList<TableSubMeasurementDataModel> getSubMeasurement(String measurementID) {

		if (mDB == null)
			openDB(mContext);

		ArrayList<TableSubMeasurementDataModel> arrayList = new ArrayList<TableSubMeasurementDataModel>();

		// measurementID is bound as a string against a text column, so the match is exact text.
		// For example, "7" matches a stored "7" but not "07".
		String selectQuery = "SELECT  * FROM " + TABLE_NAME+ " WHERE " + COL_MEASUREMENTID+"=?";

		Cursor cursor = mDB.rawQuery(selectQuery, new String[]{String.valueOf(measurementID)});

		// looping through all rows and adding to list
		if (cursor != null && cursor.moveToFirst()) {
			do {

				TableSubMeasurementDataModel model = new TableSubMeasurementDataModel();
				model.setUnitId(cursor.getInt((cursor
						.getColumnIndex(COL_UNITID))));
				model.setMeasurementID(cursor.getInt((cursor
						.getColumnIndex(COL_MEASUREMENTID))));
				model.setImage(cursor.getBlob((cursor
						.getColumnIndex(COL_IMAGEID))));
				model.setUnitName(cursor.getString((cursor
						.getColumnIndex(COL_NAME))));

				arrayList.add(model);

			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return arrayList;
	}
}
