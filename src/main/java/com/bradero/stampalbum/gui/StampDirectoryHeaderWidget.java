/*
 * Draws a collapsible group header row, 14 px high. It shows a background texture, a hover tint, a
 * rotating arrow, an optional icon, a truncated title and a right-aligned count. The row holds no
 * collapse state. Each frame it reads collapsedSupplier, and a left click only runs onToggle, so
 * the owner flips the state and the arrow eases toward the new angle over the next frames. Title
 * and count are read from their suppliers on every draw, so the text follows the data without
 * rebuilding the widget. hoverAlpha and arrowRotation are the only values carried between frames.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib.gui.util.DrawerHelper;
import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.utils.Position;
import com.mojang.math.Axis;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 集邮册目录列表中的人物分组标题（可折叠）
 * 背景 + 箭头 + 人物图标 + 名称 + 集齐度
 */
public class StampDirectoryHeaderWidget extends Widget {
    public static final int HEIGHT = 14;

    private static final int ICON_SIZE = 10;
    /**
     * This is the fraction of the remaining gap closed per draw call, so the animation speed
     * follows the frame rate.
     */
    private static final float HOVER_SPEED = 0.2f;
    private static final float ARROW_SPEED = 0.25f;

    /** 标题名称获取 */
    private final Supplier<String> titleSupplier;

    /** 集齐度文本获取 */
    private final Supplier<String> countSupplier;

    /** 折叠状态获取 */
    private final BooleanSupplier collapsedSupplier;

    /** 折叠切换回调 */
    private final Runnable onToggle;

    /** 图标 ItemStack（为空表示无人物图标） */
    @Nullable
    private final ItemStack iconStack;
    /**
     * At most one of iconTexture and iconStack is non-null, and iconTexture is checked first when
     * drawing.
     */
    @Nullable
    private final IGuiTexture iconTexture;

    private float hoverAlpha = 0f;
    /**
     * Measured in degrees: 0 when expanded and -90 when collapsed, eased between the two.
     */
    private float arrowRotation = 0f;

    public StampDirectoryHeaderWidget(int x, int y, int width,
                                      Supplier<String> titleSupplier,
                                      Supplier<String> countSupplier,
                                      BooleanSupplier collapsedSupplier,
                                      Runnable onToggle) {
        this(x, y, width, titleSupplier, countSupplier, collapsedSupplier, onToggle, null, null);
    }

    /**
     * @param iconItemId 人物图标物品ID，为null则不显示图标
     */
    public StampDirectoryHeaderWidget(int x, int y, int width,
                                      Supplier<String> titleSupplier,
                                      Supplier<String> countSupplier,
                                      BooleanSupplier collapsedSupplier,
                                      Runnable onToggle,
                                      @Nullable ResourceLocation iconItemId,
                                      @Nullable IGuiTexture iconTexture) {
        super(x, y, width, HEIGHT);
        this.titleSupplier = titleSupplier;
        this.countSupplier = countSupplier;
        this.collapsedSupplier = collapsedSupplier;
        this.onToggle = onToggle;
        // A texture wins over an item id when both are given.
        if (iconTexture != null) {
            this.iconTexture = iconTexture;
            this.iconStack = null;
        } else if (iconItemId != null) {
            Item item = ForgeRegistries.ITEMS.getValue(iconItemId);
            // An unresolved item leaves both fields null. There is then no icon, and the title
            // starts at pos.x + 12.
            this.iconStack = item != null ? new ItemStack(item) : null;
            this.iconTexture = null;
        } else {
            this.iconStack = null;
            this.iconTexture = null;
        }
        setClientSideWidget();
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // The base widget background is drawn first, and everything below is layered on top of it.
        super.drawInBackground(graphics, mouseX, mouseY, partialTicks);

        Position pos = getPosition();
        Font font = Minecraft.m_91087_().f_91062_;
        boolean hovered = isMouseOverElement(mouseX, mouseY);
        boolean collapsed = collapsedSupplier.getAsBoolean();
        // === 悬停渐变 ===
        float targetHover = hovered ? 1f : 0f;
        hoverAlpha += (targetHover - hoverAlpha) * HOVER_SPEED;
        if (Math.abs(hoverAlpha - targetHover) < 0.01f) hoverAlpha = targetHover;

        // === 箭头旋转渐变 ===
        float targetArrow = collapsed ? -90f : 0f;
        arrowRotation += (targetArrow - arrowRotation) * ARROW_SPEED;
        // Each frame closes 25% of the gap. Collapsing from 0 goes -22.5, -39.4, -52.0 and so on,
        // and snaps to the target within 0.5 degrees.
        if (Math.abs(arrowRotation - targetArrow) < 0.5f) arrowRotation = targetArrow;

        // 背景纹理
        StampAlbumTextures.get("directory_header_background",
                        StampAlbumTextures.DIRECTORY_HEADER_BACKGROUND)
                .draw(graphics, mouseX, mouseY, pos.x, pos.y, this.getSize().width, this.getSize().height);

        // 悬停高亮层
        if (hoverAlpha > 0.01f) {
            // Alpha reaches 0x48 (72) at most. At hoverAlpha 0.5 it is 36 (0x24), applied over the
            // fixed color 0xB79465.
            int hoverColor = ((int) (hoverAlpha * 0x48) << 24) | 0xB79465;
            graphics.m_280509_(pos.x, pos.y,
                    pos.x + this.getSize().width, pos.y + this.getSize().height, hoverColor);
        }

        // === 箭头符号 ===
        String arrow = "▼";
        int arrowX = pos.x + 2;
        int arrowY = pos.y + 3;
        // The rotation pivots on the glyph's center: translate to the center, rotate about Z,
        // translate back. The arrow therefore turns in place, using the glyph width and the font
        // line height.
        float arrowCX = arrowX + font.m_92895_(arrow) / 2f;
        float arrowCY = arrowY + font.f_92710_ / 2f;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(arrowCX, arrowCY, 0);
        graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(arrowRotation));
        graphics.m_280168_().m_252880_(-arrowCX, -arrowCY, 0);
        graphics.m_280056_(font, arrow, arrowX, arrowY, 0xFF6A4C28, false);
        graphics.m_280168_().m_85849_();

