/*
 * Provides a shared base for the app's screens. On creation it measures the screen once to store a
 * device type in preferences. When launched with a "notification_id" extra it marks that
 * notification through the notification table, and onNewIntent repeats this for reused instances.
 * Every resume clears the application's background flag and, for a logged-in user, posts a session
 * validation request; an unregistered or mismatched reply wipes the user's tables and profile
 * preferences and returns home. onStop sets the background flag once the process is no longer
 * foreground.
 */
package com.branevia.classmate.activities;

import com.branevia.classmate.constants.WSConstant;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.database.TableCalenderEvent;
import com.branevia.classmate.database.TableNotification;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.database.TableSubjects;
import com.branevia.classmate.database.TableTimeTable;
import com.branevia.classmate.models.TableNotificationDataModel;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds common methods which are used by multiple activities
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Log tag passed to every AppLog call in this class.
     */
    private static final String TAG = "BaseActivity";

    /**
     * Preferences singleton obtained in onCreate; onResume and isValidLoginCheck dereference it,
     * so subclasses must call super.onCreate before either can run.
     */
    private SharedPreferences mAppPreferences = null;
    /**
     * Copy of the stored device type, read only after determineDeviceType has filled the
     * preference; -1 means it was never computed.
     */
    private int mDeviceType = -1;

    /**
     * Public switch a subclass can set to false before onResume to skip the session validation
     * request; it is read again on every resume.
     */
    public boolean allowValidLoginCheck = true;

    /**
     * android.app.Activity callbacks
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Determine and store device type - Mobile / Tablet
        mAppPreferences = SharedPreferences.getInstance(this);
        // A stored -1 means the type was never computed, so the display is measured only on the
        // first launch and later launches reuse the saved value.
        if (mAppPreferences.getDeviceType() == -1) {
            determineDeviceType();
        }
        mDeviceType = mAppPreferences.getDeviceType();
        if (mDeviceType != 7) {
        }
        // Each getter is checked in turn because an activity started without extras returns null
        // from getExtras().
        if (getIntent()!=null && getIntent().getExtras() != null && getIntent().getExtras().getString("notification_id") != null)
        {
            // Opens the table, passes a model carrying only the id to readUpdateEvent, then closes
            // the table; onNewIntent runs the same sequence.
            TableNotification tableNotification = new TableNotification();
            tableNotification.openDB(this);

            TableNotificationDataModel notificationDataModel = new TableNotificationDataModel();
            notificationDataModel.setId(getIntent().getExtras().getString("notification_id"));
            tableNotification.readUpdateEvent(notificationDataModel);
            tableNotification.closeDB();
        }
        System.gc();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.log(TAG, "allowValidLoginCheck++ " + allowValidLoginCheck);
        // Returning to any screen counts as foreground, undoing the flag onStop may have set.
        MyApplication.getInstance().IS_IN_BACKGROUND = false;
        // A phone number of -1 means no logged-in user, so guests are never validated.
        if (mAppPreferences.getPhoneNumber() != -1 && allowValidLoginCheck) {
            isValidLoginCheck();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a notification delivered to an existing instance, where onCreate does not run
        // again; getIntent() is not replaced here, so the id is read from the argument instead.
        if (intent!=null && intent.getExtras() != null && intent.getExtras().getString("notification_id") != null)
        {
            TableNotification tableNotification = new TableNotification();
            tableNotification.openDB(this);

            TableNotificationDataModel notificationDataModel = new TableNotificationDataModel();
            notificationDataModel.setId(intent.getExtras().getString("notification_id"));
            tableNotification.readUpdateEvent(notificationDataModel);
            tableNotification.closeDB();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once background has been recorded the process state is not queried again; onResume
        // clears the flag.
        if (!MyApplication.getInstance().IS_IN_BACKGROUND) {
            boolean isAppDestroyed;
            // getMyMemoryState fills the passed object with this process's state; any importance
            // other than foreground counts as backgrounded.
            ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(myProcess);
            isAppDestroyed = myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            if (isAppDestroyed) {
                MyApplication.getInstance().IS_IN_BACKGROUND = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * To navigate new activity
     *
     * @param classToLaunch - Class
     */
    protected final void navigateToNextPage(Class<?> classToLaunch, Bundle bundle,
                                            boolean shouldFinish) {
        // Extras are copied only for a non-null bundle; finish() runs after startActivity so the
        // next screen is already requested, and the slide animation is applied last.
        Intent nextActivity = new Intent(BaseActivity.this, classToLaunch);
        if (bundle != null) {
            nextActivity.putExtras(bundle);
        }
        startActivity(nextActivity);
        if (shouldFinish) {
            finish();
        }
        Utils.animRightToLeft(this);
    }

    /**
     * To navigate new activity
     *
     * @param classToLaunch - Class
     */
    protected final void navigateToNextPage(Class<?> classToLaunch, Bundle bundle,
                                            boolean shouldFinish, int flags) {
        // Same as the three-argument variant, but ORs the caller's Intent flags into the intent
        // before starting it.
        Intent nextActivity = new Intent(BaseActivity.this, classToLaunch);
        if (bundle != null) {
            nextActivity.putExtras(bundle);
        }
        nextActivity.addFlags(flags);
        startActivity(nextActivity);
        if (shouldFinish) {
            finish();
        }
        Utils.animRightToLeft(this);
    }

    /**
     * To navigate new activity with result
     *
     * @param classToLaunch - Class
     */
    protected final void navigateToNextPageForResult(Class<?> classToLaunch, Bundle bundle,
                                                     int requestCode, boolean shouldFinish) {
        Intent nextActivity = new Intent(BaseActivity.this, classToLaunch);
        if (bundle != null) {
            nextActivity.putExtras(bundle);
        }
        // The bundle is set both as extras and as the options argument of startActivityForResult;
        // results arrive under requestCode only while this activity is still alive.
        startActivityForResult(nextActivity, requestCode, bundle);
        if (shouldFinish) {
            finish();
        }
        Utils.animRightToLeft(this);
    }

    /**
     * WS call to validate current logged in user session is valid or not
     */
    private void isValidLoginCheck() {
        // Sends the access token as Authorization plus a JSON body with DeviceID and MobileNumber;
        // a JSONException while building keeps whatever keys were already added.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", mAppPreferences.getAccessToken());
        WSRequest wsRequest = WSRequest.getInstance(this);
        wsRequest.setCancelable(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DeviceID", MyApplication.getInstance().getDeviceID());
            jsonObject.put("MobileNumber", mAppPreferences.getPhoneNumber());

        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ JSONException :[161] " + e.getMessage());
        }

        // Posted to URL_VALIDATE_LOGIN; only the StatusCode field of a successful reply decides
        // whether the session is dropped.
        wsRequest.requestWithParam(-1, WSConstant.URL_VALIDATE_LOGIN,
                Request.Method.POST, headers, jsonObject.toString(), false, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {
                AppLog.log(TAG, "onSuccessResponse------ : isValidLoginCheck [168] " + response);
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // optInt yields 0 for a missing StatusCode instead of throwing, so a reply
                    // without it is matched against the cases like any other number.
                    int statusCode = responseJson.optInt("StatusCode");
                    String msg = responseJson.optString("Message");
                    switch (statusCode) {
                        // Any of these three codes ends the local session: tables and profile
                        // preferences are wiped, a Guest user type event is sent, a toast explains
                        // the logout and the app returns home.
                        case WSConstant.TAG_DEVICE_UNREGISTERED:
                        case WSConstant.TAG_PHONE_NUMBER_UNREGISTERED:
                        case WSConstant.TAG_PHONE_AND_DEVICE_MISMATCHED:
                            deleteAllRecordsForUser();
                            mAppPreferences.setPhoneNumber(-1);
                            mAppPreferences.setUserName(null);
                            mAppPreferences.setUserProfilePic(null);
                            mAppPreferences.setProfileId(null);
                            mAppPreferences.setUserDOB(null);
                            mAppPreferences.setUserEmail(null);
                            mAppPreferences.setSelection("");
                            if(mAppPreferences.getPhoneNumber() == -1){
                                HashMap<String, Object> upeventItemss = new HashMap<String, Object>();
                                upeventItemss.put("UserType", "Guest");
                                new UpshotHelper().createCustomEvent("UserType", upeventItemss, false);
                            }
                            Toast.makeText(getString(R.string.logged_out_from_older_device), false);
                            Utils.navigateToHome(BaseActivity.this);
                            break;
                        default:
                            // do nothing
                            break;
                    }
                } catch (JSONException e) {
                    AppLog.errLog(TAG, "Exception------ JSONException [183] : " + e.getMessage());
                }
                // The progress bar is dismissed whether or not parsing succeeded.
                Utils.dismissProgressBar();
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                // Failures are only logged; the stored session is left as it was.
                AppLog.errLog(TAG, "onSuccessResponse------ : VolleyError [207] " + error);
                if (error != null) {
                    AppLog.errLog(TAG, "onSuccessResponse------ : VolleyError [212] " + error.getMessage());
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        AppLog.errLog(TAG, "onSuccessResponse------ : VolleyError [215] " + response.statusCode);
                        int errCode = response.statusCode;
                    }
                    if (error.getMessage() != null) {
                        AppLog.errLog(TAG, "onSuccessResponse------ : VolleyError [221] ");
                    }
                }
                Utils.dismissProgressBar();
            }
        });
    }

    /**
     * Clears the profile, timetable, subject and calendar event tables while the profile table's
     * database is open, then closes it.
     */
    private void deleteAllRecordsForUser() {
        TableProfiles profileTable = new TableProfiles();
        profileTable.openDB(this);
        profileTable.reset();
        new TableTimeTable().reset();
        new TableSubjects().reset();
        TableCalenderEvent tableCalenderEvent = TableCalenderEvent.getInstance();
        tableCalenderEvent.reset();
        profileTable.closeDB();
    }

    /**
     * Find device type according to screen size
     */
    private void determineDeviceType() {
        // Works in dp so the result does not depend on pixel density: 1080x1920 px at density 3.0
        // gives 360x640 dp, smallest width 360, stored as 1; 1200x1920 at 1.5 gives 800 dp, stored
        // as 10.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float scaleFactor = metrics.density;

        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;
        float smallestWidth = Math.min(widthDp, heightDp);

        // Both thresholds are strict: a smallest width of exactly 720 dp stores 7, and exactly 600
        // dp stores 1.
        if (smallestWidth > 720.0F) {
            mAppPreferences.setDeviceType(10);
        } else if (smallestWidth > 600.0F) {
            mAppPreferences.setDeviceType(7);
        } else {
            mAppPreferences.setDeviceType(1);
        }
        float xDpi = metrics.xdpi;
        float yDpi = metrics.ydpi;

        float xInches = metrics.widthPixels / xDpi;
        float yInches = metrics.heightPixels / yDpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
    }
}
