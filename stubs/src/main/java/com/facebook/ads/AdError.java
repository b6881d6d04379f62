package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad error.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final String message;

    public AdError(int code, String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
