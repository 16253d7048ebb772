package com.bradero.stampalbum.integration.kjs;

import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.data.StampEntry;
import com.bradero.stampalbum.data.StampItemScanner;
import com.bradero.stampalbum.network.StampNetworking;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Programmatic operations for the stamp collection via KubeJS.
 * <p>
 * Provides methods to unlock/lock items, check status, and query collection progress.
 * These operations sync data to the client after modification.
 */
public class StampItemOperationsRegistry {

	/**
	 * Unlocks an item for a specific player.
	 *
	 * @param player the player
	 * @param itemId the item ID (e.g. "minecraft:diamond")
	 * @param source the unlock source description
	 * @return true if the item was newly unlocked
	 */
	public static boolean unlock(ServerPlayer player, String itemId, String source) {
		// Null input returns false. A malformed id string still throws from the ResourceLocation
		// constructor.
		if (player == null || itemId == null) return false;
		// Same default as the two-argument overload, so a blank source is never passed to the
		// collection.
		if (source == null || source.isBlank()) source = "kubejs";

		ResourceLocation id = new ResourceLocation(itemId);
		// A one-element array because the lambda can only capture effectively final locals. It
		// stays false when the player has no collection capability.
		boolean[] result = {false};
		String finalSource = source;
		player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
			// The event, the item packet and the full sync happen only on a new unlock. An already
			// unlocked item returns false and sends nothing.
			if (coll.unlock(id, finalSource)) {
				result[0] = true;
				StampKubeJSEvents.fireUnlock(player, id, finalSource);
				StampNetworking.sendItemUnlocked(player, id, finalSource);
				StampNetworking.syncToPlayer(player);
			}
		});
		return result[0];
	}

	/**
	 * Unlocks an item for a specific player with the default source "kubejs".
	 */
	public static boolean unlock(ServerPlayer player, String itemId) {
		return unlock(player, itemId, "kubejs");
	}

	/**
	 * Locks (removes) an item from collection.
	 *
	 * @return true if the item was newly locked
	 */
	public static boolean lock(ServerPlayer player, String itemId) {
		if (player == null || itemId == null) return false;

		ResourceLocation id = new ResourceLocation(itemId);
		boolean[] result = {false};
		player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
			// Locking sends only the full sync, with no per-item packet like the one unlock sends.
			if (coll.lock(id)) {
				result[0] = true;
				StampKubeJSEvents.fireLock(player, id);
				StampNetworking.syncToPlayer(player);
			}
		});
		return result[0];
	}

	/**
	 * Checks if an item is unlocked for a player.
	 */
	public static boolean isUnlocked(ServerPlayer player, String itemId) {
		if (player == null || itemId == null) return false;
		ResourceLocation id = new ResourceLocation(itemId);
		boolean[] result = {false};
		player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
			result[0] = coll.isUnlocked(id);
		});
		return result[0];
	}

	/**
	 * Gets the unlock source for an item, or empty string if there is no entry.
	 */
	public static String getUnlockSource(ServerPlayer player, String itemId) {
		if (player == null || itemId == null) return "";
		ResourceLocation id = new ResourceLocation(itemId);
		// "" both when the capability is missing and when the item has no entry.
		String[] result = {""};
		player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
			StampEntry entry = coll.getEntries().get(id);
			if (entry != null) result[0] = entry.getUnlockSource();
		});
		return result[0];
	}

	/**
	 * Unlocks all registered items for a player.
	 */
	public static void unlockAll(ServerPlayer player) {
		unlockAll(player, "kubejs");
	}

	/**
	 * Unlocks all registered items for a player with a custom source.
	 */
	public static void unlockAll(ServerPlayer player, String source) {
		if (player == null) return;
		if (source == null || source.isBlank()) source = "kubejs";
		String finalSource = source;
		player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
			// Syncs whether or not anything changed. No per-item unlock events fire here.
			coll.unlockAll(finalSource);
			StampNetworking.syncToPlayer(player);
		});
	}

	/**
	 * Resets the player's entire collection.
	 */
	public static void reset(ServerPlayer player) {
		if (player == null) return;
		player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
			// No lock events fire for the entries this removes.
			coll.reset();
			StampNetworking.syncToPlayer(player);
		});
	}

	/**
	 * Gets the total number of items known to the item scanner.
	 */
	public static int getTotalCount() {
		// Counts scanner ids regardless of player, so it does not depend on any collection.
		return StampItemScanner.getAllItemIds().size();
	}

	/**
	 * Gets the number of unlocked items for a player.
	 */
	public static int getUnlockedCount(ServerPlayer player) {
		if (player == null) return 0;
		int[] result = {0};
		player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
			result[0] = coll.getUnlockedCount();
		});
		return result[0];
	}
}
