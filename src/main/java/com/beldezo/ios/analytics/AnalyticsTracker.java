package com.beldezo.ios.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's named events to Firebase Analytics.
 */
public class AnalyticsTracker {

    public static void logEvent(Context context, String event) {
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }
}
