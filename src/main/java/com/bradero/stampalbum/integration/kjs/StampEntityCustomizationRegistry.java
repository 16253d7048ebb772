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
 * 集换式生物图鉴自定义注册表 (KubeJS)
 * <p>
 * 允许模组包作者为集换式生物图鉴中的生物条目设置自定义显示名称、描述、
 * 稀有度等元数据。
 * <p>
 * Card Stamp Entity Customization Registry (KubeJS)
 * <p>
 * Allows modpack authors to set custom display names, descriptions,
 * rarity, and other metadata for entity entries in the Card Stamp Album.
 */
@SuppressWarnings("unused")
public class StampEntityCustomizationRegistry {
    // ========================= Storage / 存储 =========================

    /**
     * 自定义显示名称覆盖：entityId → 显示名称字符串。
     * Custom display name overrides: entityId → display name string.
     */
    private static final Map<ResourceLocation, String> DISPLAY_NAMES = new LinkedHashMap<>();

    /**
     * 自定义描述覆盖：entityId → 描述行列表。
     * Custom description overrides: entityId → description line list.
     */
    private static final Map<ResourceLocation, List<String>> DESCRIPTIONS = new LinkedHashMap<>();

    /**
     * 稀有度覆盖：entityId → 稀有度字符串 (common, uncommon, rare, epic, legendary)。
     * Rarity overrides: entityId → rarity string (common, uncommon, rare, epic, legendary).
     */
    private static final Map<ResourceLocation, String> RARITIES = new LinkedHashMap<>();

    /**
     * 自定义信息行：entityId → 键值对映射。
     * Custom info row: entityId → key-value pair map.
     */
    private static final Map<ResourceLocation, Map<String, String>> PROPERTIES = new LinkedHashMap<>();
    /**
     * 副标题覆盖：entityId → 副标题字符串。
     * Subtitle overrides: entityId → subtitle string.
     */
    private static final Map<ResourceLocation, String> SUBTITLES = new LinkedHashMap<>();

    /**
     * 背景文字覆盖：entityId → 背景文字。
     * Flavor text overrides: entityId → flavor text.
     */
    private static final Map<ResourceLocation, String> FLAVOR_TEXTS = new LinkedHashMap<>();

    /**
     * 隐藏设置：被隐藏的 entityId 集合（不在图鉴中显示）。
     * Hidden entities: set of entityIds that should not be shown in the album.
     */
    private static final Set<ResourceLocation> HIDDEN_ENTITIES = new LinkedHashSet<>();

    /**
     * 解锁提示：entityId → 解锁方式提示文字。
     * Unlock hints: entityId → hints on how to unlock this entity.
     */
    private static final Map<ResourceLocation, List<String>> UNLOCK_HINTS = new LinkedHashMap<>();

    /**
     * 行为说明：entityId → 行为/特性说明文字。
     * Behavior notes: entityId → behavior/trait description text.
     */
    private static final Map<ResourceLocation, List<String>> BEHAVIOR_NOTES = new LinkedHashMap<>();

    /**
     * 出没环境：entityId → 常见出没群系或条件提示。
     * Biome hints: entityId → common biome or condition hints.
     */
    private static final Map<ResourceLocation, List<String>> BIOME_HINTS = new LinkedHashMap<>();

    /**
     * 掉落物列表：entityId → 掉落物品 ID 列表。
     * Drop items: entityId → list of dropped item IDs.
     */
    private static final Map<ResourceLocation, List<String>> DROP_ITEMS = new LinkedHashMap<>();

    /**
     * 生物学/传说：entityId → 生物学或传说描述列表。
     * Lore: entityId → creature lore / folklore description list.
     */
    private static final Map<ResourceLocation, List<String>> LORE = new LinkedHashMap<>();

    // ========================= Translation Helpers / 翻译辅助 =========================

