/*
 * Draws a horizontal progress bar with a rounded background, a two-tone fill, a border and
 * optional centred text. Each background pass clamps the supplier's value to 0..1 and eases a
 * stored displayed value toward it, so the fill slides instead of jumping. The fill is split into
 * a left block and a lighter right block, and the right block's corners are rounded only when the
 * bar is full or one pixel short of full. setColors can replace the colours and returns the widget
 * for chaining.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.util.DrawerHelper;
import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.utils.Position;
import com.lowdragmc.lowdraglib.utils.Rect;
import com.lowdragmc.lowdraglib.utils.Size;

import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Vector4f;

/**
 * 收集度进度条 Widget。
 * 比原版进度条更现代：带滑动动画、发光效果和居中文字。
 */
public class StampProgressBarWidget extends Widget {

    private static final int DEFAULT_BG_COLOR = 0x40A5845D;
    private static final int DEFAULT_FILL_COLOR_LEFT = 0xFF3C8E4F;
    private static final int DEFAULT_FILL_COLOR_RIGHT = 0xFF5CB86C;
    private static final int BORDER_COLOR = 0x60705030;
    private static final int TEXT_COLOR = 0xFFE8D8C0;
    private static final int TEXT_SHADOW_COLOR = 0x80000000;

    private static final float CORNER_RADIUS = 4;
    private static final float ANIM_SPEED = 4;

    /**
     * Polled once per frame, and out-of-range values are clamped, so 1.4 draws as a full bar.
     */
    private final Supplier<Float> progressSupplier;
    /**
     * Optional; null or an empty string skips the label.
     */
    private final Supplier<String> textSupplier;
    private float displayedProgress = 0;
    private boolean firstFrame = true;

    private int bgColor = DEFAULT_BG_COLOR;
    private int fillColorLeft = DEFAULT_FILL_COLOR_LEFT;
    private int fillColorRight = DEFAULT_FILL_COLOR_RIGHT;

    public StampProgressBarWidget(int x, int y, int width, int height, Supplier<Float> progressSupplier, @Nullable Supplier<String> textSupplier) {
        super(x, y, width, height);
        this.progressSupplier = progressSupplier;
        this.textSupplier = textSupplier;
        setClientSideWidget();
    }

    /**
     * The fill colour is used for the left block, and the right block adds 30 to each RGB channel,
     * capped at 255, with alpha kept: 0xFF3C8E4F gives 0xFF5AAC6D.
     */
    public StampProgressBarWidget setColors(int fillColor, int bgColor) {
        this.fillColorLeft = fillColor;
        int r = (fillColor >> 16) & 0xFF;
        int g = (fillColor >> 8) & 0xFF;
        int b = fillColor & 0xFF;
        int a = (fillColor >> 24) & 0xFF;
        r = Math.min(255, r + 30);
        g = Math.min(255, g + 30);
        b = Math.min(255, b + 30);
        this.fillColorRight = (a << 24) | (r << 16) | (g << 8) | b;
        this.bgColor = bgColor;
        return this;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        Position pos = getPosition();
        Size size = getSize();
        int x = pos.x;
        int y = pos.y;
        int w = size.width;
        int h = size.height;

        // 目标进度
        float targetProgress = Math.max(0, Math.min(1, progressSupplier.get()));

        // 首帧重置显示进度
        if (firstFrame) {
            displayedProgress = 0; // 从0开始滑动
            firstFrame = false;
        }

        // 滑动动画
        float delta = partialTicks * 0.05f * ANIM_SPEED;
        // The interpolation factor is partialTicks × 0.2, capped at 1, so partialTicks 0.5 closes
        // 10% of the gap, taking the value from 0 to 0.06 toward a target of 0.6.
        displayedProgress = Mth.m_14179_(Math.min(1, delta), displayedProgress, targetProgress);

        // 接近目标时直接对齐
        if (Math.abs(displayedProgress - targetProgress) < 0.002f) {
            // Without this snap the approach would never exactly equal the target.
            displayedProgress = targetProgress;
        }

        Vector4f radius = new Vector4f(CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS);
        // 背景
        DrawerHelper.drawRoundBox(graphics, Rect.ofRelative(x, w, y, h), radius, bgColor);
        // 两个色块，各半
        int fillWidth = Math.round(w * displayedProgress);

        // fillWidth is round(w × progress), so w=100 at 0.37 gives 37, split into an 18px left
        // block and a 19px right block starting at x+18.
        if (fillWidth > 0) {
            int halfFill = fillWidth / 2;
            // 左半块——左侧圆角
            if (halfFill > 0) {
                Vector4f leftRadius =
                        new Vector4f(
                                0,
                                0,
                                CORNER_RADIUS,
                                CORNER_RADIUS);
                DrawerHelper.drawRoundBox(graphics, Rect.ofRelative(x, halfFill, y, h), leftRadius, fillColorLeft);
            }

            // 右半块——左侧直边,右侧圆角
            Vector4f rightRadius;
            // A fill within one pixel of the full width counts as full, so its end is rounded like
            // the background; otherwise the right edge stays square.
            if (fillWidth >= w - 1) {
                rightRadius = new Vector4f(CORNER_RADIUS, CORNER_RADIUS, 0, 0);
            } else {
                rightRadius = new Vector4f(0, 0, 0, 0);
            }
            DrawerHelper.drawRoundBox(
                    graphics, Rect.ofRelative(x + halfFill, fillWidth - halfFill, y, h), rightRadius, fillColorRight);
            // 顶部高光
            graphics.m_280509_(x + 1, y + 1, x + fillWidth - 1, y + 2, 0x30FFFFFF);
        }

        // 边框
        DrawerHelper.drawFrameRoundBox(graphics, Rect.ofRelative(x, w, y, h), 1, radius, radius, BORDER_COLOR);
        // 居中文字
        Font font = Minecraft.m_91087_().f_91062_;
        String text = textSupplier != null ? textSupplier.get() : null;
        if (text != null && !text.isEmpty()) {
            int textWidth = font.m_92895_(text);
            int textX = x + (w - textWidth) / 2;
            // Centres a 9px line vertically and nudges it down by 1, so h=12 puts the text at y+2.
            int textY = y + (h - 9) / 2 + 1;
            // 阴影
            graphics.m_280056_(font, text, textX + 1, textY + 1, TEXT_SHADOW_COLOR, false);
            // 文字
            graphics.m_280056_(font, text, textX, textY, TEXT_COLOR, false);
        }
    }
}
