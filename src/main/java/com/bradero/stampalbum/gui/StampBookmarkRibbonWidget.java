package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.utils.Position;
import com.lowdragmc.lowdraglib.utils.Size;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Bookmark ribbon on the left edge of the album, one per album mode. The selected ribbon sticks out
 * its full width; the others are drawn SELECT_OFFSET pixels shorter on the outer side and darker.
 */
public class StampBookmarkRibbonWidget extends Widget {

    private static final int SELECT_OFFSET = 4;
    /**
     * Rows of the swallow-tail notch cut into the bottom of the ribbon.
     */
    private static final int NOTCH_DEPTH = 5;

    private final String icon;
    private final int color;
    private final Component tooltip;
    private final Supplier<Boolean> selectedSupplier;
    private final Consumer<StampBookmarkRibbonWidget> onClick;

    public StampBookmarkRibbonWidget(int x, int y, int width, int height,
                                     String icon, int color, Component tooltip,
                                     Supplier<Boolean> selectedSupplier,
                                     Consumer<StampBookmarkRibbonWidget> onClick) {
        super(x, y, width, height);
        this.icon = icon;
        this.color = color;
        this.tooltip = tooltip;
        this.selectedSupplier = selectedSupplier;
        this.onClick = onClick;
    }

    private boolean isSelected() {
        return selectedSupplier != null && Boolean.TRUE.equals(selectedSupplier.get());
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        Position pos = getPosition();
        Size size = getSize();
        boolean selected = isSelected();
        boolean hovered = isMouseOverElement(mouseX, mouseY);
        // Unselected ribbons start further in, so the selected one sticks out to the left.
        int x = pos.x + (selected ? 0 : SELECT_OFFSET), y = pos.y;
        int w = size.width - (selected ? 0 : SELECT_OFFSET), h = size.height;
        // Unselected: each RGB channel at 3/4, or 7/8 while hovered. Alpha is kept.
        int fill = selected ? color : scaleRgb(color, hovered ? 7 : 6);

        graphics.m_280509_(x + 1, y + 1, x + w + 1, y + h - NOTCH_DEPTH + 1, StampAlbumTextures.BOOKMARK_SHADOW_COLOR);
        graphics.m_280509_(x, y, x + w, y + h - NOTCH_DEPTH, fill);
        // Swallow tail: each lower row leaves a wider gap in the middle.
        for (int row = 0; row < NOTCH_DEPTH; row++) {
            int gap = (row + 1) * (w / 2) / NOTCH_DEPTH;
            int rowY = y + h - NOTCH_DEPTH + row;
            graphics.m_280509_(x, rowY, x + w / 2 - gap / 2, rowY + 1, fill);
            graphics.m_280509_(x + w - w / 2 + gap / 2, rowY, x + w, rowY + 1, fill);
        }
        // Stitching 2px inside the long edges.
        graphics.m_280509_(x + 2, y + 2, x + 3, y + h - NOTCH_DEPTH - 1, StampAlbumTextures.BOOKMARK_STITCH_COLOR);
        graphics.m_280509_(x + w - 3, y + 2, x + w - 2, y + h - NOTCH_DEPTH - 1, StampAlbumTextures.BOOKMARK_STITCH_COLOR);

        Font font = Minecraft.m_91087_().f_91062_;
        int iconX = x + (w - font.m_92895_(icon)) / 2;
        graphics.m_280056_(font, icon, iconX, y + 6, selected ? 0xFFFFFFFF : 0xFF4C3825, false);
    }

    /**
     * Multiplies each RGB channel by eighths / 8.
     */
    private static int scaleRgb(int argb, int eighths) {
        int r = ((argb >> 16) & 0xFF) * eighths / 8;
        int g = ((argb >> 8) & 0xFF) * eighths / 8;
        int b = (argb & 0xFF) * eighths / 8;
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        if (tooltip != null && isMouseOverElement(mouseX, mouseY) && gui != null && gui.getModularUIGui() != null) {
            gui.getModularUIGui().setHoverTooltip(List.of(tooltip), ItemStack.f_41583_, null, null);
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && isMouseOverElement(mouseX, mouseY)) {
            if (onClick != null) onClick.accept(this);
            playButtonClickSound();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
