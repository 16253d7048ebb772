/*
 * Builds and renders a 160x32 client toast announcing one unlocked entity or a batch of them. The
 * constructor resolves the entity id once into a display name and an icon stack from
 * MobHeadHelper.getHeadStack, and fixes the display time from StampAlbumConfig. m_7172_ then runs
 * on each frame: it measures elapsed time from its own first call, plays a sound once, fades every
 * color in and out, and returns HIDE once the display time has passed. The sound and source-tag
 * config flags are read on every frame, so changing them affects a toast that is already showing.
 */
package com.bradero.stampalbum.client;

import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.util.MobHeadHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 生物解锁提示 Toast。
 * <p>
 * 当玩家首次解锁某个生物时弹出，显示生物头颅与名称。
 */
@OnlyIn(Dist.CLIENT)
public class StampEntityUnlockToast implements Toast {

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
    private static final int ACCENT_COLOR = 0xFF4A90D9;    // 蓝色强调条
    private static final int SOURCE_COLOR = 0xFF8B7355;    // 浅棕来源文字

    private final ResourceLocation entityId;
    private final int unlockCount;
    private final String source;
    private final String displayName;
    private final ItemStack iconStack;
    private final long displayTimeMs;

    /**
     * -1 means no frame has been drawn yet; the first render stores its timeSinceLastVisible here,
     * so elapsed starts at 0.
     */
    private long firstDrawTime = -1;
    private boolean hasPlayedSound = false;

    public StampEntityUnlockToast(ResourceLocation entityId, int unlockCount) {
        this(entityId, unlockCount, null);
    }

