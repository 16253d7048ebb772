/*
 * Describes one album category: an id, a display Component, a list of member ids, an item filter,
 * a sort position, icon settings and two lock flags. It only stores what its setters are given;
 * StampEntityScanner fills the id list, sort order and icon when it builds categories.
 */
package com.bradero.stampalbum.data;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * 分类定义。
 * 每个分类包含: id, 显示名, 图标物品, 过滤规则, 包含的物品 ID 列表。
 */
public class StampCategory {
    private final String id;
    private Component displayName;
    /**
     * getItemIds returns this list live, so callers such as the scanner add to it directly and
     * bypass addItem's duplicate check.
     */
    private final List<ResourceLocation> itemIds;
    private Predicate<Item> filter;
    private int sortOrder;
    private ResourceLocation iconItemId;  // 分类图标（物品ID，未使用自定义图标时显示）
    @Nullable private ResourceLocation customIconTexture;  // 自定义图标纹理（null=用物品图标）
    private int iconTint = 0xFFFFFFFF;  // 纹理染色（-1=不染色，如 0xFFFF0000=全红）
    /** 默认锁定状态 */
    private boolean defaultLocked = false;
    /** 锁定时是否仍可见 */
    private boolean visibleWhenLocked = true;

    public StampCategory(String id, Component displayName) {
        this.id = id;
        this.displayName = displayName;
        this.itemIds = new ArrayList<>();
        // The default filter rejects every item until setFilter replaces it.
        this.filter = item -> false;
        // Starts at 0; the scanner later sets -1 for All and higher values for the other
        // categories.
        this.sortOrder = 0;
    }

    public String getId() {
        return id;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public void setDisplayName(Component displayName) {
        this.displayName = displayName;
    }

    /** 获取分类内的物品 ID 列表 */
    public List<ResourceLocation> getItemIds() {
        return itemIds;
    }

    /** 添加一个物品到分类 */
    public void addItem(ResourceLocation itemId) {
        // Skips ids already present; unlike CustomCategoryData.addItem, there is no null check and
        // no size cap.
        if (!itemIds.contains(itemId)) {
            itemIds.add(itemId);
        }
    }

    /** 从分类中移除一个物品 */
    public void removeItem(ResourceLocation itemId) {
        // Removes the first equal entry only.
        itemIds.remove(itemId);
    }

    /** 获取物品过滤规则 */
    public Predicate<Item> getFilter() {
        return filter;
    }

    public void setFilter(Predicate<Item> filter) {
        this.filter = filter;
    }

    /** 获取排序优先级 (数字越小越靠前) */
    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** 获取图标物品的 ResourceLocation。未使用自定义图标时显示此物品图标 */
    public ResourceLocation getIconItemId() {
        return iconItemId;
    }

    public void setIconItemId(ResourceLocation iconItemId) {
        this.iconItemId = iconItemId;
    }

    /** 获取自定义图标纹理的 ResourceLocation（null=用物品图标） */
    @Nullable public ResourceLocation getCustomIconTexture() {
        return customIconTexture;
    }

    public void setCustomIconTexture(@Nullable ResourceLocation customIconTexture) {
        this.customIconTexture = customIconTexture;
    }

    /** 获取纹理染色（-1=不染色） */
    public int getIconTint() {
        return iconTint;
    }

    public void setIconTint(int iconTint) {
        this.iconTint = iconTint;
    }

    /** 默认锁定状态 */
    public boolean isDefaultLocked() {
        return defaultLocked;
    }

    public void setDefaultLocked(boolean defaultLocked) {
        this.defaultLocked = defaultLocked;
    }

    /** 锁定时是否仍可见 */
    public boolean isVisibleWhenLocked() {
        return visibleWhenLocked;
    }

    public void setVisibleWhenLocked(boolean visibleWhenLocked) {
        this.visibleWhenLocked = visibleWhenLocked;
    }
}
