/*
 * Builds the stamp album screen as one widget tree: header buttons, a category tab bar, bookmark
 * ribbons for each album mode, a left page with filter tabs, sort, search and a paged scrollable
 * directory, and a right page with a detail widget and item navigation. Every widget reads from
 * and writes to one shared AlbumState. Callbacks change that state, then either refill only the
 * directory list through refreshDirectory or clear and recreate every widget through rebuildPanel.
 * Positions come from LayoutMetrics plus per-element layout overrides, where a negative override
 * means the computed default is used. Dialogs and the visual editor are overlays added on top and
 * held in fields, so opening one first removes the previous one.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.texture.ColorRectTexture;
import com.lowdragmc.lowdraglib.gui.texture.GuiTextureGroup;
import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib.gui.texture.TextTexture;
import com.lowdragmc.lowdraglib.gui.widget.ButtonWidget;
import com.lowdragmc.lowdraglib.gui.widget.DraggableScrollableWidgetGroup;
import com.lowdragmc.lowdraglib.gui.widget.ImageWidget;
import com.lowdragmc.lowdraglib.gui.widget.LabelWidget;
import com.lowdragmc.lowdraglib.gui.widget.TextFieldWidget;
import com.lowdragmc.lowdraglib.gui.widget.WidgetGroup;
import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.client.SettingsFragment;
import com.bradero.stampalbum.data.CollectionDataStorage;
import com.bradero.stampalbum.data.CustomCategoryData;
import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampEntry;
import com.bradero.stampalbum.data.StampItemScanner;
import com.bradero.stampalbum.gui.album.AlbumEnums;
import com.bradero.stampalbum.gui.album.AlbumEnums.AlbumMode;
import com.bradero.stampalbum.gui.album.AlbumFilterSorter;
import com.bradero.stampalbum.gui.album.AlbumOverlayDialogs;
import com.bradero.stampalbum.gui.album.AlbumState;
import com.bradero.stampalbum.gui.album.AlbumTextBuilders;
import com.bradero.stampalbum.gui.album.DirectoryRenderer;
import com.bradero.stampalbum.gui.album.LayoutMetrics;
import com.bradero.stampalbum.network.ClientCollectionCache;
import com.bradero.stampalbum.network.StampNetworking;


import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

/**
 * Root widget sized to the panel from the metrics. All children come from buildUI, and when a
 * state change needs new widgets the whole set is cleared and built again.
 */
public class StampAlbumPanel extends WidgetGroup {

    /**
     * Not final because toggleLayoutMode replaces it. directoryRenderer is replaced at the same
     * time because it is constructed with the metrics.
     */
    private LayoutMetrics metrics;
    /**
     * The same instance is handed to filterSorter, directoryRenderer and textBuilders, so label
     * suppliers and the renderer always see the state the callbacks below have just changed.
     */
    private final AlbumState state;
    private final AlbumFilterSorter filterSorter;
    private DirectoryRenderer directoryRenderer;
    private final AlbumTextBuilders textBuilders;

    /**
     * Recreated on every buildUI. refreshDirectory passes the current instance to the renderer, so
     * a refresh must follow each build or the new list stays empty.
     */
    private DraggableScrollableWidgetGroup itemListGroup;
    private LabelWidget footerLabel;
    /**
     * The open dialog, or null. It is replaced only through closeDialogOverlay followed by an open
     * method, so at most one dialog is attached by these methods.
     */
    private WidgetGroup dialogOverlay;
    /**
     * The open visual editor, or null. rebuildUIForLayoutChanges keeps it across a rebuild, while
     * rebuildPanel closes it.
     */
    private WidgetGroup visualEditorOverlay;
    private ButtonWidget editButton;
    /**
     * Stored by buildUI so createEditButton can place the edit button where the header layout
     * reserved space for it.
     */
    private int editBtnX, editBtnY, editBtnSize;
    private WidgetGroup tabBarGroup;
    /**
     * Index of the first category shown in the tab bar. It is a field that buildUI never resets,
     * so scrolling survives rebuilds, and rebuildCategoryTabs clamps it to the valid range.
     */
    private int tabScrollOffset = 0;
    /**
     * Size of the tab bar, recorded by buildCategoryTabBar so rebuildCategoryTabs can lay out tabs
     * and arrows without the header measurements.
     */
    private int tabBarWidth, tabBarHeight;

    public StampAlbumPanel() {
        // Reads the layout metrics from the current config, which also fixes the panel size.
        this(LayoutMetrics.fromConfig());
    }

    private StampAlbumPanel(LayoutMetrics metrics) {
        // The panel size is fixed here and is not changed later, even when toggleLayoutMode
        // measures new metrics.
        super(0, 0, metrics.panelWidth(), metrics.panelHeight());
        this.metrics = metrics;
        // The helpers are created after the state because each one is constructed with it.
        this.state = new AlbumState();
        this.filterSorter = new AlbumFilterSorter(state);
        this.directoryRenderer = new DirectoryRenderer(state, filterSorter, metrics);
        this.textBuilders = new AlbumTextBuilders(state);
        // Categories are prepared before buildUI because the tab bar reads the category list while
        // it is built.
        this.state.ensureCategoriesAvailable();
        buildUI();
        // Fills the item list that buildUI just created. Without this call the directory would
        // stay empty until the first user action.
        refreshDirectory();
    }

    // ===== UI Build =====

