package com.bradero.stampalbum.integration.kjs;

import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampItemScanner;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The add methods build the whole StampCategory first and register it last. An invalid ID string
 * makes the ResourceLocation constructor throw, which leaves no half-built category behind.
 */
public class StampRegisterCategoryEventJS extends EventJS {

    /** Creates a category with an empty item list and the given display name. */
    public void addCategory(String id, String displayName) {
        StampCategory cat = new StampCategory(id, Component.m_237113_(displayName));
        StampItemScanner.addCustomCategory(cat);
    }

    /** Creates a category pre-populated with the given item ID strings. */
    public void addCategoryWithItems(String id, String displayName, String[] itemIds) {
        StampCategory cat = new StampCategory(id, Component.m_237113_(displayName));
        // itemIds must be non-null, because a null array throws here. One malformed ID aborts the
        // whole category.
        for (String itemIdStr : itemIds) cat.addItem(new ResourceLocation(itemIdStr));
        StampItemScanner.addCustomCategory(cat);
    }

    /** Creates a category with an item used as the icon. */
    public void addCategoryWithIcon(String id, String displayName, String iconItemId) {
        StampCategory cat = new StampCategory(id, Component.m_237113_(displayName));
        cat.setIconItemId(new ResourceLocation(iconItemId));
        StampItemScanner.addCustomCategory(cat);
    }

    /** Creates a category with a texture icon. */
    public void addCategoryWithTexture(String id, String displayName, String texturePath) {
        StampCategory cat = new StampCategory(id, Component.m_237113_(displayName));
        cat.setCustomIconTexture(new ResourceLocation(texturePath));
        StampItemScanner.addCustomCategory(cat);
    }

    /**
     * Creates a fully-configured category.
     *
     * @param texturePath texture path, or empty/null to set no texture icon.
     * @param tintColor   icon tint colour.
     */
    public void addCategoryFull(String id, String displayName,
                                 String texturePath, int tintColor, String[] itemIds) {
        StampCategory cat = new StampCategory(id, Component.m_237113_(displayName));
        // A null or empty texturePath skips the texture icon, but the tint is set regardless.
        if (texturePath != null && !texturePath.isEmpty())
            cat.setCustomIconTexture(new ResourceLocation(texturePath));
        cat.setIconTint(tintColor);
        for (String itemIdStr : itemIds) cat.addItem(new ResourceLocation(itemIdStr));
        StampItemScanner.addCustomCategory(cat);
    }

    /** Sets the item icon for a category. No-op if the category does not exist. */
    public void setCategoryIcon(String categoryId, String iconItemId) {
        // The lookup runs before parsing. With a missing category, an invalid iconItemId is never
        // parsed and causes no error.
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        if (cat != null) cat.setIconItemId(new ResourceLocation(iconItemId));
    }

    /** Sets the texture icon for a category. No-op if the category does not exist. */
    public void setCategoryTexture(String categoryId, String texturePath) {
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        if (cat != null) cat.setCustomIconTexture(new ResourceLocation(texturePath));
    }

    /** Sets the icon tint colour for a category. No-op if missing. */
    public void setCategoryIconTint(String categoryId, int tintColor) {
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        if (cat != null) cat.setIconTint(tintColor);
    }

    /** Removes a category by ID. */
    public boolean removeCategory(String categoryId) {
        return StampItemScanner.removeCategory(categoryId);
    }

    /** Removes all registered categories. */
    public void removeAllCategories() {
        StampItemScanner.removeAllCategories();
    }

    /** Clears all items from a category without removing the category itself. */
    public void clearCategoryItems(String categoryId) {
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        if (cat != null) cat.getItemIds().clear();
    }

    /** Removes a single item from a category by its item ID string. No-op if missing. */
    public void removeItemFromCategory(String categoryId, String itemId) {
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        if (cat != null) cat.removeItem(new ResourceLocation(itemId));
    }

    /** Sets whether a category starts locked by default. No-op if missing. */
    public void setCategoryLocked(String categoryId, boolean locked) {
        // Only changes the default lock state stored on the category. This method touches nothing
        // else.
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        if (cat != null) cat.setDefaultLocked(locked);
    }

    /** Sets whether a locked category stays visible. No-op if missing. */
    public void setCategoryVisibleWhenLocked(String categoryId, boolean visible) {
        StampCategory cat = StampItemScanner.getCategory(categoryId);
        if (cat != null) cat.setVisibleWhenLocked(visible);
    }

    /** Creates a category that is locked by default. */
    public void addLockedCategory(String id, String displayName) {
        // Same as addCategory, but setDefaultLocked(true) is applied before registration, so this
        // category is never registered unlocked.
        StampCategory cat = new StampCategory(id, Component.m_237113_(displayName));
        cat.setDefaultLocked(true);
        StampItemScanner.addCustomCategory(cat);
    }

    /** Creates a locked-by-default category pre-populated with item ID strings. */
    public void addLockedCategoryWithItems(String id, String displayName, String[] itemIds) {
        StampCategory cat = new StampCategory(id, Component.m_237113_(displayName));
        cat.setDefaultLocked(true);
        for (String itemIdStr : itemIds) cat.addItem(new ResourceLocation(itemIdStr));
        StampItemScanner.addCustomCategory(cat);
    }

    /**
     * Fully-configured category factory — all options available in one call.
     *
     * @param texturePath       texture path, or empty/null to set no texture icon.
     * @param tintColor         icon tint colour.
     * @param locked            whether the category starts locked.
     * @param visibleWhenLocked whether the category stays visible while locked.
     */
    public void addCategoryFullWithLock(String id, String displayName,
                                         String texturePath, int tintColor,
                                         String[] itemIds, boolean locked,
                                         boolean visibleWhenLocked) {
        // Every setting is applied before addCustomCategory, so the scanner never holds a partly
        // configured category. A bad texture path or item ID throws before registration.
        StampCategory cat = new StampCategory(id, Component.m_237113_(displayName));
        if (texturePath != null && !texturePath.isEmpty())
            cat.setCustomIconTexture(new ResourceLocation(texturePath));
        cat.setIconTint(tintColor);
        // itemIds must be non-null here too. Pass an empty array for no items.
        for (String itemIdStr : itemIds) cat.addItem(new ResourceLocation(itemIdStr));
        cat.setDefaultLocked(locked);
        cat.setVisibleWhenLocked(visibleWhenLocked);
        StampItemScanner.addCustomCategory(cat);
    }
}
