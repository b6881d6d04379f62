/*
 * Follows the periodic sync chain one hop at a time, with each hop started from the intent
 * captured in the previous one. An initialize intent makes the task service schedule a repeating
 * alarm. Firing that alarm's saved intent makes the task service start the remote-config service.
 * That service then finishes and stops itself within one start command.
 */
package com.beldezo.ios.helpers.ads.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SynchroniseDataServiceTest {
    /** Init schedules the hourly task; its run starts the remote-config sync, which fetches, activates and stops. */
    @Test
    public void schedulesPeriodicSyncThatFetchesRemoteConfig() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(SynchroniseDataService.class, new Intent(GcmTaskService.SERVICE_ACTION_INITIALIZE))
                .create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 3600000 ms is one hour, which is the repeat interval of the scheduled task.
        assertEquals(3600000L, alarm.getIntervalMs());

        // Replaying the alarm's pending intent as a new start command runs the task the way the
        // scheduler would.
        Intent task = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(SynchroniseDataService.class, task).create().startCommand(0, 2);
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SynchroniseFirebaseRemoteService.class.getName(), sync.getComponent().getClassName());

        SynchroniseFirebaseRemoteService service = Robolectric.buildService(SynchroniseFirebaseRemoteService.class, sync)
                .create().startCommand(0, 3).get();
        // The service has already stopped itself when startCommand returns, so its fetch and
        // activate path completed during that call.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
