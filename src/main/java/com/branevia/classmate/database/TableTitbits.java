/*
 * Stores tidbit items (title, description, image, video link and thumbnails) in a local SQLite
 * table identified by a text id. Like TableTimeTable, it shares the static DatabaseHelper.mDB
 * handle and reopens it through openDB when it has been cleared. insertValue first trims old rows
 * with deleteTidbitFromTable, then replaces each item by id through isExists and deleteRecord.
 * getAllTitbits reads back a random selection of at most ten items.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableTitbitsDataModel.TidbitHolder;

import java.util.ArrayList;

public class TableTitbits {
	 public static final String TAG = "TableTitbits";

	 public static final String TABLE_NAME = "table_titbits";

	 public static final String COL_ID = "id";
	 public static final String COL_DESCRIPTION = "description";
	 public static final String COL_TITLE = "title";
	 public static final String COL_THUMBNIL = "thumbnil";
	 public static final String COL_IMAGE = "image";
	 public static final String COL_VIDEOLINK = "video_link";
	 public static final String COL_VIDEOTHUMBNIL = "video_thumbnil";
	 public static final String COL_MEDIATYPE = "media_type";
	 public static final String COL_DISPLAYORDER = "display_order";
 	 
     /**
      * There is no key constraint on id; insertValue deletes any row with a matching id before
      * inserting, so that id is not stored twice.
      */
     public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
             " "          + COL_ID + " varchar(100) " +
             " , "        + COL_DESCRIPTION + " varchar(255) " +
             " , "        + COL_TITLE + " varchar(255) " +
             " , "        + COL_THUMBNIL + " varchar(255) " +
             " , "        + COL_IMAGE + " varchar(255) " +
             " , "        + COL_VIDEOLINK + " varchar(255) " +
             " , "        + COL_VIDEOTHUMBNIL + " varchar(255) " +
 	         " , "        + COL_MEDIATYPE + " varchar(100) " +
             " , "        + COL_DISPLAYORDER + " varchar(100) " +
				" ) ";

     public static final String DROP_TABLE = "Drop table if exists "+TABLE_NAME;
     public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;
	 
	 /**
	  * Stored only when openDB opens the shared handle, and passed back to openDB on later
	  * reopens.
	  */
	 private Context mContext;
 	/**
 	 * Opening a Database Connection...
 	 */
 	synchronized public void openDB(Context context) {
 		if (DatabaseHelper.mDB == null) {
 			this.mContext = context;
 			DatabaseHelper.mDB = DatabaseHelper.getInstance(context).getWritableDatabase();
 		}
 	}
 
 	/**
 	 * Clears the shared reference that all table classes use, so the next call on any of them
 	 * reopens it.
 	 */
 	synchronized public void closeDB() {
 		if (DatabaseHelper.mDB != null) {
 			DatabaseHelper.mDB = null;
 		}
 	}
 
 	synchronized public void dropTable() {
		if(DatabaseHelper.mDB == null)
		openDB(mContext);
 		DatabaseHelper.mDB.execSQL(DROP_TABLE);
 
 	}
 
 	synchronized public void reset() {
 
		if(DatabaseHelper.mDB == null)
			openDB(mContext);
 		DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
 
 	}

	/**
	 * Deletes as many old rows as there are new holders, or all rows for ten or more, before
	 * inserting, then replaces any row with the same id. An empty list deletes nothing and inserts
	 * nothing.
	 */
	synchronized public void insertValue(ArrayList<TidbitHolder> holders) {
		if(DatabaseHelper.mDB == null)
		openDB(mContext);
		deleteTidbitFromTable(holders.size());
		ContentValues initialValues;

		for (TidbitHolder value : holders) {
			// This check is needed because the trim above does not pick rows by id, so a row with
			// this id can remain.
			if (isExists(value))
				deleteRecord(value);
			
			initialValues = new ContentValues();
			
			initialValues.put(COL_ID, value.getID());
			initialValues.put(COL_TITLE, value.getTitle());
			initialValues.put(COL_DESCRIPTION, value.getDescription());
			initialValues.put(COL_IMAGE, value.getImageUrl());
			initialValues.put(COL_DISPLAYORDER, value.getDisplayOrder());
			initialValues.put(COL_MEDIATYPE, value.getMediaType());
			initialValues.put(COL_THUMBNIL, value.getThumbnailUrl());
			initialValues.put(COL_VIDEOLINK, value.getVideoLink());
			initialValues.put(COL_VIDEOTHUMBNIL, value.getVideoThumbnailUrl());
			
			DatabaseHelper.mDB.insert(TABLE_NAME, null, initialValues);

		}
	}
	
	
	// A full page of new records clears the table, otherwise as many old records are removed.
	private void deleteTidbitFromTable(int recordCount){
		if(DatabaseHelper.mDB == null)
		openDB(mContext);
		
		String sql ;
		// The threshold is ten, the same as the LIMIT in getAllTitbits: with 10 or more new items
		// no old row is kept.
		if(recordCount >= Integer.parseInt("10")){
		 sql = "DELETE FROM " + TABLE_NAME;
		}else{
			// LIMIT without ORDER BY deletes whichever rows SQLite returns first. For example, 3
			// new items remove 3 old rows that are not necessarily the oldest.
			sql =  "DELETE FROM " + TABLE_NAME + " WHERE "+COL_ID +" IN ( " +
					"SELECT " + COL_ID + " FROM " + TABLE_NAME + " LIMIT '"+ recordCount
					+"'"  +
					" ) ";

		}
		DatabaseHelper.mDB.execSQL(sql);
	}

	synchronized public ArrayList<TidbitHolder> getAllTitbits() {
		if (DatabaseHelper.mDB == null)
			openDB(mContext);

		ArrayList<TidbitHolder> holders = new ArrayList<TidbitHolder>();

		// ORDER BY RANDOM() shuffles the rows, so each call may return a different order and, when
		// more than ten rows are stored, a different subset.
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " ORDER BY RANDOM() " + "ASC LIMIT "  + "10" ;
		Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, null);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				TidbitHolder holder = new TidbitHolder();
				holder.setID(cursor.getString(cursor.getColumnIndex(COL_ID)));
				holder.setTitle(cursor.getString(cursor
						.getColumnIndex(COL_TITLE)));
				holder.setDescription(cursor.getString(cursor
						.getColumnIndex(COL_DESCRIPTION)));
				// Display order is stored and read as text; it does not affect the order of the
				// returned list.
				holder.setDisplayOrder(cursor.getString(cursor.getColumnIndex(COL_DISPLAYORDER)));
				holder.setImageUrl(cursor.getString(cursor.getColumnIndex(COL_IMAGE)));
				holder.setMediaType(cursor.getString(cursor.getColumnIndex(COL_MEDIATYPE)));
				holder.setThumbnailUrl(cursor.getString(cursor.getColumnIndex(COL_THUMBNIL)));
				holder.setVideoLink(cursor.getString(cursor.getColumnIndex(COL_VIDEOLINK)));
				holder.setVideoThumbnailUrl(cursor.getString(cursor.getColumnIndex(COL_VIDEOTHUMBNIL)));

				holders.add(holder);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return holders;
	}

	synchronized public boolean isExists(TidbitHolder holder) {
		if (DatabaseHelper.mDB == null)
			openDB(mContext);

		String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
				+ COL_ID + " = ?";

		// Matches on id alone, with the id bound as text to match the varchar column.
		Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, new String[] { holder.getID() + "" });
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}
	}

	/**
	 * Deletes every row with this id and returns true whether or not any row existed.
	 */
	synchronized public boolean deleteRecord(TidbitHolder holder) {
		if (DatabaseHelper.mDB == null)
			openDB(mContext);

		 DatabaseHelper.mDB.delete(TABLE_NAME, COL_ID + "=?",
                 new String[] { holder.getID() + "" });
		    return true;
	}
	
}
