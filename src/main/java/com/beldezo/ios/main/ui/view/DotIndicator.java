/*
 * Draws a row of six dots centered in the view, with the current page's dot larger and in a
 * different color. The paints are created lazily on the first draw, and the dot positions are
 * computed from the canvas size. nextPage advances the highlighted dot.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DotIndicator extends ImageView {

	int pageCount = 6;

	float[] dotX = new float[pageCount];

	/**
	 * Never set to true here, so layoutDots recomputes the positions on each draw.
	 */
	boolean positionsReady = false;

	private int dotRadius;
	private int page;
	Paint activePaint;
	Paint inactivePaint;

	public DotIndicator(Context context) {
		super(context);
	}

	public DotIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void layoutDots(int width, int height) {
		// E.g. width 300 and height 20 give radius 10 and gap 30, so x = 150 - 30 - 75 = 45 and
		// the dots sit at 75, 105, ... 225, centred on 150.
		dotRadius = height / 2;
		// Sets the spacing between centers to 1.5 times the height, that is three radii.
		int gap = (int) (height * 1.5);

		int x = width / 2 - dotRadius * 3 - gap * 5 / 2;

		for (int i = 0 ; i < pageCount ; i++) {
			dotX[i] = x + gap * (i + 1);
		}
	}

	private void initPaints() {
		activePaint = new Paint();
		activePaint.setAntiAlias(true);
		activePaint.setColor(Color.parseColor("#9bcea8"));

		inactivePaint = new Paint();
		inactivePaint.setAntiAlias(true);
		inactivePaint.setColor(Color.parseColor("#e5e5e5"));

		// Requests another draw, since onDraw returns after creating the paints without drawing
		// dots.
		invalidate();
	}

	public void nextPage() {
		// Has no upper bound: once page reaches pageCount, no dot is drawn as active.
		page++;
		invalidate();
	}

	public int getPage() {
		return page;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The first draw only builds the paints; dots appear from the following draw.
		if (activePaint == null || inactivePaint == null) {
			initPaints();
		} else {
			if (!positionsReady) {
				layoutDots(canvas.getWidth(), canvas.getHeight());
			}

			for (int i = 0 ; i < pageCount ; i++) {
				if (i == page) {
					canvas.drawCircle(dotX[i], canvas.getHeight() / 2, dotRadius, activePaint);
				} else {
					// Inactive dots use 70% of the active radius; a radius of 10 gives 7.
					canvas.drawCircle(dotX[i], canvas.getHeight() / 2, (float) (dotRadius * 0.7), inactivePaint);
				}
			}
		}
	}
}
