package com.bradero.stampalbum.integration.kjs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Global registry for custom stamp entry lore lines.
 * <p>
 * All text methods support both literal text and translation keys:
 * <ul>
 *   <li>Literal: {@code "Custom description"} — shows as-is</li>
 *   <li>Translation key: {@code "$stampalbum.my_item.description"} — resolved as a translatable Component</li>
 * </ul>
 */
public class StampEntryLoreRegistry {

	/**
	 * Plain HashMap: order across items is unspecified, while each item's lines keep insertion
	 * order.
	 */
	private static final Map<ResourceLocation, List<String>> GLOBAL_LORE = new HashMap<>();

	// ==================== Translation Key Helpers ====================

	/**
	 * Wraps a translation key for use in lore/customization fields.
	 * The $ prefix tells the registry to resolve it as a translatable Component.
	 * <p>
	 * Usage: {@code addGlobalLore(id, key("stampalbum.my_item.desc"))}
	 *
	 * @param translationKey the Minecraft translation key (without the $ prefix)
	 * @return the key string with $ prefix, or an empty string for null or empty input
	 */
	public static String key(String translationKey) {
		// Null or empty gives "" rather than a lone "$".
		if (translationKey == null || translationKey.isEmpty()) return "";
		// Already-prefixed input is returned unchanged, so key(key("a.b")) is still "$a.b", not
		// "$$a.b".
		return translationKey.startsWith("$") ? translationKey : "$" + translationKey;
	}

	/**
	 * Creates a translatable Component from a Minecraft translation key.
	 * This is a convenience method that KJS scripts can also use directly.
	 *
	 * @param translationKey the translation key
	 * @return a Component that resolves the translation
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
	 * Creates a literal Component (plain text, not resolved as translation key).
	 */
	public static net.minecraft.network.chat.MutableComponent literal(String text) {
		return Component.m_237113_(text);
	}

	// ==================== Lore Management ====================

	/**
	 * Adds a custom global lore line for an item.
	 *
	 * @param itemId the item ResourceLocation
	 * @param line   the lore line (literal text or $translation.key)
	 */
	public static void addGlobalLore(ResourceLocation itemId, String line) {
		// No blank check. Every call appends, including duplicate lines.
		GLOBAL_LORE.computeIfAbsent(itemId, k -> new ArrayList<>()).add(line);
	}

	/**
	 * Adds a custom global lore line using a translation key.
	 * The key will be auto-wrapped with $ prefix if not already present.
	 *
	 * @param itemId         the item ResourceLocation
	 * @param translationKey the Minecraft translation key (without $)
	 */
	public static void addGlobalLoreKey(ResourceLocation itemId, String translationKey) {
		addGlobalLore(itemId, key(translationKey));
	}

	/**
	 * Gets all custom global lore lines for an item.
	 *
	 * @param itemId the item ResourceLocation
	 * @return the lore lines, or empty list if none
	 */
	public static List<String> getLore(ResourceLocation itemId) {
		return GLOBAL_LORE.getOrDefault(itemId, Collections.emptyList());
	}

	/**
	 * Gets lore lines resolved to Components.
	 * Literal text stays as-is, $-prefixed text is resolved as a translatable Component.
	 */
	public static List<Component> getLoreComponents(ResourceLocation itemId) {
		List<String> raw = getLore(itemId);
		if (raw.isEmpty()) return Collections.emptyList();

		List<Component> result = new ArrayList<>(raw.size());
		for (String line : raw) {
			result.add(resolveText(line));
		}
		return result;
	}

	/**
	 * Resolves a text string to a Component.
	 * If the string starts with "$", it's treated as a translation key.
	 * Otherwise it's treated as literal text.
	 */
	public static Component resolveText(String text) {
		// Null and empty are handled first, so startsWith never runs on null.
		if (text == null || text.isEmpty()) return Component.m_237119_();
		if (text.startsWith("$")) {
			// Only the first "$" is stripped, so "$stampalbum.x" looks up "stampalbum.x". Text
			// meant to start with a literal "$" cannot be shown through this method.
			return Component.m_237115_(text.substring(1));
		}
		return Component.m_237113_(text);
	}

	/**
	 * Clears all custom lore for a specific item.
	 */
	public static void clearLore(ResourceLocation itemId) {
		// Affects only this registry. Entries in StampEntryCustomizationRegistry stay.
		GLOBAL_LORE.remove(itemId);
	}

	/**
	 * Clears all custom lore for all items.
	 */
	public static void clear() {
		GLOBAL_LORE.clear();
	}
}
