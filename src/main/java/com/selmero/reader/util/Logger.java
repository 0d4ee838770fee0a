/*
 * Thin wrappers over android.util.Log: the upper-case methods take the caller's tag, and the
 * lower-case ones log errors under one fixed tag.
 */
package com.selmero.reader.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void I(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void W(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable throwable) {
        // The full stack trace, causes included, is logged as one message.
        Log.e(TAG, Log.getStackTraceString(throwable));
    }
}
