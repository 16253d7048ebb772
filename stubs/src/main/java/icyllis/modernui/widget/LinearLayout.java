// Stand-in for Modern UI's LinearLayout (icyllis.modernui.widget): only what the Stamp Album mod calls.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

/**
 * Stacks its children one after another, top to bottom ({@link #VERTICAL}) or left to right
 * ({@link #HORIZONTAL}). In a horizontal layout, children with a weight share the width the others
 * leave. Layout gravity centres a child across the stacking direction.
 */
public class LinearLayout extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = HORIZONTAL;

    public LinearLayout(Context context) {
        super(context);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return orientation == VERTICAL
                ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private static LayoutParams params(View child) {
        return child.getLayoutParams() instanceof LayoutParams lp ? lp : new LayoutParams(child.getLayoutParams());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (orientation == VERTICAL) {
            measureVertical(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureHorizontal(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Weights are ignored in this vertical pass: every child is measured at its own height, unlike
     * Modern UI's LinearLayout, which shares leftover height among weighted children.
     */
    private void measureVertical(int widthSpec, int heightSpec) {
        int used = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams m = margins(child);
            measureChildWithMargins(child, widthSpec, 0, heightSpec, used);
            used += m.topMargin + child.getMeasuredHeight() + m.bottomMargin;
            widest = Math.max(widest, m.leftMargin + child.getMeasuredWidth() + m.rightMargin);
        }
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(Math.max(getMinimumHeight(), used + getPaddingTop() + getPaddingBottom()), heightSpec));
    }

    private void measureHorizontal(int widthSpec, int heightSpec) {
        int used = 0;
        float totalWeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = params(child);
            MarginLayoutParams m = margins(child);
            // Only children with a positive weight and a width of 0 get a share of the leftover
            // width; Modern UI's LinearLayout also adds a share to weighted children that have
            // another width.
            if (lp.weight > 0 && lp.width == 0) {
                totalWeight += lp.weight;
                used += m.leftMargin + m.rightMargin;
            } else {
                measureChildWithMargins(child, widthSpec, used, heightSpec, 0);
                used += m.leftMargin + child.getMeasuredWidth() + m.rightMargin;
            }
        }
        int widthMode = MeasureSpec.getMode(widthSpec);
        int available = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        int remaining = widthMode == MeasureSpec.UNSPECIFIED ? 0 : Math.max(0, available - used);
        int tallest = 0;
        float weightLeft = totalWeight;
        int widthLeft = remaining;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = params(child);
            MarginLayoutParams m = margins(child);
            if (lp.weight > 0 && lp.width == 0) {
                int share = weightLeft <= lp.weight ? widthLeft : (int) (widthLeft * lp.weight / weightLeft);
                weightLeft -= lp.weight;
                widthLeft -= share;
                child.measure(MeasureSpec.makeMeasureSpec(share, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + m.topMargin + m.bottomMargin, lp.height));
                used += share;
            }
            tallest = Math.max(tallest, m.topMargin + child.getMeasuredHeight() + m.bottomMargin);
        }
        setMeasuredDimension(
                resolveSize(used + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(Math.max(getMinimumHeight(), tallest + getPaddingTop() + getPaddingBottom()), heightSpec));
    }

    @Override
    protected void onLayout(int l, int t, int r, int b) {
        int innerLeft = l + getPaddingLeft();
        int innerTop = t + getPaddingTop();
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        int cursor = orientation == VERTICAL ? innerTop : innerLeft;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = params(child);
            MarginLayoutParams m = margins(child);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x, y;
            if (orientation == VERTICAL) {
                y = cursor + m.topMargin;
                // Only centring is honoured; a right gravity falls back to the left edge here,
                // while Modern UI places the child at the right.
                x = Gravity.isCenterHorizontal(lp.gravity)
                        ? innerLeft + (innerWidth - w) / 2 + m.leftMargin - m.rightMargin
                        : innerLeft + m.leftMargin;
                cursor = y + h + m.bottomMargin;
            } else {
                x = cursor + m.leftMargin;
                // Likewise, a bottom gravity stays at the top here.
                y = Gravity.isCenterVertical(lp.gravity)
                        ? innerTop + (innerHeight - h) / 2 + m.topMargin - m.bottomMargin
                        : innerTop + m.topMargin;
                cursor = x + w + m.rightMargin;
            }
            child.layout(x, y, x + w, y + h);
        }
    }

    /** Layout params of a LinearLayout child: margins, a weight and a gravity (-1 for none). */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int gravity = -1;
        public float weight;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height);
            this.weight = weight;
        }

        LayoutParams(ViewGroup.LayoutParams source) {
            super(source.width, source.height);
        }
    }
}
