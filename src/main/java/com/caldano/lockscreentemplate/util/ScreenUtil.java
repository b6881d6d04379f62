/*
 * Two stateless screen helpers: converting dp to pixels with the given display metrics, and
 * reading a display's width in pixels.
 */
package com.caldano.lockscreentemplate.util;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

public class ScreenUtil {
    public static float dpToPx(float dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int getScreenWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
}
