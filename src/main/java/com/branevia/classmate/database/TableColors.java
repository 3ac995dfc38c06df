package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import com.branevia.classmate.R;
import com.branevia.classmate.models.TableColorsDataModel;
import com.branevia.classmate.utils.AppLog;

import java.util.ArrayList;

/**
 * TableColors class is used to database operation for
 * {@link TableColors#TABLE_NAME table_colors}.
 */
public class TableColors {
    public static final String TAG = TableColors.class.getCanonicalName();
    /**
     * column name for table {@link TableColors#TABLE_NAME table_colors}
     * records color id.
     */
    public static final String COL_COLOR_ID = "colorid";
    /**
     * column name for table {@link TableColors#TABLE_NAME table_colors}
     * records color name.
     */
    public static final String COL_COLOR = "color";
    /**
     * table name for {@link TableColors#TABLE_NAME table_colors}
     */
    public static final String TABLE_NAME = "table_colors";
    /**
     * sql query which is used to create a
     * {@link TableColors#TABLE_NAME table_colors}
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "( "
            + COL_COLOR_ID + " long  , "
            + COL_COLOR + " varchar(255)  ) ";
    /**
     * sql query which delete all records from table
     * {@link TableColors#TABLE_NAME table_colors}
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;

    /**
     * sql query which is used to drop table
     * {@link TableColors#TABLE_NAME table_colors}
     */
    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;

    private Context mContext;
    private Object color;
    private Object randomColor;

    /**
     * Open DatabaseHelper db
     */
    public synchronized void openDB(Context context) {
        // DatabaseHelper.mDB is static and shared with other table classes such as TableDays, so
        // opening or clearing it here affects them too. mContext is stored only when this call is
        // the one that opens it.
        if (DatabaseHelper.mDB == null) {
            mContext = context;
            DatabaseHelper.mDB = DatabaseHelper.getInstance(context)
                    .getWritableDatabase();
        }
    }

    /**
     * Release the shared DatabaseHelper db reference
     */
    public synchronized void closeDB() {
        // This only clears the shared reference. Every method reopens it on demand through
        // openDB(mContext).
        if (DatabaseHelper.mDB != null) {
            DatabaseHelper.mDB = null;
        }
    }

