/*
 * Stores child profiles in one SQLite table keyed by id, keeping the name, date of birth and email
 * encrypted through AESEncryptor where possible and marking each row with a 0/1 flag column. Every
 * instance works on the shared DatabaseHelper.mDB handle and reopens it lazily with the context
 * saved by openDB, so openDB must run once on an instance before its other methods can recover
 * after closeDB. Writers route the three personal fields through putPersonalDetails. Readers undo
 * that by checking the flag and decrypting, and hand back holders with flag 0. updateDecrypted and
 * updateEncrypted rewrite the whole table in one direction after reading it through
 * getAllProfilesData.
 */
package com.branevia.classmate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branevia.classmate.models.ProfileDetailsDataModel.ProfilesDetailsHolder;
import com.branevia.classmate.utils.AESEncryptor;
import com.branevia.classmate.utils.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Table class for saving profile details
 */
public class TableProfiles {

    private static final String TAG = "TableProfiles";

    /**
     * Table name
     */
    public static final String PROFILE_TABLE_NAME = "table_profiles";
    public static final String COL_PROFILE_IMAGE_URL = "imageURL";
    public static final String COL_PROFILE_MOBILE_NUMBER = "mobileNumber";
    public static final String COL_PROFILE_ID = "id";
    public static final String COL_PROFILE_EMAIL = "email";
    public static final String COL_PROFILE_DOB = "dob";
    public static final String COL_PROFILE_NAME = "profileName";
    public static final String COL_PROFILE_STATUS = "status";
    public static final String COL_CITY_ID = "city_id";
    public static final String COL_SCHOOL_NAME = "school_name";
    public static final String COL_CLASS = "class_std";
    public static final String COL_STATE = "state";
    public static final String COL_BOARD = "board";
    /**
     * The constant maps to the column is_decrypted; a 1 there means the name, DOB and email
     * columns hold cipher text, as written by putPersonalDetails.
     */
    public static final String COL_IS_ENCRYPTED = "is_decrypted";
    public static final String COL_SNOOZE_TEXT = "snooze_text";
    public static final String COL_SNOOZE_VALUE = "snooze_value";

    /**
     * The SQL fragments carry leading and trailing spaces so that plain concatenation keeps
     * keywords and names apart.
     */
    public static final String COLUMN_TYPE_VARCHAR = " VARCHAR ";
    public static final String ALTER_TABLE = " ALTER TABLE ";
    public static final String ADD_COLUMN = " ADD COLUMN ";
    /**
     * This separator goes between column definitions in CREATE_TABLE.
     */
    public static final String DECIMAL_COMMA = " , ";

    /**
     * Concatenates to " ALTER TABLE table_profiles ADD COLUMN snooze_text VARCHAR ". SQLite raises
     * an error if the column already exists, and isColumnExists can tell whether it is present.
     */
    public static final String ADD_COLUMN_SNOOZE_TEXT = ALTER_TABLE + PROFILE_TABLE_NAME + ADD_COLUMN + COL_SNOOZE_TEXT + COLUMN_TYPE_VARCHAR;

    /**
     * This is the same statement for the snooze_value column, and it is subject to the same
     * duplicate-column error.
     */
    public static final String ADD_COLUMN_SNOOZE_VALUE = ALTER_TABLE + PROFILE_TABLE_NAME + ADD_COLUMN + COL_SNOOZE_VALUE + COLUMN_TYPE_VARCHAR;

    /**
     * Only openDB sets this field, and every lazy reopen in the other methods passes it back in,
     * so it stays null until openDB has been called on this instance.
     */
    private Context mContext;