    private void buildUI() {
        setBackground(StampAlbumTextures.PANEL_BACKGROUND);

        // Read once per build. Negative coordinates or widths mean the computed default is used,
        // and an empty title text means the localized default title is shown.
        CollectionDataStorage.LayoutSettings layoutSettings = CollectionDataStorage.getLayoutSettings();
        int headerH = metrics.pageY();
        int headerCenterY = headerH / 2;
        int headerMarginR = metrics.compact() ? 6 : 8;
        boolean hasModernUI = ModList.get().isLoaded("modernui");
        // Header buttons are placed right to left. nextBtnX starts at the right margin, and each
        // button subtracts its size and then the gap. For example, with a non-compact panel of
        // width W the first button sits at W-24 and the second at W-43.
        int btnSize = metrics.compact() ? 14 : 16;
        int btnGap = 3;
        int btnY = headerCenterY - btnSize / 2;
        int nextBtnX = metrics.panelWidth() - headerMarginR;

        // The visual editor button appears only in edit mode and takes the rightmost slot.
        if (state.isEditMode()) {
            nextBtnX -= btnSize;
            ButtonWidget visualEditorBtn = new ButtonWidget(nextBtnX, btnY, btnSize, btnSize,
                    new GuiTextureGroup(new ColorRectTexture(0x80669966).setRadius(3), new TextTexture("\uD83C\uDFA8").setColor(0xFFFFFFFF)),
                    cd -> openVisualEditor());
            visualEditorBtn.setHoverTexture(new GuiTextureGroup(new ColorRectTexture(0xA0669966).setRadius(3), new TextTexture("\uD83C\uDFA8").setColor(0xFFFFFFFF)));
            visualEditorBtn.setHoverTooltips(new Component[]{Component.m_237115_("stampalbum.visual_editor.title")});
            visualEditorBtn.setClientSideWidget();
            addWidget(visualEditorBtn);
            nextBtnX -= btnGap;
        }

        // When edit mode is disabled in the config, edit mode is forced off. Widgets built after
        // this point, such as the tab hide callbacks and the detail widget's edit supplier, then
        // see it off.
        if (StampAlbumConfig.enableEditMode) {
            nextBtnX -= btnSize;
            // The position is saved before createEditButton runs, because that method reads these
            // fields.
            editBtnX = nextBtnX; editBtnY = btnY; editBtnSize = btnSize;
            editButton = createEditButton();
            addWidget(editButton);
            nextBtnX -= btnGap;
        } else {
            state.setEditMode(false);
        }

        // Present only when category management is enabled. It opens the manage-categories dialog.
        if (StampAlbumConfig.enableCategoryManagement) {
            nextBtnX -= btnSize;
            ButtonWidget manageCatBtn = new ButtonWidget(nextBtnX, btnY, btnSize, btnSize,
                    new GuiTextureGroup(new ColorRectTexture(0x50333333).setRadius(3), new TextTexture("≡").setColor(0xFFE0D0B0)),
                    cd -> openManageCategoriesEditor());
            manageCatBtn.setHoverTexture(new GuiTextureGroup(new ColorRectTexture(0x80C9AC80).setRadius(3), new TextTexture("≡").setColor(0xFFFFFFFF)));
            manageCatBtn.setHoverTooltips(new Component[]{Component.m_237115_("stampalbum.category.manage")});
            manageCatBtn.setClientSideWidget();
            addWidget(manageCatBtn);
            nextBtnX -= btnGap;
        }

        // Present only when the modernui mod is loaded, because openSettings needs it.
        if (hasModernUI) {
            nextBtnX -= btnSize;
            ButtonWidget settingsBtn = new ButtonWidget(nextBtnX, btnY, btnSize, btnSize,
                    new GuiTextureGroup(new ColorRectTexture(0x50333333).setRadius(3), new TextTexture("⚙").setColor(0xFFE0D0B0)),
                    cd -> openSettings());
            settingsBtn.setHoverTexture(new GuiTextureGroup(new ColorRectTexture(0x80C9AC80).setRadius(3), new TextTexture("⚙").setColor(0xFFFFFFFF)));
            settingsBtn.setHoverTooltips(new Component[]{Component.m_237115_("stampalbum.settings.title")});
            settingsBtn.setClientSideWidget();
            addWidget(settingsBtn);
            nextBtnX -= btnGap;
        }

        // The layout toggle is always present and is the leftmost header button. Its x is kept as
        // the right anchor of the progress area.
        nextBtnX -= btnSize;
        int layoutBtnX = nextBtnX;
        // The icon shows the mode that the next click switches to. It is fixed at build time, so a
        // toggle has to rebuild the panel.
        ButtonWidget layoutToggleBtn = new ButtonWidget(nextBtnX, btnY, btnSize, btnSize,
                new GuiTextureGroup(StampAlbumTextures.LAYOUT_TOGGLE_BG,
                        new TextTexture(state.getLayoutMode().next().getIcon()).setColor(0xFFE0D0B0)),
                cd -> toggleLayoutMode());
        layoutToggleBtn.setHoverTexture(new GuiTextureGroup(StampAlbumTextures.LAYOUT_TOGGLE_HOVER,
                new TextTexture(state.getLayoutMode().next().getIcon()).setColor(0xFFFFFFFF)));
        layoutToggleBtn.setHoverTooltips(new Component[]{Component.m_237115_("stampalbum.layout.toggle")});
        layoutToggleBtn.setClientSideWidget();
        addWidget(layoutToggleBtn);

        // Assumed text height, used to centre the title vertically in the header.
        int titleTextH = 9;
        int titleX = layoutSettings.titleX >= 0 ? layoutSettings.titleX : metrics.titleX();
        int titleY = layoutSettings.titleY >= 0 ? layoutSettings.titleY : headerCenterY - titleTextH / 2;
        String titleText = layoutSettings.titleText.isEmpty() ? Component.m_237115_("stampalbum.gui.title").getString() : layoutSettings.titleText;
        addWidget(new LabelWidget(titleX, titleY, Component.m_237113_(titleText)).setTextColor(layoutSettings.titleColor));

        // The progress area ends 4 px left of the layout button and may not start before titleX +
        // 58, so it does not overlap the title.
        int progressRightX = layoutBtnX - 4;
        int progressLeftX = progressRightX;
        int minProgressLeftX = metrics.titleX() + 58;
        int progressBarH = metrics.compact() ? 9 : 10;
        int progressBarY = headerCenterY - progressBarH / 2;
        if (layoutSettings.progressBarX >= 0) progressLeftX = layoutSettings.progressBarX;
        if (layoutSettings.progressBarY >= 0) progressBarY = layoutSettings.progressBarY;

        if (StampAlbumConfig.showProgressBar) {
            // The desired width is clamped to the free space. For example, a non-compact desired
            // width of 62 with only 40 px free gives a 40 px bar. Below 24 px no bar is added, and
            // progressLeftX stays at progressRightX.
            int desiredBarW = layoutSettings.progressBarWidth >= 0 ? layoutSettings.progressBarWidth : (metrics.compact() ? 50 : 62);
            int maxBarW = Math.max(0, progressRightX - minProgressLeftX);
            int barWidth = Math.min(desiredBarW, maxBarW);
            if (barWidth >= 24) {
                // Without an x override the bar is right-aligned against progressRightX. With an
                // override it starts at the given x and keeps the clamped width.
                if (layoutSettings.progressBarX < 0) progressLeftX = progressRightX - barWidth;
                StampProgressBarWidget progressBar = new StampProgressBarWidget(progressLeftX, progressBarY, barWidth, progressBarH,
                        textBuilders::getProgressRatio, textBuilders::buildProgressPercentText);
                progressBar.setColors(layoutSettings.progressBarColor, layoutSettings.progressBarBgColor);
                addWidget(progressBar);
            }
        } else {
            // Text mode reserves a fixed slot, kept no further left than the minimum unless an
            // override sets x. It is aligned with the title's y, not with the bar's y.
            int textSlotW = metrics.compact() ? 44 : 54;
            if (layoutSettings.progressBarX < 0) progressLeftX = Math.max(minProgressLeftX, progressRightX - textSlotW);
            // Supplier label, recomputed on every render from the shared state.
            LabelWidget progressText = new LabelWidget(progressLeftX, titleY, (Supplier<String>) textBuilders::buildCompactProgressText);
            progressText.setTextColor(0xC0D4C4A8);
            progressText.setClientSideWidget();
            addWidget(progressText);
        }

        // The tab bar fills the space between the title and the progress area. For example, titleX
        // 10 gives tabBarX 44, and with progressLeftX 150 the width is 102. At 26 px or less no
        // tab bar is built.
        int tabBarX = metrics.titleX() + 34;
        int availTabWidth = progressLeftX - tabBarX - 4;
        // One pixel shorter than the header.
        int tabBarH = headerH - 1;
        if (availTabWidth > 26) {
            buildCategoryTabBar(tabBarX, 0, availTabWidth, tabBarH);
        }

        buildBookmarkTabs();

        // Both pages share the page y and height from the metrics. Controls below are added with
        // coordinates relative to their page.
        WidgetGroup leftPage = new WidgetGroup(metrics.leftPageX(), metrics.pageY(), metrics.leftPageWidth(), metrics.pageHeight());
        leftPage.setBackground(StampAlbumTextures.BOOK_PAGE_LEFT, StampAlbumTextures.BOOK_PAGE_BORDER_LEFT);
        addWidget(leftPage);
        WidgetGroup rightPage = new WidgetGroup(metrics.rightPageX(), metrics.pageY(), metrics.rightPageWidth(), metrics.pageHeight());
        rightPage.setBackground(StampAlbumTextures.BOOK_PAGE_RIGHT, StampAlbumTextures.BOOK_PAGE_BORDER_RIGHT);
        addWidget(rightPage);
        // The seam is drawn 2 px above and below the pages so it covers their edges.
        addWidget(new ImageWidget(metrics.seamX(), metrics.pageY() - 2, metrics.seamWidth(), metrics.pageHeight() + 4, StampAlbumTextures.BOOK_SEAM));

        buildFilterTabRow(leftPage, metrics.innerPadding(), metrics.controlY(), metrics.listWidth(), metrics.controlHeight());

        int controlGap = metrics.compact() ? 2 : 3;
        int sortWidth = metrics.compact() ? 30 : 36;
        int searchX = metrics.innerPadding() + sortWidth + controlGap;
        // The search field takes the list width left after the sort button and gap, with a minimum
        // of 20. For example, a compact layout with listWidth 150 puts the search at padding+32
        // with width 118.
        int searchWidth = Math.max(20, metrics.listWidth() - sortWidth - controlGap);

        // The label is the current sort mode's name, captured at build time. This is why
        // cycleSortMode rebuilds the panel.
        ButtonWidget sortBtn = new ButtonWidget(metrics.innerPadding(), metrics.searchY(), sortWidth, metrics.controlHeight(),
                new GuiTextureGroup(new ColorRectTexture(0x40D6C196).setRadius(2), new TextTexture(state.getSortMode().getDisplayName()).setColor(0xFF4C3825)),
                cd -> cycleSortMode());
        sortBtn.setHoverTexture(new GuiTextureGroup(new ColorRectTexture(0x60D6C196).setRadius(2), new TextTexture(state.getSortMode().getDisplayName()).setColor(0xFF2A1E10)));
        sortBtn.setHoverTooltips(new Component[]{Component.m_237115_("stampalbum.sort.tooltip")});
        sortBtn.setClientSideWidget();
        leftPage.addWidget(sortBtn);

        TextFieldWidget searchField = new TextFieldWidget(searchX, metrics.searchY(), searchWidth, metrics.controlHeight(),
                null, this::onSearchChanged);
        // Restores the query after a rebuild. switchAlbumMode clears the query before it rebuilds.
        searchField.setCurrentString(state.getSearchQuery());
        searchField.setClientSideWidget();
        searchField.setBackground(StampAlbumTextures.SEARCH_BAR);
        searchField.setHoverTooltips(new Component[]{Component.m_237115_("stampalbum.search.hint")});
        leftPage.addWidget(searchField);

        // Scrollable but not draggable, and scissored so rows outside the list area are clipped.
        // Its rows are created by directoryRenderer, not here.
        itemListGroup = new DraggableScrollableWidgetGroup(metrics.listX(), metrics.listY(), metrics.listWidth(), metrics.listHeight());
        itemListGroup.setScrollable(true);
        itemListGroup.setDraggable(false);
        itemListGroup.setUseScissor(true);
        itemListGroup.setBackground(StampAlbumTextures.PAPER_DECOR_SHADE);
        leftPage.addWidget(itemListGroup);
        // Two guide lines frame the list, 3 px above it and 3 px below it.
        leftPage.addWidget(new ImageWidget(metrics.innerPadding(), metrics.listY() - 3, metrics.listWidth(), 1, StampAlbumTextures.DIRECTORY_GUIDE_LINE));
        leftPage.addWidget(new ImageWidget(metrics.innerPadding(), metrics.listY() + metrics.listHeight() + 3, metrics.listWidth(), 1, StampAlbumTextures.DIRECTORY_GUIDE_LINE));

        int paginationBtnSize = 14;
        // The footer row is centred 7 or 8 px below footerY. Both page footers use paginationBtnY,
        // so they line up.
        int footerCenterY = metrics.footerY() + (metrics.compact() ? 7 : 8);
        int paginationBtnY = footerCenterY - paginationBtnSize / 2;

        ButtonWidget prevPageBtn = createArrowButton(metrics.innerPadding(), paginationBtnY, "◀", this::previousDirectoryPage);
        prevPageBtn.setHoverTooltips(new Component[]{Component.m_237115_("stampalbum.directory.prev_page")});
        leftPage.addWidget(prevPageBtn);

        // Right-aligned so the button ends at the list's right edge.
        ButtonWidget nextPageBtn = createArrowButton(metrics.innerPadding() + metrics.listWidth() - paginationBtnSize, paginationBtnY, "▶", this::nextDirectoryPage);
        nextPageBtn.setHoverTooltips(new Component[]{Component.m_237115_("stampalbum.directory.next_page")});
        leftPage.addWidget(nextPageBtn);

        int footerLabelY = footerCenterY - 4;
        footerLabel = new LabelWidget(metrics.innerPadding() + paginationBtnSize + 4, footerLabelY,
                (Supplier<String>) () -> textBuilders.buildFooterText(metrics.itemsPerPage()));
        footerLabel.setTextColor(layoutSettings.footerTextColor);
        footerLabel.setClientSideWidget();
        leftPage.addWidget(footerLabel);

        // The detail widget depends on the album mode. Each one reads the selection through
        // state::getSelectedItemId, so selecting an item needs no rebuild.
        if (state.getAlbumMode() == AlbumMode.ENTITIES) {
            StampEntityDetailWidget entityDetailWidget = new StampEntityDetailWidget(metrics.detailX(), 6, metrics.detailWidth(), metrics.detailHeight(),
                    state::getSelectedItemId, metrics.compact());
            entityDetailWidget.setClientSideWidget();
            rightPage.addWidget(entityDetailWidget);
        } else if (state.getAlbumMode() == AlbumMode.STRUCTURES) {
            StampStructureDetailWidget structureDetailWidget = new StampStructureDetailWidget(metrics.detailX(), 6, metrics.detailWidth(), metrics.detailHeight(),
                    state::getSelectedItemId, metrics.compact());
            structureDetailWidget.setClientSideWidget();
            rightPage.addWidget(structureDetailWidget);
        } else {
            // Only the item detail widget gets the presentation and template callbacks. It reads
            // edit mode through a supplier.
            StampEntryDetailWidget detailWidget = new StampEntryDetailWidget(metrics.detailX(), 6, metrics.detailWidth(), metrics.detailHeight(),
                    metrics.compact(), state::getSelectedItemId, state::isEditMode,
                    this::cycleDetailLayoutStyle, this::cycleDetailInfoStyle,
                    this::openCustomInfoEditorForSelected, this::clearCustomInfoForSelected,
                    this::cycleCurrentCategoryTemplatePreset, this::applyCurrentCategoryTemplatePreset,
                    this::getCurrentCategoryTemplatePreset, this::cycleDetailRecipeDisplay);
            detailWidget.setClientSideWidget();
            rightPage.addWidget(detailWidget);
        }

        int rightNavBtnSize = 14;
        // Previous and next item buttons step through the filtered list and may change the
        // directory page.
        ButtonWidget prevItemBtn = createArrowButton(10, paginationBtnY, "◀", () -> selectRelativeItem(-1));
        prevItemBtn.setHoverTooltips(new Component[]{Component.m_237115_("stampalbum.directory.prev_item")});
        rightPage.addWidget(prevItemBtn);
        // Right-aligned 10 px from the right page edge.
        ButtonWidget nextItemBtn = createArrowButton(metrics.rightPageWidth() - 10 - rightNavBtnSize, paginationBtnY, "▶", () -> selectRelativeItem(1));
        nextItemBtn.setHoverTooltips(new Component[]{Component.m_237115_("stampalbum.directory.next_item")});
        rightPage.addWidget(nextItemBtn);

        if (StampAlbumConfig.enableFavorites) {
            // Sits at the top right, in the same column as the next item button. It does nothing
            // when no item is selected.
            ButtonWidget favBtn = new ButtonWidget(metrics.rightPageWidth() - 10 - rightNavBtnSize, 6, rightNavBtnSize, rightNavBtnSize,
                    new GuiTextureGroup(StampAlbumTextures.PAGE_ARROW_BACKGROUND, new TextTexture("★").setColor(0xFFB0A080)),
                    cd -> toggleSelectedFavorite());
            favBtn.setHoverTexture(new GuiTextureGroup(StampAlbumTextures.PAGE_ARROW_HOVER, new TextTexture("★").setColor(0xFFFFD700)));
            favBtn.setHoverTooltips(new Component[]{Component.m_237115_("stampalbum.favorite.toggle")});
            favBtn.setClientSideWidget();
            rightPage.addWidget(favBtn);
        }
        int navLabelY = footerCenterY - 4;
        // The selection label sits just right of the previous item button and is recomputed on
        // every render.
        LabelWidget navLabel = new LabelWidget(10 + rightNavBtnSize + 4, navLabelY, (Supplier<String>) textBuilders::buildSelectionText);
        navLabel.setTextColor(0xFF6B5740);
        navLabel.setClientSideWidget();
        rightPage.addWidget(navLabel);
    }

