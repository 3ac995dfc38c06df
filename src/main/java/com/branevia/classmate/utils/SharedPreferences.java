/*
 * Persists the app's local settings and user profile in one private Android preferences file
 * through a lazily created, process-wide instance. Every setter stages its value on one shared
 * Editor and then calls commit() (synchronous, on the calling thread) or apply() (written in the
 * background). Every getter reads the same file and returns a fixed default when the key is
 * absent. The username, date of birth, email and access token are passed through AESEncryptor
 * before they are stored, and decrypted on read. The restore-uncover flag alone lives in a second
 * file, opened from whatever Context the caller passes.
 */
package com.branevia.classmate.utils;

import android.content.Context;

import com.branevia.classmate.upshot.UpshotHelper;

public class SharedPreferences {

    public static final String DEFAULT_SHAREPREF = "classmate_sharepref";
    private static final String TAG = SharedPreferences.class.getSimpleName();

    private static final String LAST_BACKUP_TIME = "last_backup_time";

    private static final String TAG_IS_FIRST_TIME = "is_first_time";
    private static final String TAG_SELECTED_TONE = "selected_tone";
    private static final String TAG_SNOOZE_TIME_NOTIFICATION = "snooze_time";
    private static final String TAG_SNOOZE_TIME_VALUE = "snooze_value";
    private static final String TAG_REQUIRED_FETCH_NOTIFICATION = "required_fetch_notification";
    private static final String TAG_FIRST_VISIT_DASHBOARD = "first_visit_dashboard";
    private static final String TAG_FIRST_VISIT_UNCOVER = "first_visit_uncover";
    private static final String TAG_FIRST_VISIT_CONVERTER = "first_visit_converter";
    private static final String TAG_FIRST_VISIT_SCHEDULER = "first_visit_scheduler";
    private static final String TAG_FIRST_VISIT_TIMETABLE = "first_visit_timeTable";
    private static final String TAG_FIRST_VISIT_QUIZ_ZONE = "first_visit_quiz_zone";
    private static final String TAG_FIRST_VISIT_QUIZ_RESULT = "first_visit_quiz_result";
    private static final String TAG_FIRST_VISIT_SUBJECT_FUNDAS_CHOOSE = "first_visit_subject_fundas";
    private static final String TAG_FIRST_VISIT_SUBJECT_FUNDAS_CONTROL = "first_visit_subject_fundas_control";

    private static final String TAG_FIRST_VISIT_SUBJECT_FUNDAMENTAL = "first_visit_subject_fundamental";
    private static final String TAG_RATE_US = "rate_us";
    private static final String TAG_RATING_COUNT = "rating_count";
    private static final String TAG_FCM_REGISTRATION = "fcm_reg";
    private static final String SELECTION = "Selection";
    private static final String COLOR_VISIT_COUNT = "ColorVisit";
    private static final String VT_VISIT_COUNT = "TraceVisit";
    private static final String LATEST_NOTIFICATION_ID = "new_notification_id";

    private static final String PROFILE_ID = "profile_id";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String DOB = "DOB";
    private static final String USER_NAME = "UserName";
    public static final String SCHOOLNAME = "schoolName";
    private static final String CITYNAME = "cityName";
    private static final String STATENAME = "stateName";
    private static final String CLASSSTD = "classStd";
    private static final String BOARDNAME = "boardName";
    private static final String EMAIL = "Email";
    private static final String DEVICE_TYPE = "DeviceType";
    private static final String ACCESS_TOKEN = "access_token";
    /**
     * Holds the single instance; getInstance creates it on the first call and returns it on every
     * later call.
     */
    private static SharedPreferences mInstance;
    private static final String TAG_CONVERTER_LOADED = "converter_loaded";

