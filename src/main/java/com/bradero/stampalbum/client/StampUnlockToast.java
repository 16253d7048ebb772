/*
 * Renders the 160x32 client toast for newly obtained item stamps, single or batched, with the same
 * timing, fade and layout as StampEntityUnlockToast but a green accent bar and a different sound.
 * The constructor resolves the item id to an ItemStack once and fixes the display time. m_7172_
 * runs on each frame, timing from its first call, playing a sound on that first call, and
 * returning HIDE when the display time is reached. StampUnlockToastHandler also passes structure
 * ids here, and they resolve through the item registry in the same way.
 */
package com.bradero.stampalbum.client;

import com.bradero.stampalbum.StampAlbumConfig;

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
 * 获取新邮票时弹出的 Toast 提示（客户端）。
 * <p>
 * 支持批量合并显示、音效提示、来源标签。
 */
@OnlyIn(Dist.CLIENT)
public class StampUnlockToast implements Toast {

    /**
     * Used when StampAlbumConfig.unlockToastDuration is zero or negative.
     */
    private static final long DEFAULT_DISPLAY_TIME_MS = 3500L;
    private static final int TOAST_WIDTH = 160;
    private static final int TOAST_HEIGHT = 32;

    // 配色方案（暖色调）
    private static final int BG_COLOR = 0xFFF6E9D2;        // 米白背景
    private static final int BORDER_COLOR = 0xFF9B7B53;    // 暗橙边框
    private static final int TITLE_COLOR = 0xFF4C3825;     // 深棕标题
    private static final int BODY_COLOR = 0xFF6E5B45;      // 中棕正文
    private static final int ACCENT_COLOR = 0xFF3C8E4F;    // 绿色强调条
    private static final int SOURCE_COLOR = 0xFF8B7355;    // 浅棕来源文字

    private final ResourceLocation itemId;
    private final int unlockCount;
    private final String source;
    private final ItemStack displayStack;
    private final long displayTimeMs;

    /**
     * -1 means not yet drawn; the first render stores its timeSinceLastVisible here, so elapsed
     * starts at 0.
     */
    private long firstDrawTime = -1;
    private boolean hasPlayedSound = false;

    public StampUnlockToast(ResourceLocation itemId, int unlockCount) {
        this(itemId, unlockCount, null);
    }

