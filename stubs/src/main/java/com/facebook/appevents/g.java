package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the Facebook app-events logger under the name the app calls:
 * g.a(context) = AppEventsLogger.newLogger, a(event) = logEvent. Events go to the log only.
 */
public class g {
    private final AppEventsLogger logger;

    private g(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    public static g a(Context context) {
        return new g(context);
    }

    public void a(String eventName) {
        logger.logEvent(eventName);
    }
}
