// Stand-in for LowDragLib's ColorBorderTexture (com.lowdragmc.lowdraglib.gui.texture): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.texture;

import net.minecraft.client.gui.GuiGraphics;

/** An ARGB frame of the given width drawn inside the rectangle. Radii are kept, corners drawn square. */
public class ColorBorderTexture implements IGuiTexture {
    public int border;
    public int color;
    public float radiusLT, radiusLB, radiusRT, radiusRB;

    public ColorBorderTexture(int border, int color) {
        this.border = border;
        this.color = color;
    }

    @Override
    public ColorBorderTexture setColor(int color) {
        this.color = color;
        return this;
    }

    public ColorBorderTexture setRadius(float radius) {
        radiusLT = radiusLB = radiusRT = radiusRB = radius;
        return this;
    }

    public ColorBorderTexture setLeftRadius(float radius) {
        radiusLT = radiusLB = radius;
        return this;
    }

    public ColorBorderTexture setRightRadius(float radius) {
        radiusRT = radiusRB = radius;
        return this;
    }

    @Override
    public void draw(GuiGraphics graphics, int mouseX, int mouseY, float x, float y, int width, int height) {
        int b = Math.abs(border);
        if (b == 0 || width <= 0 || height <= 0) return;
        int x0 = (int) x, y0 = (int) y, x1 = x0 + width, y1 = y0 + height;
        b = Math.min(b, Math.min(width, height) / 2 + 1);
        graphics.m_280509_(x0, y0, x1, y0 + b, color);
        graphics.m_280509_(x0, y1 - b, x1, y1, color);
        graphics.m_280509_(x0, y0 + b, x0 + b, y1 - b, color);
        graphics.m_280509_(x1 - b, y0 + b, x1, y1 - b, color);
    }
}
