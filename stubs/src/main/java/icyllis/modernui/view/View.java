// Stand-in for Modern UI's View (icyllis.modernui.view): only what the Stamp Album mod calls, plus the
// measure/layout/click plumbing the stand-in screen (icyllis.modernui.mc.FragmentScreen) needs.
package icyllis.modernui.view;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.drawable.ShapeDrawable;

/**
 * A rectangle on screen. After {@link #measure} and {@link #layout} it has a position
 * ({@link #getLeft()}, {@link #getTop()}, in screen coordinates) and a size. One dp is one GUI pixel.
 */
public class View {

    public static final int TEXT_ALIGNMENT_GRAVITY = 1;
    public static final int TEXT_ALIGNMENT_CENTER = 4;
    public static final int TEXT_ALIGNMENT_VIEW_START = 5;

    private final Context context;
    ViewGroup parent;
    private ViewGroup.LayoutParams layoutParams;
    private ShapeDrawable background;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private int minHeight;
    private int textAlignment = TEXT_ALIGNMENT_GRAVITY;

    private int measuredWidth, measuredHeight;
    private int left, top, right, bottom;

    public View(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Converts dp to pixels; the stand-in's density is 1. */
    public int dp(float value) {
        return Math.round(value);
    }

    public void setBackground(ShapeDrawable background) {
        this.background = background;
    }

    public ShapeDrawable getBackground() {
        return background;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        this.layoutParams = params;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public ViewGroup getParent() {
        return parent;
    }

    public void setMinimumHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public int getMinimumHeight() {
        return minHeight;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    // ---- measure and layout ----

    /** Sizes this view within the given {@link MeasureSpec}s. */
    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Default: padding and minimum size only. Subclasses add their content. */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveSize(paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(Math.max(minHeight, paddingTop + paddingBottom), heightMeasureSpec));
    }

    protected final void setMeasuredDimension(int width, int height) {
        measuredWidth = width;
        measuredHeight = height;
    }

    public final int getMeasuredWidth() {
        return measuredWidth;
    }

    public final int getMeasuredHeight() {
        return measuredHeight;
    }

    /** Size chosen for content wanting {@code desired} pixels under {@code measureSpec}. */
    public static int resolveSize(int desired, int measureSpec) {
        int size = MeasureSpec.getSize(measureSpec);
        return switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY -> size;
            case MeasureSpec.AT_MOST -> Math.min(desired, size);
            default -> desired;
        };
    }

    /** Places this view at the given screen rectangle. */
    public final void layout(int l, int t, int r, int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
        onLayout(l, t, r, b);
    }

    /** Places children; nothing for a plain view. */
    protected void onLayout(int l, int t, int r, int b) {
    }

    public final int getLeft() {
        return left;
    }

    public final int getTop() {
        return top;
    }

    public final int getRight() {
        return right;
    }

    public final int getBottom() {
        return bottom;
    }

    public final int getWidth() {
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }

    // ---- input ----

    /**
     * Screen hook: delivers a left click at screen position (x, y). Returns whether a view under
     * the point took it.
     */
    public boolean dispatchClick(int x, int y) {
        return x >= left && x < right && y >= top && y < bottom && onClick(x, y);
    }

    /** Handles a click inside this view; a plain view ignores it. */
    protected boolean onClick(int x, int y) {
        return false;
    }

    /** Packs a size and a mode into one int, as Modern UI's (and Android's) View.MeasureSpec. */
    public static final class MeasureSpec {

        public static final int UNSPECIFIED = 0;
        public static final int EXACTLY = 1 << 30;
        public static final int AT_MOST = 2 << 30;
        private static final int MODE_MASK = 3 << 30;

        private MeasureSpec() {
        }

        public static int makeMeasureSpec(int size, int mode) {
            return (Math.max(0, size) & ~MODE_MASK) | (mode & MODE_MASK);
        }

        public static int getMode(int measureSpec) {
            return measureSpec & MODE_MASK;
        }

        public static int getSize(int measureSpec) {
            return measureSpec & ~MODE_MASK;
        }
    }
}
