/*
 * Builds and draws a client-side toast announcing an unlocked achievement. The constructor
 * resolves the achievement id once through StampAchievementRegistry into an icon stack and a
 * display name, and every frame reuses them. Rendering keeps two pieces of per-instance state: the
 * time of its first call, which anchors the 4-second lifetime, and a flag that makes the unlock
 * sound play only once. Each frame derives a fade alpha from elapsed time, applies it to every
 * colour, draws the layers in order and then reports whether to keep showing.
 */
package com.bradero.stampalbum.client;

import com.bradero.stampalbum.integration.kjs.StampAchievementRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 成就解锁 Toast 通知组件。
 *
 * 显示成就图标（左侧）、成就标题和成就名称。年史风格装饰边框（琥珀色）。
 */
@OnlyIn(Dist.CLIENT)
public class StampAchievementToast implements Toast {

    private static final long DISPLAY_TIME_MS = 4000L;
    private static final int TOAST_WIDTH = 180;
    private static final int TOAST_HEIGHT = 32;

    private static final int BG_COLOR = 0xFFF6E9D2;
    private static final int BORDER_COLOR = 0xFF9B7B53;
    private static final int TITLE_COLOR = 0xFF4C3825;
    private static final int BODY_COLOR = 0xFF6E5B45;
    private static final int ACCENT_COLOR = 0xFFFFD700; // 金色强调

    private final String achievementId;
    private final ItemStack displayStack;
    private final String displayName;
    /**
     * -1 marks the toast as not yet drawn; the first render call replaces it with the timestamp it
     * receives.
     */
    private long firstDrawTime = -1L;
    private boolean hasPlayedSound = false;

    public StampAchievementToast(String achievementId) {
        this.achievementId = achievementId;

        // An unknown id yields null, so the toast shows the raw id as its name and draws no icon.
        // An icon id that is not in the item registry also falls back to the empty stack.
        StampAchievementRegistry.AchievementDefinition def = StampAchievementRegistry.get(achievementId);
        if (def != null) {
            Item item = ForgeRegistries.ITEMS.getValue(def.getIconItemId());
            this.displayStack = item != null ? new ItemStack(item) : ItemStack.f_41583_;
            this.displayName = def.getDisplayNameComponent().getString();
        } else {
            this.displayStack = ItemStack.f_41583_;
            this.displayName = achievementId;
        }
    }

    @Override
    public int m_7828_() { return TOAST_WIDTH; }

    @Override
    public int m_94899_() { return TOAST_HEIGHT; }

    @Override
    public Visibility m_7172_(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceLastVisible) {
        // Elapsed time is counted from the first frame this toast is drawn, so the fade and the
        // lifetime are measured from when it first appears.
        if (firstDrawTime == -1L) {
            firstDrawTime = timeSinceLastVisible;
        }
        long elapsed = timeSinceLastVisible - firstDrawTime;

        // 首次显示时播放音效
        if (!hasPlayedSound) {
            // The flag is set before the attempt, so a failed play is not retried on every later
            // frame.
            hasPlayedSound = true;
            try {
                Minecraft.m_91087_().f_91074_.m_5496_(SoundEvents.f_12496_, 0.4f, 1.2f);
            } catch (Exception e) {
                // 忽略客户端未就绪的情况
            }
        }

        Font font = toastComponent.m_94929_().f_91062_;

        // 淡入淡出
        float alpha = 1.0f;
        // Fades in over the first 200 ms and out over the last 400 ms. For example, elapsed 100
        // gives 0.5, and elapsed 3800 gives (4000 - 3800) / 400 = 0.5; both become alpha 127.
        if (elapsed < 200) {
            alpha = elapsed / 200.0f;
        } else if (elapsed > DISPLAY_TIME_MS - 400) {
            alpha = Math.max(0.0f, (DISPLAY_TIME_MS - elapsed) / 400.0f);
        }
        int alphaInt = (int) (alpha * 255.0f) & 0xFF;
        // Alpha never drops below 10, so the toast is never fully transparent; elapsed 0 and
        // elapsed past 4000 both end up at 10.
        if (alphaInt < 10) alphaInt = 10;

        // 背景
        graphics.m_280509_(0, 0, TOAST_WIDTH, TOAST_HEIGHT, (alphaInt << 24) | (BG_COLOR & 0x00FFFFFF));

        // 边框
        int borderWithAlpha = (alphaInt << 24) | (BORDER_COLOR & 0x00FFFFFF);
        graphics.m_280509_(0, 0, TOAST_WIDTH, 1, borderWithAlpha);
        graphics.m_280509_(0, TOAST_HEIGHT - 1, TOAST_WIDTH, TOAST_HEIGHT, borderWithAlpha);
        graphics.m_280509_(0, 0, 1, TOAST_HEIGHT, borderWithAlpha);
        graphics.m_280509_(TOAST_WIDTH - 1, 0, TOAST_WIDTH, TOAST_HEIGHT, borderWithAlpha);

        // 金色强调竖线
        int accentWithAlpha = (alphaInt << 24) | (ACCENT_COLOR & 0x00FFFFFF);
        graphics.m_280509_(1, 1, 3, TOAST_HEIGHT - 1, accentWithAlpha);

        // 图标
        if (!displayStack.m_41619_()) {
            graphics.m_280480_(displayStack, 6, 8);
        }

        // 标题
        int titleWithAlpha = (alphaInt << 24) | (TITLE_COLOR & 0x00FFFFFF);
        String titleText = Component.m_237115_("stampalbum.achievement.toast.title").getString();
        graphics.m_280056_(font, titleText, 26, 5, titleWithAlpha, false);

        // 成就名称
        int bodyWithAlpha = (alphaInt << 24) | (BODY_COLOR & 0x00FFFFFF);
        // The name starts at x = 26 and is clipped to 150 (180 - 30), which keeps it inside the
        // 180-wide box.
        String displayedName = font.m_92834_(displayName, TOAST_WIDTH - 30);
        graphics.m_280056_(font, displayedName, 26, 17, bodyWithAlpha, false);

        return elapsed >= DISPLAY_TIME_MS ? Visibility.HIDE : Visibility.SHOW;
    }
}
