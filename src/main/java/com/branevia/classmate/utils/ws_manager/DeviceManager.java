/*
 * Reads the device's full screen width and height in pixels from the system display metrics and
 * logs each value before returning it; both methods are static and keep no state.
 */
package com.branevia.classmate.utils.ws_manager;

import android.content.res.Resources;

import com.branevia.classmate.utils.AppLog;

public class DeviceManager {

    public static int getScreenWidth() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        AppLog.log("screen width", "" + width);
        return width;
    }

    public static int getScreenHeight() {
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        AppLog.log("screen height", "" + height);
        return height;
    }
}
