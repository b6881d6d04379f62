package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the Facebook Audience Network native ad. A load reports no fill unless a test set
 * {@link AdSettings#setTestFill}.
 */
public class NativeAd implements Ad {
    private final Context context;
    private final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdSettings.load(context, placementId, this, listener);
    }

    public String getAdTitle() {
        return AdSettings.isLoaded(this) ? "Test ad" : null;
    }

    public String getAdBody() {
        return AdSettings.isLoaded(this) ? "Test ad body" : null;
    }

    public String getAdCallToAction() {
        return AdSettings.isLoaded(this) ? "Open" : null;
    }

    public Image getAdIcon() {
        return new Image(null);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    /** The ad's icon; its URL is none here. */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