    /**
     * Builds one ribbon per available album mode, stacked down the left page and overlapping it by
     * 4 px. For example, the third ribbon (i = 2) sits at startY + 104.
     */
    private void buildBookmarkTabs() {
        int ribbonWidth = 22;
        int ribbonHeight = 46;
        int ribbonX = metrics.leftPageX() - ribbonWidth + 4;
        int startY = metrics.pageY() + 12;
        int gap = 6;

        List<AlbumMode> modes = getAvailableAlbumModes();
        for (int i = 0; i < modes.size(); i++) {
            AlbumMode mode = modes.get(i);
            int ribbonY = startY + i * (ribbonHeight + gap);
            StampBookmarkRibbonWidget ribbon = new StampBookmarkRibbonWidget(
                    ribbonX, ribbonY, ribbonWidth, ribbonHeight,
                    mode.getIcon(), mode.getColor(), mode.getTooltip(),
                    () -> state.getAlbumMode() == mode,
                    widget -> switchAlbumMode(mode));
            ribbon.setClientSideWidget();
            addWidget(ribbon);
        }
    }

    /**
     * Does nothing when the mode is already active or disabled in the config. Otherwise it resets
     * the page, the search and the selection, because they belong to the previous mode's list.
     */
    private void switchAlbumMode(AlbumMode newMode) {
        if (state.getAlbumMode() == newMode) return;
        List<AlbumMode> availableModes = getAvailableAlbumModes();
        if (!availableModes.contains(newMode)) return;

        state.setAlbumMode(newMode);
        state.setPageIndex(0);
        state.setSearchQuery("");
        state.setSelectedItemId(null);

        // Each mode has its own "all" category id and its own category preparation, and these must
        // match the tab ids that mode uses.
        if (newMode == AlbumMode.ENTITIES) {
            state.setSelectedCategoryId("entity_all");
            state.ensureEntityCategoriesAvailable();
        } else if (newMode == AlbumMode.STRUCTURES) {
            state.setSelectedCategoryId("structure_all");
            state.ensureStructureCategoriesAvailable();
        } else {
            state.setSelectedCategoryId("all");
            state.ensureCategoriesAvailable();
        }

        // A full rebuild is needed because the detail widget, the tabs and the search field all
        // depend on the mode.
        rebuildPanel();
    }

