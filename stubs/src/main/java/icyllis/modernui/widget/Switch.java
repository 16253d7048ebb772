// Stand-in for Modern UI's Switch (icyllis.modernui.widget): only what the Stamp Album mod calls.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.View;

/** An on/off toggle; a click flips it. The stand-in screen draws it as "ON"/"OFF". */
public class Switch extends View {

    /** Size the stand-in gives a switch. */
    public static final int WIDTH = 24, HEIGHT = 12;

    private boolean checked;
    private OnCheckedChangeListener listener;

    public Switch(Context context) {
        super(context);
    }

    public boolean isChecked() {
        return checked;
    }

    /** Sets the state; when it changes, the listener (if any) is told. */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveSize(WIDTH + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(Math.max(getMinimumHeight(), HEIGHT + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    @Override
    protected boolean onClick(int x, int y) {
        toggle();
        return true;
    }

    /** Told when the checked state changes (Modern UI declares it on CompoundButton). */
    @FunctionalInterface
    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch buttonView, boolean isChecked);
    }
}
