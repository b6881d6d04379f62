package com.beldezo.ios.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's named events to Firebase Analytics.
 */
public class AnalyticsTracker {

    /**
     * Firebase takes event names of at most 40 letters, digits and underscores, so any other
     * character becomes an underscore ("RATE ACTIVITY RATE" is logged as RATE_ACTIVITY_RATE).
     */
    public static void logEvent(Context context, String event) {
        String name = event.replaceAll("[^A-Za-z0-9_]", "_");
        if (name.length() > 40) {
            name = name.substring(0, 40);
        }
        FirebaseAnalytics.getInstance(context).logEvent(name, null);
    }
}
