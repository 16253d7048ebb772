/*
 * Collects stamp unlocks of three kinds (item, entity, structure) and turns them into toasts, chat
 * messages or both, following StampAlbumConfig.unlockNotificationStyle. Each on*Unlocked call
 * filters by config, appends to the shared pendingUnlocks deque, and asks scheduleFlush to queue
 * flushPending through two nested mc.m_6937_ calls; the flushScheduled flag keeps a single flush
 * queued at a time. flushPending either merges everything queued into one notification or emits
 * one notification per entry. showNotification then routes each notification to a toast class
 * and/or sendChatNotification.
 */
package com.bradero.stampalbum.client;

import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.StampStructureScanner;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 客户端邮票解锁通知处理器。
 * <p>
 * 收到新邮票解锁后，根据配置选择性地弹出 Toast 和/或发送聊天消息。
 * 支持批量合并：待显示的解锁数超过阈值时合并为一个通知。
 */
@OnlyIn(Dist.CLIENT)
public class StampUnlockToastHandler {

    /** 待合并的解锁队列 */
    private static final Deque<PendingUnlock> pendingUnlocks = new ArrayDeque<>();
    /** 是否已调度合并任务 */
    private static boolean flushScheduled = false;

    /**
     * Chooses the toast class, the config flag, the chat key and the name lookup that a
     * notification uses.
     */
    private enum UnlockType {
        ITEM,
        ENTITY,
        STRUCTURE
    }

    /**
     * 收到一个物品邮票解锁（带来源信息）。
     */
    public static void onItemUnlocked(ResourceLocation itemId, String source) {
        // Style 3 suppresses everything, so no entry is queued.
        if (StampAlbumConfig.unlockNotificationStyle == 3) return;
        // Only items check showUnlockToast here: under style 0 a toast would be the sole output,
        // so nothing is queued. Entity and structure unlocks are filtered later, in
        // showNotification.
        if (!StampAlbumConfig.showUnlockToast && StampAlbumConfig.unlockNotificationStyle == 0) return;

        Minecraft mc = Minecraft.m_91087_();
        // Nothing is queued while mc.f_91073_ is null, so such unlocks are dropped rather than
        // shown later.
        if (mc.f_91073_ == null) return;

        // Locked because flushPending drains this same deque under the same lock.
        synchronized (pendingUnlocks) {
            pendingUnlocks.add(new PendingUnlock(itemId, source, System.currentTimeMillis(), UnlockType.ITEM));
        }

        scheduleFlush(mc);
    }

    /**
     * 收到一个生物邮票解锁（带来源信息）。
     */
    public static void onEntityUnlocked(ResourceLocation entityId, String source) {
        if (StampAlbumConfig.unlockNotificationStyle == 3) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        synchronized (pendingUnlocks) {
            pendingUnlocks.add(new PendingUnlock(entityId, source, System.currentTimeMillis(), UnlockType.ENTITY));
        }

        scheduleFlush(mc);
    }

    /**
     * 收到一个结构邮票解锁（带来源信息）。
     */
    public static void onStructureUnlocked(ResourceLocation structureId, String source) {
        if (StampAlbumConfig.unlockNotificationStyle == 3) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        synchronized (pendingUnlocks) {
            pendingUnlocks.add(new PendingUnlock(structureId, source, System.currentTimeMillis(), UnlockType.STRUCTURE));
        }

        scheduleFlush(mc);
    }

    /**
     * 调度合并显示（双重延迟，留出合并窗口）。
     */
    private static void scheduleFlush(Minecraft mc) {
        // Calls that arrive before the flush runs only add to the deque. The nested m_6937_ puts
        // flushPending behind a second task, which widens the window in which unlocks gather.
        if (!flushScheduled) {
            flushScheduled = true;
            mc.m_6937_(() -> {
                mc.m_6937_(StampUnlockToastHandler::flushPending);
            });
        }
    }

