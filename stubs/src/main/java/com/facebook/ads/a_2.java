package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad type under the name InterstitialAdsManager calls
 * (the SDK's Ad, obfuscated).
 */
public interface a_2 {
}
