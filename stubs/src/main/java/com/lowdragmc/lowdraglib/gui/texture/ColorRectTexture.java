// Stand-in for LowDragLib's ColorRectTexture (com.lowdragmc.lowdraglib.gui.texture): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.texture;

import net.minecraft.client.gui.GuiGraphics;

/** A filled ARGB rectangle. Corner radii are kept but drawn square (the renderer is not rebuilt). */
public class ColorRectTexture implements IGuiTexture {
    public int color;
    public float radiusLT, radiusLB, radiusRT, radiusRB;

    public ColorRectTexture(int color) {
        this.color = color;
    }

    @Override
    public ColorRectTexture setColor(int color) {
        this.color = color;
        return this;
    }

    public ColorRectTexture setRadius(float radius) {
        radiusLT = radiusLB = radiusRT = radiusRB = radius;
        return this;
    }

    public ColorRectTexture setLeftRadius(float radius) {
        radiusLT = radiusLB = radius;
        return this;
    }

    public ColorRectTexture setRightRadius(float radius) {
        radiusRT = radiusRB = radius;
        return this;
    }

    @Override
    public void draw(GuiGraphics graphics, int mouseX, int mouseY, float x, float y, int width, int height) {
        if (width <= 0 || height <= 0) return;
        int x0 = (int) x, y0 = (int) y;
        graphics.m_280509_(x0, y0, x0 + width, y0 + height, color);
    }
}
