/*
 * Shows a snapshot of another view group. blurFrom captures that group's drawing cache and, when
 * one exists, passes it to the a.a.a.a.a_2 builder chain that ends with this view. onDraw draws
 * nothing until a capture has succeeded.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class CaldanoBlurView extends AppCompatImageView {

    private String tag = "CaldanoBlurView";
    Bitmap blurSourceBitmap;

    public CaldanoBlurView(Context context) {
        super(context);
    }

    public CaldanoBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaldanoBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void blurFrom(ViewGroup source, float radius) {
        Log.e(tag, "setBitmap");

        source.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        // The drawing cache stays enabled on the source after this call.
        source.setDrawingCacheEnabled(true);
        source.buildDrawingCache();
        // getDrawingCache can return null, for example for a view with zero size; the chain below
        // is then skipped.
        blurSourceBitmap = source.getDrawingCache();

        if (blurSourceBitmap != null) {

            a.a.a.a.a_2.a(getContext()).a(blurSourceBitmap)
                    .b()
                    .b(10)
                    .a(25)
                    .c(Color.parseColor("#1A000000"))
                    .c()
                    .a()
                    .a(this);
        }

        // Invalidates even when no snapshot was taken; onDraw then still draws nothing.
        invalidate();
        Log.e(tag, "invalidate");
   }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until blurFrom has captured a bitmap, the image drawable is skipped entirely.
        if (blurSourceBitmap != null) {
            super.onDraw(canvas);
            Log.e(tag, "onDraw");
        }
    }
}
