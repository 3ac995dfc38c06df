/*
 * Reports the screen's width and height in pixels from the system display metrics and logs each
 * value before returning it.
 */
package com.branevia.classmate.utils;

import android.content.res.Resources;

public class DeviceManager {

    public static int getScreenWidth() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        String TAG = "screen width";
        AppLog.log(TAG, width + "");
        return width;
    }

    public static int getScreenHeight() {
        int width = Resources.getSystem().getDisplayMetrics().heightPixels;
        String TAG = "screen height";
        AppLog.log(TAG, width + "");
        return width;
    }

}
