package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branevia.classmate.models.TableConversionUnitToFromDataModel;
import com.branevia.classmate.utils.AppLog;

import java.util.ArrayList;

/**
 * This class is used to interact with database for table
 * {@link TableConversionUnits#TABLE_NAME table_converter_unit_to_from}.
 *
 * {@value TableConversionUnits#TABLE_NAME table_converter_unit_to_from} Table is used to
 * retrieve conversion details source to destination units with value.
 */
public class TableConversionUnits {

    public static final String TAG = "TableConversionUnits";
    /**
     * Unlike TableColors and TableDays, this class keeps its own database reference instead of the
     * static DatabaseHelper.mDB. Clearing it here leaves the other tables' reference untouched.
     */
    public SQLiteDatabase mDB;

    /**
     * Column in table {@value TableConversionUnits#TABLE_NAME table_converter_unit_to_from}
     * which is used to store the name of from unit whose value need to convert
     */
    public static final String COL_FROM = "unit_from";
    /**
     * Column in table {@value TableConversionUnits#TABLE_NAME table_converter_unit_to_from}
     * which is used to store the name of to unit whose value need to convert
     */
    public static final String COL_TO = "unit_to";
    /**
     * Column in table {@value TableConversionUnits#TABLE_NAME table_converter_unit_to_from}
     * which is used to store the unit id for conversion units
     */
    public static final String COL_UNITID = "unitID";
    /**
     * Column in table {@value TableConversionUnits#TABLE_NAME table_converter_unit_to_from}
     * which is used to store the unit value in factor
     */
    public static final String COL_FACTOR = "factor";

    /**
     * Column in table {@value TableConversionUnits#TABLE_NAME table_converter_unit_to_from}
     * which is used to store the unit conversion formula
     */
    public static final String COL_FORMULA = "formula";

    /**
     * Table name is {@value TableConversionUnits#TABLE_NAME table_converter_unit_to_from}
     */
    public static final String TABLE_NAME = "table_converter_unit_to_from";

    /**
     * Create query for creating table
     * {@value TableConversionUnits#TABLE_NAME table_converter_unit_to_from}
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "( "
            + COL_UNITID + " varchar(100)  , "
            + COL_FROM + " varchar(100)  , "
            + COL_TO + " varchar(100)  , "
            + COL_FACTOR + " varchar(100)  , "
            + COL_FORMULA + " varchar(255)  ) ";
    private Context mContext;

    /**
     * Delete query to delete all records
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;

    /**
     * Drop table query
     */
    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;

    /**
     * This method is used to open database instance
     */
    public synchronized void openDB(Context context) {
        // mContext is stored only when this call opens the database. The other methods reopen with
        // it after closeDB has cleared the reference.
        if (mDB == null) {
            mDB = DatabaseHelper.getInstance(context)
                    .getWritableDatabase();
            mContext = context;
        }
    }

    /**
     * This method is used to close database instance
     */
    public synchronized void closeDB() {
        // This only clears this instance's reference. The next call reopens through
        // openDB(mContext).
        if (mDB != null) {
            mDB = null;
        }
    }

    /**
     * This method is used to drop all record from table.
     * will be no exist of this table
     */
    public synchronized void dropTable() {
        if (mDB == null) {
            openDB(mContext);
        }
        // After this, the table exists again only once CREATE_TABLE has been run.
        mDB.execSQL(DROP_TABLE);
    }

    /**
     * This method is used to delete all records from table
     */
    public synchronized void reset() {
        if (mDB == null) {
            openDB(mContext);
        }
        mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }

    /**
     * This method is used to insert the records in database table with column
     * like unit id who want to insert unit from,to and factor of unit which is used
     * while conversation and formula which is used to convert value.
     */
    public synchronized void insertValue(
            final ArrayList<TableConversionUnitToFromDataModel> unitToAndfromList) {
        if (mDB == null) {
            openDB(mContext);
        }
        for (TableConversionUnitToFromDataModel dataModel : unitToAndfromList) {
            // The try sits inside the loop, so a row that throws is logged and skipped while the
            // remaining rows are still inserted.
            try {

                ContentValues values = new ContentValues();
                values.put(COL_UNITID, dataModel.getUnitId());
                values.put(COL_FROM, dataModel.getFrom());
                values.put(COL_TO, dataModel.getTo());
                values.put(COL_FACTOR, dataModel.getFactor());
                values.put(COL_FORMULA, dataModel.getFormula());

                mDB.insert(TABLE_NAME, null, values);

            } catch (Exception e) {
                AppLog.errLog(TAG, "insertValue method: " + e.getMessage());
            }
        }
    }