        // === 人物图标（标题文字前） ===
        int textStartX = pos.x + 12;
        // An empty item stack counts as having no icon.
        boolean hasIcon = iconTexture != null || (iconStack != null && !iconStack.m_41619_());
        if (hasIcon) {
            int iconX = pos.x + 12;
            int iconY = pos.y + 2;

            // 居中在14px标签中
            if (iconTexture != null) {
                // A backing texture is drawn 1 px larger on every side (12x12) behind the 10x10
                // texture icon.
                StampAlbumTextures.HEADER_ICON_BG.draw(graphics, mouseX, mouseY, iconX - 1, iconY - 1, ICON_SIZE + 2, ICON_SIZE + 2);
                iconTexture.draw(graphics, mouseX, mouseY, iconX, iconY, ICON_SIZE, ICON_SIZE);
            } else {
                // 略微缩小物品图标以适应标签高度
                graphics.m_280168_().m_85836_();
                // 10/16 = 0.625. Translating before scaling keeps iconX and iconY in screen pixels
                // while the 16 px item shrinks to 10 px.
                float scale = ICON_SIZE / 16f;
                graphics.m_280168_().m_252880_(iconX, iconY, 100);
                graphics.m_280168_().m_85841_(scale, scale, 1f);
                DrawerHelper.drawItemStack(graphics, iconStack, 0, 0, 0xFFFFFFFF, null);
                graphics.m_280168_().m_85849_();
            }

            // With an icon the title starts at pos.x + 24 instead of pos.x + 12.
            textStartX = iconX + ICON_SIZE + 2;
        }

        // === 标题文本 ===
        String title = titleSupplier.get();
        // 22 px are kept free on the right for the count. At a width of 120 with an icon, 120 - 24
        // - 22 = 74 px remain for the title, which is cut to fit that width.
        int maxTitleWidth = this.getSize().width - (textStartX - pos.x) - 22;
        graphics.m_280056_(font, font.m_92834_(title, maxTitleWidth),
                textStartX, pos.y + 3, 0xFF5B4123, false);

        // === 集齐度（右对齐） ===
        String count = countSupplier.get();
        int countWidth = font.m_92895_(count);
                // The count is right-aligned 4 px from the right edge, and its width is measured
                // on every draw.
                graphics.m_280056_(font, count, pos.x + this.getSize().width - countWidth - 4, pos.y + 3
                , 0xFF8A7353, false);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click toggles. It is consumed and plays a sound even when onToggle is null.
        if (button == 0 && isMouseOverElement(mouseX, mouseY)) {
            if (onToggle != null) {
                onToggle.run();
            }
            playButtonClickSound();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
