/*
 * Stand-in for the support library's ScriptIntrinsicBlur (renderscript-v8, not served here):
 * a Gaussian-like blur in plain Java (three box blurs each way, the usual approximation).
 */
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /** Like the real script, only 0 < radius <= 25 is accepted. */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Blurs the input into out, which must have the input's size. */
    public void forEach(Allocation out) {
        int w = input.getType().x;
        int h = input.getType().y;
        // Three box passes of this half width give about the Gaussian sigma the radius stands for.
        int box = Math.max(1, Math.round(0.4f * radius));
        int[] a = input.pixels.clone();
        int[] b = new int[a.length];
        for (int i = 0; i < 3; i++) {
            // Each pass blurs rows and writes them transposed, so two passes cover both axes.
            boxPass(a, b, w, h, box);
            boxPass(b, a, h, w, box);
        }
        System.arraycopy(a, 0, out.pixels, 0, a.length);
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                sa += p >>> 24; sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
                int pOut = in[row + Math.max(x - r, 0)];
                int pIn = in[row + Math.min(x + r + 1, w - 1)];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sb += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
