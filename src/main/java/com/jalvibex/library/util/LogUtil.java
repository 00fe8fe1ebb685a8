package com.jalvibex.library.util;

import android.util.Log;

/**
 * The library's log; a warning marked important goes out at warning level, others at debug level.
 */
public class LogUtil {

    /**
     * Passes the throwable to Log.e unchanged.
     */
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void warning(String tag, String message, boolean important) {
        if (important) {
            Log.w(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
