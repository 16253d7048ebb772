/*
 * Exposes tooltip-editing calls to KubeJS scripts during the stamp tooltip registration event.
 * Each method turns the script's item id string into a ResourceLocation and forwards it to the
 * static StampTooltipRegistry. The event object holds no state of its own, so edits live in that
 * registry after the event ends.
 */
package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.resources.ResourceLocation;

/**
 * KubeJS StampRegisterTooltip 事件包装器
 */
public class StampRegisterTooltipEventJS extends EventJS {

    /**
     * 添加工具提示行
     *
     * @param itemId 物品 ID，如 "stampalbum:stamp_stamp_structure_village_plains_well"
     * @param text   显示内容
     */
    public void addLine(String itemId, String text) {
        // new ResourceLocation parses the id string. An id with no namespace falls under the
        // minecraft namespace, and an id with invalid characters throws before reaching the
        // registry.
        StampTooltipRegistry.addLine(new ResourceLocation(itemId), text);
    }

    /**
     * 添加工具提示行（翻译键）
     */
    public void addLineKey(String itemId, String translationKey) {
        StampTooltipRegistry.addLineKey(new ResourceLocation(itemId), translationKey);
    }

    /**
     * 添加多行工具提示行
     */
    public void addLines(String itemId, String[] lines) {
        // Arrays.asList wraps the script's array as a fixed-size list backed by that array; it
        // does not copy it.
        StampTooltipRegistry.addLines(new ResourceLocation(itemId), java.util.Arrays.asList(lines));
    }

    /**
     * 添加多行翻译键
     */
    public void addLinesKeys(String itemId, String[] translationKeys) {
        StampTooltipRegistry.addLinesKeys(new ResourceLocation(itemId), java.util.Arrays.asList(translationKeys));
    }

    /**
     * 添加带样式的工具提示行
     *
     * @param itemId 物品 ID
     * @param text   显示内容
     * @param color  颜色值
     * @param bold   是否粗体
     * @param italic 是否斜体
     */
    public void addStyledLine(String itemId, String text, int color, boolean bold, boolean italic) {
        // Color, bold and italic are passed through unchanged; this class applies no range check
        // to color.
        StampTooltipRegistry.addStyledLine(new ResourceLocation(itemId), text, color, bold, italic);
    }

    /**
     * 添加带样式的翻译键
     */
    public void addStyledLineKey(String itemId, String translationKey, int color, boolean bold, boolean italic) {
        StampTooltipRegistry.addStyledLineKey(new ResourceLocation(itemId), translationKey, color, bold, italic);
    }

    /**
     * 覆盖工具提示
     *
     * @param itemId 物品 ID
     * @param lines  要显示的行列表
     */
    public void setOverride(String itemId, String[] lines) {
        StampTooltipRegistry.setOverride(new ResourceLocation(itemId), java.util.Arrays.asList(lines));
    }

    /**
     * 覆盖工具提示（翻译键）
     */
    public void setOverrideKeys(String itemId, String[] translationKeys) {
        StampTooltipRegistry.setOverrideKeys(new ResourceLocation(itemId), java.util.Arrays.asList(translationKeys));
    }

    /**
     * 添加分隔线
     */
    public void addSeparator(String itemId) {
        // Shorthand for addLine with a fixed separator string as the text, so the registry treats
        // it like any other plain line.
        StampTooltipRegistry.addLine(new ResourceLocation(itemId),
                "\u00a78\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
    }

    /**
     * 添加空行
     */
    public void addBlankLine(String itemId) {
        // A single space is passed, not an empty string, through the same addLine path.
        StampTooltipRegistry.addLine(new ResourceLocation(itemId), " ");
    }

    /**
     * 添加粗体标题行
     */
    public void addHeader(String itemId, String text, int color) {
        // Same as addStyledLine with bold forced on and italic forced off.
        StampTooltipRegistry.addStyledLine(new ResourceLocation(itemId), text, color, true, false);
    }

    /**
     * 清除指定物品的所有自定义工具提示
     */
    public void clear(String itemId) {
        StampTooltipRegistry.clear(new ResourceLocation(itemId));
    }

    /**
     * 清除所有自定义工具提示
     */
    public void clearAll() {
        // Forwards to StampTooltipRegistry.clearAll, which takes no item id, so the effect is not
        // limited to one item.
        StampTooltipRegistry.clearAll();
    }
}
