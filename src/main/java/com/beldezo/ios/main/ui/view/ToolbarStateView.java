/*
 * Draws an image clipped to a circle whose radius comes from a dimension resource, centred in the
 * view. When the state is on, the circle is first filled with a highlight colour from a style
 * attribute, with the image drawn over it; setState switches this and requests a redraw.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.beldezo.ios.StyleAttrs;
import com.veara.ios11.locker.R;

public class ToolbarStateView extends AppCompatImageView {
    private Path clipPath;
    private boolean showHighlight = false;
    /**
     * Stays 0 when built without attributes, which equals Color.TRANSPARENT.
     */
    private int highlightColor;

    /**
     * Built once from the view size at the first draw and centred there; later size changes keep the old
     * circle.
     */
    private void createClipPath(Canvas canvas) {
        clipPath = new Path();
        clipPath.addCircle(getWidth() / 2,
                getHeight() / 2,
                getContext().getResources().getDimension(R.dimen.sliding_layout_circle_button_radius),
                Path.Direction.CCW);
    }

    private void loadAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleAttrs.ToolbarStateView);
        highlightColor = a.getColor(0, Color.TRANSPARENT);
        a.recycle();
    }


    public ToolbarStateView(Context context) {
        super(context);
    }

    public ToolbarStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public ToolbarStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath == null) {
            createClipPath(canvas);
        }

        // Clipping precedes both the highlight fill and super.onDraw, so both stay inside the
        // circle.
        canvas.clipPath(clipPath);

        if (showHighlight) {
            // drawColor fills only the clipped circle.
            canvas.drawColor(highlightColor);
        }

        super.onDraw(canvas);
    }

    public void setState(boolean state) {
        showHighlight = state;
        invalidate();
    }
}
