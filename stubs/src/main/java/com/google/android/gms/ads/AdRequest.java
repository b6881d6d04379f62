package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request (the SDK is not served here).
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
