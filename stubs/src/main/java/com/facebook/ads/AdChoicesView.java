package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Facebook Audience Network AdChoices badge: an empty view.
 */
public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd ad) {
        super(context);
    }
}
