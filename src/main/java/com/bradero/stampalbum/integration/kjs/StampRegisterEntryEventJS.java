/*
 * Exposes script-callable methods that each parse string ids into ResourceLocations and hand them
 * to shared static stores: a global lore registry, stamp categories looked up through
 * StampItemScanner, StampAcquisitionRegistry, and a per-item customization registry. The event
 * keeps no state of its own, so every effect lands in those stores, and the result depends on call
 * order; for example, clearAllLore wipes lore added earlier in the same script but not lore added
 * after it. Category methods do nothing when the category id is unknown. Tag-based category
 * methods expand the tag against the whole Forge item registry at call time. A malformed id string
 * throws while building the ResourceLocation, before any store is touched.
 */
package com.bradero.stampalbum.integration.kjs;

import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampItemScanner;

import dev.latvian.mods.kubejs.event.EventJS;

import java.util.Arrays;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 印章条目注册事件。
 * 通过 {@link StampEntryLoreRegistry}、{@link StampAcquisitionRegistry} 与
 * {@link StampEntryCustomizationRegistry} 修改条目的 Lore、分类、获取途径与自定义覆盖。
 */
@SuppressWarnings("unused")
public class StampRegisterEntryEventJS extends EventJS {

    /**
     * 给指定 item id 添加全局 Lore 行。
     * <p>例：{@code addLore("minecraft:diamond", "Sparkles like sunlight on waves")}
     */
    public void addLore(String itemId, String loreLine) {
        // A bare id without a namespace gets the default one, so "diamond" is stored under
        // "minecraft:diamond", the same key as "minecraft:diamond".
        StampEntryLoreRegistry.addGlobalLore(new ResourceLocation(itemId), loreLine);
    }

    /** 给指定 item id 添加 lore 翻译键。 */
    public void addLoreKey(String itemId, String translationKey) {
        StampEntryLoreRegistry.addGlobalLoreKey(new ResourceLocation(itemId), translationKey);
    }

    /** 一次性给指定 item 添加多行 Lore。 */
    public void addLoreLines(String itemId, String[] loreLines) {
        // The id is parsed once and reused for every line, and lines are added in array order. An
        // empty array adds nothing, and a null array throws at the loop before anything is added.
        ResourceLocation id = new ResourceLocation(itemId);
        for (String line : loreLines) {
            StampEntryLoreRegistry.addGlobalLore(id, line);
        }
    }

    /** 清空指定 item 的全局 Lore。 */
    public void clearLore(String itemId) {
        StampEntryLoreRegistry.clearLore(new ResourceLocation(itemId));
    }

    /** 清空所有印章条目 Lore。 */
    public void clearAllLore() {
        // This clears lore for every item, not just one, so a script that wants only its own lore
        // should call this before its addLore calls.
        StampEntryLoreRegistry.clear();
    }

    /**
     * 将指定 item 加入到一个分类。
     * <p>分类必须已存在，否则不做任何操作。
     * <p>例：{@code addItemToCategory("mymod", "minecraft:diamond")}
     */
    public void addItemToCategory(String categoryId, String itemId) {
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        // getCategory returns null for an unknown category id, and the call then silently does
        // nothing; a typo in the category id raises no error.
        if (cat != null) {
            cat.addItem(new ResourceLocation(itemId));
        }
    }

    /** 将带有指定 Tag 的所有物品加入到一个分类。 */
    public void addItemsToCategoryByTag(String categoryId, String tagId) {
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        // Returning before the tag is built or the registry is walked means an unknown category
        // costs nothing, and a malformed tag id is not even parsed in that case.
        if (cat == null) return;
        // Builds an item tag key from tagId. Tag membership is read at the moment of this call, so
        // items that join the tag later are not picked up.
        TagKey<Item> tag = TagKey.m_203882_(
            Registries.f_256913_, new ResourceLocation(tagId));
        // Walks every registered item on each call, so the cost grows with the size of the
        // registry. A tag with no matching items adds nothing.
        for (Map.Entry<ResourceKey<Item>,
            Item> entry :
            ForgeRegistries.ITEMS.getEntries()) {
            Item item = entry.getValue();
            if (item.m_204114_().m_203656_(tag)) {
                // The category is given the registry entry's key id, not the Item object, so it
                // stores the same id form as addItemToCategory.
                cat.addItem(entry.getKey().m_135782_());
            }
        }
    }

