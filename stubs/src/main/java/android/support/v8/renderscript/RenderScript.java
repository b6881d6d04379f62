/*
 * Stand-in for the support library's RenderScript context (android.support.v8.renderscript,
 * renderscript-v8, not served here). The scripts of this stand-in run in plain Java, so the
 * context holds nothing.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
