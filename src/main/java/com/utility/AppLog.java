/*
 * Writes the app's messages to android.util.Log under the single tag "Translate", at verbose,
 * debug, info and error level.
 */
package com.utility;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public final class AppLog {

    private static final String TAG = "Translate";

    private AppLog() {
    }

    public static void log(Object message) {
        // String.valueOf lets any object, including null, be logged; debug passes its string as
        // given.
        Log.v(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        // The throwable must not be null; a null message is logged as "null" with the stack trace.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
