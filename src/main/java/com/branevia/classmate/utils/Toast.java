package com.branevia.classmate.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branevia.classmate.application.MyApplication;

/**
 * App toast helper. The Android-style makeText(Context, CharSequence, int) is inherited, so
 * callers that call show() on its result get a plain android.widget.Toast.
 */
public class Toast extends android.widget.Toast {

    private static final String TAG = Toast.class.getSimpleName();

    private Toast(Context context) {
        super(context);
    }

    /**
     * Shows msg from any thread through the application context. isShort true shows it briefly,
     * false for the long duration. Nothing is shown for a null or empty message.
     */
    public static void makeText(final String msg, final boolean isShort) {
        final MyApplication application = MyApplication.getInstance();
        if (application == null || msg == null || msg.trim().isEmpty()) {
            AppLog.log(TAG, "makeText skipped: " + msg);
            return;
        }
        Runnable showToast = new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(application.getApplicationContext(), msg,
                        isShort ? LENGTH_SHORT : LENGTH_LONG).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showToast);
        }
    }

    /**
     * Builds (does not show) a toast; the caller calls show(). isShort true forces the short
     * duration, otherwise the given duration is used.
     */
    public static android.widget.Toast makeText(Context context, String msg, int duration, boolean isShort) {
        Context toastContext = (context != null) ? context : MyApplication.getInstance();
        return android.widget.Toast.makeText(toastContext, msg, isShort ? LENGTH_SHORT : duration);
    }
}
