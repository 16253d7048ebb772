/*
 * Keeps per-structure display customizations that scripts set, in static insertion-ordered
 * collections keyed by structure ResourceLocation. Setters store raw strings. The *Key variants
 * first pass a translation key through StampEntryLoreRegistry.key and store the result in the same
 * collection. The *Component getters turn each stored string into a Component with
 * StampEntryLoreRegistry.resolveText. This state is shared by every caller for the life of the
 * class and stays until clearStructure or clearAll removes it.
 */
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
import net.minecraft.resources.ResourceLocation;

/**
 * KubeJS 结构自定义注册表
 * 允许脚本自定义结构印章的外观和显示信息：名称、描述、稀有度等。
 */
public class StampStructureCustomizationRegistry {

    /**
     * In the single-value maps, a null or blank value removes the entry rather than storing it. A
     * present key therefore always holds a non-blank string.
     */
    private static final Map<ResourceLocation, String> DISPLAY_NAMES = new LinkedHashMap<>();
    /**
     * In the list maps, set* replaces the list with a copy, or removes the entry when given null
     * or empty. add* appends to a list created on first use, and duplicate lines are kept.
     */
    private static final Map<ResourceLocation, List<String>> DESCRIPTIONS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, String> RARITIES = new LinkedHashMap<>();
    /**
     * For each structure, property names map to values in insertion order. An inner map is removed
     * once its last property is removed.
     */
    private static final Map<ResourceLocation, Map<String, String>> PROPERTIES = new LinkedHashMap<>();
    private static final Map<ResourceLocation, String> SUBTITLES = new LinkedHashMap<>();
    private static final Map<ResourceLocation, String> FLAVOR_TEXTS = new LinkedHashMap<>();
    /**
     * Membership alone marks a structure hidden. hasAnyCustomization does not consult this set.
     */
    private static final Set<ResourceLocation> HIDDEN_STRUCTURES = new LinkedHashSet<>();
    private static final Map<ResourceLocation, List<String>> UNLOCK_HINTS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, List<String>> BIOME_HINTS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, List<String>> LOOT_ITEMS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, List<String>> LORE = new LinkedHashMap<>();

    // ==================== 翻译键工具方法 ====================

    public static String key(String translationKey) {
        // The *Key setters below store this result exactly as they would plain text. A stored
        // entry may therefore come from either path, and the *Component getters resolve both
        // through StampEntryLoreRegistry.resolveText.
        return StampEntryLoreRegistry.key(translationKey);
    }

    public static net.minecraft.network.chat.MutableComponent translatable(String translationKey) {
        // Builds a component straight from the given string, without the StampEntryLoreRegistry
        // handling used by the getters below.
        return Component.m_237115_(translationKey);
    }

    public static net.minecraft.network.chat.MutableComponent literal(String text) {
        return Component.m_237113_(text);
    }

    // ==================== 显示名称 ====================

    public static void setDisplayName(ResourceLocation structureId, String name) {
        // A null or blank name clears the custom name instead of storing it, so setDisplayName(id,
        // "  ") undoes an earlier set.
        if (name == null || name.isBlank()) {
            DISPLAY_NAMES.remove(structureId);
        } else {
            DISPLAY_NAMES.put(structureId, name);
        }
    }

    public static void setDisplayNameKey(ResourceLocation structureId, String translationKey) {
        setDisplayName(structureId, key(translationKey));
    }

    @Nullable
    public static String getDisplayName(ResourceLocation structureId) {
        return DISPLAY_NAMES.get(structureId);
    }

    public static Component getDisplayNameComponent(ResourceLocation structureId) {
        // Returns null when no name is set, so callers must check the result before using it.
        String name = DISPLAY_NAMES.get(structureId);
        if (name == null) return null;
        return StampEntryLoreRegistry.resolveText(name);
    }

    public static boolean hasDisplayName(ResourceLocation structureId) {
        return DISPLAY_NAMES.containsKey(structureId);
    }

    // ==================== 描述/信息行 ====================

