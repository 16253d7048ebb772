// Stand-in for LowDragLib's Size (com.lowdragmc.lowdraglib.utils): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.utils;

/** An immutable width and height in screen pixels. */
public final class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
