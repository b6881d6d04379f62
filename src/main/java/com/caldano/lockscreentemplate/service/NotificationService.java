package com.caldano.lockscreentemplate.service;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;

/**
 * The app's notification listener.
 */
public class NotificationService extends NotificationListenerService {

    /**
     * Whether the user has given this listener notification access (the setting holds the
     * flattened names of the enabled listeners, separated by ':').
     */
    public static boolean isEnabled(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String self = new ComponentName(context, NotificationService.class).flattenToString();
        return flat != null && flat.contains(self);
    }

    public static boolean isListenerEnabled(Context context) {
        return isEnabled(context);
    }
}