    /**
     * Create a table
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TableProfiles.PROFILE_TABLE_NAME + "( "
            + COL_PROFILE_ID + " VARCHAR(255)" + " PRIMARY KEY " + "ON CONFLICT REPLACE "
            + DECIMAL_COMMA
            + COL_PROFILE_MOBILE_NUMBER + " INTEGER " + DECIMAL_COMMA
            + COL_PROFILE_NAME + " VARCHAR(255) " + DECIMAL_COMMA
            + COL_PROFILE_DOB + " VARCHAR(255) " + DECIMAL_COMMA
            + COL_PROFILE_EMAIL + " VARCHAR(255) " + DECIMAL_COMMA
            + COL_PROFILE_IMAGE_URL + " VARCHAR(255) " + DECIMAL_COMMA
            + COL_CITY_ID + " VARCHAR(255) " + DECIMAL_COMMA
            + COL_SCHOOL_NAME + " VARCHAR(255) " + DECIMAL_COMMA
            + COL_STATE + " VARCHAR(255) " + DECIMAL_COMMA
            + COL_BOARD + " VARCHAR(255) " + DECIMAL_COMMA
            + COL_IS_ENCRYPTED + " INTEGER " + DECIMAL_COMMA
            + COL_CLASS + " VARCHAR(255) " + DECIMAL_COMMA
            + COL_SNOOZE_TEXT + " VARCHAR(255) " + DECIMAL_COMMA
            + COL_SNOOZE_VALUE + " VARCHAR(255) " + DECIMAL_COMMA
            + COL_PROFILE_STATUS + " BOOLEAN "
            + " ) ";

    /**
     * IF EXISTS keeps the statement from failing when the table is absent. Afterwards every query
     * here fails until CREATE_TABLE runs again.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
            + TableProfiles.PROFILE_TABLE_NAME;

    /**
     * A DELETE with no WHERE clause removes every row but keeps the table and its columns. reset
     * runs it.
     */
    public static final String TRUNCATE_TABLE_DIARY = "DELETE FROM "
            + TableProfiles.PROFILE_TABLE_NAME;

    /**
     * The method used to open database instance of Table profile
     *
     * @param context - Interface to global information about an application environment.
     */
    public synchronized void openDB(Context context) {
        // The context is saved so that later methods can reopen the handle after closeDB has
        // cleared it.
        this.mContext = context;
        // The handle is opened only when the shared reference is null, so repeated calls from any
        // instance reuse one handle.
        if (DatabaseHelper.mDB == null)
            DatabaseHelper.mDB = DatabaseHelper.getInstance(mContext).getWritableDatabase();
    }

    /**
     * The method used to close database instance of Table profile
     *
     * @return none
     */
    public synchronized void closeDB() {
        // This only clears the shared reference. The next method that runs its null guard reopens
        // it through openDB(mContext).
        if (DatabaseHelper.mDB != null)
            DatabaseHelper.mDB = null;
    }

    /**
     * The method used to drop Table profile
     *
     * @return none
     */
    public synchronized void dropTable() {
        // Most public methods begin with this lazy reopen guard, which depends on mContext having
        // been set earlier.
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        DatabaseHelper.mDB.execSQL(TableProfiles.DROP_TABLE);
    }

    /**
     * The method used to delete all records of Table profile
     *
     * @return none
     */
    public synchronized void reset() {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // This has the same effect as deleteProfileRecord(null): the table is emptied and left in
        // place.
        DatabaseHelper.mDB.execSQL(TableProfiles.TRUNCATE_TABLE_DIARY);
    }


