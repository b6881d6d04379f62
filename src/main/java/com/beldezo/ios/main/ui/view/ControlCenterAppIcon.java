package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.beldezo.ios.StyleAttrs;
import com.veara.ios11.locker.R;

/**
 * Displays an icon over a rounded, dimmed background that turns white while the icon is touched
 * or while its state is on.
 */
@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class ControlCenterAppIcon extends AppCompatImageView implements View.OnTouchListener {

    /* ============================= */
    /* ATTRIBUTES FROM THE LAYOUT */
    /* ============================= */
    private int normalIconRes;
    private int activeIconRes;
    private boolean touchEnabled;

	/* ============================= */
    /* LOCAL ATTRIBUTES*/
    /* ============================= */

    /**
     *  Set when the pointer is lifted, cleared when it goes down.
     */
	private boolean released = false;

    /**
     * Set when the delayed callback has run, so a later lift restores the state's background.
     */
    private boolean longPressed = false;

    /**
     * The state last set by setState; the touch highlight gives way to its look.
     */
    private boolean on = false;

    /**
     *  Paint for the rounded background.
     */
    private Paint paint;

	/**
	 * Bounds to draw the Rectangle
	 */
	private RectF bounds;

    /*============================= */
	/* CONSTRUCTORS */
	/*============================= */

	public ControlCenterAppIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.readAttributes(attrs);
	}

	public ControlCenterAppIcon(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
        this.readAttributes(attrs);
	}

	/**
	 * Reads the attributes from the layout:
     * <p>
     * srcCompat: Image resource that appears when the state is off
	 * activeIconRes: Image resource that appears when the state is on
	 * touchEnabled: Determines if the background reacts to touches
     * </p>
     *
     * @param attrs The attribute set of the corresponding view
	 */
	private void readAttributes(AttributeSet attrs) {

        // The plain srcCompat value from the app namespace, or 0 when the attribute is absent.
        this.normalIconRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "srcCompat", 0);

        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, StyleAttrs.Styleable.ControlCenterAppIcon);

        // Image resource ID for the active state.
		this.activeIconRes = typedArray.getResourceId(0, R.drawable.ic_toolbar_volume);

        // Whether touches are handled.
        this.touchEnabled = typedArray.getBoolean(1, true);

		// Recycle the typed array:
        typedArray.recycle();

        // Prepare the drawing paint using defaults, these values are changed on touch and in setState()
		this.paint = new Paint();

		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(Color.BLACK);
		this.paint.setAntiAlias(true);
        // The alpha must come after setColor, which replaces it. 130 of 255 gives the dimmed
        // background.
        this.paint.setAlpha(130);

        if (this.touchEnabled) {
            this.setOnTouchListener(this);
        }
	}

	/**
	 * Draws the rounded background behind the icon.
     *
     * @param canvas A canvas that will be used to drawing the current view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

        // Capture the bounds just once.
        if (this.bounds == null) {
            this.bounds = new RectF(canvas.getClipBounds());
        }

		// The corner radius is a quarter of the height.
		canvas.drawRoundRect(this.bounds, this.bounds.height() / 4, this.bounds.height() / 4, this.paint);

		super.onDraw(canvas);
	}

    /**
     * Highlights the background while the icon is touched.
     *
     * @param v The view whose touch is being intercepted.
     * @param event A MotionEvent object containing full information about the event.
     * @return Always false, so the event is not consumed.
     */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// getAction is not masked, so secondary-pointer actions match none of these cases.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

                this.paint.setColor(Color.WHITE);
                this.paint.setAlpha(130);

                // Reset the touch state.
                this.longPressed = false;
                this.released = false;

                // After a quick tap, the background stays white until this 200 ms callback
                // restores the state's color.
                this.postDelayed(this.longPressRunnable, 200);

                //ensures onDraw() is called.
                this.invalidate();

                break;

			case MotionEvent.ACTION_UP:
                this.released = true;

                if (this.longPressed) {
                    this.paint.setColor(this.on ? Color.WHITE : Color.BLACK);
                    this.paint.setAlpha(this.on ? 255 : 130);

                    // Ensure onDraw() is called
                    this.invalidate();
                }

                break;

			case MotionEvent.ACTION_CANCEL:
                this.paint.setColor(this.on ? Color.WHITE : Color.BLACK);
                this.paint.setAlpha(this.on ? 255 : 130);

                // Ensures onDraw() is called
                this.invalidate();

                break;
		}

		// The listener never consumes events, so whether later events of the gesture arrive
		// depends on the view's own onTouchEvent.
		return false;
	}

	/**
	 * Shows the active icon on a white background, or the normal icon on the dimmed background.
	 *
	 * @param on If the icon is active
	 */
	public void setState(final boolean on) {
		this.on = on;
		if (on) {
			// setColor with WHITE sets full opacity, so the on state is solid white, unlike the
			// half-transparent touch highlight.
			this.paint.setColor(Color.WHITE);
			this.setImageResource(this.activeIconRes);
		} else {
			this.paint.setColor(Color.BLACK);
			this.paint.setAlpha(130);
			this.setImageResource(this.normalIconRes);
		}

		this.invalidate();
	}

    /*============================= */
    /* CALLBACKS */
    /*============================= */

    /**
     * Restores the state's background (dimmed, or white when on) if the pointer has already been
     * lifted.
     */
    private Runnable longPressRunnable = new Runnable() {

        @Override
        public void run() {
            // Restores now if the pointer was lifted before the delay ran, else leaves it to the
            // lift through longPressed.
            if (released) {
                paint.setColor(on ? Color.WHITE : Color.BLACK);
                paint.setAlpha(on ? 255 : 130);

                // ensures onDraw() is called.
                invalidate();
            }
            longPressed = true;
        }
    };

}
