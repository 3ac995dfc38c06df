/*
 * Keeps score records per profile, category and level in one SQLite table that has no key, so each
 * insert adds a row. Like the subjects table it works through the static DatabaseHelper.mDB and
 * reopens it with the Context saved by openDB when the reference is null. insertValue appends a
 * score, getAllRecords returns the three best scores for one profile, category and level, and
 * deleteRecord clears one profile or, given null, the whole table.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branevia.classmate.models.TYKMyPerformanceGraphModel;

import java.util.ArrayList;

public class TableTYKMyPerformanceGraph {
    public static final String TAG = "TableTYKMyPerformanceGraph";
    public static final String TYK_TABLE_GRAPTH_MY_PERFORMANCE = "table_tyk_my_performance_grapth";

    public static final String COL_TYK_GRAPH_PROFILE_ID = "ProfileId";
    public static final String COL_TYK_GRAPH_CATEGORY_ID = "CategoryID";
    public static final String COL_TYK_GRAPH_LEVEL_ID = "LevelID";
    public static final String COL_TYK_GRAPH_CREATED_DATE = "CreatedDate";
    public static final String COL_TYK_GRAPH_SCORE = "Score";


    /**
     * Separator placed between column definitions in the CREATE statement.
     */
    public static final String DECIMAL_COMMA = " , ";

    /**
     * No primary key or unique constraint, so each insertValue adds a row, duplicates included.
     * CreatedDate is stored as text exactly as given.
     */
    public static final String CREATE_TYK_TABLE_GRAPTH_MY_PERFORMANCE = "CREATE TABLE IF NOT EXISTS "
            + TYK_TABLE_GRAPTH_MY_PERFORMANCE
            + "( " + COL_TYK_GRAPH_PROFILE_ID + " VARCHAR "
            + DECIMAL_COMMA + COL_TYK_GRAPH_CATEGORY_ID + " INTEGER "
            + DECIMAL_COMMA + COL_TYK_GRAPH_LEVEL_ID + " INTEGER "
            + DECIMAL_COMMA + COL_TYK_GRAPH_CREATED_DATE + " VARCHAR "
            + DECIMAL_COMMA + COL_TYK_GRAPH_SCORE + " INTEGER "
            + " ) ";

    public static final String DROP_TYK_TABLE_QUESTIONS_OPTIONS_TABLE = "DROP TABLE IF EXISTS " + TYK_TABLE_GRAPTH_MY_PERFORMANCE;

    public static final String TRUNCATE_TYK_TABLE_DIARY = "DELETE FROM " + TYK_TABLE_GRAPTH_MY_PERFORMANCE;


    private Context mContext;


    public synchronized void openDB(Context context) {
        this.mContext = context;
        if (DatabaseHelper.mDB == null) {
            DatabaseHelper.mDB = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        }
    }

    /**
     * Only drops the shared reference without closing it. The next call reopens through openDB
     * with mContext.
     */
    public synchronized void closeDB() {
        if (DatabaseHelper.mDB != null) {
            DatabaseHelper.mDB = null;
        }
    }

    public synchronized void dropTable() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(DROP_TYK_TABLE_QUESTIONS_OPTIONS_TABLE);
    }

    public synchronized void reset() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(TRUNCATE_TYK_TABLE_DIARY);
    }

    public synchronized void insertValue(TYKMyPerformanceGraphModel tykMyPerformanceGraphModel) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ContentValues values = new ContentValues();
        values.put(COL_TYK_GRAPH_PROFILE_ID, tykMyPerformanceGraphModel.getProfileId());
        values.put(COL_TYK_GRAPH_CATEGORY_ID, tykMyPerformanceGraphModel.getCategoryId());
        values.put(COL_TYK_GRAPH_LEVEL_ID, tykMyPerformanceGraphModel.getLevelId());
        values.put(COL_TYK_GRAPH_CREATED_DATE, tykMyPerformanceGraphModel.getCreatedDate());
        values.put(COL_TYK_GRAPH_SCORE, tykMyPerformanceGraphModel.getScore());
        DatabaseHelper.mDB.insert(TYK_TABLE_GRAPTH_MY_PERFORMANCE, null, values);
    }

    /**
     * Sorts by Score, highest first, and keeps at most three rows: scores 40, 90, 70 and 85 give
     * 90, 85, 70. Category and level are ints written into the SQL, while profileId is bound.
     */
    public synchronized ArrayList<TYKMyPerformanceGraphModel> getAllRecords(String profileId, int categoryId, int levelId) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        TYKMyPerformanceGraphModel tykMyPerformanceGraphModel;
        ArrayList<TYKMyPerformanceGraphModel> data = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TYK_TABLE_GRAPTH_MY_PERFORMANCE + " WHERE ( " + COL_TYK_GRAPH_PROFILE_ID + " =?"
                + " AND " + COL_TYK_GRAPH_CATEGORY_ID + " =" + categoryId + " AND " + COL_TYK_GRAPH_LEVEL_ID + " =" + levelId + ")  ORDER BY Score DESC  LIMIT 3 ";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{"" + profileId});
        // A new cursor starts before the first row, so moveToNext alone visits every row. The
        // close after the loop expects a non-null cursor.
        while (c != null && c.moveToNext()) {
            tykMyPerformanceGraphModel = new TYKMyPerformanceGraphModel();
            tykMyPerformanceGraphModel.setProfileId(c.getString(c.getColumnIndex(COL_TYK_GRAPH_PROFILE_ID)));
            tykMyPerformanceGraphModel.setCategoryId(c.getInt(c.getColumnIndex(COL_TYK_GRAPH_CATEGORY_ID)));
            tykMyPerformanceGraphModel.setLevelId(c.getInt(c.getColumnIndex(COL_TYK_GRAPH_LEVEL_ID)));
            tykMyPerformanceGraphModel.setCreatedDate(c.getString(c.getColumnIndex(COL_TYK_GRAPH_CREATED_DATE)));
            tykMyPerformanceGraphModel.setScore(c.getInt(c.getColumnIndex(COL_TYK_GRAPH_SCORE)));
            data.add(tykMyPerformanceGraphModel);
        }
        c.close();
        return data;
    }

    /**
     * Counts the profile's rows across all categories and levels, but LIMIT 3 caps the result: a
     * profile with five rows gives 3, and one with none gives 0.
     */
    public synchronized int getAllRecordsCount(String profileId) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        int data = 0;
        String selectQuery = "SELECT  * FROM " + TYK_TABLE_GRAPTH_MY_PERFORMANCE + " WHERE ( " + COL_TYK_GRAPH_PROFILE_ID + " =?)  ORDER BY Score DESC  LIMIT 3 ";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{"" + profileId});
        if (c.moveToFirst()) {
            do {
                data++;

            } while (c.moveToNext());

        }
        c.close();
        return data;
    }

    public synchronized boolean isColumnExists(SQLiteDatabase db, String tableName,
                                               String columnName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        while (cursor != null && cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            if (name != null && columnName.equalsIgnoreCase(name)) {
                cursor.close();
                return true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * A null profileId empties the whole table instead of one profile. True is returned in both
     * cases.
     */
    public synchronized boolean deleteRecord(String profileId) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        if (profileId != null) {
            String whereclause = COL_TYK_GRAPH_PROFILE_ID + "=?";
            String[] wherearg = {"" + profileId};
            DatabaseHelper.mDB.delete(TYK_TABLE_GRAPTH_MY_PERFORMANCE, whereclause, wherearg);
        } else {
            DatabaseHelper.mDB.delete(TYK_TABLE_GRAPTH_MY_PERFORMANCE, null, null);
        }
        return true;
    }

}
