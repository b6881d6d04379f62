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

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdSettings.load(context, placementId, this, listener);
    }

    public boolean show() {
        if (!AdSettings.isLoaded(this)) {
            Log.w("InterstitialAd", "show() before the ad loaded");
            return false;
        }
        AdSettings.getShownPlacements(context).add(placementId);
        if (listener != null) listener.onInterstitialDisplayed(this);
        return true;
    }
}