    /**
     * Items are always first. The list order is the ribbon order from top to bottom, and the check
     * in switchAlbumMode uses the same list.
     */
    private List<AlbumMode> getAvailableAlbumModes() {
        List<AlbumMode> modes = new ArrayList<>();
        modes.add(AlbumMode.ITEMS);
        if (StampAlbumConfig.enableEntityAlbum) modes.add(AlbumMode.ENTITIES);
        if (StampAlbumConfig.enableStructureAlbum) modes.add(AlbumMode.STRUCTURES);
        return modes;
    }

    private void buildCategoryTabBar(int x, int y, int width, int height) {
        // Records the bar size for later rebuilds. The group is created once per buildUI, and
        // rebuildCategoryTabs fills it.
        tabBarWidth = width; tabBarHeight = height;
        tabBarGroup = new WidgetGroup(x, y, width, height);
        addWidget(tabBarGroup);
        rebuildCategoryTabs();
    }

    private void rebuildCategoryTabs() {
        // A header too narrow for tabs has no tab bar to rebuild.
        if (tabBarGroup == null) return;
        // Everything inside the bar, arrows included, is recreated. The arrows' own click handlers
        // call this method again.
        tabBarGroup.clearAllWidgets();
        int tabW = StampCategoryTabWidget.TAB_WIDTH; int tabGap = 1; int arrowW = 12; int arrowH = 10;
        // Arrows are shown only when all tabs plus their one pixel gaps do not fit in the bar
        // width.
        boolean needScroll = state.getCategories().size() * (tabW + tabGap) > tabBarWidth;
        int tabAreaX = 0; int availWidth = tabBarWidth;

        if (needScroll) {
            ButtonWidget leftArr = new ButtonWidget(0, tabBarHeight / 2 - arrowH / 2, arrowW, arrowH,
                    new GuiTextureGroup(StampAlbumTextures.PAGE_ARROW_BACKGROUND, new TextTexture("◀").setColor(0xFFD4C4A8)),
                    cd -> { tabScrollOffset = Math.max(0, tabScrollOffset - 1); rebuildCategoryTabs(); });
            leftArr.setHoverTexture(new GuiTextureGroup(StampAlbumTextures.PAGE_ARROW_HOVER, new TextTexture("◀").setColor(0xFFFFFFFF)));
            leftArr.setClientSideWidget(); tabBarGroup.addWidget(leftArr);
            ButtonWidget rightArr = new ButtonWidget(tabBarWidth - arrowW, tabBarHeight / 2 - arrowH / 2, arrowW, arrowH,
                    new GuiTextureGroup(StampAlbumTextures.PAGE_ARROW_BACKGROUND, new TextTexture("▶").setColor(0xFFD4C4A8)),
                    cd -> { tabScrollOffset++; rebuildCategoryTabs(); });
            rightArr.setHoverTexture(new GuiTextureGroup(StampAlbumTextures.PAGE_ARROW_HOVER, new TextTexture("▶").setColor(0xFFFFFFFF)));
            rightArr.setClientSideWidget(); tabBarGroup.addWidget(rightArr);
            // Each arrow reserves its width plus 2 px, so tabs start after the left arrow and stop
            // before the right one.
            tabAreaX = arrowW + 2; availWidth = tabBarWidth - 2 * (arrowW + 2);
        }

        // At least one tab is shown even in a very narrow bar.
        int maxVisible = Math.max(1, availWidth / (tabW + tabGap));
        // For example, 10 categories with 4 visible give a maximum offset of 6, so the last page
        // of tabs is always full.
        int maxOffset = Math.max(0, state.getCategories().size() - maxVisible);
        tabScrollOffset = Math.min(tabScrollOffset, maxOffset);

        for (int i = 0; i < maxVisible && tabScrollOffset + i < state.getCategories().size(); i++) {
            StampCategory cat = state.getCategories().get(tabScrollOffset + i);
            String catId = cat.getId();
            // The lock state comes from the client cache, using the lookup that matches the
            // current album mode.
            boolean isLocked;
            AlbumMode albumMode = state.getAlbumMode();
            if (albumMode == AlbumMode.ENTITIES) {
                isLocked = com.bradero.stampalbum.network.ClientCollectionCache.get().isEntityCategoryLocked(catId);
            } else if (albumMode == AlbumMode.STRUCTURES) {
                isLocked = com.bradero.stampalbum.network.ClientCollectionCache.get().isStructureCategoryLocked(catId);
            } else {
                isLocked = com.bradero.stampalbum.network.ClientCollectionCache.get().isCategoryLocked(catId);
            }
            // Tabs get a hide callback only in edit mode. Outside edit mode null is passed.
            java.util.function.Consumer<String> hideCallback = state.isEditMode() ? this::onCategoryTabHidden : null;
            StampCategoryTabWidget tab = new StampCategoryTabWidget(tabAreaX + i * (tabW + tabGap), 0, tabBarHeight,
                    cat.getId(), cat.getDisplayName(), cat.getIconItemId(), cat.getCustomIconTexture(), cat.getIconTint(),
                    state::getSelectedCategoryId, this::onCategoryTabSelected, hideCallback,
                    () -> textBuilders.buildCategoryProgressText(catId), isLocked);
            tabBarGroup.addWidget(tab);
        }
    }

