// Stand-in for the Minecraft screen Modern UI shows a fragment in (its MuiScreen classes, icyllis.modernui.mc);
// not called by the Stamp Album mod directly, MuiModApi.openScreen creates it.
package icyllis.modernui.mc;

import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.ScrollView;
import icyllis.modernui.widget.SeekBar;
import icyllis.modernui.widget.Switch;
import icyllis.modernui.widget.TextView;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A Minecraft screen showing a fragment's view tree. The views are laid out to the screen size
 * before each render, click and scroll; rendering draws backgrounds as rectangles and text,
 * switches and seek bars through {@link GuiGraphics}. Left clicks go to the view under the mouse,
 * the wheel scrolls the scroll view under the mouse; Escape closes (Screen's own handling). When the
 * screen is removed the fragment is destroyed.
 */
public class FragmentScreen extends Screen {

    /** Fallback size while the screen has not been given one. */
    private static final int DEFAULT_WIDTH = 427, DEFAULT_HEIGHT = 240;
    private static final int SCROLL_STEP = 20;

    private final Fragment fragment;
    private final View root;
    private final ScreenCallback callback;
    private boolean destroyed;

    public FragmentScreen(Fragment fragment, View root, ScreenCallback callback) {
        super(Component.m_237113_("Modern UI"));
        this.fragment = fragment;
        this.root = root;
        this.callback = callback;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /** The fragment's view tree (null if it made none). */
    public View getRootView() {
        return root;
    }

    public ScreenCallback getCallback() {
        return callback;
    }

    public boolean isFragmentDestroyed() {
        return destroyed;
    }

    private int screenWidth() {
        return f_96543_ > 0 ? f_96543_ : DEFAULT_WIDTH;
    }

    private int screenHeight() {
        return f_96544_ > 0 ? f_96544_ : DEFAULT_HEIGHT;
    }

    /** Measures the view tree to exactly the screen's size and places it at (0, 0). */
    public void layoutViews() {
        if (root == null) {
            return;
        }
        int w = screenWidth(), h = screenHeight();
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    // ---- rendering ----

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        layoutViews();
        if (callback == null || callback.hasDefaultBackground()) {
            graphics.m_280509_(0, 0, screenWidth(), screenHeight(), 0xC0101010);
        }
        if (root != null) {
            draw(graphics, Minecraft.m_91087_().f_91062_, root, 0, 0, screenWidth(), screenHeight());
        }
    }

    /** Draws {@code view} and its children, only inside the clip rectangle (x1, y1)-(x2, y2). */
    private void draw(GuiGraphics g, Font font, View view, int x1, int y1, int x2, int y2) {
        int l = Math.max(x1, view.getLeft()), t = Math.max(y1, view.getTop());
        int r = Math.min(x2, view.getRight()), b = Math.min(y2, view.getBottom());
        if (l >= r || t >= b) {
            return;
        }
        ShapeDrawable background = view.getBackground();
        if (background != null) {
            g.m_280509_(l, t, r, b, background.getColor());
        }
        int innerLeft = view.getLeft() + view.getPaddingLeft();
        int innerTop = view.getTop() + view.getPaddingTop();
        int innerWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int innerHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();

        if (view instanceof TextView text) {
            int y = innerTop;
            for (String line : text.getLines()) {
                int x = innerLeft;
                if (text.getTextAlignment() == View.TEXT_ALIGNMENT_CENTER) {
                    x += (innerWidth - TextView.textWidth(line)) / 2;
                }
                if (y >= y1 && y + TextView.LINE_HEIGHT <= y2) {
                    g.m_280056_(font, line, x, y, text.getCurrentTextColor(), false);
                }
                y += TextView.LINE_HEIGHT;
            }
        } else if (view instanceof Switch toggle) {
            boolean on = toggle.isChecked();
            g.m_280509_(l, t, r, b, on ? 0xFF3C8C50 : 0xFF505050);
            String label = on ? "ON" : "OFF";
            int y = innerTop + (innerHeight - TextView.LINE_HEIGHT) / 2 + 1;
            if (y >= y1 && y + TextView.LINE_HEIGHT <= y2) {
                g.m_280056_(font, label, innerLeft + (innerWidth - TextView.textWidth(label)) / 2, y, 0xFFFFFFFF, false);
            }
        } else if (view instanceof SeekBar bar) {
            int trackTop = Math.max(y1, innerTop + innerHeight / 2 - 1);
            int trackBottom = Math.min(y2, innerTop + innerHeight / 2 + 1);
            int thumbX = innerLeft + (bar.getMax() == 0 ? 0 : (innerWidth - 4) * bar.getProgress() / bar.getMax());
            if (trackTop < trackBottom) {
                g.m_280509_(innerLeft, trackTop, innerLeft + innerWidth, trackBottom, 0xFF404040);
                if (thumbX > innerLeft) {
                    g.m_280509_(innerLeft, trackTop, thumbX, trackBottom, 0xFF88AAFF);
                }
            }
            g.m_280509_(thumbX, t, Math.min(r, thumbX + 4), b, 0xFFFFFFFF);
        }

        if (view instanceof ViewGroup group) {
            int cx1 = l, cy1 = t, cx2 = r, cy2 = b;
            if (group.getClipToPadding()) {
                cx1 = Math.max(cx1, innerLeft);
                cy1 = Math.max(cy1, innerTop);
                cx2 = Math.min(cx2, innerLeft + innerWidth);
                cy2 = Math.min(cy2, innerTop + innerHeight);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                draw(g, font, group.getChildAt(i), cx1, cy1, cx2, cy2);
            }
        }
    }

    // ---- input ----

    /** Left click: goes to the topmost view under the mouse (a switch flips, a seek bar jumps). */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (root == null || button != 0) {
            return false;
        }
        layoutViews();
        boolean handled = root.dispatchClick((int) Math.floor(mouseX), (int) Math.floor(mouseY));
        layoutViews();
        return handled;
    }

    /** Wheel: scrolls the innermost scroll view under the mouse, {@value #SCROLL_STEP} pixels a notch. */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (root == null) {
            return false;
        }
        layoutViews();
        ScrollView scroll = findScrollView(root, (int) Math.floor(mouseX), (int) Math.floor(mouseY));
        if (scroll == null) {
            return false;
        }
        scroll.scrollBy(0, (int) Math.round(-delta * SCROLL_STEP));
        return true;
    }

    private static ScrollView findScrollView(View view, int x, int y) {
        if (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y >= view.getBottom()) {
            return null;
        }
        if (view instanceof ViewGroup group) {
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                ScrollView inner = findScrollView(group.getChildAt(i), x, y);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return view instanceof ScrollView scroll ? scroll : null;
    }

    /**
     * Called when another screen (or none) replaces this one, however it was closed (Escape,
     * onClose, the host): destroys the fragment, once.
     */
    @Override
    public void m_7861_() {
        if (!destroyed) {
            destroyed = true;
            fragment.onDestroy();
        }
    }
}
