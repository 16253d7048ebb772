package com.bradero.stampalbum.integration.kjs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Unified registry for per-item display customization in the stamp album.
 * <p>
 * Supports: custom display names, descriptions, rarity, subtitles (副标题),
 * flavor text (风味文本), hidden status, unlock hints, item properties, etc.
 * <p>
 * All text fields support both literal text and translation keys:
 * <ul>
 *   <li>Literal: {@code "My Custom Name"} — shows as-is</li>
 *   <li>Translation key: {@code "$stampalbum.my_item.name"} — resolved as a translatable Component</li>
 * </ul>
 */
public class StampEntryCustomizationRegistry {

	// --- Display Name ---
	private static final Map<ResourceLocation, String> DISPLAY_NAMES = new LinkedHashMap<>();

	// --- Description (detail lore lines) ---
	private static final Map<ResourceLocation, List<String>> DESCRIPTIONS = new LinkedHashMap<>();

	// --- Rarity ---
	private static final Map<ResourceLocation, String> RARITIES = new LinkedHashMap<>();

	// --- Custom Properties ---
	private static final Map<ResourceLocation, Map<String, String>> PROPERTIES = new LinkedHashMap<>();

	// --- Subtitle (副标题) ---
	private static final Map<ResourceLocation, String> SUBTITLES = new LinkedHashMap<>();

	// --- Flavor Text (风味文本 — italic) ---
	private static final Map<ResourceLocation, String> FLAVOR_TEXTS = new LinkedHashMap<>();

	// --- Hidden items ---
	private static final Set<ResourceLocation> HIDDEN_ITEMS = new LinkedHashSet<>();

	// --- Unlock hints ---
	private static final Map<ResourceLocation, List<String>> UNLOCK_HINTS = new LinkedHashMap<>();

	// --- Item to category assignments ---
	private static final Map<ResourceLocation, Set<String>> ITEM_CATEGORIES = new LinkedHashMap<>();

	// --- Icon overrides (another item's id to use as icon) ---
	private static final Map<ResourceLocation, ResourceLocation> ICON_OVERRIDES = new LinkedHashMap<>();

	// ==================== Translation Key Helpers ====================

	/**
	 * Wraps a translation key for use in customization fields that support both
	 * literal text and translation keys. The $ prefix tells the registry to resolve
	 * it as a translatable Component instead of displaying it as text.
	 * <p>
	 * Usage: {@code StampEntryCustomizationRegistry.key("stampalbum.my_item.name")}
	 *
	 * @param translationKey the Minecraft translation key (without the $ prefix)
	 * @return the key string with $ prefix, ready to use in setDisplayName/addDescriptionLine/etc.
	 */
	public static String key(String translationKey) {
		// Delegates so both registries share one prefix rule. "stampalbum.x" and "$stampalbum.x"
		// both become "$stampalbum.x", and null or empty input gives "".
		return StampEntryLoreRegistry.key(translationKey);
	}

	/**
	 * Creates a translatable Component.
	 */
	public static net.minecraft.network.chat.MutableComponent translatable(String translationKey) {
		return Component.m_237115_(translationKey);
	}

	/**
	 * Creates a translatable Component with format arguments.
	 */
	public static net.minecraft.network.chat.MutableComponent translatable(String translationKey, Object... args) {
		return Component.m_237110_(translationKey, args);
	}

	/**
	 * Creates a literal Component.
	 */
	public static net.minecraft.network.chat.MutableComponent literal(String text) {
		return Component.m_237113_(text);
	}

	// ==================== Display Name ====================

	public static void setDisplayName(ResourceLocation itemId, String name) {
		// A null or blank name clears the entry instead of being stored, so hasDisplayName is true
		// only for a non-blank name.
		if (name == null || name.isBlank()) DISPLAY_NAMES.remove(itemId);
		else DISPLAY_NAMES.put(itemId, name);
	}

	/**
	 * Sets the display name using a translation key.
	 */
	public static void setDisplayNameKey(ResourceLocation itemId, String translationKey) {
		// A null or empty key makes key() return "", which is blank, so this clears the name.
		setDisplayName(itemId, key(translationKey));
	}