    /**
     * To drop the {@link TableColors#TABLE_NAME table_colors} table query
     * executed
     */
    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // After this, the table exists again only once CREATE_TABLE has been run.
        DatabaseHelper.mDB.execSQL(DROP_TABLE);
    }

    /**
     * To delete all records from table {@link TableColors#TABLE_NAME table_colors}
     * query executed
     */
    public synchronized void reset() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(TRUNCATE_TABLE_DIARY);
    }

    /**
     * Insert the records into {@link TableColors#TABLE_NAME table_colors} table query
     * executed
     */
    public synchronized void insertColors(
            final ArrayList<TableColorsDataModel> colorsList) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        for (TableColorsDataModel dataModel : colorsList) {
            // Deleting before inserting keeps one row per color id. If an id repeats within the
            // list, only its last entry remains.
            if (isExists(dataModel)) {
                deleteRecord(dataModel);
            }
            ContentValues values = new ContentValues();
            values.put(COL_COLOR_ID, Long.valueOf(dataModel.getColorID()));
            values.put(COL_COLOR, dataModel.getColorName());

            DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * Insert the records into {@link TableColors#TABLE_NAME table_colors} table query
     * executed
     */
    public synchronized void insertColor(TableColorsDataModel ColorDataModel) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        if (isExists(ColorDataModel)) {
            deleteRecord(ColorDataModel);
        }

        ContentValues values = new ContentValues();
        values.put(COL_COLOR_ID, Long.valueOf(ColorDataModel.getColorID()));
        values.put(COL_COLOR, ColorDataModel.getColorName());

        DatabaseHelper.mDB.insert(TABLE_NAME, null, values);

    }

    /**
     * To fetch all records from {@link TableColors#TABLE_NAME table_colors}
     * In from this table we have a list of colors
     * query executed
     */
    public synchronized ArrayList<TableColorsDataModel> getAllColors() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ArrayList<TableColorsDataModel> colorsList = new ArrayList<TableColorsDataModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            do {
                TableColorsDataModel dataModel = new TableColorsDataModel();
                dataModel.setColorID(c.getInt(c.getColumnIndex(COL_COLOR_ID)));
                dataModel.setColorName(c.getString(c.getColumnIndex(COL_COLOR)));
                colorsList.add(dataModel);
            } while (c.moveToNext());
            c.close();
        } else if (c != null) {
            c.close();
        }
        return colorsList;
    }

    /**
     * To verify that colorId contains in table if it contains
     * then query return true otherwise return false
     */
    public synchronized boolean isExists(TableColorsDataModel colorData) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // The id is compared as quoted text. The column type "long" gives it numeric affinity, so
        // SQLite converts '-65536' to a number before comparing.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COL_COLOR_ID + " = '"
                + colorData.getColorID() + "'";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, null);

        if (c != null && c.moveToFirst()) {

            c.close();
            return true;
        }
        if (c != null) {
            c.close();
        }
        return false;

    }

    /**
     * To delete the records with the given color id from table and log
     * the number of deleted rows
     */
    public synchronized boolean deleteRecord(TableColorsDataModel dayData) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        long result = 0;
        String where = COL_COLOR_ID + "=?";
        String[] whereArgs = new String[]{dayData.getColorID() + ""};

        result = DatabaseHelper.mDB.delete(TABLE_NAME, where, whereArgs);

        // This returns true even when no row matched. The deleted count is only written to the
        // log.
        AppLog.log("deleteRecord ", result + "");
        return true;
    }

    /**
     * Returns the first stored color and removes it from the table. When the
     * table is empty, the colors of R.array.array_color1 are loaded, the last
     * one is returned and the rest are stored.
     */
    public synchronized TableColorsDataModel getColor(Context pContext) {
        // Works as a queue of colors to hand out. Each call consumes one stored row, and once the
        // table is empty it is refilled from R.array.array_color1. The database reopens with
        // mContext, but resources are read through pContext.
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        TableColorsDataModel randomColorDataModel = new TableColorsDataModel();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {
            randomColorDataModel.setColorID(c.getInt(c
                    .getColumnIndex(COL_COLOR_ID)));
            randomColorDataModel.setColorName(c.getString(c
                    .getColumnIndex(COL_COLOR)));
            c.close();
            // Removing the row that is handed out means the same color is not returned again until
            // the table has been refilled.
            deleteRecord(randomColorDataModel);
        } else {
            if (c != null) {
                c.close();
            }
            String[] colorArray = pContext.getResources().getStringArray(
                    R.array.array_color1);
            ArrayList<TableColorsDataModel> colorsList = new ArrayList<TableColorsDataModel>();
            for (int index = 0; index < colorArray.length; index++) {

                TableColorsDataModel dataModel = new TableColorsDataModel();
                if (colorArray[index] != null) {
                    String colorString = "#" + colorArray[index];
                    AppLog.log(TAG, "colorArray color name +++ " + colorString);
                    // The stored id is the packed ARGB int. For example, "FF0000" becomes
                    // "#FF0000" and parses to 0xFFFF0000, which is -65536. A malformed entry makes
                    // parseColor throw IllegalArgumentException.
                    dataModel.setColorID(Color.parseColor(colorString));
                    dataModel.setColorName(colorArray[index]);
                    colorsList.add(dataModel);
                }

            }
            // The array needs at least one non-null entry, otherwise lastRecord is -1 and get
            // throws. With 8 entries, the 8th is returned now and the other 7 are stored for later
            // calls.
            int lastRecord = colorsList.size() - 1;
            randomColorDataModel = colorsList.get(lastRecord);
            colorsList.remove(randomColorDataModel);
            insertColors(colorsList);
        }
        return randomColorDataModel;
    }

}
