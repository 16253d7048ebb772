/*
 * Lets scripts lock, unlock, hide and show structure stamp categories for a single server player.
 * Each change reads the player's StampCollectionCapability, applies the change there, and pushes
 * the updated collection to that player's client through StampNetworking.syncToPlayer. The query
 * methods only read the capability. unlock and lock also require the category to be known to
 * StampStructureScanner, while hide, show and the is* queries accept any id.
 */
package com.bradero.stampalbum.integration.kjs;

import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.data.StampStructureScanner;
import com.bradero.stampalbum.network.StampNetworking;

import net.minecraft.server.level.ServerPlayer;

/**
 * KubeJS 结构分类锁定注册表
 *
 * 允许脚本手动解锁/锁定、隐藏/显示结构分类。
 */
public class StampStructureCategoryLockRegistry {

    /**
     * 为指定玩家解锁结构分类。
     *
     * @param player     玩家
     * @param categoryId 分类ID
     * @return 是否解锁成功
     */
    public static boolean unlock(ServerPlayer player, String categoryId) {
        // Returns false in each of these cases: a null player or id, an unknown category, a player
        // without the capability, or a collection that returns false.
        if (player == null || categoryId == null) return false;

        StampCategory cat = StampStructureScanner.getCategory(categoryId);
        if (cat == null) return false;

        // A one-element array lets the ifPresent lambda record the outcome, because a plain local
        // boolean cannot be assigned inside it.
        boolean[] result = {false};

        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            if (coll.unlockStructureCategory(categoryId)) {
                result[0] = true;
                // Syncs only when unlockStructureCategory returns true, so a call it rejects sends
                // no packet.
                StampNetworking.syncToPlayer(player);
            }
        });

        return result[0];
    }

    /**
     * 为指定玩家锁定结构分类。
     *
     * @param player     玩家
     * @param categoryId 分类ID
     * @return 是否锁定成功
     */
    public static boolean lock(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return false;

        StampCategory cat = StampStructureScanner.getCategory(categoryId);
        if (cat == null) return false;

        boolean[] result = {false};

        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            if (coll.lockStructureCategory(categoryId)) {
                result[0] = true;
                // Mirrors unlock: the client is resynced only when lockStructureCategory returns
                // true.
                StampNetworking.syncToPlayer(player);
            }
        });

        return result[0];
    }

    /**
     * 检查玩家是否锁定了指定分类。
     *
     * @param player     玩家
     * @param categoryId 分类ID
     * @return 是否锁定
     */
    public static boolean isLocked(ServerPlayer player, String categoryId) {
        // Does not check the category against the scanner. An unknown id reports whatever the
        // collection returns, and a player without the capability reads as not locked.
        if (player == null || categoryId == null) return false;

        boolean[] result = {false};

        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.isStructureCategoryLocked(categoryId);
        });

        return result[0];
    }

    /**
     * 为指定玩家隐藏结构分类。
     * 可以通过 show 重新显示分类。
     *
     * @param player     玩家
     * @param categoryId 分类ID
     */
    public static void hide(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return;

        // Unlike lock and unlock, this syncs whenever the capability is present, whatever
        // hideStructureCategory did. The id is never checked against the scanner.
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            coll.hideStructureCategory(categoryId);
            StampNetworking.syncToPlayer(player);
        });
    }

    /**
     * 为指定玩家重新显示结构分类。
     *
     * @param player     玩家
     * @param categoryId 分类ID
     */
    public static void show(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return;

        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            // Same pattern as hide: show runs unconditionally on the collection and always
            // triggers a sync.
            coll.showStructureCategory(categoryId);
            StampNetworking.syncToPlayer(player);
        });
    }

    /**
     * 检查玩家是否隐藏了指定分类。
     *
     * @param player     玩家
     * @param categoryId 分类ID
     * @return 是否隐藏
     */
    public static boolean isHidden(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return false;

        boolean[] result = {false};

        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.isStructureCategoryHidden(categoryId);
        });

        return result[0];
    }

    /**
     * 获取分类是否默认锁定。
     *
     * @param categoryId 分类ID
     * @return 是否默认锁定
     */
    public static boolean isDefaultLocked(String categoryId) {
        StampCategory cat = StampStructureScanner.getCategory(categoryId);
        // An unknown category reports not default-locked. This reads only the scanner's category,
        // not any player's state.
        return cat != null && cat.isDefaultLocked();
    }

    /**
     * 获取分类是否存在。
     *
     * @param categoryId 分类ID
     * @return 是否存在
     */
    public static boolean exists(String categoryId) {
        return StampStructureScanner.getCategory(categoryId) != null;
    }
}
