/*
 * Keeps only the service, tag and period that GcmNetworkManager schedules; setUpdateCurrent is
 * ignored too, so a task with the same tag always replaces the old one.
 */
package com.google.android.gms.gcm;

/**
 * Stand-in for the GCM network manager's periodic task (Play services are not served here).
 * Flex, required network and persistence are kept but not acted on.
 */
public class PeriodicTask {
    public static final int NETWORK_STATE_CONNECTED = 0;

    final Class<? extends GcmTaskService> service;
    final String tag;
    final long periodSeconds;

    private PeriodicTask(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        periodSeconds = builder.period;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private long period;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setPeriod(long periodSeconds) {
            this.period = periodSeconds;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            return this;
        }

        public Builder setFlex(long flexSeconds) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