    /**
     * Opens the preferences file and creates the one Editor that every setter below reuses. Values
     * staged by one setter are written by whichever commit() or apply() runs next.
     */
    private SharedPreferences(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(DEFAULT_SHAREPREF, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    private final Context mContext;
    /**
     * The class shares its simple name with the Android interface, so the platform types are
     * written fully qualified here and in the methods further down.
     */
    private final android.content.SharedPreferences mSharedPreferences;

    private String FCMRegistration;

    private boolean firstTimeFilledAllColOfTable;
    private final android.content.SharedPreferences.Editor mEditor;


    /**
     * Get the instance of SharedPreferences
     */
    public static SharedPreferences getInstance(Context context) {
        // Locking on the class object means two threads racing on the first call cannot each build
        // an instance with its own Editor.
        synchronized (SharedPreferences.class) {
            if (mInstance == null) {
                // Only the Context from the first call is kept; the contexts passed on later calls
                // are ignored.
                mInstance = new SharedPreferences(context);
                getAllStoreData();
            }
        }

        return mInstance;
    }

    /**
     * Save last time this was used
     */
    public void saveTitbitsTime(long title) {
        try {
            // Stored under a literal key rather than one of the constants above, so any reader of
            // this value must use the same string.
            mEditor.putLong("last_modified_time", title);
            mEditor.commit();
        } catch (Exception e) {
            AppLog.errLog(TAG, " saveTime: " + e.getMessage());
        }
    }

    /**
     * get saved time
     *
     * @return long value
     */
    public long getSavedTime() {
        try {
            long lastModified = 0;
            if (mSharedPreferences != null) {
                // Returns -1 when nothing has been saved. A result of 0 comes only from the
                // fallback when the preferences object is null or the read throws.
                lastModified = mSharedPreferences.getLong("last_modified_time",
                        -1);
            } else {
                AppLog.log("getSavedTime", "there is not savedTime ");
            }
            return lastModified;
        } catch (Exception e) {
            AppLog.errLog("sharePreferenceApp : getSavedTime", e.getMessage());
        }
        return 0;
    }

    /**
     * Clear saved time stamp, this function is useful when we want to reset
     * the app
     */
    public void removeSavedTime() {
        try {
            // Writes -1, the same value getSavedTime returns for a missing key, so after a reset
            // the time reads as never saved.
            saveTitbitsTime(-1);
        } catch (Exception e) {
            AppLog.errLog(" removeSavedTime", e.getMessage());
        }
    }


    /**
     * Rebuilds the token from the four encrypted parts that setAccessToken writes under
     * access_token0 to access_token3. Each part is decrypted and appended in order.
     */
    public String getAccessToken() {
        StringBuilder builder = new StringBuilder();
        String key1 = null;
        try {
            for (int i = 0; i < 4; i++) {
                key1 = ACCESS_TOKEN + i;
                // If any one part is missing, the method returns null rather than a partial token.
                // This is the state setAccessToken leaves after it is given a null or empty token.
                if (mSharedPreferences.getString(key1, null) != null)
                    builder.append(AESEncryptor.getInstance().decrypt("", mSharedPreferences.getString(key1, null)));
                else
                    return null;
            }
        } catch (Exception e) {
            // If a decryption throws, the loop stops and the parts appended so far are returned,
            // trimmed.
            AppLog.errLog(TAG, "Exception------ : [148] " + e.getMessage());
        }
        return builder.toString().trim();
    }

    /**
     * Splits the token into four slices, encrypts each slice separately, and stores them under
     * numbered keys, committing all four together.
     */
    public void setAccessToken(String token) {
        try {
            if (token != null && !token.isEmpty()) {
                // Integer division sets the slice size: a 10-character token gives slices of 2,
                // covering [0,2), [2,4), [4,6) and [6,10). A 3-character token gives a size of 0,
                // so the first three slices are empty and the last holds the whole token.
                int partLength = token.length() / 4;
                for (int i = 0; i < 4; i++) {
                    String key = ACCESS_TOKEN + i;
                    // The last slice always runs to the end of the string, so the remainder left
                    // by the division is never dropped.
                    int endPos = i == 3 ? token.length() : (i + 1) * partLength;
                    String encryptData = token.substring(i * partLength, endPos);
                    mEditor.putString(key, AESEncryptor.getInstance().encrypt("", encryptData));
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    String key = ACCESS_TOKEN + i;
                    // Putting a null string removes the key, so getAccessToken will find part 0
                    // missing and return null.
                    mEditor.putString(key, null);
                }
            }

            mEditor.commit();
        } catch (Exception e) {
            AppLog.errLog(TAG, "setAccessToken: " + e.getMessage());
        }
    }

    public String getProfileId() {
        return mSharedPreferences.getString(PROFILE_ID, "");
    }

    public int getHelpAndSuppoutCount() {
        // The count is stored under the TAG_IS_FIRST_TIME key and defaults to 0.
        return mSharedPreferences.getInt(TAG_IS_FIRST_TIME, 0);
    }

    public void setHelpAndSuppoutCount(int count) {
        mEditor.putInt(TAG_IS_FIRST_TIME, count)
                .apply();
    }

    public void setProfileId(String profileId) {
        // The id is applied locally before it is sent on. The send then happens on every call,
        // even when the id has not changed.
        mEditor.putString(PROFILE_ID, profileId)
                .apply();

        // A new helper object is created on each call; no reference to it is kept.
        UpshotHelper upshotHelper = new UpshotHelper();


        upshotHelper.sendUserProfile(profileId);
    }

    public long getPhoneNumber() {
        // -1 means no number has been stored.
        return mSharedPreferences.getLong(PHONE_NUMBER, -1);
    }

    public void setPhoneNumber(long phoneNumber) {
        mEditor.putLong(PHONE_NUMBER, phoneNumber)
                .apply();
    }

    public String getSelection() {
        return mSharedPreferences.getString(SELECTION, "");
    }

    public void setSelection(String Selection) {
        mEditor.putString(SELECTION, Selection)
                .apply();
    }

    public String getUserName() {
        String userName = "";
        try {
            // If the key is missing, the stored default is passed to decrypt. Any exception is
            // logged and the method returns "".
            userName = AESEncryptor.getInstance().decrypt("", mSharedPreferences.getString(USER_NAME, ""));
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------ : [138] " + e.getMessage());
        }
        return userName;
    }

    public void setUserName(String name) {
        try {
            mEditor.putString(USER_NAME, AESEncryptor.getInstance().encrypt("", name))
                    .apply();
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------ : [142] " + e.getMessage());
            // If encryption fails, the key is overwritten with an empty value instead of keeping
            // the previous name.
            mEditor.putString(USER_NAME, "")
                    .apply();
        }
    }

    public String getUserDOB() {
        // This local variable hides the DOB key constant, which is why the key is written as
        // SharedPreferences.DOB below.
        String DOB = "";
        try {
            DOB = AESEncryptor.getInstance().decrypt("", mSharedPreferences.getString(SharedPreferences.DOB, ""));
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------ : [138] " + e.getMessage());
        }
        return DOB;
    }

    public void setUserDOB(String DOB) {
        try {
            mEditor.putString(SharedPreferences.DOB, AESEncryptor.getInstance().encrypt("", DOB))
                    .apply();
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------ : [142] " + e.getMessage());
            // Same fallback as setUserName: an empty value replaces the stored date when
            // encryption fails.
            mEditor.putString(SharedPreferences.DOB, "")
                    .apply();
        }
    }

    public String getUserEmail() {
        String email = "";
        try {
            email = AESEncryptor.getInstance().decrypt("", mSharedPreferences.getString(EMAIL, ""));
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------ : [138] " + e.getMessage());
        }
        return email;
    }

    public void setUserEmail(String email) {
        try {
            mEditor.putString(EMAIL, AESEncryptor.getInstance().encrypt("", email))
                    .apply();
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------ : [142] " + e.getMessage());
            // Same fallback for email: an empty value replaces the stored address when encryption
            // fails.
            mEditor.putString(EMAIL, "")
                    .apply();
        }
    }

    public String getUserProfilePic() {
        String helperProfilepic = "";
        try {
            // The picture value is stored as plain text under the literal key "Image", unlike the
            // encrypted profile fields.
            helperProfilepic = mSharedPreferences.getString("Image", "");
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------ : [138] " + e.getMessage());
        }
        return helperProfilepic;
    }

    public void setUserProfilePic(String image) {
        mEditor.putString("Image", image)
                .apply();
    }

    public int getScrollPosition() {
        return mSharedPreferences.getInt("ScrollPosition", 0);
    }

    public void setScrollPosition(int ScrollPosition) {
        mEditor.putInt("ScrollPosition", ScrollPosition)
                .apply();
    }

    public void saveRetrieveTimeForWTC(String time) {
        // Returns null from the getter below until the first save.
        mEditor.putString("last_retrived_time", time);
        mEditor.commit();
    }

    public String getLastRetrievedTimeForWTC() {
        return mSharedPreferences.getString("last_retrived_time", null);
    }

    /**
     * The caller supplies the key, so this value shares the file with every fixed key in this
     * class. A caller key that matches one of those strings would overwrite that setting.
     */
    public void saveRetrieveTimeForWT3(String tagObject, String time) {
        mEditor.putString(tagObject, time);
        mEditor.commit();
    }

    public String getAnimationModificationTime(String tagAnimation) {
        // Reads an arbitrary caller key. It is interchangeable with getWTCModificationTime,
        // because both look up a key in the same file and return null when it is absent.
        return mSharedPreferences.getString(tagAnimation, null);
    }

    /**
     * Clear all the sahred preference data
     */
    public void clearAllSharedPrefernces() {
        // Removes every key in this file, including the four token parts and the profile fields.
        // The separate "tag_restart" file is not affected.
        mEditor.clear();
        mEditor.commit();
    }

    public String getWTCModificationTime(String filePath) {
        return mSharedPreferences.getString(filePath, null);
    }

    public void saveAnimationModificationTime(String tagAnimation, String modifiedTime) {
        mEditor.putString(tagAnimation, modifiedTime);
        mEditor.commit();
    }

    /**
     * Control Converter tab open / close
     */
    public void saveInitConverterTabsLog(boolean isLoadedOpen) {
        try {
            mEditor.putBoolean(TAG_CONVERTER_LOADED, isLoadedOpen);
            mEditor.commit();
        } catch (Exception e) {
            AppLog.errLog(TAG, " saveInitConverterTabsLog: " + e.getMessage());
        }
    }

    /**
     * Get status of converter tabs opening log
     */
    public boolean getInitConverterTabsLog() {
        return mSharedPreferences.getBoolean(TAG_CONVERTER_LOADED, false);
    }


    /**
     * @param FCMRegistration Set FCMRegistration
     */
    public void setFCMRegistration(String FCMRegistration) {
        mEditor.putString(TAG_FCM_REGISTRATION, FCMRegistration);
        // Written with apply(), so the value is visible to getters at once but reaches disk later.
        mEditor.apply();
    }

    /**
     * get fcm registration
     */
    public String getFCMRegistration() {
        return mSharedPreferences.getString(TAG_FCM_REGISTRATION, null);
    }


    /**
     * @param time set last backup time
     */
    public void setBackupTime(long time) {
        try {
            mEditor.putLong(LAST_BACKUP_TIME, time);
            mEditor.commit();
        } catch (Exception e) {
            AppLog.errLog(TAG, " setBackupTime: " + e.getMessage());
        }
    }

    /**
     * Get the last backup time.
     */
    public long getBackupTime() {
        // -1 means no backup time has been recorded.
        return mSharedPreferences.getLong(LAST_BACKUP_TIME, -1);
    }

    /**
     * @return the selected Ringtone
     */
    public String getSelectedTone() {
        return mSharedPreferences.getString(TAG_SELECTED_TONE, null);
    }

    /**
     * @param selectedTone Set Tone
     */
    public void setSelectedTone(String selectedTone) {
        mEditor.putString(TAG_SELECTED_TONE, selectedTone);
        mEditor.commit();
    }

    public long getSnoozeTime() {
        // Defaults to 60 until a snooze time is set.
        return mSharedPreferences.getLong(TAG_SNOOZE_TIME_NOTIFICATION, 60);
    }

    /**
     * @param snoozeTime Set snooze time
     */
    public void setSnoozeTime(long snoozeTime) {
        mEditor.putLong(TAG_SNOOZE_TIME_NOTIFICATION, snoozeTime);
        mEditor.commit();
    }

    /**
     * Saves the snooze value
     */
    public void setSnoozeValue(String value) {
        mEditor.putString(TAG_SNOOZE_TIME_VALUE, value);
        mEditor.commit();
    }

    public String getSnoozeValue() {
        // Defaults to the text "At Event Time" until a value is saved.
        return mSharedPreferences.getString(TAG_SNOOZE_TIME_VALUE, "At Event Time");
    }

    /**
     * @return boolean mean which type of notification need to fetch
     */
    public boolean getRequiredNotificatonFetch() {
        // Defaults to true, so a fetch is needed until the flag is explicitly set to false.
        return mSharedPreferences.getBoolean(TAG_REQUIRED_FETCH_NOTIFICATION, true);
    }

    /**
     * @param required boolean mean which type of notification need to fetch
     */
    public void setRequiredNotificatonFetch(boolean required) {
        mEditor.putBoolean(TAG_REQUIRED_FETCH_NOTIFICATION, required);
        mEditor.commit();
    }

    public void setKeyFirstvisitDashboardStatus(boolean isFirstvisit) {
        // Each first-visit flag reads true until its setter stores false, and each setter commits
        // synchronously.
        mEditor.putBoolean(TAG_FIRST_VISIT_DASHBOARD, isFirstvisit);
        mEditor.commit();
    }

    public boolean getKeyFirstvisitDashboardStatus() {
        return mSharedPreferences.getBoolean(TAG_FIRST_VISIT_DASHBOARD, true);
    }

    public void setKeyFirstvisitUncoverStatus(boolean isFirstvisit) {
        mEditor.putBoolean(TAG_FIRST_VISIT_UNCOVER, isFirstvisit);
        mEditor.commit();
    }

    public boolean getKeyFirstvisitUncoverStatus() {
        return mSharedPreferences.getBoolean(TAG_FIRST_VISIT_UNCOVER, true);
    }

    public void setKeyFirstvisitConverterStatus(boolean isFirstvisit) {
        mEditor.putBoolean(TAG_FIRST_VISIT_CONVERTER, isFirstvisit);
        mEditor.commit();
    }

    public boolean getKeyFirstvisitConverterStatus() {
        return mSharedPreferences.getBoolean(TAG_FIRST_VISIT_CONVERTER, true);
    }

    public void setKeyFirstvisitSchedulerStatus(boolean isFirstvisit) {
        mEditor.putBoolean(TAG_FIRST_VISIT_SCHEDULER, isFirstvisit);
        mEditor.commit();
    }

    public boolean getKeyFirstvisitSchedulerStatus() {
        return mSharedPreferences.getBoolean(TAG_FIRST_VISIT_SCHEDULER, true);
    }

    public void setKeyFirstvisitTimetableStatus(boolean isFirstvisit) {
        mEditor.putBoolean(TAG_FIRST_VISIT_TIMETABLE, isFirstvisit);
        mEditor.commit();
    }

    public boolean getKeyFirstvisitTimetableStatus() {
        return mSharedPreferences.getBoolean(TAG_FIRST_VISIT_TIMETABLE, true);
    }

    // Quiz zone methods
    public void setKeyFirstvisitQuizZoneStatus(boolean isFirstvisit) {
        mEditor.putBoolean(TAG_FIRST_VISIT_QUIZ_ZONE, isFirstvisit);
        mEditor.commit();
    }

    public boolean getKeyFirstvisitQuizZoneStatus() {
        return mSharedPreferences.getBoolean(TAG_FIRST_VISIT_QUIZ_ZONE, true);
    }

    public void setKeyFirstvisitSubjectFundasChooseStatus(boolean isFirstvisit) {
        mEditor.putBoolean(TAG_FIRST_VISIT_SUBJECT_FUNDAS_CHOOSE, isFirstvisit);
        mEditor.commit();
    }

    public boolean getKeyFirstvisitSubjectFundasChooseStatus() {
        return mSharedPreferences.getBoolean(TAG_FIRST_VISIT_SUBJECT_FUNDAS_CHOOSE, true);
    }

    public void setKeyFirstvisitSubjectFundasControlStatus(boolean isFirstvisit) {
        mEditor.putBoolean(TAG_FIRST_VISIT_SUBJECT_FUNDAS_CONTROL, isFirstvisit);
        mEditor.commit();
    }

    public boolean getKeyFirstvisitQuizResult() {
        // The quiz-result getter and setter pair sits between the two subject-fundas-control
        // methods but uses its own key.
        return mSharedPreferences.getBoolean(TAG_FIRST_VISIT_QUIZ_RESULT, true);
    }

    public void setKeyFirstvisitQuizResult(boolean isFirstvisit) {
        mEditor.putBoolean(TAG_FIRST_VISIT_QUIZ_RESULT, isFirstvisit);
        mEditor.commit();
    }

    public boolean getKeyFirstvisitSubjectFundasControlStatus() {
        return mSharedPreferences.getBoolean(TAG_FIRST_VISIT_SUBJECT_FUNDAS_CONTROL, true);
    }


    public void setKeyFirstvisitSubjectFundamentalStatus(boolean isFirstvisit) {
        mEditor.putBoolean(TAG_FIRST_VISIT_SUBJECT_FUNDAMENTAL, isFirstvisit);
        mEditor.commit();
    }

    public boolean getKeyFirstvisitSubjectFundamentalStatus() {
        return mSharedPreferences.getBoolean(TAG_FIRST_VISIT_SUBJECT_FUNDAMENTAL, true);
    }

    // End Quiz Zone methods
    public boolean isMessageAppeared(String key) {
        // Reads a caller-named flag that messageAppear writes, defaulting to false. These flags
        // share the file with all the fixed keys.
        return mSharedPreferences.getBoolean(key, false);

    }

    /**
     * Method to save the boolean value
     */
    public void messageAppear(String tag, boolean value) {
        mEditor.putBoolean(tag, value);
        mEditor.commit();
    }

    public void doApplicationOpenCount(int openCount) {
        // The caller passes the full count; nothing here increments it, so the caller must read,
        // add and write it back.
        mEditor.putInt("app_open_count", openCount);
        mEditor.commit();

    }

    public int getApplicationOpenCount() {
        return mSharedPreferences.getInt("app_open_count", 0);

    }

    public boolean getRateUs() {
        return mSharedPreferences.getBoolean(TAG_RATE_US, false);
    }

    public void setRateUs(boolean isRated) {
        mEditor.putBoolean(TAG_RATE_US, isRated);
        mEditor.commit();
    }

    public int getRatingCount() {
        return mSharedPreferences.getInt(TAG_RATING_COUNT, 0);
    }

    public void setRatingCount(int count) {
        mEditor.putInt(TAG_RATING_COUNT, count);
        mEditor.commit();
    }

    public static void getAllStoreData() {
    }

    public void setEncrytedSecretKey(String EncrytedSecretKey) {
        // Stored under a fixed literal key, with no encryption applied here.
        mEditor.putString("1111", EncrytedSecretKey);
        mEditor.commit();
    }

    public int getDeviceType() {
        // -1 means no device type has been stored.
        return mSharedPreferences.getInt(DEVICE_TYPE, -1);
    }

    public void setDeviceType(int deviceType) {
        mEditor.putInt(DEVICE_TYPE, deviceType).apply();
    }

    /**
     * is restored in background.
     */
    public boolean isRestoredUncoverImages(Context context) {
        // Reads from the separate "tag_restart" file through the Context passed in, not from the
        // file held by this instance. Defaults to false.
        android.content.SharedPreferences mSharedPref =
                context.getSharedPreferences("tag_restart", Context.MODE_PRIVATE);

        return mSharedPref.getBoolean("restore_uncover", false);

    }

    public void doneRestoredUncoverImages(Context context, boolean doneRestored) {
        android.content.SharedPreferences mSharedPrefD =
                context.getSharedPreferences("tag_restart", Context.MODE_PRIVATE);

        // Uses its own Editor for the "tag_restart" file, so it does not flush or pick up values
        // staged on the shared Editor.
        android.content.SharedPreferences.Editor mEditorRemove = mSharedPrefD.edit();

        mEditorRemove.putBoolean("restore_uncover", doneRestored);

        mEditorRemove.commit();

    }

    public String getLatestNotificationId() {
        // The default is the string "0", not null, so callers always receive an id to compare
        // against.
        return mSharedPreferences.getString(LATEST_NOTIFICATION_ID, "0");
    }

    public void setLatestNotificationId(String notificationId) {
        mEditor.putString(LATEST_NOTIFICATION_ID, notificationId)
                .apply();
    }

    /**
     * Overloaded by name: this version, which takes a boolean, stores the flag, and the
     * no-argument version reads the same "WTC_PROCESS" key.
     */
    public void isLoadWTCProcessDone(boolean isLoaded) {
        mEditor.putBoolean("WTC_PROCESS", isLoaded)
                .apply();
    }

    public boolean isLoadWTCProcessDone() {
        return mSharedPreferences.getBoolean("WTC_PROCESS", false);
    }

    public String getSchoolName() {
        // Each profile string from here to setBoardType defaults to "" and is saved with apply().
        return mSharedPreferences.getString(SCHOOLNAME, "");
    }

    public void setSchoolName(String SchoolName) {
        mEditor.putString(SCHOOLNAME, SchoolName).apply();
    }

    public String getCityName() {
        return mSharedPreferences.getString(CITYNAME, "");
    }

    public void setCityName(String CityName) {
        mEditor.putString(CITYNAME, CityName).apply();
    }

    public String getStateName() {
        return mSharedPreferences.getString(STATENAME, "");
    }

    public void setStateName(String StateName) {
        mEditor.putString(STATENAME, StateName).apply();
    }

    public String getClassStd() {
        return mSharedPreferences.getString(CLASSSTD, "");
    }

    public void setClassStd(String ClassStd) {
        mEditor.putString(CLASSSTD, ClassStd).apply();
    }

    public String getBoardType() {
        return mSharedPreferences.getString(BOARDNAME, "");
    }

    public void setBoardType(String BoardName) {
        mEditor.putString(BOARDNAME, BoardName).apply();
    }

    public void setColorVisitCount(int count) {
        mEditor.putInt(COLOR_VISIT_COUNT, count);
        mEditor.apply();
    }

    public int getColorVisitCount() {

        // -1 means the count has never been set, unlike a stored 0.
        return mSharedPreferences.getInt(COLOR_VISIT_COUNT, -1);
    }

    public void setVTVisitCount(int count) {
        mEditor.putInt(VT_VISIT_COUNT, count);
        mEditor.apply();
    }

    public int getVTVisitCount() {

        // Same convention: -1 means never set.
        return mSharedPreferences.getInt(VT_VISIT_COUNT, -1);

    }



}
