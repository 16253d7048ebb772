package com.bradero.stampalbum.integration.kjs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/**
 * StampTooltipRegistry
 *
 * <p>KubeJS static registry for stamp item tooltips, keyed by item id.
 *
 * <ul>
 *   <li>{@link #translatable(String)} / {@link #literal(String)} Component factories</li>
 *   <li>{@link #addLineKey} / {@link #addLinesKeys} key-based injection</li>
 *   <li>{@link #addStyledLine} styled append (color / bold / italic)</li>
 *   <li>{@link #setOverride} full override lines</li>
 * </ul>
 */
public class StampTooltipRegistry {

    /** Extra lines keyed by item id (appended). */
    private static final Map<ResourceLocation, List<TooltipLine>> EXTRA_LINES = new LinkedHashMap<>();
    /** Full override lines (stored as raw strings and resolved lazily). */
    private static final Map<ResourceLocation, List<String>> OVERRIDE_LINES = new LinkedHashMap<>();

    /** A single tooltip line: text resolved via StampEntryLoreRegistry, plus style. */
    public record TooltipLine(String text, int color, boolean bold, boolean italic) {
        public TooltipLine(String text) {
            this(text, 0, false, false);
        }

        public Component toComponent() {
            Component base = StampEntryLoreRegistry.resolveText(text);
            // Colour 0 counts as "no colour", so 0x000000 cannot be requested. A black line needs
            // a nonzero value such as 0x010101.
            if (color == 0 && !bold && !italic) return base;
            // Each attribute is added only when set, so an italic-only line carries no colour or
            // bold.
            Style style = Style.f_131099_;
            if (color != 0) style = style.m_178520_(color);
            if (bold)       style = style.m_131136_(true);
            if (italic)     style = style.m_131155_(true);
            // Apply the style to a copy of the base Component.
            return base.m_6881_().m_130948_(style);
        }
    }

    // ===== I18n shortcuts (same semantics as StampEntryLoreRegistry) =====

    /** Delegates to {@link StampEntryLoreRegistry#key(String)}. */
    public static String key(String translationKey) {
        return StampEntryLoreRegistry.key(translationKey);
    }

    /** Escape hatch: create a {@link MutableComponent} from a translation key. No transformation. */
    public static MutableComponent translatable(String translationKey) {
        return Component.m_237115_(translationKey);
    }

    /** Escape hatch: create a {@link MutableComponent} from a translation key with arguments. */
    public static MutableComponent translatable(String translationKey, Object... args) {
        // A call with only a key resolves to the single-argument overload, not to this one with an
        // empty array.
        return Component.m_237110_(translationKey, args);
    }

    /** Escape hatch: create a literal (non-translatable) {@link MutableComponent}. */
    public static MutableComponent literal(String text) {
        return Component.m_237113_(text);
    }

    // ===== Plain append =====

    public static void addLine(ResourceLocation itemId, String text) {
        // Lines build up across calls in call order and duplicates are kept. Only clear and
        // clearAll drop them.
        EXTRA_LINES.computeIfAbsent(itemId, k -> new ArrayList<>()).add(new TooltipLine(text));
    }

    public static void addLineKey(ResourceLocation itemId, String translationKey) {
        addLine(itemId, key(translationKey));
    }

    // ===== Styled append =====

    public static void addStyledLine(ResourceLocation itemId, String text, int color, boolean bold, boolean italic) {
        EXTRA_LINES.computeIfAbsent(itemId, k -> new ArrayList<>()).add(new TooltipLine(text, color, bold, italic));
    }

    public static void addStyledLineKey(ResourceLocation itemId, String translationKey, int color, boolean bold, boolean italic) {
        addStyledLine(itemId, key(translationKey), color, bold, italic);
    }

    // ===== Batch append =====

    public static void addLines(ResourceLocation itemId, List<String> lines) {
        // The entry is created before iterating, so an empty list leaves an empty entry. hasAny
        // then returns true and hasExtraLines returns false.
        List<TooltipLine> list = EXTRA_LINES.computeIfAbsent(itemId, k -> new ArrayList<>());
        for (String line : lines) list.add(new TooltipLine(line));
    }

    public static void addLinesKeys(ResourceLocation itemId, List<String> translationKeys) {
        List<TooltipLine> list = EXTRA_LINES.computeIfAbsent(itemId, k -> new ArrayList<>());
        for (String translationKey : translationKeys) list.add(new TooltipLine(key(translationKey)));
    }

    // ===== Full override =====

    /** Set a full override with these lines. */
    public static void setOverride(ResourceLocation itemId, List<String> lines) {
        // The copy keeps later edits to the caller's list out of the registry. A second call
        // replaces the earlier override entirely.
        OVERRIDE_LINES.put(itemId, new ArrayList<>(lines));
    }

    /** Full override (key form). */
    public static void setOverrideKeys(ResourceLocation itemId, List<String> translationKeys) {
        // Keys are wrapped now and stored as strings. Each getOverrideComponents call resolves
        // them again.
        List<String> keyed = new ArrayList<>(translationKeys.size());
        for (String tk : translationKeys) keyed.add(key(tk));
        OVERRIDE_LINES.put(itemId, keyed);
    }

    /** Clear all registrations (extra and override) for an item. */
    public static void clear(ResourceLocation itemId) {
        EXTRA_LINES.remove(itemId);
        OVERRIDE_LINES.remove(itemId);
    }

    public static void clearAll() {
        EXTRA_LINES.clear();
        OVERRIDE_LINES.clear();
    }

    public static boolean hasOverride(ResourceLocation itemId) {
        return OVERRIDE_LINES.containsKey(itemId);
    }

    // ===== Query =====

    /** Full override lines (already resolved to Components); empty if none. */
    public static List<Component> getOverrideComponents(ResourceLocation itemId) {
        List<String> raw = OVERRIDE_LINES.get(itemId);
        // Registering an empty override makes hasOverride true while this returns nothing. The
        // returned empty list cannot be added to.
        if (raw == null || raw.isEmpty()) return Collections.emptyList();
        List<Component> result = new ArrayList<>(raw.size());
        for (String line : raw) result.add(StampEntryLoreRegistry.resolveText(line));
        return result;
    }

    /** Extra lines (already resolved to Components); empty if none. */
    public static List<Component> getExtraComponents(ResourceLocation itemId) {
        List<TooltipLine> lines = EXTRA_LINES.get(itemId);
        if (lines == null || lines.isEmpty()) return Collections.emptyList();
        List<Component> result = new ArrayList<>(lines.size());
        for (TooltipLine line : lines) result.add(line.toComponent());
        return result;
    }

    /** Check whether an item has either an override or extra lines. */
    public static boolean hasAny(ResourceLocation itemId) {
        // Checks only for an entry, so an empty extra list still counts.
        return EXTRA_LINES.containsKey(itemId) || OVERRIDE_LINES.containsKey(itemId);
    }

    /** Check only for non-empty extra lines. */
    public static boolean hasExtraLines(ResourceLocation itemId) {
        // Reads the map twice. The second lookup is reached only after containsKey is true.
        return EXTRA_LINES.containsKey(itemId) && !EXTRA_LINES.get(itemId).isEmpty();
    }
}
