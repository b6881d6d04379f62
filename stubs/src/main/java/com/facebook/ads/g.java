package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook Audience Network interstitial under the names InterstitialAdsManager
 * calls: a(listener) = setAdListener, a() = loadAd, b() = show. A load reports no fill unless a
 * test set {@link AdSettings#setTestFill}; b() records the placement as shown.
 */
public class g implements a_2 {
    private final Context context;
    private final String placementId;
    private i listener;
    private boolean loaded;

    public g(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void a(i listener) {
        this.listener = listener;
    }

    public void a() {
        AdSettings.answer(placementId, new Runnable() {
            @Override
            public void run() {
                loaded = AdSettings.fills(context);
                if (listener == null) return;
                if (loaded) {
                    listener.a(g.this);
                } else {
                    listener.a(g.this, c_2.NO_FILL);
                }
            }
        });
    }

    public boolean b() {
        if (!loaded) {
            Log.w("InterstitialAd", "show() before the ad loaded");
            return false;
        }
        AdSettings.getShownPlacements(context).add(placementId);
        if (listener != null) listener.d(this);
        return true;
    }
}
