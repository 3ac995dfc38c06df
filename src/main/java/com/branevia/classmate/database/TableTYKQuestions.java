/*
 * Stores quiz question rows in one SQLite table, one row per question, each tagged with the
 * profile it was saved for. Every public method except isColumnExists first checks the static
 * DatabaseHelper.mDB handle, which the options table class also reads and sets, and reopens it
 * through openDB with the stored context when it is null. insertValue writes a list of holders
 * under one profile, getAllQuestions reads them back by profile, category and level, and
 * deleteRecord removes the same slice. The SQL for creating, dropping and emptying the table is
 * kept as constants at the end, with column names shared by the insert, query and delete code.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branevia.classmate.models.TYKQuestionsDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CREATE TABLE IF NOT EXISTS table_tyk_questions( ID VARCHAR  , CategoryID INTEGER  , CategoryName VARCHAR  , LevelID INTEGER  , LevelName VARCHAR  , QuestionTitle VARCHAR  , Usage VARCHAR  , Origin VARCHAR  ,
 * QuestionTypeID INTEGER  , QuestionType VARCHAR  , QuestionTypeUIControl VARCHAR  , ModifiedDate VARCHAR  , DisplayOrder INTEGER  , ProfileId VARCHAR  )
 */
public class TableTYKQuestions {
    /***************************** SQL STATEMENT S FOR TABLE TYK ***********************************/

    public static final String TAG = "TableTYKQuestions";
    /**
     * Context from the last openDB call; other methods pass it back to openDB when the shared
     * handle has been cleared, so it is null until openDB has run once.
     */
    private Context mContext;

    /**
     * Fetches a writable database from the helper singleton only when no handle is set yet;
     * otherwise it just records the context and reuses the existing handle.
     */
    public synchronized void openDB(Context context) {
        mContext = context;
        if (DatabaseHelper.mDB == null) {
            DatabaseHelper mOpenHelper = DatabaseHelper.getInstance(context);

            DatabaseHelper.mDB = mOpenHelper.getWritableDatabase();
        }
    }

