/*
 * Maps items and free-form unlock-source strings to an acquisition source, which supplies an icon
 * and a styled line of text for display. Sources live in a map with case-insensitive keys, and the
 * built-in defaults are added lazily. Item and tag bindings name a source key for specific items.
 * resolve first follows an item's direct binding, then the first matching tag binding. Otherwise
 * it picks the highest-priority source whose key occurs inside the unlock string, and if nothing
 * matches it returns a fresh "unknown" source. After clearAll, the defaults are added again on the
 * next read.
 */
package com.bradero.stampalbum.integration.kjs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * In-memory resolver for stamp acquisition display text.
 *
 * <p>The three pools below (itemBindings, tagBindings, sources) are raw inputs.
 * A stamp's acquisition display is derived on read via
 * {@link #resolve(ResourceLocation, String)} and
 * {@link #buildResolvedDisplayText(ResourceLocation, String)}. Call
 * {@link #clearAll()} or {@link #clearBindings()} to reset the registry before
 * re-applying bindings.</p>
 */
public class StampAcquisitionRegistry {

    /**
     * Bit flags combined into textStyle: 3 (STYLE_BOLD | STYLE_ITALIC) asks for both, and 0 asks
     * for neither.
     */
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_BOLD = 1 << 0;
    public static final int STYLE_ITALIC = 1 << 1;

    /**
     * Mutable display descriptor in which only key is fixed. get returns the registered instance,
     * so calling a setter on it changes what every later resolve returns.
     */
    public static class AcquisitionSource {
        private final String key;
        private ResourceLocation iconItemId;
        private String textKey;
        /**
         * buildDisplayText treats 0x000000 as "no colour" and uses gray instead, so an explicit
         * black also shows gray.
         */
        private int textColor;
        private int textStyle;
        /**
         * When several keys occur in the same unlock string, resolve(String) tries higher values
         * first.
         */
        private int priority;

        public AcquisitionSource(String key, ResourceLocation iconItemId, String textKey) {
            this.key = key;
            this.iconItemId = iconItemId;
            this.textKey = textKey;
            this.textColor = 0x000000;
            this.textStyle = STYLE_NORMAL;
            this.priority = 0;
        }

        public String getKey() {
            return key;
        }

        public ResourceLocation getIconItemId() {
            return iconItemId;
        }

        public String getTextKey() {
            return textKey;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getTextStyle() {
            return textStyle;
        }

        public int getPriority() {
            return priority;
        }

        public void setIconItemId(ResourceLocation iconItemId) {
            this.iconItemId = iconItemId;
        }

        public void setTextKey(String textKey) {
            this.textKey = textKey;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setTextStyle(int textStyle) {
            this.textStyle = textStyle;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        /**
         * Builds a fresh styled component on each call. With textKey "$a.b", textStyle 1 and
         * textColor 0xFF0000, the text comes from translation key "a.b" and is bold and red. A
         * null textKey yields empty literal text.
         */
        public Component buildDisplayText() {
            Component component;

            // A leading "$" marks a translation key; anything else is literal text
            if (textKey != null && textKey.startsWith("$")) {
                component = Component.m_237115_(textKey.substring(1));
            } else {
                component = Component.m_237113_(textKey == null ? "" : textKey);
            }

            Style style = Style.f_131099_;

            if ((textStyle & STYLE_BOLD) != 0) {
                style = style.m_131136_(true);
            }
            if ((textStyle & STYLE_ITALIC) != 0) {
                style = style.m_131155_(true);
            }
            if (textColor != 0x000000) {
                style = style.m_178520_(textColor);
            } else {
                style = style.m_131157_(ChatFormatting.GRAY);
            }

            return component.m_6881_().m_130948_(style);
        }

        /**
         * Returns ItemStack.f_41583_ when no icon id is set or the Forge item registry yields null
         * for it. Otherwise it returns a new one-item stack on each call.
         */
        public ItemStack getIconStack() {
            if (iconItemId == null) {
                return ItemStack.f_41583_;
            }

            Item item = ForgeRegistries.ITEMS.getValue(iconItemId);
            if (item == null) {
                return ItemStack.f_41583_;
            }

            return new ItemStack(item);
        }
    }

    /**
     * Keyed by the lowercased source key. LinkedHashMap keeps registration order, and resolve uses
     * that order to break priority ties.
     */
    private static final Map<String, AcquisitionSource> sources = new LinkedHashMap<>();
    /**
     * Maps an item id to a normalized (trimmed, lowercased) source key. These bindings are checked
     * before any tag binding.
     */
    private static final Map<ResourceLocation, String> itemBindings = new LinkedHashMap<>();
    /**
     * Maps a tag id to a normalized source key. When an item is in several bound tags, insertion
     * order decides which tag wins.
     */
    private static final Map<ResourceLocation, String> tagBindings = new LinkedHashMap<>();
    /**
     * False until ensureDefaults runs. clearAll resets it so the defaults come back lazily.
     */
    private static boolean defaultsRegistered = false;

    /**
     * Fills the built-in sources once. Every read path calls this, so clearAll restores the
     * defaults on the next access. register and remove call it first, so a source registered
     * under one of these keys replaces the default and is not overwritten by it later.
     */
    public static void ensureDefaults() {
        // The flag is set before registering because register calls ensureDefaults itself; setting
        // it afterwards would recurse without end.
        if (defaultsRegistered) return;
        defaultsRegistered = true;

        // Each default text starts with "$", so buildDisplayText treats the rest as a translation
        // key.
        register(new AcquisitionSource("craft", new ResourceLocation("minecraft", "crafting_table"), "$stampalbum.detail.source.craft"));
        register(new AcquisitionSource("pickup", new ResourceLocation("minecraft", "chest"), "$stampalbum.detail.source.pickup"));
        register(new AcquisitionSource("use", new ResourceLocation("minecraft", "stick"), "$stampalbum.detail.source.use"));
        register(new AcquisitionSource("equip", new ResourceLocation("minecraft", "iron_chestplate"), "$stampalbum.detail.source.equip"));
        register(new AcquisitionSource("trade", new ResourceLocation("minecraft", "emerald"), "$stampalbum.detail.source.trade"));
        register(new AcquisitionSource("smelt", new ResourceLocation("minecraft", "furnace"), "$stampalbum.detail.source.smelt"));
        register(new AcquisitionSource("inventory", new ResourceLocation("minecraft", "bundle"), "$stampalbum.detail.source.inventory"));

        register(new AcquisitionSource("breed", new ResourceLocation("minecraft", "wheat"), "$stampalbum.detail.source.breed"));
        register(new AcquisitionSource("tame", new ResourceLocation("minecraft", "lead"), "$stampalbum.detail.source.tame"));
        register(new AcquisitionSource("nearby", new ResourceLocation("minecraft", "spyglass"), "$stampalbum.detail.source.nearby"));
        register(new AcquisitionSource("hurt_by", new ResourceLocation("minecraft", "shield"), "$stampalbum.detail.source.hurt_by"));
        register(new AcquisitionSource("command", new ResourceLocation("minecraft", "command_block"), "$stampalbum.detail.source.command"));
        register(new AcquisitionSource("kubejs", new ResourceLocation("minecraft", "writable_book"), "$stampalbum.detail.source.kubejs"));
    }

    /**
     * Defaults are ensured first. A later source with the same key, in any casing, then replaces
     * the earlier one, while a null source or null key is ignored.
     */
    public static void register(AcquisitionSource source) {
        ensureDefaults();
        if (source == null || source.key == null) return;
        sources.put(source.key.toLowerCase(Locale.ROOT), source);
    }

    public static void bindItem(String itemId, String sourceKey) {
        if (itemId == null || itemId.isBlank()) return;
        bindItem(new ResourceLocation(itemId), sourceKey);
    }

    /**
     * A null or blank sourceKey removes the binding instead of storing it, and " Craft " is stored
     * as "craft". The key is not checked against the registered sources here, so a binding to an
     * unregistered key is kept and resolve later skips it.
     */
    public static void bindItem(ResourceLocation itemId, String sourceKey) {
        if (itemId == null) return;

        String normalized = normalizeSourceKey(sourceKey);
        if (normalized == null) {
            itemBindings.remove(itemId);
            return;
        }

        itemBindings.put(itemId, normalized);
    }

    public static void bindTag(String tagId, String sourceKey) {
        if (tagId == null || tagId.isBlank()) return;
        bindTag(new ResourceLocation(tagId), sourceKey);
    }

    /**
     * Follows the same rules as bindItem. Re-binding a tag replaces its key but keeps its original
     * place in the iteration order.
     */
    public static void bindTag(ResourceLocation tagId, String sourceKey) {
        if (tagId == null) return;

        String normalized = normalizeSourceKey(sourceKey);
        if (normalized == null) {
            tagBindings.remove(tagId);
            return;
        }

        tagBindings.put(tagId, normalized);
    }

    public static boolean unbindItem(String itemId) {
        if (itemId == null || itemId.isBlank()) return false;
        return unbindItem(new ResourceLocation(itemId));
    }

    /**
     * True only when a binding existed and was removed.
     */
    public static boolean unbindItem(ResourceLocation itemId) {
        return itemId != null && itemBindings.remove(itemId) != null;
    }

    public static boolean unbindTag(String tagId) {
        if (tagId == null || tagId.isBlank()) return false;
        return unbindTag(new ResourceLocation(tagId));
    }

    public static boolean unbindTag(ResourceLocation tagId) {
        return tagId != null && tagBindings.remove(tagId) != null;
    }

    /**
     * Drops item and tag bindings but leaves the registered sources and the defaults flag
     * unchanged.
     */
    public static void clearBindings() {
        itemBindings.clear();
        tagBindings.clear();
    }

    @Nullable
    public static String getDirectItemBinding(String itemId) {
        if (itemId == null || itemId.isBlank()) return null;
        return getDirectItemBinding(new ResourceLocation(itemId));
    }

    /**
     * Looks only at explicit item bindings and ignores tag membership, unlike getBoundSourceKey.
     */
    @Nullable
    public static String getDirectItemBinding(ResourceLocation itemId) {
        if (itemId == null) return null;
        return itemBindings.get(itemId);
    }

    @Nullable
    public static String getDirectTagBinding(String tagId) {
        if (tagId == null || tagId.isBlank()) return null;
        return getDirectTagBinding(new ResourceLocation(tagId));
    }

    @Nullable
    public static String getDirectTagBinding(ResourceLocation tagId) {
        if (tagId == null) return null;
        return tagBindings.get(tagId);
    }

    @Nullable
    public static String getBoundSourceKey(String itemId) {
        if (itemId == null || itemId.isBlank()) return null;
        return getBoundSourceKey(new ResourceLocation(itemId));
    }

    /**
     * A direct binding wins; otherwise the item is looked up and tested against each tag binding.
     * For example, with no direct entry and tag minecraft:planks bound to "craft", an item in that
     * tag returns "craft".
     */
    @Nullable
    public static String getBoundSourceKey(ResourceLocation itemId) {
        if (itemId == null) return null;

        String direct = itemBindings.get(itemId);
        if (direct != null && !direct.isBlank()) return direct;

        // Any exception or error from the lookup or the tag tests is swallowed and the method
        // returns null, so resolution falls back to the unlock string.
        try {
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            if (item == null) return null;

            // First tag binding (in insertion order) that the item belongs to wins
            for (Map.Entry<ResourceLocation, String> entry : tagBindings.entrySet()) {
                TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, entry.getKey());
                if (item.m_204114_().m_203656_(tag)) {
                    return entry.getValue();
                }
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Ensures the defaults first so that removing a built-in key such as "craft" lasts. The flag
     * is already set, so the default is not added back later. Matching ignores case.
     */
    public static boolean remove(String key) {
        ensureDefaults();
        return key != null && sources.remove(key.toLowerCase(Locale.ROOT)) != null;
    }

    /**
     * Bindings survive. The next read adds the built-in sources again, but custom sources must be
     * registered again.
     */
    public static void clearAll() {
        sources.clear();
        defaultsRegistered = false;
    }

    /**
     * A bound key that names no registered source is ignored and the unlock string decides
     * instead. A null itemId finds no binding.
     */
    public static AcquisitionSource resolve(@Nullable ResourceLocation itemId, @Nullable String unlockSource) {
        ensureDefaults();

        String boundSourceKey = getBoundSourceKey(itemId);
        if (boundSourceKey != null) {
            AcquisitionSource bound = get(boundSourceKey);
            if (bound != null) return bound;
        }

        return resolve(unlockSource);
    }

    /**
     * Returns the first source, by descending priority, whose lowercased key occurs anywhere in
     * the lowercased unlock string. With every priority at 0, "kubejs_craft" matches craft first,
     * because the stable sort keeps insertion order; giving kubejs priority 1 makes it win
     * instead. Null, blank or unmatched input yields the fallback.
     */
    public static AcquisitionSource resolve(String unlockSource) {
        ensureDefaults();

        if (unlockSource == null || unlockSource.isBlank()) {
            return fallbackSource();
        }

        String lower = unlockSource.toLowerCase(Locale.ROOT);

        List<AcquisitionSource> candidates = new ArrayList<>(sources.values());
        candidates.sort(Comparator.comparingInt(AcquisitionSource::getPriority).reversed());

        for (AcquisitionSource source : candidates) {
            // source.key keeps its registered casing, so it is lowercased again for the substring
            // test.
            if (lower.contains(source.key.toLowerCase(Locale.ROOT))) {
                return source;
            }
        }

        return fallbackSource();
    }

    @Nullable
    public static AcquisitionSource get(String key) {
        ensureDefaults();
        return key == null ? null : sources.get(key.toLowerCase(Locale.ROOT));
    }

    /**
     * Read-only view backed by the live map, so it reflects later register and remove calls.
     */
    public static Collection<AcquisitionSource> getAll() {
        ensureDefaults();
        return Collections.unmodifiableCollection(sources.values());
    }

    /**
     * Never null, because resolve always returns a source.
     */
    public static Component buildResolvedDisplayText(@Nullable ResourceLocation itemId, @Nullable String unlockSource) {
        return resolve(itemId, unlockSource).buildDisplayText();
    }

    public static String getResolvedDisplayText(@Nullable ResourceLocation itemId, @Nullable String unlockSource) {
        return buildResolvedDisplayText(itemId, unlockSource).getString();
    }

    /**
     * A new instance is made on every call and never stored in sources. get("unknown") therefore
     * stays null unless a script registers that key, and changes made to this instance do not
     * persist.
     */
    private static AcquisitionSource fallbackSource() {
        return new AcquisitionSource(
                "unknown",
                new ResourceLocation("minecraft", "compass"),
                "$stampalbum.detail.source.unknown"
        );
    }

    /**
     * Null or blank input becomes null, which the bind methods treat as an unbind.
     */
    @Nullable
    private static String normalizeSourceKey(String sourceKey) {
        if (sourceKey == null || sourceKey.isBlank()) return null;
        return sourceKey.trim().toLowerCase(Locale.ROOT);
    }
}