	@Nullable
	public static String getDisplayName(ResourceLocation itemId) {
		return DISPLAY_NAMES.get(itemId);
	}

	/**
	 * Gets the display name resolved to a Component (handles $ prefix).
	 */
	public static Component getDisplayNameComponent(ResourceLocation itemId) {
		// Returns null when no name is set, unlike the list getters, which return an empty list.
		String raw = DISPLAY_NAMES.get(itemId);
		if (raw == null) return null;
		return StampEntryLoreRegistry.resolveText(raw);
	}

	public static boolean hasDisplayName(ResourceLocation itemId) {
		return DISPLAY_NAMES.containsKey(itemId);
	}

	// ==================== Description ====================

	public static void setDescription(ResourceLocation itemId, List<String> lines) {
		// The input list is copied, so later edits to the caller's list do not reach the registry.
		if (lines == null || lines.isEmpty()) DESCRIPTIONS.remove(itemId);
		else DESCRIPTIONS.put(itemId, new ArrayList<>(lines));
	}

	public static void addDescriptionLine(ResourceLocation itemId, String line) {
		// Unlike setDescription, nothing is filtered here. Every call appends, including
		// duplicates and null or empty lines.
		DESCRIPTIONS.computeIfAbsent(itemId, k -> new ArrayList<>()).add(line);
	}

	/**
	 * Adds a description line using a translation key.
	 */
	public static void addDescriptionLineKey(ResourceLocation itemId, String translationKey) {
		addDescriptionLine(itemId, key(translationKey));
	}

	public static List<String> getDescription(ResourceLocation itemId) {
		// When present, this is the registry's own list, not a copy. The empty default is
		// immutable.
		return DESCRIPTIONS.getOrDefault(itemId, Collections.emptyList());
	}

	/**
	 * Gets description lines resolved to Components.
	 */
	public static List<Component> getDescriptionComponents(ResourceLocation itemId) {
		List<String> raw = DESCRIPTIONS.get(itemId);
		if (raw == null || raw.isEmpty()) return Collections.emptyList();
		List<Component> result = new ArrayList<>(raw.size());
		for (String line : raw) {
			result.add(StampEntryLoreRegistry.resolveText(line));
		}
		return result;
	}

	public static boolean hasDescription(ResourceLocation itemId) {
		// Requires a non-empty list, not only a key.
		return DESCRIPTIONS.containsKey(itemId) && !DESCRIPTIONS.get(itemId).isEmpty();
	}

	// ==================== Rarity ====================

	public static void setRarity(ResourceLocation itemId, String rarity) {
		// Stored lowercased with Locale.ROOT, so "RARE" and "Rare" both match the "rare" case
		// below whatever the default locale is.
		if (rarity == null || rarity.isBlank()) RARITIES.remove(itemId);
		else RARITIES.put(itemId, rarity.toLowerCase(Locale.ROOT));
	}

	@Nullable
	public static String getRarity(ResourceLocation itemId) {
		return RARITIES.get(itemId);
	}

	public static int getRarityColor(ResourceLocation itemId) {
		String rarity = RARITIES.get(itemId);
		// No rarity and an unrecognized rarity both give the same value as "common".
		if (rarity == null) return 0xFFFFFFFF;
		return switch (rarity) {
			case "common"    -> 0xFFFFFFFF;
			case "uncommon"  -> 0xFFFFFF55;
			case "rare"      -> 0xFF55FFFF;
			case "epic"      -> 0xFFFF55FF;
			case "legendary" -> 0xFFFFAA00;
			default          -> 0xFFFFFFFF;
		};
	}

	public static boolean hasRarity(ResourceLocation itemId) {
		return RARITIES.containsKey(itemId);
	}

	// ==================== Custom Properties ====================

	public static void addProperty(ResourceLocation itemId, String key, String value) {
		// Adding an existing key replaces its value. Keys keep insertion order.
		PROPERTIES.computeIfAbsent(itemId, k -> new LinkedHashMap<>()).put(key, value);
	}

	public static void setProperties(ResourceLocation itemId, Map<String, String> props) {
		if (props == null || props.isEmpty()) PROPERTIES.remove(itemId);
		else PROPERTIES.put(itemId, new LinkedHashMap<>(props));
	}

