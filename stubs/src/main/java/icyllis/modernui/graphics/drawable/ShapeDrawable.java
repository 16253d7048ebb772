// Stand-in for Modern UI's ShapeDrawable (icyllis.modernui.graphics.drawable): only what the Stamp Album mod calls.
package icyllis.modernui.graphics.drawable;

/** A filled (rounded) rectangle used as a view background; the screen draws it as a plain rectangle. */
public class ShapeDrawable {

    private int color;
    private float cornerRadius;

    /** ARGB fill colour. */
    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }
}