    /** 将指定 tag 中所有物品加入到全局 all 分类和命名空间分类。 */
    public void addItemsByTag(String tagId) {
        // Unlike addItemsToCategoryByTag, no category is required up front; the tag is always
        // expanded and each match is routed to categories found per item.
        TagKey<Item> tag = TagKey.m_203882_(
            Registries.f_256913_, new ResourceLocation(tagId));
        for (Map.Entry<ResourceKey<Item>,
            Item> entry :
            ForgeRegistries.ITEMS.getEntries()) {
            Item item = entry.getValue();
            if (item.m_204114_().m_203656_(tag)) {
                ResourceLocation itemId = entry.getKey().m_135782_();
                // Both categories are looked up again for every matching item, and each one is
                // skipped on its own if missing. For "minecraft:diamond", the item goes to "all"
                // and to whichever category the id's m_135827_ value names, if that category
                // exists.
                StampCategory allCat = StampItemScanner.getCategory("all");
                if (allCat != null) allCat.addItem(itemId);
                StampCategory nsCat = StampItemScanner.getCategory(itemId.m_135827_());
                if (nsCat != null) nsCat.addItem(itemId);
            }
        }
    }

    /**
     * 将指定 item 从所有分类中移除。
     * <p>例：{@code removeItem("minecraft:barrier")}
     */
    public void removeItem(String itemId) {
        ResourceLocation id = new ResourceLocation(itemId);
        // The id is removed from each category returned by getCategories, whether or not that
        // category ever held it.
        for (StampCategory cat : StampItemScanner.getCategories()) {
            cat.removeItem(id);
        }
    }

    /** 将指定 item 从特定分类中移除。 */
    public void removeItemFromCategory(String categoryId, String itemId) {
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        if (cat != null) {
            cat.removeItem(new ResourceLocation(itemId));
        }
    }

    /** 将带有指定 Tag 的所有物品从分类中移除。 */
    public void removeItemsFromCategoryByTag(String categoryId, String tagId) {
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        if (cat == null) return;
        TagKey<Item> tag = TagKey.m_203882_(
            Registries.f_256913_, new ResourceLocation(tagId));
        for (Map.Entry<ResourceKey<Item>,
            Item> entry :
            ForgeRegistries.ITEMS.getEntries()) {
            Item item = entry.getValue();
            if (item.m_204114_().m_203656_(tag)) {
                cat.removeItem(entry.getKey().m_135782_());
            }
        }
    }

    /** 将指定 tag 中所有物品从所有分类中移除。 */
    public void removeItemsByTag(String tagId) {
        // No category argument is taken; every matching item is removed from every category.
        TagKey<Item> tag = TagKey.m_203882_(
            Registries.f_256913_, new ResourceLocation(tagId));
        for (Map.Entry<ResourceKey<Item>,
            Item> entry :
            ForgeRegistries.ITEMS.getEntries()) {
            Item item = entry.getValue();
            if (item.m_204114_().m_203656_(tag)) {
                ResourceLocation itemId = entry.getKey().m_135782_();
                // This loop is nested inside the registry scan, so the work is the number of
                // matching items times the number of categories.
                for (StampCategory cat : StampItemScanner.getCategories()) {
                    cat.removeItem(itemId);
                }
            }
        }
    }

    // ==================== 获取途径注册 ====================

    /**
     * 注册一个获取途径来源定义。
     * <p>例：{@code registerAcquisitionSource("dungeon", "minecraft:iron_bars", "acquisition.stampalbum.dungeon")}
     */
    public void registerAcquisitionSource(String sourceKey, String iconItemId, String textKey) {
        // Only the key, icon and text key are set here, and the remaining style fields keep the
        // defaults of the AcquisitionSource constructor.
        StampAcquisitionRegistry.register(
            new StampAcquisitionRegistry.AcquisitionSource(
                sourceKey, new ResourceLocation(iconItemId), textKey));
    }

