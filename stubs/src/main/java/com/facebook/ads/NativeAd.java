package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the Facebook Audience Network native ad, under the names the app calls:
 * b = loadAd, f = title, g = body, h = call to action, d = icon (its a() is the URL).
 * A load reports no fill unless a test set {@link AdSettings#setTestFill}.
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

    public void b() {
        AdSettings.answer(placementId, new Runnable() {
            @Override
            public void run() {
                loaded = AdSettings.fills(context);
                if (listener == null) return;
                if (loaded) {
                    listener.a(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String f() {
        return loaded ? "Test ad" : null;
    }

    public String g() {
        return loaded ? "Test ad body" : null;
    }

    public String h() {
        return loaded ? "Open" : null;
    }

    public Image d() {
        return new Image(null);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    /** The ad's icon; a() is its URL (none here). */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String a() {
            return url;
        }
    }
}
