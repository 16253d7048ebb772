/*
 * Gives scripts the structure-side counterpart of item entry editing: string ids are parsed into
 * ResourceLocations and forwarded to StampStructureCustomizationRegistry. For category changes,
 * the methods go to categories looked up through StampStructureScanner instead. Lore,
 * descriptions, biome hints, loot and display text all go to that single customization registry.
 * Category methods do nothing when the category id is unknown. Structure ids are not checked here
 * against any list of existing structures, so any well-formed id is accepted.
 */
package com.bradero.stampalbum.integration.kjs;

import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampStructureScanner;

import dev.latvian.mods.kubejs.event.EventJS;

import java.util.Arrays;

import net.minecraft.resources.ResourceLocation;

/**
 * 结构条目注册事件。
 */
@SuppressWarnings("unused")
public class StampRegisterStructureEntryEventJS extends EventJS {

    /** 给指定结构添加自定义 Lore。 */
    public void addLore(String structureId, String loreLine) {
        // Structure lore lives in the customization registry, so clearCustomization and
        // clearAllCustomizations also remove it.
        StampStructureCustomizationRegistry.addLore(new ResourceLocation(structureId), loreLine);
    }

    /** 给指定结构添加 lore 翻译键。 */
    public void addLoreKey(String structureId, String translationKey) {
        StampStructureCustomizationRegistry.addLoreKey(new ResourceLocation(structureId), translationKey);
    }

    /** 批量添加多行 Lore。 */
    public void addLoreLines(String structureId, String[] loreLines) {
        // The id is parsed once and reused, and lines keep array order. A null array throws at the
        // loop before anything is added.
        ResourceLocation id = new ResourceLocation(structureId);
        for (String line : loreLines) {
            StampStructureCustomizationRegistry.addLore(id, line);
        }
    }

    /** 清空指定结构的自定义 Lore。 */
    public void clearLore(String structureId) {
        StampStructureCustomizationRegistry.clearLore(new ResourceLocation(structureId));
    }

    /** 设置结构描述（完全替换）。 */
    public void setDescription(String structureId, String[] lines) {
        // A null array is forwarded as null. Otherwise Arrays.asList gives a fixed-size view
        // backed by the array.
        StampStructureCustomizationRegistry.setDescription(new ResourceLocation(structureId), lines == null ? null : Arrays.asList(lines));
    }

    /** 添加单行描述。 */
    public void addDescription(String structureId, String line) {
        StampStructureCustomizationRegistry.addDescriptionLine(new ResourceLocation(structureId), line);
    }

    /** 添加描述翻译键。 */
    public void addDescriptionKey(String structureId, String translationKey) {
        StampStructureCustomizationRegistry.addDescriptionLineKey(new ResourceLocation(structureId), translationKey);
    }

    /** 添加生物群系提示。 */
    public void addBiomeHint(String structureId, String hint) {
        // This appends to the existing hint list, whereas setBiomeHints replaces the whole list.
        StampStructureCustomizationRegistry.addBiomeHint(new ResourceLocation(structureId), hint);
    }

    /** 添加群系提示键。 */
    public void addBiomeHintKey(String structureId, String translationKey) {
        StampStructureCustomizationRegistry.addBiomeHintKey(new ResourceLocation(structureId), translationKey);
    }

    /** 设置群系提示列表（完全替换）。 */
    public void setBiomeHints(String structureId, String[] hints) {
        // This uses the same null-to-null handling as setDescription.
        StampStructureCustomizationRegistry.setBiomeHints(new ResourceLocation(structureId), hints == null ? null : Arrays.asList(hints));
    }

    /** 添加掉落物品。 */
    public void addLootItem(String structureId, String itemId) {
        // The loot item id is forwarded as the raw string without being parsed, so a malformed
        // item id is not rejected at this point.
        StampStructureCustomizationRegistry.addLootItem(new ResourceLocation(structureId), itemId);
    }

    /** 设置掉落列表（完全替换）。 */
    public void setLootItems(String structureId, String[] itemIds) {
        // The list is passed through as raw strings, with null forwarded as null.
        StampStructureCustomizationRegistry.setLootItems(new ResourceLocation(structureId), itemIds == null ? null : Arrays.asList(itemIds));
    }

    /** 覆盖稀有度。 */
    public void setRarity(String structureId, String rarity) {
        StampStructureCustomizationRegistry.setRarity(new ResourceLocation(structureId), rarity);
    }

