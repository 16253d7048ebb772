// Stand-in for Modern UI's Gravity (icyllis.modernui.view): only the constants the Stamp Album mod uses.
package icyllis.modernui.view;

/** Placement of a child inside the space its parent gives it. */
public final class Gravity {

    /** Centre horizontally; tested with {@code (g & 0x07) == CENTER_HORIZONTAL}. */
    public static final int CENTER_HORIZONTAL = 0x01;
    /** Centre vertically; tested with {@code (g & 0x70) == CENTER_VERTICAL}. */
    public static final int CENTER_VERTICAL = 0x10;

    static final int HORIZONTAL_MASK = 0x07;
    static final int VERTICAL_MASK = 0x70;

    private Gravity() {
    }

    /** Whether {@code gravity} centres horizontally (-1, "unspecified", does not). */
    public static boolean isCenterHorizontal(int gravity) {
        return (gravity & HORIZONTAL_MASK) == CENTER_HORIZONTAL;
    }

    /** Whether {@code gravity} centres vertically (-1, "unspecified", does not). */
    public static boolean isCenterVertical(int gravity) {
        return (gravity & VERTICAL_MASK) == CENTER_VERTICAL;
    }
}
