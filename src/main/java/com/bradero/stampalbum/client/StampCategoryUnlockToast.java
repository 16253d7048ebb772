/*
 * Builds and draws a client-side toast announcing that a stamp category was unlocked. The
 * constructor looks the category up once through StampItemScanner and caches its display name and
 * icon stack for every frame. Rendering keeps per-instance state: the first-frame timestamp that
 * anchors a 4-second lifetime, and a flag that limits the sound to one attempt, which
 * StampAlbumConfig.playUnlockSound can also turn off. Each frame computes a fade alpha, folds it
 * into every colour, draws the numbered layers and returns whether the toast stays visible.
 */
package com.bradero.stampalbum.client;

import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampItemScanner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 类目解锁 Toast 通知组件。
 *
 * 使用年史风格的装饰边框和 MC 原版 Toast 布局。
 * 左侧显示类目图标，右侧显示类目名称。
 */
@OnlyIn(Dist.CLIENT)
public class StampCategoryUnlockToast implements Toast {

    private static final long DISPLAY_TIME_MS = 4000L;

    private static final int TOAST_WIDTH = 160;
    private static final int TOAST_HEIGHT = 32;

    // 年史风格颜色
    private static final int BG_COLOR = 0xFFF6E9D2;       // 纸张背景
    private static final int BORDER_COLOR = 0xFF9B7B53;    // 边框
    private static final int TITLE_COLOR = 0xFF4C3825;     // 标题文字
    private static final int BODY_COLOR = 0xFF6E5B45;     // 正文文字
    private static final int ACCENT_COLOR = 0xFFD4A017;   // 金色强调

    /**
     * Kept as given; when the category lookup fails, it also serves as the displayed name.
     */
    private final String categoryId;
    private final ItemStack displayStack;
    private final String categoryName;
    /**
     * -1 means the toast is not yet drawn; the first render call stores its timestamp here.
     */
    private long firstDrawTime = -1L;
    private boolean hasPlayedSound = false;

    public StampCategoryUnlockToast(String categoryId) {
        this.categoryId = categoryId;

        // There are three fallbacks. An unknown category shows its raw id with no icon. A category
        // without an icon id gets the empty stack. An icon id that is not in the item registry
        // also gets the empty stack.
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        if (cat != null) {
            this.categoryName = cat.getDisplayName().getString();
            // 获取或创建物品堆栈
            ResourceLocation iconId = cat.getIconItemId();
            if (iconId != null) {
                Item item = ForgeRegistries.ITEMS.getValue(iconId);
                this.displayStack = item != null ? new ItemStack(item) : ItemStack.f_41583_;
            } else {
                this.displayStack = ItemStack.f_41583_;
            }
        } else {
            // 如果找不到类目，使用默认值
            this.categoryName = categoryId;
            this.displayStack = ItemStack.f_41583_;
        }
    }

    @Override
    public int m_7828_() {
        return TOAST_WIDTH;
    }

    @Override
    public int m_94899_() {
        return TOAST_HEIGHT;
    }

    @Override
    public Visibility m_7172_(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceLastVisible) {
        // Measuring elapsed time from the first frame drawn makes the fade and the lifetime start
        // when the toast first appears.
        if (firstDrawTime == -1L) {
            firstDrawTime = timeSinceLastVisible;
        }
        long elapsed = timeSinceLastVisible - firstDrawTime;

        // 首次显示时播放音效
        if (!hasPlayedSound) {
            // The flag is set whether or not the config allows sound, so neither the config check
            // nor a failed play is repeated on later frames.
            hasPlayedSound = true;
            if (StampAlbumConfig.playUnlockSound) {
                try {
                    // A null player field here throws; the catch swallows the exception, so the
                    // toast still draws, only without sound.
                    Minecraft.m_91087_().f_91074_.m_5496_(
                            SoundEvents.f_12496_,
                            0.4f,
                            1.2f
                    );
                } catch (Exception e) {
                    // 忽略客户端未就绪的情况
                }
            }
        }

        Font font = toastComponent.m_94929_().f_91062_;

        // 淡入淡出效果
        float alpha = 1.0f;
        // Fade-in lasts 200 ms and fade-out the final 400 ms. For example, elapsed 50 gives 0.25
        // (alpha 63), elapsed 3900 gives (4000 - 3900) / 400 = 0.25, and any value between 200 and
        // 3600 stays at 1.0 (alpha 255).
        if (elapsed < 200) {
            alpha = elapsed / 200.0f;
        } else if (elapsed > DISPLAY_TIME_MS - 400) {
            alpha = Math.max(0.0f, (DISPLAY_TIME_MS - elapsed) / 400.0f);
        }
        int alphaInt = (int) (alpha * 255.0f) & 0xFF;
        // The floor of 10 keeps the toast faintly visible at elapsed 0 and after 4000 ms, when
        // alpha would otherwise be 0.
        if (alphaInt < 10) alphaInt = 10;

        // 1. 背景
        int bgWithAlpha = (alphaInt << 24) | (BG_COLOR & 0x00FFFFFF);
        graphics.m_280509_(0, 0, TOAST_WIDTH, TOAST_HEIGHT, bgWithAlpha);

        // 2. 边框（1px，年史风格琥珀色）
        int borderWithAlpha = (alphaInt << 24) | (BORDER_COLOR & 0x00FFFFFF);
        // Four one-pixel strips trace the top, bottom, left and right edges over the background.
        graphics.m_280509_(0, 0, TOAST_WIDTH, 1, borderWithAlpha);
        graphics.m_280509_(0, TOAST_HEIGHT - 1, TOAST_WIDTH, TOAST_HEIGHT, borderWithAlpha);
        graphics.m_280509_(0, 0, 1, TOAST_HEIGHT, borderWithAlpha);
        graphics.m_280509_(TOAST_WIDTH - 1, 0, TOAST_WIDTH, TOAST_HEIGHT, borderWithAlpha);

        // 3. 左侧年史风格装饰线（金色竖线）
        int accentWithAlpha = (alphaInt << 24) | (ACCENT_COLOR & 0x00FFFFFF);
        // A two-pixel-wide stripe, x 1 to 3, inside the top and bottom borders.
        graphics.m_280509_(1, 1, 3, TOAST_HEIGHT - 1, accentWithAlpha);

        // 4. 物品图标
        if (!displayStack.m_41619_()) {
            // Skipped for the fallback empty stack, so an unresolved icon leaves the space blank.
            graphics.m_280480_(displayStack, 6, 8);
        }

        // 5. 标题
        int titleWithAlpha = (alphaInt << 24) | (TITLE_COLOR & 0x00FFFFFF);
        String titleText = Component.m_237115_("stampalbum.toast.category_unlocked").getString();
        graphics.m_280056_(font, titleText, 26, 5, titleWithAlpha, false);

        // 6. 类目名称
        int bodyWithAlpha = (alphaInt << 24) | (BODY_COLOR & 0x00FFFFFF);
        // Text begins at x = 26, so the name is clipped to 130 (160 - 30) to stay inside the
        // narrower 160-wide box.
        String bodyText = font.m_92834_(categoryName, TOAST_WIDTH - 30);
        graphics.m_280056_(font, bodyText, 26, 17, bodyWithAlpha, false);

        // Asks to be hidden once 4000 ms have passed since the first frame.
        return elapsed >= DISPLAY_TIME_MS ? Visibility.HIDE : Visibility.SHOW;
    }
}
