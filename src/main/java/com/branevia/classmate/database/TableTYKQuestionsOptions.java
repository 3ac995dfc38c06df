/*
 * Stores the answer options of quiz questions in their own SQLite table, linked to questions only
 * by a QuestionID text column. It shares the static DatabaseHelper.mDB handle with the questions
 * table class, and each public method except isColumnExists reopens that handle through openDB
 * when it is null. insertValue writes options, getAllOptions reads all options of one question,
 * getResult picks the title of a correct one, and deleteRecord clears one question's options or
 * all of them. Table and column names and the create, drop and empty statements are constants at
 * the end.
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
 * CREATE TABLE IF NOT EXISTS table_tyk_questions_options( ID VARCHAR  , QuestionID VARCHAR  , OptionTitle VARCHAR  , IsCorrect INTEGER  , DisplayOrder INTEGER  )
 */
public class TableTYKQuestionsOptions {
    /***************************** SQL STATEMENT S FOR TABLE TYK ***********************************/

    public static final String TAG = TableTYKQuestions.class.getSimpleName();
    /**
     * Context from the last openDB call, handed back to openDB whenever the shared handle is null;
     * it stays null until openDB has run.
     */
    private Context mContext;

    /**
     * Reuses whichever handle is already set, including one opened by the questions table class.
     */
    public synchronized void openDB(Context context) {
        mContext = context;
        if (DatabaseHelper.mDB == null) {
            DatabaseHelper mOpenHelper = DatabaseHelper.getInstance(context);

            DatabaseHelper.mDB = mOpenHelper.getWritableDatabase();
        }
    }

