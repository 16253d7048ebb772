// Stand-in for Modern UI's FrameLayout (icyllis.modernui.widget): only what the Stamp Album mod calls.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

/** Places every child at its top-left corner (after margins), or centred as its gravity says. */
public class FrameLayout extends ViewGroup {

    public FrameLayout(Context context) {
        super(context);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    static int gravityOf(View child) {
        return child.getLayoutParams() instanceof LayoutParams lp ? lp.gravity : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widest = 0, tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams m = margins(child);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            widest = Math.max(widest, m.leftMargin + child.getMeasuredWidth() + m.rightMargin);
            tallest = Math.max(tallest, m.topMargin + child.getMeasuredHeight() + m.bottomMargin);
        }
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(Math.max(getMinimumHeight(), tallest + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(int l, int t, int r, int b) {
        layoutChildren(l, t, r, b, 0);
    }

    /** Places the children, shifted up by {@code scrollY}. */
    void layoutChildren(int l, int t, int r, int b, int scrollY) {
        int innerLeft = l + getPaddingLeft();
        // Scrolling here moves the children's laid-out positions; Modern UI, like Android, leaves
        // layout positions alone and offsets drawing and touch by the scroll amount.
        int innerTop = t + getPaddingTop() - scrollY;
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams m = margins(child);
            int gravity = gravityOf(child);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Only centring is honoured here; other gravity bits such as right or bottom fall back
            // to the top-left, whereas Modern UI's FrameLayout places the child at that edge.
            int x = Gravity.isCenterHorizontal(gravity)
                    ? innerLeft + (innerWidth - w) / 2 + m.leftMargin - m.rightMargin
                    : innerLeft + m.leftMargin;
            int y = Gravity.isCenterVertical(gravity)
                    ? innerTop + (innerHeight - h) / 2 + m.topMargin - m.bottomMargin
                    : innerTop + m.topMargin;
            child.layout(x, y, x + w, y + h);
        }
    }

    /** Layout params of a FrameLayout child: margins and a gravity (-1 for none). */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int gravity = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }
    }
}
