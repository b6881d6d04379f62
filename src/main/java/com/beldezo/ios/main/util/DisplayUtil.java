/*
 * Each Font constant holds a path inside the app's assets, and setFont builds a new Typeface from
 * it on every call, with no caching.
 */
package com.beldezo.ios.main.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Applies the app's asset fonts to text views.
 */
public class DisplayUtil {
    public enum Font {
        ROBOTO_LIGHT("fonts/RobotoLight.ttf");

        /**
         * The path relative to the assets root.
         */
        private final String asset;

        Font(String asset) {
            this.asset = asset;
        }
    }

    public static void setFont(Context context, TextView textView, Font font) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), font.asset));
    }
}