    /**
     * 包装语言键为本地化键标记，供运行时翻译。
     * Wrap a language key into the localization key marker for runtime translation.
     *
     * @param translationKey 语言文件键 / The language file key
     * @return 本地化键标记 / The localization key marker
     */
    public static String key(String translationKey) {
        // Delegates so the key marker format is defined in one place. Strings stored through the
        // *Key setters keep this marker and are only turned into text when a get*Component method
        // resolves them.
        return StampEntryLoreRegistry.key(translationKey);
    }

    /**
     * 创建可翻译组件。
     * Create a translatable component.
     *
     * @param translationKey 语言文件键 / The language file key
     * @return 可翻译的 MutableComponent / The translatable MutableComponent
     */
    public static MutableComponent translatable(String translationKey) {
        return Component.m_237115_(translationKey);
    }

    /**
     * 创建纯文本字面量组件。
     * Create a literal text component.
     *
     * @param text 文本内容 / The text
     * @return 可变的 MutableComponent / The mutable MutableComponent
     */
    public static MutableComponent literal(String text) {
        return Component.m_237113_(text);
    }

    // ========================= Display Name / 显示名称 =========================

    /**
     * 为实体设置自定义显示名称。
     * Set a custom display name for an entity.
     *
     * @param entityId    实体类型 ID / The entity type ID
     * @param displayName 自定义名称 / The custom display name
     */
    public static void setDisplayName(ResourceLocation entityId, String displayName) {
        // Null or whitespace-only input clears the override instead of storing empty text. Because
        // the *Key setters route through here, a marker produced by key() is subject to the same
        // check.
        if (displayName == null || displayName.isBlank()) {
            DISPLAY_NAMES.remove(entityId);
        } else {
            // Replaces any previous name for this entity; the entry keeps its original position in
            // the map.
            DISPLAY_NAMES.put(entityId, displayName);
        }
    }

    /**
     * 使用语言键为实体设置自定义显示名称（延迟解析）。
     * Set a custom display name for an entity using a translation key (lazy resolution).
     *
     * @param entityId       实体类型 ID / The entity type ID
     * @param translationKey 语言文件键 / The language file key
     */
    public static void setDisplayNameKey(ResourceLocation entityId, String translationKey) {
        setDisplayName(entityId, key(translationKey));
    }

    /**
     * 获取实体的自定义显示名称。
     * Get the custom display name for an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 自定义名称，无则返回 null / Custom name, or null
     */
    @Nullable
    public static String getDisplayName(ResourceLocation entityId) {
        // Returns the raw stored string, which may be a key marker rather than display text.
        return DISPLAY_NAMES.get(entityId);
    }

    /**
     * 获取实体的自定义显示名称（解析后的 Component）。
     * Get the custom display name for an entity (resolved Component).
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 解析后的名称组件，无覆盖则返回 null / Resolved name Component, or null
     */
    public static Component getDisplayNameComponent(ResourceLocation entityId) {
        String raw = DISPLAY_NAMES.get(entityId);
        // Null means no override is set, so the caller keeps its own default name.
        if (raw == null) return null;
        return StampEntryLoreRegistry.resolveText(raw);
    }

    /**
     * 检查实体是否有自定义显示名称。
     * Check if an entity has a custom display name.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 有自定义显示名称返回 true / True if has custom display name
     */
    public static boolean hasDisplayName(ResourceLocation entityId) {
        return DISPLAY_NAMES.containsKey(entityId);
    }

    // ========================= Description / 描述 =========================

    /**
     * 为实体设置自定义描述（完全替换默认描述）。
     * Set a custom description for an entity (replaces default description entirely).
     *
     * @param entityId     实体类型 ID / The entity type ID
     * @param description 描述文本行列表 / List of description text lines
     */
    public static void setDescription(ResourceLocation entityId, List<String> description) {
        // Null or empty input clears the description. Otherwise a copy is stored, so later edits
        // to the caller's list do not change it.
        if (description == null || description.isEmpty()) {
            DESCRIPTIONS.remove(entityId);
        } else {
            DESCRIPTIONS.put(entityId, new ArrayList<>(description));
        }
    }

