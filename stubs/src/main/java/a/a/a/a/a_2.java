/*
 * Stand-in for the blur library CaldanoBlurView calls under its obfuscated name a.a.a.a.a_2 (not
 * to be had). A small working replacement with exactly the called chain:
 * a(context).a(bitmap) source, b(int) sampling, a(int) radius, c(int) overlay colour, and the
 * final a(ImageView) puts the blurred bitmap into the view. The no-argument steps b(), c() and
 * a() are option switches of the original whose meaning is not known; here they change nothing.
 * The blur itself runs through the RenderScript stand-in.
 */
package a.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

public class a_2 {
    private final Context context;
    private Bitmap source;
    private int sampling = 1;
    private int radius = 25;
    private int color = Color.TRANSPARENT;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public a_2 a(Bitmap source) {
        this.source = source;
        return this;
    }

    public a_2 b(int sampling) {
        this.sampling = Math.max(1, sampling);
        return this;
    }

    public a_2 a(int radius) {
        this.radius = radius;
        return this;
    }

    public a_2 c(int color) {
        this.color = color;
        return this;
    }

    public a_2 a() {
        return this;
    }

    public a_2 b() {
        return this;
    }

    public a_2 c() {
        return this;
    }

    public void a(ImageView target) {
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        Allocation in = Allocation.createFromBitmap(rs, small, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation out = Allocation.createTyped(rs, in.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blur.setRadius(radius);
        blur.setInput(in);
        blur.forEach(out);
        out.copyTo(small);
        rs.destroy();
        new Canvas(small).drawColor(color);
        target.setImageBitmap(small);
    }
}
