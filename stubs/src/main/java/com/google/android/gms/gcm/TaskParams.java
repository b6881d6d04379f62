package com.google.android.gms.gcm;

/**
 * Stand-in for the GCM network manager's task parameters (Play services are not served here).
 */
public class TaskParams {
    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }
}
