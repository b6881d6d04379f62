package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad listener, under the names the app calls:
 * a = loaded, onError, b = clicked, c = impression logged.
 */
public interface AdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);
}
