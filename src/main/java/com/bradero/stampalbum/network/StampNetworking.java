/*
 * Owns the single network channel and the sending helpers around it. init registers seven
 * server-to-client and ten client-to-server packet classes on NETWORK. The send methods then only
 * build a packet and hand it to the channel: sendToServer for client requests and sendToPlayer for
 * server updates. The server pushes the full collection and the ChestCavity tables with the sync
 * methods, and small unlock notices with the send*Unlocked helpers; the client turns these into
 * cache updates or toasts.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.INetworking;
import com.lowdragmc.lowdraglib.networking.LDLNetworking;
import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.CustomCategoryData;
import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.integration.chestcavity.ChestCavityCompat;

import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * 集印册网络通信管理器
 * <p>
 * 管理 C2S（客户端到服务器）和 S2C（服务器到客户端）的数据包注册和发送。
 * 使用 LDLNetworking 简化后的 API。
 */
public class StampNetworking {

    /**
     * 网络通道实例
     */
    public static final INetworking NETWORK = LDLNetworking.createNetworking(
            new ResourceLocation("stampalbum", "network"),
            "1.0.0"
    );

    /**
     * 初始化网络通信
     * <p>注册所有 C2S 和 S2C 数据包处理器。
     */
    public static void init() {
        // ========== S2C 数据包注册 ==========
        NETWORK.registerS2C(SPacketSyncCollection.class);
        // This and the next three classes are unlock notices that only trigger a client toast, so
        // they carry an id and a source or trigger string, not collection data.
        NETWORK.registerS2C(SPacketItemUnlocked.class);
        NETWORK.registerS2C(SPacketEntityUnlocked.class);
        NETWORK.registerS2C(SPacketStructureUnlocked.class);
        NETWORK.registerS2C(SPacketCategoryUnlocked.class);
        NETWORK.registerS2C(SPacketAchievementGranted.class);
        NETWORK.registerS2C(SPacketSyncChestCavityData.class);

        // ========== C2S 数据包注册 ==========
        NETWORK.registerC2S(CPacketRequestUnlock.class);
        NETWORK.registerC2S(CPacketRequestOpenAlbum.class);
        NETWORK.registerC2S(CPacketToggleFavorite.class);
        NETWORK.registerC2S(CPacketSyncConfig.class);
        NETWORK.registerC2S(CPacketUpdateEntryPresentation.class);
        NETWORK.registerC2S(CPacketUpdateCategoryTemplatePreset.class);
        NETWORK.registerC2S(CPacketUpdateHiddenCategories.class);
        NETWORK.registerC2S(CPacketUpdateHiddenEntityCategories.class);
        NETWORK.registerC2S(CPacketUpdateHiddenStructureCategories.class);
        NETWORK.registerC2S(CPacketUpdateCustomCategories.class);
    }

    /**
     * 发送打开图鉴请求到服务器
     */
    public static void requestOpenAlbum() {
        // The packet is built with no arguments, so the request carries nothing but its type.
        NETWORK.sendToServer(new CPacketRequestOpenAlbum());
    }

    /**
     * 发送切换条目收藏请求到服务器
     *
     * @param itemId 条目ID
     */
    public static void sendToggleFavorite(net.minecraft.resources.ResourceLocation itemId) {
        NETWORK.sendToServer(new CPacketToggleFavorite(itemId));
    }

    public static void sendUpdateEntryPresentation(net.minecraft.resources.ResourceLocation itemId,
                                                   String customInfoTitle,
                                                   List<String> customInfoLines,
                                                   int layoutTemplate,
                                                   int infoDetailOverride,
                                                   int recipeDisplayOverride,
                                                   int customInfoColor,
                                                   int customInfoStyle) {
        // Arguments reach the packet constructor in the order they arrive, and the int codes are
        // passed through unchanged, so a caller that reorders the parameters changes which field
        // each value lands in.
        NETWORK.sendToServer(new CPacketUpdateEntryPresentation(
                itemId,
                customInfoTitle,
                customInfoLines,
                layoutTemplate,
                infoDetailOverride,
                recipeDisplayOverride,
                customInfoColor,
                customInfoStyle));
    }

    public static void sendUpdateCategoryTemplatePreset(String categoryId, int template, boolean applyToCategory) {
        // applyToCategory is forwarded with categoryId and template as one packet; this method
        // adds no logic of its own.
        NETWORK.sendToServer(new CPacketUpdateCategoryTemplatePreset(categoryId, template, applyToCategory));
    }

