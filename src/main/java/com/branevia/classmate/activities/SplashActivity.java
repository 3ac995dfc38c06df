/*
 * Acts as the launch screen: it shows an animated banner, restores or fetches an access token, and
 * after a 5 second delay checks the app version, then sends the user to the help screen or the
 * dashboard. A static counter lets only one instance run this flow. The handler and
 * mRunnableAppVersion are shared by the token, version and error paths, and onDestroy clears every
 * delayed task still pending. Separately, it asks for storage permission and, once granted, loads
 * WTC files and notifies UncoverAnimation through its static handler.
 */
package com.branevia.classmate.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.branevia.classmate.R;
import com.branevia.classmate.interfaces.IUnCoverListner;
import com.branevia.classmate.models.CheckAppVersionDataModel;
import com.branevia.classmate.models.TableWTCDetailsModel;
import com.branevia.classmate.selfi.UncoverAnimation;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.CheckAppVersionCode;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.UserInfo;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.permission_manager.ActivityManagePermission;
import com.branevia.classmate.utils.permission_manager.PermissionResult;
import com.branevia.classmate.utils.ws_manager.IWSRequest;

import java.util.concurrent.atomic.AtomicInteger;

public class SplashActivity extends ActivityManagePermission {
    /**
     * Counts live instances across the process. Each onCreate increments it and each onDestroy
     * decrements it, so a second instance sees a value above 1.
     */
    public static AtomicInteger activitiesLaunched = new AtomicInteger(0);
    private final String TAG = SplashActivity.class.getSimpleName();
    private Handler mHandler;
    private SharedPreferences preferences;
    private Runnable mRunnableAppVersion;

    private final int MANDATORY = 1;
    private final int MEDIOCRITY = 2;

    private boolean isFirstTime = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A duplicate instance finishes at once. It still calls super.onCreate because an Activity
        // must do so, but it skips init, so mHandler stays null for it.
        if (activitiesLaunched.incrementAndGet() > 1) {
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Utils.setStatusBarColor(this, R.color.colorBlack);
        ImageView imageView = (ImageView) findViewById(R.id.gif_splash_banner);
        Glide.with(this)
                .load(R.drawable.splash)
                .into(imageView);
        init();

        // Runs only for the instance that passes the duplicate check, so each real launch adds one
        // to the stored open count.
        preferences.doApplicationOpenCount(preferences.getApplicationOpenCount() + 1);

        checkStoragePermissionForWTC();

    }


    protected void init() {
        preferences = SharedPreferences.getInstance(this);

        //Restore the access token saved before a restart
        android.content.SharedPreferences sharedPreferences = getSharedPreferences("tag_restart", 0);
        // A flag value of 1 means a token was saved before a restart. After restoring it, the flag
        // becomes 2 and the saved copy is cleared, so the restore happens once. commit writes
        // synchronously before the token is used below.
        if (sharedPreferences != null) {
            int i = sharedPreferences.getInt("tag_restart", -1);
            if (i == 1) {
                preferences.setAccessToken(sharedPreferences.getString("restore", null));
                // Also resets the stored titbits time to 0 whenever a token is restored.
                preferences.saveTitbitsTime(0);
                android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("tag_restart", 2);
                editor.putString("restore", null);
                editor.commit();
            }
        }

        // -1 marks a phone number that was never stored. Only a real value is copied into
        // UserInfo.
        if (preferences.getPhoneNumber() != -1)
            UserInfo.PHONE_NUMBER = preferences.getPhoneNumber();

        if (!preferences.getProfileId().equals(""))
            UserInfo.PROFILE_ID = preferences.getProfileId();

        mHandler = new Handler();
        // Connectivity and the token are checked again when the task runs, since 5 seconds have
        // passed. Offline, it goes straight to the next page. With no token, it requests one, and
        // that request reschedules this task.
        mRunnableAppVersion = new Runnable() {
            @Override
            public void run() {
                if (NetworkManager.isInternetConnected(SplashActivity.this, null)) {
                    if (preferences.getAccessToken() == null || preferences.getAccessToken().isEmpty()) {
                        getAccessToken();
                    } else {
                        checkAppVersion();
                    }
                } else {
                    callToNextPage();
                }
            }
        };

        // Both branches end with mRunnableAppVersion posted 5000 ms later. With no token,
        // getAccessToken posts it itself, after registration succeeds or right away when offline.
        if (preferences.getAccessToken() == null || preferences.getAccessToken().isEmpty()) {
            getAccessToken();
        } else {
            initView();
            mHandler.postDelayed(mRunnableAppVersion, 5000);
        }
    }

    protected void initView() {

    }