    private void buildFilterTabRow(WidgetGroup parent, int x, int y, int totalWidth, int height) {
        // Favorites and recently unlocked are shown only when their config options are on. The
        // others always appear, in enum order.
        List<AlbumEnums.FilterMode> visibleFilters = new ArrayList<>();
        for (AlbumEnums.FilterMode f : AlbumEnums.FilterMode.values()) {
            if (f == AlbumEnums.FilterMode.FAVORITES && !StampAlbumConfig.enableFavorites) continue;
            if (f == AlbumEnums.FilterMode.RECENTLY_UNLOCKED && !StampAlbumConfig.showUnlockTime) continue;
            visibleFilters.add(f);
        }
        int filterCount = visibleFilters.size();
        if (filterCount == 0) return;
        // Widths are split evenly and the leftover pixels go to the last tab. For example, 100 px
        // and 3 filters give 33, 33 and 34.
        int tabWidth = totalWidth / filterCount;
        int remainder = totalWidth - tabWidth * filterCount;
        for (int i = 0; i < filterCount; i++) {
            AlbumEnums.FilterMode fm = visibleFilters.get(i);
            int w = tabWidth + (i == filterCount - 1 ? remainder : 0);
            StampFilterTabWidget tab = new StampFilterTabWidget(x + i * tabWidth, y, w, height,
                    fm.name(), fm.getDisplayName(), fm.getTooltip(), () -> state.getFilterMode().name(), this::onFilterTabSelected);
            parent.addWidget(tab);
        }
    }

