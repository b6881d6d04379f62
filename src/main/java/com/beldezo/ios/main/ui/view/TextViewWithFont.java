/*
 * Shows text in a bundled font chosen by an integer style attribute and, when a boolean style
 * attribute is set, measures and draws the text cropped to the tight pixel bounds of its glyphs
 * instead of the normal line box. All constructors end in loadAttributes, which loads the font and
 * sets the crop flag. onMeasure and onDraw both call updateTextBounds to refresh the shared
 * textBounds rectangle from the current text, typeface and size. The loaded typeface is held in a
 * static field, so the font loaded by one view remains for the next.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.beldezo.ios.StyleAttrs;

public class TextViewWithFont extends AppCompatTextView {
    private final Paint paint = new Paint();
    private final Rect textBounds = new Rect();
    private boolean customDraw;
    /**
     * Static, so it keeps the font loaded by the latest instance; a font value outside 0–8
     * reapplies that earlier font, or leaves the default if none was loaded yet.
     */
    private static Typeface typeface;

    /**
     * Sets the private paint to the view's current typeface and size, then writes the ink bounds
     * of the whole text, relative to the baseline origin, into textBounds and returns the text.
     */
    private String updateTextBounds() {
        final String text = getText().toString();
        final int iTextLen = text.length();
        paint.setTypeface(getTypeface());
        paint.setTextSize(getTextSize());
        paint.getTextBounds(text, 0, iTextLen, textBounds);
        // Forces zero width for empty text so the cropped view measures 1 pixel wide.
        if (iTextLen == 0) {
            textBounds.right = textBounds.left;
        }
        return text;
    }


    public TextViewWithFont(Context context) {
        this(context, null);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {

        // Index 0 is the font choice, defaulting to 0 (RobotoThin); index 1 is the cropped-drawing
        // flag, defaulting to off.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleAttrs.RobotoTextView, 0, 0);
        int font = a.getInt(0, 0);
        customDraw = a.getBoolean(1, false);
        a.recycle();


        switch (font) {
            case 2:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensedLight.ttf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoLight.ttf");
                break;
            case 0:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoThin.ttf");
                break;
            case 3:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRegular.ttf");
                break;
            case 4:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoMedium.ttf");
                break;
            case 5:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/hans.otf");
                break;
            case 6:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Befolk.ttf");
                break;

            case 7:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratThin.ttf");
                break;
            case 8:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratLight.ttf");
                break;
        }


        if (typeface != null) setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (customDraw) {

            // Draw the text cropped tightly to its measured glyph bounds
            final String text = updateTextBounds();
            // Example: bounds left 2, top -30, bottom 8 give xoff 2 and yoff 8; after the offset
            // bottom is 38, so the baseline goes to y 30 and x -2, putting the top-left glyph
            // pixel at 0,0.
            int xoff = textBounds.left;
            int yoff = textBounds.bottom;

            paint.setTypeface(getTypeface());

            textBounds.offset(-textBounds.left, -textBounds.top);
            paint.setAntiAlias(true);
            // The private paint does not share the view's colour, so it is copied on each draw.
            paint.setColor(getCurrentTextColor());
            canvas.drawText(text, -xoff, textBounds.bottom - yoff, paint);

        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (customDraw) {
            updateTextBounds();
            // Replaces the measurement from super with the glyph box, ignoring the measure specs;
            // for bounds 40 wide, top -30, bottom 8 the view becomes 41 by 38.
            setMeasuredDimension(textBounds.width() + 1, -textBounds.top + textBounds.bottom);
        }
    }
}
