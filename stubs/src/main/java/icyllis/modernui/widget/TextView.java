// Stand-in for Modern UI's TextView (icyllis.modernui.widget): only what the Stamp Album mod calls, plus
// the wrapped lines the stand-in screen draws.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A view showing text. The stand-in measures text as Minecraft's font roughly is: {@link #CHAR_WIDTH}
 * pixels a character and {@link #LINE_HEIGHT} a line, whatever the text size; text wider than the
 * space given wraps at spaces.
 */
public class TextView extends View {

    public static final int CHAR_WIDTH = 6;
    public static final int LINE_HEIGHT = 9;

    private CharSequence text = "";
    private float textSize = 14f;
    private int textColor = 0xFF000000;
    private int minWidth;
    private List<String> lines = List.of();

    public TextView(Context context) {
        super(context);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
    }

    public CharSequence getText() {
        return text;
    }

    /** Text size in sp; kept but not used for measuring. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    /** ARGB text colour. */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getCurrentTextColor() {
        return textColor;
    }

    public void setMinWidth(int minPixels) {
        this.minWidth = minPixels;
    }

    public int getMinWidth() {
        return minWidth;
    }

    /** The text as laid out in the last measure, one string a line. */
    public List<String> getLines() {
        return Collections.unmodifiableList(lines);
    }

    public static int textWidth(String s) {
        return s.length() * CHAR_WIDTH;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        String s = text.toString();
        int maxLine = Integer.MAX_VALUE;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            maxLine = Math.max(CHAR_WIDTH, MeasureSpec.getSize(widthMeasureSpec) - padH);
        }
        lines = wrap(s, maxLine);
        int widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, textWidth(line));
        }
        setMeasuredDimension(
                resolveSize(Math.max(minWidth, widest + padH), widthMeasureSpec),
                resolveSize(Math.max(getMinimumHeight(), lines.size() * LINE_HEIGHT + padV), heightMeasureSpec));
    }

    /** Greedy word wrap of each paragraph into lines at most {@code maxWidth} pixels wide. */
    static List<String> wrap(String s, int maxWidth) {
        List<String> out = new ArrayList<>();
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : s.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.length() > maxChars) {
                    if (line.length() > 0) {
                        out.add(line.toString());
                        line.setLength(0);
                    }
                    out.add(word.substring(0, maxChars));
                    word = word.substring(maxChars);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > maxChars) {
                    out.add(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            out.add(line.toString());
        }
        return out;
    }
}