    private ButtonWidget createArrowButton(int x, int y, String text, Runnable action) {
        // Size 14 is fixed and matches the paginationBtnSize and rightNavBtnSize values used by
        // callers.
        ButtonWidget button = new ButtonWidget(x, y, 14, 14,
                new GuiTextureGroup(StampAlbumTextures.PAGE_ARROW_BACKGROUND, new TextTexture(text)),
                cd -> action.run());
        button.setHoverTexture(StampAlbumTextures.PAGE_ARROW_HOVER);
        button.setClientSideWidget();
        return button;
    }

    private ButtonWidget createEditButton() {
        // The look depends on edit mode at build time, so the panel is rebuilt after each toggle.
        ButtonWidget btn = new ButtonWidget(editBtnX, editBtnY, editBtnSize, editBtnSize,
                new GuiTextureGroup(new ColorRectTexture(state.isEditMode() ? 0x80C9AC80 : 0x50333333).setRadius(3),
                        new TextTexture("✎").setColor(state.isEditMode() ? 0xFFFFFFFF : 0xFFE0D0B0)),
                cd -> toggleEditMode());
        btn.setHoverTexture(new GuiTextureGroup(new ColorRectTexture(0x80C9AC80).setRadius(3), new TextTexture("✎").setColor(0xFFFFFFFF)));
        btn.setHoverTooltips(new Component[]{Component.m_237115_(state.isEditMode() ? "stampalbum.edit_mode.toggle.on" : "stampalbum.edit_mode.toggle")});
        btn.setClientSideWidget();
        return btn;
    }

    // ===== Callbacks =====

    private void cycleSortMode() {
        AlbumEnums.SortMode[] modes = AlbumEnums.SortMode.values();
        // Steps to the next sort mode in enum order, wrapping from the last back to the first.
        state.setSortMode(modes[(state.getSortMode().ordinal() + 1) % modes.length]);
        // Saved by ordinal. The panel then rebuilds because the sort button label is fixed.
        StampAlbumConfig.setSortMode(state.getSortMode().ordinal());
        state.setPageIndex(0);
        rebuildPanel();
    }

    private void onCategoryTabSelected(String categoryId) {
        // Only the list is refreshed. Tabs read the selected id through a supplier, so they need
        // no rebuild.
        state.setSelectedCategoryId(categoryId);
        state.setPageIndex(0);
        refreshDirectory();
    }

    /**
     * Hides a category in the current album mode and sends the full set of hidden ids. If the
     * hidden tab was selected, the selection falls back to that mode's "all" category.
     */
    private void onCategoryTabHidden(String categoryId) {
        AlbumMode albumMode = state.getAlbumMode();
        if (albumMode == AlbumMode.ENTITIES) {
            com.bradero.stampalbum.network.ClientCollectionCache.get().hideEntityCategory(categoryId);
            if (categoryId.equals(state.getSelectedCategoryId())) {
                state.setSelectedCategoryId("entity_all");
            }
            // Any exception from the send is swallowed, so the local hide stays in effect either
            // way.
            try { com.bradero.stampalbum.network.StampNetworking.sendUpdateHiddenEntityCategories(
                    com.bradero.stampalbum.network.ClientCollectionCache.get().getHiddenEntityCategoryIds()); } catch (Exception e) { }
            // Runs after the cache change so the category list no longer holds the hidden category
            // before the tabs are rebuilt.
            state.ensureEntityCategoriesAvailable();
        } else if (albumMode == AlbumMode.STRUCTURES) {
            com.bradero.stampalbum.network.ClientCollectionCache.get().hideStructureCategory(categoryId);
            if (categoryId.equals(state.getSelectedCategoryId())) {
                state.setSelectedCategoryId("structure_all");
            }
            try { com.bradero.stampalbum.network.StampNetworking.sendUpdateHiddenStructureCategories(
                    com.bradero.stampalbum.network.ClientCollectionCache.get().getHiddenStructureCategoryIds()); } catch (Exception e) { }
            state.ensureStructureCategoriesAvailable();
        } else {
            com.bradero.stampalbum.network.ClientCollectionCache.get().hideCategory(categoryId);
            if (categoryId.equals(state.getSelectedCategoryId())) {
                state.setSelectedCategoryId("all");
            }
            try { com.bradero.stampalbum.network.StampNetworking.sendUpdateHiddenCategories(
                    com.bradero.stampalbum.network.ClientCollectionCache.get().getHiddenCategoryIds()); } catch (Exception e) { }
            state.ensureCategoriesAvailable();
        }
        // The tabs must be rebuilt because one has been removed, and the list must be refreshed
        // because the selection may have changed.
        rebuildCategoryTabs();
        refreshDirectory();
    }

    private void onFilterTabSelected(String filterName) {
        // Looks up the filter by name. A name that matches no filter changes nothing. A match is
        // saved by ordinal and resets to the first page.
        for (AlbumEnums.FilterMode value : AlbumEnums.FilterMode.values()) {
            if (value.name().equals(filterName)) {
                state.setFilterMode(value); StampAlbumConfig.setFilterMode(value.ordinal()); state.setPageIndex(0); refreshDirectory(); break;
            }
        }
    }

    /**
     * Resets to the first page because the old page index may not exist in the new result set.
     */
    private void onSearchChanged(String newQuery) { state.setSearchQuery(newQuery); state.setPageIndex(0); refreshDirectory(); }
    /**
     * Saved by ordinal; the metrics are measured again because the page size depends on the layout
     * mode, and the panel rebuilds because the toggle icon is fixed at build time.
     */
    private void toggleLayoutMode() { state.setLayoutMode(state.getLayoutMode().next()); StampAlbumConfig.setLayoutMode(state.getLayoutMode().ordinal()); state.setPageIndex(0);
        // The renderer is recreated because it holds the metrics it was built with.
        metrics = LayoutMetrics.fromConfig(); directoryRenderer = new DirectoryRenderer(state, filterSorter, metrics); rebuildPanel(); }
    /**
     * Leaving edit mode closes the visual editor first, because its button exists only in edit
     * mode.
     */
    private void toggleEditMode() { if (state.isEditMode()) closeVisualEditor(); state.setEditMode(!state.isEditMode()); rebuildPanel(); }

    private void cycleDetailLayoutStyle() {
        if (state.getSelectedItemId() == null) return;
        StampEntry entry = ClientCollectionCache.get().getOrCreate(state.getSelectedItemId());
        // Cycles the layout template through 0, 1 and 2. For example, 2 becomes 0. All other
        // presentation fields are passed on unchanged.
        int next = (entry.getLayoutTemplate() + 1) % 3;
        applyEntryPresentation(state.getSelectedItemId(), entry, entry.getCustomInfoTitle(), entry.getCustomInfoLines(), next,
                entry.getInfoDetailOverride(), entry.getRecipeDisplayOverride(), entry.getCustomInfoColor(), entry.getCustomInfoStyle());
    }

