/*
 * Holds the album screen's mutable state: the current mode, search text, selected category,
 * selected entry and page, the layout, sort and filter choices, the edit flag, and the category
 * list and entry caches the screen draws from. The three ensure methods each rebuild the shared
 * category list and display-name map for one mode, applying hidden and locked flags from
 * ClientCollectionCache and repairing the selected category id. AlbumFilterSorter reads that list
 * when it has to replace a stale selection. The paging methods slice filteredItemsCache, which
 * callers fill.
 */
package com.bradero.stampalbum.gui.album;

import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.CustomCategoryData;
import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampEntityScanner;
import com.bradero.stampalbum.data.StampItemScanner;
import com.bradero.stampalbum.data.StampStructureScanner;
import com.bradero.stampalbum.network.ClientCollectionCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * 持有图鉴界面的所有可变状态字段。
 * 不做渲染、不做输入处理。
 */
public class AlbumState {

    public static final ResourceLocation DEFAULT_CUSTOM_CATEGORY_ICON = ResourceLocation.withDefaultNamespace("compass");
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; the L on the last factor makes the final
     * multiplication long.
     */
    public static final long RECENT_WINDOW_MS = 24 * 60 * 60 * 1000L;

    // ==================== UI 状态 ====================
    private AlbumEnums.AlbumMode albumMode = AlbumEnums.AlbumMode.ITEMS;
    private String searchQuery = "";
    /**
     * Starts at "all"; each ensure method replaces it when the id is not among the categories it
     * builds.
     */
    private String selectedCategoryId = "all";
    private ResourceLocation selectedItemId;
    /**
     * Zero-based; getCurrentPageItems multiplies it by the page size, and the setter does not
     * clamp it to getPageCount.
     */
    private int pageIndex = 0;

    // ==================== 过滤器状态 ====================
    private AlbumEnums.LayoutMode layoutMode;
    private AlbumEnums.SortMode sortMode;
    private AlbumEnums.FilterMode filterMode;

    // ==================== 编辑模式 ====================
    private boolean editMode = false;

    // ==================== 分类缓存 ====================
    private final Map<String, StampCategory> categoriesByDisplayName = new LinkedHashMap<>();
    private final List<StampCategory> categories = new ArrayList<>();
    /**
     * Callers fill this list; the paging methods below only read it.
     */
    private final List<ResourceLocation> filteredItemsCache = new ArrayList<>();
    /**
     * Exposed through getPageItemsCache; getCurrentPageItems returns a new list and does not write
     * to this one.
     */
    private final List<ResourceLocation> pageItemsCache = new ArrayList<>();

    // ==================== 初始化 ====================
    public AlbumState() {
        // A config layoutMode of 1 picks GRID; any other value picks CLASSIC.
        this.layoutMode = StampAlbumConfig.layoutMode == 1 ? AlbumEnums.LayoutMode.GRID : AlbumEnums.LayoutMode.CLASSIC;
        // Config values past the last constant are clamped: sortMode 5 becomes min(5, 1) = 1,
        // STATUS, and filterMode 9 becomes min(9, 4) = 4, RECENTLY_UNLOCKED.
        this.sortMode = AlbumEnums.SortMode.values()[Math.min(StampAlbumConfig.sortMode, AlbumEnums.SortMode.values().length - 1)];
        this.filterMode = AlbumEnums.FilterMode.values()[Math.min(StampAlbumConfig.filterMode, AlbumEnums.FilterMode.values().length - 1)];
    }

    // ==================== UI 状态 Getter/Setter ====================
    public AlbumEnums.AlbumMode getAlbumMode() { return albumMode; }
    public void setAlbumMode(AlbumEnums.AlbumMode mode) { this.albumMode = mode; }

    public String getSearchQuery() { return searchQuery; }
    /**
     * Null is stored as "", so AlbumFilterSorter can call isBlank on it without a null check.
     */
    public void setSearchQuery(String query) { this.searchQuery = query == null ? "" : query; }

    public String getSelectedCategoryId() { return selectedCategoryId; }
    public void setSelectedCategoryId(String id) { this.selectedCategoryId = id; }

    public ResourceLocation getSelectedItemId() { return selectedItemId; }
    public void setSelectedItemId(ResourceLocation id) { this.selectedItemId = id; }

    public int getPageIndex() { return pageIndex; }
    public void setPageIndex(int idx) { this.pageIndex = idx; }