    /**
     * 注册带完整样式的获取来源。
     * <p>例：{@code registerAcquisitionSourceFull("dungeon", "minecraft:iron_bars", "acquisition.stampalbum.dungeon", 0xFF5555, 1, 80)}
     */
    public void registerAcquisitionSourceFull(String sourceKey, String iconItemId, String textKey,
                                               int textColor, int textStyle, int priority) {
        StampAcquisitionRegistry.AcquisitionSource src =
            new StampAcquisitionRegistry.AcquisitionSource(
                sourceKey, new ResourceLocation(iconItemId), textKey);
        // Colour, style and priority are applied before register, so the registry receives an
        // already configured source. In the example, 0xFF5555 is the colour, 1 is the style and 80
        // is the priority.
        src.setTextColor(textColor);
        src.setTextStyle(textStyle);
        src.setPriority(priority);
        StampAcquisitionRegistry.register(src);
    }

    /**
     * 将指定 item 绑定到获取来源。
     * <p>例：{@code bindAcquisitionSource("minecraft:diamond", "mining")}
     */
    public void bindAcquisitionSource(String itemId, String sourceKey) {
        StampAcquisitionRegistry.bindItem(new ResourceLocation(itemId), sourceKey);
    }

    /**
     * 将指定标签批量绑定到获取来源。
     * <p>例：{@code bindAcquisitionSourceByTag("forge:ores", "mining")}
     */
    public void bindAcquisitionSourceByTag(String tagId, String sourceKey) {
        // The tag id itself is handed to the registry. Unlike the category tag methods, nothing is
        // expanded against the item registry here.
        StampAcquisitionRegistry.bindTag(new ResourceLocation(tagId), sourceKey);
    }

    /**
     * 移除指定 item 的获取来源绑定。
     * <p>例：{@code unbindAcquisitionSource("minecraft:diamond")}
     * @return 是否找到并移除了。
     */
    public boolean unbindAcquisitionSource(String itemId) {
        // The boolean comes straight from the registry, so a script can tell whether a binding
        // existed for that item.
        return StampAcquisitionRegistry.unbindItem(new ResourceLocation(itemId));
    }

    /**
     * 移除指定标签的获取来源绑定。
     * <p>例：{@code unbindAcquisitionSourceByTag("forge:ores")}
     * @return 是否找到并移除了。
     */
    public boolean unbindAcquisitionSourceByTag(String tagId) {
        return StampAcquisitionRegistry.unbindTag(new ResourceLocation(tagId));
    }

    /** 清空所有获取来源绑定。 */
    public void clearAcquisitionSourceBindings() {
        // Only bindings are cleared; registered sources are left alone, unlike
        // resetAcquisitionSources.
        StampAcquisitionRegistry.clearBindings();
    }

    /**
     * 修改指定来源的图标。
     * <p>例：{@code setAcquisitionIcon("crafting", "minecraft:diamond_sword")}
     */
    public void setAcquisitionIcon(String sourceKey, String iconItemId) {
        // ensureDefaults runs before the lookup so that sources it sets up can be found even if
        // nothing was registered yet. An unknown key leaves everything unchanged and reports
        // nothing.
        StampAcquisitionRegistry.ensureDefaults();
        StampAcquisitionRegistry.AcquisitionSource src =
            StampAcquisitionRegistry.get(sourceKey);
        if (src != null) src.setIconItemId(new ResourceLocation(iconItemId));
    }

    /**
     * 修改指定来源的文本（翻译键）。
     * <p>例：{@code setAcquisitionText("crafting", "custom.stampalbum.crafted")}
     */
    public void setAcquisitionText(String sourceKey, String textKey) {
        // This uses the same ensure-then-lookup pattern as setAcquisitionIcon, and a missing
        // source is skipped silently.
        StampAcquisitionRegistry.ensureDefaults();
        StampAcquisitionRegistry.AcquisitionSource src =
            StampAcquisitionRegistry.get(sourceKey);
        if (src != null) src.setTextKey(textKey);
    }

    /**
     * 修改指定来源的文本颜色。
     * <p>例：{@code setAcquisitionColor("dungeon", 0xFFAA00)}
     */
    public void setAcquisitionColor(String sourceKey, int textColor) {
        // The int is passed through unchanged; the example 0xFFAA00 has no alpha byte.
        StampAcquisitionRegistry.ensureDefaults();
        StampAcquisitionRegistry.AcquisitionSource src =
            StampAcquisitionRegistry.get(sourceKey);
        if (src != null) src.setTextColor(textColor);
    }