    private void cycleDetailInfoStyle() {
        if (state.getSelectedItemId() == null) return;
        StampEntry entry = ClientCollectionCache.get().getOrCreate(state.getSelectedItemId());
        // Cycles through -1, 0, 1 and 2. For example, 2 becomes 3, which is over 2 and so wraps to
        // -1, and any negative value becomes 0.
        int current = entry.getInfoDetailOverride(); int next = current < 0 ? 0 : current + 1; if (next > 2) next = -1;
        applyEntryPresentation(state.getSelectedItemId(), entry, entry.getCustomInfoTitle(), entry.getCustomInfoLines(), entry.getLayoutTemplate(),
                next, entry.getRecipeDisplayOverride(), entry.getCustomInfoColor(), entry.getCustomInfoStyle());
    }

    private void cycleDetailRecipeDisplay() {
        if (state.getSelectedItemId() == null) return;
        StampEntry entry = ClientCollectionCache.get().getOrCreate(state.getSelectedItemId());
        // Cycles through -1, 0 and 1. A negative value becomes 0, 0 becomes 1, and any positive
        // value becomes -1.
        int current = entry.getRecipeDisplayOverride(); int next = current < 0 ? 0 : current == 0 ? 1 : -1;
        applyEntryPresentation(state.getSelectedItemId(), entry, entry.getCustomInfoTitle(), entry.getCustomInfoLines(), entry.getLayoutTemplate(),
                entry.getInfoDetailOverride(), next, entry.getCustomInfoColor(), entry.getCustomInfoStyle());
    }

    private void openCustomInfoEditorForSelected() {
        if (state.getSelectedItemId() == null) return;
        StampEntry entry = ClientCollectionCache.get().getOrCreate(state.getSelectedItemId());
        // Opens the editor pre-filled with the selected entry's current title and lines.
        openCustomInfoEditor(entry.getCustomInfoTitle(), entry.getCustomInfoLines());
    }

    private void clearCustomInfoForSelected() {
        if (state.getSelectedItemId() == null) return;
        StampEntry entry = ClientCollectionCache.get().getOrCreate(state.getSelectedItemId());
        // Clears the title and lines and resets the color to the first preset and the style to
        // normal. The layout and both overrides are kept.
        applyEntryPresentation(state.getSelectedItemId(), entry, "", List.of(), entry.getLayoutTemplate(), entry.getInfoDetailOverride(),
                entry.getRecipeDisplayOverride(), StampEntry.COLOR_PRESETS[0], StampEntry.STYLE_NORMAL);
    }

    /**
     * Reads the preset for the selected category from the client cache.
     */
    private int getCurrentCategoryTemplatePreset() { return ClientCollectionCache.get().getCategoryTemplatePreset(state.getSelectedCategoryId()); }

    private void cycleCurrentCategoryTemplatePreset() {
        // Does nothing when no category or a blank category is selected.
        if (state.getSelectedCategoryId() == null || state.getSelectedCategoryId().isBlank()) return;
        // Cycles 0, 1 and 2, stores the result locally, then sends it with the final flag set to
        // false.
        int next = (getCurrentCategoryTemplatePreset() + 1) % 3;
        ClientCollectionCache.get().setCategoryTemplatePreset(state.getSelectedCategoryId(), next);
        try { StampNetworking.sendUpdateCategoryTemplatePreset(state.getSelectedCategoryId(), next, false); } catch (Exception e) { }
    }

    private void applyCurrentCategoryTemplatePreset() {
        if (state.getSelectedCategoryId() == null || state.getSelectedCategoryId().isBlank()) return;
        int preset = getCurrentCategoryTemplatePreset();
        // Writes the preset as the layout template of every item in the category, creating entries
        // that do not exist yet. If the category is not found, only the message is sent.
        StampCategory category = StampItemScanner.getCategory(state.getSelectedCategoryId());
        if (category != null) {
            for (ResourceLocation itemId : category.getItemIds()) {
                ClientCollectionCache.get().getOrCreate(itemId).setLayoutTemplate(preset);
            }
        }
        // Sent with the final flag set to true, unlike the cycle method above.
        try { StampNetworking.sendUpdateCategoryTemplatePreset(state.getSelectedCategoryId(), preset, true); } catch (Exception e) { }
    }

    private void toggleSelectedFavorite() {
        // Dispatches by album mode. Without a selection nothing happens.
        if (state.getSelectedItemId() != null) {
            if (state.getAlbumMode() == AlbumMode.ENTITIES) {
                toggleEntityFavorite(state.getSelectedItemId());
            } else if (state.getAlbumMode() == AlbumMode.STRUCTURES) {
                toggleStructureFavorite(state.getSelectedItemId());
            } else {
                toggleFavorite(state.getSelectedItemId());
            }
        }
    }
    /**
     * Item favorites change the cache and are sent over the network. Entity and structure
     * favorites below are saved to the local file instead.
     */
    private void toggleFavorite(ResourceLocation itemId) { ClientCollectionCache.get().toggleFavorite(itemId); try { StampNetworking.sendToggleFavorite(itemId); } catch (Exception e) { } }
    private void toggleEntityFavorite(ResourceLocation entityId) { ClientCollectionCache.get().toggleEntityFavorite(entityId); ClientCollectionCache.saveToFile(); }
    private void toggleStructureFavorite(ResourceLocation structureId) { ClientCollectionCache.get().toggleStructureFavorite(structureId); ClientCollectionCache.saveToFile(); }

    private void applyEntryPresentation(ResourceLocation itemId, StampEntry entry, String infoTitle, List<String> infoLines,
                                        int layoutTemplate, int infoDetailOverride, int recipeDisplayOverride, int customInfoColor, int customInfoStyle) {
        // Updates the entry in place first. The message is then built from the entry's getters
        // rather than from the parameters, so it carries whatever the setters stored.
        entry.setCustomInfoTitle(infoTitle); entry.setCustomInfoLines(infoLines); entry.setLayoutTemplate(layoutTemplate);
        entry.setInfoDetailOverride(infoDetailOverride); entry.setRecipeDisplayOverride(recipeDisplayOverride);
        entry.setCustomInfoColor(customInfoColor); entry.setCustomInfoStyle(customInfoStyle);
        try { StampNetworking.sendUpdateEntryPresentation(itemId, entry.getCustomInfoTitle(), entry.getCustomInfoLines(),
                entry.getLayoutTemplate(), entry.getInfoDetailOverride(), entry.getRecipeDisplayOverride(),
                entry.getCustomInfoColor(), entry.getCustomInfoStyle()); } catch (Exception e) { }
    }

    // ===== Directory / Navigation =====