    /**
     * The method used to insert all data in table profile details
     *
     * @param profileDataSet - List containing profile details
     * @return none
     */
    public synchronized void insertAllProfileDetails(ArrayList<ProfilesDetailsHolder> profileDataSet) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // nullCheck turns a null list into an empty one, so a null argument inserts nothing
        // instead of throwing.
        for (ProfilesDetailsHolder dataset : nullCheck(profileDataSet)) {
            // A fresh ContentValues is built for each row so that no column carries over from the
            // previous profile.
            ContentValues values = new ContentValues();
            // If a getter throws, the catch swallows it and the values gathered so far are still
            // inserted below.
            try {
                values.put(TableProfiles.COL_PROFILE_ID, dataset.getID());
                values.put(TableProfiles.COL_PROFILE_IMAGE_URL, dataset.getImage());
                values.put(TableProfiles.COL_CITY_ID, dataset.getCityID());
                values.put(TableProfiles.COL_SCHOOL_NAME, dataset.getSchoolName());
                values.put(TableProfiles.COL_CLASS, dataset.getClassStd());
                values.put(TableProfiles.COL_PROFILE_MOBILE_NUMBER, dataset.getMobileNumber());
                values.put(TableProfiles.COL_STATE, dataset.getStateName());
                values.put(TableProfiles.COL_BOARD, dataset.getBoardName());
                values.put(TableProfiles.COL_SNOOZE_TEXT, dataset.getSnoozeText());
                values.put(TableProfiles.COL_SNOOZE_VALUE, dataset.getSnoozeValue());
                // The name, DOB and email are put encrypted with flag 1, or as plain text with
                // flag 0 if encryption throws.
                putPersonalDetails(values, dataset);
            } catch (Exception e) {
            }
            // id is PRIMARY KEY ON CONFLICT REPLACE, so inserting an id that already exists
            // deletes the old row first. Columns not put, such as status, then start over as NULL.
            // Inserting id "7" twice leaves one row holding the second set of values.
            DatabaseHelper.mDB.insert(PROFILE_TABLE_NAME, null, values);
        }
    }


    /**
     * The method used to update profile details
     *
     * @param id-               ID of profile which wants to update
     * @param profileDetailSet- Profile details data
     * @return none
     */
    public synchronized void updateProfile(String id, ProfilesDetailsHolder profileDetailSet) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // Every column except status is rebuilt from the holder, so fields that are null in the
        // holder overwrite stored values with NULL.
        ContentValues values = new ContentValues();
        try {
            // The row is chosen by the id parameter but its key is set from the holder. If the two
            // differ, the row ends up under holder.getID().
            values.put(TableProfiles.COL_PROFILE_ID, profileDetailSet.getID());
            values.put(TableProfiles.COL_PROFILE_IMAGE_URL, profileDetailSet.getImage());
            values.put(TableProfiles.COL_SCHOOL_NAME, profileDetailSet.getSchoolName());
            values.put(TableProfiles.COL_CITY_ID, profileDetailSet.getCityID());
            values.put(TableProfiles.COL_CLASS, profileDetailSet.getClassStd());
            values.put(TableProfiles.COL_STATE, profileDetailSet.getStateName());
            values.put(TableProfiles.COL_BOARD, profileDetailSet.getBoardName());
            values.put(TableProfiles.COL_SNOOZE_TEXT, profileDetailSet.getSnoozeText());
            values.put(TableProfiles.COL_SNOOZE_VALUE, profileDetailSet.getSnoozeValue());
            values.put(TableProfiles.COL_PROFILE_MOBILE_NUMBER, profileDetailSet.getMobileNumber());
            putPersonalDetails(values, profileDetailSet);
        } catch (Exception e) {
        }
        String where = TableProfiles.COL_PROFILE_ID + "=? ";
        // Concatenating with "" turns a null id into the text "null", so a null argument matches
        // only a row whose id is that text.
        String[] whereArgs = new String[]{id + ""};
        DatabaseHelper.mDB.update(PROFILE_TABLE_NAME, values, where, whereArgs);
    }


    private void deleteTopRecordsAsPerGivenList() {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        String SQL_DELETE_TOP_2_RECORDS = "DELETE FROM " + PROFILE_TABLE_NAME + " WHERE " + COL_PROFILE_ID + "( SELECT MAX(" + COL_PROFILE_ID + ") FROM " + PROFILE_TABLE_NAME;
        DatabaseHelper.mDB.execSQL(SQL_DELETE_TOP_2_RECORDS);
    }

    /**
     * The method used to get details of profile/individual
     *
     * @param id- ID of profile
     * @return Profile details
     */
    public synchronized ProfilesDetailsHolder getIndividualProfile(String id) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        String selectQuery = "SELECT  * FROM " + PROFILE_TABLE_NAME + " WHERE " + COL_PROFILE_ID + " = '" + id + "'";

        // A null projection returns every column. The id is bound as an argument rather than
        // pasted into the SQL.
        Cursor cursor = DatabaseHelper.mDB.query(TableProfiles.PROFILE_TABLE_NAME, null,
                TableProfiles.COL_PROFILE_ID + " = ?", new String[]{id + ""},
                null, null, null);

        // moveToFirst is false when no row matches. Only the first row is read, and since id is
        // the primary key there is at most one.
        if (cursor != null && cursor.moveToFirst()) {
            ProfilesDetailsHolder mNotifyData = new ProfilesDetailsHolder();
            // getColumnIndex gives -1 for a column the table lacks, and reading -1 throws. The
            // catch below then returns the holder filled up to that point.
            try {
                mNotifyData.setID(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_ID)));
                mNotifyData.setCityID(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_CITY_ID)));
                mNotifyData.setSchoolName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_SCHOOL_NAME)));
                mNotifyData.setClassStd(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_CLASS)));
                mNotifyData.setStateName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_STATE)));
                mNotifyData.setBoardName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_BOARD)));
                mNotifyData.setImage(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_IMAGE_URL)));
                mNotifyData.setMobileNumber(cursor.getLong(cursor.getColumnIndex(TableProfiles.COL_PROFILE_MOBILE_NUMBER)));
                mNotifyData.setIsEncryted(cursor.getInt(cursor.getColumnIndex(TableProfiles.COL_IS_ENCRYPTED)));
                mNotifyData.setProfileName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_NAME)));
                mNotifyData.setSnoozeText(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_SNOOZE_TEXT)));
                mNotifyData.setSnoozeValue(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_SNOOZE_VALUE)));

                // Here the flag is cleared before decrypting, unlike in getAllProfilesData. If a
                // decrypt call throws, the holder reports 0 and keeps what was set before the
                // failure, with DOB and email possibly unset.
                if (mNotifyData.getIsEncryted() == 1) {
                    mNotifyData.setIsEncryted(0);
                    mNotifyData.setProfileName(AESEncryptor.getInstance().decrypt("", cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_NAME))));
                    mNotifyData.setDOB(AESEncryptor.getInstance().decrypt("", cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_DOB))));
                    mNotifyData.setEmail(AESEncryptor.getInstance().decrypt("", cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_EMAIL))));
                } else {
                    mNotifyData.setProfileName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_NAME)));
                    mNotifyData.setDOB(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_DOB)));
                    mNotifyData.setEmail(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_EMAIL)));
                }
            } catch (Exception e) {
            }
            // The cursor is closed on both the found path and the empty path.
            cursor.close();
            return mNotifyData;
        } else {
            if (cursor != null)
                cursor.close();
            // null means no row has this id, so callers must check for it before using the result.
            return null;
        }
    }

    /**
     * The method used to get All profile/s details
     *
     * @return Profile's data set
     */

    public synchronized ArrayList<ProfilesDetailsHolder> getAllProfilesData() {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // The returned list is never null; it is empty when the table has no rows.
        ArrayList<ProfilesDetailsHolder> arrayLisData = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + PROFILE_TABLE_NAME;

        // There is no ORDER BY, so rows come back in whatever order SQLite yields.
        Cursor cursor = DatabaseHelper.mDB.rawQuery(selectQuery, null);

        // moveToNext starts before the first row, so each row is visited exactly once.
        while (cursor != null && cursor.moveToNext()) {
            ProfilesDetailsHolder mNotifyData = new ProfilesDetailsHolder();
            try {
                mNotifyData.setID(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_ID)));
                mNotifyData.setImage(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_IMAGE_URL)));
                mNotifyData.setCityID(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_CITY_ID)));
                mNotifyData.setSchoolName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_SCHOOL_NAME)));
                mNotifyData.setClassStd(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_CLASS)));
                mNotifyData.setStateName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_STATE)));
                mNotifyData.setBoardName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_BOARD)));
                mNotifyData.setMobileNumber(cursor.getLong(cursor.getColumnIndex(TableProfiles.COL_PROFILE_MOBILE_NUMBER)));
                mNotifyData.setIsEncryted(cursor.getInt(cursor.getColumnIndex(TableProfiles.COL_IS_ENCRYPTED)));
                mNotifyData.setProfileName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_NAME)));
                mNotifyData.setSnoozeText(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_SNOOZE_TEXT)));
                mNotifyData.setSnoozeValue(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_SNOOZE_VALUE)));

                if (mNotifyData.getIsEncryted() == 1) {
                    // Rows come back with flag 0 and plain text. updateDecrypted and
                    // updateEncrypted rely on this, because they read through this method. The
                    // flag is cleared only once all three are decrypted, so a row that fails
                    // keeps flag 1.
                    mNotifyData.setProfileName(AESEncryptor.getInstance().decrypt("", cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_NAME))));
                    mNotifyData.setDOB(AESEncryptor.getInstance().decrypt("", cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_DOB))));
                    mNotifyData.setEmail(AESEncryptor.getInstance().decrypt("", cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_EMAIL))));
                    mNotifyData.setIsEncryted(0);
                } else {
                    mNotifyData.setProfileName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_NAME)));
                    mNotifyData.setDOB(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_DOB)));
                    mNotifyData.setEmail(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_EMAIL)));
                }
            } catch (Exception e) {
            }

            // The holder is added even when the catch fired, so an entry may be only partly
            // filled.
            arrayLisData.add(mNotifyData);
        }

        cursor.close();

        return arrayLisData;
    }

    /**
     * The method used to check any column is present or not
     *
     * @param database   - instance of database
     * @param table      - table name
     * @param colToCheck - column to check
     * @return boolean value true if found false otherwise
     */
    public synchronized boolean isColumnExists(SQLiteDatabase database, String table, String colToCheck) {
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor != null && cursor.moveToNext()) {
            String columnName = cursor.getString(cursor.getColumnIndex("name"));
            // The comparison ignores case, as SQLite identifiers do. For example, "SNOOZE_TEXT"
            // matches a column named snooze_text.
            if (columnName != null && colToCheck.equalsIgnoreCase(columnName)) {
                cursor.close();
                return true;
            }
        }
        if (cursor != null)
            cursor.close();
        return false;
    }

    /**
     * The method used to delete profile record, or all records if id is null
     *
     * @param id -  ID of the profile which wants to delete
     * @return always false
     */
    public synchronized boolean deleteProfileRecord(String id) {

        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // A null id deletes every row. Otherwise only the row with that key is deleted.
        if (id != null) {
            String whereClause = TableProfiles.COL_PROFILE_ID + "=?";
            String[] whereArgs = new String[]{id + ""};
            DatabaseHelper.mDB.delete(TableProfiles.PROFILE_TABLE_NAME, whereClause, whereArgs);
        } else
            DatabaseHelper.mDB.delete(TableProfiles.PROFILE_TABLE_NAME, null, null);

        // The result is false whatever was deleted, so it cannot be used to detect success.
        return false;
    }

    /**
     * helper method for null check
     */
    private List<ProfilesDetailsHolder> nullCheck(List<ProfilesDetailsHolder> profileDataSet) {
        // Collections.emptyList is immutable and has no elements, so callers can iterate over it
        // but cannot add to it.
        if (profileDataSet == null) {
            return Collections.emptyList();
        }
        return profileDataSet;
    }

    /**
     * helper method that puts the name, DOB and email encrypted with flag 1, or as plain text
     * with flag 0 when encryption fails
     */
    private void putPersonalDetails(ContentValues values, ProfilesDetailsHolder holder) {
        // All three values are encrypted into locals before anything is put. The row therefore
        // gets all cipher text with flag 1 or all plain text with flag 0, never a mix.
        try {
            String name = AESEncryptor.getInstance().encrypt("", holder.getProfileName());
            String dob = AESEncryptor.getInstance().encrypt("", holder.getDOB());
            String email = AESEncryptor.getInstance().encrypt("", holder.getEmail());
            // The flag becomes 1 only after all three encrypt calls have returned.
            values.put(TableProfiles.COL_IS_ENCRYPTED, 1);
            values.put(TableProfiles.COL_PROFILE_NAME, name);
            values.put(TableProfiles.COL_PROFILE_DOB, dob);
            values.put(TableProfiles.COL_PROFILE_EMAIL, email);
        } catch (Exception e) {
            // The fallback stores plain text so that the three fields are still saved when
            // encryption is unavailable.
            values.put(TableProfiles.COL_IS_ENCRYPTED, 0);
            values.put(TableProfiles.COL_PROFILE_NAME, holder.getProfileName());
            values.put(TableProfiles.COL_PROFILE_DOB, holder.getDOB());
            values.put(TableProfiles.COL_PROFILE_EMAIL, holder.getEmail());
        }
    }

    /**
     * update city, school name, state and board
     *
     * @param id- ID of the profile
     */

    public synchronized void updateCityNSchoolName(String id, String cityID, String schoolName, String state, String board) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // Only these four columns change. A null argument stores NULL in its column rather than
        // leaving the old value.
        ContentValues values = new ContentValues();
        values.put(TableProfiles.COL_CITY_ID, cityID);
        values.put(TableProfiles.COL_SCHOOL_NAME, schoolName);
        values.put(TableProfiles.COL_STATE, state);
        values.put(TableProfiles.COL_BOARD, board);

        String where = TableProfiles.COL_PROFILE_ID + "=? ";
        String[] whereArgs = new String[]{id + ""};
        // An id that matches no row updates nothing, and no error is raised.
        DatabaseHelper.mDB.update(PROFILE_TABLE_NAME, values, where, whereArgs);
    }

    /**
     * edit student class
     *
     * @param id- child id
     * @param classStd - newly set class
     */
    public synchronized void updateClassStd(String id, String classStd) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // Only the class column is written; every other field of the row is untouched.
        ContentValues values = new ContentValues();
        values.put(TableProfiles.COL_CLASS, classStd);
        String where = TableProfiles.COL_PROFILE_ID + "=? ";
        String[] whereArgs = new String[]{id + ""};
        DatabaseHelper.mDB.update(PROFILE_TABLE_NAME, values, where, whereArgs);
    }

    /**
     * update snooze values
     *
     * @param id- child id
     * @param snoozeText - Snooze Text for the child, that wants to get updated
     * @param snoozeValue - Snooze Value for the child, that wants to get updated
     */
    public synchronized void updateSnoozeValues(String id, String snoozeText, String snoozeValue) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // Both snooze columns are written together, and passing null clears either one to NULL.
        ContentValues values = new ContentValues();
        values.put(TableProfiles.COL_SNOOZE_TEXT, snoozeText);
        values.put(TableProfiles.COL_SNOOZE_VALUE, snoozeValue);
        String where = TableProfiles.COL_PROFILE_ID + "=? ";
        String[] whereArgs = new String[]{id + ""};
        DatabaseHelper.mDB.update(PROFILE_TABLE_NAME, values, where, whereArgs);
    }

    /**
     * get city and school name
     */
    public synchronized ProfilesDetailsHolder getCityNSchoolName(String id) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        // The holder is created before the query, so an unknown id returns an empty holder rather
        // than null, unlike getIndividualProfile.
        ProfilesDetailsHolder mNotifyData = new ProfilesDetailsHolder();
        Cursor cursor = DatabaseHelper.mDB.query(TableProfiles.PROFILE_TABLE_NAME, null,
                TableProfiles.COL_PROFILE_ID + " = ?", new String[]{id + ""},
                null, null, null);
        // The loop overwrites the same holder on each pass, but the primary key allows at most one
        // matching row.
        while (cursor != null && cursor.moveToNext()) {
            try {

                mNotifyData.setID(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_ID)));
                mNotifyData.setImage(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_IMAGE_URL)));
                mNotifyData.setCityID(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_CITY_ID)));
                mNotifyData.setSchoolName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_SCHOOL_NAME)));
                mNotifyData.setStateName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_STATE)));
                mNotifyData.setBoardName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_BOARD)));
                mNotifyData.setClassStd(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_CLASS)));
                mNotifyData.setMobileNumber(cursor.getLong(cursor.getColumnIndex(TableProfiles.COL_PROFILE_MOBILE_NUMBER)));
                mNotifyData.setIsEncryted(cursor.getInt(cursor.getColumnIndex(TableProfiles.COL_IS_ENCRYPTED)));
                mNotifyData.setProfileName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_NAME)));
                mNotifyData.setSnoozeValue(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_SNOOZE_VALUE)));
                mNotifyData.setSnoozeText(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_SNOOZE_TEXT)));

                // As in getIndividualProfile, the flag is cleared before the decrypt calls. A
                // failure leaves the holder at 0 with whatever was set before it.
                if (mNotifyData.getIsEncryted() == 1) {
                    mNotifyData.setIsEncryted(0);
                    mNotifyData.setProfileName(AESEncryptor.getInstance().decrypt("", cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_NAME))));
                    mNotifyData.setDOB(AESEncryptor.getInstance().decrypt("", cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_DOB))));
                    mNotifyData.setEmail(AESEncryptor.getInstance().decrypt("", cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_EMAIL))));
                } else {
                    mNotifyData.setProfileName(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_NAME)));
                    mNotifyData.setDOB(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_DOB)));
                    mNotifyData.setEmail(cursor.getString(cursor.getColumnIndex(TableProfiles.COL_PROFILE_EMAIL)));
                }
            } catch (Exception e) {
            }
        }
        cursor.close();
        return mNotifyData;
    }

    /**
     * The method used to Check ID is Exists or not in database
     *
     * @param data - Profile details
     * @return true if id exists else false
     */
    public synchronized boolean isExists(ProfilesDetailsHolder data) {
        // This method has no lazy reopen guard. Any exception, such as the one from a null data
        // argument, is logged and reported as false.
        try {
            String sql = "SELECT * FROM " + PROFILE_TABLE_NAME + " WHERE " + COL_PROFILE_ID + " = ?";
            // Only the presence of a row matters; moveToFirst is true if at least one row matched.
            Cursor cur = DatabaseHelper.mDB.rawQuery(sql, new String[]{data.getID() + ""});
            if (cur != null && cur.moveToFirst()) {
                cur.close();
                return true;
            } else {
                if (cur != null)
                    cur.close();
                return false;
            }
        } catch (Exception e) {
            AppLog.errLog("isIDExists", e.getMessage());
        }
        return false;
    }

    /**
     * The method used to update profile after backup/restore
     *
     * @param id-              ID of profile which wants to update
     * @param profileDetailSet - Profile details data
     * @return none
     */
    public synchronized void updateProfileAfterBackup(String id, ProfilesDetailsHolder profileDetailSet) {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);

        ContentValues values = new ContentValues();
        try {
            // ID and image are always written, even when null, so those two columns always follow
            // the holder.
            values.put(TableProfiles.COL_PROFILE_ID, profileDetailSet.getID());
            values.put(TableProfiles.COL_PROFILE_IMAGE_URL, profileDetailSet.getImage());

            // The optional fields are written only when non-null, so a missing value keeps the
            // stored one. A holder with a null school name and class "5" changes the class and
            // keeps the stored school.
            if (profileDetailSet.getSchoolName() != null)
                values.put(TableProfiles.COL_SCHOOL_NAME, profileDetailSet.getSchoolName());

            if (profileDetailSet.getCityID() != null)
                values.put(TableProfiles.COL_CITY_ID, profileDetailSet.getCityID());

            if (profileDetailSet.getClassStd() != null)
                values.put(TableProfiles.COL_CLASS, profileDetailSet.getClassStd());

            if (profileDetailSet.getStateName() != null)
                values.put(TableProfiles.COL_STATE, profileDetailSet.getStateName());

            if (profileDetailSet.getBoardName() != null)
                values.put(TableProfiles.COL_BOARD, profileDetailSet.getBoardName());


            if (profileDetailSet.getSnoozeText() != null)
                values.put(TableProfiles.COL_SNOOZE_TEXT, profileDetailSet.getSnoozeText());

            if (profileDetailSet.getSnoozeValue() != null)
                values.put(TableProfiles.COL_SNOOZE_VALUE, profileDetailSet.getSnoozeValue());

            // The mobile number is written unconditionally, like ID and image.
            values.put(TableProfiles.COL_PROFILE_MOBILE_NUMBER, profileDetailSet.getMobileNumber());
            // The flag is set to match how these three fields are stored.
            putPersonalDetails(values, profileDetailSet);
        } catch (Exception e) {
        }
        String where = TableProfiles.COL_PROFILE_ID + "=? ";
        String[] whereArgs = new String[]{id + ""};
        DatabaseHelper.mDB.update(PROFILE_TABLE_NAME, values, where, whereArgs);
    }

    /**
     * The method used to store all profile/s details decrypted
     */
    public synchronized void updateDecrypted() {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);


        // getAllProfilesData has already decrypted rows flagged 1 and reset their flag to 0. Rows
        // therefore normally reach the else branch, which writes that plain text back with flag 0.
        // A row that could not be decrypted keeps flag 1 and is left as stored.
        ArrayList<ProfilesDetailsHolder> arrayLisData = getAllProfilesData();
        // Each holder has already been decrypted by getAllProfilesData, so the update below writes
        // plain text with flag 0.
        for (ProfilesDetailsHolder dataSet : arrayLisData) {
            ContentValues values = new ContentValues();
            try {
                if (dataSet.getIsEncryted() == 1) {
                    values.put(TableProfiles.COL_IS_ENCRYPTED, 0);
                    values.put(TableProfiles.COL_PROFILE_NAME, AESEncryptor.getInstance().decrypt("", dataSet.getProfileName()));
                    values.put(TableProfiles.COL_PROFILE_DOB, AESEncryptor.getInstance().decrypt("", dataSet.getDOB()));
                    values.put(TableProfiles.COL_PROFILE_EMAIL, AESEncryptor.getInstance().decrypt("", dataSet.getEmail()));
                } else {
                    values.put(TableProfiles.COL_IS_ENCRYPTED, 0);
                    values.put(TableProfiles.COL_PROFILE_NAME, dataSet.getProfileName());
                    values.put(TableProfiles.COL_PROFILE_DOB, dataSet.getDOB());
                    values.put(TableProfiles.COL_PROFILE_EMAIL, dataSet.getEmail());
                }
            } catch (Exception e) {
                // If a decrypt call throws, the row is skipped and left unchanged in the table.
                continue;
            }
            String where = TableProfiles.COL_PROFILE_ID + "=? ";
            // Each row is matched by its own id from the query, so the update touches exactly that
            // row.
            String[] whereArgs = new String[]{dataSet.getID() + ""};
            // With CONFLICT_IGNORE, an update that would break a constraint is skipped without an
            // exception being thrown.
            DatabaseHelper.mDB.updateWithOnConflict(PROFILE_TABLE_NAME, values, where, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * The method used to encrypt all profile/s details not yet encrypted
     */
    public synchronized void updateEncrypted() {
        if (DatabaseHelper.mDB == null)
            openDB(mContext);


        // Rows that decrypted successfully arrive with flag 0 and plain text. Rows that failed
        // still carry flag 1 and their stored values.
        ArrayList<ProfilesDetailsHolder> arrayLisData = getAllProfilesData();
        for (ProfilesDetailsHolder dataSet : arrayLisData) {
            // Rows still flagged 1 are skipped, so cipher text that could not be read is never
            // encrypted a second time.
            if (dataSet.getIsEncryted() == 0) {
                // values holds only the flag and the three personal columns, so the update leaves
                // every other column as it is.
                ContentValues values = new ContentValues();

                try {
                    // If encryption throws, the row is written back as plain text with flag 0.
                    putPersonalDetails(values, dataSet);
                } catch (Exception e) {
                }
                String where = TableProfiles.COL_PROFILE_ID + "=? ";
                String[] whereArgs = new String[]{dataSet.getID() + ""};
                // The update matches on the holder's id, which came straight from the table, so it
                // targets the row that was read.
                DatabaseHelper.mDB.update(PROFILE_TABLE_NAME, values, where, whereArgs);
            }
        }
    }
}
