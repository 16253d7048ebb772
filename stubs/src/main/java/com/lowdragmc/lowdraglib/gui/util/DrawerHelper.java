// Stand-in for LowDragLib's DrawerHelper (com.lowdragmc.lowdraglib.gui.util): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.util;

import com.lowdragmc.lowdraglib.gui.util.forge.DrawerHelperImpl;
import com.lowdragmc.lowdraglib.utils.Rect;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector4f;

/**
 * Drawing helpers. Rounded corners are drawn square and item tints are not applied (the renderer is
 * not rebuilt); what is drawn where is recorded by GuiGraphics.
 */
public final class DrawerHelper {

    private DrawerHelper() {
    }

    /** Draws the item at (x, y), then the alternative text over it when given. */
    public static void drawItemStack(GuiGraphics graphics, ItemStack itemStack, int x, int y, int color,
                                     @Nullable String altTxt) {
        graphics.m_280480_(itemStack, x, y);
        if (altTxt != null && !altTxt.isEmpty()) {
            Font font = Minecraft.m_91087_().f_91062_;
            graphics.m_280056_(font, altTxt, x + 17 - font.m_92895_(altTxt), y + 9, 0xFFFFFFFF, true);
        }
    }

    /** A filled box; the radii (x, y, z, w) are not drawn. */
    public static void drawRoundBox(GuiGraphics graphics, Rect rect, Vector4f radius, int color) {
        if (rect.getWidth() <= 0 || rect.getHeight() <= 0) return;
        graphics.m_280509_(rect.left, rect.up, rect.right, rect.down, color);
    }

    /** A frame of the given width inside the rectangle; the radii are not drawn. */
    public static void drawFrameRoundBox(GuiGraphics graphics, Rect rect, float borderWidth, Vector4f radius1,
                                         Vector4f radius2, int color) {
        int b = Math.max(1, Math.round(borderWidth));
        if (rect.getWidth() <= 0 || rect.getHeight() <= 0) return;
        graphics.m_280509_(rect.left, rect.up, rect.right, rect.up + b, color);
        graphics.m_280509_(rect.left, rect.down - b, rect.right, rect.down, color);
        graphics.m_280509_(rect.left, rect.up + b, rect.left + b, rect.down - b, color);
        graphics.m_280509_(rect.right - b, rect.up + b, rect.right, rect.down - b, color);
    }

    /**
     * Draws a tooltip next to the mouse. {@code tooltipComponent} stands for Minecraft's
     * TooltipComponent; a null font means the default one.
     */
    public static void drawTooltip(GuiGraphics graphics, int mouseX, int mouseY, List<Component> tooltipTexts,
                                   ItemStack tooltipStack, @Nullable Object tooltipComponent,
                                   @Nullable Font tooltipFont) {
        DrawerHelperImpl.drawTooltip(tooltipStack, graphics, mouseX, mouseY, tooltipTexts, tooltipComponent,
                tooltipFont);
    }
}