    public static void setDescription(ResourceLocation structureId, List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            DESCRIPTIONS.remove(structureId);
        } else {
            // Stores a copy, so later changes to the caller's list do not reach the registry.
            DESCRIPTIONS.put(structureId, new ArrayList<>(lines));
        }
    }

    public static void addDescriptionLine(ResourceLocation structureId, String line) {
        // Creates the list on first use and appends, so repeated calls build up lines in call
        // order. The same line added twice appears twice.
        DESCRIPTIONS.computeIfAbsent(structureId, k -> new ArrayList<>()).add(line);
    }

    public static void addDescriptionLineKey(ResourceLocation structureId, String translationKey) {
        addDescriptionLine(structureId, key(translationKey));
    }

    public static List<String> getDescription(ResourceLocation structureId) {
        // Returns the stored list itself, not a copy, so edits by the caller show up in later
        // reads. With nothing stored, it returns an immutable empty list.
        return DESCRIPTIONS.getOrDefault(structureId, Collections.emptyList());
    }

    public static List<Component> getDescriptionComponents(ResourceLocation structureId) {
        List<String> raw = DESCRIPTIONS.get(structureId);
        // Null and empty stored lists both give an immutable empty list. Otherwise each raw line
        // is resolved, in order, into a new list built on every call.
        if (raw == null || raw.isEmpty()) return Collections.emptyList();
        List<Component> result = new ArrayList<>(raw.size());
        for (String line : raw) {
            result.add(StampEntryLoreRegistry.resolveText(line));
        }
        return result;
    }

    public static boolean hasDescription(ResourceLocation structureId) {
        // Counts only a list with at least one line, so an entry emptied through the list returned
        // by getDescription reads as absent.
        return DESCRIPTIONS.containsKey(structureId) && !DESCRIPTIONS.get(structureId).isEmpty();
    }

    // ==================== 稀有度 ====================

    public static void setRarity(ResourceLocation structureId, String rarity) {
        if (rarity == null || rarity.isBlank()) {
            RARITIES.remove(structureId);
        } else {
            // Lowercased with Locale.ROOT so getRarityColor matches regardless of the script's
            // casing or the JVM's default locale. For example, setRarity(id, "Rare") stores "rare"
            // and selects the rare case.
            RARITIES.put(structureId, rarity.toLowerCase(Locale.ROOT));
        }
    }

    @Nullable
    public static String getRarity(ResourceLocation structureId) {
        return RARITIES.get(structureId);
    }

    public static int getRarityColor(ResourceLocation structureId) {
        String rarity = RARITIES.get(structureId);
        // With no rarity set, or an unrecognized one such as "mythic", the result is the same
        // value as common.
        if (rarity == null) return 0xFFFFFFFF;
        return switch (rarity) {
            case "common" -> 0xFFFFFFFF;
            case "uncommon" -> 0xFFFFFF55;
            case "rare" -> 0xFF55FFFF;
            case "epic" -> 0xFFFF55FF;
            case "legendary" -> 0xFFFFAA00;
            default -> 0xFFFFFFFF;
        };
    }

    public static boolean hasRarity(ResourceLocation structureId) {
        return RARITIES.containsKey(structureId);
    }

    // ==================== 自定义属性 ====================

    public static void addProperty(ResourceLocation structureId, String key, String value) {
        // Setting an existing property name replaces its value and keeps its original position in
        // the LinkedHashMap.
        PROPERTIES.computeIfAbsent(structureId, k -> new LinkedHashMap<>()).put(key, value);
    }

    public static void removeProperty(ResourceLocation structureId, String key) {
        Map<String, String> props = PROPERTIES.get(structureId);
        if (props != null) {
            props.remove(key);
            // Drops the emptied inner map so hasProperties and hasAnyCustomization return false
            // once the last property is removed.
            if (props.isEmpty()) PROPERTIES.remove(structureId);
        }
    }

    public static Map<String, String> getProperties(ResourceLocation structureId) {
        // Like getDescription, this returns the live inner map, or an immutable empty map when
        // nothing is stored.
        return PROPERTIES.getOrDefault(structureId, Collections.emptyMap());
    }

    public static boolean hasProperties(ResourceLocation structureId) {
        return PROPERTIES.containsKey(structureId) && !PROPERTIES.get(structureId).isEmpty();
    }

    // ==================== 副标题 ====================

    public static void setSubtitle(ResourceLocation structureId, String subtitle) {
        if (subtitle == null || subtitle.isBlank()) {
            SUBTITLES.remove(structureId);
        } else {
            SUBTITLES.put(structureId, subtitle);
        }
    }

    public static void setSubtitleKey(ResourceLocation structureId, String translationKey) {
        setSubtitle(structureId, key(translationKey));
    }

    @Nullable
    public static String getSubtitle(ResourceLocation structureId) {
        return SUBTITLES.get(structureId);
    }

    public static Component getSubtitleComponent(ResourceLocation structureId) {
        String subtitle = SUBTITLES.get(structureId);
        if (subtitle == null) return null;
        // Resolved on every call; nothing is cached, so a changed subtitle shows up in the next
        // call.
        return StampEntryLoreRegistry.resolveText(subtitle);
    }

    public static boolean hasSubtitle(ResourceLocation structureId) {
        return SUBTITLES.containsKey(structureId);
    }

    // ==================== 风味文本 ====================

    public static void setFlavorText(ResourceLocation structureId, String flavorText) {
        if (flavorText == null || flavorText.isBlank()) {
            FLAVOR_TEXTS.remove(structureId);
        } else {
            FLAVOR_TEXTS.put(structureId, flavorText);
        }
    }

    public static void setFlavorTextKey(ResourceLocation structureId, String translationKey) {
        setFlavorText(structureId, key(translationKey));
    }

    @Nullable
    public static String getFlavorText(ResourceLocation structureId) {
        return FLAVOR_TEXTS.get(structureId);
    }

    public static Component getFlavorTextComponent(ResourceLocation structureId) {
        String flavor = FLAVOR_TEXTS.get(structureId);
        if (flavor == null) return null;
        // Resolved the same way as the subtitle, then passed through further chained calls with a
        // style callback before it is returned. Unset flavor text returns null.
        return StampEntryLoreRegistry.resolveText(flavor).m_6881_().m_130938_(s -> s.m_131155_(true));
    }

    public static boolean hasFlavorText(ResourceLocation structureId) {
        return FLAVOR_TEXTS.containsKey(structureId);
    }

    // ==================== 隐藏/可见性 ====================

    public static void setHidden(ResourceLocation structureId, boolean hidden) {
        if (hidden) {
            // Set semantics make repeated hide calls harmless, and removing an id that is not
            // present does nothing.
            HIDDEN_STRUCTURES.add(structureId);
        } else {
            HIDDEN_STRUCTURES.remove(structureId);
        }
    }

    public static boolean isHidden(ResourceLocation structureId) {
        return HIDDEN_STRUCTURES.contains(structureId);
    }

    public static Set<ResourceLocation> getHiddenStructures() {
        // A read-only view of the live set. Later setHidden calls show through it, but callers
        // cannot modify it.
        return Collections.unmodifiableSet(HIDDEN_STRUCTURES);
    }

    // ==================== 解锁提示 ====================

    public static void setUnlockHints(ResourceLocation structureId, List<String> hints) {
        if (hints == null || hints.isEmpty()) {
            UNLOCK_HINTS.remove(structureId);
        } else {
            UNLOCK_HINTS.put(structureId, new ArrayList<>(hints));
        }
    }

    public static void addUnlockHint(ResourceLocation structureId, String hint) {
        // Uses the same accumulate-on-first-use pattern as description lines.
        UNLOCK_HINTS.computeIfAbsent(structureId, k -> new ArrayList<>()).add(hint);
    }

    public static void addUnlockHintKey(ResourceLocation structureId, String translationKey) {
        addUnlockHint(structureId, key(translationKey));
    }

    public static List<Component> getUnlockHintComponents(ResourceLocation structureId) {
        List<String> raw = UNLOCK_HINTS.get(structureId);
        if (raw == null || raw.isEmpty()) return Collections.emptyList();
        List<Component> result = new ArrayList<>(raw.size());
        for (String line : raw) {
            result.add(StampEntryLoreRegistry.resolveText(line));
        }
        return result;
    }

    public static boolean hasUnlockHints(ResourceLocation structureId) {
        return UNLOCK_HINTS.containsKey(structureId) && !UNLOCK_HINTS.get(structureId).isEmpty();
    }

    // ==================== 生物群系提示 ====================

    public static void addBiomeHint(ResourceLocation structureId, String hint) {
        BIOME_HINTS.computeIfAbsent(structureId, k -> new ArrayList<>()).add(hint);
    }

    public static void addBiomeHintKey(ResourceLocation structureId, String translationKey) {
        addBiomeHint(structureId, key(translationKey));
    }

    public static void setBiomeHints(ResourceLocation structureId, List<String> hints) {
        if (hints == null || hints.isEmpty()) {
            BIOME_HINTS.remove(structureId);
        } else {
            BIOME_HINTS.put(structureId, new ArrayList<>(hints));
        }
    }

    /**
     * Each call builds a fresh list of resolved components in insertion order.
     */
    public static List<Component> getBiomeHintComponents(ResourceLocation structureId) {
        List<String> raw = BIOME_HINTS.get(structureId);
        if (raw == null || raw.isEmpty()) return Collections.emptyList();
        List<Component> result = new ArrayList<>(raw.size());
        for (String line : raw) {
            result.add(StampEntryLoreRegistry.resolveText(line));
        }
        return result;
    }

    public static boolean hasBiomeHints(ResourceLocation structureId) {
        return BIOME_HINTS.containsKey(structureId) && !BIOME_HINTS.get(structureId).isEmpty();
    }

    // ==================== 战利品/掉落信息 ====================

    public static void addLootItem(ResourceLocation structureId, String itemId) {
        // Item ids are kept as raw strings. They are never resolved or checked against any item
        // registry here.
        LOOT_ITEMS.computeIfAbsent(structureId, k -> new ArrayList<>()).add(itemId);
    }

    public static void setLootItems(ResourceLocation structureId, List<String> itemIds) {
        if (itemIds == null || itemIds.isEmpty()) {
            LOOT_ITEMS.remove(structureId);
        } else {
            LOOT_ITEMS.put(structureId, new ArrayList<>(itemIds));
        }
    }

    public static List<String> getLootItems(ResourceLocation structureId) {
        // Returns the live list or an immutable empty list, the same as getDescription.
        return LOOT_ITEMS.getOrDefault(structureId, Collections.emptyList());
    }

    public static boolean hasLootItems(ResourceLocation structureId) {
        return LOOT_ITEMS.containsKey(structureId) && !LOOT_ITEMS.get(structureId).isEmpty();
    }

    // ==================== 附加传说/信息 ====================

    public static void addLore(ResourceLocation structureId, String loreLine) {
        // Lore has no replacing setter. Lines can be dropped only through clearLore,
        // clearStructure or clearAll.
        LORE.computeIfAbsent(structureId, k -> new ArrayList<>()).add(loreLine);
    }

    public static void addLoreKey(ResourceLocation structureId, String translationKey) {
        addLore(structureId, key(translationKey));
    }

    public static void clearLore(ResourceLocation structureId) {
        LORE.remove(structureId);
    }

    public static List<Component> getLoreComponents(ResourceLocation structureId) {
        List<String> raw = LORE.get(structureId);
        if (raw == null || raw.isEmpty()) return Collections.emptyList();
        List<Component> result = new ArrayList<>(raw.size());
        for (String line : raw) {
            result.add(StampEntryLoreRegistry.resolveText(line));
        }
        return result;
    }

    public static boolean hasLore(ResourceLocation structureId) {
        return LORE.containsKey(structureId) && !LORE.get(structureId).isEmpty();
    }

    // ==================== 管理 ====================

    public static void clearStructure(ResourceLocation structureId) {
        // Removes the structure from all eleven collections, including the hidden set.
        DISPLAY_NAMES.remove(structureId);
        DESCRIPTIONS.remove(structureId);
        RARITIES.remove(structureId);
        PROPERTIES.remove(structureId);
        SUBTITLES.remove(structureId);
        FLAVOR_TEXTS.remove(structureId);
        HIDDEN_STRUCTURES.remove(structureId);
        UNLOCK_HINTS.remove(structureId);
        BIOME_HINTS.remove(structureId);
        LOOT_ITEMS.remove(structureId);
        LORE.remove(structureId);
    }

    public static void clearAll() {
        // Empties every collection for all structures at once.
        DISPLAY_NAMES.clear();
        DESCRIPTIONS.clear();
        RARITIES.clear();
        PROPERTIES.clear();
        SUBTITLES.clear();
        FLAVOR_TEXTS.clear();
        HIDDEN_STRUCTURES.clear();
        UNLOCK_HINTS.clear();
        BIOME_HINTS.clear();
        LOOT_ITEMS.clear();
        LORE.clear();
    }

    public static boolean hasAnyCustomization(ResourceLocation structureId) {
        // Checks every collection except the hidden set, so a structure that is only hidden
        // returns false.
        return hasDisplayName(structureId)
                || hasDescription(structureId)
                || hasRarity(structureId)
                || hasProperties(structureId)
                || hasSubtitle(structureId)
                || hasFlavorText(structureId)
                || hasUnlockHints(structureId)
                || hasBiomeHints(structureId)
                || hasLootItems(structureId)
                || hasLore(structureId);
    }
}
