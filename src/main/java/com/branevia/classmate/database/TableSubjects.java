/*
 * Stores a user's subjects in one SQLite table through the static handle DatabaseHelper.mDB, which
 * every method shares and reopens on demand by calling openDB with the Context saved in mContext,
 * so openDB should run first. Rows are identified by the pair of subject ID and user ID. Deletion
 * is mostly soft: changeVisibilityToFalse sets the detete_record flag to 1, and the existence
 * checks look only at rows where it is 0, while deleteRecord123 and deleteRecordForUser remove
 * rows outright. insertORUpdate is where saves are decided: it combines isExists,
 * isFromDefaultSubject and isSubjectExists to choose between updating, copying a default row under
 * a new ID, inserting, or showing a duplicate-name message. Read methods turn each cursor row into
 * a SubjectDataModel.SubjectHolder with its name trimmed.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.branevia.classmate.R;
import com.branevia.classmate.models.SubjectDataModel;
import com.branevia.classmate.utils.Toast;

import java.util.ArrayList;

public class TableSubjects {

    public static final String TAG = "TableSubjects";
    public static final String TABLE_NAME = "table_subjects";

    public static final String COL_AUTO_INC_ID = "auto_inc_id";
    public static final String COL_SUBJECT_ID = "subject_id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_COLOR = "color";
    public static final String COL_PERIOD_TYPE = "period_type";
    /**
     * Soft-delete flag: 0 for live rows, 1 after changeVisibilityToFalse. Every query here uses
     * this column name exactly as written.
     */
    public static final String COL_RECORD_DELETED = "detete_record";
    public static final String COL_SUBJECT = "subject";

    /**
     * auto_inc_id only gives the order of results. Nothing in the schema makes a subject_id and
     * user_id pair unique, so avoiding duplicates depends on callers checking isExists before
     * inserting.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "( " + COL_AUTO_INC_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL "
            + " , " + COL_SUBJECT_ID + " varchar(255) "
            + " , " + COL_USER_ID + " varchar(100) "
            + " , " + COL_COLOR + " varchar(100) "
            + " , " + COL_PERIOD_TYPE + " int "
            + " , " + COL_RECORD_DELETED + " int "
            + " , " + COL_SUBJECT + " varchar(100) "
            + " ) ";


    public static final String DROP_TABLE = "Drop table if exists " + TABLE_NAME;
    /**
     * Empties the table but keeps its schema, unlike DROP_TABLE. reset runs it.
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM " + TABLE_NAME;

    /**
     * Set only by openDB and stays null until openDB runs. Lazy reopens and the duplicate-name
     * message in insertORUpdate read it.
     */
    private Context mContext;


    /**
     * mContext is stored even when the shared handle is already open, as insertORUpdate reads its
     * strings. Later lazy reopens in other methods pass mContext back in.
     */
    public synchronized void openDB(Context context) {
        this.mContext = context;
        if (DatabaseHelper.mDB == null) {
            DatabaseHelper.mDB = DatabaseHelper.getInstance(context).getWritableDatabase();
        }
    }

    /**
     * Only forgets the shared reference and does not call close on it. The next call of any method
     * sees null and reopens through openDB, and this affects every table class that reads
     * DatabaseHelper.mDB.
     */
    public synchronized void closeDB() {
        if (DatabaseHelper.mDB != null) {
            DatabaseHelper.mDB = null;
        }
    }

    /**
     * Removes the table itself, so later inserts and queries on it fail until CREATE_TABLE is run
     * again.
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
     * Syncs a list of subjects. A live row with the same subject ID and user ID is updated in
     * place and keeps its stored color. Otherwise the holder gets a color from TableColors and is
     * inserted. The context parameter is passed to TableColors, while a reopen uses mContext.
     */
    public synchronized void insertSubjects(ArrayList<SubjectDataModel.SubjectHolder> subjectList, Context context) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        for (SubjectDataModel.SubjectHolder objSubSubjectHolder : subjectList) {
            // Rows soft-deleted earlier don't count here, so such a subject gets a fresh row next
            // to the flagged one.
            if (isExists(objSubSubjectHolder)) {
                updateSubject(objSubSubjectHolder);
            } else {
                // Also writes the chosen color onto the caller's holder, narrowed to int, so the
                // list matches what was stored.
                objSubSubjectHolder.setSubjectColor((int) new TableColors().getColor(context).getColorID());
                ContentValues values = new ContentValues();
                values.put(COL_SUBJECT_ID, objSubSubjectHolder.getSubjectID());
                values.put(COL_USER_ID, objSubSubjectHolder.getUserId());
                values.put(COL_RECORD_DELETED, 0);
                values.put(COL_SUBJECT, objSubSubjectHolder.getSubjectName() != null ? objSubSubjectHolder.getSubjectName().trim() : null);
                values.put(COL_COLOR, objSubSubjectHolder.getSubjectColor());
                values.put(COL_PERIOD_TYPE, objSubSubjectHolder.getPeriodType());
                DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
            }
        }
    }

    /**
     * Inserts without any existence check, so a call for an ID/user pair that is already present
     * adds a second row. insertORUpdate makes sure the ID is non-null before it calls this.
     */
    public synchronized void insertSubject(SubjectDataModel.SubjectHolder subjectInfo) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ContentValues values = new ContentValues();
        values.put(COL_SUBJECT_ID, subjectInfo.getSubjectID());
        values.put(COL_USER_ID, subjectInfo.getUserId());
        values.put(COL_RECORD_DELETED, 0);
        values.put(COL_SUBJECT, subjectInfo.getSubjectName() != null ? subjectInfo.getSubjectName().trim() : null);
        values.put(COL_COLOR, subjectInfo.getSubjectColor());
        values.put(COL_PERIOD_TYPE, subjectInfo.getPeriodType());
        DatabaseHelper.mDB.insert(TABLE_NAME, null, values);
    }

    /**
     * Matches every row with the ID/user pair whatever its deleted flag and resets the flag to 0,
     * so it also revives a soft-deleted subject. Color is not among the values, so the stored
     * color never changes here.
     */
    public synchronized void updateSubject(SubjectDataModel.SubjectHolder subjectInfo) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ContentValues values = new ContentValues();
        values.put(COL_SUBJECT_ID, subjectInfo.getSubjectID());
        values.put(COL_USER_ID, subjectInfo.getUserId());
        values.put(COL_RECORD_DELETED, 0);
        values.put(COL_SUBJECT, subjectInfo.getSubjectName() != null ? subjectInfo.getSubjectName().trim() : null);
        values.put(COL_PERIOD_TYPE, subjectInfo.getPeriodType());

        String whereClause = COL_SUBJECT_ID + "=? and " + COL_USER_ID + "=?";
        // Concatenating with "" turns a null ID or user into the text "null", not a null argument.
        String[] valueFields = {"" + subjectInfo.getSubjectID(), "" + subjectInfo.getUserId()};
        DatabaseHelper.mDB.update(TABLE_NAME, values, whereClause, valueFields);
    }

    /**
     * Returns all of the user's rows in insertion order, soft-deleted ones included, with the flag
     * carried in isDeleteRecord. A null userId gives an empty list without running a query.
     */
    public synchronized ArrayList<SubjectDataModel.SubjectHolder> getSubjects(String userId) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        SubjectDataModel.SubjectHolder subSubjectHolder;
        ArrayList<SubjectDataModel.SubjectHolder> arrSubjectHolders = new ArrayList<>();

        if (userId != null) {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_USER_ID + " = ?  ORDER BY " + COL_AUTO_INC_ID + " ASC";
            Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{userId});
            if (c != null && c.moveToFirst()) {
                do {
                    subSubjectHolder = new SubjectDataModel.SubjectHolder();
                    subSubjectHolder.setSubjectID(c.getString(c.getColumnIndex(TableSubjects.COL_SUBJECT_ID)));
                    subSubjectHolder.setUserId(c.getString(c.getColumnIndex(TableSubjects.COL_USER_ID)));
                    subSubjectHolder.setSubjectName(c.getString(c.getColumnIndex(TableSubjects.COL_SUBJECT)));
                    // Trims again on read, so callers get trimmed names even if a stored value has
                    // padding.
                    subSubjectHolder.setSubjectName(subSubjectHolder.getSubjectName() != null ? subSubjectHolder.getSubjectName().trim() : null);
                    subSubjectHolder.setSubjectColor((c.getInt(c.getColumnIndex(TableSubjects.COL_COLOR))));
                    subSubjectHolder.setPeriodType((c.getInt(c.getColumnIndex(TableSubjects.COL_PERIOD_TYPE))));
                    subSubjectHolder.setIsDeleteRecord(c.getInt(c.getColumnIndex(TableSubjects.COL_RECORD_DELETED)));
                    arrSubjectHolders.add(subSubjectHolder);
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        }
        return arrSubjectHolders;
    }

    /**
     * True when a live row, with flag 0, has this subject ID and user ID. Only the first row is
     * read before the cursor is closed.
     */
    public synchronized boolean isExists(SubjectDataModel.SubjectHolder subSubjectHolder) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        // The flag is compared with the text '0'. Because the column has int affinity, SQLite
        // compares it as the number 0.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_SUBJECT_ID + " = ? AND  " + COL_USER_ID + " = ? AND  " + COL_RECORD_DELETED + " = '0' ";
        Cursor c1 = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{"" + subSubjectHolder.getSubjectID(), "" + subSubjectHolder.getUserId()});
        if (c1 != null && c1.moveToFirst()) {
            c1.close();
            return true;
        }
        if (c1 != null) {
            c1.close();
        }
        return false;
    }

    /**
     * Looks for a live row of the same user with the same trimmed name, whatever its subject ID.
     * The match is exact and case-sensitive under SQLite's default collation, and a null name
     * throws before any query runs.
     */
    public synchronized boolean isSubjectExists(SubjectDataModel.SubjectHolder subSubjectHolder) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_SUBJECT + " = ? AND  " + COL_USER_ID + " = ? AND  " + COL_RECORD_DELETED + " = '0' ";
        Cursor c1 = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{subSubjectHolder.getSubjectName().trim(), "" + subSubjectHolder.getUserId()});
        if (c1 != null && c1.moveToFirst()) {
            c1.close();
            return true;
        }
        if (c1 != null) {
            c1.close();
        }
        return false;
    }

    /**
     * Same query and result as isExists(SubjectHolder).
     */
    public synchronized boolean isExistsSubject(SubjectDataModel.SubjectHolder subSubjectHolder) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_SUBJECT_ID + " = ? AND  " + COL_USER_ID + " = ? AND  " + COL_RECORD_DELETED + " = '0'";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{"" + subSubjectHolder.getSubjectID(), "" + subSubjectHolder.getUserId()});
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
     * Hard-deletes every row with the ID/user pair, live or flagged, and returns true whatever
     * number of rows was removed.
     */
    public synchronized boolean deleteRecord123(SubjectDataModel.SubjectHolder subjectInfo) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        String whereclause = COL_SUBJECT_ID + "=? and " + COL_USER_ID + "=?";
        String[] wherearg = {"" + subjectInfo.getSubjectID(), "" + subjectInfo.getUserId()};
        DatabaseHelper.mDB.delete(TABLE_NAME, whereclause, wherearg);
        return true;
    }


    /**
     * Not synchronized itself; each helper it calls takes the lock separately.
     */
    public void insertORUpdate(SubjectDataModel.SubjectHolder subjectInfo) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        // When a live row exists, a default row with the same ID is copied under a new ID.
        // Otherwise the row is updated, unless a live row of the user already has the same name.
        if (isExists(subjectInfo)) {
            if (!isFromDefaultSubject(subjectInfo)) {
                // Any live row of the user with this trimmed name counts, including the row being
                // edited. Renaming "Math" to "Physics" updates only when no "Physics" exists,
                // while saving with the name "Math" unchanged shows the message instead.
                if (!isSubjectExists(subjectInfo)) {
                    updateSubject(subjectInfo);
                } else {
                    // Needs mContext from an earlier openDB call to look up the message text.
                    Toast.makeText(mContext.getString(R.string.msg_subj_exists), true);
                }
            } else {
                // Default subjects are copied under a new ID instead of being changed
                subjectInfo.setSubjectID(System.currentTimeMillis() + "");
                insertSubject(subjectInfo);
            }
        } else {
            // Keeps an ID the caller gave. Only a null ID is replaced by the current time in
            // milliseconds as a decimal string.
            if (subjectInfo.getSubjectID() == null)
                subjectInfo.setSubjectID(System.currentTimeMillis() + "");
            insertSubject(subjectInfo);
        }
    }

    /**
     * A row stored under user ID '0' marks a default subject. This looks only at the subject ID,
     * not at the caller's user or the deleted flag.
     */
    private boolean isFromDefaultSubject(SubjectDataModel.SubjectHolder subSubjectHolder) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_SUBJECT_ID + " = ? AND " + COL_USER_ID + " = '0'";
        Cursor c2 = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{"" + subSubjectHolder.getSubjectID()});
        if (c2.moveToFirst()) {
            c2.close();
            return true;
        }
        c2.close();
        return false;
    }


    /**
     * Looks up an exact name across all users and deleted flags. With several matches the loop
     * overwrites the same holder, so the last row in cursor order wins. With none, an empty holder
     * is returned rather than null.
     */
    public SubjectDataModel.SubjectHolder getSubjectInfo(String subject_name) {

        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        SubjectDataModel.SubjectHolder subSubjectHolder = new SubjectDataModel.SubjectHolder();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_SUBJECT + " = ?";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{"" + subject_name});
        if (c != null && c.moveToFirst()) {
            do {
                subSubjectHolder.setSubjectID(c.getString(c.getColumnIndex(TableSubjects.COL_SUBJECT_ID)));
                subSubjectHolder.setUserId(c.getString(c.getColumnIndex(TableSubjects.COL_USER_ID)));
                subSubjectHolder.setSubjectName(c.getString(c.getColumnIndex(TableSubjects.COL_SUBJECT)));
                subSubjectHolder.setSubjectName(subSubjectHolder.getSubjectName() != null ? subSubjectHolder.getSubjectName().trim() : null);
                subSubjectHolder.setSubjectColor((c.getInt(c.getColumnIndex(TableSubjects.COL_COLOR))));
                subSubjectHolder.setPeriodType(c.getInt(c.getColumnIndex(TableSubjects.COL_PERIOD_TYPE)));
                subSubjectHolder.setIsDeleteRecord(c.getInt(c.getColumnIndex(TableSubjects.COL_RECORD_DELETED)));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return subSubjectHolder;
    }


    /**
     * Hard-deletes all of the user's rows, live and flagged. A null userId returns false and
     * deletes nothing.
     */
    public synchronized boolean deleteRecordForUser(String userId) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        if (userId != null) {
            String whereclause = COL_USER_ID + "=?";
            String wherearg[] = {"" + userId};
            DatabaseHelper.mDB.delete(TABLE_NAME, whereclause, wherearg);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns the rows of the holder's user with the holder's period type, flagged rows included,
     * oldest first.
     */
    public synchronized ArrayList<SubjectDataModel.SubjectHolder> getSubjectList(SubjectDataModel.SubjectHolder subSubjectHolder) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        ArrayList<SubjectDataModel.SubjectHolder> arrSubjectHolders = new ArrayList<>();
        // The period type is written into the SQL as a quoted literal and compared as a number
        // through the int column. The user ID is bound as an argument.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE (" + COL_PERIOD_TYPE + " = '" + subSubjectHolder.getPeriodType() + "' AND " + COL_USER_ID + " = ? )" + "ORDER BY " + COL_AUTO_INC_ID + " ASC ";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{"" + subSubjectHolder.getUserId()});
        if (c != null && c.moveToFirst()) {
            do {
                SubjectDataModel.SubjectHolder objSubjectHolder = new SubjectDataModel.SubjectHolder();
                objSubjectHolder.setSubjectID(c.getString(c.getColumnIndex(TableSubjects.COL_SUBJECT_ID)));
                objSubjectHolder.setUserId(c.getString(c.getColumnIndex(TableSubjects.COL_USER_ID)));
                objSubjectHolder.setSubjectColor((c.getInt(c.getColumnIndex(TableSubjects.COL_COLOR))));
                objSubjectHolder.setSubjectName(c.getString(c.getColumnIndex(TableSubjects.COL_SUBJECT)));
                objSubjectHolder.setSubjectName(objSubjectHolder.getSubjectName() != null ? objSubjectHolder.getSubjectName().trim() : null);
                objSubjectHolder.setPeriodType(c.getInt(c.getColumnIndex(TableSubjects.COL_PERIOD_TYPE)));
                objSubjectHolder.setIsDeleteRecord(c.getInt(c.getColumnIndex(TableSubjects.COL_RECORD_DELETED)));
                arrSubjectHolders.add(objSubjectHolder);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return arrSubjectHolders;
    }

    /**
     * Like getSubjects(userId), but only live rows of one period type. A null userId gives an
     * empty list.
     */
    public synchronized ArrayList<SubjectDataModel.SubjectHolder> getSubjects(String userId, int subjectType) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        SubjectDataModel.SubjectHolder subSubjectHolder;
        ArrayList<SubjectDataModel.SubjectHolder> arrSubjectHolders = new ArrayList<>();

        if (userId != null) {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_USER_ID + " = ? AND " + COL_RECORD_DELETED + " = '0" + " ' AND " + COL_PERIOD_TYPE + " = '" + subjectType + "' ORDER BY " + COL_AUTO_INC_ID + " ASC";
            Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{userId});
            if (c != null && c.moveToFirst()) {
                do {
                    subSubjectHolder = new SubjectDataModel.SubjectHolder();
                    subSubjectHolder.setSubjectID(c.getString(c.getColumnIndex(TableSubjects.COL_SUBJECT_ID)));
                    subSubjectHolder.setUserId(c.getString(c.getColumnIndex(TableSubjects.COL_USER_ID)));
                    subSubjectHolder.setSubjectName(c.getString(c.getColumnIndex(TableSubjects.COL_SUBJECT)));
                    subSubjectHolder.setSubjectName(subSubjectHolder.getSubjectName() != null ? subSubjectHolder.getSubjectName().trim() : null);
                    subSubjectHolder.setSubjectColor((c.getInt(c.getColumnIndex(TableSubjects.COL_COLOR))));
                    subSubjectHolder.setPeriodType((c.getInt(c.getColumnIndex(TableSubjects.COL_PERIOD_TYPE))));
                    subSubjectHolder.setIsDeleteRecord(c.getInt(c.getColumnIndex(TableSubjects.COL_RECORD_DELETED)));
                    arrSubjectHolders.add(subSubjectHolder);
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        }
        return arrSubjectHolders;
    }

    /**
     * String-parameter form of isExists, also limited to live rows. Null arguments become the text
     * "null" through concatenation.
     */
    public boolean isExists(String subSubjectID, String userId) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_SUBJECT_ID + " = ? AND " + COL_RECORD_DELETED + " = '0' AND  " + COL_USER_ID + " = ? ";
        Cursor c1 = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{"" + subSubjectID, "" + userId});
        if (c1 != null && c1.moveToFirst()) {
            c1.close();
            return true;
        }
        if (c1 != null) {
            c1.close();
        }
        return false;
    }

    /**
     * Returns null when no live row of this user has the exact name. With several matches a new
     * holder is built for each row and the last one is returned.
     */
    public SubjectDataModel.SubjectHolder getSubjectInfo(String subject_name, String userId) {

        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }
        SubjectDataModel.SubjectHolder subSubjectHolder = null;
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COL_SUBJECT + " = ? AND " + COL_RECORD_DELETED + " = '0' AND " + COL_USER_ID + " = ?";
        Cursor c = DatabaseHelper.mDB.rawQuery(selectQuery, new String[]{"" + subject_name, "" + userId});
        if (c != null && c.moveToFirst()) {
            do {
                subSubjectHolder = new SubjectDataModel.SubjectHolder();
                subSubjectHolder.setSubjectID(c.getString(c.getColumnIndex(TableSubjects.COL_SUBJECT_ID)));
                subSubjectHolder.setUserId(c.getString(c.getColumnIndex(TableSubjects.COL_USER_ID)));
                subSubjectHolder.setSubjectName(c.getString(c.getColumnIndex(TableSubjects.COL_SUBJECT)));
                subSubjectHolder.setSubjectName(subSubjectHolder.getSubjectName() != null ? subSubjectHolder.getSubjectName().trim() : null);
                subSubjectHolder.setSubjectColor((c.getInt(c.getColumnIndex(TableSubjects.COL_COLOR))));
                subSubjectHolder.setPeriodType(c.getInt(c.getColumnIndex(TableSubjects.COL_PERIOD_TYPE)));
                subSubjectHolder.setIsDeleteRecord(c.getInt(c.getColumnIndex(TableSubjects.COL_RECORD_DELETED)));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return subSubjectHolder;
    }

    /**
     * Soft delete: sets the flag to 1 on every row with the ID/user pair. Name, color and period
     * type are kept, so updateSubject can later revive the row.
     */
    public void changeVisibilityToFalse(SubjectDataModel.SubjectHolder subjectInfo) {
        if (DatabaseHelper.mDB == null) {
            openDB(mContext);
        }

        ContentValues values = new ContentValues();
        values.put(COL_SUBJECT_ID, subjectInfo.getSubjectID());
        values.put(COL_USER_ID, subjectInfo.getUserId());
        values.put(COL_RECORD_DELETED, 1);

        String whereClause = COL_SUBJECT_ID + "=? and " + COL_USER_ID + "=?";
        String[] valueFields = {"" + subjectInfo.getSubjectID(), "" + subjectInfo.getUserId()};
        DatabaseHelper.mDB.update(TABLE_NAME, values, whereClause, valueFields);
    }
}
