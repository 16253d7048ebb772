// Stand-in for LowDragLib's DrawerHelperImpl (com.lowdragmc.lowdraglib.gui.util.forge): the target of the Stamp Album mod's MixinDrawerHelperImpl.
package com.lowdragmc.lowdraglib.gui.util.forge;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** The Forge side of DrawerHelper's tooltip drawing. */
public final class DrawerHelperImpl {

    private DrawerHelperImpl() {
    }

    /**
     * Draws the tooltip lines 12 px right of and above the mouse. The stack is what the tooltip
     * belongs to (Forge hands it to its tooltip events), so it must not be null: as in the game, a
     * null stack fails here (the mod's mixin replaces it with the empty stack first).
     */
    public static void drawTooltip(ItemStack tooltipStack, GuiGraphics graphics, int mouseX, int mouseY,
                                   List<Component> tooltipTexts, @Nullable Object tooltipComponent,
                                   @Nullable Font tooltipFont) {
        Objects.requireNonNull(tooltipStack, "tooltip stack");
        if (tooltipTexts == null || tooltipTexts.isEmpty()) return;
        Font font = tooltipFont != null ? tooltipFont : Minecraft.m_91087_().f_91062_;
        graphics.m_280666_(font, tooltipTexts, mouseX, mouseY);
    }
}
