package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad type (the SDK is not served here).
 */
public interface Ad {
}
