/*
 * Keeps a city id-to-name lookup in a SQLite table through the shared DatabaseHelper.mDB handle,
 * reopened on demand. insertCity replaces any row with the same city id before adding the new one,
 * getAllCities returns every row, and getCityName resolves a single id to its name.
 */
package com.branevia.classmate.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.models.TableCityDataModel;

import java.util.ArrayList;

import static com.branevia.classmate.database.DatabaseHelper.mDB;

/**
 * This class for table cities.
 */
public class TableCity {

    public static final String TABLE_NAME = "table_cities";
    public static final String COL_CITY_ID = "city_id";
    public static final String COL_CITY_NAME = "city_name";

    /**
     * Recorded only by the openDB call that opens the shared handle; the other methods pass it
     * back when they reopen lazily.
     */
    private Context mContext;
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;
    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;

    public static final String TAG = TableCity.class.getCanonicalName();
    /**
     * city_id is not declared unique; the delete-then-insert in insertCity is what keeps one row
     * per id.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( " +
                    COL_CITY_ID + " varchar(255)  " + ", " +
                    COL_CITY_NAME + " varchar(255)  " +
                    ") ";


    public synchronized void openDB(Context context) {
        if (mDB == null) {
            this.mContext = context;
            mDB = DatabaseHelper.getInstance(mContext).
                    getWritableDatabase();
        }
    }

    /**
     * Clears the handle that all table classes share, without closing the database.
     */
    public synchronized void closeDB() {
        if (mDB != null) {
            mDB = null;
        }
    }

    public synchronized void dropTable() {
        if (mDB == null) openDB(mContext);
        mDB.execSQL(DROP_TABLE);

    }

    public synchronized void reset() {
        if (mDB == null) openDB(mContext);
        mDB.execSQL(TRUNCATE_TABLE_DIARY);

    }

    /**
     * Each city replaces any row with the same id, so a list holding id 3 twice ends with only its
     * later name stored.
     */
    public synchronized void insertCity(ArrayList<TableCityDataModel.CityHolder> allCity) {
        if (mDB == null) openDB(mContext);
        for (TableCityDataModel.CityHolder dataModel : allCity) {
            if (isExists(dataModel))
                deleteRecord(dataModel);

            ContentValues values = new ContentValues();
            values.put(COL_CITY_ID, dataModel.getID());
            values.put(COL_CITY_NAME, dataModel.getCity());

            mDB.insert(TABLE_NAME, null, values);
        }
    }

    @SuppressLint("Range")
    public synchronized ArrayList<TableCityDataModel.CityHolder> getAllCities() {

        if (mDB == null) openDB(mContext);
        ArrayList<TableCityDataModel.CityHolder> getAllRecord = new ArrayList<TableCityDataModel.CityHolder>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = mDB.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                TableCityDataModel.CityHolder dataModel = new TableCityDataModel.CityHolder();

                dataModel.setID(cursor.getString(cursor.getColumnIndex(COL_CITY_ID)));
                dataModel.setCity(cursor.getString(cursor.getColumnIndex(COL_CITY_NAME)));

                getAllRecord.add(dataModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return getAllRecord;
    }

    /**
     * Returns null when no row has this id. If several rows matched, only the first returned row
     * would be read.
     */
    @SuppressLint("Range")
    public synchronized String getCityName(String id) {

        if (mDB == null) openDB(mContext);
        String cityName = null;
        String selectQuery = "SELECT  " + COL_CITY_NAME + " FROM " + TABLE_NAME + " WHERE " + COL_CITY_ID + " = ?";
        // A null id becomes the text "null" here and is looked up as that literal value.
        Cursor cursor = mDB.rawQuery(selectQuery, new String[]{"" + id});
        if (cursor != null && cursor.moveToFirst()) {
            TableCityDataModel.CityHolder dataModel = new TableCityDataModel.CityHolder();
            dataModel.setCity(cursor.getString(cursor.getColumnIndex(COL_CITY_NAME)));
            cityName = dataModel.getCity();
        }
        if (cursor != null) cursor.close();
        return cityName;
    }

    /**
     * Matches on city id alone; the name is not compared.
     */
    public synchronized boolean isExists(TableCityDataModel.CityHolder dataModel) {

        if (mDB == null) openDB(mContext);
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COL_CITY_ID + " = ?";
        Cursor cursor = mDB.rawQuery(selectQuery, new String[]{"" + dataModel.getID()});
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            if (cursor != null) cursor.close();
            return false;
        }

    }

    /**
     * Deletes all rows with this city id and returns true even if none matched.
     */
    public synchronized boolean deleteRecord(TableCityDataModel.CityHolder dataModel) {
        if (mDB == null) openDB(mContext);
        String whereArgs[] = new String[]{"" + dataModel.getID()};
        mDB.delete(TABLE_NAME,
                COL_CITY_ID + "=?", whereArgs);
        return true;
    }

}
