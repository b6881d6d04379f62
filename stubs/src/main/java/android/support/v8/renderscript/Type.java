/*
 * Stand-in for the support library's RenderScript Type (renderscript-v8, not served here):
 * the width and height of a 2D Allocation.
 */
package android.support.v8.renderscript;

public class Type {
    final int x;
    final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