    // ==================== 过滤器 Getter/Setter ====================
    public AlbumEnums.LayoutMode getLayoutMode() { return layoutMode; }
    public void setLayoutMode(AlbumEnums.LayoutMode mode) { this.layoutMode = mode; }

    public AlbumEnums.SortMode getSortMode() { return sortMode; }
    public void setSortMode(AlbumEnums.SortMode mode) { this.sortMode = mode; }

    public AlbumEnums.FilterMode getFilterMode() { return filterMode; }
    public void setFilterMode(AlbumEnums.FilterMode mode) { this.filterMode = mode; }

    // ==================== 编辑模式 ====================
    public boolean isEditMode() { return editMode; }
    public void setEditMode(boolean mode) { this.editMode = mode; }

    // ==================== 缓存访问 ====================
    public List<StampCategory> getCategories() { return categories; }
    public Map<String, StampCategory> getCategoriesByDisplayName() { return categoriesByDisplayName; }
    public List<ResourceLocation> getFilteredItemsCache() { return filteredItemsCache; }
    public List<ResourceLocation> getPageItemsCache() { return pageItemsCache; }

    // ==================== 分类管理 ====================

    public void ensureCategoriesAvailable() {
        // Items are scanned the first time the scanner has no categories.
        if (StampItemScanner.getCategories().isEmpty()) {
            StampItemScanner.scan();
        }

        categories.clear();
        for (StampCategory cat : StampItemScanner.getCategories()) {
            // Ids starting with "custom:" are skipped here and rebuilt in the custom-category loop
            // below; a locked category is dropped unless it is marked visible when locked.
            if (cat.getId().startsWith("custom:")) continue;
            if (ClientCollectionCache.get().isCategoryHidden(cat.getId())) continue;
            if (ClientCollectionCache.get().isCategoryLocked(cat.getId())
                    && !cat.isVisibleWhenLocked()) {
                continue;
            }
            categories.add(cat);
        }

        // Each custom category from the cache is either created and registered with the scanner,
        // or, when the scanner already has that id, updated in place with its name, icons, tint
        // and item set. Sort order is 1000 plus the list size at that point: with four built-ins
        // listed, the first custom one gets 1004 and, if it is listed, the next gets 1005.
        for (CustomCategoryData customData : ClientCollectionCache.get().getCustomCategories()) {
            String catId = customData.getId();
            StampCategory existing = StampItemScanner.getCategory(catId);
            if (existing == null) {
                StampCategory customCat = new StampCategory(catId, Component.m_237113_(customData.getDisplayName()));
                customCat.setIconItemId(customData.getIconItemId());
                customCat.setCustomIconTexture(customData.getCustomIconTexture());
                customCat.setIconTint(customData.getIconTint());
                customCat.getItemIds().addAll(customData.getItemIds());
                customCat.setSortOrder(1000 + categories.size());
                StampItemScanner.addCustomCategory(customCat);
                if (!ClientCollectionCache.get().isCategoryHidden(customCat.getId())) {
                    categories.add(customCat);
                }
            } else {
                existing.setDisplayName(Component.m_237113_(customData.getDisplayName()));
                existing.setIconItemId(customData.getIconItemId());
                existing.setCustomIconTexture(customData.getCustomIconTexture());
                existing.setIconTint(customData.getIconTint());
                existing.getItemIds().clear();
                existing.getItemIds().addAll(customData.getItemIds());
                existing.setSortOrder(1000 + categories.size());
                // The contains check keeps an object from being listed twice; hidden custom
                // categories are still registered and updated but not listed.
                if (!categories.contains(existing)
                        && !ClientCollectionCache.get().isCategoryHidden(existing.getId())) {
                    categories.add(existing);
                }
            }
        }

        // When every category was filtered out, the scanner's "all" category is unhidden in the
        // cache and listed, so the screen has at least one category.
        if (categories.isEmpty()) {
            StampCategory allCat = StampItemScanner.getCategory("all");
            if (allCat != null) {
                ClientCollectionCache.get().showCategory("all");
                categories.add(allCat);
            }
        }

        categoriesByDisplayName.clear();
        for (StampCategory category : categories) {
            categoriesByDisplayName.put(category.getDisplayName().getString(), category);
        }

        // First repair: an id the scanner does not know falls back to the first listed category.
        if (!categories.isEmpty() && StampItemScanner.getCategory(selectedCategoryId) == null) {
            selectedCategoryId = categories.get(0).getId();
        }

        // Second repair: an id that is not listed, or is locked, is replaced by the first unlocked
        // listed category, or by the first listed one when all are locked.
        if (!categories.isEmpty() && (categories.stream().noneMatch(c -> c.getId().equals(selectedCategoryId))
                || ClientCollectionCache.get().isCategoryLocked(selectedCategoryId))) {
            selectedCategoryId = categories.stream()
                    .filter(c -> !ClientCollectionCache.get().isCategoryLocked(c.getId()))
                    .map(StampCategory::getId)
                    .findFirst()
                    .orElse(categories.get(0).getId());
        }
    }

