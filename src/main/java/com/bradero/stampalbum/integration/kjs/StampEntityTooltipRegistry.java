/*
 * Stores per-entity tooltip text in two static maps. One holds styled extra lines and the other
 * holds plain override lines. Scripts fill them through the add and set methods; the key variants
 * store the string that key() returns for a translation key. Nothing is rendered at that point:
 * the get methods later turn each stored string into a Component through
 * StampEntryLoreRegistry.resolveText, and extra lines get their style applied. Entries only leave
 * the maps through clear or clearAll, so additions pile up until then.
 */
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

public class StampEntityTooltipRegistry {

    /**
     * LinkedHashMap keeps entity ids in insertion order, and each list keeps its lines in the
     * order they were added.
     */
    private static final Map<ResourceLocation, List<TooltipLine>> EXTRA_LINES = new LinkedHashMap<>();
    private static final Map<ResourceLocation, List<String>> OVERRIDE_LINES = new LinkedHashMap<>();

    /**
     * A color of 0 means no color, so pure black (0x000000) can't be applied. When color, bold and
     * italic are all off, toComponent returns the resolved text unchanged.
     */
    public record TooltipLine(String text, int color, boolean bold, boolean italic) {
        public TooltipLine(String text) {
            this(text, 0, false, false);
        }

        public Component toComponent() {
            Component base = StampEntryLoreRegistry.resolveText(text);
            if (color == 0 && !bold && !italic) {
                return base;
            }
            // Starts from the base style and adds color, bold and italic in turn. The finished
            // style goes onto a mutable form of the resolved text.
            Style style = Style.f_131099_;
            if (color != 0) {
                style = style.m_178520_(color);
            }
            if (bold) {
                style = style.m_131136_(true);
            }
            if (italic) {
                style = style.m_131155_(true);
            }
            return base.m_6881_().m_130948_(style);
        }
    }

    public static String key(String translationKey) {
        return StampEntryLoreRegistry.key(translationKey);
    }

    public static MutableComponent translatable(String translationKey) {
        return Component.m_237115_(translationKey);
    }

    public static MutableComponent literal(String text) {
        return Component.m_237113_(text);
    }

    /**
     * computeIfAbsent creates the list on first use, so repeated calls append. For example, two
     * addLine calls for one id leave a list of two lines.
     */
    public static void addLine(ResourceLocation entityId, String text) {
        EXTRA_LINES.computeIfAbsent(entityId, k -> new ArrayList<>()).add(new TooltipLine(text));
    }

    public static void addLineKey(ResourceLocation entityId, String translationKey) {
        addLine(entityId, key(translationKey));
    }

    public static void addStyledLine(ResourceLocation entityId, String text, int color, boolean bold, boolean italic) {
        EXTRA_LINES.computeIfAbsent(entityId, k -> new ArrayList<>())
                .add(new TooltipLine(text, color, bold, italic));
    }

    public static void addStyledLineKey(ResourceLocation entityId, String translationKey, int color, boolean bold, boolean italic) {
        addStyledLine(entityId, key(translationKey), color, bold, italic);
    }

    /**
     * An empty input list still creates an entry, so hasAny becomes true while hasExtraLines stays
     * false.
     */
    public static void addLines(ResourceLocation entityId, List<String> lines) {
        List<TooltipLine> list = EXTRA_LINES.computeIfAbsent(entityId, k -> new ArrayList<>());
        for (String line : lines) {
            list.add(new TooltipLine(line));
        }
    }

    public static void addLinesKeys(ResourceLocation entityId, List<String> translationKeys) {
        List<TooltipLine> list = EXTRA_LINES.computeIfAbsent(entityId, k -> new ArrayList<>());
        for (String translationKey : translationKeys) {
            list.add(new TooltipLine(key(translationKey)));
        }
    }

    /**
     * Copies the list and replaces any earlier override as a whole. Later changes to the caller's
     * list don't reach the stored copy.
     */
    public static void setOverride(ResourceLocation entityId, List<String> lines) {
        OVERRIDE_LINES.put(entityId, new ArrayList<>(lines));
    }

    /**
     * Each key is converted once, at set time. Turning it into text waits until
     * getOverrideComponents is called.
     */
    public static void setOverrideKeys(ResourceLocation entityId, List<String> translationKeys) {
        List<String> keyed = new ArrayList<>(translationKeys.size());
        for (String tk : translationKeys) {
            keyed.add(key(tk));
        }
        OVERRIDE_LINES.put(entityId, keyed);
    }

    public static void clear(ResourceLocation entityId) {
        EXTRA_LINES.remove(entityId);
        OVERRIDE_LINES.remove(entityId);
    }

    public static void clearAll() {
        EXTRA_LINES.clear();
        OVERRIDE_LINES.clear();
    }

    public static boolean hasOverride(ResourceLocation entityId) {
        return OVERRIDE_LINES.containsKey(entityId);
    }

    /**
     * Builds new components on every call. An override set to an empty list still makes
     * hasOverride true, yet this returns an empty list.
     */
    public static List<Component> getOverrideComponents(ResourceLocation entityId) {
        List<String> raw = OVERRIDE_LINES.get(entityId);
        if (raw == null || raw.isEmpty()) {
            return Collections.emptyList();
        }
        List<Component> result = new ArrayList<>(raw.size());
        for (String line : raw) {
            result.add(StampEntryLoreRegistry.resolveText(line));
        }
        return result;
    }

    public static List<Component> getExtraComponents(ResourceLocation entityId) {
        List<TooltipLine> lines = EXTRA_LINES.get(entityId);
        if (lines == null || lines.isEmpty()) {
            return Collections.emptyList();
        }
        List<Component> result = new ArrayList<>(lines.size());
        for (TooltipLine line : lines) {
            result.add(line.toComponent());
        }
        return result;
    }

    public static boolean hasAny(ResourceLocation entityId) {
        return EXTRA_LINES.containsKey(entityId) || OVERRIDE_LINES.containsKey(entityId);
    }

    /**
     * Unlike hasAny, this needs at least one stored line, not just an entry for the id.
     */
    public static boolean hasExtraLines(ResourceLocation entityId) {
        return EXTRA_LINES.containsKey(entityId) && !EXTRA_LINES.get(entityId).isEmpty();
    }
}
