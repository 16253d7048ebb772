// Stand-in for LowDragLib's ImageWidget (com.lowdragmc.lowdraglib.gui.widget): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.widget;

import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib.utils.Position;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;

/** Draws one texture over its rectangle. */
public class ImageWidget extends Widget {

    @Nullable
    private final IGuiTexture area;

    public ImageWidget(int x, int y, int width, int height, @Nullable IGuiTexture area) {
        super(x, y, width, height);
        this.area = area;
    }

    @Override
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawInBackground(graphics, mouseX, mouseY, partialTicks);
        if (area != null) {
            Position pos = getPosition();
            area.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSizeWidth(), getSizeHeight());
        }
    }
}
