package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the GCM network manager's task service (Play services are not served here): the
 * initialise action calls onInitializeTasks, the task-ready action (sent by GcmNetworkManager's
 * alarm) calls onRunTask with the task's tag.
 */
public abstract class GcmTaskService extends Service {
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    public static final String SERVICE_ACTION_INITIALIZE = "com.google.android.gms.gcm.SERVICE_ACTION_INITIALIZE";
    static final String EXTRA_TAG = "tag";

    public void onInitializeTasks() {
    }

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && SERVICE_ACTION_INITIALIZE.equals(intent.getAction())) {
            onInitializeTasks();
        } else if (intent != null && SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            onRunTask(new TaskParams(intent.getStringExtra(EXTRA_TAG)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
