/*
 * Builds the list of entries the album shows for the current mode, reading the search text, filter
 * mode, sort mode and selected category from a shared AlbumState. Items, entities and structures
 * each have a get-filtered method that takes the selected category's ids, drops hidden ones where
 * a hide registry is consulted, keeps those passing both the search test and the filter test, and
 * sorts them with that mode's comparator. Unlock, favourite and unlock-time data come from
 * ClientCollectionCache; names come from the scanners, the item registry or the customization
 * registries. The entity and structure paths can write a corrected category id back into
 * AlbumState.
 */
package com.bradero.stampalbum.gui.album;

import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampEntityScanner;
import com.bradero.stampalbum.data.StampEntry;
import com.bradero.stampalbum.data.StampItemScanner;
import com.bradero.stampalbum.data.StampStructureScanner;
import com.bradero.stampalbum.integration.kjs.StampEntityCustomizationRegistry;
import com.bradero.stampalbum.integration.kjs.StampEntryCustomizationRegistry;
import com.bradero.stampalbum.network.ClientCollectionCache;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 过滤和排序逻辑。
 * 负责从 AlbumState 读取过滤/排序模式，并计算可见条目。
 */
public class AlbumFilterSorter {

    /**
     * Shared with the screen and read on every call, so results change as soon as the state is
     * edited.
     */
    private final AlbumState state;

    public AlbumFilterSorter(AlbumState state) {
        this.state = state;
    }

    // ==================== 物品模式 ====================

    public List<ResourceLocation> getFilteredItems() {
        List<ResourceLocation> visible = new ArrayList<>();
        StampCategory currentCategory = StampItemScanner.getCategory(state.getSelectedCategoryId());
        // An unknown category id gives an empty list here; unlike the entity and structure paths,
        // the item path does not reset the selection.
        if (currentCategory == null) return visible;
        for (ResourceLocation itemId : currentCategory.getItemIds()) {
            // An exception from the hide registry is swallowed, and the item then goes on to the
            // search and filter tests as if it were not hidden.
            try {
                if (StampEntryCustomizationRegistry.isHidden(itemId)) continue;
            } catch (Exception ignored) {
            }
            if (matchesSearch(itemId) && matchesFilter(itemId)) {
                visible.add(itemId);
            }
        }
        // Sorting after filtering means the comparator's name lookups run only for entries that
        // passed.
        visible.sort(getActiveComparator());
        return visible;
    }

    public boolean matchesFilter(ResourceLocation itemId) {
        return switch (state.getFilterMode()) {
            case ALL -> true;
            case UNLOCKED -> ClientCollectionCache.get().isUnlocked(itemId);
            case LOCKED -> !ClientCollectionCache.get().isUnlocked(itemId);
            case FAVORITES -> ClientCollectionCache.get().isFavorite(itemId);
            // Needs an entry that exists, is unlocked and was unlocked less than RECENT_WINDOW_MS
            // (24 hours) ago; an id with no cache entry is excluded.
            case RECENTLY_UNLOCKED -> {
                StampEntry entry = ClientCollectionCache.get().getEntries().get(itemId);
                yield entry != null
                        && entry.isUnlocked()
                        && System.currentTimeMillis() - entry.getUnlockTime() < AlbumState.RECENT_WINDOW_MS;
            }
        };
    }

    public boolean matchesSearch(ResourceLocation itemId) {
        String searchQuery = state.getSearchQuery();
        // A blank or whitespace-only query keeps everything; otherwise the query is trimmed and
        // lower-cased with Locale.ROOT, and each compared text is lower-cased the same way, so
        // matching ignores case.
        if (searchQuery.isBlank()) return true;
        String query = searchQuery.trim().toLowerCase(Locale.ROOT);

        // "@text" matches by namespace substring, so "@mine" keeps "minecraft:stone"; a bare "@"
        // keeps nothing.
        if (query.startsWith("@")) {
            String modQuery = query.substring(1);
            if (modQuery.isEmpty()) return false;
            return itemId.m_135827_().toLowerCase(Locale.ROOT).contains(modQuery);
        }

        // "#text" keeps an item when any tag in the item's tag stream has a string form containing
        // text; a bare "#" keeps everything, while an id missing from the registry or any
        // exception during the lookup rejects the item.
        if (query.startsWith("#")) {
            String tagQuery = query.substring(1);
            if (tagQuery.isEmpty()) return true;
            try {
                var item = ForgeRegistries.ITEMS.getValue(itemId);
                if (item == null) return false;
                return item.m_204114_().m_203616_()
                        .anyMatch(tag -> tag.f_203868_().toString().toLowerCase(Locale.ROOT).contains(tagQuery));
            } catch (Exception e) {
                return false;
            }
        }

        // Plain queries try three texts in turn and stop at the first hit: the full id ("diamond"
        // matches "minecraft:diamond_sword"), the customized display name, then the stack name of
        // the registered item.
        if (itemId.toString().toLowerCase(Locale.ROOT).contains(query)) return true;
        try {
            String kjsName = StampEntryCustomizationRegistry.getDisplayName(itemId);
            if (kjsName != null && kjsName.toLowerCase(Locale.ROOT).contains(query)) return true;
        } catch (Exception ignored) {
        }
        var item = ForgeRegistries.ITEMS.getValue(itemId);
        return item != null && new ItemStack(item).m_41786_().getString().toLowerCase(Locale.ROOT).contains(query);
    }

