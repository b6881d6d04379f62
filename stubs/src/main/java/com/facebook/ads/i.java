package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network interstitial listener under the names
 * InterstitialAdsManager calls: d = displayed, e = dismissed, a(ad, error) = error,
 * a(ad) = loaded, b = clicked, c = impression logged.
 */
public interface i {
    void d(a_2 ad);

    void e(a_2 ad);

    void a(a_2 ad, c_2 error);

    void a(a_2 ad);

    void b(a_2 ad);

    void c(a_2 ad);
}
