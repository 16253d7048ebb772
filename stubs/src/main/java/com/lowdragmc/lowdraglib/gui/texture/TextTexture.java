// Stand-in for LowDragLib's TextTexture (com.lowdragmc.lowdraglib.gui.texture): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.texture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;

/** Text (a translation key or plain text) centred in the rectangle. */
public class TextTexture implements IGuiTexture {
    public String text;
    public int color = -1;

    public TextTexture(String text) {
        this.text = text;
    }

    @Override
    public TextTexture setColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    public void draw(GuiGraphics graphics, int mouseX, int mouseY, float x, float y, int width, int height) {
        if (text == null || text.isEmpty()) return;
        Font font = Minecraft.m_91087_().f_91062_;
        String shown = I18n.m_118938_(text);
        int textX = (int) x + (width - font.m_92895_(shown)) / 2;
        int textY = (int) y + (height - font.f_92710_) / 2;
        graphics.m_280056_(font, shown, textX, textY, color, false);
    }
}