    /**
     * 修改指定来源的文本样式。
     * <p>例：{@code setAcquisitionStyle("dungeon", 1)}
     */
    public void setAcquisitionStyle(String sourceKey, int textStyle) {
        // The same silent skip applies here when the key is unknown.
        StampAcquisitionRegistry.ensureDefaults();
        StampAcquisitionRegistry.AcquisitionSource src =
            StampAcquisitionRegistry.get(sourceKey);
        if (src != null) src.setTextStyle(textStyle);
    }

    /**
     * 移除指定来源。
     * <p>例：{@code removeAcquisitionSource("custom1")}
     * @return 是否找到并移除了。
     */
    public boolean removeAcquisitionSource(String sourceKey) {
        // The boolean tells the script whether the key was present. Item or tag bindings that
        // point at this key are not touched here.
        return StampAcquisitionRegistry.remove(sourceKey);
    }

    /** 清空所有注册的获取来源，然后重置为默认。 */
    public void resetAcquisitionSources() {
        // The order matters: clearing after ensureDefaults would leave the registry empty instead
        // of reset to its defaults.
        StampAcquisitionRegistry.clearAll();
        StampAcquisitionRegistry.ensureDefaults();
    }

    // ==================== 条目自定义注册 ====================

    /**
     * 覆盖指定 item 的显示名称（写入 StampEntryCustomizationRegistry）。
     * <p>例：{@code setDisplayName("minecraft:diamond", "Ethereal Jewel")}
     */
    public void setDisplayName(String itemId, String name) {
        // Items are keyed by parsed id. The same item addressed as "diamond" or
        // "minecraft:diamond" shares one override.
        StampEntryCustomizationRegistry.setDisplayName(new ResourceLocation(itemId), name);
    }

    /**
     * 使用翻译键覆盖指定 item 的显示名称。
     * <p>例：{@code setDisplayNameKey("minecraft:diamond", "item.mymod.custom_item")}
     */
    public void setDisplayNameKey(String itemId, String translationKey) {
        StampEntryCustomizationRegistry.setDisplayNameKey(
            new ResourceLocation(itemId), translationKey);
    }

    /**
     * 完全替换指定 item 的描述行列表（写入 StampEntryCustomizationRegistry）。
     * <p>例：{@code setDescription("minecraft:diamond", ["A rare mineral.", "Found deep underground."])}
     */
    public void setDescription(String itemId, String[] lines) {
        // A null array is forwarded as null instead of failing in Arrays.asList. Otherwise the
        // list is a fixed-size view backed by the script's array.
        StampEntryCustomizationRegistry.setDescription(
            new ResourceLocation(itemId), lines == null ? null : Arrays.asList(lines));
    }

    /**
     * 向指定 item 的描述追加一行。
     * <p>例：{@code addDescription("minecraft:diamond", "Forged in the fires of the deep.")}
     */
    public void addDescription(String itemId, String line) {
        // This appends a plain line; addDescriptionKey appends a translation key for the same
        // description list.
        StampEntryCustomizationRegistry.addDescriptionLine(
            new ResourceLocation(itemId), line);
    }

    /**
     * 使用翻译键向指定 item 的描述追加一行。
     * <p>例：{@code addDescriptionKey("minecraft:diamond", "desc.mymod.diamond_custom")}
     */
    public void addDescriptionKey(String itemId, String translationKey) {
        StampEntryCustomizationRegistry.addDescriptionLineKey(
            new ResourceLocation(itemId), translationKey);
    }

    /**
     * 覆盖指定 item 的稀有度字符串。
     * <p>例：{@code setRarity("minecraft:diamond", "EPIC")}
     */
    public void setRarity(String itemId, String rarity) {
        // The rarity is forwarded as a raw string with no check here, so the valid values depend
        // on the registry.
        StampEntryCustomizationRegistry.setRarity(new ResourceLocation(itemId), rarity);
    }

    /**
     * 向指定 item 添加一个属性键值对。
     * <p>例：{@code addProperty("minecraft:diamond", "durability", "50000")}
     */
    public void addProperty(String itemId, String key, String value) {
        // Key and value are stored as strings; in the example, the number 50000 is passed as the
        // text "50000".
        StampEntryCustomizationRegistry.addProperty(new ResourceLocation(itemId), key, value);
    }

    /**
     * 移除指定 item 的属性。
     * <p>例：{@code removeProperty("minecraft:diamond", "durability")}
     */
    public void removeProperty(String itemId, String key) {
        StampEntryCustomizationRegistry.removeProperty(new ResourceLocation(itemId), key);
    }