    public void ensureEntityCategoriesAvailable() {
        // The entity path scans when the scanner reports it has not scanned yet, instead of
        // testing for an empty category list.
        if (!StampEntityScanner.isScanned()) StampEntityScanner.scan();
        categories.clear();
        categoriesByDisplayName.clear();
        for (StampCategory cat : StampEntityScanner.getCategories()) {
            if (ClientCollectionCache.get().isEntityCategoryHidden(cat.getId())) continue;
            categories.add(cat);
            categoriesByDisplayName.put(cat.getDisplayName().getString(), cat);
        }
        // 所有分类都隐藏时，保底显示第一个分类，避免显示空内容
        if (categories.isEmpty() && !StampEntityScanner.getCategories().isEmpty()) {
            StampCategory firstCat = StampEntityScanner.getCategories().get(0);
            ClientCollectionCache.get().showEntityCategory(firstCat.getId());
            categories.add(firstCat);
            categoriesByDisplayName.put(firstCat.getDisplayName().getString(), firstCat);
        }
        if (!categories.isEmpty() && categories.stream().noneMatch(c -> c.getId().equals(selectedCategoryId))) {
            selectedCategoryId = categories.get(0).getId();
        }
    }

    public void ensureStructureCategoriesAvailable() {
        if (!StampStructureScanner.isScanned()) StampStructureScanner.scan();
        categories.clear();
        categoriesByDisplayName.clear();

        // "structure_all" is listed first whenever the scanner has it, without a hidden check;
        // after it only ids starting with "structure_mod_" are added.
        StampCategory allCat = StampStructureScanner.getCategory("structure_all");
        if (allCat != null) {
            categories.add(allCat);
            categoriesByDisplayName.put(allCat.getDisplayName().getString(), allCat);
        }

        for (StampCategory cat : StampStructureScanner.getCategories()) {
            String id = cat.getId();
            if (!id.startsWith("structure_mod_")) continue;
            if (ClientCollectionCache.get().isStructureCategoryHidden(id)) continue;
            categories.add(cat);
            categoriesByDisplayName.put(cat.getDisplayName().getString(), cat);
        }

        // A size of one or less means no per-mod category was added; "structure_mod_minecraft" is
        // then unhidden and added, giving [all, minecraft] when every mod category was hidden.
        if (categories.size() <= 1) {
            StampCategory mcCat = StampStructureScanner.getCategory("structure_mod_minecraft");
            if (mcCat != null) {
                ClientCollectionCache.get().showStructureCategory("structure_mod_minecraft");
                if (!categories.contains(mcCat)) {
                    categories.add(mcCat);
                    categoriesByDisplayName.put(mcCat.getDisplayName().getString(), mcCat);
                }
            }
        }

        if (!categories.isEmpty() && categories.stream().noneMatch(c -> c.getId().equals(selectedCategoryId))) {
            selectedCategoryId = categories.get(0).getId();
        }
    }

    // ==================== 分页 ====================
    public int getPageCount(int itemsPerPage) {
        // Rounds up with a minimum of one: 0 entries give 1 page, and 25 entries at 12 per page
        // give ceil(2.08) = 3.
        return Math.max(1, (int) Math.ceil((double) filteredItemsCache.size() / itemsPerPage));
    }

    public List<ResourceLocation> getCurrentPageItems(int itemsPerPage) {
        if (filteredItemsCache.isEmpty()) return List.of();
        // Page 2 of 25 entries at 12 per page runs from 24 to min(25, 36) = 25, a single entry; a
        // page past the end gives from >= to and an empty list.
        int from = pageIndex * itemsPerPage;
        int to = Math.min(filteredItemsCache.size(), from + itemsPerPage);
        if (from >= to) return List.of();
        // The slice is copied, so later changes to the cache do not alter the page already
        // returned.
        return new ArrayList<>(filteredItemsCache.subList(from, to));
    }
}
