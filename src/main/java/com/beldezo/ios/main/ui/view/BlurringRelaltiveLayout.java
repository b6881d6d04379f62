/*
 * Draws a blurred copy of another view, set through setBlurredView, as this layout's background,
 * clipped to a rounded outline and tinted with an overlay color. On each draw the source view is
 * painted at reduced scale into inputBitmap. The RenderScript blur intrinsic then writes the
 * result into outputBitmap, which is drawn back scaled up at the on-screen offset between the two
 * views. prepareBlurBuffers sizes the buffers lazily and rebuilds them when the source size or
 * downsample factor changes. The RenderScript context is destroyed on detach and rebuilt on
 * attach.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.caldano.lockscreentemplate.util.ScreenUtil;
import com.beldezo.ios.StyleAttrs;
import com.veara.ios11.locker.R;

public class BlurringRelaltiveLayout extends RelativeLayout {

    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;

    private Bitmap outputBitmap;
    private Bitmap inputBitmap;

    private Allocation outputAllocation;
    private Allocation inputAllocation;

    private View blurredView;

    /**
     * Painted over the whole canvas after the blurred bitmap whenever a blurred view is set.
     */
    private int overlayColor;

    /**
     * Factor by which the blurred view is scaled down before blurring; must be greater than 0.
     */
    private int downsampleFactor;

    /**
     * Source size when the buffers were last built; a mismatch makes prepareBlurBuffers rebuild
     * them.
     */
    private int lastWidth;
    private int lastHeight;
    /**
     * Set when the downsample factor changes so that the buffers are re-created.
     */
    private boolean dirty;

    /**
     * Draws into inputBitmap at 1/downsampleFactor scale, so the source's full-size drawing fits
     * the small bitmap.
     */
    private Canvas blurCanvas;

    /**
     * Filled by getLocationOnScreen on each draw; their difference places the blurred image.
     */
    int[] blurredViewLocation = {0, 0};
    int[] layoutLocation = {0, 0};
    private Path clipPath;

    private int cornerRadiusX = 0;
    private int cornerRadiusY = 0;
    private int blurRadius;

    /**
     * Corner x/y pairs for addRoundRect in the order top-left, top-right, bottom-right,
     * bottom-left: the top corners get cornerRadiusY on both axes and the bottom corners get
     * cornerRadiusX.
     */
    float[] cornerRadii;
    private RectF bounds;

    public BlurringRelaltiveLayout(Context context) {
        // Passes null attributes, so the defaults read from resources apply.
        this(context, null);
        initCornerRadii();
    }

    public BlurringRelaltiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources r = getResources();
        int blurRadius = r.getInteger(R.integer.default_blur_radius);
        int dSample = r.getInteger(R.integer.default_downsample_factor);
        int oColor = r.getColor(R.color.default_overlay_color);

        TypedArray attrsArray = context.obtainStyledAttributes(attrs, StyleAttrs.Styleable.PxBlurringView);
        // The script must exist before setBlurRadius, which calls into blurScript outside edit
        // mode.
        initRenderScript(context);
        setBlurRadius(attrsArray.getInt(0, blurRadius));
        setDownsampleFactor(attrsArray.getInt(1, dSample));
        setOverlayColor(attrsArray.getColor(2, oColor));
        setCornerRadius(attrsArray.getInt(3, 0), attrsArray.getInt(4, 0));
        attrsArray.recycle();
        // In edit mode setCornerRadius returns early, so this line is what creates the array there
        // (all zeros).
        initCornerRadii();
    }

    private void initRenderScript(Context context) {
        // In the layout editor blurScript stays null; setBlurRadius and onDraw check edit mode
        // before they reach it.
        if (!isInEditMode()) {
            renderScript = RenderScript.create(context);
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        }
    }

    private void initCornerRadii() {
        cornerRadii = new float[] {cornerRadiusY, cornerRadiusY, cornerRadiusY, cornerRadiusY,
                cornerRadiusX, cornerRadiusX, cornerRadiusX, cornerRadiusX};
    }

    public void setCornerRadius(int x, int y) {
        if (isInEditMode()) return;
        // Radii arrive in dp and are stored in pixels, truncated to int.
        cornerRadiusX = (int) ScreenUtil.dpToPx(x, getResources().getDisplayMetrics());
        cornerRadiusY = (int) ScreenUtil.dpToPx(y, getResources().getDisplayMetrics());
        initCornerRadii();
    }

    /**
     * Returns true once the buffers match the source size and factor, rebuilding them first if
     * needed. For example, a 1080x1920 source with factor 8 gives 135x240, grown to 136x244. The
     * factor is never 0 because the setter rejects it.
     */
    protected boolean prepareBlurBuffers() {
        int width = blurredView.getWidth();
        int height = blurredView.getHeight();

        if (blurCanvas == null || dirty || lastWidth != width || lastHeight != height) {
            dirty = false;
            lastWidth = width;
            lastHeight = height;
            int scaledWidth = width / downsampleFactor;
            int scaledHeight = height / downsampleFactor;

            // Grow the scaled size to the next multiple of 4.
            scaledWidth = scaledWidth - scaledWidth % 4 + 4;
            scaledHeight = scaledHeight - scaledHeight % 4 + 4;

            // The bitmaps are reallocated only when the scaled size changes; a factor change that
            // keeps the same scaled size reuses them but still gets a new canvas and new
            // allocations below.
            if (outputBitmap == null || outputBitmap.getWidth() != scaledWidth || outputBitmap.getHeight() != scaledHeight) {
                inputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (inputBitmap == null) {
                    return false;
                }

                outputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (outputBitmap == null) {
                    return false;
                }
            }


            // The canvas and both allocations are remade each time this block runs, so they always
            // wrap the current inputBitmap and context.
            blurCanvas = new Canvas(inputBitmap);
            blurCanvas.scale(1f / downsampleFactor, 1f / downsampleFactor);

            inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // Same type as the input, so same size and element, which lets copyTo fill
            // outputBitmap.
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        }
        return true;
    }

    protected void blurBitmap() {
        // Requires a successful prepareBlurBuffers: uploads inputBitmap, runs the blur into
        // outputAllocation and copies the result out.
        inputAllocation.copyFrom(inputBitmap);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);

        outputAllocation.copyTo(outputBitmap);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (renderScript!= null) {
            // onAttachedToWindow checks for the null left here to rebuild the context.
            renderScript.destroy();
            renderScript = null;
        }
    }

    /** After a detach, a new context, script and buffers are made for the next draws. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (renderScript == null) {
            initRenderScript(getContext());
            // Reapplies the stored radius to the newly created script.
            setBlurRadius(blurRadius);
            // A null canvas forces the next prepareBlurBuffers to recreate the allocations against
            // the new context.
            blurCanvas = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            return;
        }

        // The path and bounds are reused across draws and reset to the current size each time.
        if (clipPath == null) clipPath = new Path();
        if (bounds == null) bounds = new RectF(0,0, getWidth(), getHeight());
        bounds.set(0,0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);

        if (blurredView != null && prepareBlurBuffers()) {

            if (!inputBitmap.isRecycled() && !outputBitmap.isRecycled()) {

                // Fills the buffer with the source's solid background color when it has one, else
                // clears it, before the source draws over it.
                if (blurredView.getBackground() != null && blurredView.getBackground() instanceof ColorDrawable) {
                    inputBitmap.eraseColor(((ColorDrawable) blurredView.getBackground()).getColor());
                } else {
                    inputBitmap.eraseColor(Color.TRANSPARENT);
                }

                blurredView.draw(blurCanvas);

                blurBitmap();
                blurredView.getLocationOnScreen(blurredViewLocation);
                this.getLocationOnScreen(layoutLocation);

                // The clip is set before save(), so it stays in force for the overlay color drawn
                // after restore().
                if (clipPath != null)
                    canvas.clipPath(clipPath);

                canvas.save();
                // Moves the origin to the source's position relative to this layout, then scales
                // up by the factor. For example, a source whose top is 300px above this layout's
                // top gives a y translate of -300.
                canvas.translate(blurredViewLocation[0] - layoutLocation[0], blurredViewLocation[1] - layoutLocation[1]);
                canvas.scale(downsampleFactor, downsampleFactor);
                canvas.drawBitmap(outputBitmap, 0f, 0f, null);
                canvas.restore();
            }
            // Runs even when a bitmap was recycled, so the tint still shows.
            canvas.drawColor(overlayColor);
        }
    }

    public void setBlurRadius(int radius) {
        // Stored for reapplying after a reattach; the blur intrinsic only accepts radii above 0
        // and up to 25.
        blurRadius = radius;
        if (!isInEditMode())
            blurScript.setRadius(radius);
    }

    public void setBlurredView(View blurredView) {
        // Nothing is invalidated here; the source appears on this layout's next draw.
        this.blurredView = blurredView;
    }

    public void setDownsampleFactor(int factor) {
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }

        // Only a real change marks the buffers dirty.
        if (downsampleFactor != factor) {
            downsampleFactor = factor;
            dirty = true;
        }
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
    }
}