	public static void removeProperty(ResourceLocation itemId, String key) {
		Map<String, String> props = PROPERTIES.get(itemId);
		if (props != null) {
			props.remove(key);
			// Drops the emptied map so hasProperties and hasAnyCustomization stop reporting this
			// item.
			if (props.isEmpty()) PROPERTIES.remove(itemId);
		}
	}

	public static Map<String, String> getProperties(ResourceLocation itemId) {
		return PROPERTIES.getOrDefault(itemId, Collections.emptyMap());
	}

	public static boolean hasProperties(ResourceLocation itemId) {
		return PROPERTIES.containsKey(itemId) && !PROPERTIES.get(itemId).isEmpty();
	}

	// ==================== Subtitle (副标题) ====================

	public static void setSubtitle(ResourceLocation itemId, String subtitle) {
		if (subtitle == null || subtitle.isBlank()) SUBTITLES.remove(itemId);
		else SUBTITLES.put(itemId, subtitle);
	}

	/**
	 * Sets the subtitle using a translation key.
	 */
	public static void setSubtitleKey(ResourceLocation itemId, String translationKey) {
		setSubtitle(itemId, key(translationKey));
	}

	@Nullable
	public static String getSubtitle(ResourceLocation itemId) {
		return SUBTITLES.get(itemId);
	}

	public static Component getSubtitleComponent(ResourceLocation itemId) {
		String raw = SUBTITLES.get(itemId);
		if (raw == null) return null;
		return StampEntryLoreRegistry.resolveText(raw);
	}

	public static boolean hasSubtitle(ResourceLocation itemId) {
		return SUBTITLES.containsKey(itemId);
	}

	// ==================== Flavor Text (风味文本) ====================

	public static void setFlavorText(ResourceLocation itemId, String flavorText) {
		if (flavorText == null || flavorText.isBlank()) FLAVOR_TEXTS.remove(itemId);
		else FLAVOR_TEXTS.put(itemId, flavorText);
	}

	/**
	 * Sets the flavor text using a translation key.
	 */
	public static void setFlavorTextKey(ResourceLocation itemId, String translationKey) {
		setFlavorText(itemId, key(translationKey));
	}

	@Nullable
	public static String getFlavorText(ResourceLocation itemId) {
		return FLAVOR_TEXTS.get(itemId);
	}

	public static Component getFlavorTextComponent(ResourceLocation itemId) {
		String raw = FLAVOR_TEXTS.get(itemId);
		if (raw == null) return null;
		// Italic styling for flavor text
		return StampEntryLoreRegistry.resolveText(raw).m_6881_().m_130938_(s -> s.m_131155_(true));
	}

	public static boolean hasFlavorText(ResourceLocation itemId) {
		return FLAVOR_TEXTS.containsKey(itemId);
	}

	// ==================== Hidden Status ====================

	public static void setHidden(ResourceLocation itemId, boolean hidden) {
		// Set semantics: hiding twice keeps one entry, and one unhide removes it.
		if (hidden) HIDDEN_ITEMS.add(itemId);
		else HIDDEN_ITEMS.remove(itemId);
	}

	public static boolean isHidden(ResourceLocation itemId) {
		return HIDDEN_ITEMS.contains(itemId);
	}

	public static Set<ResourceLocation> getHiddenItems() {
		// This is a read-only view, and it still reflects later setHidden calls.
		return Collections.unmodifiableSet(HIDDEN_ITEMS);
	}

	// ==================== Unlock Hints ====================

	public static void setUnlockHints(ResourceLocation itemId, List<String> hints) {
		if (hints == null || hints.isEmpty()) UNLOCK_HINTS.remove(itemId);
		else UNLOCK_HINTS.put(itemId, new ArrayList<>(hints));
	}

	public static void addUnlockHint(ResourceLocation itemId, String hint) {
		UNLOCK_HINTS.computeIfAbsent(itemId, k -> new ArrayList<>()).add(hint);
	}