    private void refreshDirectory() {
        // Item rows always use toggleFavorite. Entity and structure rows get the callback that
        // matches the current mode, chosen again on each refresh.
        java.util.function.Consumer<ResourceLocation> entityOrStructureFavCb =
                state.getAlbumMode() == AlbumMode.STRUCTURES ? this::toggleStructureFavorite : this::toggleEntityFavorite;
        directoryRenderer.refreshDirectory(itemListGroup,
                this::selectItem,
                this::toggleFavorite,
                entityOrStructureFavCb,
                this::refreshDirectory);
    }
    /**
     * Stops at the first page.
     */
    private void previousDirectoryPage() { if (state.getPageIndex() > 0) { state.setPageIndex(state.getPageIndex() - 1); refreshDirectory(); } }
    /**
     * Stops at the last page. For example, with 3 pages the index cannot move past 2.
     */
    private void nextDirectoryPage() { if (state.getPageIndex() + 1 < state.getPageCount(metrics.itemsPerPage())) { state.setPageIndex(state.getPageIndex() + 1); refreshDirectory(); } }
    /**
     * Sets only the selection. The detail widgets and the selection label read it through
     * suppliers.
     */
    private void selectItem(ResourceLocation itemId) { state.setSelectedItemId(itemId); }

    /**
     * Moves the selection within the filtered list, clamped at both ends. An unknown selection
     * counts as index 0, so "next" from no selection picks index 1.
     */
    private void selectRelativeItem(int delta) {
        List<ResourceLocation> cache = state.getFilteredItemsCache();
        if (cache.isEmpty()) return;
        int currentIndex = cache.indexOf(state.getSelectedItemId());
        if (currentIndex < 0) currentIndex = 0;
        int nextIndex = Math.max(0, Math.min(cache.size() - 1, currentIndex + delta));
        state.setSelectedItemId(cache.get(nextIndex));
        // Jumps to the page that holds the new item. For example, 12 items per page and index 12
        // give page 1, and the list refreshes only when the page changes.
        int targetPage = nextIndex / metrics.itemsPerPage();
        if (targetPage != state.getPageIndex()) { state.setPageIndex(targetPage); refreshDirectory(); }
    }

    // ===== Dialog Host (shared across dialogs) =====

    private final AlbumOverlayDialogs.DialogHost dialogHost = new AlbumOverlayDialogs.DialogHost() {
        @Override public void ensureCategoriesAvailable() {
            AlbumMode mode = state.getAlbumMode();
            if (mode == AlbumMode.ENTITIES) state.ensureEntityCategoriesAvailable();
            else if (mode == AlbumMode.STRUCTURES) state.ensureStructureCategoriesAvailable();
            else state.ensureCategoriesAvailable();
        }
        @Override public void rebuildCategoryTabs() { StampAlbumPanel.this.rebuildCategoryTabs(); }
        @Override public void refreshDirectory() { StampAlbumPanel.this.refreshDirectory(); }
        @Override public void closeOverlay() { closeDialogOverlay(); }
        @Override public void applyEntryPresentation(ResourceLocation itemId, StampEntry entry, String infoTitle,
                                                     List<String> infoLines, int layoutTemplate, int infoDetailOverride,
                                                     int recipeDisplayOverride, int customInfoColor, int customInfoStyle) {
            StampAlbumPanel.this.applyEntryPresentation(itemId, entry, infoTitle, infoLines, layoutTemplate,
                    infoDetailOverride, recipeDisplayOverride, customInfoColor, customInfoStyle);
        }
    };

    private void openCreateCustomCategoryEditor() {
        // Closes any open dialog first, so only one dialog overlay is attached.
        closeDialogOverlay();
        dialogOverlay = AlbumOverlayDialogs.buildCreateCategoryOverlay(metrics, state, dialogHost);
        addWidget(dialogOverlay);
    }

    private void openManageCategoriesEditor() {
        closeDialogOverlay();
        dialogOverlay = AlbumOverlayDialogs.buildManageCategoriesOverlay(metrics, state, dialogHost,
                this::openCreateCustomCategoryEditor, this::openEditCustomCategoryEditor);
        addWidget(dialogOverlay);
    }

    private void openEditCustomCategoryEditor(CustomCategoryData customCategory) {
        // A null category is ignored and leaves the current dialog open.
        if (customCategory == null) return;
        closeDialogOverlay();
        dialogOverlay = AlbumOverlayDialogs.buildEditCategoryOverlay(metrics, state, customCategory, dialogHost);
        addWidget(dialogOverlay);
    }

    private void openCustomInfoEditor(String initialTitle, List<String> initialLines) {
        closeDialogOverlay();
        // Bound to the item selected when the editor opens.
        dialogOverlay = AlbumOverlayDialogs.buildCustomInfoEditorOverlay(metrics, state.getSelectedItemId(),
                initialTitle, initialLines, dialogHost);
        addWidget(dialogOverlay);
    }

    /**
     * Removes the dialog and clears the field, so a second call does nothing.
     */
    private void closeDialogOverlay() { if (dialogOverlay != null) { removeWidget(dialogOverlay); dialogOverlay = null; } }

    /**
     * The button exists only when Modern UI is loaded; errors opening the screen are ignored.
     * SettingsFragment opens itself, so this class links without Modern UI's classes.
     */
    private void openSettings() { try { SettingsFragment.open(); } catch (Exception e) { } }

    private void openVisualEditor() {
        closeVisualEditor();
        // The overlay covers the whole panel. Its second callback rebuilds the panel behind it
        // without closing it.
        visualEditorOverlay = new VisualEditorOverlay(metrics.panelWidth(), metrics.panelHeight(),
                this::closeVisualEditor, this::rebuildUIForLayoutChanges);
        addWidget(visualEditorOverlay);
    }

    /**
     * Removes the editor and clears the field, so a second call does nothing.
     */
    private void closeVisualEditor() { if (visualEditorOverlay != null) { removeWidget(visualEditorOverlay); visualEditorOverlay = null; } }

    private void rebuildUIForLayoutChanges() {
        // clearAllWidgets removes the editor too. It is kept here and added again after the
        // rebuild, so it stays open and on top of the new widgets.
        WidgetGroup activeVisualEditor = visualEditorOverlay;
        clearAllWidgets(); buildUI(); refreshDirectory();
        if (activeVisualEditor != null) { visualEditorOverlay = activeVisualEditor; addWidget(activeVisualEditor); }
    }

    /**
     * Both overlays are closed before clearing, so their fields are null. The build and the
     * refresh then recreate the whole screen from the state.
     */
    private void rebuildPanel() { closeVisualEditor(); closeDialogOverlay(); clearAllWidgets(); buildUI(); refreshDirectory(); }
}
