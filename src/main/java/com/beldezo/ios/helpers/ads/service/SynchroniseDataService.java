/*
 * Keeps a persisted hourly GCM Network Manager task that, whenever the device is online, starts
 * SynchroniseFirebaseRemoteService to refresh remote config. The task is scheduled again each time
 * the scheduler initializes this service's tasks.
 */
package com.beldezo.ios.helpers.ads.service;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;

import java.util.concurrent.TimeUnit;

public class SynchroniseDataService extends GcmTaskService {
    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
        schedulePeriodicSync();

    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        Log.e("SynchroniseDataService", "onRunTask: ");
        startFirebaseSync();
        // Success is reported as soon as the service is started, not when the fetch ends.
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    private void startFirebaseSync() {
        Intent intent = new Intent(this, SynchroniseFirebaseRemoteService.class);

        startService(intent);
    }

    private void schedulePeriodicSync() {
        // Period and flex are in seconds, 3600 each, so a run may fall anywhere in each one-hour
        // window.
        long period = 3600L;
        long flex = TimeUnit.HOURS.toSeconds(1);
        final String taskTag = "SynchroniseDataTaskbleeeeeeeeeeeeee";

        // setUpdateCurrent replaces any task with the same tag instead of adding a second one, and
        // setPersisted keeps the task across reboots.
        PeriodicTask syncTask = new PeriodicTask.Builder()
                .setService(SynchroniseDataService.class)
                .setPeriod(period)
                .setRequiredNetwork(PeriodicTask.NETWORK_STATE_CONNECTED)
                .setFlex(flex)
                .setTag(taskTag)
                .setUpdateCurrent(true)
                .setPersisted(true)
                .build();

        GcmNetworkManager.getInstance(this).schedule(syncTask);
    }
}
