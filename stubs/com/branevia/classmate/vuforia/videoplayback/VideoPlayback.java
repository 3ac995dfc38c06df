package com.branevia.classmate.vuforia.videoplayback;

// Stands in for the Vuforia VideoPlayback sample activity that CamScannerActivity extends: no
// camera or renderer. A detected target is handed in through onTargetDetected instead of being
// seen by the camera, and its tracker name goes to CamScannerActivity.sPlayInfo.

import android.os.Bundle;
import android.os.Message;

import com.branevia.classmate.activities.BaseActivity;
import com.branevia.classmate.utils.AppLog;

public abstract class VideoPlayback extends BaseActivity {

    private static final String TAG = "VideoPlayback";

    private boolean mFrontCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        setTitle(getActivityTitle());
        oncreate();
    }

    public abstract String getActivityTitle();

    public abstract int getContentViewId();

    /**
     * Runs once the content view is set.
     */
    protected abstract void oncreate();

    /**
     * Switches tracking between the back and the front camera.
     */
    protected void switchCameraForARTracking() {
        mFrontCamera = !mFrontCamera;
        AppLog.log(TAG, "Tracking with the " + (mFrontCamera ? "front" : "back") + " camera");
    }

    /**
     * A target was detected: its tracker name is posted to CamScannerActivity.sPlayInfo.
     */
    public void onTargetDetected(String trackerName) {
        if (CamScannerActivity.sPlayInfo != null) {
            Message msg = CamScannerActivity.sPlayInfo.obtainMessage();
            msg.obj = trackerName;
            CamScannerActivity.sPlayInfo.sendMessage(msg);
        }
    }
}
