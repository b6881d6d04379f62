/*
 * Loads one interstitial ad from Facebook Audience Network or AdMob, whichever AdNetwork was set,
 * and shows it as soon as it loads. show() picks the network, and each load path builds a fresh ad
 * object, attaches a listener and starts loading. If a load fails, the failure callback starts the
 * other network's load once, guarded by the shared fallbackEnabled flag, so the networks cannot
 * keep handing off to each other. The class itself gets the Facebook callbacks and the
 * admobListener field gets the AdMob ones.
 */
package caldano.com.adslibrary;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAdsManager implements InterstitialAdListener {
    private com.facebook.ads.InterstitialAd facebookAd;
    private InterstitialAd admobAd;
    private Context context;

    /**
     * Must be set before show() unless skipAds is true, since switching on a null enum throws
     * NullPointerException.
     */
    private AdNetwork network;
    private String placementId;
    private String adUnitId;
    private boolean showWhenLoaded = true;
    private boolean skipAds = false;
    /**
     * One-shot switch shared by both failure callbacks. Example: with network FACEBOOK, a Facebook
     * error makes onError load AdMob and clear the flag, and if AdMob then fails too,
     * onAdFailedToLoad sees false and stops.
     */
    private boolean fallbackEnabled = true;
    /**
     * Set on the first AdMob load and not reset in this class, so a later AdMob load on the same
     * instance is not shown.
     */
    private boolean admobShown = false;
    private String tag = "InterstitialAdsManager";

    AdListener admobListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            Log.e(tag, "onAdFailedToLoad: " + Integer.toString(i));
            super.onAdFailedToLoad(i);
            if (fallbackEnabled) {
                showFacebookAd();
                fallbackEnabled = false;
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.e(tag, "onAdLoaded()");
            if (!admobShown) {
                admobAd.show();
                admobShown = true;
                showWhenLoaded = true;
            }
        }
    };

    /**
     * Initializes the Mobile Ads SDK with the application context on each construction, and keeps
     * the given context for building ad objects.
     */
    public InterstitialAdsManager(Context context, String appId) {
        this.context = context;
        MobileAds.initialize(context.getApplicationContext(), appId);
    }

    public static InterstitialAdsManager create(Context context, String appId) {
        return new InterstitialAdsManager(context, appId);
    }

    public InterstitialAdsManager setNetwork(AdNetwork network) {
        this.network = network;
        return this;
    }

    public InterstitialAdsManager setAdIds(String admobId, String fbId) {
        this.adUnitId = admobId;
        this.placementId = fbId;
        return this;
    }

    public InterstitialAdsManager setSkipAds(boolean skipAds) {
        this.skipAds = skipAds;
        return this;
    }

    public InterstitialAdsManager setFallbackEnabled(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
        return this;
    }

    public InterstitialAdsManager show() {
        if (!skipAds) {
            switch (this.network) {
                case FACEBOOK:
                    showFacebookAd();
                    break;
                case ADMOB:
                    showAdmobAd();
                    break;
            }
        }
        return this;
    }

    private void showFacebookAd() {
        // Each call replaces any earlier Facebook ad object, and this instance receives its
        // callbacks.
        facebookAd = new com.facebook.ads.InterstitialAd(context, placementId);
        facebookAd.setAdListener(this);
        facebookAd.loadAd();
    }

    private void showAdmobAd() {
        admobAd = new InterstitialAd(context);
        admobAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("2FF4A5525941709B39BE28E49B4246CC").build();
        admobAd.setAdListener(admobListener);
        admobAd.loadAd(adRequest);
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
        Log.e(tag, "onError FB: " + adError.getErrorMessage());
        if (fallbackEnabled) {
            showAdmobAd();
            showWhenLoaded = true;
            fallbackEnabled = false;
        }
    }

    /**
     * Shows the ad only while showWhenLoaded is set, which it is from the start.
     */
    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        if (showWhenLoaded) {
            facebookAd.show();
        }
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {

    }

}
