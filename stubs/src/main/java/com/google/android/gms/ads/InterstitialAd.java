package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads interstitial: a load reports no fill unless a test set
 * {@link MobileAds#setTestFill}; show() records the ad unit as shown and reports it opened.
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d("MobileAds", "load " + adUnitId);
        MobileAds.answer(context, new MobileAds.Answer() {
            @Override
            public void run(boolean fill) {
                loaded = fill;
                MobileAds.report(adListener, fill);
            }
        });
    }

    public void show() {
        if (!loaded) {
            Log.w("InterstitialAd", "show() before the ad loaded");
            return;
        }
        MobileAds.getShownAdUnits(context).add(adUnitId);
        if (adListener != null) adListener.onAdOpened();
    }
}
