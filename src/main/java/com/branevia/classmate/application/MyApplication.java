package com.branevia.classmate.application;

import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.branevia.classmate.R;
import com.branevia.classmate.utils.AppLog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.UUID;

/**
 * Application object: the app-wide Volley queue, the device id, the screen size in pixels and
 * the start-up set-up of Firebase and Universal-Image-Loader.
 */
public class MyApplication extends Application {

    private static final String TAG = MyApplication.class.getSimpleName();
    private static final String PREF_DEVICE = "classmate_device";
    private static final String KEY_DEVICE_ID = "device_id";
    /**
     * ANDROID_ID value shared by many devices of one old Android release; not usable as an id.
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static MyApplication mInstance;

    /**
     * True while no activity of the app is in the foreground (set by BaseActivity).
     */
    public static boolean IS_IN_BACKGROUND = false;

    public int pxWidth;
    public int pxHeight;

    private RequestQueue mRequestQueue;
    private String mDeviceId;

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        pxWidth = metrics.widthPixels;
        pxHeight = metrics.heightPixels;

        initFirebase();
        initImageLoader();
    }

    /**
     * Firebase is set up from the string resources when no provider has done it already.
     */
    private void initFirebase() {
        try {
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseOptions options = new FirebaseOptions.Builder()
                        .setApplicationId(getString(R.string.google_app_id))
                        .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                        .setApiKey(getString(R.string.google_api_key))
                        .setProjectId(getString(R.string.project_id))
                        .build();
                FirebaseApp.initializeApp(this, options);
            }
        } catch (RuntimeException e) {
            // The app runs without push and analytics when the options are refused.
            AppLog.errLog(TAG, "Exception------ : Firebase " + e.getMessage());
        }
    }

    /**
     * Images shown through UIL are cached in memory and on disk; the puzzle grid reads the disk
     * cache directly.
     */
    private void initImageLoader() {
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .defaultDisplayImageOptions(options)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * Settings.Secure.ANDROID_ID, or a random UUID kept in private preferences when there is no
     * usable ANDROID_ID. The value is stable for this installation.
     */
    public synchronized String getDeviceID() {
        if (mDeviceId == null) {
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
                mDeviceId = androidId;
            } else {
                android.content.SharedPreferences prefs = getSharedPreferences(PREF_DEVICE, MODE_PRIVATE);
                String stored = prefs.getString(KEY_DEVICE_ID, null);
                if (stored == null) {
                    stored = UUID.randomUUID().toString();
                    prefs.edit().putString(KEY_DEVICE_ID, stored).apply();
                }
                mDeviceId = stored;
            }
        }
        return mDeviceId;
    }

    /**
     * The versionName of the installed package, or "" when it cannot be read.
     */
    public String getVersionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.errLog(TAG, "Exception------ : " + e.getMessage());
            return "";
        }
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * An empty tag is replaced by this class's tag, so every request can be cancelled by tag.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }
}
