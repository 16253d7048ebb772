// Stand-in for LowDragLib's ItemStackTexture (com.lowdragmc.lowdraglib.gui.texture): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.texture;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** Draws the first item stack centred in the rectangle. */
public class ItemStackTexture implements IGuiTexture {
    public final ItemStack[] items;

    public ItemStackTexture(ItemStack... items) {
        this.items = items;
    }

    @Override
    public void draw(GuiGraphics graphics, int mouseX, int mouseY, float x, float y, int width, int height) {
        if (items.length == 0) return;
        graphics.m_280480_(items[0], (int) x + (width - 16) / 2, (int) y + (height - 16) / 2);
    }
}
