/*
 * Thin wrappers over android.util.Log at debug, info, warn and error levels; logException sends a
 * Throwable to the error level under this class's own tag.
 */
package com.pridatra.app.utils;

import android.util.Log;

/**
 * 日志输出，消息为null时输出"null"
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {

    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable tr) {
        // The Throwable's toString becomes the message, and its stack trace is logged after it.
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void logException(Throwable tr) {
        error(TAG, tr);
    }
}
