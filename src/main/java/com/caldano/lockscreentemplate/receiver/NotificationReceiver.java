/*
 * Dispatches by intent action. Add and remove read the BaseNotification parcelled under
 * EXTRA_NOTIFICATION, while clear and screen-on carry no extra. Any other action is ignored.
 */
package com.caldano.lockscreentemplate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldano.lockscreentemplate.callback.NotificationListener;
import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.util.NotificationIntents;

/**
 * Hands the listener service's broadcasts (see {@link NotificationIntents#createFilter()}) to a
 * {@link NotificationListener}; screen-on refreshes it.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private final NotificationListener listener;

    public NotificationReceiver(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (NotificationIntents.ACTION_ADD.equals(action)) {
            // The extra is cast to BaseNotification, but it is rebuilt through the concrete
            // class's own CREATOR, so a Notification or ReplyMessageNotification arrives as
            // itself.
            listener.addNotification((BaseNotification) intent.getParcelableExtra(NotificationIntents.EXTRA_NOTIFICATION));
        } else if (NotificationIntents.ACTION_REMOVE.equals(action)) {
            // The removed item is a freshly unparcelled copy, so a listener has to match it with
            // BaseNotification.equals (key, or package, tag and id), not by identity.
            listener.removeNotification((BaseNotification) intent.getParcelableExtra(NotificationIntents.EXTRA_NOTIFICATION));
        } else if (NotificationIntents.ACTION_CLEAR.equals(action)) {
            listener.clearNotifications();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.refresh();
        }
    }
}
