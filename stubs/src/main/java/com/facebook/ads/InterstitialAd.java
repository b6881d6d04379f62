package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook Audience Network interstitial (the SDK is not served here). A load
 * reports no fill unless a test set {@link AdSettings#setTestFill}; show() records the placement
 * as shown.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdSettings.answer(placementId, new Runnable() {
            @Override
            public void run() {
                loaded = AdSettings.fills(context);
                if (listener == null) return;
                if (loaded) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            Log.w("InterstitialAd", "show() before the ad loaded");
            return false;
        }
        AdSettings.getShownPlacements(context).add(placementId);
        if (listener != null) listener.onInterstitialDisplayed(this);
        return true;
    }
}
