package com.caldano.lockscreentemplate.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.domain.notification.Notification;
import com.caldano.lockscreentemplate.domain.notification.ReplyMessageNotification;
import com.caldano.lockscreentemplate.util.NotificationIntents;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;

/**
 * The app's notification listener. Posts and removals from the apps chosen in the app picker are
 * broadcast to the lock screen ({@link NotificationIntents}); the lock screen's cancel broadcast
 * cancels the notification in the status bar, and its re-send broadcast lists anew the ones
 * showing.
 */
public class NotificationService extends NotificationListenerService {

    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NotificationIntents.ACTION_RESEND.equals(intent.getAction())) {
                onListenerConnected();
                return;
            }
            final String key = intent.getStringExtra(NotificationIntents.EXTRA_KEY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && key != null) {
                cancelNotification(key);
            } else {
                cancelNotification(intent.getStringExtra(NotificationIntents.EXTRA_PACKAGE),
                        intent.getStringExtra(NotificationIntents.EXTRA_TAG),
                        intent.getIntExtra(NotificationIntents.EXTRA_ID, 0));
            }
        }
    };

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

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(cancelReceiver, NotificationIntents.createCancelFilter());
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    /**
     * On (re)connection, and when a new lock screen asks, the lock screen's list is rebuilt from
     * the notifications now showing.
     */
    @Override
    public void onListenerConnected() {
        sendBroadcast(NotificationIntents.createClearIntent(this));
        for (StatusBarNotification sbn : getActiveNotifications()) {
            onNotificationPosted(sbn);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (isChosen(sbn)) {
            sendBroadcast(NotificationIntents.createAddIntent(this, createNotification(sbn)));
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (isChosen(sbn)) {
            sendBroadcast(NotificationIntents.createRemoveIntent(this, new Notification(this, sbn)));
        }
    }

    private boolean isChosen(StatusBarNotification sbn) {
        return TimeFormatUtil.getNotificationApps(this).contains(sbn.getPackageName());
    }

    /**
     * With SMS reply on, a post from the default SMS app is answered by SMS to the sender of the
     * newest inbox message; anything else is answered through its own reply action, if any.
     */
    private BaseNotification createNotification(StatusBarNotification sbn) {
        if (TimeFormatUtil.isSmsReplyEnabled(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && sbn.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(this))) {
            final String number = ReplyMessageNotification.findNewestSender(this);
            if (number != null) {
                return new ReplyMessageNotification(this, sbn, number);
            }
        }
        return new Notification(this, sbn);
    }
}
