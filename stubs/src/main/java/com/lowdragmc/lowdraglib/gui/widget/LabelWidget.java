// Stand-in for LowDragLib's LabelWidget (com.lowdragmc.lowdraglib.gui.widget): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.widget;

import com.lowdragmc.lowdraglib.utils.Position;

import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * One line of text at its position: a fixed component, or a string read again on every draw. It is
 * one line high from the start (its width is measured when drawn), so a scrolling group that skips
 * children above its top still draws a label placed at the top.
 */
public class LabelWidget extends Widget {

    @Nullable
    private final Component component;
    @Nullable
    private final Supplier<String> textSupplier;
    private int color = -1;

    public LabelWidget(int x, int y, Component component) {
        super(x, y, 0, Minecraft.m_91087_().f_91062_.f_92710_);
        this.component = component;
        this.textSupplier = null;
    }

    public LabelWidget(int x, int y, Supplier<String> textSupplier) {
        super(x, y, 0, Minecraft.m_91087_().f_91062_.f_92710_);
        this.component = null;
        this.textSupplier = textSupplier;
    }

    public LabelWidget setTextColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawInBackground(graphics, mouseX, mouseY, partialTicks);
        Font font = Minecraft.m_91087_().f_91062_;
        Position pos = getPosition();
        if (component != null) {
            setSize(font.m_92852_(component), font.f_92710_);
            graphics.m_280614_(font, component, pos.x, pos.y, color, false);
        } else if (textSupplier != null) {
            String text = textSupplier.get();
            if (text == null) text = "";
            setSize(font.m_92895_(text), font.f_92710_);
            graphics.m_280056_(font, text, pos.x, pos.y, color, false);
        }
    }
}