    /**
     * 将待合并队列中的解锁一次性显示。
     */
    private static void flushPending() {
        // Cleared first, so unlocks arriving after this point schedule a new flush.
        flushScheduled = false;
        Minecraft mc = Minecraft.m_91087_();
        // While mc.f_91073_ is null, queued entries stay in the deque for the next flush.
        if (mc.f_91073_ == null) return;

        synchronized (pendingUnlocks) {
            if (pendingUnlocks.isEmpty()) return;

            int threshold = StampAlbumConfig.toastCoalesceThreshold;

            // With threshold 3, four queued unlocks become one notification with count 4, while
            // three are shown one by one. With threshold 0 even a single unlock takes this path,
            // with count 1 and no source.
            if (pendingUnlocks.size() > threshold) {
                // 超过阈值：合并为一个通知
                int count = pendingUnlocks.size();
                PendingUnlock first = pendingUnlocks.peek();

                if (first == null) {
                    return;
                }

                ResourceLocation firstId = first.id();
                // The whole batch is reported under the first entry's id and type, even when other
                // kinds are mixed in.
                UnlockType unlockType = first.unlockType();
                pendingUnlocks.clear();
                // Source is null, so neither toast draws a source tag.
                showNotification(mc, firstId, count, null, unlockType);
            } else {
                // 不超过阈值：逐个显示
                while (!pendingUnlocks.isEmpty()) {
                    // Entries come out in arrival order, each with count 1 and its own source.
                    PendingUnlock unlock = pendingUnlocks.poll();
                    showNotification(mc, unlock.id(), 1, unlock.source(), unlock.unlockType());
                }
            }
        }
    }

    /**
     * 根据配置显示通知（Toast 和/或 聊天消息）。
     */
    private static void showNotification(Minecraft mc, ResourceLocation id, int count, String source, UnlockType unlockType) {
        // 0 means toast only, 1 chat only and 2 both; 3 is filtered out by the on*Unlocked methods
        // when they queue.
        int style = StampAlbumConfig.unlockNotificationStyle;

        // 弹窗通知
        if (style == 0 || style == 2) {
            // Entities use showEntityUnlockToast, while items and structures share
            // showUnlockToast.
            boolean allowToast = switch (unlockType) {
                case ENTITY -> StampAlbumConfig.showEntityUnlockToast;
                case STRUCTURE -> StampAlbumConfig.showUnlockToast;
                default -> StampAlbumConfig.showUnlockToast;
            };

            if (allowToast) {
                if (unlockType == UnlockType.ENTITY) {
                    mc.m_91300_().m_94922_(new StampEntityUnlockToast(id, count, source));
                } else {
                    // Structure ids also go to StampUnlockToast, which looks them up as items.
                    mc.m_91300_().m_94922_(new StampUnlockToast(id, count, source));
                }
            }
        }

        // 聊天消息通知
        if (style == 1 || style == 2) {
            sendChatNotification(mc, id, count, source, unlockType);
        }
    }

    /**
     * 发送聊天消息通知。
     */
    private static void sendChatNotification(Minecraft mc, ResourceLocation id, int count, String source, UnlockType unlockType) {
        // No chat output is sent while mc.f_91074_ is null.
        if (mc.f_91074_ == null) return;

        MutableComponent message;
        if (count > 1) {
            // Merged batches show only a count, under a key chosen by the first entry's type.
            String batchKey = switch (unlockType) {
                case STRUCTURE -> "stampalbum.chat.structure_unlocked_batch";
                case ENTITY -> "stampalbum.chat.entity_unlocked_batch";
                default -> "stampalbum.chat.item_unlocked_batch";
            };
            message = Component.m_237110_(batchKey, count);
        } else {
            String name;
            if (unlockType == UnlockType.ENTITY) {
                EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(id);
                name = entityType != null ? entityType.m_20676_().getString() : id.m_135815_();
            } else if (unlockType == UnlockType.STRUCTURE) {
                // Structure names come from StampStructureScanner rather than from a registry.
                name = StampStructureScanner.getStructureName(id).getString();
            } else {
                Item item = ForgeRegistries.ITEMS.getValue(id);
                name = item != null ? new ItemStack(item).m_41786_().getString() : id.m_135815_();
            }

            // Gated by the same flag as the toasts' source tag, and built from the same key
            // prefix.
            if (source != null && StampAlbumConfig.showUnlockSourceInToast) {
                String sourceTranslationKey = "stampalbum.toast.source." + source;
                Component sourceComp = Component.m_237115_(sourceTranslationKey);
                message = Component.m_237110_("stampalbum.chat.unlocked_with_source", name, sourceComp);
            } else {
                message = Component.m_237110_("stampalbum.chat.unlocked", name);
            }
        }

        // 用绿色前缀标识邮票相册消息
        MutableComponent prefix = Component.m_237113_("[")
                .m_7220_(Component.m_237115_("stampalbum.toast.title"))
                .m_130946_("] ")
                .m_130948_(Style.f_131099_.m_178520_(0x3C8E4F));

        // The prefix, styled with 0x3C8E4F like StampUnlockToast's accent bar, is placed in front
        // of the message.
        mc.f_91074_.m_5661_(prefix.m_7220_(message), false);
    }

    /** 待合并的解锁记录。 */
    private record PendingUnlock(ResourceLocation id, String source, long timestamp, UnlockType unlockType) {
    }
}
