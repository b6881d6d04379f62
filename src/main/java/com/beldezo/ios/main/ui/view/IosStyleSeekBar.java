/*
 * Vertical slider drawn as a rounded box split in two: a dim upper rectangle over a white lower
 * one, with a thumb icon near the bottom. The first onDraw reads the size, then builds the paints,
 * rectangles and thumb bitmap. After that, touch moves shift the split line and report a 0..100
 * progress to an OnProgressChangedListener. setLevel places the split from code.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.beldezo.ios.StyleAttrs;
import com.veara.ios11.locker.R;

public class IosStyleSeekBar extends RelativeLayout {

	//<editor-fold desc="Constructors">
	public IosStyleSeekBar(Context context) {
		super(context);
		// This constructor skips readAttributes; both paths clear will-not-draw so onDraw runs.
		init();
	}

	public IosStyleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public IosStyleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}
	//</editor-fold>

	private static final int dimColor = Color.parseColor("#80000000");

	private Paint upperPaint;
	private Paint lowerPaint;
	private RectF upperRect;
	private RectF lowerRect;

	private Bitmap thumbBitmap;
	private int thumbResId = R.drawable.ic_toolbar_volume;

	/**
	 * Replaced by 30% of the width once the size is captured.
	 */
	private float cornerRadius = 50.0f;
	private int thumbX;
	private int thumbY;

	private boolean sizeReady = false;
	private boolean paintsReady;
	private boolean pathReady = false;
	private Path clipPath;
	private RectF fullRect;
	private int viewWidth;
	private int viewHeight;
	private OnProgressChangedListener listener;
	/**
	 * Fraction of the height given to the upper rectangle when the rects are built; setLevel
	 * stores 1 - level here.
	 */
	private float splitRatio = 0.5f;

	private Bitmap loadThumb(int resId) {
		// Draws the drawable at its intrinsic size into a new ARGB bitmap, so vector and bitmap
		// resources alike become a Bitmap.
		Drawable drawable = AppCompatDrawableManager.get().getDrawable(getContext(), resId);
		Canvas canvas = new Canvas();
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	private void init() {
		setWillNotDraw(false);
	}

	private void setSplitPosition(float y) {
		// The upper rect ends exactly where the lower rect begins, so the two always meet at y.
		upperRect.bottom = y;
		lowerRect.top = y;
		invalidate();
	}

	private void captureSize(Canvas canvas) {
		// Read once; later size changes keep these first values.
		viewWidth = getWidth();
		viewHeight = getHeight();
		// For example, a 100px-wide bar gets a radius of 30.
		cornerRadius = viewWidth * 0.3f;
		sizeReady = true;
	}

	private void readAttributes(AttributeSet attrs) {
		setWillNotDraw(false);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleAttrs.Styleable.IosStyleSeekBar);
		thumbResId = typedArray.getResourceId(0, R.drawable.ic_toolbar_volume);
		typedArray.recycle();
	}

	/**
	 * Maps y, measured from the top, to 0..100 with clamping. For example, y 50 in a 200px view
	 * gives 25, and y -10 gives 0.
	 */
	private int toProgress(float y) {
		float progress;
		if (y < 0)
			progress = 0;
		else if (y > viewHeight)
			progress = 1;
		else
			progress = y / viewHeight;
		return (int) (progress * 100);
	}

	private void updateThumb() {
		thumbBitmap = loadThumb(thumbResId);
		// Centers the thumb horizontally and puts its center at 80% of the height. For example,
		// width 100, height 200 and a 40px icon give 30, 140.
		thumbX = (viewWidth / 2) - (thumbBitmap.getWidth() / 2);
		thumbY = (int) (viewHeight * 0.8F) - (thumbBitmap.getHeight() / 2);
	}

	private void initRects() {
		fullRect = new RectF(0, 0, viewWidth, viewHeight);
		clipPath = new Path();
		clipPath.setFillType(Path.FillType.EVEN_ODD);
		// Built from the captured size and splitRatio, so a setLevel call before the first draw
		// still takes effect.
		upperRect = new RectF(0, 0, viewWidth, viewHeight * splitRatio);
		lowerRect = new RectF(0, viewHeight * splitRatio, viewWidth, viewHeight);
		pathReady = true;
	}

	private void initPaints() {
		upperPaint = new Paint();
		upperPaint.setColor(dimColor);
		upperPaint.setStyle(Paint.Style.FILL);

		lowerPaint = new Paint();
		lowerPaint.setColor(Color.WHITE);
		lowerPaint.setStyle(Paint.Style.FILL);

		paintsReady = true;
	}


	//<editor-fold desc="Drawing">
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!sizeReady) captureSize(canvas);
		if (!paintsReady) initPaints();
		if (!pathReady) initRects();
		if (thumbBitmap == null) updateThumb();

		clipPath.reset();
		clipPath.addRoundRect(fullRect, cornerRadius, cornerRadius, Path.Direction.CCW);
		// Every draw clips to the rounded outline, which hides the rect corners and any split that
		// lies outside the view.
		canvas.clipPath(clipPath);

		canvas.drawRect(upperRect, upperPaint);
		canvas.drawRect(lowerRect, lowerPaint);

		// Drawn last, over both rects, at the position fixed by updateThumb.
		canvas.drawBitmap(thumbBitmap, thumbX, thumbY, null);
	}
	//</editor-fold>

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (listener != null) listener.onStartTracking(this);
				// MUST return true, otherwise the following move and up
				// events of this gesture are not delivered to this view
				return true;
			case MotionEvent.ACTION_UP:
				if (listener != null) listener.onStopTracking(this);
				break;
			case MotionEvent.ACTION_MOVE:
				// move the split to the touch position
				setSplitPosition(event.getY());
				if (listener != null) listener.onProgressChanged(this, toProgress(event.getY()));
				break;
		}
		return false;
	}

	//<editor-fold desc="Property Setters">
	public void setLevel(float level) {
		// Before the first draw, where the rects are created, the level is kept for them.
		splitRatio = 1 - level;
		if (lowerRect == null) return;
		if (upperRect == null) return;
		// lowerRect.bottom - upperRect.top is the full height. For example, level 0.3 in a 200px
		// bar puts the split at 140, leaving 60px of white.
		float inRangeSplitPosition = (lowerRect.bottom - upperRect.top) * (1 - level);
		setSplitPosition(inRangeSplitPosition);
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener) {
		// Only one listener is held; a new call replaces it, and null stops the callbacks.
		this.listener = listener;
	}

	/**
	 * Receives the start and end of touch tracking and the progress while moving.
	 */
	public static interface OnProgressChangedListener {

		/**
		 * Called on touch down, then on each move with a 0..100 value, and on touch up.
		 */
		void onStartTracking(View v);
		void onProgressChanged(View v, int value);
		void onStopTracking(View v);
	}
	//</editor-fold>
}
