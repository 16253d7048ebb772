package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

import java.util.Arrays;

import net.minecraft.resources.ResourceLocation;

/**
 * Every array-taking method passes the array through Arrays.asList, so a null array throws a
 * NullPointerException instead of clearing anything.
 */
public class StampRegisterEntityTooltipEventJS extends EventJS {

    /** Appends a literal tooltip line. */
    public void addLine(String entityId, String text) {
        StampEntityTooltipRegistry.addLine(new ResourceLocation(entityId), text);
    }

    /** Appends a translation-key tooltip line. */
    public void addLineKey(String entityId, String translationKey) {
        StampEntityTooltipRegistry.addLineKey(new ResourceLocation(entityId), translationKey);
    }

    /** Appends multiple literal tooltip lines. */
    public void addLines(String entityId, String[] lines) {
        StampEntityTooltipRegistry.addLines(new ResourceLocation(entityId), Arrays.asList(lines));
    }

    /** Appends multiple translation-key tooltip lines. */
    public void addLinesKeys(String entityId, String[] translationKeys) {
        StampEntityTooltipRegistry.addLinesKeys(new ResourceLocation(entityId), Arrays.asList(translationKeys));
    }

    /** Appends a literal line with colour and style. */
    public void addStyledLine(String entityId, String text, int color, boolean bold, boolean italic) {
        StampEntityTooltipRegistry.addStyledLine(new ResourceLocation(entityId), text, color, bold, italic);
    }

    /** Translation-key variant of {@link #addStyledLine}. */
    public void addStyledLineKey(String entityId, String translationKey, int color, boolean bold, boolean italic) {
        StampEntityTooltipRegistry.addStyledLineKey(new ResourceLocation(entityId), translationKey, color, bold, italic);
    }

    /** Sets a tooltip override of literal lines. */
    public void setOverride(String entityId, String[] lines) {
        StampEntityTooltipRegistry.setOverride(new ResourceLocation(entityId), Arrays.asList(lines));
    }

    /**
     * Sets a tooltip override using translation keys.
     */
    public void setOverrideKeys(String entityId, String[] translationKeys) {
        StampEntityTooltipRegistry.setOverrideKeys(new ResourceLocation(entityId), Arrays.asList(translationKeys));
    }

    /** Appends a dark gray separator line. */
    public void addSeparator(String entityId) {
        // Goes through the plain addLine path. The styling is embedded in the string, so no colour
        // argument is needed.
        StampEntityTooltipRegistry.addLine(new ResourceLocation(entityId),
                "\u00a78\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
    }

    /** Appends a blank line for visual spacing. */
    public void addBlankLine(String entityId) {
        StampEntityTooltipRegistry.addLine(new ResourceLocation(entityId), " ");
    }

    /** Appends a bold coloured line, useful for section headers in the tooltip. */
    public void addHeader(String entityId, String text, int color) {
        // Shorthand for addStyledLine with bold on and italic off. color is passed through
        // unchanged.
        StampEntityTooltipRegistry.addStyledLine(new ResourceLocation(entityId), text, color, true, false);
    }

    /** Removes all tooltip data for a single entity entry. */
    public void clear(String entityId) {
        StampEntityTooltipRegistry.clear(new ResourceLocation(entityId));
    }

    /** Removes all registered entity tooltip data. */
    public void clearAll() {
        // Affects every entity, not only the ones the current script touched.
        StampEntityTooltipRegistry.clearAll();
    }
}
