/*
 * Notified when the shown time or the shown date changes.
 */
package com.caldano.lockscreentemplate.listener;

public interface TimeUpdateListener {
    void onTimeChanged();

    void onDateChanged();
}