    /**
     * source may be null, as the two-argument constructor passes; a null source hides the source
     * tag and keeps the wider 130-pixel name limit.
     */
    public StampEntityUnlockToast(ResourceLocation entityId, int unlockCount, String source) {
        this.entityId = entityId;
        this.unlockCount = unlockCount;
        this.source = source;

        // The registry lookup happens once here instead of on each frame; an id with no registered
        // type gives null and takes the else branch.
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        if (entityType != null) {
            this.displayName = entityType.m_20676_().getString();
            // 获取生物头颅
            ItemStack head = MobHeadHelper.getHeadStack(entityType);
            // When no head is available the empty stack is stored, and the render step checks for
            // it before drawing an icon.
            this.iconStack = head != null ? head : ItemStack.f_41583_;
        } else {
            // An unknown id shows id.m_135815_() as a raw name, with no icon.
            this.displayName = entityId.m_135815_();
            this.iconStack = ItemStack.f_41583_;
        }

        // For example, a configured 5000 gives 5000, while 0 or -200 gives the default 3500.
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

        // The first frame gives 0; later frames give the distance from that first value, in the
        // same units as displayTimeMs.
        long elapsed = timeSinceLastVisible - this.firstDrawTime;

        // 首次渲染时播放音效
        if (!this.hasPlayedSound) {
            // The flag is set before the sound plays, so a thrown exception is not retried on
            // later frames; any exception from the call is discarded.
            this.hasPlayedSound = true;
            if (StampAlbumConfig.playUnlockSound) {
                try {
                    Minecraft.m_91087_().f_91074_.m_5496_(SoundEvents.f_11871_, 0.4f, 1.2f);
                } catch (Exception ignored) {
                }
            }
        }

        Font font = toastComponent.m_94929_().f_91062_;

        // 淡入淡出效果
        float alpha = 1.0f;
        // Fades in over the first 200 and out over the last 400: with 3500, elapsed 100 gives 0.5
        // and elapsed 3300 gives (3500-3300)/400 = 0.5. The fade-in test runs first, so it wins
        // when displayTimeMs is under 600.
        if (elapsed < 200) {
            alpha = elapsed / 200.0f;
        } else if (elapsed > this.displayTimeMs - 400) {
            // Math.max holds alpha at 0 once elapsed passes displayTimeMs, instead of letting it
            // go negative.
            alpha = Math.max(0.0f, (this.displayTimeMs - elapsed) / 400.0f);
        }

        // Alpha 0.5 gives (int)127.5 = 127. The floor of 10 means the first frame (alpha 0) and
        // the final frames still draw at 10, not 0.
        int alphaInt = (int) (alpha * 255) & 0xFF;
        if (alphaInt < 10) alphaInt = 10;

        // 绘制背景
        int bgWithAlpha = (alphaInt << 24) | (BG_COLOR & 0x00FFFFFF);
        // Each color keeps its RGB and takes the shared alpha in its top byte; alpha 127 turns
        // 0xFFF6E9D2 into 0x7FF6E9D2.
        graphics.m_280509_(0, 0, TOAST_WIDTH, TOAST_HEIGHT, bgWithAlpha);

        // 绘制边框
        int borderWithAlpha = (alphaInt << 24) | (BORDER_COLOR & 0x00FFFFFF);
        // The four calls each span one pixel along one edge (top, bottom, left, right) of the
        // 160x32 box and are drawn over the background.
        graphics.m_280509_(0, 0, TOAST_WIDTH, 1, borderWithAlpha);
        graphics.m_280509_(0, TOAST_HEIGHT - 1, TOAST_WIDTH, TOAST_HEIGHT, borderWithAlpha);
        graphics.m_280509_(0, 0, 1, TOAST_HEIGHT, borderWithAlpha);
        graphics.m_280509_(TOAST_WIDTH - 1, 0, TOAST_WIDTH, TOAST_HEIGHT, borderWithAlpha);

        // 绘制左侧色条（蓝色）
        int accentWithAlpha = (alphaInt << 24) | (ACCENT_COLOR & 0x00FFFFFF);
        // A two-pixel strip just inside the left border, from x 1 to 3 and from y 1 to 31.
        graphics.m_280509_(1, 1, 3, TOAST_HEIGHT - 1, accentWithAlpha);

        // 绘制图标
        if (!iconStack.m_41619_()) {
            // The icon sits at (6,8); all text starts at x 26, to the right of it.
            graphics.m_280480_(iconStack, 6, 8);
        }

        // 标题（可本地化）
        int titleWithAlpha = (alphaInt << 24) | (TITLE_COLOR & 0x00FFFFFF);
        // The title is looked up on every frame, so a language change shows on the next frame.
        String titleText = Component.m_237115_("stampalbum.toast.entity_title").getString();
        graphics.m_280056_(font, titleText, 26, 5, titleWithAlpha, false);

        // 内容：生物名称或批量提示
        int bodyWithAlpha = (alphaInt << 24) | (BODY_COLOR & 0x00FFFFFF);
        String bodyText;
        // A count above 1 shows only the count from the batch key; a count of 1 shows the name,
        // cut by font.m_92834_ to the width limit.
        if (unlockCount > 1) {
            bodyText = Component.m_237110_("stampalbum.toast.entity_unlocked_batch", unlockCount).getString();
        } else {
            // With a source tag the name is limited to 100, so it ends by x 126 and leaves the
            // right side for the tag, which is drawn at the same y 17.
            int maxNameWidth = (source != null && StampAlbumConfig.showUnlockSourceInToast) ? 100 : 130;
            bodyText = font.m_92834_(displayName, maxNameWidth);
        }
        graphics.m_280056_(font, bodyText, 26, 17, bodyWithAlpha, false);

        // 来源标签
        if (source != null && StampAlbumConfig.showUnlockSourceInToast && unlockCount == 1) {
            // Same condition that chose the 100 width, plus unlockCount == 1, so a batch never
            // shows a tag.
            String sourceTranslationKey = "stampalbum.toast.source." + source;
            String sourceDisplay = Component.m_237115_(sourceTranslationKey).getString();
            // If the lookup returns the key unchanged, the raw source is shown; for example,
            // source "craft" with no entry for "stampalbum.toast.source.craft" displays "craft".
            if (sourceDisplay.equals(sourceTranslationKey)) sourceDisplay = source;

            int sourceWithAlpha = (alphaInt << 24) | (SOURCE_COLOR & 0x00FFFFFF);
            int sourceWidth = font.m_92895_(sourceDisplay);
            // Right-aligned with a 4-pixel margin: a tag 30 wide starts at x 126.
            graphics.m_280056_(font, sourceDisplay, TOAST_WIDTH - sourceWidth - 4, 17, sourceWithAlpha, false);
        }

        // HIDE once elapsed reaches displayTimeMs, which is 3500 with the default.
        return elapsed >= this.displayTimeMs ? Toast.Visibility.HIDE : Toast.Visibility.SHOW;
    }
}