    @Override
    public void onBackPressed() {
        // Do Nothing
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Duplicate instances also decrement here, which balances their increment in onCreate.
        // Removing all callbacks stops a pending version check or delayed navigation from firing
        // after destroy.
        activitiesLaunched.getAndDecrement();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    private void checkAppVersion() {
        if (NetworkManager.isInternetConnected(SplashActivity.this, null)) {
            try {
                // The outcome decides the route. Either update type shows a dialog, no update goes
                // to the next page, and an error first retries the token.
                new CheckAppVersionCode(SplashActivity.this, new CheckAppVersionCode.IAppVersionCallback() {
                    @Override
                    public void mandatoryUpdate(CheckAppVersionDataModel checkAppVersionDataModel) {
                        showDialogForVersionUpdate(MANDATORY);
                        AppLog.log(TAG, "MANDATORY");
                    }

                    @Override
                    public void mediocrityUpdate(CheckAppVersionDataModel checkAppVersionDataModel) {
                        showDialogForVersionUpdate(MEDIOCRITY);
                        AppLog.log(TAG, "MEDIOCRITY");
                    }

                    @Override
                    public void noUpdateFound(CheckAppVersionDataModel checkAppVersionDataModel) {
                        AppLog.log(TAG, "noUpdateFound");
                        callToNextPage();
                    }

                    @Override
                    public void onError(CheckAppVersionDataModel checkAppVersionDataModel) {
                        AppLog.errLog(TAG, "Exception------: [183] onError==checkAppVersion= "
                        );
                        // The first error re-registers the device, which schedules another version
                        // check after 5 seconds. A second error navigates after a 5 second delay.
                        if (isFirstTime) {
                            isFirstTime = false;
                            getAccessToken();
                        } else {
                            showDialogForError();
                        }
                    }
                });
            } catch (Exception e) {
                // If building the checker throws, the flow still moves on instead of stalling on
                // the splash screen.
                AppLog.errLog(TAG, "Exception------: [194] " + e.getMessage());
                callToNextPage();
            }
        } else {
            callToNextPage();
        }
    }

    private void showDialogForVersionUpdate(int mVersionType) {
        // The dialog cannot be cancelled, so only its buttons and key listener close it. In both
        // modes, Update opens the store and finishes this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.app_name);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Utils.callPlayStore(SplashActivity.this);
                finish();
            }
        });

        switch (mVersionType) {
            // No finishes the app flow. The key listener finishes the activity on any key event
            // and consumes it, dismissing the dialog only for Back.
            case MANDATORY:
                builder.setMessage(getString(R.string.msg_mandatory_update));
                builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            dialog.dismiss();
                        }
                        finish();
                        return true;
                    }
                });
                break;
            // Skip and Back both dismiss the dialog and continue to the next page. Any other key
            // is consumed and does nothing.
            case MEDIOCRITY:
                builder.setMessage(getString(R.string.msg_mediocrity_update));
                builder.setNegativeButton(R.string.btn_skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        callToNextPage();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                            dialog.dismiss();
                            callToNextPage();
                        }
                        return true;
                    }
                });
                break;
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void callToNextPage() {
        // The first five navigations go to the help screen, with the counter saved after each one.
        // For example, a count of 4 opens help and stores 5, and every later call opens the
        // dashboard.
        if (preferences.getHelpAndSuppoutCount() < 5) {
            navigateToNextPage(HelpAndSupportActivity.class, null, true);
            preferences.setHelpAndSuppoutCount(preferences.getHelpAndSuppoutCount() + 1);
        } else {
            navigateToNextPage(DashboardActivity.class, null, true);
        }
    }

    public void getAccessToken() {
        if (NetworkManager.isInternetConnected(SplashActivity.this, null)) {
            // Success schedules the version check. Failure takes the delayed navigation path, so
            // the user is never stuck on the splash screen.
            UserInfo.registerDeviceId(-1, SplashActivity.this, new IWSRequest() {
                @Override
                public void onSuccessResponse(String response) {
                    initView();
                    mHandler.postDelayed(mRunnableAppVersion, 5000);
                }

                @Override
                public void onFailureResponse(VolleyError volleyError) {
                    showDialogForError();
                }
            });
        } else {
            // Offline, the check is still scheduled, and the runnable then finds no connection and
            // navigates.
            initView();
            mHandler.postDelayed(mRunnableAppVersion, 5000);
        }
    }

    /**
     * No dialog is shown; after 5 seconds the app moves to the next page.
     */
    private void showDialogForError() {
        // mHandler is set in init before any path that reaches here, and onDestroy cancels this
        // task if the screen goes away first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callToNextPage();
            }
        }, 5000);
    }

    /**
     * Check runtime storage permission
     **/
    private void checkStoragePermissionForWTC() {
        // Only a granted result starts loading WTC. Denial does nothing here and does not block
        // navigation, which runs on its own timers.
        askCompactPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                loadWTC();
            }

            @Override
            public void permissionDenied() {
            }

            @Override
            public void permissionForeverDenied() {
                //Do Nothing
            }
        });
    }

    private void loadWTC() {
        // The done flag is cleared before loading starts. It is set to true again only by the
        // loadExample or exit callbacks.
        SharedPreferences.getInstance(this).isLoadWTCProcessDone(false);

        Utils.loadWTC(new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {

            }

            @Override
            public void onFailureResponse(VolleyError volleyError) {
                AppLog.errLog(TAG, "Exception------ : VolleyError :[337] " + volleyError);
            }
        }, new IUnCoverListner() {
            @Override
            public void downloadWTCFile(TableWTCDetailsModel.TargetHolder item) {

                // Called once for each item the loader reports, and each item is saved through
                // Utils.
                Utils.saveWTCFile(item);
            }

            @Override
            public void loadExample() {
                // The done flag is stored even when no UncoverAnimation handler exists to be
                // notified.
                SharedPreferences.getInstance(SplashActivity.this).isLoadWTCProcessDone(true);
                //Notify the uncover animation
                if (UncoverAnimation.mHandler != null) {
                    // The message carries the string "true" as its object and is delivered to
                    // UncoverAnimation's static handler. It is sent only when that handler is
                    // non-null.
                    Message message = Message.obtain();
                    message.obj = "true";
                    message.setTarget(UncoverAnimation.mHandler);
                    message.sendToTarget();

                    Message.obtain(UncoverAnimation.mHandler);
                }


            }

            @Override
            public void exit(String dcode) {
                // Exiting also marks the process done, so the flag never stays false after a
                // callback ends the load.
                SharedPreferences.getInstance(SplashActivity.this).isLoadWTCProcessDone(true);
            }
        });


    }

}