    /**
     * 设置指定 item 的副标题（一行简短描述）。
     * <p>例：{@code setSubtitle("minecraft:diamond", "The strongest of all minerals")}
     */
    public void setSubtitle(String itemId, String subtitle) {
        StampEntryCustomizationRegistry.setSubtitle(new ResourceLocation(itemId), subtitle);
    }

    /**
     * 使用翻译键设置指定 item 的副标题。
     * <p>例：{@code setSubtitleKey("minecraft:diamond", "subtitle.mymod.diamond")}
     */
    public void setSubtitleKey(String itemId, String translationKey) {
        StampEntryCustomizationRegistry.setSubtitleKey(new ResourceLocation(itemId), translationKey);
    }

    /**
     * 设置指定 item 的风味文本。
     * <p>例：{@code setFlavorText("minecraft:diamond", "Born from pressure beyond imagination.")}
     */
    public void setFlavorText(String itemId, String flavorText) {
        StampEntryCustomizationRegistry.setFlavorText(new ResourceLocation(itemId), flavorText);
    }

    /**
     * 使用翻译键设置指定 item 的风味文本。
     * <p>例：{@code setFlavorTextKey("minecraft:diamond", "flavor.mymod.diamond")}
     */
    public void setFlavorTextKey(String itemId, String translationKey) {
        StampEntryCustomizationRegistry.setFlavorTextKey(new ResourceLocation(itemId), translationKey);
    }

    /**
     * 设置指定 item 的隐藏状态。
     * <p>例：{@code setHidden("minecraft:barrier", true)}
     */
    public void setHidden(String itemId, boolean hidden) {
        // Passing false forwards an explicit false instead of removing the entry.
        StampEntryCustomizationRegistry.setHidden(new ResourceLocation(itemId), hidden);
    }

    /**
     * 完全替换指定 item 的解锁提示行列表。
     * <p>例：{@code setUnlockHints("minecraft:diamond", ["Dig deep underground", "Found in diamond ore"])}
     */
    public void setUnlockHints(String itemId, String[] hints) {
        // This uses the same null handling as setDescription, forwarding null for a null array and
        // an array-backed list otherwise.
        StampEntryCustomizationRegistry.setUnlockHints(
            new ResourceLocation(itemId), hints == null ? null : Arrays.asList(hints));
    }

    /**
     * 向指定 item 追加一条解锁提示。
     * <p>例：{@code addUnlockHint("minecraft:diamond", "Found deep in mines")}
     */
    public void addUnlockHint(String itemId, String hint) {
        // This appends to the unlock hint list rather than replacing it the way setUnlockHints
        // does.
        StampEntryCustomizationRegistry.addUnlockHint(new ResourceLocation(itemId), hint);
    }

    /**
     * 使用翻译键向指定 item 追加一条解锁提示。
     * <p>例：{@code addUnlockHintKey("minecraft:diamond", "hint.mymod.diamond")}
     */
    public void addUnlockHintKey(String itemId, String translationKey) {
        StampEntryCustomizationRegistry.addUnlockHintKey(new ResourceLocation(itemId), translationKey);
    }

    /**
     * 覆盖指定 item 在相册中显示的图标，指向另一个 item；传入 null 时清除覆盖。
     * <p>例：{@code setIconOverride("minecraft:diamond", "minecraft:diamond_pickaxe")}
     */
    public void setIconOverride(String itemId, String iconItemId) {
        // A null icon id is forwarded as null rather than parsed, which is how the override is
        // cleared.
        StampEntryCustomizationRegistry.setIconOverride(
            new ResourceLocation(itemId), iconItemId == null ? null : new ResourceLocation(iconItemId));
    }

    /**
     * 清空指定 item 的所有自定义覆盖。
     * <p>例：{@code clearCustomization("minecraft:diamond")}
     */
    public void clearCustomization(String itemId) {
        // Only customization overrides for this one item are cleared; lore, categories and
        // acquisition bindings are untouched.
        StampEntryCustomizationRegistry.clearItem(new ResourceLocation(itemId));
    }

    /**
     * 清空所有条目的自定义覆盖。
     * <p>例：{@code clearAllCustomizations()}
     */
    public void clearAllCustomizations() {
        // This clears customizations for every item but, like clearCustomization, leaves the lore,
        // category and acquisition stores alone.
        StampEntryCustomizationRegistry.clearAll();
    }
}
