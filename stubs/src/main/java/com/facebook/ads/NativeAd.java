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
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdSettings.answer(placementId, new Runnable() {
            @Override
            public void run() {
                loaded = AdSettings.fills(context);
                if (listener == null) return;
                if (loaded) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdTitle() {
        return loaded ? "Test ad" : null;
    }

    public String getAdBody() {
        return loaded ? "Test ad body" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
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
