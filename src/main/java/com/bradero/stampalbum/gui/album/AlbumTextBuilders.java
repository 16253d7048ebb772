/*
 * Builds the status strings and progress figures for the album directory from the shared
 * AlbumState, branching on the album mode to choose entity, structure or item lookups. The footer
 * and selection texts count only the current filtered list. The progress texts and the ratio count
 * every scanned entity or structure id, or the effective item ids of the selected category. Unlock
 * and favourite flags are read from ClientCollectionCache.get() at each call, so every call
 * reflects the cache as it stands and keeps no copy of its own.
 */
package com.bradero.stampalbum.gui.album;

import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.StampEntityScanner;
import com.bradero.stampalbum.data.StampItemScanner;
import com.bradero.stampalbum.data.StampStructureScanner;
import com.bradero.stampalbum.network.ClientCollectionCache;

import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class AlbumTextBuilders {

    /**
     * Shared album state that every builder reads; this class only calls its getters and never
     * writes to it.
     */
    private final AlbumState state;

    public AlbumTextBuilders(AlbumState state) {
        this.state = state;
    }

    /**
     * Counts unlocked entries in the filtered list with the mode's own unlock check. It then
     * passes page number, page count, unlocked count and filtered total to Component.m_237110_
     * with the page_status string. itemsPerPage should be the value used to paginate the directory
     * so that the page count shown agrees with the pages drawn.
     */
    public String buildFooterText(int itemsPerPage) {
        long unlocked;
        if (state.getAlbumMode() == AlbumEnums.AlbumMode.ENTITIES) {
            unlocked = state.getFilteredItemsCache().stream()
                    .filter(id -> ClientCollectionCache.get().isEntityUnlocked(id))
                    .count();
        } else if (state.getAlbumMode() == AlbumEnums.AlbumMode.STRUCTURES) {
            unlocked = state.getFilteredItemsCache().stream()
                    .filter(id -> ClientCollectionCache.get().isStructureUnlocked(id))
                    .count();
        } else {
            unlocked = state.getFilteredItemsCache().stream()
                    .filter(id -> ClientCollectionCache.get().isUnlocked(id))
                    .count();
        }
        // The page index is stored zero-based, hence the + 1: index 0 shows as page 1.
        String base = Component.m_237110_(
                "stampalbum.directory.page_status",
                state.getPageIndex() + 1,
                state.getPageCount(itemsPerPage),
                unlocked,
                state.getFilteredItemsCache().size()
        ).getString();
        // The favourite suffix is added only when favourites are enabled in config and at least
        // one filtered entry is a favourite; three favourites append " ★3", and none leaves the
        // footer at the page status.
        if (StampAlbumConfig.enableFavorites) {
            long favCount;
            if (state.getAlbumMode() == AlbumEnums.AlbumMode.ENTITIES) {
                favCount = state.getFilteredItemsCache().stream()
                        .filter(id -> ClientCollectionCache.get().isEntityFavorite(id))
                        .count();
            } else if (state.getAlbumMode() == AlbumEnums.AlbumMode.STRUCTURES) {
                favCount = state.getFilteredItemsCache().stream()
                        .filter(id -> ClientCollectionCache.get().isStructureFavorite(id))
                        .count();
            } else {
                favCount = state.getFilteredItemsCache().stream()
                        .filter(id -> ClientCollectionCache.get().isFavorite(id))
                        .count();
            }
            if (favCount > 0) {
                base += " ★" + favCount;
            }
        }
        return base;
    }

    /**
     * Progress for the whole mode rather than the filter: all entities, all structures, or the
     * selected item category, each given as "unlocked/total pct%".
     */
    public String buildCompactProgressText() {
        if (state.getAlbumMode() == AlbumEnums.AlbumMode.ENTITIES) {
            return buildEntityProgressText();
        }
        if (state.getAlbumMode() == AlbumEnums.AlbumMode.STRUCTURES) {
            return buildStructureProgressText();
        }
        return buildCategoryProgressText(state.getSelectedCategoryId());
    }

    public String buildEntityProgressText() {
        List<ResourceLocation> allIds = StampEntityScanner.getAllEntityIds();
        long total = allIds.size();
        long unlocked = allIds.stream()
                .filter(id -> ClientCollectionCache.get().isEntityUnlocked(id))
                .count();
        // The integer percent truncates rather than rounds, so 2 of 3 gives 200 / 3 = 66. An empty
        // id list yields "0/0 0%" here instead of dividing by zero.
        int pct = total > 0 ? (int) (unlocked * 100 / total) : 0;
        return unlocked + "/" + total + " " + pct + "%";
    }

    public String buildCategoryProgressText(String categoryId) {
        Set<ResourceLocation> effective = getEffectiveItemIds(categoryId);
        // An empty category returns an empty string, so the item mode shows no text where the
        // entity and structure modes would show "0/0 0%".
        if (effective.isEmpty()) return "";
        long total = effective.size();
        long unlocked = effective.stream()
                .filter(id -> ClientCollectionCache.get().isUnlocked(id))
                .count();
        // For example, 45 of 60 unlocked gives 4500 / 60 = 75 and the text "45/60 75%".
        int pct = total > 0 ? (int) (unlocked * 100 / total) : 0;
        return unlocked + "/" + total + " " + pct + "%";
    }

    /**
     * Uses the same counting as buildCompactProgressText but returns only the truncated percent,
     * such as "75%"; an empty item category gives "".
     */
    public String buildProgressPercentText() {
        if (state.getAlbumMode() == AlbumEnums.AlbumMode.ENTITIES) {
            return buildEntityProgressPercentText();
        }
        if (state.getAlbumMode() == AlbumEnums.AlbumMode.STRUCTURES) {
            return buildStructureProgressPercentText();
        }
        Set<ResourceLocation> effective = getEffectiveItemIds(state.getSelectedCategoryId());
        if (effective.isEmpty()) return "";
        long total = effective.size();
        long unlocked = effective.stream()
                .filter(id -> ClientCollectionCache.get().isUnlocked(id))
                .count();
        int pct = total > 0 ? (int) (unlocked * 100 / total) : 0;
        return pct + "%";
    }

    private String buildEntityProgressPercentText() {
        List<ResourceLocation> allIds = StampEntityScanner.getAllEntityIds();
        long total = allIds.size();
        long unlocked = allIds.stream()
                .filter(id -> ClientCollectionCache.get().isEntityUnlocked(id))
                .count();
        int pct = total > 0 ? (int) (unlocked * 100 / total) : 0;
        return pct + "%";
    }

    /**
     * Returns a fraction from 0 to 1 using the same id sets as the percent texts. The float cast
     * keeps the fraction, so 3 of 4 gives 0.75 where long division would give 0. Empty sets return
     * 0 before any division.
     */
    public float getProgressRatio() {
        if (state.getAlbumMode() == AlbumEnums.AlbumMode.ENTITIES) {
            return getEntityProgressRatio();
        }
        if (state.getAlbumMode() == AlbumEnums.AlbumMode.STRUCTURES) {
            return getStructureProgressRatio();
        }
        Set<ResourceLocation> effective = getEffectiveItemIds(state.getSelectedCategoryId());
        if (effective.isEmpty()) return 0;
        long total = effective.size();
        long unlocked = effective.stream()
                .filter(id -> ClientCollectionCache.get().isUnlocked(id))
                .count();
        return (float) unlocked / total;
    }

    private float getEntityProgressRatio() {
        List<ResourceLocation> allIds = StampEntityScanner.getAllEntityIds();
        if (allIds.isEmpty()) return 0;
        long total = allIds.size();
        long unlocked = allIds.stream()
                .filter(id -> ClientCollectionCache.get().isEntityUnlocked(id))
                .count();
        return (float) unlocked / total;
    }

    /**
     * Structure counterpart of buildEntityProgressText: it counts every id from
     * StampStructureScanner against the structure unlock check.
     */
    public String buildStructureProgressText() {
        List<ResourceLocation> allIds = StampStructureScanner.getAllStructureIds();
        long total = allIds.size();
        long unlocked = allIds.stream()
                .filter(id -> ClientCollectionCache.get().isStructureUnlocked(id))
                .count();
        int pct = total > 0 ? (int) (unlocked * 100 / total) : 0;
        return unlocked + "/" + total + " " + pct + "%";
    }

    private String buildStructureProgressPercentText() {
        List<ResourceLocation> allIds = StampStructureScanner.getAllStructureIds();
        long total = allIds.size();
        long unlocked = allIds.stream()
                .filter(id -> ClientCollectionCache.get().isStructureUnlocked(id))
                .count();
        int pct = total > 0 ? (int) (unlocked * 100 / total) : 0;
        return pct + "%";
    }

    private float getStructureProgressRatio() {
        List<ResourceLocation> allIds = StampStructureScanner.getAllStructureIds();
        if (allIds.isEmpty()) return 0;
        long total = allIds.size();
        long unlocked = allIds.stream()
                .filter(id -> ClientCollectionCache.get().isStructureUnlocked(id))
                .count();
        return (float) unlocked / total;
    }

    /**
     * Reports the selected entry's one-based position in the filtered list and the list size. It
     * falls back to the selection_empty text when the list is empty or nothing is selected.
     */
    public String buildSelectionText() {
        if (state.getFilteredItemsCache().isEmpty() || state.getSelectedItemId() == null) {
            return Component.m_237115_("stampalbum.directory.selection_empty").getString();
        }
        // indexOf gives -1 when the selected id is not in the filtered list, which would appear as
        // position 0.
        int index = state.getFilteredItemsCache().indexOf(state.getSelectedItemId());
        return Component.m_237110_(
                "stampalbum.directory.selection_status",
                index + 1,
                state.getFilteredItemsCache().size()
        ).getString();
    }

    /**
     * Resolves a category's item ids through StampItemScanner, always passing the hidden category
     * ids from ClientCollectionCache; every item-mode progress value goes through this method.
     */
    private Set<ResourceLocation> getEffectiveItemIds(String categoryId) {
        return StampItemScanner.getEffectiveItemIds(categoryId, ClientCollectionCache.get().getHiddenCategoryIds());
    }
}