    /**
     * 向实体自定义描述追加一行。
     * Add a line to the custom description of an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @param line    要追加的描述行 / The description line to add
     */
    public static void addDescriptionLine(ResourceLocation entityId, String line) {
        // Appends to an existing list or starts a new one. Unlike setDescription there is no null
        // or blank check, so null or empty lines are stored and later resolved.
        DESCRIPTIONS.computeIfAbsent(entityId, k -> new ArrayList<>()).add(line);
    }

    /**
     * 使用语言键向实体描述追加一行（延迟解析）。
     * Add a line to the description of an entity using a translation key (lazy resolution).
     *
     * @param entityId       实体类型 ID / The entity type ID
     * @param translationKey 语言文件键 / The language file key
     */
    public static void addDescriptionLineKey(ResourceLocation entityId, String translationKey) {
        addDescriptionLine(entityId, key(translationKey));
    }

    /**
     * 获取实体的自定义描述行列表。
     * Get the custom description lines for an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 描述行列表 / List of description lines
     */
    public static List<String> getDescription(ResourceLocation entityId) {
        // When present, this is the stored list itself, not a copy, so changes made by the caller
        // alter the description. The empty fallback cannot be modified.
        return DESCRIPTIONS.getOrDefault(entityId, Collections.emptyList());
    }

    /**
     * 获取实体的自定义描述（解析后的 Component 列表）。
     * Get the custom description for an entity (resolved Component list).
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 解析后的描述组件列表 / Resolved Component list for description
     */
    public static List<Component> getDescriptionComponents(ResourceLocation entityId) {
        List<String> raw = DESCRIPTIONS.get(entityId);
        // A fresh list is built on each call, and line order is kept as added.
        if (raw == null || raw.isEmpty()) return Collections.emptyList();
        List<Component> result = new ArrayList<>(raw.size());
        for (String line : raw) {
            result.add(StampEntryLoreRegistry.resolveText(line));
        }
        return result;
    }

    /**
     * 检查实体是否有自定义描述。
     * Check if an entity has a custom description.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 有自定义描述返回 true / True if has custom description
     */
    public static boolean hasDescription(ResourceLocation entityId) {
        // Also checks emptiness, because the list returned by getDescription can be cleared by a
        // caller while its key stays in the map.
        return DESCRIPTIONS.containsKey(entityId) && !DESCRIPTIONS.get(entityId).isEmpty();
    }

    // ========================= Rarity / 稀有度 =========================

    /**
     * 设置实体的稀有度。
     * Set the rarity of an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @param rarity   稀有度 / The rarity level (e.g. "common", "rare", "epic")
     */
    public static void setRarity(ResourceLocation entityId, String rarity) {
        if (rarity == null || rarity.isBlank()) {
            RARITIES.remove(entityId);
        } else {
            // Lowercased with Locale.ROOT so that, for example, "RARE" matches the "rare" case
            // below under any default locale. Unrecognised names are still stored.
            RARITIES.put(entityId, rarity.toLowerCase(Locale.ROOT));
        }
    }

    /**
     * 获取实体的稀有度。
     * Get the rarity of an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 稀有度字符串，无则返回 null / Rarity string, or null
     */
    @Nullable
    public static String getRarity(ResourceLocation entityId) {
        return RARITIES.get(entityId);
    }