    /**
     * Only clears the shared static reference, which the options table class reads too; the next
     * call to any method here reopens it through openDB with the stored context.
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
        // Removes the table itself, not just its rows; nothing in this class recreates it, so
        // CREATE_TYK_QUESTIONS_TABLE has to run again before later inserts or queries.
        DatabaseHelper.mDB.execSQL(DROP_TYK_QUESTIONS_TABLE);
    }

    public synchronized void reset() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // Empties every row for every profile but keeps the table and its columns.
        DatabaseHelper.mDB.execSQL(TRUNCATE_TYK_TABLE_DIARY);
    }

    /**
     * Writes one row per holder and stamps each row with the given profileId, not with any profile
     * value the holder carries.
     */
    public synchronized void insertValue(String profileId, ArrayList<TYKQuestionsDataModel.QuestionsHolder> QuestionsList) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        // A null list becomes an empty one, so nothing is inserted; the table has no key, so
        // saving the same question twice leaves two rows.
        for (TYKQuestionsDataModel.QuestionsHolder questions : nullCheck(QuestionsList)) {
            ContentValues values = new ContentValues();
            values.put(COL_TYK_ID, questions.getID());
            values.put(COL_TYK_CATEGORY_ID, questions.getCategoryID());
            values.put(COL_TYK_CATEGORY_NAME, questions.getCategoryName());
            values.put(COL_TYK_LEVEL_ID, questions.getLevelID());
            values.put(COL_TYK_LEVEL_NAME, questions.getLevelName());
            values.put(COL_TYK_QUESTION_TITLE, questions.getQuestionTitle());
            values.put(COL_TYK_USAGE, questions.getUsage());
            values.put(COL_TYK_ORIGIN, questions.getOrigin());
            values.put(COL_TYK_QUESTION_TYPE_ID, questions.getQuestionTypeID());
            values.put(COL_TYK_QUESTION_TYPE, questions.getQuestionType());
            values.put(COL_TYK_QUESTION_TYPE_UI_CONTROL, questions.getQuestionTypeUIControl());
            values.put(COL_TYK_MODIFIED_DATE, questions.getModifiedDate());
            values.put(COL_TYK_DISPLAY_ORDER, questions.getDisplayOrder());
            values.put(COL_TYK_PROFILE_ID, profileId);
            DatabaseHelper.mDB.insert(TYK_TABLE_NAME, null, values);
        }
    }

    private void deleteTopRecordsAsPerGivenList() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        String ids = "DELETE FROM table_tyk_questions WHERE ID( SELECT MAX(ID) FROM " +
                "table_tyk_questions";
        DatabaseHelper.mDB.execSQL(ids);
    }


    /**
     * Checks the database passed in rather than the shared handle, so it works before openDB has
     * run.
     */
    public synchronized boolean isColumnExists(SQLiteDatabase db, String tableName, String columnToFind) {
        Cursor mCursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        while (mCursor != null && mCursor.moveToNext()) {
            String name = mCursor.getString(mCursor.getColumnIndex("name"));
            if (name != null && columnToFind.equalsIgnoreCase(name)) {
                mCursor.close();
                return true;
            }
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return false;
    }

    /**
     * Deletes the rows for one profile, category and level, the same slice that the three-key
     * getAllQuestions reads.
     */
    public synchronized boolean deleteRecord(String userId, int CategoryId, int LevelId) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // A null userId deletes every row in the table, and CategoryId and LevelId are then
        // ignored.
        if (userId != null) {
            String[] whereArgs = new String[3];
            // Values are bound as text, e.g. ("p1", 3, 2) becomes {"p1", "3", "2"}; SQLite applies
            // the INTEGER affinity of CategoryID and LevelID to the text operands, so "3" still
            // matches 3.
            whereArgs[0] = "" + userId;
            whereArgs[1] = "" + CategoryId;
            whereArgs[2] = "" + LevelId;
            DatabaseHelper.mDB.delete(TYK_TABLE_NAME, COL_TYK_PROFILE_ID + "=? AND " +
                    COL_TYK_CATEGORY_ID + "=? AND " + COL_TYK_LEVEL_ID + "=? ", whereArgs);
        } else {
            DatabaseHelper.mDB.delete(TYK_TABLE_NAME, null, null);
        }
        // Returns true on both paths, whether or not any row matched.
        return true;
    }

    /**
     * Maps a null list to an immutable empty list so the insert loop can run without a separate
     * null branch.
     */
    private List<TYKQuestionsDataModel.QuestionsHolder> nullCheck(List<TYKQuestionsDataModel.QuestionsHolder> list) {
        if (list == null) return Collections.emptyList();
        return list;
    }

    /**
     * Returns every stored question for one profile, category and level, as a new list that is
     * empty when nothing matches.
     */
    public synchronized ArrayList<TYKQuestionsDataModel.QuestionsHolder> getAllQuestions(String userId, int CategoryId, int LevelId) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ArrayList<TYKQuestionsDataModel.QuestionsHolder> list = new ArrayList<>();

        // The two ints are written straight into the SQL and only the profile is bound; for
        // CategoryId 3 and LevelId 2 the clause reads "ProfileId =? AND CategoryID=3 AND
        // LevelID=2".
        String whereClause = COL_TYK_PROFILE_ID + " =? AND " + COL_TYK_CATEGORY_ID + "=" + CategoryId
                + " AND " + COL_TYK_LEVEL_ID + "=" + LevelId;

        String getCountQuery = "SELECT  * FROM " + TYK_TABLE_NAME + " WHERE ( " + whereClause + " )";
        // String concatenation turns a null userId into the text "null", so it matches only rows
        // whose ProfileId holds that word.
        Cursor cursor = DatabaseHelper.mDB.rawQuery(getCountQuery, new String[]{"" + userId});
        // No ORDER BY is given, so rows arrive in SQLite's order and DisplayOrder is only copied
        // onto each holder, not applied.
        while (cursor != null && cursor.moveToNext()) {

            TYKQuestionsDataModel.QuestionsHolder questions = new TYKQuestionsDataModel.QuestionsHolder();
            // Columns are looked up by name, so the reads do not depend on the column order in the
            // CREATE statement.
            questions.setID(cursor.getString(cursor.getColumnIndex(COL_TYK_ID)));
            questions.setCategoryID(cursor.getInt(cursor.getColumnIndex(COL_TYK_CATEGORY_ID)));
            questions.setCategoryName(cursor.getString(cursor.getColumnIndex(COL_TYK_CATEGORY_NAME)));
            questions.setLevelID(cursor.getInt(cursor.getColumnIndex(COL_TYK_LEVEL_ID)));
            questions.setLevelName(cursor.getString(cursor.getColumnIndex(COL_TYK_LEVEL_NAME)));
            questions.setQuestionTitle(cursor.getString(cursor.getColumnIndex(COL_TYK_QUESTION_TITLE)));
            questions.setUsage(cursor.getString(cursor.getColumnIndex(COL_TYK_USAGE)));
            questions.setOrigin(cursor.getString(cursor.getColumnIndex(COL_TYK_ORIGIN)));
            questions.setQuestionTypeID(cursor.getInt(cursor.getColumnIndex(COL_TYK_QUESTION_TYPE_ID)));
            questions.setQuestionType(cursor.getString(cursor.getColumnIndex(COL_TYK_QUESTION_TYPE)));
            questions.setQuestionTypeUIControl(cursor.getString(cursor.getColumnIndex(COL_TYK_QUESTION_TYPE_UI_CONTROL)));
            questions.setModifiedDate(cursor.getString(cursor.getColumnIndex(COL_TYK_MODIFIED_DATE)));
            questions.setDisplayOrder(cursor.getInt(cursor.getColumnIndex(COL_TYK_DISPLAY_ORDER)));
            questions.setProfileId(cursor.getString(cursor.getColumnIndex(COL_TYK_PROFILE_ID)));
            list.add(questions);
        }
        cursor.close();

        return list;
    }

    /**
     * Same query as the three-key form plus a match on the question ID; because ID is not unique,
     * the list can hold zero, one or several rows.
     */
    public synchronized ArrayList<TYKQuestionsDataModel.QuestionsHolder> getAllQuestions(String userId, String QuestionId, int CategoryId, int LevelId) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ArrayList<TYKQuestionsDataModel.QuestionsHolder> list = new ArrayList<>();

        String whereClause = COL_TYK_PROFILE_ID + " =? AND " + COL_TYK_CATEGORY_ID + "=" + CategoryId
                + " AND " + COL_TYK_LEVEL_ID + "=" + LevelId + " AND " + COL_TYK_ID + "=?";

        String getCountQuery = "SELECT  * FROM " + TYK_TABLE_NAME + " WHERE ( " + whereClause + " )";
        // Bound values follow the order of the two placeholders, profile first and question ID
        // second.
        Cursor cursor = DatabaseHelper.mDB.rawQuery(getCountQuery, new String[]{"" + userId, "" + QuestionId});
        while (cursor != null && cursor.moveToNext()) {

            TYKQuestionsDataModel.QuestionsHolder questions = new TYKQuestionsDataModel.QuestionsHolder();
            questions.setID(cursor.getString(cursor.getColumnIndex(COL_TYK_ID)));
            questions.setCategoryID(cursor.getInt(cursor.getColumnIndex(COL_TYK_CATEGORY_ID)));
            questions.setCategoryName(cursor.getString(cursor.getColumnIndex(COL_TYK_CATEGORY_NAME)));
            questions.setLevelID(cursor.getInt(cursor.getColumnIndex(COL_TYK_LEVEL_ID)));
            questions.setLevelName(cursor.getString(cursor.getColumnIndex(COL_TYK_LEVEL_NAME)));
            questions.setQuestionTitle(cursor.getString(cursor.getColumnIndex(COL_TYK_QUESTION_TITLE)));
            questions.setUsage(cursor.getString(cursor.getColumnIndex(COL_TYK_USAGE)));
            questions.setOrigin(cursor.getString(cursor.getColumnIndex(COL_TYK_ORIGIN)));
            questions.setQuestionTypeID(cursor.getInt(cursor.getColumnIndex(COL_TYK_QUESTION_TYPE_ID)));
            questions.setQuestionType(cursor.getString(cursor.getColumnIndex(COL_TYK_QUESTION_TYPE)));
            questions.setQuestionTypeUIControl(cursor.getString(cursor.getColumnIndex(COL_TYK_QUESTION_TYPE_UI_CONTROL)));
            questions.setModifiedDate(cursor.getString(cursor.getColumnIndex(COL_TYK_MODIFIED_DATE)));
            questions.setDisplayOrder(cursor.getInt(cursor.getColumnIndex(COL_TYK_DISPLAY_ORDER)));
            questions.setProfileId(cursor.getString(cursor.getColumnIndex(COL_TYK_PROFILE_ID)));
            list.add(questions);
        }
        cursor.close();

        return list;
    }

    public static final String TYK_TABLE_NAME = "table_tyk_questions";

    /**
     * Separator placed between column definitions when the CREATE statement is built.
     */
    public static final String DECIMAL_COMMA = " , ";
    // Table Column names
    public static final String COL_TYK_ID = "ID";
    public static final String COL_TYK_CATEGORY_ID = "CategoryID";
    public static final String COL_TYK_CATEGORY_NAME = "CategoryName";
    public static final String COL_TYK_LEVEL_ID = "LevelID";
    public static final String COL_TYK_LEVEL_NAME = "LevelName";
    public static final String COL_TYK_QUESTION_TITLE = "QuestionTitle";
    public static final String COL_TYK_USAGE = "Usage";
    public static final String COL_TYK_ORIGIN = "Origin";
    public static final String COL_TYK_QUESTION_TYPE_ID = "QuestionTypeID";
    public static final String COL_TYK_QUESTION_TYPE = "QuestionType";
    public static final String COL_TYK_QUESTION_TYPE_UI_CONTROL = "QuestionTypeUIControl";
    public static final String COL_TYK_MODIFIED_DATE = "ModifiedDate";
    public static final String COL_TYK_DISPLAY_ORDER = "DisplayOrder";
    public static final String COL_TYK_PROFILE_ID = "ProfileId";

    /**
     * Declares no primary key, uniqueness or NOT NULL constraints, so duplicate and partly null
     * rows are all accepted.
     */
    public static final String CREATE_TYK_QUESTIONS_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TYK_TABLE_NAME + "( "
            + COL_TYK_ID + " VARCHAR " + DECIMAL_COMMA
            + COL_TYK_CATEGORY_ID + " INTEGER " + DECIMAL_COMMA
            + COL_TYK_CATEGORY_NAME + " VARCHAR " + DECIMAL_COMMA
            + COL_TYK_LEVEL_ID + " INTEGER " + DECIMAL_COMMA
            + COL_TYK_LEVEL_NAME + " VARCHAR " + DECIMAL_COMMA
            + COL_TYK_QUESTION_TITLE + " VARCHAR " + DECIMAL_COMMA
            + COL_TYK_USAGE + " VARCHAR " + DECIMAL_COMMA
            + COL_TYK_ORIGIN + " VARCHAR " + DECIMAL_COMMA
            + COL_TYK_QUESTION_TYPE_ID + " INTEGER " + DECIMAL_COMMA
            + COL_TYK_QUESTION_TYPE + " VARCHAR " + DECIMAL_COMMA
            + COL_TYK_QUESTION_TYPE_UI_CONTROL + " VARCHAR " + DECIMAL_COMMA
            + COL_TYK_MODIFIED_DATE + " VARCHAR " + DECIMAL_COMMA
            + COL_TYK_DISPLAY_ORDER + " INTEGER " + DECIMAL_COMMA
            + COL_TYK_PROFILE_ID + " VARCHAR "
            + " ) ";

    public static final String DROP_TYK_QUESTIONS_TABLE = "DROP TABLE IF EXISTS " + TYK_TABLE_NAME;

    /**
     * SQLite has no TRUNCATE, so this is a DELETE with no WHERE clause that empties the table in
     * place.
     */
    public static final String TRUNCATE_TYK_TABLE_DIARY = "DELETE FROM " + TYK_TABLE_NAME;

    /******************************SQL STATEMENT S ENDS HERE * *********************************************/

}