    public Comparator<ResourceLocation> getActiveComparator() {
        return switch (state.getSortMode()) {
            // Boolean ordering puts false before true, so sorting on "not unlocked" lists unlocked
            // entries first; ties are then ordered by sort name ignoring case.
            case STATUS -> Comparator
                    .<ResourceLocation, Boolean>comparing(id -> !ClientCollectionCache.get().isUnlocked(id))
                    .thenComparing(this::getSortName, String.CASE_INSENSITIVE_ORDER);
            default -> Comparator.comparing(this::getSortName, String.CASE_INSENSITIVE_ORDER);
        };
    }

    /**
     * The customized name is used only when the registry returns both a name and a component;
     * otherwise, or on a registry exception, the stack name is used, and an id missing from the
     * item registry sorts by its m_135815_ value.
     */
    public String getSortName(ResourceLocation itemId) {
        try {
            String kjsName = StampEntryCustomizationRegistry.getDisplayName(itemId);
            if (kjsName != null) {
                Component resolved = StampEntryCustomizationRegistry.getDisplayNameComponent(itemId);
                if (resolved != null) return resolved.getString();
            }
        } catch (Exception ignored) {
        }
        var item = ForgeRegistries.ITEMS.getValue(itemId);
        if (item == null) return itemId.m_135815_();
        return new ItemStack(item).m_41786_().getString();
    }

    // ==================== 实体模式 ====================

    public List<ResourceLocation> getFilteredEntities() {
        List<ResourceLocation> visible = new ArrayList<>();
        StampCategory currentCategory = StampEntityScanner.getCategory(state.getSelectedCategoryId());
        // 分类引用失效时重置到第一个可用分类
        if (currentCategory == null && !state.getCategories().isEmpty()) {
            state.setSelectedCategoryId(state.getCategories().get(0).getId());
            currentCategory = StampEntityScanner.getCategory(state.getSelectedCategoryId());
        }
        if (currentCategory == null) return visible;
        for (ResourceLocation entityId : currentCategory.getItemIds()) {
            if (StampEntityCustomizationRegistry.isHidden(entityId)) continue;
            if (matchesEntitySearch(entityId) && matchesEntityFilter(entityId)) {
                visible.add(entityId);
            }
        }
        visible.sort(getEntityComparator());
        return visible;
    }

    public boolean matchesEntityFilter(ResourceLocation entityId) {
        return switch (state.getFilterMode()) {
            case ALL -> true;
            case UNLOCKED -> ClientCollectionCache.get().isEntityUnlocked(entityId);
            case LOCKED -> !ClientCollectionCache.get().isEntityUnlocked(entityId);
            case FAVORITES -> ClientCollectionCache.get().isEntityFavorite(entityId);
            case RECENTLY_UNLOCKED -> {
                long ts = ClientCollectionCache.get().getEntityUnlockTime(entityId);
                // An unlock time of zero or less counts as not unlocked, so only positive times
                // within the last 24 hours pass.
                yield ts > 0 && System.currentTimeMillis() - ts < AlbumState.RECENT_WINDOW_MS;
            }
        };
    }

