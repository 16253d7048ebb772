/*
 * Gives KubeJS scripts string-keyed access to a player's stamp-collection capability and to
 * server-wide entity data. Each player method parses the id into a ResourceLocation and looks up
 * the capability. It reads or changes the collection inside ifPresent, and most changes end with
 * StampNetworking.syncToPlayer so the client copy matches. The id-only methods at the end skip the
 * player and forward to StampEntityScanner or StampEntityCustomizationRegistry. A null player, a
 * null id or a player without the capability gives false, "", 0 or no action instead of an
 * exception.
 */
package com.bradero.stampalbum.integration.kjs;

import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.data.StampEntityScanner;
import com.bradero.stampalbum.network.StampNetworking;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class StampEntityOperationsRegistry {

    /**
     * Unlocks with the source "kubejs", and side effects follow only a real change. When
     * unlockEntity returns true, the KubeJS unlock event fires first, then the unlock packet is
     * sent, then a full sync runs. When it returns false, nothing is sent and the result is false.
     */
    public static boolean unlock(ServerPlayer player, String entityId) {
        if (player == null || entityId == null) return false;
        ResourceLocation id = new ResourceLocation(entityId);
        // A one-element array is used because the ifPresent lambda can't assign to a local
        // variable. It stays false when the capability is absent.
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            if (coll.unlockEntity(id, "kubejs")) {
                result[0] = true;
                StampKubeJSEvents.fireEntityUnlock(player, id, "kubejs");
                StampNetworking.sendEntityUnlocked(player, id, "kubejs");
                StampNetworking.syncToPlayer(player);
            }
        });
        return result[0];
    }

    /**
     * Mirrors unlock but sends no dedicated packet. The lock event and the full sync happen only
     * when lockEntity reports a change.
     */
    public static boolean lock(ServerPlayer player, String entityId) {
        if (player == null || entityId == null) return false;
        ResourceLocation id = new ResourceLocation(entityId);
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            if (coll.lockEntity(id)) {
                result[0] = true;
                StampKubeJSEvents.fireEntityLock(player, id);
                StampNetworking.syncToPlayer(player);
            }
        });
        return result[0];
    }

    /**
     * Read-only, so nothing is synced. It returns false both for a locked entity and for a player
     * without the capability, so callers can't tell these cases apart.
     */
    public static boolean isUnlocked(ServerPlayer player, String entityId) {
        if (player == null || entityId == null) return false;
        ResourceLocation id = new ResourceLocation(entityId);
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.isEntityUnlocked(id);
        });
        return result[0];
    }

    /**
     * Returns "" when the player, id or capability is missing. Otherwise it returns whatever
     * getEntityUnlockSource gives for the parsed id.
     */
    public static String getUnlockSource(ServerPlayer player, String entityId) {
        if (player == null || entityId == null) return "";
        ResourceLocation id = new ResourceLocation(entityId);
        String[] result = {""};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.getEntityUnlockSource(id);
        });
        return result[0];
    }

    /**
     * Passes "kubejs" as the source. Unlike unlock, it fires no per-entity event and sends no
     * unlock packet, only one sync.
     */
    public static void unlockAll(ServerPlayer player) {
        if (player == null) return;
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            coll.unlockAllEntities("kubejs");
            StampNetworking.syncToPlayer(player);
        });
    }

    /**
     * hide and show sync every time, because hideEntity and showEntity return nothing that says
     * whether the state changed.
     */
    public static void hide(ServerPlayer player, String entityId) {
        if (player == null || entityId == null) return;
        ResourceLocation id = new ResourceLocation(entityId);
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            coll.hideEntity(id);
            StampNetworking.syncToPlayer(player);
        });
    }

    public static void show(ServerPlayer player, String entityId) {
        if (player == null || entityId == null) return;
        ResourceLocation id = new ResourceLocation(entityId);
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            coll.showEntity(id);
            StampNetworking.syncToPlayer(player);
        });
    }

    /**
     * Reads the per-player hidden flag stored in the capability. This differs from isHidden below,
     * which asks the global customization registry.
     */
    public static boolean isHiddenForPlayer(ServerPlayer player, String entityId) {
        if (player == null || entityId == null) return false;
        ResourceLocation id = new ResourceLocation(entityId);
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.isEntityHidden(id);
        });
        return result[0];
    }

    /**
     * Category ids stay raw strings and are never parsed into a ResourceLocation, so any non-null
     * string is passed on.
     */
    public static void hideCategory(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return;
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            coll.hideEntityCategory(categoryId);
            StampNetworking.syncToPlayer(player);
        });
    }

    public static void showCategory(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return;
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            coll.showEntityCategory(categoryId);
            StampNetworking.syncToPlayer(player);
        });
    }

    public static boolean isCategoryHidden(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return false;
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.isEntityCategoryHidden(categoryId);
        });
        return result[0];
    }

    /**
     * Unlike lock, this syncs whatever lockEntityCategory returns and fires no KubeJS event. The
     * boolean only relays that call's answer, and unlockCategory behaves the same way.
     */
    public static boolean lockCategory(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return false;
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.lockEntityCategory(categoryId);
            StampNetworking.syncToPlayer(player);
        });
        return result[0];
    }

    public static boolean unlockCategory(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return false;
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.unlockEntityCategory(categoryId);
            StampNetworking.syncToPlayer(player);
        });
        return result[0];
    }

    public static boolean isCategoryLocked(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return false;
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.isEntityCategoryLocked(categoryId);
        });
        return result[0];
    }

    /**
     * A result of 0 can mean either that nothing visible is unlocked or that the player has no
     * capability.
     */
    public static int getVisibleUnlockedCount(ServerPlayer player) {
        if (player == null) return 0;
        int[] result = {0};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.getVisibleUnlockedEntityCount();
        });
        return result[0];
    }

    /**
     * Returns the collection's count of visible entities, or 0 when the player or the capability
     * is missing.
     */
    public static int getVisibleTotalCount(ServerPlayer player) {
        if (player == null) return 0;
        int[] result = {0};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.getVisibleEntityCount();
        });
        return result[0];
    }

    /**
     * The id-only methods have no null guard and touch no player. They parse the string directly,
     * except addBossId and removeBossId, which pass it through unparsed.
     */
    public static boolean isBoss(String entityId) {
        return StampEntityScanner.isBoss(new ResourceLocation(entityId));
    }

    public static void addBossId(String entityId) {
        StampEntityScanner.addBossId(entityId);
    }

    public static void removeBossId(String entityId) {
        StampEntityScanner.removeBossId(entityId);
    }

    public static boolean hasDisplayName(String entityId) {
        return StampEntityCustomizationRegistry.hasDisplayName(new ResourceLocation(entityId));
    }

    /**
     * A null name from the registry becomes "", so scripts always receive a string; getRarity does
     * the same.
     */
    public static String getDisplayName(String entityId) {
        String name = StampEntityCustomizationRegistry.getDisplayName(new ResourceLocation(entityId));
        return name != null ? name : "";
    }

    public static String getRarity(String entityId) {
        String rarity = StampEntityCustomizationRegistry.getRarity(new ResourceLocation(entityId));
        return rarity != null ? rarity : "";
    }

    public static boolean hasDescription(String entityId) {
        return StampEntityCustomizationRegistry.hasDescription(new ResourceLocation(entityId));
    }

    public static boolean hasBehaviorNotes(String entityId) {
        return StampEntityCustomizationRegistry.hasBehaviorNotes(new ResourceLocation(entityId));
    }

    public static boolean hasBiomeHints(String entityId) {
        return StampEntityCustomizationRegistry.hasBiomeHints(new ResourceLocation(entityId));
    }

    public static boolean hasDropItems(String entityId) {
        return StampEntityCustomizationRegistry.hasDropItems(new ResourceLocation(entityId));
    }

    /**
     * Asks the global customization registry for the entity's hidden flag, not the per-player flag
     * that isHiddenForPlayer reads.
     */
    public static boolean isHidden(String entityId) {
        return StampEntityCustomizationRegistry.isHidden(new ResourceLocation(entityId));
    }

    public static boolean hasAnyCustomization(String entityId) {
        return StampEntityCustomizationRegistry.hasAnyCustomization(new ResourceLocation(entityId));
    }
}
