// Stand-in for LowDragLib's GuiTextureGroup (com.lowdragmc.lowdraglib.gui.texture): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.texture;

import net.minecraft.client.gui.GuiGraphics;

/** Layers drawn in order into the same rectangle; null layers are skipped. */
public class GuiTextureGroup implements IGuiTexture {
    public final IGuiTexture[] textures;

    public GuiTextureGroup(IGuiTexture... textures) {
        this.textures = textures;
    }

    @Override
    public void draw(GuiGraphics graphics, int mouseX, int mouseY, float x, float y, int width, int height) {
        for (IGuiTexture texture : textures) {
            if (texture != null) texture.draw(graphics, mouseX, mouseY, x, y, width, height);
        }
    }
}
