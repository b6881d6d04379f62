package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad listener.
 */
public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