    /**
     * 发送配置到服务器
     * <p>
     * 用于同步客户端配置到服务器。
     */
    public static void syncConfigToServer() {
        // The three flags are read from StampAlbumConfig at call time, so this must run after they
        // change for the server to see the new values.
        NETWORK.sendToServer(new CPacketSyncConfig(
                StampAlbumConfig.enableUnlocking,
                StampAlbumConfig.autoUnlockOnPickup,
                StampAlbumConfig.autoUnlockOnCraft
        ));
    }

    /**
     * 发送隐藏分类列表到服务器
     * <p>
     * 用于同步玩家在客户端设置的分类隐藏状态到服务器。
     */
    public static void sendUpdateHiddenCategories(java.util.Set<String> hiddenCategoryIds) {
        // The set is passed to the packet as given, and each call carries the whole set of hidden
        // ids.
        NETWORK.sendToServer(new CPacketUpdateHiddenCategories(hiddenCategoryIds));
    }

    /**
     * 发送实体隐藏分类列表到服务器
     */
    public static void sendUpdateHiddenEntityCategories(java.util.Set<String> hiddenCategoryIds) {
        NETWORK.sendToServer(new CPacketUpdateHiddenEntityCategories(hiddenCategoryIds));
    }

    /**
     * 发送结构隐藏分类列表到服务器
     */
    public static void sendUpdateHiddenStructureCategories(java.util.Set<String> hiddenCategoryIds) {
        NETWORK.sendToServer(new CPacketUpdateHiddenStructureCategories(hiddenCategoryIds));
    }

    /**
     * 发送自定义分类列表到服务器。
     * <p>
     * 同步当前完整的自定义分类定义。
     */
    public static void sendUpdateCustomCategories(List<CustomCategoryData> customCategories) {
        NETWORK.sendToServer(new CPacketUpdateCustomCategories(customCategories));
    }

    /**
     * 同步图鉴数据到玩家
     * <p>
     * 将完整的 NBT 数据发送到客户端，客户端据此更新 ClientCollectionCache。
     *
     * @param player 目标玩家
     */
    public static void syncToPlayer(ServerPlayer player) {
        // Because of ifPresent, a player without the stamp collection capability gets no packet at
        // all. With it, the full serialized collection is sent, and the client's receiveSync
        // replaces its cache with that collection.
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(collection -> {
            CompoundTag data = collection.serialize();
            NETWORK.sendToPlayer(new SPacketSyncCollection(data), player);
        });
    }

    /**
     * 同步 ChestCavity 评分和器官数据到玩家
     *
     * @param player 目标玩家
     */
    public static void syncChestCavityData(ServerPlayer player) {
        // Returns before touching ChestCavityCompat's exports when that integration is
        // unavailable, so no packet is sent.
        if (!ChestCavityCompat.isAvailable()) return;
        // Both tables are exported fresh on every call and sent in one packet, so the client
        // always gets scores and organ items together.
        NETWORK.sendToPlayer(new SPacketSyncChestCavityData(
                ChestCavityCompat.exportAllScores(),
                ChestCavityCompat.exportAllOrganItems()
        ), player);
    }

    // ========== 便捷发送方法 ==========

    /**
     * 发送物品解锁通知到客户端
     *
     * @param player 目标玩家
     * @param itemId 解锁的物品 ID
     * @param source 解锁来源
     */
    public static void sendItemUnlocked(ServerPlayer player, ResourceLocation itemId, String source) {
        // A null source reaches the client as an empty string, because the packet constructor
        // swaps it out.
        NETWORK.sendToPlayer(new SPacketItemUnlocked(itemId, source), player);
    }

    /**
     * 发送实体解锁通知到客户端
     *
     * @param player   目标玩家
     * @param entityId 解锁的实体 ID
     * @param source   解锁来源
     */
    public static void sendEntityUnlocked(ServerPlayer player, ResourceLocation entityId, String source) {
        NETWORK.sendToPlayer(new SPacketEntityUnlocked(entityId, source), player);
    }

    /**
     * 发送分类解锁通知到客户端
     *
     * @param player      目标玩家
     * @param categoryId  解锁的分类 ID
     * @param trigger     触发类型
     */
    public static void sendCategoryUnlocked(ServerPlayer player, String categoryId, String trigger) {
        // Both categoryId and trigger may be null here; the packet sends each as an empty string.
        NETWORK.sendToPlayer(new SPacketCategoryUnlocked(categoryId, trigger), player);
    }

    /**
     * 发送结构解锁通知到客户端
     *
     * @param player     目标玩家
     * @param structureId 解锁的结构 ID
     * @param source     解锁来源
     */
    public static void sendStructureUnlocked(ServerPlayer player, ResourceLocation structureId, String source) {
        // Same shape as the item and entity helpers: one packet per call, to just this player.
        NETWORK.sendToPlayer(new SPacketStructureUnlocked(structureId, source), player);
    }
}
