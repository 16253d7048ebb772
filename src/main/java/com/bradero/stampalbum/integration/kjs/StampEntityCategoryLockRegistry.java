package com.bradero.stampalbum.integration.kjs;

import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.data.StampEntityScanner;
import com.bradero.stampalbum.network.StampNetworking;

import net.minecraft.server.level.ServerPlayer;

/**
 * 实体集邮册分类锁定注册表 (KubeJS)
 * <p>
 * 控制实体集邮册中分类的锁定/解锁状态。
 * 分类用于将相关实体分组。
 * <p>
 * Entity Stamp Category Lock Registry (KubeJS)
 * <p>
 * Controls locked/unlocked state of categories in the entity stamp collection.
 * Categories group related entities together.
 */
@SuppressWarnings("unused")
public class StampEntityCategoryLockRegistry {

    /**
     * 解锁实体分类。
     * Unlock an entity category.
     *
     * @param player     服务端玩家 / The server player
     * @param categoryId 分类 ID / The category ID
     * @return 解锁成功返回 true / True if unlocked successfully
     */
    public static boolean unlock(ServerPlayer player, String categoryId) {
        // A null player or id, or an id the scanner does not know, returns false before the
        // capability is touched, so no sync is sent.
        if (player == null || categoryId == null) return false;
        StampCategory cat = StampEntityScanner.getCategory(categoryId);
        if (cat == null) return false;

        // A one-element array lets the lambda set the result. It stays false when the player has
        // no stamp collection capability.
        final boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(collection -> {
            if (collection.unlockEntityCategory(categoryId)) {
                result[0] = true;
                StampNetworking.syncToPlayer(player);
            }
        });
        // True only when the capability is present and unlockEntityCategory returned true. Only
        // that case syncs to the client.
        return result[0];
    }

    /**
     * 锁定实体分类。
     * Lock an entity category.
     *
     * @param player     服务端玩家 / The server player
     * @param categoryId 分类 ID / The category ID
     * @return 锁定成功返回 true / True if locked successfully
     */
    public static boolean lock(ServerPlayer player, String categoryId) {
        // Same guards as unlock: null input or an unknown category returns false without syncing.
        if (player == null || categoryId == null) return false;
        StampCategory cat = StampEntityScanner.getCategory(categoryId);
        if (cat == null) return false;

        final boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(collection -> {
            if (collection.lockEntityCategory(categoryId)) {
                result[0] = true;
                StampNetworking.syncToPlayer(player);
            }
        });
        // True only when lockEntityCategory returned true, and only then is the player synced.
        return result[0];
    }

    /**
     * 检查实体分类是否被锁定。
     * Check if an entity category is locked.
     *
     * @param player     服务端玩家 / The server player
     * @param categoryId 分类 ID / The category ID
     * @return 分类被锁定返回 true / True if locked
     */
    public static boolean isLocked(ServerPlayer player, String categoryId) {
        // Unlike unlock and lock, this does not check that the category exists. An unknown id
        // reads whatever the collection reports for it.
        if (player == null || categoryId == null) return false;
        final boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(collection -> {
            result[0] = collection.isEntityCategoryLocked(categoryId);
        });
        // False when the capability is absent, so "not locked" and "no collection" look the same
        // to callers.
        return result[0];
    }

    /**
     * 隐藏实体分类（UI 中不可见）。
     * Hide an entity category (not visible in UI).
     *
     * @param player     服务端玩家 / The server player
     * @param categoryId 分类 ID / The category ID
     */
    public static void hide(ServerPlayer player, String categoryId) {
        // No existence check is made, and the player is synced on every call, even if the category
        // was already hidden.
        if (player == null || categoryId == null) return;
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(collection -> {
            collection.hideEntityCategory(categoryId);
            StampNetworking.syncToPlayer(player);
        });
    }

    /**
     * 显示实体分类（UI 中可见）。
     * Show an entity category (visible in UI).
     *
     * @param player     服务端玩家 / The server player
     * @param categoryId 分类 ID / The category ID
     */
    public static void show(ServerPlayer player, String categoryId) {
        // Same as hide: no existence check, and a sync on every call whether or not the state
        // changed.
        if (player == null || categoryId == null) return;
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(collection -> {
            collection.showEntityCategory(categoryId);
            StampNetworking.syncToPlayer(player);
        });
    }

    /**
     * 检查实体分类是否被隐藏。
     * Check if an entity category is hidden.
     *
     * @param player     服务端玩家 / The server player
     * @param categoryId 分类 ID / The category ID
     * @return 分类被隐藏返回 true / True if hidden
     */
    public static boolean isHidden(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return false;
        final boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(collection -> {
            result[0] = collection.isEntityCategoryHidden(categoryId);
        });
        // Like isLocked, this returns false both when the category is not hidden and when the
        // capability is absent.
        return result[0];
    }

    /**
     * 检查分类是否默认锁定。
     * Check if a category is default-locked.
     *
     * @param categoryId 分类 ID / The category ID
     * @return 默认锁定返回 true / True if default-locked
     */
    public static boolean isDefaultLocked(String categoryId) {
        StampCategory cat = StampEntityScanner.getCategory(categoryId);
        // An unknown category counts as not default-locked.
        return cat != null && cat.isDefaultLocked();
    }

    /**
     * 检查实体分类是否存在。
     * Check if an entity category exists.
     *
     * @param categoryId 分类 ID / The category ID
     * @return 分类存在返回 true / True if exists
     */
    public static boolean exists(String categoryId) {
        return StampEntityScanner.getCategory(categoryId) != null;
    }
}
