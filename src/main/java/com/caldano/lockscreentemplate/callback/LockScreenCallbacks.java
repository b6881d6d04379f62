package com.caldano.lockscreentemplate.callback;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * What the lock screen's content asks of the window that hosts it.
 */
public interface LockScreenCallbacks {
    void setDismissing(boolean dismissing);

    void sendPendingIntent(PendingIntent pendingIntent);

    void onQuickReplyClosed();

    void setSwipeLocked(boolean locked);

    void onAdClicked();

    void setUnlockEnabled(boolean enabled);

    void launchIntent(Intent intent);

    void onNotificationAdded();

    void onNotificationRemoved();
}
