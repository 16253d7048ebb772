package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

import java.util.Arrays;

import net.minecraft.resources.ResourceLocation;

/**
 * 结构 Tooltip 注册事件。
 */
@SuppressWarnings("unused")
public class StampRegisterStructureTooltipEventJS extends EventJS {

    /**
     * 向指定结构的 Tooltip 追加一行。
     * <p>例：{@code addLine("minecraft:stronghold", "§eFeels magical")}
     */
    public void addLine(String structureId, String text) {
        // The text is stored as given, including § formatting codes as in the example.
        StampStructureTooltipRegistry.addLine(new ResourceLocation(structureId), text);
    }

    /**
     * 向指定结构的 Tooltip 追加一行翻译键。
     * <p>例：{@code addLineKey("minecraft:stronghold", "tooltip.mymod.stronghold")}
     */
    public void addLineKey(String structureId, String translationKey) {
        StampStructureTooltipRegistry.addLineKey(new ResourceLocation(structureId), translationKey);
    }

    /**
     * 向指定结构的 Tooltip 一次性追加多行文本。
     * <p>例：{@code addLines("minecraft:stronghold", ["§eMagical", "§7Ancient"])}
     */
    public void addLines(String structureId, String[] lines) {
        // The lines keep array order. Arrays.asList hands over a fixed-size view of the array, not
        // a copy.
        StampStructureTooltipRegistry.addLines(new ResourceLocation(structureId), Arrays.asList(lines));
    }

    /**
     * 向指定结构的 Tooltip 一次性追加多行翻译键。
     * <p>例：{@code addLinesKeys("minecraft:stronghold", ["tt.hint1", "tt.hint2"])}
     */
    public void addLinesKeys(String structureId, String[] translationKeys) {
        StampStructureTooltipRegistry.addLinesKeys(new ResourceLocation(structureId), Arrays.asList(translationKeys));
    }

    /**
     * 向指定结构的 Tooltip 追加一行带有颜色和样式的文本。
     * <p>例：{@code addStyledLine("minecraft:stronghold", "Warning!", 0xFF5555, true, false)}
     */
    public void addStyledLine(String structureId, String text, int color, boolean bold, boolean italic) {
        StampStructureTooltipRegistry.addStyledLine(new ResourceLocation(structureId), text, color, bold, italic);
    }

    /**
     * 向指定结构的 Tooltip 追加一行带有颜色和样式的翻译键。
     * <p>例：{@code addStyledLineKey("minecraft:stronghold", "tooltip.mod.warning", 0xFF5555, true, false)}
     */
    public void addStyledLineKey(String structureId, String translationKey, int color, boolean bold, boolean italic) {
        StampStructureTooltipRegistry.addStyledLineKey(new ResourceLocation(structureId), translationKey, color, bold, italic);
    }

    /**
     * 设置指定结构的 Tooltip 覆盖（完全替换所有行）。
     * <p>例：{@code setOverride("minecraft:stronghold", ["§l§5Stronghold", "§7The eyes of the End..."])}
     */
    public void setOverride(String structureId, String[] lines) {
        // Replaces all lines, whereas the add methods append.
        StampStructureTooltipRegistry.setOverride(new ResourceLocation(structureId), Arrays.asList(lines));
    }

    /**
     * 设置指定结构的 Tooltip 覆盖（翻译键形式，完全替换所有行）。
     * <p>例：{@code setOverrideKeys("minecraft:stronghold", ["tt.override.line1", "tt.override.line2"])}
     */
    public void setOverrideKeys(String structureId, String[] translationKeys) {
        StampStructureTooltipRegistry.setOverrideKeys(new ResourceLocation(structureId), Arrays.asList(translationKeys));
    }

    /**
     * 在指定结构的 Tooltip 中添加一条分隔线。
     * <p>例：{@code addSeparator("minecraft:village_plains")}
     */
    public void addSeparator(String structureId) {
        // The separator is a fixed literal line added through addLine. It has no style of its own
        // and keeps its place among the other appended lines.
        StampStructureTooltipRegistry.addLine(new ResourceLocation(structureId),
            "§8─────────────");
    }

    /**
     * 在指定结构的 Tooltip 中添加一个空行。
     * <p>例：{@code addBlankLine("minecraft:village_plains")}
     */
    public void addBlankLine(String structureId) {
        // A single space is added as an ordinary text line.
        StampStructureTooltipRegistry.addLine(new ResourceLocation(structureId), " ");
    }

    /**
     * 添加一个带颜色的标题行（粗体）。
     * <p>例：{@code addHeader("minecraft:stronghold", "Overview", 0xFFAA00)}
     */
    public void addHeader(String structureId, String text, int color) {
        // Shorthand for addStyledLine with bold on and italic off.
        StampStructureTooltipRegistry.addStyledLine(new ResourceLocation(structureId), text, color, true, false);
    }

    /** 清除指定结构的 Tooltip 配置。 */
    public void clear(String structureId) {
        StampStructureTooltipRegistry.clear(new ResourceLocation(structureId));
    }

    /** 清除所有结构的 Tooltip 配置。 */
    public void clearAll() {
        StampStructureTooltipRegistry.clearAll();
    }
}
