package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads native express view: an empty view whose load reports no fill
 * unless a test set {@link MobileAds#setTestFill}.
 */
public class NativeExpressAdView extends FrameLayout {
    private AdListener adListener;
    private VideoOptions videoOptions;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoOptions(VideoOptions videoOptions) {
        this.videoOptions = videoOptions;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answer(getContext(), new MobileAds.Answer() {
            @Override
            public void run(boolean fill) {
                MobileAds.report(adListener, fill);
            }
        });
    }
}