    public boolean matchesEntitySearch(ResourceLocation entityId) {
        String searchQuery = state.getSearchQuery();
        if (searchQuery.isBlank()) return true;
        String query = searchQuery.trim().toLowerCase(Locale.ROOT);
        // Entity search has no "#" form: "#foo" is compared as plain text against the id and the
        // effective name.
        if (query.startsWith("@")) {
            String modQuery = query.substring(1);
            return !modQuery.isEmpty() && entityId.m_135827_().toLowerCase(Locale.ROOT).contains(modQuery);
        }
        if (entityId.toString().toLowerCase(Locale.ROOT).contains(query)) return true;
        String effectiveName = getEffectiveEntityName(entityId);
        return effectiveName.toLowerCase(Locale.ROOT).contains(query);
    }

    public Comparator<ResourceLocation> getEntityComparator() {
        return switch (state.getSortMode()) {
            case STATUS -> Comparator
                    .<ResourceLocation, Boolean>comparing(id -> !ClientCollectionCache.get().isEntityUnlocked(id))
                    .thenComparing(id -> getEffectiveEntityName(id), String.CASE_INSENSITIVE_ORDER);
            default -> Comparator.<ResourceLocation, String>comparing(
                    id -> getEffectiveEntityName(id), String.CASE_INSENSITIVE_ORDER);
        };
    }

    /** 获取实体的有效名称（KubeJS 优先） */
    private String getEffectiveEntityName(ResourceLocation entityId) {
        // Both search and sort go through this method, so an entity is matched by the same name it
        // is ordered by.
        Component kjsName = StampEntityCustomizationRegistry.getDisplayNameComponent(entityId);
        if (kjsName != null) return kjsName.getString();
        return StampEntityScanner.getEntityName(entityId).getString();
    }

    // ==================== 建筑模式 ====================

    public List<ResourceLocation> getFilteredStructures() {
        List<ResourceLocation> visible = new ArrayList<>();
        StampCategory currentCategory = StampStructureScanner.getCategory(state.getSelectedCategoryId());
        // 分类引用失效时重置到第一个可用分类
        if (currentCategory == null && !state.getCategories().isEmpty()) {
            state.setSelectedCategoryId(state.getCategories().get(0).getId());
            currentCategory = StampStructureScanner.getCategory(state.getSelectedCategoryId());
        }
        if (currentCategory == null) return visible;
        // Structures are not checked against a hide registry, so every id in the category goes to
        // the search and filter tests.
        for (ResourceLocation structureId : currentCategory.getItemIds()) {
            if (matchesStructureSearch(structureId) && matchesStructureFilter(structureId)) {
                visible.add(structureId);
            }
        }
        visible.sort(getStructureComparator());
        return visible;
    }

    public boolean matchesStructureFilter(ResourceLocation structureId) {
        return switch (state.getFilterMode()) {
            case ALL -> true;
            case UNLOCKED -> ClientCollectionCache.get().isStructureUnlocked(structureId);
            case LOCKED -> !ClientCollectionCache.get().isStructureUnlocked(structureId);
            case FAVORITES -> ClientCollectionCache.get().isStructureFavorite(structureId);
            case RECENTLY_UNLOCKED -> {
                long ts = ClientCollectionCache.get().getStructureUnlockTime(structureId);
                yield ts > 0 && System.currentTimeMillis() - ts < AlbumState.RECENT_WINDOW_MS;
            }
        };
    }

    public boolean matchesStructureSearch(ResourceLocation structureId) {
        String searchQuery = state.getSearchQuery();
        if (searchQuery.isBlank()) return true;
        String query = searchQuery.trim().toLowerCase(Locale.ROOT);
        if (query.startsWith("@")) {
            String modQuery = query.substring(1);
            return !modQuery.isEmpty() && structureId.m_135827_().toLowerCase(Locale.ROOT).contains(modQuery);
        }
        if (structureId.toString().toLowerCase(Locale.ROOT).contains(query)) return true;
        String effectiveName = StampStructureScanner.getStructureName(structureId).getString();
        return effectiveName.toLowerCase(Locale.ROOT).contains(query);
    }

    public Comparator<ResourceLocation> getStructureComparator() {
        return switch (state.getSortMode()) {
            // Unlocked structures come first, as in the other modes, then the rest by the
            // scanner's structure name ignoring case.
            case STATUS -> Comparator
                    .<ResourceLocation, Boolean>comparing(id -> !ClientCollectionCache.get().isStructureUnlocked(id))
                    .thenComparing(id -> StampStructureScanner.getStructureName(id).getString(), String.CASE_INSENSITIVE_ORDER);
            default -> Comparator.<ResourceLocation, String>comparing(
                    id -> StampStructureScanner.getStructureName(id).getString(),
                    String.CASE_INSENSITIVE_ORDER);
        };
    }
}
