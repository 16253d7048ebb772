// Stand-in for LowDragLib's ResourceTexture (com.lowdragmc.lowdraglib.gui.texture): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.texture;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** An image file ("namespace:path") stretched over the rectangle. */
public class ResourceTexture implements IGuiTexture {
    public final ResourceLocation imageLocation;
    /** ARGB tint; kept, not applied (the renderer is not rebuilt). */
    public int color = -1;

    public ResourceTexture(String imageLocation) {
        this.imageLocation = new ResourceLocation(imageLocation);
    }

    @Override
    public ResourceTexture setColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    public void draw(GuiGraphics graphics, int mouseX, int mouseY, float x, float y, int width, int height) {
        if (width <= 0 || height <= 0) return;
        graphics.m_280163_(imageLocation, (int) x, (int) y, 0f, 0f, width, height, width, height);
    }
}
