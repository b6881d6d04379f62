/*
 * Clips everything the layout draws, its background and its children, to a rounded rectangle.
 * onSizeChanged rebuilds the path and draw applies it. The radius is 12 dp: at density 2 that is
 * 24 px.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose background and children are clipped to rounded corners.
 */
public class RoundedCornerRelaiveLayout extends RelativeLayout {
    private final Path clip = new Path();
    private final float radius;

    public RoundedCornerRelaiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * getResources().getDisplayMetrics().density;
        // A ViewGroup marked will-not-draw can be drawn through dispatchDraw alone, skipping draw;
        // clearing the flag makes draw, and so the clip, always run.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Restoring to the saved count keeps the clip from reaching whatever the parent draws
        // next.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
