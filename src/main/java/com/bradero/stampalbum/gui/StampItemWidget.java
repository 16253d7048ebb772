/*
 * Draws one album cell for a registry item id and shows that item's tooltip on hover. The
 * background pass eases a stored hover scale toward 1.1 while hovered and back to 1.0 otherwise,
 * and scales the whole cell about its centre. It then draws the slot, the item and a state marker
 * chosen from the client collection cache and the locked-item config settings. The item stack is
 * resolved from the registry once and is used by both passes. The foreground pass sets an album
 * context only while the tooltip is being built.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.util.DrawerHelper;
import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.utils.Position;
import com.lowdragmc.lowdraglib.utils.Size;
import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.client.StampClientTooltipHandler;
import com.bradero.stampalbum.network.ClientCollectionCache;

import java.util.List;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 邮票物品展示 Widget，轻量渲染单个邮票格子。
 * <p>
 * 已解锁：18x18 槽位 + 物品图标 + 绿色勾号
 * 未解锁（按配置）：按锁定显示样式绘制
 * 悬停时放大并显示工具提示
 */
public class StampItemWidget extends Widget {

    /**
     * 每个格子占 18px：16px 图标 + 1px 边框
     */
    public static final int CELL_SIZE = 18;

    /**
     * 16x16 图标在 18x18 槽位中的居中偏移
     */
    private static final int ICON_INSET = 1;

    private static final int ICON_SIZE = 16;

    /**
     * 全白，无色调
     */
    private static final int COLOR_FULL = 0xFFFFFFFF;

    /**
     * 锁定物品灰色着色 (argb)
     */
    private static final int COLOR_LOCKED_TINT = 0xFF555555;

    /**
     * 锁定覆盖层 Z 偏移，确保盖在物品渲染之上
     */
    private static final float LOCK_OVERLAY_Z = 200;

    /**
     * 悬停放大的插值速度（每帧更新比例）
     */
    private static final float HOVER_SCALE_SPEED = 0.2f;

    /**
     * Fixed at construction and used for both the registry lookup and the unlock check; the unlock
     * check is re-queried every frame, so a changed cache shows at once.
     */
    private final ResourceLocation itemId;
    /**
     * Filled lazily by getStack, where null means not yet resolved; an unknown id is cached as the
     * empty stack.
     */
    private ItemStack cachedStack;
    /**
     * Kept between frames so the zoom animates instead of jumping.
     */
    private float hoverScale = 1.0f;

    public StampItemWidget(int x, int y, ResourceLocation itemId) {
        super(x, y, CELL_SIZE, CELL_SIZE);
        this.itemId = itemId;
        setClientSideWidget();
    }

    public ResourceLocation getItemId() {
        return itemId;
    }

    private ItemStack getStack() {
        if (cachedStack == null) {
            // An id with no registered item falls back to the empty stack, which makes both draw
            // passes skip the item and the tooltip.
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            cachedStack = item != null ? new ItemStack(item) : ItemStack.f_41583_;
        }
        return cachedStack;
    }