    /**
     * This method is used to return the list of records from
     * {@value TableConversionUnits#TABLE_NAME table_converter_unit_to_from} which is matched to
     * id specified in parameter
     */
    public synchronized ArrayList<TableConversionUnitToFromDataModel> getAllValue(final int unitID) {
        if (mDB == null) {
            openDB(mContext);
        }
        final ArrayList<TableConversionUnitToFromDataModel> unitToFroList = new ArrayList<TableConversionUnitToFromDataModel>();
        // unitID is stored as varchar, so the int is compared as quoted text. The value 5 matches
        // the stored text "5" but not "05".
        final String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_UNITID + "='" + unitID + "'";
        final Cursor c = mDB.rawQuery(selectQuery, null);

        if (c != null && c.moveToFirst()) {
            do {
                final TableConversionUnitToFromDataModel dataModel = new TableConversionUnitToFromDataModel();
                // The id is stored as text and read back with getInt, so SQLite converts it to a
                // number. Text that is not numeric reads as 0.
                dataModel.setUnitId(c.getInt(c
                        .getColumnIndex(COL_UNITID)));
                dataModel.setTo(c.getString(c
                        .getColumnIndex(COL_TO)));
                dataModel.setFrom(c.getString(c
                        .getColumnIndex(COL_FROM)));
                dataModel.setFactor(c.getString(c
                        .getColumnIndex(COL_FACTOR)));
                dataModel.setFormula(c.getString(c
                        .getColumnIndex(COL_FORMULA)));
                unitToFroList.add(dataModel);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return unitToFroList;
    }

    /**
     * This method return the count of records into the
     * {@value TableConversionUnits#TABLE_NAME table_converter_unit_to_from}
     */
    public synchronized int getCount() {
        if (mDB == null) {
            openDB(mContext);
        }
        final String selectQuery = "SELECT " + COL_UNITID + " FROM " + TABLE_NAME;
        final Cursor c = mDB.rawQuery(selectQuery, null);

        // Every row yields one unitID value, including rows whose id is null, so this equals the
        // total row count.
        final int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * This method return the all the records from table
     * {@value TableConversionUnits#TABLE_NAME table_converter_unit_to_from}
     */
    public synchronized ArrayList<TableConversionUnitToFromDataModel> getAllValue() {
        if (mDB == null) {
            openDB(mContext);
        }
        final ArrayList<TableConversionUnitToFromDataModel> unitToFroList = new ArrayList<TableConversionUnitToFromDataModel>();
        final String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        final Cursor c = mDB.rawQuery(selectQuery, null);

        if (c != null && c.moveToFirst()) {
            do {
                final TableConversionUnitToFromDataModel dataModel = new TableConversionUnitToFromDataModel();
                dataModel.setUnitId(c.getInt(c
                        .getColumnIndex(COL_UNITID)));
                dataModel.setTo(c.getString(c
                        .getColumnIndex(COL_TO)));
                dataModel.setFrom(c.getString(c
                        .getColumnIndex(COL_FROM)));
                dataModel.setFactor(c.getString(c
                        .getColumnIndex(COL_FACTOR)));
                dataModel.setFormula(c.getString(c
                        .getColumnIndex(COL_FORMULA)));
                unitToFroList.add(dataModel);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return unitToFroList;
    }

    /**
     * This method used to return data for specific from and to column value
     * from {@value TableConversionUnits#TABLE_NAME table_converter_unit_to_from}
     */
    public synchronized TableConversionUnitToFromDataModel getValue(final String fromUnit, final String toUnit) {
        if (mDB == null) {
            openDB(mContext);
        }
        // When no row matches, this model is returned with its fields at their defaults rather
        // than as null.
        final TableConversionUnitToFromDataModel dataModel = new TableConversionUnitToFromDataModel();
        final String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_FROM + "=? and " + COL_TO + "=?";
        // Both units are bound as arguments. String.valueOf turns a null unit into the text
        // "null", which then has to match literally.
        final Cursor c = mDB.rawQuery(selectQuery,
                new String[]{String.valueOf(fromUnit), String.valueOf(toUnit)});

        if (c != null && c.moveToFirst()) {
            // Every matching row overwrites the same model. If a from/to pair is stored more than
            // once, the last row the cursor yields wins.
            do {

                dataModel.setUnitId(c.getInt(c
                        .getColumnIndex(COL_UNITID)));
                dataModel.setTo(c.getString(c
                        .getColumnIndex(COL_TO)));
                dataModel.setFrom(c.getString(c
                        .getColumnIndex(COL_FROM)));
                dataModel.setFactor(c.getString(c
                        .getColumnIndex(COL_FACTOR)));
                dataModel.setFormula(c.getString(c
                        .getColumnIndex(COL_FORMULA)));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return dataModel;
    }

    /**
     * This method is used to return the distinct unit from
     * {@value TableConversionUnits#TABLE_NAME table_converter_unit_to_from}
     * on basis of unit id specified as a parameter
     */
    public ArrayList<String> getAllDISTINCTUnit(final int unitID) {
        if (mDB == null) {
            openDB(mContext);
        }
        final ArrayList<String> unitList = new ArrayList<String>();
        // DISTINCT applies to the to column alone. Each target unit is listed once per unit id,
        // however many from units lead to it.
        final String selectQuery = "SELECT  DISTINCT " + COL_TO + " FROM " + TABLE_NAME + " WHERE " + COL_UNITID + "='" + unitID + "'";
        AppLog.log(TAG, "selectQuery() " + selectQuery);
        final Cursor c = mDB.rawQuery(selectQuery, null);

        if (c != null && c.moveToFirst()) {
            do {

                unitList.add(c.getString(c
                        .getColumnIndex(COL_TO)));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return unitList;

    }
}
