package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for the GCM network manager (Play services are not served here): a periodic task is
 * handed to AlarmManager as an inexact repeating alarm that starts the task's service with the
 * task-ready action and the task's tag; scheduling the same tag again replaces it.
 */
public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context);
    }

    public void schedule(PeriodicTask task) {
        Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                .setClass(context, task.service)
                .setData(android.net.Uri.fromParts("gcmtask", task.tag, null))
                .putExtra(GcmTaskService.EXTRA_TAG, task.tag);
        PendingIntent operation = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long periodMillis = task.periodSeconds * 1000L;
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + periodMillis,
                periodMillis, operation);
        Log.i("GcmNetworkManager", "scheduled " + task.tag + " every " + task.periodSeconds + " s");
    }
}
