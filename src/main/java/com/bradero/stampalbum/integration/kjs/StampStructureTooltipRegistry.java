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
 * StampStructureTooltipRegistry
 *
 * <p>KubeJS static registry for structure (stamp) tooltips. Mirrors
 * {@link StampTooltipRegistry} but keyed by {@link ResourceLocation} structure id.
 *
 * <ul>
 *   <li>{@link #translatable(String)} / {@link #literal(String)} Component factories</li>
 *   <li>{@link #addLineKey} / {@link #addLinesKeys} key-based injection</li>
 *   <li>{@link #addStyledLine} styled append (color / bold / italic)</li>
 *   <li>{@link #setOverride} full override lines</li>
 * </ul>
 */
public class StampStructureTooltipRegistry {

    /** Extra lines keyed by structure id (appended). */
    private static final Map<ResourceLocation, List<TooltipLine>> EXTRA_LINES = new LinkedHashMap<>();
    /** Full override lines (stored as raw strings and resolved lazily). */
    private static final Map<ResourceLocation, List<String>> OVERRIDE_LINES = new LinkedHashMap<>();

    /** A single tooltip line: text resolved via StampEntryLoreRegistry, plus style. */
    public record TooltipLine(String text, int color, boolean bold, boolean italic) {
        /**
         * Colour 0 with both flags false is the unstyled form.
         */
        public TooltipLine(String text) {
            this(text, 0, false, false);
        }

        public Component toComponent() {
            Component base = StampEntryLoreRegistry.resolveText(text);
            // Colour 0 means "no colour", so pure black 0x000000 cannot be asked for; use a
            // nonzero value such as 0x010101. The unstyled form is returned as resolved, with no
            // style applied.
            if (color == 0 && !bold && !italic) return base;
            Style style = Style.f_131099_;
            if (color != 0) style = style.m_178520_(color);
            if (bold) style = style.m_131136_(true);
            if (italic) style = style.m_131155_(true);
            return base.m_6881_().m_130948_(style);
        }
    }

    // ===== I18n shortcuts (same semantics as StampTooltipRegistry) =====

    public static String key(String translationKey) {
        return StampEntryLoreRegistry.key(translationKey);
    }

    public static MutableComponent translatable(String translationKey) {
        return Component.m_237115_(translationKey);
    }

    public static MutableComponent literal(String text) {
        return Component.m_237113_(text);
    }

    // ===== Plain append =====

    public static void addLine(ResourceLocation structureId, String text) {
        // Lines build up in call order and duplicates are kept. Only clear and clearAll remove
        // them.
        EXTRA_LINES.computeIfAbsent(structureId, k -> new ArrayList<>()).add(new TooltipLine(text));
    }

    public static void addLineKey(ResourceLocation structureId, String translationKey) {
        addLine(structureId, key(translationKey));
    }

    // ===== Styled append =====

    public static void addStyledLine(ResourceLocation structureId, String text, int color, boolean bold, boolean italic) {
        EXTRA_LINES.computeIfAbsent(structureId, k -> new ArrayList<>()).add(new TooltipLine(text, color, bold, italic));
    }

    public static void addStyledLineKey(ResourceLocation structureId, String translationKey, int color, boolean bold, boolean italic) {
        addStyledLine(structureId, key(translationKey), color, bold, italic);
    }

    // ===== Batch append =====

    public static void addLines(ResourceLocation structureId, List<String> lines) {
        // The entry is created before the loop, so an empty list still makes hasAny true while
        // hasExtraLines stays false.
        List<TooltipLine> list = EXTRA_LINES.computeIfAbsent(structureId, k -> new ArrayList<>());
        for (String line : lines) list.add(new TooltipLine(line));
    }

    public static void addLinesKeys(ResourceLocation structureId, List<String> translationKeys) {
        List<TooltipLine> list = EXTRA_LINES.computeIfAbsent(structureId, k -> new ArrayList<>());
        for (String translationKey : translationKeys) list.add(new TooltipLine(key(translationKey)));
    }

    // ===== Full override =====

    /** Set a full override with these lines. */
    public static void setOverride(ResourceLocation structureId, List<String> lines) {
        // Copied, so later edits to the caller's list do not reach the stored override. A second
        // call replaces the first.
        OVERRIDE_LINES.put(structureId, new ArrayList<>(lines));
    }

    /**
     * Keys pass through key() at registration. Turning them into Components waits until
     * getOverrideComponents.
     */
    public static void setOverrideKeys(ResourceLocation structureId, List<String> translationKeys) {
        List<String> keyed = new ArrayList<>(translationKeys.size());
        for (String tk : translationKeys) keyed.add(key(tk));
        OVERRIDE_LINES.put(structureId, keyed);
    }

    /** Clear all registrations (extra and override) for a structure. */
    public static void clear(ResourceLocation structureId) {
        EXTRA_LINES.remove(structureId);
        OVERRIDE_LINES.remove(structureId);
    }

    public static void clearAll() {
        EXTRA_LINES.clear();
        OVERRIDE_LINES.clear();
    }

    public static boolean hasOverride(ResourceLocation structureId) {
        return OVERRIDE_LINES.containsKey(structureId);
    }

    // ===== Query =====

    /** Full override lines (already resolved to Components); empty if none. */
    public static List<Component> getOverrideComponents(ResourceLocation structureId) {
        List<String> raw = OVERRIDE_LINES.get(structureId);
        // An override set with an empty list still makes hasOverride true, yet this returns an
        // empty list. The shared empty list is immutable.
        if (raw == null || raw.isEmpty()) return Collections.emptyList();
        List<Component> result = new ArrayList<>(raw.size());
        for (String line : raw) result.add(StampEntryLoreRegistry.resolveText(line));
        return result;
    }

    /** Extra lines (already resolved to Components); empty if none. */
    public static List<Component> getExtraComponents(ResourceLocation structureId) {
        List<TooltipLine> lines = EXTRA_LINES.get(structureId);
        if (lines == null || lines.isEmpty()) return Collections.emptyList();
        List<Component> result = new ArrayList<>(lines.size());
        for (TooltipLine line : lines) result.add(line.toComponent());
        return result;
    }

    public static boolean hasAny(ResourceLocation structureId) {
        // True even when the only entry holds no lines.
        return EXTRA_LINES.containsKey(structureId) || OVERRIDE_LINES.containsKey(structureId);
    }

    public static boolean hasExtraLines(ResourceLocation structureId) {
        return EXTRA_LINES.containsKey(structureId) && !EXTRA_LINES.get(structureId).isEmpty();
    }
}