    /**
     * Clears the static reference for both table classes; the next call here reopens it.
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
        // Removes the options table itself; CREATE_TYK_QUESTIONS_OPTIONS_TABLE must run again
        // before it can be used.
        DatabaseHelper.mDB.execSQL(DROP_TYK_QUESTIONS_OPTIONS_TABLE);
    }

    public synchronized void reset() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        DatabaseHelper.mDB.execSQL(TRUNCATE_TYK_TABLE_DIARY);
    }

    /**
     * Writes one row per option with no profile column, so options are shared by every profile
     * that stores the same QuestionID.
     */
    public synchronized void insertValue(ArrayList<TYKQuestionsDataModel.OtpionsHolder> OptionsList) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        for (TYKQuestionsDataModel.OtpionsHolder holder : nullCheck(OptionsList)) {
            ContentValues values = new ContentValues();
            values.put(COL_TYK_ID, holder.getID());
            values.put(COL_TYK_QUESTION_ID, holder.getQuestionID());
            values.put(COL_TYK_OPTION_TITLE, holder.getOptionTitle());
            // The boolean is bound as 1 or 0 in the INTEGER column, which getAllOptions and
            // getResult turn back into a boolean with a greater-than-zero test.
            values.put(COL_TYK_IS_CORRECT, holder.isCorrect());
            values.put(COL_TYK_DISPLAY_ORDER, holder.getDisplayOrder());
            DatabaseHelper.mDB.insert(TYK_TABLE_QUESTIONS_OPTIONS_NAME, null, values);
        }
    }

    private void deleteTopRecordsAsPerGivenList() {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        String ids = "DELETE FROM " + TYK_TABLE_QUESTIONS_OPTIONS_NAME
                + " WHERE " + COL_TYK_ID
                + "( SELECT MAX(" + COL_TYK_ID + ") FROM " + TYK_TABLE_QUESTIONS_OPTIONS_NAME;
        DatabaseHelper.mDB.execSQL(ids);
    }

    /**
     * Returns a new list of the options whose QuestionID equals the argument, in SQLite's row
     * order, or an empty list when none match.
     */
    public synchronized ArrayList<TYKQuestionsDataModel.OtpionsHolder> getAllOptions(String QuestionID) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ArrayList<TYKQuestionsDataModel.OtpionsHolder> list = new ArrayList<>();


        String getCountQuery = "SELECT  * FROM " + TYK_TABLE_QUESTIONS_OPTIONS_NAME
                + " WHERE " + COL_TYK_QUESTION_ID + " =?";
        Cursor cursor = DatabaseHelper.mDB.rawQuery(getCountQuery, new String[]{"" + QuestionID});
        while (cursor != null && cursor.moveToNext()) {

            TYKQuestionsDataModel.OtpionsHolder option = new TYKQuestionsDataModel.OtpionsHolder();
            option.setID(cursor.getString(cursor.getColumnIndex(COL_TYK_ID)));
            option.setQuestionID(cursor.getString(cursor.getColumnIndex(COL_TYK_QUESTION_ID)));
            option.setOptionTitle(cursor.getString(cursor.getColumnIndex(COL_TYK_OPTION_TITLE)));
            // Any stored value above zero counts as correct; zero or a negative number counts as
            // wrong.
            option.setCorrect(cursor.getInt(cursor.getColumnIndex(COL_TYK_IS_CORRECT)) > 0);
            option.setDisplayOrder(cursor.getInt(cursor.getColumnIndex(COL_TYK_DISPLAY_ORDER)));

            list.add(option);
        }
        cursor.close();

        return list;
    }

    /**
     * Returns the title of a correct option for the question, or null when the question has no
     * options or none is marked correct.
     */
    public synchronized String getResult(String QuestionID) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ArrayList<TYKQuestionsDataModel.OtpionsHolder> list = new ArrayList<>();


        String getCountQuery = "SELECT  * FROM " + TYK_TABLE_QUESTIONS_OPTIONS_NAME
                + " WHERE ( " + COL_TYK_QUESTION_ID + "=? )";
        Cursor cursor = DatabaseHelper.mDB.rawQuery(getCountQuery, new String[]{"" + QuestionID});
        while (cursor != null && cursor.moveToNext()) {

            TYKQuestionsDataModel.OtpionsHolder option = new TYKQuestionsDataModel.OtpionsHolder();
            option.setID(cursor.getString(cursor.getColumnIndex(COL_TYK_ID)));
            option.setQuestionID(cursor.getString(cursor.getColumnIndex(COL_TYK_QUESTION_ID)));
            option.setOptionTitle(cursor.getString(cursor.getColumnIndex(COL_TYK_OPTION_TITLE)));
            option.setCorrect(cursor.getInt(cursor.getColumnIndex(COL_TYK_IS_CORRECT)) > 0);
            option.setDisplayOrder(cursor.getInt(cursor.getColumnIndex(COL_TYK_DISPLAY_ORDER)));
            // Stops at the first correct row it reads, so with several correct options only the
            // first title is returned; e.g. options A (IsCorrect 0) and B (IsCorrect 1) return B's
            // title.
            if (option.isCorrect()) {
                // The cursor is closed before this early return because the close after the loop
                // is skipped on this path.
                cursor.close();
                return option.getOptionTitle();
            }
        }
        cursor.close();

        return null;
    }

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
     * A null questionID deletes every option row for every question; the result is true on both
     * paths.
     */
    public synchronized boolean deleteRecord(String questionID) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        if (questionID != null) {
            String[] whereArgs = new String[1];
            whereArgs[0] = "" + questionID;
            DatabaseHelper.mDB.delete(TYK_TABLE_QUESTIONS_OPTIONS_NAME, COL_TYK_QUESTION_ID + "=?", whereArgs);
        } else {
            DatabaseHelper.mDB.delete(TYK_TABLE_QUESTIONS_OPTIONS_NAME, null, null);
        }
        return true;
    }

    /**
     * Turns a null list into an empty one so insertValue inserts nothing instead of looping over
     * null.
     */
    private List<TYKQuestionsDataModel.OtpionsHolder> nullCheck(List<TYKQuestionsDataModel.OtpionsHolder> list) {
        if (list == null) return Collections.emptyList();
        return list;
    }

    public static final String TYK_TABLE_QUESTIONS_OPTIONS_NAME = "table_tyk_questions_options";

    public static final String DECIMAL_COMMA = " , ";
    // Table Column names
    public static final String COL_TYK_ID = "ID";
    public static final String COL_TYK_QUESTION_ID = "QuestionID";
    public static final String COL_TYK_OPTION_TITLE = "OptionTitle";
    public static final String COL_TYK_IS_CORRECT = "IsCorrect";
    public static final String COL_TYK_DISPLAY_ORDER = "DisplayOrder";

    /**
     * Has no key or constraints, so duplicate option rows for the same question are kept as
     * separate rows.
     */
    public static final String CREATE_TYK_QUESTIONS_OPTIONS_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TYK_TABLE_QUESTIONS_OPTIONS_NAME + "( "
            + COL_TYK_ID + " VARCHAR " + DECIMAL_COMMA
            + COL_TYK_QUESTION_ID + " VARCHAR " + DECIMAL_COMMA
            + COL_TYK_OPTION_TITLE + " VARCHAR " + DECIMAL_COMMA
            + COL_TYK_IS_CORRECT + " INTEGER " + DECIMAL_COMMA
            + COL_TYK_DISPLAY_ORDER + " INTEGER "
            + " ) ";

    public static final String DROP_TYK_QUESTIONS_OPTIONS_TABLE = "DROP TABLE IF EXISTS " + TYK_TABLE_QUESTIONS_OPTIONS_NAME;

    /**
     * A DELETE with no WHERE clause that empties every option row while leaving the table in
     * place.
     */
    public static final String TRUNCATE_TYK_TABLE_DIARY = "DELETE FROM " + TYK_TABLE_QUESTIONS_OPTIONS_NAME;

    /******************************SQL STATEMENT S ENDS HERE * *********************************************/

}
