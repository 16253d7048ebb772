// Stand-in for Minecraft's ToastComponent (net.minecraft.client.gui.components.toasts): only what
// the Stamp Album mod calls. There is no frame loop: a toast added is drawn once, right away, into a
// fresh GuiGraphics (time 0), and what it drew is kept as text and passed to the host hook.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

public class ToastComponent {
    /**
     * Host hook: receives each toast as one line of text: what it drew, in order, joined by " | "
     * (strings as they are, item icons as [item id]).
     */
    public static Consumer<String> onToast;

    private final Minecraft minecraft;

    /** Every toast added, in order. */
    public final List<Toast> toasts = new ArrayList<>();
    /** The text of every toast added, in order (as passed to {@link #onToast}). */
    public final List<String> shown = new ArrayList<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getMinecraft */
    public Minecraft m_94929_() {
        return minecraft;
    }

    /** addToast */
    public void m_94922_(Toast toast) {
        toasts.add(toast);
        GuiGraphics graphics = new GuiGraphics(minecraft, new MultiBufferSource.BufferSource());
        toast.m_7172_(graphics, this, 0L);
        List<String> parts = new ArrayList<>();
        for (GuiGraphics.Draw draw : graphics.draws) {
            if (draw instanceof GuiGraphics.Text t) {
                parts.add(t.text());
            } else if (draw instanceof GuiGraphics.ItemIcon i) {
                parts.add("[" + i.item() + "]");
            }
        }
        String text = String.join(" | ", parts);
        shown.add(text);
        if (onToast != null) {
            onToast.accept(text);
        }
    }
}
