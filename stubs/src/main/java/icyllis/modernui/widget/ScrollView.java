// Stand-in for Modern UI's ScrollView (icyllis.modernui.widget): only what the Stamp Album mod calls, plus
// vertical scrolling for the stand-in screen's mouse wheel.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.View;

/**
 * Shows one child that may be taller than itself; {@link #scrollBy} moves the child up and down.
 * Views scrolled outside it are neither drawn nor clickable.
 */
public class ScrollView extends FrameLayout {

    private int scrollY;

    public ScrollView(Context context) {
        super(context);
    }

    public int getScrollY() {
        return scrollY;
    }

    /** How far the content can scroll: its height (with margins and padding) beyond this view's. */
    public int getMaxScrollY() {
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        MarginLayoutParams m = margins(child);
        int content = m.topMargin + child.getMeasuredHeight() + m.bottomMargin + getPaddingTop() + getPaddingBottom();
        return Math.max(0, content - getHeight());
    }

    /** Scrolls by {@code dy} pixels (positive shows lower content), within range, and re-places the child. */
    public void scrollBy(int dx, int dy) {
        scrollY = Math.max(0, Math.min(getMaxScrollY(), scrollY + dy));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    /** The child's height is not limited: it is as tall as its content. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widest = 0, tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams m = margins(child);
            child.measure(
                    getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + m.leftMargin + m.rightMargin,
                            child.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            widest = Math.max(widest, m.leftMargin + child.getMeasuredWidth() + m.rightMargin);
            tallest = Math.max(tallest, m.topMargin + child.getMeasuredHeight() + m.bottomMargin);
        }
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(Math.max(getMinimumHeight(), tallest + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(int l, int t, int r, int b) {
        scrollY = Math.max(0, Math.min(getMaxScrollY(), scrollY));
        layoutChildren(l, t, r, b, scrollY);
    }
}