    public boolean isUnlocked() {
        return ClientCollectionCache.get().isUnlocked(itemId);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        Position pos = getPosition();
        Size size = getSize();
        boolean hovered = isMouseOverElement(mouseX, mouseY);

        float targetScale = hovered ? 1.1f : 1.0f;
        // Closes 20% of the remaining gap each frame, so entering hover goes 1.0, 1.02, 1.036 and
        // so on, and the snap below ends the tail once it is within 0.005.
        hoverScale += (targetScale - hoverScale) * HOVER_SCALE_SPEED;
        if (Math.abs(hoverScale - targetScale) < 0.005f) hoverScale = targetScale;

        // This outer push is matched both by the pop at the end of the method and by the
        // early-return pop for an empty stack, so the hover scale never reaches later widgets.
        graphics.m_280168_().m_85836_();

        if (hoverScale != 1.0f) {
            // Translating to the centre, scaling, then translating back makes the cell grow evenly
            // around its midpoint instead of toward its top-left corner.
            float cx = pos.x + size.width / 2.0f;
            float cy = pos.y + size.height / 2.0f;

            graphics.m_280168_().m_252880_(cx, cy, 0);
            graphics.m_280168_().m_85841_(hoverScale, hoverScale, 1.0f);
            graphics.m_280168_().m_252880_(-cx, -cy, 0);
        }

        StampAlbumTextures.listSlotBackground().draw(graphics, mouseX, mouseY, pos.x, pos.y, size.width, size.height);

        ItemStack stack = getStack();
        if (stack.m_41619_()) {
            graphics.m_280168_().m_85849_();
            return;
        }

        boolean unlocked = isUnlocked();

        // The inner push moves the origin to the icon's top-left, so the item, lock and text
        // drawing below uses 0..16 local coordinates, and its pop undoes the Z lifts made in the
        // switch.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(pos.x + ICON_INSET, pos.y + ICON_INSET, 0);

        if (unlocked) {
            // 已解锁：正常显示物品图标 + 绿色对勾标记
            DrawerHelper.drawItemStack(graphics, stack, 0, 0, COLOR_FULL, null);
            Font checkFont = Minecraft.m_91087_().f_91062_;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 300);
            // Lifted to Z 300 in its own push so the mark sits over the item render, drawn at
            // local (9, -1) toward the icon's upper right.
            graphics.m_280056_(checkFont, "\u2714", 9, -1, 0xFF4CAF50, true);
            graphics.m_280168_().m_85849_();
        } else if (StampAlbumConfig.showLockedItems) {
            // Styles 1 and 2 are handled explicitly, and any other value, including an
            // out-of-range config, falls to the grey default.
            switch (StampAlbumConfig.lockedDisplayStyle) {
                case 1 -> {
                    // 增强查看：全彩物品图标 + 小锁覆盖
                    DrawerHelper.drawItemStack(graphics, stack, 0, 0, COLOR_FULL, null);
                    graphics.m_280168_().m_252880_(0, 0, LOCK_OVERLAY_Z);
                    // 在右下角绘制小锁纹理
                    StampAlbumTextures.LOCK_OVERLAY.draw(graphics, mouseX, mouseY, 6, 6, 10, 10);
                }
                case 2 -> {
                    // 简易模式：半透明灰色方块 + 中心显示灰色问号
                    graphics.m_280509_(0, 0, ICON_SIZE, ICON_SIZE, 0x30888888);
                    Font qFont = Minecraft.m_91087_().f_91062_;
                    String q = "?";
                    int qWidth = qFont.m_92895_(q);
                    int qHeight = 9;
                    // Centred in the 16px icon area with integer halves; for example, a 5px-wide
                    // glyph lands at x=5, and the 9px height gives y=3.
                    graphics.m_280056_(qFont, q, (ICON_SIZE - qWidth) / 2, (ICON_SIZE - qHeight) / 2, 0xFFAAAAAA, true);
                }
                default -> {
                    // 默认模式：灰色物品图标 + 锁定覆盖纹理
                    DrawerHelper.drawItemStack(graphics, stack, 0, 0, COLOR_LOCKED_TINT, null);
                    graphics.m_280168_().m_252880_(0, 0, LOCK_OVERLAY_Z);
                    StampAlbumTextures.LOCKED_OVERLAY.draw(graphics, mouseX, mouseY, 0, 0, ICON_SIZE, ICON_SIZE);
                }
            }
        }

        graphics.m_280168_().m_85849_();

        if (hovered) {
            // Drawn after the inner pop but still inside the scaled transform, so the highlight
            // grows with the cell.
            StampAlbumTextures.SLOT_HOVER.draw(graphics, mouseX, mouseY, pos.x, pos.y, size.width, size.height);
        }

        graphics.m_280168_().m_85849_();
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Needs a host GUI to receive the tooltip.
        if (isMouseOverElement(mouseX, mouseY) && gui != null && gui.getModularUIGui() != null) {
            ItemStack stack = getStack();
            if (stack.m_41619_()) return;
            // The context is set only around the tooltip build, and the finally block clears it
            // even if building throws, so the context never outlives this call.
            StampClientTooltipHandler.setAlbumContext(itemId);
            try {
                List<Component> tooltip = Screen.m_280152_(Minecraft.m_91087_(), stack);
                gui.getModularUIGui().setHoverTooltip(tooltip, stack, null, null);
            } finally {
                StampClientTooltipHandler.clearAlbumContext();
            }
        }
    }
}
