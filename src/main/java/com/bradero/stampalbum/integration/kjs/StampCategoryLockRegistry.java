package com.bradero.stampalbum.integration.kjs;

import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.data.StampItemScanner;
import com.bradero.stampalbum.network.StampNetworking;

import net.minecraft.server.level.ServerPlayer;

/**
 * Registry for controlling stamp category lock status from KubeJS scripts.
 *
 * Provides server-side operations for unlocking and locking
 * categories for a player at runtime.
 *
 * Usage in KubeJS:
 * <pre>
 * // Unlock a category
 * StampCategories.unlock(player, "category_id")
 *
 * // Lock a category
 * StampCategories.lock(player, "category_id")
 *
 * // Check if locked
 * let locked = StampCategories.isLocked(player, "category_id")
 * </pre>
 */
public class StampCategoryLockRegistry {

    /**
     * Unlocks a category for the player.
     *
     * @param player Target player
     * @param categoryId Category ID to unlock
     * @return true if the category was successfully unlocked
     */
    public static boolean unlock(ServerPlayer player, String categoryId) {
        // Null inputs return false before any lookup.
        if (player == null || categoryId == null) return false;

        // Check if category exists
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        // Unknown categories are rejected before the player's collection is touched.
        if (cat == null) return false;

        // A one-element array carries the lambda's result out, since captured locals must be
        // effectively final.
        final boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            // Notification, event and sync run only when the collection reports a change. Both the
            // notification and the event use the trigger "kubejs".
            if (coll.unlockCategory(categoryId)) {
                result[0] = true;
                // Send notification to player
                StampNetworking.sendCategoryUnlocked(player, categoryId, "kubejs");
                // Fire KubeJS event for other scripts
                StampKubeJSEvents.fireCategoryUnlocked(player, categoryId, "kubejs");
                // The client sync is sent after the notification and the script event.
                StampNetworking.syncToPlayer(player);
            }
        });
        return result[0];
    }

    /**
     * Locks a category for the player.
     *
     * @param player Target player
     * @param categoryId Category ID to lock
     * @return true if the category was successfully locked
     */
    public static boolean lock(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return false;

        // Check if category exists
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        // Locking an unknown category returns false without reaching the collection.
        if (cat == null) return false;

        final boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {

            // Lock the category
            if (coll.lockCategory(categoryId)) {
                result[0] = true;
                // Fire KubeJS event for other scripts
                StampKubeJSEvents.fireCategoryLocked(player, categoryId, "kubejs");
                // Locking sends no player notification, only the script event and the sync.
                StampNetworking.syncToPlayer(player);
            }
        });
        return result[0];
    }

    /**
     * Checks if a category is locked for the player.
     *
     * @param player Target player
     * @param categoryId Category ID
     * @return true if the category is locked
     */
    public static boolean isLocked(ServerPlayer player, String categoryId) {
        // The category is not checked against the scanner here. The answer comes from the
        // collection alone, and is false if the capability is absent.
        if (player == null || categoryId == null) return false;

        final boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.isCategoryLocked(categoryId);
        });
        return result[0];
    }

    /**
     * Checks if a category is default-locked.
     *
     * @param categoryId Category ID
     * @return true if the category is default-locked
     */
    public static boolean isDefaultLocked(String categoryId) {
        // Reads the category definition only, never any player's state.
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        return cat != null && cat.isDefaultLocked();
    }
}
