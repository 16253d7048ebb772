// Stand-in for LowDragLib's Rect (com.lowdragmc.lowdraglib.utils): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.utils;

/** An axis-aligned rectangle given by its edges; right and down are exclusive. */
public final class Rect {
    public final int left;
    public final int right;
    public final int up;
    public final int down;

    public Rect(int left, int right, int up, int down) {
        this.left = left;
        this.right = right;
        this.up = up;
        this.down = down;
    }

    /** The rectangle starting at (x, y) with the given width and height. */
    public static Rect ofRelative(int x, int width, int y, int height) {
        return new Rect(x, x + width, y, y + height);
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return down - up;
    }
}
