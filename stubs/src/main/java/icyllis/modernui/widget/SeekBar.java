// Stand-in for Modern UI's SeekBar (icyllis.modernui.widget): only what the Stamp Album mod calls.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.View;

/**
 * A slider over 0..max (max 100 until set). A click sets the progress from the click's x along the
 * bar, as a one-step drag by the user.
 */
public class SeekBar extends View {

    /** Size the stand-in asks for when not told otherwise. */
    public static final int WIDTH = 100, HEIGHT = 12;

    private int max = 100;
    private int progress;
    private OnSeekBarChangeListener listener;

    public SeekBar(Context context) {
        super(context);
    }

    public int getMax() {
        return max;
    }

    /** Sets the upper end (at least 0), pulling the progress down into range. */
    public void setMax(int max) {
        this.max = Math.max(0, max);
        setProgress(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    /** Sets the progress, clamped to 0..max; a change is reported with fromUser false. */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        value = Math.max(0, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveSize(WIDTH + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(Math.max(getMinimumHeight(), HEIGHT + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    /** Left click: start tracking, jump to the progress under x (fromUser true), stop tracking. */
    @Override
    protected boolean onClick(int x, int y) {
        int trackLeft = getLeft() + getPaddingLeft();
        int trackWidth = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 1);
        int value = Math.round((float) (x - trackLeft) * max / trackWidth);
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
        setProgress(value, true);
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }

    /** Told about progress changes and the start and end of a drag. */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
