package com.caldano.lockscreentemplate.domain.notification;

/**
 * An item of the lock screen's notification list.
 */
public abstract class BaseNotification {
}