    /**
     * source may be null, as the two-argument constructor passes; null hides the source tag and
     * keeps the 130-pixel name limit.
     */
    public StampUnlockToast(ResourceLocation itemId, int unlockCount, String source) {
        this.itemId = itemId;
        this.unlockCount = unlockCount;
        this.source = source;
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        // An id missing from the item registry gives the empty stack, which later suppresses the
        // icon and switches the name to the raw id.
        this.displayStack = item != null ? new ItemStack(item) : ItemStack.f_41583_;
        // For example, a configured 5000 gives 5000, while 0 or below gives 3500.
        this.displayTimeMs = StampAlbumConfig.unlockToastDuration > 0
                ? StampAlbumConfig.unlockToastDuration : DEFAULT_DISPLAY_TIME_MS;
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
    public Toast.Visibility m_7172_(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceLastVisible) {
        if (this.firstDrawTime == -1) {
            this.firstDrawTime = timeSinceLastVisible;
        }

        // 0 on the first frame; afterwards, the distance from that first value, in displayTimeMs
        // units.
        long elapsed = timeSinceLastVisible - this.firstDrawTime;

        // 首次渲染时播放音效
        if (!this.hasPlayedSound) {
            // Set before the sound plays, so a failing call is not retried on later frames; any
            // exception from it is discarded.
            this.hasPlayedSound = true;
            if (StampAlbumConfig.playUnlockSound) {
                try {
                    Minecraft.m_91087_().f_91074_.m_5496_(SoundEvents.f_12275_, 0.3f, 1.8f);
                } catch (Exception ignored) {
                }
            }
        }

        Font font = toastComponent.m_94929_().f_91062_;

        // 淡入淡出效果
        float alpha = 1.0f;
        // With 3500, elapsed 100 gives alpha 0.5 and elapsed 3300 gives (3500-3300)/400 = 0.5; the
        // fade-in test runs first when the duration is under 600.
        if (elapsed < 200) {
            alpha = elapsed / 200.0f;
        } else if (elapsed > this.displayTimeMs - 400) {
            // Math.max holds alpha at 0 once elapsed passes displayTimeMs.
            alpha = Math.max(0.0f, (this.displayTimeMs - elapsed) / 400.0f);
        }

        // Alpha 0.5 gives 127; the floor of 10 keeps even the first frame (alpha 0) drawn at 10.
        int alphaInt = (int) (alpha * 255) & 0xFF;
        if (alphaInt < 10) alphaInt = 10; // 最低可见度

        // 绘制背景（无纹理依赖）
        int bgWithAlpha = (alphaInt << 24) | (BG_COLOR & 0x00FFFFFF);
        // The shared alpha replaces each color's top byte; alpha 127 makes 0xFFF6E9D2 into
        // 0x7FF6E9D2.
        graphics.m_280509_(0, 0, TOAST_WIDTH, TOAST_HEIGHT, bgWithAlpha);

        // 绘制边框
        int borderWithAlpha = (alphaInt << 24) | (BORDER_COLOR & 0x00FFFFFF);
        // 上边
        graphics.m_280509_(0, 0, TOAST_WIDTH, 1, borderWithAlpha);
        // 下边
        graphics.m_280509_(0, TOAST_HEIGHT - 1, TOAST_WIDTH, TOAST_HEIGHT, borderWithAlpha);
        // 左边
        graphics.m_280509_(0, 0, 1, TOAST_HEIGHT, borderWithAlpha);
        // 右边
        graphics.m_280509_(TOAST_WIDTH - 1, 0, TOAST_WIDTH, TOAST_HEIGHT, borderWithAlpha);

        // 绘制左侧色条（强调色）
        int accentWithAlpha = (alphaInt << 24) | (ACCENT_COLOR & 0x00FFFFFF);
        // A two-pixel strip inside the left border, from x 1 to 3 and from y 1 to 31.
        graphics.m_280509_(1, 1, 3, TOAST_HEIGHT - 1, accentWithAlpha);

        // 绘制邮票物品图标
        if (!displayStack.m_41619_()) {
            // The icon sits at (6,8), and text starts at x 26.
            graphics.m_280480_(displayStack, 6, 8);
        }

        // 主标题（可本地化）
        int titleWithAlpha = (alphaInt << 24) | (TITLE_COLOR & 0x00FFFFFF);
        // Looked up on every frame, so a language change appears on the next frame.
        String titleText = Component.m_237115_("stampalbum.toast.title").getString();
        graphics.m_280056_(font, titleText, 26, 5, titleWithAlpha, false);

        // 副标题（邮票名称或批量提示）
        int bodyWithAlpha = (alphaInt << 24) | (BODY_COLOR & 0x00FFFFFF);
        String bodyText;
        // A count above 1 comes from the handler's merged path and shows only the count.
        if (unlockCount > 1) {
            bodyText = Component.m_237110_("stampalbum.toast.unlocked_batch", unlockCount).getString();
        } else {
            // Read from the stack on each frame; an empty stack (unregistered id) falls back to
            // itemId.m_135815_().
            String itemName = displayStack.m_41619_() ? itemId.m_135815_() : displayStack.m_41786_().getString();
            // 如果有来源信息，缩短显示空间
            int maxNameWidth = (source != null && StampAlbumConfig.showUnlockSourceInToast) ? 100 : 130;
            // The name is cut to the limit by font.m_92834_; at 100 it ends by x 126, leaving the
            // right side for the tag at the same y 17.
            bodyText = font.m_92834_(itemName, maxNameWidth);
        }
        graphics.m_280056_(font, bodyText, 26, 17, bodyWithAlpha, false);

        // 来源标签（右下角）
        if (source != null && StampAlbumConfig.showUnlockSourceInToast && unlockCount == 1) {
            // Only single unlocks get a tag; the handler's merged path passes a null source
            // anyway.
            String sourceTranslationKey = "stampalbum.toast.source." + source;
            String sourceDisplay = Component.m_237115_(sourceTranslationKey).getString();
            // 如果翻译没找到，直接使用 source 值
            if (sourceDisplay.equals(sourceTranslationKey)) sourceDisplay = source;

            int sourceWithAlpha = (alphaInt << 24) | (SOURCE_COLOR & 0x00FFFFFF);
            int sourceWidth = font.m_92895_(sourceDisplay);
            // Right-aligned with a 4-pixel margin: a tag 30 wide starts at x 126.
            graphics.m_280056_(font, sourceDisplay, TOAST_WIDTH - sourceWidth - 4, 17, sourceWithAlpha, false);
        }

        // HIDE once elapsed reaches displayTimeMs, which is 3500 by default.
        return elapsed >= this.displayTimeMs ? Toast.Visibility.HIDE : Toast.Visibility.SHOW;
    }
}
