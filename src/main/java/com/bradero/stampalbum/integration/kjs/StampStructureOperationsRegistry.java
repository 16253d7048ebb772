/*
 * Static entry points let scripts read and change one server player's structure stamps through
 * that player's StampCollection capability. Each per-player method turns the string id into a
 * ResourceLocation and does its work inside ifPresent. Writes then push the collection to the
 * client with StampNetworking.syncToPlayer. Results leave the lambda through one-element arrays,
 * because captured locals must be effectively final. A null player, a null id or an absent
 * capability makes reads return false, 0 or "" and makes writes do nothing; name and type lookups
 * skip the player and ask StampStructureScanner directly.
 */
package com.bradero.stampalbum.integration.kjs;

import com.bradero.stampalbum.data.StampCollection;
import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.data.StampStructureScanner;
import com.bradero.stampalbum.network.StampNetworking;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stamp Structure Operations Registry (KubeJS facade)
 *
 * <p>Static helper methods to manipulate a player's structure stamp collection.
 * Mutating methods synchronize the collection to the player.
 */
public class StampStructureOperationsRegistry {

    /** Unlock a structure with source {@code "kubejs"}. Returns true if the collection reported a change. */
    public static boolean unlock(ServerPlayer player, String structureId) {
        // The null guard runs before parsing, so a null id never reaches the ResourceLocation
        // constructor; a malformed id string still throws there.
        if (player == null || structureId == null) return false;
        ResourceLocation id = new ResourceLocation(structureId);
        // The array starts at false, so an absent capability leaves the method returning false
        // without calling the collection.
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) -> {
            // A sync is sent only when the collection reports a change, so unlocking an already
            // unlocked structure sends no packet; "kubejs" is recorded as the source that
            // getUnlockSource can later return.
            if (collection.unlockStructure(id, "kubejs")) {
                result[0] = true;
                StampNetworking.syncToPlayer(player);
            }
        });
        return result[0];
    }

    /** Lock a structure. Returns true if the collection reported a change. */
    public static boolean lock(ServerPlayer player, String structureId) {
        if (player == null || structureId == null) return false;
        ResourceLocation id = new ResourceLocation(structureId);
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) -> {
            // As in unlock, the client is synced only when lockStructure returns true.
            if (collection.lockStructure(id)) {
                result[0] = true;
                StampNetworking.syncToPlayer(player);
            }
        });
        return result[0];
    }

    /** Check whether a structure is currently unlocked. */
    public static boolean isUnlocked(ServerPlayer player, String structureId) {
        // A false result cannot tell a locked structure apart from a null argument or a player
        // without the capability.
        if (player == null || structureId == null) return false;
        ResourceLocation id = new ResourceLocation(structureId);
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) ->
            result[0] = collection.isStructureUnlocked(id));
        return result[0];
    }

    /** Get the persisted unlock source of a structure; empty if unavailable. */
    public static String getUnlockSource(ServerPlayer player, String structureId) {
        if (player == null || structureId == null) return "";
        ResourceLocation id = new ResourceLocation(structureId);
        // "" is the fallback for a missing capability; whatever the collection returns is passed
        // through unchanged.
        String[] result = {""};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) ->
            result[0] = collection.getStructureUnlockSource(id));
        return result[0];
    }

    /** Unlock all structures for the player with source {@code "kubejs"}. */
    public static void unlockAll(ServerPlayer player) {
        if (player == null) return;
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) -> {
            // The sync below runs on every call with the capability present, whether or not any
            // structure changed.
            collection.unlockAllStructures("kubejs");
            StampNetworking.syncToPlayer(player);
        });
    }

    // ===== Display state control =====

    public static void hide(ServerPlayer player, String structureId) {
        if (player == null || structureId == null) return;
        ResourceLocation id = new ResourceLocation(structureId);
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) -> {
            // hideStructure reports nothing back, so the sync runs on every call.
            collection.hideStructure(id);
            StampNetworking.syncToPlayer(player);
        });
    }

    public static void show(ServerPlayer player, String structureId) {
        if (player == null || structureId == null) return;
        ResourceLocation id = new ResourceLocation(structureId);
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) -> {
            // show mirrors hide: it syncs on every call whatever the prior state was.
            collection.showStructure(id);
            StampNetworking.syncToPlayer(player);
        });
    }

    public static boolean isHidden(ServerPlayer player, String structureId) {
        if (player == null || structureId == null) return false;
        ResourceLocation id = new ResourceLocation(structureId);
        // False here also covers null arguments and a missing capability.
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) ->
            result[0] = collection.isStructureHidden(id));
        return result[0];
    }

    public static void hideCategory(ServerPlayer player, String categoryId) {
        // Category ids stay plain strings and are never parsed as a ResourceLocation, so no format
        // check happens before the collection sees them.
        if (player == null || categoryId == null) return;
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) -> {
            collection.hideStructureCategory(categoryId);
            StampNetworking.syncToPlayer(player);
        });
    }

    public static void showCategory(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return;
        // Like hideCategory, this syncs on every call.
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) -> {
            collection.showStructureCategory(categoryId);
            StampNetworking.syncToPlayer(player);
        });
    }

    public static boolean isCategoryHidden(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return false;
        // False is returned for a null argument as well as for a category that is shown.
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) ->
            result[0] = collection.isStructureCategoryHidden(categoryId));
        return result[0];
    }

    // ===== Category-level lock / unlock =====

    /** Lock the structures in a category. */
    public static boolean lockCategory(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return false;
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) -> {
            // Unlike lock, this syncs whenever the capability is present, even when the collection
            // returns false.
            result[0] = collection.lockStructureCategory(categoryId);
            StampNetworking.syncToPlayer(player);
        });
        return result[0];
    }

    /** Unlock the structures in a category. */
    public static boolean unlockCategory(ServerPlayer player, String categoryId) {
        if (player == null || categoryId == null) return false;
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) -> {
            // The sync is likewise unconditional here; the returned flag is the collection's own
            // result.
            result[0] = collection.unlockStructureCategory(categoryId);
            StampNetworking.syncToPlayer(player);
        });
        return result[0];
    }

    /** Check whether a category is locked. */
    public static boolean isCategoryLocked(ServerPlayer player, String categoryId) {
        // False is returned both for an unlocked category and for null or missing input.
        if (player == null || categoryId == null) return false;
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) ->
            result[0] = collection.isStructureCategoryLocked(categoryId));
        return result[0];
    }

    public static int getVisibleUnlockedCount(ServerPlayer player) {
        // Zero for a null player or missing capability looks the same as a collection with nothing
        // visible unlocked.
        if (player == null) return 0;
        int[] result = {0};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) ->
            result[0] = collection.getVisibleUnlockedStructureCount());
        return result[0];
    }

    public static int getVisibleTotalCount(ServerPlayer player) {
        if (player == null) return 0;
        int[] result = {0};
        // Paired with getVisibleUnlockedCount, this gives the denominator for a progress figure,
        // for example 3 of 10.
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) ->
            result[0] = collection.getVisibleStructureCount());
        return result[0];
    }

    public static String getDisplayName(String structureId) {
        // No player is involved; getString flattens the scanner's Component into plain text.
        if (structureId == null) return "";
        return StampStructureScanner.getStructureName(new ResourceLocation(structureId)).getString();
    }

    public static String getStructureType(String structureId) {
        // "other" is returned for a null id; any other id gets whatever type string the scanner
        // reports.
        if (structureId == null) return "other";
        return StampStructureScanner.getStructureType(new ResourceLocation(structureId));
    }

    // ===== Favorite =====

    /** Toggle favorite state. Returns the collection's result of the toggle. */
    public static boolean toggleFavorite(ServerPlayer player, String structureId) {
        if (player == null || structureId == null) return false;
        ResourceLocation id = new ResourceLocation(structureId);
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) -> {
            // The return value is the collection's toggle result and is passed back unchanged; the
            // sync runs regardless of it.
            result[0] = collection.toggleStructureFavorite(id);
            StampNetworking.syncToPlayer(player);
        });
        return result[0];
    }

    public static boolean isFavorite(ServerPlayer player, String structureId) {
        if (player == null || structureId == null) return false;
        ResourceLocation id = new ResourceLocation(structureId);
        // False also stands for a null argument or a player without the capability.
        boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent((StampCollection collection) ->
            result[0] = collection.isStructureFavorite(id));
        return result[0];
    }
}
