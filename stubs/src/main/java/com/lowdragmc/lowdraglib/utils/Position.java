// Stand-in for LowDragLib's Position (com.lowdragmc.lowdraglib.utils): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.utils;

/** An immutable point in screen pixels. */
public final class Position {
    public static final Position ORIGIN = new Position(0, 0);

    public final int x;
    public final int y;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Position add(Position other) {
        return new Position(x + other.x, y + other.y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
