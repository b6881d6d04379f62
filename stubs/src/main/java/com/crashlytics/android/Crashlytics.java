package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics (not served here): custom keys go to the log only.
 */
public class Crashlytics {
    public static void setBool(String key, boolean value) {
        Log.i("Crashlytics", key + "=" + value);
    }
}
