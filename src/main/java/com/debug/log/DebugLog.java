/*
 * Static helpers logging at debug level under the tag "DebugLog"; int and boolean values are
 * logged as their strings, log() as an empty message.
 */
package com.debug.log;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log() {
        log("");
    }

    public static void log(int value) {
        log(String.valueOf(value));
    }

    public static void log(boolean value) {
        log(String.valueOf(value));
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
