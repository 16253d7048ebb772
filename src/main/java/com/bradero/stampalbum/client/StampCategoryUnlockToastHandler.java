/*
 * Turns a category unlock into client notifications according to StampAlbumConfig. It returns
 * early when no level is loaded or when the style setting disables notices. Otherwise it hands the
 * work to the client's executor, where it can queue a StampCategoryUnlockToast, post a coloured
 * chat line, or do both. The chat line uses the category's display name and, when enabled, a
 * translated source for the trigger.
 */
package com.bradero.stampalbum.client;

import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampItemScanner;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 客户端类目解锁通知处理器。
 *
 * 根据配置中的通知方式（Toast / 聊天框 / 两者 / 无）显示类目解锁通知。
 * 支持显示来源信息。
 */
@OnlyIn(Dist.CLIENT)
public class StampCategoryUnlockToastHandler {

    /**
     * 处理类目解锁通知。
     *
     * @param categoryId 类目ID
     * @param trigger    解锁来源（可选）
     */
    public static void onCategoryUnlocked(String categoryId, String trigger) {
        // This call does nothing when no level is loaded, so unlocks arriving before a world
        // exists are dropped.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null)
            return;

        // The style is read now and captured by the task, but the toast and source-text config
        // flags are read later, when the task runs.
        int style = StampAlbumConfig.unlockNotificationStyle;
        if (style == 3) // 0=Toast, 1=Chat, 2=Both, 3=None
            return;

        // 切换到游戏线程执行
        mc.m_6937_(() -> {
            // Toast 通知
            if ((style == 0 || style == 2) && StampAlbumConfig.showUnlockToast) {
                // The toast resolves its own name and icon, so this path does not need the lookup
                // below.
                StampCategoryUnlockToast toast = new StampCategoryUnlockToast(categoryId);
                mc.m_91300_().m_94922_(toast);
            }

            // 聊天框通知
            if ((style == 1 || style == 2) && mc.f_91074_ != null) {
                // 获取类目名称
                String categoryName = categoryId;
                // Same fallback as the toast: when the lookup fails, the raw category id becomes
                // the name.
                StampCategory cat = StampItemScanner.getCategory(categoryId);
                if (cat != null) {
                    categoryName = cat.getDisplayName().getString();
                }

                // 构建来源文本
                String sourceText = null;
                if (trigger != null && !trigger.isBlank() && StampAlbumConfig.showUnlockSourceInToast) {
                    // 尝试翻译来源文本
                    String triggerKey = "stampalbum.toast.source." + trigger;
                    Component sourceComponent = Component.m_237115_(triggerKey);
                    sourceText = sourceComponent.getString();

                    // 如果翻译失败（返回 key 本身），使用原始 trigger 文本
                    if (sourceText.equals(triggerKey)) {
                        sourceText = trigger;
                    }
                }

                // 构建消息
                MutableComponent msg = Component.m_237113_("[")
                        .m_7220_(Component.m_237115_("stampalbum.toast.title"))
                        .m_130946_("] ")
                        .m_130948_(Style.f_131099_.m_178520_(0x3C8E4F));

                // 如果有来源信息，使用带来源的消息
                if (sourceText != null) {
                    // The source variant passes two arguments, name then source, into its
                    // translation; the plain variant passes only the name.
                    msg.m_7220_(Component.m_237110_("stampalbum.chat.unlocked_with_source",
                            categoryName, sourceText));
                } else {
                    msg.m_7220_(Component.m_237110_("stampalbum.chat.category_unlocked", categoryName));
                }

                // The false flag puts the message in the chat log rather than in the overlay.
                mc.f_91074_.m_5661_(msg, false);
            }
        });
    }

}
