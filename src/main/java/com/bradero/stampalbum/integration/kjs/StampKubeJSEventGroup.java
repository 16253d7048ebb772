package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;

/**
 * KubeJS event handler definitions for the StampAlbum mod.
 * <p>
 * Server-side events:
 * <ul>
 *   <li><b>unlock</b> — fired when a player unlocks an item (has a result)</li>
 *   <li><b>lock</b> — fired when a player locks an item</li>
 *   <li><b>collectionProgress</b> — collection progress stats</li>
 *   <li><b>categoryComplete</b> — fired when a player completes a category</li>
 *   <li><b>achievementGranted</b> — fired when an achievement is granted</li>
 *   <li><b>categoryUnlocked</b> — fired when a player unlocks a category</li>
 *   <li><b>categoryLocked</b> — fired when a player locks an entire category</li>
 * </ul>
 * <p>
 * Startup events for registration:
 * <ul>
 *   <li><b>registerCategories</b></li>
 *   <li><b>registerEntries</b></li>
 *   <li><b>registerAchievements</b></li>
 *   <li><b>registerTooltips</b></li>
 * </ul>
 */
public class StampKubeJSEventGroup {

	/**
	 * The group name is the global object scripts use, as in StampAlbumEvents.unlock(event =>
	 * ...), and each handler's string is the method name under it. Renaming either breaks existing
	 * scripts. Server handlers run from server scripts, startup handlers from startup scripts, and
	 * registerTextures from client scripts. Only unlock, entityUnlock and structureUnlock call
	 * hasResult, so only those three let handlers return a result to the code that fires them. The
	 * lock and category events carry no result.
	 */
	public static final EventGroup GROUP = EventGroup.of("StampAlbumEvents");

	// ==================== Server / Player Events ====================

	/**
	 * Fired when a player unlocks a stamp album item.
	 * Supports a result.
	 */
	public static final EventHandler UNLOCK = GROUP.server("unlock", () -> StampUnlockEventJS.class).hasResult();

	/**
	 * Fired when a player locks (removes) an item from their collection.
	 */
	public static final EventHandler LOCK = GROUP.server("lock", () -> StampLockEventJS.class);

	/**
	 * Fired with a player's collection progress.
	 */
	public static final EventHandler COLLECTION_PROGRESS = GROUP.server("collectionProgress", () -> StampCollectionProgressEventJS.class);

	/**
	 * Fired when a player completes a category.
	 */
	public static final EventHandler CATEGORY_COMPLETE = GROUP.server("categoryComplete", () -> StampCategoryCompleteEventJS.class);

	/**
	 * Fired when a player is granted an achievement.
	 */
	public static final EventHandler ACHIEVEMENT_GRANTED = GROUP.server("achievementGranted", () -> StampAchievementGrantedEventJS.class);

	/**
	 * Fired when a player unlocks a category.
	 */
	public static final EventHandler CATEGORY_UNLOCKED = GROUP.server("categoryUnlocked", () -> StampCategoryUnlockedEventJS.class);

	/**
	 * Fired when a player locks all items in a category.
	 */
	public static final EventHandler CATEGORY_LOCKED = GROUP.server("categoryLocked", () -> StampCategoryLockedEventJS.class);

	// ==================== Startup Registration Events ====================

	/**
	 * Fired during startup script loading to register album categories.
	 */
	public static final EventHandler REGISTER_CATEGORIES = GROUP.startup("registerCategories", () -> StampRegisterCategoryEventJS.class);

	/**
	 * Fired during startup script loading to register album entries.
	 */
	public static final EventHandler REGISTER_ENTRIES = GROUP.startup("registerEntries", () -> StampRegisterEntryEventJS.class);

	/**
	 * Fired during startup script loading to register achievement mappings.
	 */
	public static final EventHandler REGISTER_ACHIEVEMENTS = GROUP.startup("registerAchievements", () -> StampRegisterAchievementEventJS.class);

	/**
	 * Fired during startup script loading to register item tooltip/lore.
	 */
	public static final EventHandler REGISTER_TOOLTIPS = GROUP.startup("registerTooltips", () -> StampRegisterTooltipEventJS.class);

	/**
	 * Client event to register custom textures for album items.
	 */
	public static final EventHandler REGISTER_TEXTURES = GROUP.client("registerTextures", () -> StampRegisterTextureEventJS.class);

	// ==================== Entity Entry Events ====================

	/**
	 * Fired when a player unlocks an entity entry.
	 * Supports a result.
	 */
	public static final EventHandler ENTITY_UNLOCK = GROUP.server("entityUnlock", () -> StampEntityUnlockEventJS.class).hasResult();

	/**
	 * Fired when a player locks an entity entry.
	 */
	public static final EventHandler ENTITY_LOCK = GROUP.server("entityLock", () -> StampEntityLockEventJS.class);

	/**
	 * Fired during startup script loading to register entity entries.
	 */
	public static final EventHandler REGISTER_ENTITY_ENTRIES = GROUP.startup("registerEntityEntries", () -> StampRegisterEntityEntryEventJS.class);

	/**
	 * Fired during startup script loading to register entity lore/tooltips.
	 */
	public static final EventHandler REGISTER_ENTITY_TOOLTIPS = GROUP.startup("registerEntityTooltips", () -> StampRegisterEntityTooltipEventJS.class);

	// ==================== Structure Entry Events ====================

	/**
	 * Fired when a player unlocks a structure in their album.
	 * Supports a result.
	 */
	public static final EventHandler STRUCTURE_UNLOCK = GROUP.server("structureUnlock", () -> StampStructureUnlockEventJS.class).hasResult();

	/**
	 * Fired when a player locks a structure in their album.
	 */
	public static final EventHandler STRUCTURE_LOCK = GROUP.server("structureLock", () -> StampStructureLockEventJS.class);

	/**
	 * Fired during startup script loading to register structure entries.
	 */
	public static final EventHandler REGISTER_STRUCTURE_ENTRIES = GROUP.startup("registerStructureEntries", () -> StampRegisterStructureEntryEventJS.class);

	/**
	 * Fired during startup script loading to register structure tooltips.
	 */
	public static final EventHandler REGISTER_STRUCTURE_TOOLTIPS = GROUP.startup("registerStructureTooltips", () -> StampRegisterStructureTooltipEventJS.class);
}
