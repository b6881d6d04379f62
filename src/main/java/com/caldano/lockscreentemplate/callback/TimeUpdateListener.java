/*
 * Lets a view start and stop its time updates on demand.
 */
package com.caldano.lockscreentemplate.callback;

public interface TimeUpdateListener {
    void startTimeUpdates();

    void stopTimeUpdates();
}
