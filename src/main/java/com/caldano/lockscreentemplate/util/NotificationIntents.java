package com.caldano.lockscreentemplate.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.caldano.lockscreentemplate.domain.notification.BaseNotification;

/**
 * The broadcasts between the notification listener service and the lock screen: the service
 * announces added, removed and cleared notifications; the lock screen asks it to cancel one, or
 * to send again the ones now showing.
 */
public class NotificationIntents {
    public static final String ACTION_ADD = "com.caldano.lockscreentemplate.action.NOTIFICATION_ADD";
    public static final String ACTION_REMOVE = "com.caldano.lockscreentemplate.action.NOTIFICATION_REMOVE";
    public static final String ACTION_CLEAR = "com.caldano.lockscreentemplate.action.NOTIFICATION_CLEAR";
    public static final String ACTION_CANCEL = "com.caldano.lockscreentemplate.action.NOTIFICATION_CANCEL";
    public static final String ACTION_RESEND = "com.caldano.lockscreentemplate.action.NOTIFICATION_RESEND";
    public static final String EXTRA_NOTIFICATION = "extra:notification";
    public static final String EXTRA_PACKAGE = "extra:package";
    public static final String EXTRA_TAG = "extra:tag";
    public static final String EXTRA_ID = "extra:id";
    public static final String EXTRA_KEY = "extra:key";

    /** What the lock screen listens to: the service's announcements and screen-on. */
    public static IntentFilter createFilter() {
        final IntentFilter filter = new IntentFilter(ACTION_ADD);
        filter.addAction(ACTION_REMOVE);
        filter.addAction(ACTION_CLEAR);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        return filter;
    }

    /** What the listener service listens to: the lock screen's cancel and re-send requests. */
    public static IntentFilter createCancelFilter() {
        final IntentFilter filter = new IntentFilter(ACTION_CANCEL);
        filter.addAction(ACTION_RESEND);
        return filter;
    }

    public static Intent createResendIntent(Context context) {
        return new Intent(ACTION_RESEND).setPackage(context.getPackageName());
    }

    public static Intent createAddIntent(Context context, BaseNotification notification) {
        return new Intent(ACTION_ADD).setPackage(context.getPackageName()).putExtra(EXTRA_NOTIFICATION, notification);
    }

    public static Intent createRemoveIntent(Context context, BaseNotification notification) {
        return new Intent(ACTION_REMOVE).setPackage(context.getPackageName()).putExtra(EXTRA_NOTIFICATION, notification);
    }

    public static Intent createClearIntent(Context context) {
        return new Intent(ACTION_CLEAR).setPackage(context.getPackageName());
    }

    /** Asks the listener service to cancel the notification in the status bar. */
    public static Intent createCancelIntent(String packageName, String tag, int id, String key) {
        return new Intent(ACTION_CANCEL)
                .putExtra(EXTRA_PACKAGE, packageName)
                .putExtra(EXTRA_TAG, tag)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_KEY, key);
    }
}
