/*
 * Callbacks that take an added or removed notification, wipe the whole list, or refresh it as
 * broadcasts arrive.
 */
package com.caldano.lockscreentemplate.callback;

import com.caldano.lockscreentemplate.domain.notification.BaseNotification;

/**
 * Receives the notifications the listener service broadcasts.
 */
public interface NotificationListener {
    void addNotification(BaseNotification notification);

    void removeNotification(BaseNotification notification);

    void clearNotifications();

    void refresh();
}
