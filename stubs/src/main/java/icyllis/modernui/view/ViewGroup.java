// Stand-in for Modern UI's ViewGroup (icyllis.modernui.view): only what the Stamp Album mod calls, plus
// the child access and measuring helpers its layouts and the stand-in screen use.
package icyllis.modernui.view;

import icyllis.modernui.core.Context;

import java.util.ArrayList;
import java.util.List;

/** A view holding child views; subclasses decide where the children go. */
public abstract class ViewGroup extends View {

    private final List<View> children = new ArrayList<>();
    private boolean clipToPadding = true;

    public ViewGroup(Context context) {
        super(context);
    }

    /** Adds a child, keeping its own layout params or giving it default ones. */
    public void addView(View child) {
        LayoutParams params = child.getLayoutParams();
        addView(child, params != null ? params : generateDefaultLayoutParams());
    }

    public void addView(View child, LayoutParams params) {
        if (child.parent != null) {
            throw new IllegalStateException("The specified child already has a parent.");
        }
        child.setLayoutParams(params);
        child.parent = this;
        children.add(child);
    }

    /** Layout params given to a child added without any. */
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public int getChildCount() {
        return children.size();
    }

    public View getChildAt(int index) {
        return children.get(index);
    }

    public void setClipToPadding(boolean clipToPadding) {
        this.clipToPadding = clipToPadding;
    }

    public boolean getClipToPadding() {
        return clipToPadding;
    }

    /** Clicks go to the topmost child under the point first, then to this view. */
    @Override
    public boolean dispatchClick(int x, int y) {
        if (x < getLeft() || x >= getRight() || y < getTop() || y >= getBottom()) {
            return false;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.get(i).dispatchClick(x, y)) {
                return true;
            }
        }
        return onClick(x, y);
    }

    /**
     * The spec for one dimension of a child: {@code spec} is the parent's, {@code padding} the
     * space already taken (padding, margins, used), {@code childDimension} the child's layout size.
     */
    public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
        int mode = MeasureSpec.getMode(spec);
        int size = Math.max(0, MeasureSpec.getSize(spec) - padding);
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        if (childDimension == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(size, mode);
        }
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    /** Measures a child inside this view's padding and the child's margins, after {@code widthUsed}/{@code heightUsed}. */
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        LayoutParams lp = child.getLayoutParams();
        MarginLayoutParams m = margins(child);
        child.measure(
                getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + m.leftMargin + m.rightMargin + widthUsed, lp.width),
                getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + m.topMargin + m.bottomMargin + heightUsed, lp.height));
    }

    private static final MarginLayoutParams NO_MARGINS = new MarginLayoutParams(0, 0);

    /** The child's margins, or all zero when its params have none. */
    protected static MarginLayoutParams margins(View child) {
        return child.getLayoutParams() instanceof MarginLayoutParams m ? m : NO_MARGINS;
    }

    /** Width and height a child asks its parent for: a size in pixels, or one of the two constants. */
    public static class LayoutParams {

        public static final int MATCH_PARENT = -1;
        public static final int WRAP_CONTENT = -2;

        public int width;
        public int height;

        public LayoutParams(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Layout params with margins around the child. */
    public static class MarginLayoutParams extends LayoutParams {

        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;

        public MarginLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
