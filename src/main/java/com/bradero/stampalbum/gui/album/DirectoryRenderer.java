/*
 * Rebuilds the album directory's widget list for the current mode and layout. refreshDirectory
 * clears the scroll group and then takes one of three paths: items, entities or structures. Each
 * path refills the shared filtered and page caches in AlbumState, clamps the page index and
 * repairs the selection. It then lays out either fixed-pitch rows or a centred grid of square
 * cells. The entity and structure paths first run their scanner if needed and prepare their
 * categories. Every widget is handed the state's selection getter together with the select and
 * favourite consumers passed in by the caller.
 */
package com.bradero.stampalbum.gui.album;

import com.lowdragmc.lowdraglib.gui.widget.DraggableScrollableWidgetGroup;
import com.lowdragmc.lowdraglib.gui.widget.LabelWidget;
import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.StampEntityScanner;
import com.bradero.stampalbum.data.StampStructureScanner;
import com.bradero.stampalbum.gui.StampBookEntryWidget;
import com.bradero.stampalbum.gui.StampEntityListEntryWidget;
import com.bradero.stampalbum.gui.StampGridEntityWidget;
import com.bradero.stampalbum.gui.StampGridItemWidget;
import com.bradero.stampalbum.gui.StampGridStructureWidget;
import com.bradero.stampalbum.gui.StampStructureListEntryWidget;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class DirectoryRenderer {

    private final AlbumState state;
    /**
     * Supplies the filtered, sorted id list for each mode: items, entities or structures.
     */
    private final AlbumFilterSorter filterSorter;
    /**
     * Provides listWidth, listHeight and itemsPerPage; the same itemsPerPage is used here for both
     * the page count and the page slice.
     */
    private final LayoutMetrics metrics;

    public DirectoryRenderer(AlbumState state, AlbumFilterSorter filterSorter, LayoutMetrics metrics) {
        this.state = state;
        this.filterSorter = filterSorter;
        this.metrics = metrics;
    }

    /**
     * The widgets are built from the caches as this call leaves them and stay as they are until it
     * runs again. Item mode uses onToggleFavorite, while the entity and structure modes use
     * onToggleEntityOrStructureFavorite.
     */
    public void refreshDirectory(
            DraggableScrollableWidgetGroup itemListGroup,
            Consumer<ResourceLocation> onSelectItem,
            Consumer<ResourceLocation> onToggleFavorite,
            Consumer<ResourceLocation> onToggleEntityOrStructureFavorite,
            Runnable refreshCallback
    ) {
        // Clearing comes first so that every path, including the early returns and the
        // empty-result label, starts from an empty group with no rows left from a previous mode or
        // page.
        itemListGroup.clearAllWidgets();

        if (state.getAlbumMode() == AlbumEnums.AlbumMode.ENTITIES) {
            refreshEntityDirectory(itemListGroup, onSelectItem, onToggleEntityOrStructureFavorite, refreshCallback);
            return;
        }

        if (state.getAlbumMode() == AlbumEnums.AlbumMode.STRUCTURES) {
            refreshStructureDirectory(itemListGroup, onSelectItem, onToggleEntityOrStructureFavorite, refreshCallback);
            return;
        }

        // The filtered cache is refilled in place before the page count and page slice are taken,
        // so those steps follow the new filter result.
        state.getFilteredItemsCache().clear();
        state.getFilteredItemsCache().addAll(filterSorter.getFilteredItems());
        int totalPages = state.getPageCount(metrics.itemsPerPage());
        // Clamps a page index that now lies past the end, for example after a narrower filter.
        // With 3 pages an index of 5 becomes 2, and with 0 pages it becomes 0.
        if (state.getPageIndex() >= totalPages) {
            state.setPageIndex(Math.max(0, totalPages - 1));
        }
        state.getPageItemsCache().clear();
        state.getPageItemsCache().addAll(state.getCurrentPageItems(metrics.itemsPerPage()));
        // The selection is kept only if it is still in the filtered list. Otherwise it moves to
        // the first filtered entry, or to null when nothing matches; that entry may sit on a
        // different page from the one shown.
        if (!state.getFilteredItemsCache().contains(state.getSelectedItemId())) {
            state.setSelectedItemId(state.getFilteredItemsCache().isEmpty() ? null : state.getFilteredItemsCache().get(0));
        }
        // Second fallback: if the selection is still null, the first entry of the current page is
        // used.
        if (state.getSelectedItemId() == null && !state.getPageItemsCache().isEmpty()) {
            state.setSelectedItemId(state.getPageItemsCache().get(0));
        }

        // When the page has nothing to show, one label about half the list height down takes the
        // place of the rows, and no layout is run.
        if (state.getPageItemsCache().isEmpty()) {
            LabelWidget noResults = new LabelWidget(
                    4,
                    metrics.listHeight() / 2 - 5,
                    Component.m_237115_("stampalbum.directory.no_results")
            );
            noResults.setTextColor(0xFF8A7353);
            noResults.setClientSideWidget();
            itemListGroup.addWidget(noResults);
            return;
        }

        // GRID builds square cells; any other layout mode falls back to the classic row list.
        if (state.getLayoutMode() == AlbumEnums.LayoutMode.GRID) {
            refreshGridLayout(itemListGroup, onSelectItem, onToggleFavorite);
        } else {
            refreshClassicLayout(itemListGroup, onSelectItem, onToggleFavorite);
        }
    }

    private void refreshClassicLayout(
            DraggableScrollableWidgetGroup itemListGroup,
            Consumer<ResourceLocation> onSelectItem,
            Consumer<ResourceLocation> onToggleFavorite
    ) {
        // Rows stack at a fixed 19-pixel pitch across the full list width, so ten rows start at y
        // 0 through 171.
        int y = 0;
        for (ResourceLocation itemId : state.getPageItemsCache()) {
            StampBookEntryWidget row = new StampBookEntryWidget(
                    0, y, metrics.listWidth(), itemId,
                    state::getSelectedItemId,
                    onSelectItem, onToggleFavorite
            );
            row.setClientSideWidget();
            itemListGroup.addWidget(row);
            y += 19;
        }
    }

    private void refreshGridLayout(
            DraggableScrollableWidgetGroup itemListGroup,
            Consumer<ResourceLocation> onSelectItem,
            Consumer<ResourceLocation> onToggleFavorite
    ) {
        // Worked grid geometry: a listWidth of 100 with gridColumns 5 gives 5 columns, gaps of 8,
        // cellSize (100 - 8) / 5 = 18, a step of 20, a grid width of 98 and offsetX 1, which
        // centres the grid.
        int columns = resolveGridColumnsForWidth(metrics.listWidth());
        int gap = 2;
        int totalGaps = Math.max(0, columns - 1) * gap;
        // Cells never shrink below 18. When that floor widens them, the grid can become wider than
        // the list, and offsetX then comes out as 0.
        int cellSize = Math.max(18, (metrics.listWidth() - totalGaps) / columns);
        int cellStep = cellSize + gap;
        int gridTotalWidth = (columns * cellSize) + totalGaps;
        int offsetX = Math.max(0, (metrics.listWidth() - gridTotalWidth) / 2);

        int y = 0;
        int col = 0;
        // Cells fill left to right; after the last column, col wraps to 0 and y moves down one
        // cell step.
        for (ResourceLocation itemId : state.getPageItemsCache()) {
            int x = offsetX + (col * cellStep);
            StampGridItemWidget cell = new StampGridItemWidget(
                    x, y, cellSize, itemId,
                    state::getSelectedItemId,
                    onSelectItem, onToggleFavorite
            );
            cell.setClientSideWidget();
            itemListGroup.addWidget(cell);
            col++;
            if (col >= columns) {
                col = 0;
                y += cellStep;
            }
        }
    }

    private void refreshEntityDirectory(
            DraggableScrollableWidgetGroup itemListGroup,
            Consumer<ResourceLocation> onSelectItem,
            Consumer<ResourceLocation> onToggleEntityFavorite,
            Runnable refreshCallback
    ) {
        // The entity scanner runs only when it has not yet scanned, so the first entity refresh
        // triggers it before the filtered list is built, and later refreshes skip it.
        if (!StampEntityScanner.isScanned()) {
            StampEntityScanner.scan();
        }
        // Prepares entity categories in AlbumState before getFilteredEntities runs.
        state.ensureEntityCategoriesAvailable();

        // From here the steps follow the item path: refill the filtered cache, clamp the page,
        // slice the page, repair the selection, show the empty label, then lay out.
        state.getFilteredItemsCache().clear();
        state.getFilteredItemsCache().addAll(filterSorter.getFilteredEntities());
        int totalPages = state.getPageCount(metrics.itemsPerPage());
        if (state.getPageIndex() >= totalPages) {
            state.setPageIndex(Math.max(0, totalPages - 1));
        }
        state.getPageItemsCache().clear();
        state.getPageItemsCache().addAll(state.getCurrentPageItems(metrics.itemsPerPage()));
        if (!state.getFilteredItemsCache().contains(state.getSelectedItemId())) {
            state.setSelectedItemId(state.getFilteredItemsCache().isEmpty() ? null : state.getFilteredItemsCache().get(0));
        }
        if (state.getSelectedItemId() == null && !state.getPageItemsCache().isEmpty()) {
            state.setSelectedItemId(state.getPageItemsCache().get(0));
        }

        if (state.getPageItemsCache().isEmpty()) {
            LabelWidget noResults = new LabelWidget(
                    4,
                    metrics.listHeight() / 2 - 5,
                    Component.m_237115_("stampalbum.directory.no_results")
            );
            noResults.setTextColor(0xFF8A7353);
            noResults.setClientSideWidget();
            itemListGroup.addWidget(noResults);
            return;
        }

        if (state.getLayoutMode() == AlbumEnums.LayoutMode.GRID) {
            refreshEntityGridLayout(itemListGroup, onSelectItem, onToggleEntityFavorite);
        } else {
            refreshEntityClassicLayout(itemListGroup, onSelectItem, onToggleEntityFavorite);
        }
    }

    private void refreshEntityClassicLayout(
            DraggableScrollableWidgetGroup itemListGroup,
            Consumer<ResourceLocation> onSelectItem,
            Consumer<ResourceLocation> onToggleEntityFavorite
    ) {
        // Entity rows use the same 19-pixel pitch as item rows.
        int y = 0;
        for (ResourceLocation entityId : state.getPageItemsCache()) {
            StampEntityListEntryWidget row = new StampEntityListEntryWidget(
                    0, y, metrics.listWidth(), entityId,
                    state::getSelectedItemId,
                    onSelectItem, onToggleEntityFavorite
            );
            row.setClientSideWidget();
            itemListGroup.addWidget(row);
            y += 19;
        }
    }

    private void refreshEntityGridLayout(
            DraggableScrollableWidgetGroup itemListGroup,
            Consumer<ResourceLocation> onSelectItem,
            Consumer<ResourceLocation> onToggleEntityFavorite
    ) {
        // Same column, cell-size and centring arithmetic as the item grid, here building entity
        // cells.
        int columns = resolveGridColumnsForWidth(metrics.listWidth());
        int gap = 2;
        int totalGaps = Math.max(0, columns - 1) * gap;
        int cellSize = Math.max(18, (metrics.listWidth() - totalGaps) / columns);
        int cellStep = cellSize + gap;
        int gridTotalWidth = (columns * cellSize) + totalGaps;
        int offsetX = Math.max(0, (metrics.listWidth() - gridTotalWidth) / 2);

        int y = 0;
        int col = 0;
        for (ResourceLocation entityId : state.getPageItemsCache()) {
            int x = offsetX + (col * cellStep);
            StampGridEntityWidget cell = new StampGridEntityWidget(
                    x, y, cellSize, entityId,
                    state::getSelectedItemId,
                    onSelectItem, onToggleEntityFavorite
            );
            cell.setClientSideWidget();
            itemListGroup.addWidget(cell);
            col++;
            if (col >= columns) {
                col = 0;
                y += cellStep;
            }
        }
    }

    private void refreshStructureDirectory(
            DraggableScrollableWidgetGroup itemListGroup,
            Consumer<ResourceLocation> onSelectItem,
            Consumer<ResourceLocation> onToggleStructureFavorite,
            Runnable refreshCallback
    ) {
        // The structure scanner likewise runs only when it has not yet scanned, before the
        // filtered structures are built.
        if (!StampStructureScanner.isScanned()) {
            StampStructureScanner.scan();
        }
        // Prepares structure categories in AlbumState before getFilteredStructures runs.
        state.ensureStructureCategoriesAvailable();

        // The remaining steps match the item and entity paths, now applied to the filtered
        // structure ids.
        state.getFilteredItemsCache().clear();
        state.getFilteredItemsCache().addAll(filterSorter.getFilteredStructures());
        int totalPages = state.getPageCount(metrics.itemsPerPage());
        if (state.getPageIndex() >= totalPages) {
            state.setPageIndex(Math.max(0, totalPages - 1));
        }
        state.getPageItemsCache().clear();
        state.getPageItemsCache().addAll(state.getCurrentPageItems(metrics.itemsPerPage()));
        if (!state.getFilteredItemsCache().contains(state.getSelectedItemId())) {
            state.setSelectedItemId(state.getFilteredItemsCache().isEmpty() ? null : state.getFilteredItemsCache().get(0));
        }
        if (state.getSelectedItemId() == null && !state.getPageItemsCache().isEmpty()) {
            state.setSelectedItemId(state.getPageItemsCache().get(0));
        }

        if (state.getPageItemsCache().isEmpty()) {
            LabelWidget noResults = new LabelWidget(
                    4,
                    metrics.listHeight() / 2 - 5,
                    Component.m_237115_("stampalbum.directory.no_results")
            );
            noResults.setTextColor(0xFF8A7353);
            noResults.setClientSideWidget();
            itemListGroup.addWidget(noResults);
            return;
        }

        if (state.getLayoutMode() == AlbumEnums.LayoutMode.GRID) {
            refreshStructureGridLayout(itemListGroup, onSelectItem, onToggleStructureFavorite);
        } else {
            refreshStructureClassicLayout(itemListGroup, onSelectItem, onToggleStructureFavorite);
        }
    }

    private void refreshStructureClassicLayout(
            DraggableScrollableWidgetGroup itemListGroup,
            Consumer<ResourceLocation> onSelectItem,
            Consumer<ResourceLocation> onToggleStructureFavorite
    ) {
        // Structure rows use the same 19-pixel pitch as item and entity rows.
        int y = 0;
        for (ResourceLocation structureId : state.getPageItemsCache()) {
            StampStructureListEntryWidget row = new StampStructureListEntryWidget(
                    0, y, metrics.listWidth(), structureId,
                    state::getSelectedItemId,
                    onSelectItem, onToggleStructureFavorite
            );
            row.setClientSideWidget();
            itemListGroup.addWidget(row);
            y += 19;
        }
    }

    private void refreshStructureGridLayout(
            DraggableScrollableWidgetGroup itemListGroup,
            Consumer<ResourceLocation> onSelectItem,
            Consumer<ResourceLocation> onToggleStructureFavorite
    ) {
        // Same grid arithmetic as the item grid, here building structure cells.
        int columns = resolveGridColumnsForWidth(metrics.listWidth());
        int gap = 2;
        int totalGaps = Math.max(0, columns - 1) * gap;
        int cellSize = Math.max(18, (metrics.listWidth() - totalGaps) / columns);
        int cellStep = cellSize + gap;
        int gridTotalWidth = (columns * cellSize) + totalGaps;
        int offsetX = Math.max(0, (metrics.listWidth() - gridTotalWidth) / 2);

        int y = 0;
        int col = 0;
        for (ResourceLocation structureId : state.getPageItemsCache()) {
            int x = offsetX + (col * cellStep);
            StampGridStructureWidget cell = new StampGridStructureWidget(
                    x, y, cellSize, structureId,
                    state::getSelectedItemId,
                    onSelectItem, onToggleStructureFavorite
            );
            cell.setClientSideWidget();
            itemListGroup.addWidget(cell);
            col++;
            if (col >= columns) {
                col = 0;
                y += cellStep;
            }
        }
    }

    /**
     * Caps the configured column count by how many 19-pixel steps fit in the width. A width of 100
     * allows 5, so gridColumns 8 gives 5. A width under 19, or gridColumns of 0 or less, gives 1,
     * which also keeps the cell-size division by columns from dividing by zero.
     */
    private int resolveGridColumnsForWidth(int availableWidth) {
        int minCellStep = 19;
        int maxByWidth = Math.max(1, availableWidth / minCellStep);
        return Math.max(1, Math.min(StampAlbumConfig.gridColumns, maxByWidth));
    }
}