    /** 添加属性键值对。 */
    public void addProperty(String structureId, String key, String value) {
        // This is stored per structure; the same key on another structure is independent.
        StampStructureCustomizationRegistry.addProperty(new ResourceLocation(structureId), key, value);
    }

    /** 移除属性。 */
    public void removeProperty(String structureId, String key) {
        StampStructureCustomizationRegistry.removeProperty(new ResourceLocation(structureId), key);
    }

    /** 覆盖结构显示名称。 */
    public void setDisplayName(String structureId, String name) {
        StampStructureCustomizationRegistry.setDisplayName(new ResourceLocation(structureId), name);
    }

    /** 使用翻译键覆盖结构显示名称。 */
    public void setDisplayNameKey(String structureId, String translationKey) {
        StampStructureCustomizationRegistry.setDisplayNameKey(new ResourceLocation(structureId), translationKey);
    }

    /** 设置结构副标题。 */
    public void setSubtitle(String structureId, String subtitle) {
        StampStructureCustomizationRegistry.setSubtitle(new ResourceLocation(structureId), subtitle);
    }

    /** 使用翻译键设置结构副标题。 */
    public void setSubtitleKey(String structureId, String translationKey) {
        StampStructureCustomizationRegistry.setSubtitleKey(new ResourceLocation(structureId), translationKey);
    }

    /** 设置结构风味文本。 */
    public void setFlavorText(String structureId, String flavorText) {
        StampStructureCustomizationRegistry.setFlavorText(new ResourceLocation(structureId), flavorText);
    }

    /** 使用翻译键设置结构风味文本。 */
    public void setFlavorTextKey(String structureId, String translationKey) {
        StampStructureCustomizationRegistry.setFlavorTextKey(new ResourceLocation(structureId), translationKey);
    }

    /** 设置结构隐藏状态。 */
    public void setHidden(String structureId, boolean hidden) {
        // False is forwarded as an explicit value, not as a removal.
        StampStructureCustomizationRegistry.setHidden(new ResourceLocation(structureId), hidden);
    }

    /** 设置结构解锁提示列表（完全替换）。 */
    public void setUnlockHints(String structureId, String[] hints) {
        StampStructureCustomizationRegistry.setUnlockHints(new ResourceLocation(structureId), hints == null ? null : Arrays.asList(hints));
    }

    /** 添加结构解锁提示。 */
    public void addUnlockHint(String structureId, String hint) {
        StampStructureCustomizationRegistry.addUnlockHint(new ResourceLocation(structureId), hint);
    }

    /** 添加结构解锁提示翻译键。 */
    public void addUnlockHintKey(String structureId, String translationKey) {
        StampStructureCustomizationRegistry.addUnlockHintKey(new ResourceLocation(structureId), translationKey);
    }

    /** 将结构加入到一个分类。 */
    public void addStructureToCategory(String categoryId, String structureId) {
        // StampStructureScanner keeps its own categories, so an item category id from
        // StampItemScanner is not found here and the call does nothing.
        StampCategory cat = StampStructureScanner.getCategory(categoryId);
        if (cat != null) {
            cat.addItem(new ResourceLocation(structureId));
        }
    }

    /** 将结构从分类中移除。 */
    public void removeStructureFromCategory(String categoryId, String structureId) {
        StampCategory cat = StampStructureScanner.getCategory(categoryId);
        if (cat != null) {
            // This is skipped silently when the category is unknown.
            cat.removeItem(new ResourceLocation(structureId));
        }
    }

    /** 将结构从所有分类中移除。 */
    public void removeStructure(String structureId) {
        ResourceLocation id = new ResourceLocation(structureId);
        // The id is removed from every structure category, whether or not that category held it.
        for (StampCategory cat : StampStructureScanner.getCategories()) {
            cat.removeItem(id);
        }
    }

    /** 清空指定结构的所有自定义覆盖。 */
    public void clearCustomization(String structureId) {
        // Only the customization registry entry is cleared; category membership is unchanged.
        StampStructureCustomizationRegistry.clearStructure(new ResourceLocation(structureId));
    }

    /** 清空所有结构自定义覆盖。 */
    public void clearAllCustomizations() {
        // This affects every structure, including lore added through addLore, but it does not
        // touch categories.
        StampStructureCustomizationRegistry.clearAll();
    }
}
