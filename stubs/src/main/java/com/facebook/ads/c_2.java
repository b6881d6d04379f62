package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad error under the name InterstitialAdsManager calls
 * (the SDK's AdError, obfuscated); b() is its message.
 */
public class c_2 {
    static final c_2 NO_FILL = new c_2("No fill");

    private final String message;

    c_2(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
