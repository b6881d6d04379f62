/*
 * Stand-in for the support library's RenderScript Element (renderscript-v8, not served here).
 * Only the 4 x 8-bit pixel element exists: every Allocation of this stand-in holds ARGB pixels.
 */
package android.support.v8.renderscript;

public class Element {

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