    /**
     * 获取稀有度对应的颜色值。
     * Get the color value for a rarity level.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return ARGB 颜色值 / ARGB color value
     */
    public static int getRarityColor(ResourceLocation entityId) {
        String rarity = RARITIES.get(entityId);
        // A missing rarity, "common", and any unrecognised name all give the same colour value.
        // Every value here has 0xFF as its top byte.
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

    /**
     * 检查实体是否有自定义稀有度。
     * Check if an entity has a custom rarity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 有自定义稀有度返回 true / True if has custom rarity
     */
    public static boolean hasRarity(ResourceLocation entityId) {
        return RARITIES.containsKey(entityId);
    }

    // ========================= Properties / 自定义属性 =========================

    /**
     * 为实体添加自定义属性（额外的键值信息）。
     * Add a custom property for an entity (extra key-value info).
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @param key     自定义属性键 / The custom property key
     * @param value   自定义属性值 / The custom property value
     */
    public static void addProperty(ResourceLocation entityId, String key, String value) {
        // The inner LinkedHashMap keeps keys in first-insertion order. Adding an existing key
        // replaces its value without moving it.
        PROPERTIES.computeIfAbsent(entityId, k -> new LinkedHashMap<>()).put(key, value);
    }

    /**
     * 移除实体的自定义属性。
     * Remove a custom property from an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @param key     要移除的属性键 / The property key to remove
     */
    public static void removeProperty(ResourceLocation entityId, String key) {
        // Removing from an entity with no properties does nothing.
        Map<String, String> props = PROPERTIES.get(entityId);
        if (props != null) {
            props.remove(key);
            // Drops the empty inner map, so the entity no longer has a PROPERTIES entry once its
            // last key is removed.
            if (props.isEmpty()) PROPERTIES.remove(entityId);
        }
    }

    /**
     * 获取实体的自定义属性映射。
     * Get the custom property map for an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 属性映射，无则返回空映射 / Property map, or empty map
     */
    public static Map<String, String> getProperties(ResourceLocation entityId) {
        // Returns the stored map itself, not a copy, so caller changes alter the properties. The
        // empty fallback cannot be modified.
        return PROPERTIES.getOrDefault(entityId, Collections.emptyMap());
    }

    /**
     * 检查实体是否有自定义属性。
     * Check if an entity has custom properties.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 有自定义属性返回 true / True if has custom properties
     */
    public static boolean hasProperties(ResourceLocation entityId) {
        return PROPERTIES.containsKey(entityId) && !PROPERTIES.get(entityId).isEmpty();
    }

    // ========================= Subtitle / 副标题 =========================

    /**
     * 设置实体的副标题文本。
     * Set the subtitle text for an entity.
     * <p>
     * 留空/null 提交将移除副标题。
     * Empty/null submission removes the subtitle.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @param subtitle  副标题文本 / The subtitle text
     */
    public static void setSubtitle(ResourceLocation entityId, String subtitle) {
        // Null or whitespace-only input removes the subtitle, so hasSubtitle never reports blank
        // text.
        if (subtitle == null || subtitle.isBlank()) {
            SUBTITLES.remove(entityId);
        } else {
            SUBTITLES.put(entityId, subtitle);
        }
    }

    /**
     * 使用语言键设置实体副标题（延迟解析）。
     * Set the subtitle for an entity using a translation key (lazy resolution).
     *
     * @param entityId       实体类型 ID / The entity type ID
     * @param translationKey 语言文件键 / The language file key
     */
    public static void setSubtitleKey(ResourceLocation entityId, String translationKey) {
        setSubtitle(entityId, key(translationKey));
    }

    /**
     * 获取实体的副标题文本。
     * Get the subtitle text for an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 副标题文本，无则返回 null / Subtitle text, or null
     */
    @Nullable
    public static String getSubtitle(ResourceLocation entityId) {
        return SUBTITLES.get(entityId);
    }

    /**
     * 获取解析后的副标题组件。
     * Get the resolved subtitle component.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 解析后的副标题组件，无则返回 null / Resolved subtitle Component, or null
     */
    public static Component getSubtitleComponent(ResourceLocation entityId) {
        String raw = SUBTITLES.get(entityId);
        // Null when no subtitle is set.
        if (raw == null) return null;
        return StampEntryLoreRegistry.resolveText(raw);
    }

    /**
     * 检查实体是否有副标题。
     * Check if an entity has a subtitle.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 有副标题返回 true / True if has subtitle
     */
    public static boolean hasSubtitle(ResourceLocation entityId) {
        return SUBTITLES.containsKey(entityId);
    }

    // ========================= Flavor Text / 背景文字 =========================

    /**
     * 设置实体的背景/风味文字，以斜体显示。
     * Set the flavor text for an entity, displayed as italic text.
     * <p>
     * 留空/null 提交将移除风味文字。
     * Empty/null submission removes the flavor text.
     *
     * @param entityId    实体类型 ID / The entity type ID
     * @param flavorText 背景文字 / The flavor text
     */
    public static void setFlavorText(ResourceLocation entityId, String flavorText) {
        // Null or whitespace-only input removes the flavor text.
        if (flavorText == null || flavorText.isBlank()) {
            FLAVOR_TEXTS.remove(entityId);
        } else {
            FLAVOR_TEXTS.put(entityId, flavorText);
        }
    }

    /**
     * 使用语言键设置实体背景文字（延迟解析）。
     * Set the flavor text for an entity using a translation key (lazy resolution).
     *
     * @param entityId       实体类型 ID / The entity type ID
     * @param translationKey 语言文件键 / The language file key
     */
    public static void setFlavorTextKey(ResourceLocation entityId, String translationKey) {
        setFlavorText(entityId, key(translationKey));
    }

    /**
     * 获取实体的背景文字。
     * Get the flavor text for an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 背景文字，无则返回 null / Flavor text, or null
     */
    @Nullable
    public static String getFlavorText(ResourceLocation entityId) {
        return FLAVOR_TEXTS.get(entityId);
    }

    /**
     * 获取解析后的背景文字斜体组件。
     * Get the resolved flavor text component in italic style.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 解析并斜体化的背景文字组件，无则返回 null / Resolved italic flavor text Component, or null
     */
    public static Component getFlavorTextComponent(ResourceLocation entityId) {
        String raw = FLAVOR_TEXTS.get(entityId);
        // Null when no flavor text is set.
        if (raw == null) return null;
        // The style is applied to the resolved result at read time. The stored string carries no
        // styling.
        return StampEntryLoreRegistry.resolveText(raw)
                .m_6881_().m_130938_(s -> s.m_131155_(true));
    }

    /**
     * 检查实体是否有背景文字。
     * Check if an entity has flavor text.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 有背景文字返回 true / True if has flavor text
     */
    public static boolean hasFlavorText(ResourceLocation entityId) {
        return FLAVOR_TEXTS.containsKey(entityId);
    }

    // ========================= Hidden / 隐藏控制 =========================

    /**
     * 设置实体的隐藏状态。隐藏的实体不会在集邮册中显示。
     * Set the hidden state of an entity. Hidden entities will not be shown in the album.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @param hidden   是否隐藏 / Whether to hide
     */
    public static void setHidden(ResourceLocation entityId, boolean hidden) {
        // Set membership means hiding twice has no extra effect. Showing an entity that was never
        // hidden does nothing.
        if (hidden) {
            HIDDEN_ENTITIES.add(entityId);
        } else {
            HIDDEN_ENTITIES.remove(entityId);
        }
    }

    /**
     * 检查实体是否被隐藏。
     * Check if an entity is hidden.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 实体被隐藏返回 true / True if the entity is hidden
     */
    public static boolean isHidden(ResourceLocation entityId) {
        return HIDDEN_ENTITIES.contains(entityId);
    }

    /**
     * 获取所有被隐藏的实体 ID 集合。
     * Get the set of all hidden entity IDs.
     *
     * @return 隐藏实体 ID 集合 / Set of hidden entity IDs
     */
    public static Set<ResourceLocation> getHiddenEntities() {
        // A read-only view, not a snapshot: later setHidden calls show through it, and callers
        // cannot add or remove through it.
        return Collections.unmodifiableSet(HIDDEN_ENTITIES);
    }

    // ========================= 解锁提示 / Unlock Hints =========================

    /**
     * 设置实体的解锁提示列表（完全替换）。
     * Set the unlock hints for an entity (replaces entirely).
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @param hints    解锁提示文字列表 / List of unlock hint strings
     */
    public static void setUnlockHints(ResourceLocation entityId, List<String> hints) {
        // Null or empty input clears the hints. Otherwise a copy of the list is stored.
        if (hints == null || hints.isEmpty()) {
            UNLOCK_HINTS.remove(entityId);
        } else {
            UNLOCK_HINTS.put(entityId, new ArrayList<>(hints));
        }
    }

    /**
     * 向实体添加单条解锁提示。
     * Add a single unlock hint to an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @param hint     解锁提示文字 / The unlock hint string
     */
    public static void addUnlockHint(ResourceLocation entityId, String hint) {
        // No null or blank check is made. Lines append after any list stored by setUnlockHints.
        UNLOCK_HINTS.computeIfAbsent(entityId, k -> new ArrayList<>()).add(hint);
    }

    /**
     * 使用语言键向实体添加解锁提示（延迟解析）。
     * Add an unlock hint using a translation key (lazy resolution).
     *
     * @param entityId       实体类型 ID / The entity type ID
     * @param translationKey 语言文件键 / The language file key
     */
    public static void addUnlockHintKey(ResourceLocation entityId, String translationKey) {
        addUnlockHint(entityId, key(translationKey));
    }

    /**
     * 获取实体的解锁提示 Component 列表（自动解析翻译键）。
     * Get the unlock hint Component list for an entity (auto-resolves translation keys).
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 解析后的 Component 列表 / Resolved Component list
     */
    public static List<Component> getUnlockHintComponents(ResourceLocation entityId) {
        List<String> raw = UNLOCK_HINTS.get(entityId);
        // A fresh list is returned each call, in insertion order. Strings holding key markers
        // resolve here.
        if (raw == null || raw.isEmpty()) return Collections.emptyList();
        List<Component> result = new ArrayList<>(raw.size());
        for (String line : raw) {
            result.add(StampEntryLoreRegistry.resolveText(line));
        }
        return result;
    }

    /**
     * 检查实体是否有解锁提示。
     * Check if an entity has unlock hints.
     */
    public static boolean hasUnlockHints(ResourceLocation entityId) {
        return UNLOCK_HINTS.containsKey(entityId) && !UNLOCK_HINTS.get(entityId).isEmpty();
    }

    // ========================= 行为/特性说明 / Behavior Notes =========================

    /**
     * 向实体添加行为/特性说明。
     * Add a behavior/trait note to an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @param note    行为说明文字 / The behavior note string
     */
    public static void addBehaviorNote(ResourceLocation entityId, String note) {
        // Appends without checking for duplicates, so adding the same note twice shows it twice.
        BEHAVIOR_NOTES.computeIfAbsent(entityId, k -> new ArrayList<>()).add(note);
    }

    /**
     * 使用语言键向实体添加行为说明（延迟解析）。
     * Add a behavior note using a translation key (lazy resolution).
     *
     * @param entityId       实体类型 ID / The entity type ID
     * @param translationKey 语言文件键 / The language file key
     */
    public static void addBehaviorNoteKey(ResourceLocation entityId, String translationKey) {
        addBehaviorNote(entityId, key(translationKey));
    }

    /**
     * 设置实体的行为说明列表（完全替换）。
     * Set the behavior notes for an entity (replaces entirely).
     */
    public static void setBehaviorNotes(ResourceLocation entityId, List<String> notes) {
        // Replaces all notes, including any added one at a time before. Null or empty input
        // removes them.
        if (notes == null || notes.isEmpty()) {
            BEHAVIOR_NOTES.remove(entityId);
        } else {
            BEHAVIOR_NOTES.put(entityId, new ArrayList<>(notes));
        }
    }

    /**
     * 获取实体的行为说明 Component 列表。
     * Get the behavior note Component list for an entity.
     */
    public static List<Component> getBehaviorNoteComponents(ResourceLocation entityId) {
        List<String> raw = BEHAVIOR_NOTES.get(entityId);
        if (raw == null || raw.isEmpty()) return Collections.emptyList();
        List<Component> result = new ArrayList<>(raw.size());
        for (String line : raw) {
            result.add(StampEntryLoreRegistry.resolveText(line));
        }
        return result;
    }

    /**
     * 检查实体是否有行为说明。
     * Check if an entity has behavior notes.
     */
    public static boolean hasBehaviorNotes(ResourceLocation entityId) {
        return BEHAVIOR_NOTES.containsKey(entityId) && !BEHAVIOR_NOTES.get(entityId).isEmpty();
    }

    // ========================= 出没环境 / Biome Hints =========================

    /**
     * 向实体添加出没环境提示。
     * Add a biome/condition hint for an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @param hint    出没环境或条件提示 / The biome or condition hint
     */
    public static void addBiomeHint(ResourceLocation entityId, String hint) {
        // Appends without a duplicate check, after any list set by setBiomeHints.
        BIOME_HINTS.computeIfAbsent(entityId, k -> new ArrayList<>()).add(hint);
    }

    /**
     * 使用语言键向实体添加出没环境提示（延迟解析）。
     * Add a biome hint using a translation key (lazy resolution).
     */
    public static void addBiomeHintKey(ResourceLocation entityId, String translationKey) {
        addBiomeHint(entityId, key(translationKey));
    }

    /**
     * 设置实体的出没环境提示列表（完全替换）。
     * Set the biome hints for an entity (replaces entirely).
     */
    public static void setBiomeHints(ResourceLocation entityId, List<String> hints) {
        // Null or empty input removes all biome hints. Otherwise a copy is stored.
        if (hints == null || hints.isEmpty()) {
            BIOME_HINTS.remove(entityId);
        } else {
            BIOME_HINTS.put(entityId, new ArrayList<>(hints));
        }
    }

    /**
     * 获取实体的出没环境提示 Component 列表。
     * Get the biome hint Component list for an entity.
     */
    public static List<Component> getBiomeHintComponents(ResourceLocation entityId) {
        List<String> raw = BIOME_HINTS.get(entityId);
        if (raw == null || raw.isEmpty()) return Collections.emptyList();
        List<Component> result = new ArrayList<>(raw.size());
        for (String line : raw) {
            result.add(StampEntryLoreRegistry.resolveText(line));
        }
        return result;
    }

    /**
     * 检查实体是否有出没环境提示。
     * Check if an entity has biome hints.
     */
    public static boolean hasBiomeHints(ResourceLocation entityId) {
        return BIOME_HINTS.containsKey(entityId) && !BIOME_HINTS.get(entityId).isEmpty();
    }

    // ========================= 掉落物 / Drop Items =========================

    /**
     * 为实体添加一个掉落物品 ID。
     * Add a drop item ID for an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @param itemId   掉落物品 ID / The dropped item ID
     */
    public static void addDropItem(ResourceLocation entityId, String itemId) {
        // Item ids are plain strings and are not checked against any registry here. There is no
        // key-marker variant for drops.
        DROP_ITEMS.computeIfAbsent(entityId, k -> new ArrayList<>()).add(itemId);
    }

    /**
     * 设置实体的掉落物列表（完全替换）。
     * Set the drop items for an entity (replaces entirely).
     */
    public static void setDropItems(ResourceLocation entityId, List<String> itemIds) {
        // Null or empty input removes all drops. Otherwise a copy is stored.
        if (itemIds == null || itemIds.isEmpty()) {
            DROP_ITEMS.remove(entityId);
        } else {
            DROP_ITEMS.put(entityId, new ArrayList<>(itemIds));
        }
    }

    /**
     * 获取实体的掉落物列表。
     * Get the drop items for an entity.
     */
    public static List<String> getDropItems(ResourceLocation entityId) {
        // Returns the stored list itself, unresolved and not copied. The empty fallback cannot be
        // modified.
        return DROP_ITEMS.getOrDefault(entityId, Collections.emptyList());
    }

    /**
     * 检查实体是否有自定义掉落物。
     * Check if an entity has custom drop items.
     */
    public static boolean hasDropItems(ResourceLocation entityId) {
        return DROP_ITEMS.containsKey(entityId) && !DROP_ITEMS.get(entityId).isEmpty();
    }

    // ========================= 生物学/传说 / Lore =========================

    /**
     * 向实体添加生物学或传说描述。
     * Add a lore or biology description for an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @param loreLine 传说/生物学描述 / The lore/biology description line
     */
    public static void addLore(ResourceLocation entityId, String loreLine) {
        // Lore has no set-list method. The list is replaced by calling clearLore and then adding
        // lines again.
        LORE.computeIfAbsent(entityId, k -> new ArrayList<>()).add(loreLine);
    }

    /**
     * 使用语言键向实体添加传说（延迟解析）。
     * Add a lore description using a translation key (lazy resolution).
     */
    public static void addLoreKey(ResourceLocation entityId, String translationKey) {
        addLore(entityId, key(translationKey));
    }

    /**
     * 清除实体的所有传说描述行。
     * Clear all lore lines for an entity.
     */
    public static void clearLore(ResourceLocation entityId) {
        LORE.remove(entityId);
    }

    /**
     * 获取实体的传说描述列表。
     * Get the lore description list for an entity.
     */
    public static List<Component> getLoreComponents(ResourceLocation entityId) {
        List<String> raw = LORE.get(entityId);
        if (raw == null || raw.isEmpty()) return Collections.emptyList();
        List<Component> result = new ArrayList<>(raw.size());
        for (String line : raw) {
            result.add(StampEntryLoreRegistry.resolveText(line));
        }
        return result;
    }

    /**
     * 检查实体是否有自定义传说/生物学描述。
     * Check if an entity has custom lore description.
     */
    public static boolean hasLore(ResourceLocation entityId) {
        return LORE.containsKey(entityId) && !LORE.get(entityId).isEmpty();
    }

    // ========================= 管理 / Management =========================

    /**
     * 清除实体的所有自定义覆盖。
     * Clear all custom overrides for an entity.
     *
     * @param entityId 实体类型 ID / The entity type ID
     */
    public static void clearEntity(ResourceLocation entityId) {
        // Every store above must be listed here. A new store added to this class that is left out
        // would survive clearEntity.
        DISPLAY_NAMES.remove(entityId);
        DESCRIPTIONS.remove(entityId);
        RARITIES.remove(entityId);
        PROPERTIES.remove(entityId);
        SUBTITLES.remove(entityId);
        FLAVOR_TEXTS.remove(entityId);
        HIDDEN_ENTITIES.remove(entityId);
        UNLOCK_HINTS.remove(entityId);
        BEHAVIOR_NOTES.remove(entityId);
        BIOME_HINTS.remove(entityId);
        DROP_ITEMS.remove(entityId);
        LORE.remove(entityId);
    }

    /**
     * 清除所有自定义覆盖。
     * Clear all custom overrides.
     */
    public static void clearAll() {
        // This must cover the same set of stores as clearEntity.
        DISPLAY_NAMES.clear();
        DESCRIPTIONS.clear();
        RARITIES.clear();
        PROPERTIES.clear();
        SUBTITLES.clear();
        FLAVOR_TEXTS.clear();
        HIDDEN_ENTITIES.clear();
        UNLOCK_HINTS.clear();
        BEHAVIOR_NOTES.clear();
        BIOME_HINTS.clear();
        DROP_ITEMS.clear();
        LORE.clear();
    }

    /**
     * 检查实体是否有任何自定义覆盖（不含隐藏状态）。
     * Check if an entity has any custom overrides (hidden state not included).
     *
     * @param entityId 实体类型 ID / The entity type ID
     * @return 有任何覆盖返回 true / True if has any overrides
     */
    public static boolean hasAnyCustomization(ResourceLocation entityId) {
        // Hidden state is left out on purpose, so a hidden entity with no other overrides returns
        // false. Checks stop at the first one that is true.
        return hasDisplayName(entityId) || hasDescription(entityId) ||
                hasRarity(entityId) || hasProperties(entityId) ||
                hasSubtitle(entityId) || hasFlavorText(entityId) ||
                hasUnlockHints(entityId) || hasBehaviorNotes(entityId) ||
                hasBiomeHints(entityId) || hasDropItems(entityId) ||
                hasLore(entityId);
    }
}
