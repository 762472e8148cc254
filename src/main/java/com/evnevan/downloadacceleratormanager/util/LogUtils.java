/*
 * Thin wrappers that forward a tag and message, and optionally a throwable with its stack trace,
 * to the debug and error levels of android.util.Log.
 */
package com.evnevan.downloadacceleratormanager.util;

import android.util.Log;

/**
 * The app's log calls, written to android.util.Log.
 */
public class LogUtils {

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logErrorWithException(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