	/**
	 * Adds an unlock hint using a translation key.
	 */
	public static void addUnlockHintKey(ResourceLocation itemId, String translationKey) {
		addUnlockHint(itemId, key(translationKey));
	}

	public static List<String> getUnlockHints(ResourceLocation itemId) {
		return UNLOCK_HINTS.getOrDefault(itemId, Collections.emptyList());
	}

	/**
	 * Gets unlock hints resolved to Components.
	 */
	public static List<Component> getUnlockHintComponents(ResourceLocation itemId) {
		List<String> raw = UNLOCK_HINTS.get(itemId);
		if (raw == null || raw.isEmpty()) return Collections.emptyList();
		List<Component> result = new ArrayList<>(raw.size());
		for (String line : raw) {
			result.add(StampEntryLoreRegistry.resolveText(line));
		}
		return result;
	}

	public static boolean hasUnlockHints(ResourceLocation itemId) {
		return UNLOCK_HINTS.containsKey(itemId) && !UNLOCK_HINTS.get(itemId).isEmpty();
	}

	// ==================== Item Category ====================

	public static void addItemToCategory(ResourceLocation itemId, String categoryId) {
		// Categories are a set, so adding an item to the same category twice keeps one entry, in
		// first-added order.
		ITEM_CATEGORIES.computeIfAbsent(itemId, k -> new LinkedHashSet<>()).add(categoryId);
	}

	public static void removeItemFromCategory(ResourceLocation itemId, String categoryId) {
		Set<String> cats = ITEM_CATEGORIES.get(itemId);
		if (cats != null) {
			cats.remove(categoryId);
			// Drops the emptied set so getItemCategories falls back to the shared empty set.
			if (cats.isEmpty()) ITEM_CATEGORIES.remove(itemId);
		}
	}

	public static Set<String> getItemCategories(ResourceLocation itemId) {
		return ITEM_CATEGORIES.getOrDefault(itemId, Collections.emptySet());
	}

	// ==================== Icon Override ====================

	public static void setIconOverride(ResourceLocation itemId, ResourceLocation iconItemId) {
		// Only null clears an override. The item may use its own id as its icon.
		if (iconItemId == null) ICON_OVERRIDES.remove(itemId);
		else ICON_OVERRIDES.put(itemId, iconItemId);
	}

	@Nullable
	public static ResourceLocation getIconOverride(ResourceLocation itemId) {
		return ICON_OVERRIDES.get(itemId);
	}

	public static boolean hasIconOverride(ResourceLocation itemId) {
		return ICON_OVERRIDES.containsKey(itemId);
	}

	// ==================== Clear ====================

	public static void clearItem(ResourceLocation itemId) {
		// Every map and set declared above must be listed here and in clearAll. Otherwise a
		// cleared item keeps stale data in the one left out.
		DISPLAY_NAMES.remove(itemId);
		DESCRIPTIONS.remove(itemId);
		RARITIES.remove(itemId);
		PROPERTIES.remove(itemId);
		SUBTITLES.remove(itemId);
		FLAVOR_TEXTS.remove(itemId);
		HIDDEN_ITEMS.remove(itemId);
		UNLOCK_HINTS.remove(itemId);
		ITEM_CATEGORIES.remove(itemId);
		ICON_OVERRIDES.remove(itemId);
	}

	public static void clearAll() {
		DISPLAY_NAMES.clear();
		DESCRIPTIONS.clear();
		RARITIES.clear();
		PROPERTIES.clear();
		SUBTITLES.clear();
		FLAVOR_TEXTS.clear();
		HIDDEN_ITEMS.clear();
		UNLOCK_HINTS.clear();
		ITEM_CATEGORIES.clear();
		ICON_OVERRIDES.clear();
	}

	/**
	 * Checks if an item has any customization applied.
	 */
	public static boolean hasAnyCustomization(ResourceLocation itemId) {
		// Hidden status and category membership are not counted, so an item that is only hidden or
		// only categorized returns false.
		return hasDisplayName(itemId) || hasDescription(itemId) || hasRarity(itemId)
				|| hasProperties(itemId) || hasSubtitle(itemId) || hasFlavorText(itemId)
				|| hasUnlockHints(itemId) || hasIconOverride(itemId);
	}
}
