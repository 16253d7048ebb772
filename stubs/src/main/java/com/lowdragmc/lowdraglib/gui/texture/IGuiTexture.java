// Stand-in for LowDragLib's IGuiTexture (com.lowdragmc.lowdraglib.gui.texture): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.texture;

import net.minecraft.client.gui.GuiGraphics;

/** Something that draws itself into a rectangle. */
public interface IGuiTexture {
    void draw(GuiGraphics graphics, int mouseX, int mouseY, float x, float y, int width, int height);

    /** Sets the ARGB tint; textures without one ignore it. */
    default IGuiTexture setColor(int color) {
        return this;
    }
}
