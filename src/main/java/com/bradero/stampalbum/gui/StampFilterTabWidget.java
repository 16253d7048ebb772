/*
 * Draws one clickable filter tab that shows a text icon, with a hover tint that eases in and out
 * and a distinct selected look. Whether it is selected is read from selectedSupplier on every
 * draw, so the owner changes selection by changing what the supplier returns, usually from the
 * onSelect callback. A left click passes this tab's filterId to onSelect. Hovering shows the
 * single tooltip component.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.widget.Widget;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Filter tab widget for the stamp album.
 * Draws its own background, hover highlight, and accent bar for the selected state.
 */
public class StampFilterTabWidget extends Widget {

    private static final int ACCENT_HEIGHT = 2;
    private static final int SEPARATOR_INSET = 2;
    private static final float HOVER_SPEED = 0.18F;

    private final String filterId;
    private final String icon;
    private final Component tooltip;
    private final Supplier<String> selectedSupplier;
    private final Consumer<String> onSelect;
    /**
     * Moves toward 1 or 0 by 18% of the remaining distance on each draw, and snaps when within
     * 0.01.
     */
    private float hoverAlpha = 0f;

    public StampFilterTabWidget(int x, int y, int width, int height,
                                String filterId, String icon,
                                Component tooltip,
                                Supplier<String> selectedSupplier,
                                Consumer<String> onSelect) {
        super(x, y, width, height);
        this.filterId = filterId;
        this.icon = icon;
        this.tooltip = tooltip;
        this.selectedSupplier = selectedSupplier;
        this.onSelect = onSelect;
        this.setClientSideWidget();
    }

    private boolean isSelected() {
        return filterId.equals(selectedSupplier.get());
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        var pos = getPosition();
        var size = getSize();
        boolean selected = isSelected();
        boolean hovered = isMouseOverElement(mouseX, mouseY);

        // Hover animation
        float targetHover = hovered ? 1f : 0f;
        hoverAlpha += (targetHover - hoverAlpha) * HOVER_SPEED;
        if (Math.abs(hoverAlpha - targetHover) < 0.01f) hoverAlpha = targetHover;

        int x = pos.x, y = pos.y, w = size.width, h = size.height;

        // Background
        var bgColor = selected ? SELECTED_BG : lerpColor(NORMAL_BG, HOVER_BG, hoverAlpha);
        graphics.m_280509_(x, y, x + w, y + h, bgColor);

        // Accent bar on selected
        if (selected) {
            // The accent bar covers the bottom 2 rows and is inset 1 pixel from each side.
            graphics.m_280509_(x + 1, y + h - ACCENT_HEIGHT, x + w - 1, y + h, ACCENT_COLOR);
        }

        // Separator line on right edge
        graphics.m_280509_(x + w - 1, y + SEPARATOR_INSET, x + w, y + h - SEPARATOR_INSET, SEPARATOR_COLOR);

        // Icon text
        var font = Minecraft.m_91087_().f_91062_;
        int textWidth = font.m_92895_(icon);
        int textX = x + (w - textWidth) / 2;
        // A selected tab centres its icon above the accent bar. With h = 16, the offset is (14 -
        // 9) / 2 = 2 when selected and (16 - 9) / 2 = 3 otherwise.
        int contentH = selected ? h - ACCENT_HEIGHT : h;
        int textY = y + (contentH - 9) / 2;

        var textColor = selected ? ACCENT_TEXT_COLOR : lerpColor(NORMAL_TEXT_COLOR, HOVER_TEXT_COLOR, hoverAlpha);
        graphics.m_280056_(font, icon, textX, textY, textColor, false);
    }

    /**
     * Blends each of the four 8-bit channels separately, truncating toward zero. For NORMAL_BG to
     * HOVER_BG at t = 0.5, alpha is 0x30 + 16 = 0x40, red 165 + 9.5 → 174 and blue 93 + 9.5 → 102,
     * giving 0x40AE8F66. With t between 0 and 1, every channel stays within 0 to 255.
     */
    private static int lerpColor(int from, int to, float t) {
        int a = (int) (((from >> 24) & 0xFF) + (((to >> 24) & 0xFF) - ((from >> 24) & 0xFF)) * t);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + (((to & 0xFF) - (from & 0xFF)) * t));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @OnlyIn(Dist.CLIENT)
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        if (isMouseOverElement(mouseX, mouseY) && gui != null && gui.getModularUIGui() != null) {
            gui.getModularUIGui().setHoverTooltip(List.of(tooltip), ItemStack.f_41583_, null, null);
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click inside the tab is consumed; other buttons go to the parent handler.
        if (button == 0 && isMouseOverElement(mouseX, mouseY)) {
            if (onSelect != null) onSelect.accept(filterId);
            playButtonClickSound();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * The alpha bytes keep the backgrounds translucent, while the accent and text colours are
     * fully opaque.
     */
    private static final int SELECTED_BG = 0x60C9AC80;
    private static final int HOVER_BG = 0x50B89A70;
    private static final int NORMAL_BG = 0x30A5845D;
    private static final int ACCENT_COLOR = 0xFFD4AF37;
    private static final int SEPARATOR_COLOR = 0x30A5845D;

    // Light text for selected/hover
    private static final int ACCENT_TEXT_COLOR = 0xFFF2E6D0;
    private static final int HOVER_TEXT_COLOR = 0xFFD4C4A8;

    // Brownish text for normal
    private static final int NORMAL_TEXT_COLOR = 0xFF8A7353;
}
