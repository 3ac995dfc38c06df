// Stands in for the logger of the com.quadavan engagement SDK (not served by any registry).
package com.quadavan.utils;

import android.util.Log;

public class BKUtilLogger {

    public static void showErrorLog(String tag, String message) {
        Log.e(tag, message);
    }
}
