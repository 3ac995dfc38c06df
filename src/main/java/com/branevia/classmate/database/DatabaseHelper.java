/*
 * Creates and upgrades the app's single SQLite file, classmate_db, through one shared
 * SQLiteOpenHelper. The Android framework calls onCreate on first open to build every table. It
 * calls onUpgrade when the stored schema version is lower than the one given to the constructor.
 * An upgrade drops and rebuilds only the augmented notebook table, adds two profile columns when
 * they are absent, then runs onCreate again so any table still missing is created. Table classes
 * such as TableAugmentedNotebook keep the open writable database in the public static mDB.
 */
package com.branevia.classmate.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    /**
     * Single helper, created lazily by getInstance on first use.
     */
    private static DatabaseHelper mInstance;

    public static final String DATABASE_NAME = "classmate_db";

    /**
     * Writable database handle shared through this static field. TableAugmentedNotebook.openDB
     * sets it and closeDB clears it, and each of its methods reopens it when it finds it null.
     */
    public static SQLiteDatabase mDB = null;

    /**
     * The first caller's context builds the helper. Later calls return the same object and ignore
     * their argument.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context);
        }
        return mInstance;
    }

    private DatabaseHelper(Context context) {
        // 22 is the schema version. When a device holds a database with a lower version, opening
        // it runs onUpgrade; with no database file, onCreate runs instead.
        super(context, DATABASE_NAME, null, 22);
    }

    /**
     * Every statement uses CREATE TABLE IF NOT EXISTS, so running this again from onUpgrade leaves
     * existing tables and their rows untouched and only adds tables that are absent. Declared
     * types like varchar(100) only give SQLite text affinity, and the lengths are not enforced.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS table_converter_unit_to_from( unitID varchar(100)  , unit_from varchar(100)  , unit_to varchar(100)  , factor varchar(100)  , formula varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_measurement( measurementID varchar(100)  , imageId varchar(255)  , unitName varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_submeasurement( unitID varchar(100)  , measurementID varchar(100)  , imageId varchar(255)  , unitName varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_titbits( id varchar(100)  , description varchar(255)  , title varchar(255)  , thumbnil varchar(255)  , image varchar(255)  , video_link varchar(255)  , video_thumbnil varchar(255)  , media_type varchar(100)  , display_order varchar(100)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_timetable( row_id int  , col_period_type int  , user_id varchar(100)  , subject_name varchar(100)  , starttime varchar(50)  , endtime varchar(50)  , subject_color varchar(100)  , col_day_id int  ) ");
        // auto_inc_id is the only AUTOINCREMENT key among these tables. Inserting without it
        // assigns the next number, and numbers freed by deletes are not reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_subjects( auto_inc_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL  , subject_id varchar(255)  , user_id varchar(100)  , color varchar(100)  , period_type int  , detete_record int  , subject varchar(100)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_weekdays( day_id int  , profile_id varchar(255)  , week_type int  , day varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_period( period_type int  , period_name varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_colors( colorid long  , color varchar(255)  ) ");
        // ON CONFLICT REPLACE on id means that inserting a profile whose id already exists deletes
        // the old row and stores the new one instead of failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_profiles( id VARCHAR(255) PRIMARY KEY ON CONFLICT REPLACE  , mobileNumber INTEGER  , profileName VARCHAR(255)  , dob VARCHAR(255)  , email VARCHAR(255)  , imageURL VARCHAR(255)  , city_id VARCHAR(255)  , school_name VARCHAR(255)  , state VARCHAR(255)  , board VARCHAR(255)  , is_decrypted INTEGER  , class_std VARCHAR(255)  , snooze_text VARCHAR(255)  , snooze_value VARCHAR(255)  , status BOOLEAN  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_wtcdetails( id varchar(255)  , title varchar(255)  , file_url varchar(255)  , local_file_url varchar(255)  , modified_date varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_selfie_details( id varchar(255)  , target_id varchar(255)  , tracker_name varchar(255)  , file_url varchar(255)  , local_file_url varchar(255)  , x_cordinate varchar(255)  , y_cordinate varchar(255)  , z_cordinate varchar(255)  , type varchar(50)  , scale_factor varchar(255)  , modified_date varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_career_explorer( category_id varchar(255)  , title varchar(100)  , imageurl varchar(255)  , content_url varchar(255)  , display_order varchar(100)    ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_reminder_category( id varchar(100)  , category_name varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_holidays( id varchar(100)  , profile_id varchar(100)  , title varchar(255)  , start_date varchar(255)  , start_date_val DATE  , end_date varchar(255)  , end_date_val DATE  , mark_done INT  , holiday_type INT  , alarm_active INT  , note varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_reminder( id varchar(100)  , profile_id varchar(255)  , title varchar(255)  , reminder_category_id INTEGER  , start_date varchar(255)  , start_date_val DATE  , end_date varchar(255)  , end_date_val DATE  , start_time varchar(255)  , end_time varchar(255)  , all_day INTEGER  , alert INTEGER  , alert_text varchar(255)  , alert_value BIGINT  , mark_done INT  , alarm_active INT  , note varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_study_schedule( id varchar(100)  , profile_id varchar(255)  , study_id varchar(255)  , title varchar(255)  , subject varchar(255)  , topic varchar(255)  , date varchar(255)  , start_time varchar(255)  , end_time varchar(255)  , alarm_active INT  , mark_done INT  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_exam_schedule( event_id VARCHAR  , id VARCHAR  , profile_id VARCHAR  , title VARCHAR  , start_date VARCHAR  , end_date VARCHAR  , mark_done INT  , exam TEXT  , alarm_active INT  , date VARCHAR  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_tyk_questions( ID VARCHAR  , CategoryID INTEGER  , CategoryName VARCHAR  , LevelID INTEGER  , LevelName VARCHAR  , QuestionTitle VARCHAR  , Usage VARCHAR  , Origin VARCHAR  , QuestionTypeID INTEGER  , QuestionType VARCHAR  , QuestionTypeUIControl VARCHAR  , ModifiedDate VARCHAR  , DisplayOrder INTEGER  , ProfileId VARCHAR  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_tyk_questions_options( ID VARCHAR  , QuestionID VARCHAR  , OptionTitle VARCHAR  , IsCorrect INTEGER  , DisplayOrder INTEGER  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_uncover_info( id varchar(255)  , image varchar(500)  , description varchar(255)  , title varchar(255)  , target_id varchar(255)  , tracker_name varchar(255)  , modified_date varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_uncover_video( id varchar(255)  , image varchar(500)  , target_id varchar(255)  , tracker_name varchar(255)  , modified_date varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_tyk_my_performance_grapth( ProfileId VARCHAR  , CategoryID INTEGER  , LevelID INTEGER  , CreatedDate VARCHAR  , Score INTEGER  ) ");
        // The augmented notebook schema comes from TableAugmentedNotebook, so the same definition
        // is used here and when onUpgrade rebuilds that table.
        db.execSQL(TableAugmentedNotebook.CREATE_TABLE);
        db.execSQL("CREATE TABLE IF NOT EXISTS table_notebook_info( target_id varchar(255)  , tracker_name varchar(255)  , notebook_image_url varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_cities( city_id varchar(255)  , city_name varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_classes( id int  , display_order varchar(20)  , url varchar(255)  , name varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_sharedpref( key varchar(255)  , value varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_bookmark( profile_id varchar(255)  , name varchar(255)  , url varchar(255)  , title varchar(255)  , favcon varchar(255)  , description varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_subject_group( id int  , display_order varchar(20)  , url varchar(255)  , name varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_notification( notification_id TEXT  , notification_title TEXT  , notification_message TEXT  , notification_image_url TEXT  , notification_created_at TEXT  , notification_module TEXT  , notification_module_id TEXT  , notification_read INT  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_notebooktheme( id varchar(255)  , url varchar(255)  , name varchar(255)  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_vuforia_details( ID VARCHAR  , Title VARCHAR  , DATFileURL VARCHAR  , XMLFileURL VARCHAR  , ModifiedDate VARCHAR  , LocalXMLFilePath VARCHAR  , LocalDATFilePath VARCHAR  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_augment_notebook_video( TargetID VARCHAR  , Title VARCHAR  , VideoUrl VARCHAR  , LocalVideoUrl VARCHAR  , XCordinate VARCHAR  , YCordinate VARCHAR  , ZCordinate VARCHAR  , Type varchar  , ScaleFactor VARCHAR  , ModifiedDate VARCHAR  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_puzzle_categories( CategoryID VARCHAR  , CategoryName VARCHAR  , Description VARCHAR  , ThumbnailPath VARCHAR  , DisplayOrder INTEGER  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_puzzle_category_imageS( ID VARCHAR  , TrackerID VARCHAR  , Title VARCHAR  , Description VARCHAR  , ImagePath VARCHAR  , ModifiedDate VARCHAR  , DisplayOrder INTEGER  ) ");
    }

    /**
     * The order matters. The notebook table is rebuilt first, then profile columns are added in
     * place, then onCreate fills in any table that did not exist at the old version. CREATE TABLE
     * IF NOT EXISTS never adds columns to an existing table_profiles, which is why the ALTER
     * statements are needed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // Rows in table_augment_notebook are lost on each upgrade, while the other tables keep
            // their data.
            onDropTables(db);
            onCreateAfterUpdate(db);

            // Guarded so that a database created at a version that already had the column does not
            // fail with a duplicate column error.
            if (!isColumnExists(db, "table_profiles", "snooze_text")) {
                db.execSQL(" ALTER TABLE table_profiles ADD COLUMN snooze_text VARCHAR ");
            }

            if (!isColumnExists(db, "table_profiles", "snooze_value")) {
                db.execSQL(" ALTER TABLE table_profiles ADD COLUMN snooze_value VARCHAR ");
            }

            onCreate(db);
        }
    }

    /**
     * Only the augmented notebook table is dropped here, with the same statement text as
     * TableAugmentedNotebook.DROP_TABLE.
     */
    private void onDropTables(SQLiteDatabase db) {
        db.execSQL("Drop table if exists " + TableAugmentedNotebook.TABLE_NAME);
    }

    /**
     * Recreates the table just dropped with the current column list, including
     * local_frame_file_url and total_no_frames.
     */
    private void onCreateAfterUpdate(SQLiteDatabase db) {
        db.execSQL(TableAugmentedNotebook.CREATE_TABLE);
    }


    public synchronized boolean isColumnExists(SQLiteDatabase db, String tableName, String colmnName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        while (cursor != null && cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            if (name != null && colmnName.equalsIgnoreCase(name)) {
                cursor.close();
                return true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

}
