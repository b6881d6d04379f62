package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Image view that draws a rounded mask over its image, using a CLEAR transfer mode on a hardware
 * layer.
 */
public class CircularImageView extends AppCompatImageView {

	//<editor-fold desc="Constructors">
	@SuppressWarnings("unused")
	public CircularImageView(Context context) {
		super(context);
		init();
	}

	@SuppressWarnings("unused")
	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressWarnings("unused")
	public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	//</editor-fold>

	private Paint maskPaint;
	private Paint backgroundPaint;
	private Bitmap maskBitmap;
	private float radius;

	/**
	 * This creates a bitmap to be used as a mask, where the area inside the rounded rectangle is
	 * cleared and the area outside it is filled.
	 */
	private Bitmap createMask(int w, int h) {
		// create a blank bitmap
		Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);

		Canvas canvas = new Canvas(mask);
		// fill the whole area
		canvas.drawRect(0, 0, w, h, backgroundPaint);
		// cut the rounded rectangle out
		canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, maskPaint);

		return mask;
	}

	private void init() {
		// A fixed 200px radius. Round-rect radii are clamped to half a side, so a view under 400px
		// becomes an ellipse.
		radius = 200.0f;

		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(Color.GREEN);

		setWillNotDraw(false);
		// The hardware layer gives the CLEAR mode its own buffer to act on.
		setLayerType(View.LAYER_TYPE_HARDWARE, backgroundPaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (maskBitmap != null) {
			// free memory
			maskBitmap.recycle();
			maskBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Built once at the first canvas size and rebuilt only after detaching frees it.
		if (maskBitmap == null) {
			maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
		}

		canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
	}
}
