package com.branevia.classmate.utils;

/**
 * <h>AppLog</h>
 * <p/>
 * Logger entry points for error, debug and network messages; they currently log nothing.
 */
public class AppLog {

    private static final String TAG_LOG = "debug_log";
    private static final String TAG_NET_LOG = "net_log";
    private static final String TAG_ERR_LOG = "error_log";


    /**
     * Intentionally empty; nothing reaches logcat and the tag constants go unused.
     */
    public static void log(String TAG, String msg) {
    }

    public static void errLog(String TAG, String msg) {
    }

    public static void networkLog(String TAG, String msg) {
    }
}
