/*
 * Builds four client-side overlay dialogs for the stamp album panel: creating a custom category,
 * managing (hiding, deleting, editing) categories for the current album mode, editing a custom
 * category's name and icon, and editing an entry's custom title, lines, colour and style. Each
 * builder returns a dimmed group covering the whole panel, with a box centred from LayoutMetrics.
 * A DialogHost supplies the calls that close the overlay and refresh the category tabs and
 * directory. Edits are held in one-element arrays or a list that the lambdas capture, and they are
 * committed only when a button is clicked. Commits go into ClientCollectionCache first, and then
 * the changed set is sent through StampNetworking by helpers that swallow any exception.
 */
package com.bradero.stampalbum.gui.album;

import com.lowdragmc.lowdraglib.gui.texture.ColorBorderTexture;
import com.lowdragmc.lowdraglib.gui.texture.ColorRectTexture;
import com.lowdragmc.lowdraglib.gui.texture.GuiTextureGroup;
import com.lowdragmc.lowdraglib.gui.texture.TextTexture;
import com.lowdragmc.lowdraglib.gui.widget.ButtonWidget;
import com.lowdragmc.lowdraglib.gui.widget.DraggableScrollableWidgetGroup;
import com.lowdragmc.lowdraglib.gui.widget.LabelWidget;
import com.lowdragmc.lowdraglib.gui.widget.TextFieldWidget;
import com.lowdragmc.lowdraglib.gui.widget.WidgetGroup;
import com.bradero.stampalbum.data.CustomCategoryData;
import com.bradero.stampalbum.data.StampEntityScanner;
import com.bradero.stampalbum.data.StampEntry;
import com.bradero.stampalbum.data.StampItemScanner;
import com.bradero.stampalbum.data.StampStructureScanner;
import com.bradero.stampalbum.gui.StampAlbumTextures;
import com.bradero.stampalbum.network.ClientCollectionCache;
import com.bradero.stampalbum.network.StampNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only static builders and helpers with no state of its own. All draft state lives in locals
 * captured by each dialog's lambdas, so every call builds an independent dialog.
 */
public class AlbumOverlayDialogs {

    // ==================== 创建分类对话框 ====================

    public static WidgetGroup buildCreateCategoryOverlay(LayoutMetrics metrics, AlbumState state, DialogHost host) {
        // The box is at least 180 wide, otherwise panel width minus 40. For a 300 px panel that
        // gives 260 and overlayX 20. For a 200 px panel it gives 180 and overlayX 10. overlayY is
        // clamped to at least 4, so a 150 px tall panel gives (150-100)/2 = 25.
        int overlayW = Math.max(180, metrics.panelWidth() - 40);
        int overlayH = 100;
        int overlayX = (metrics.panelWidth() - overlayW) / 2;
        int overlayY = Math.max(4, (metrics.panelHeight() - overlayH) / 2);

        // The translucent black group spans the full panel, so the box added to it is drawn over a
        // darkened album.
        WidgetGroup overlay = new WidgetGroup(0, 0, metrics.panelWidth(), metrics.panelHeight());
        overlay.setBackground(new ColorRectTexture(0x70000000));
        // Kept as a client-only widget so LDLib does not try to sync it with a server-side
        // counterpart. Every widget below is marked the same way.
        overlay.setClientSideWidget();

        WidgetGroup box = new WidgetGroup(overlayX, overlayY, overlayW, overlayH);
        box.setBackground(new ColorRectTexture(0xF0E8D8C0).setRadius(3f));
        box.setClientSideWidget();

        // Leaves a 6 px margin on each side, matching the x of 6 that every child uses.
        int innerW = overlayW - 12;
        int yPos = 4;

        box.addWidget(new LabelWidget(6, yPos, Component.m_237115_("stampalbum.category.custom.create"))
                .setTextColor(0xFF4C3825));
        yPos += 14;

        box.addWidget(new LabelWidget(6, yPos, Component.m_237115_("stampalbum.category.custom.name_hint"))
                .setTextColor(0xFF8B7355));
        yPos += 12;

        // A one-element array lets the lambda write the draft, because locals captured by lambdas
        // must be effectively final. The responder turns a null string into "".
        String[] draftName = {""};
        // No text supplier is passed, so the field shows only what is typed. The responder copies
        // each change into draftName.
        TextFieldWidget nameField = new TextFieldWidget(6, yPos, innerW, 14, null,
                s -> draftName[0] = s == null ? "" : s);
        nameField.setClientSideWidget();
        nameField.setBackground(StampAlbumTextures.SEARCH_BAR);
        box.addWidget(nameField);
        yPos += 18;

        box.addWidget(new LabelWidget(6, yPos, Component.m_237115_("stampalbum.category.custom.add_hint"))
                .setTextColor(0xFF8B7355));

        // OK sits 58 px from the right edge and X sits 30 px from it, both 20 px above the bottom.
        ButtonWidget createBtn = new ButtonWidget(overlayW - 58, overlayH - 20, 24, 14,
                new GuiTextureGroup(
                        new ColorRectTexture(0x60A6C67A).setRadius(2f),
                        new TextTexture("OK").setColor(0xFF2F2A24)),
                cd -> {
                    // A name that is blank after trimming creates nothing, but the overlay still
                    // closes at the end of this lambda.
                    String name = draftName[0].trim();
                    if (!name.isEmpty()) {
                        // The id is lowercased and every character outside a-z, 0-9 and _ becomes
                        // _, so "My Tools!" becomes "custom:my_tools_". A name written only in
                        // non-Latin letters maps to underscores alone.
                        String id = "custom:" + name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
                        // On a clash with an existing category, the first 4 characters of a random
                        // UUID are appended, for example "custom:my_tools__3f9a". The suffixed id
                        // is not checked again.
                        if (StampItemScanner.getCategory(id) != null) {
                            id = id + "_" + UUID.randomUUID().toString().substring(0, 4);
                        }
                        // The icon is the currently selected item, or the default custom icon when
                        // nothing is selected.
                        CustomCategoryData newCat = new CustomCategoryData(id, name,
                                state.getSelectedItemId() != null
                                        ? state.getSelectedItemId() : AlbumState.DEFAULT_CUSTOM_CATEGORY_ICON);
                        // The constructor keeps the name whole; setDisplayName gives it the same
                        // MAX_NAME_LENGTH cut as the edit dialog, so the category can be sent.
                        newCat.setDisplayName(name);
                        // The new category is seeded with every item in the current filtered list.
                        // With an empty list it starts with no items.
                        if (!state.getFilteredItemsCache().isEmpty()) {
                            for (ResourceLocation itemId : state.getFilteredItemsCache()) {
                                newCat.addItem(itemId);
                            }
                        }
                        // The category must be in the cache before sending, because
                        // sendCustomCategories sends the cache's whole list.
                        ClientCollectionCache.get().addCustomCategory(newCat);
                        sendCustomCategories();

                        // Categories are made available and the tabs rebuilt before the new id is
                        // selected, so the tab for that id exists when refreshDirectory runs.
                        host.ensureCategoriesAvailable();
                        host.rebuildCategoryTabs();
                        state.setSelectedCategoryId(newCat.getId());
                        host.refreshDirectory();
                    }
                    host.closeOverlay();
                });
        createBtn.setClientSideWidget();
        box.addWidget(createBtn);

        ButtonWidget cancelBtn = new ButtonWidget(overlayW - 30, overlayH - 20, 24, 14,
                new GuiTextureGroup(
                        new ColorRectTexture(0x50666666).setRadius(2f),
                        new TextTexture("X").setColor(0xFFFFFFFF)),
                cd -> host.closeOverlay());
        cancelBtn.setClientSideWidget();
        box.addWidget(cancelBtn);

        overlay.addWidget(box);
        return overlay;
    }

    // ==================== 管理分类对话框 ====================

    public static WidgetGroup buildManageCategoriesOverlay(LayoutMetrics metrics, AlbumState state,
                                                            DialogHost host, Runnable openCreateCategory,
                                                            Consumer<CustomCategoryData> openEditCategory) {
        // The box is at least 200 wide, and its height is panel height minus 16, capped at 180. A
        // 160 px tall panel gives 144, and the list then gets 144 - 40 = 104 px.
        int overlayW = Math.max(200, metrics.panelWidth() - 30);
        int overlayH = Math.min(metrics.panelHeight() - 16, 180);
        int overlayX = (metrics.panelWidth() - overlayW) / 2;
        int overlayY = Math.max(4, (metrics.panelHeight() - overlayH) / 2);

        WidgetGroup overlay = new WidgetGroup(0, 0, metrics.panelWidth(), metrics.panelHeight());
        overlay.setBackground(new ColorRectTexture(0x70000000));
        overlay.setClientSideWidget();

        WidgetGroup box = new WidgetGroup(overlayX, overlayY, overlayW, overlayH);
        box.setBackground(new ColorRectTexture(0xF0E8D8C0).setRadius(3f));
        box.setClientSideWidget();

        int innerW = overlayW - 12;

        box.addWidget(new LabelWidget(6, 4, Component.m_237115_("stampalbum.category.manage"))
                .setTextColor(0xFF4C3825));

        // The list leaves 18 px at the top for the title and 22 px at the bottom for the button
        // row.
        int listH = overlayH - 40;
        DraggableScrollableWidgetGroup catList = new DraggableScrollableWidgetGroup(6, 18, innerW, listH);
        catList.setScrollable(true);
        // The list moves by scrolling rather than by dragging its contents, and the scissor clips
        // rows that fall outside its bounds.
        catList.setDraggable(false);
        catList.setUseScissor(true);

        // The mode decides which categories are listed, which hidden set each toggle reads and
        // writes, and which update is sent.
        AlbumEnums.AlbumMode albumMode = state.getAlbumMode();
        boolean isEntityMode = (albumMode == AlbumEnums.AlbumMode.ENTITIES);
        boolean isStructureMode = (albumMode == AlbumEnums.AlbumMode.STRUCTURES);

        // The categories are chosen once, when the dialog is built, and every rebuild reuses this
        // list. In item mode the custom: categories are left out because they are listed
        // separately below with edit buttons.
        java.util.List<com.bradero.stampalbum.data.StampCategory> categoriesToShow;
        if (isEntityMode) {
            categoriesToShow = StampEntityScanner.getCategories();
        } else if (isStructureMode) {
            // In structure mode only "structure_all" and the per-mod "structure_mod_" categories
            // appear.
            categoriesToShow = StampStructureScanner.getCategories().stream()
                    .filter(cat -> "structure_all".equals(cat.getId())
                            || cat.getId().startsWith("structure_mod_"))
                    .toList();
        } else {
            categoriesToShow = StampItemScanner.getCategories().stream()
                    .filter(cat -> !cat.getId().startsWith("custom:"))
                    .toList();
        }

        // 使用数组包装以允许递归调用
        Runnable[] rebuildList = new Runnable[1];
        // Clears and re-adds every row, so labels and colours show the hidden state after each
        // toggle or delete. The array slot lets the click lambdas built inside call this same
        // runnable again.
        rebuildList[0] = () -> {
            catList.clearAllWidgets();
            int cy = 0;
            int rowH = 14;

            for (com.bradero.stampalbum.data.StampCategory cat : categoriesToShow) {
                String catId = cat.getId();
                // Deletion is allowed in structure mode for all rows except "structure_all" and
                // "structure_mod_minecraft", and in entity mode for all except "entity_all".
                // Built-in item categories are never deletable.
                boolean deletable = false;
                if (isStructureMode) {
                    deletable = !"structure_all".equals(catId)
                            && !"structure_mod_minecraft".equals(catId);
                } else if (isEntityMode) {
                    deletable = !"entity_all".equals(catId);
                }

                // Only "structure_all" in structure mode is locked. Its button is still drawn, but
                // the click returns at once and the tooltip added below explains why.
                boolean toggleable = !isStructureMode || !"structure_all".equals(catId);

                // The hidden state is read once for the label and colour. The click reads the
                // cache again, so the flip always starts from the current state.
                boolean hidden;
                if (isEntityMode) {
                    hidden = ClientCollectionCache.get().isEntityCategoryHidden(catId);
                } else if (isStructureMode) {
                    hidden = ClientCollectionCache.get().isStructureCategoryHidden(catId);
                } else {
                    hidden = ClientCollectionCache.get().isCategoryHidden(catId);
                }
                // A hidden category is prefixed with ✘ and a shown one with ✔.
                String label = (hidden ? "\u2718 " : "\u2714 ") + cat.getDisplayName().getString();

                // Deletable rows are 20 px narrower, which leaves room for the 16 px delete button
                // at innerW-18 with a 2 px gap on each side.
                int toggleW = deletable ? innerW - 20 : innerW;
                ButtonWidget toggleBtn = new ButtonWidget(0, cy, toggleW, rowH,
                        new GuiTextureGroup(
                                new ColorRectTexture(hidden ? 0x30CC6666 : 0x30669966).setRadius(2f),
                                new TextTexture(label).setColor(hidden ? 0xFFAA6666 : 0xFF336633)),
                        cd -> {
                            if (!toggleable) return;
                            // Each branch flips the category's hidden state in the cache and then
                            // sends that mode's whole hidden set.
                            if (isEntityMode) {
                                if (ClientCollectionCache.get().isEntityCategoryHidden(catId)) {
                                    ClientCollectionCache.get().showEntityCategory(catId);
                                } else {
                                    ClientCollectionCache.get().hideEntityCategory(catId);
                                }
                                sendHiddenEntityCategories();
                            } else if (isStructureMode) {
                                if (ClientCollectionCache.get().isStructureCategoryHidden(catId)) {
                                    ClientCollectionCache.get().showStructureCategory(catId);
                                } else {
                                    ClientCollectionCache.get().hideStructureCategory(catId);
                                }
                                sendHiddenStructureCategories();
                            } else {
                                if (ClientCollectionCache.get().isCategoryHidden(catId)) {
                                    ClientCollectionCache.get().showCategory(catId);
                                } else {
                                    ClientCollectionCache.get().hideCategory(catId);
                                }
                                sendHiddenCategories();
                            }
                            // Only the list is rebuilt here. The tabs and directory are refreshed
                            // when the dialog is closed.
                            rebuildList[0].run();
                        });
                if (!toggleable) {
                    toggleBtn.setHoverTooltips(Component.m_237115_("stampalbum.structure.category.all"));
                }
                toggleBtn.setClientSideWidget();
                catList.addWidget(toggleBtn);

                if (deletable) {
                    ButtonWidget delBtn = new ButtonWidget(innerW - 18, cy, 16, rowH,
                            new GuiTextureGroup(
                                    new ColorRectTexture(0x50CC3333).setRadius(2f),
                                    new TextTexture("X").setColor(0xFFFFFFFF)),
                            cd -> {
                                // Deleting a built-in entity or structure category only hides it,
                                // so it stays in the list with ✘ and can be shown again by
                                // toggling. Item mode never builds this button.
                                if (isEntityMode) {
                                    ClientCollectionCache.get().hideEntityCategory(catId);
                                    sendHiddenEntityCategories();
                                } else if (isStructureMode) {
                                    ClientCollectionCache.get().hideStructureCategory(catId);
                                    sendHiddenStructureCategories();
                                }
                                // Unlike a toggle, a delete rebuilds the tabs at once, after
                                // making sure some category is still available.
                                host.ensureCategoriesAvailable();
                                host.rebuildCategoryTabs();
                                rebuildList[0].run();
                            });
                    delBtn.setHoverTooltips(Component.m_237115_("stampalbum.category.custom.delete"));
                    delBtn.setClientSideWidget();
                    catList.addWidget(delBtn);
                }
                // Each row takes 14 px plus a 2 px gap, so the third row starts at y = 32.
                cy += rowH + 2;
            }

            // Custom categories appear only in item mode. They are appended after the built-in
            // rows, continuing from the same cy.
            if (!isEntityMode && !isStructureMode) {
                // The loop runs over a copy, so the cache's list can change without affecting this
                // pass. Each rebuild takes a fresh copy.
                java.util.List<CustomCategoryData> customCatsSnapshot = new java.util.ArrayList<>(
                        ClientCollectionCache.get().getCustomCategories());
                for (CustomCategoryData customCat : customCatsSnapshot) {
                    String catId = customCat.getId();
                    String label = "\u2605 " + customCat.getDisplayName();
                    // A click hands the captured object to openEditCategory. The edit dialog looks
                    // up the cache's current object by id when it saves.
                    ButtonWidget customBtn = new ButtonWidget(0, cy, innerW - 20, rowH,
                            new GuiTextureGroup(
                                    new ColorRectTexture(0x306699CC).setRadius(2f),
                                    new TextTexture(label).setColor(0xFF336699)),
                            cd -> openEditCategory.accept(customCat));
                    customBtn.setClientSideWidget();
                    catList.addWidget(customBtn);

                    ButtonWidget delBtn = new ButtonWidget(innerW - 18, cy, 16, rowH,
                            new GuiTextureGroup(
                                    new ColorRectTexture(0x50CC3333).setRadius(2f),
                                    new TextTexture("X").setColor(0xFFFFFFFF)),
                            cd -> {
                                // Removal is by id, and the whole remaining list is then sent.
                                // Tabs are rebuilt before the list, so a tab that was showing the
                                // removed category is dropped.
                                ClientCollectionCache.get().removeCustomCategory(catId);
                                sendCustomCategories();
                                host.ensureCategoriesAvailable();
                                host.rebuildCategoryTabs();
                                rebuildList[0].run();
                            });
                    delBtn.setHoverTooltips(Component.m_237115_("stampalbum.category.custom.delete"));
                    delBtn.setClientSideWidget();
                    catList.addWidget(delBtn);
                    cy += rowH + 2;
                }
            }
        };
        // Builds the first set of rows before the list is added to the box.
        rebuildList[0].run();
        box.addWidget(catList);

        int btnY = overlayH - 18;
        if (!isEntityMode && !isStructureMode) {
            // The create button is offered only in item mode and takes half the inner width. What
            // happens to this overlay when it opens the create dialog is left to the caller's
            // runnable.
            ButtonWidget createNewBtn = new ButtonWidget(6, btnY, innerW / 2 - 2, 14,
                    new GuiTextureGroup(
                            new ColorRectTexture(0x60669966).setRadius(2f),
                            new TextTexture("+ " + Component.m_237115_("stampalbum.category.custom.create").getString())
                                    .setColor(0xFF2F2A24)),
                    cd -> openCreateCategory.run());
            createNewBtn.setClientSideWidget();
            box.addWidget(createNewBtn);
        }

        ButtonWidget closeBtn = new ButtonWidget(overlayW - 30, btnY, 24, 14,
                new GuiTextureGroup(
                        new ColorRectTexture(0x50666666).setRadius(2f),
                        new TextTexture("X").setColor(0xFFFFFFFF)),
                cd -> {
                    // Closing also rebuilds the tabs and refreshes the directory, so the hidden
                    // changes made by toggles become visible in the album.
                    host.closeOverlay();
                    host.ensureCategoriesAvailable();
                    host.rebuildCategoryTabs();
                    host.refreshDirectory();
                });
        closeBtn.setClientSideWidget();
        box.addWidget(closeBtn);

        overlay.addWidget(box);
        return overlay;
    }

    // ==================== 编辑分类对话框 ====================

    public static WidgetGroup buildEditCategoryOverlay(LayoutMetrics metrics, AlbumState state,
                                                        CustomCategoryData customCat, DialogHost host) {
        // The box is at least 200 wide with a fixed height of 120, positioned in the same way as
        // the create dialog.
        int overlayW = Math.max(200, metrics.panelWidth() - 40);
        int overlayH = 120;
        int overlayX = (metrics.panelWidth() - overlayW) / 2;
        int overlayY = Math.max(4, (metrics.panelHeight() - overlayH) / 2);

        WidgetGroup overlay = new WidgetGroup(0, 0, metrics.panelWidth(), metrics.panelHeight());
        overlay.setBackground(new ColorRectTexture(0x70000000));
        overlay.setClientSideWidget();

        WidgetGroup box = new WidgetGroup(overlayX, overlayY, overlayW, overlayH);
        box.setBackground(new ColorRectTexture(0xF0E8D8C0).setRadius(3f));
        box.setClientSideWidget();

        int innerW = overlayW - 12;
        int yPos = 4;

        box.addWidget(new LabelWidget(6, yPos, Component.m_237115_("stampalbum.category.custom.edit"))
                .setTextColor(0xFF4C3825));
        yPos += 14;

        // The drafts start from the category's current values, and a null icon starts as an empty
        // field.
        String[] draftName = {customCat.getDisplayName()};
        String[] draftIconItem = {customCat.getIconItemId() == null ? "" : customCat.getIconItemId().toString()};
        // The validation text is empty until an OK click finds a bad icon id.
        String[] validationText = {""};

        box.addWidget(new LabelWidget(6, yPos, Component.m_237115_("stampalbum.category.custom.name_hint"))
                .setTextColor(0xFF8B7355));
        yPos += 11;
        TextFieldWidget nameField = new TextFieldWidget(6, yPos, innerW, 14, null,
                s -> draftName[0] = s == null ? "" : s);
        // Fills the field with the current name, so OK without typing keeps the same name.
        nameField.setCurrentString(draftName[0]);
        nameField.setClientSideWidget();
        nameField.setBackground(StampAlbumTextures.SEARCH_BAR);
        box.addWidget(nameField);
        yPos += 18;

        box.addWidget(new LabelWidget(6, yPos, Component.m_237115_("stampalbum.category.custom.icon_item_hint"))
                .setTextColor(0xFF8B7355));
        yPos += 11;
        TextFieldWidget iconField = new TextFieldWidget(6, yPos, innerW, 14, null,
                s -> draftIconItem[0] = s == null ? "" : s);
        iconField.setCurrentString(draftIconItem[0]);
        iconField.setClientSideWidget();
        iconField.setBackground(StampAlbumTextures.SEARCH_BAR);
        box.addWidget(iconField);
        yPos += 17;

        // The cast picks LabelWidget's Supplier<String> constructor. The label reads
        // validationText[0] each time it updates, so setting the text shows the error without
        // rebuilding the box.
        LabelWidget validationLabel = new LabelWidget(6, yPos, (Supplier<String>) () -> validationText[0]);
        validationLabel.setTextColor(0xFFAA5555);
        validationLabel.setClientSideWidget();
        box.addWidget(validationLabel);

        int btnY = overlayH - 20;
        ButtonWidget saveBtn = new ButtonWidget(overlayW - 58, btnY, 24, 14,
                new GuiTextureGroup(
                        new ColorRectTexture(0x60A6C67A).setRadius(2f),
                        new TextTexture("OK").setColor(0xFF2F2A24)),
                cd -> {
                    // A blank name falls back to the category's existing display name instead of
                    // clearing it.
                    String name = draftName[0] == null ? "" : draftName[0].trim();
                    if (name.isEmpty()) name = customCat.getDisplayName();
                    // A blank icon gives a null parse and is saved as the default icon. Text that
                    // does not parse, or that names no registered item, shows the error and keeps
                    // the dialog open.
                    String rawIcon = draftIconItem[0] == null ? "" : draftIconItem[0].trim();
                    ResourceLocation parsedIcon = parseIconItemIdOrNull(rawIcon);
                    if (!rawIcon.isEmpty() && parsedIcon == null) {
                        validationText[0] = Component.m_237115_("stampalbum.category.custom.icon_item_invalid").getString();
                        return;
                    }
                    // The cache's category with this id is changed in place (a sync since the
                    // dialog opened replaces the objects). sendCustomCategories then sends the
                    // cache's whole custom category list.
                    CustomCategoryData target = ClientCollectionCache.get().getCustomCategories().stream()
                            .filter(c -> c.getId().equals(customCat.getId())).findFirst().orElse(customCat);
                    // setDisplayName applies the same length cut used when a category is created.
                    target.setDisplayName(name);
                    target.setIconItemId(parsedIcon != null ? parsedIcon : AlbumState.DEFAULT_CUSTOM_CATEGORY_ICON);
                    sendCustomCategories();
                    // The id never changes in this dialog, so customCat's id still selects the
                    // edited category.
                    state.setSelectedCategoryId(customCat.getId());
                    host.ensureCategoriesAvailable();
                    host.rebuildCategoryTabs();
                    host.refreshDirectory();
                    // The overlay closes only after the tabs and directory are refreshed. A failed
                    // validation returned earlier, so the dialog stays open in that case.
                    host.closeOverlay();
                });
        saveBtn.setClientSideWidget();
        box.addWidget(saveBtn);

        ButtonWidget cancelBtn = new ButtonWidget(overlayW - 30, btnY, 24, 14,
                new GuiTextureGroup(
                        new ColorRectTexture(0x50666666).setRadius(2f),
                        new TextTexture("X").setColor(0xFFFFFFFF)),
                cd -> host.closeOverlay());
        cancelBtn.setClientSideWidget();
        box.addWidget(cancelBtn);

        overlay.addWidget(box);
        return overlay;
    }

    // ==================== 自定义信息编辑对话框 ====================

    public static WidgetGroup buildCustomInfoEditorOverlay(LayoutMetrics metrics,
                                                            ResourceLocation selectedItemId,
                                                            String initialTitle,
                                                            List<String> initialLines,
                                                            DialogHost host) {
        // The entry is read only to seed the colour and style. With no selected item, these start
        // from the first colour preset and STYLE_NORMAL.
        StampEntry currentEntry = selectedItemId != null
                ? ClientCollectionCache.get().getOrCreate(selectedItemId) : null;

        int overlayW = Math.max(180, metrics.panelWidth() - 40);
        int maxLines = StampEntry.MAX_CUSTOM_LINES;
        int lineFieldH = 14;
        int lineGap = 2;
        int titleAreaH = 32;
        int formatAreaH = 22;
        // The line area has room for one row more than the starting line count, clamped between 3
        // rows and maxLines rows. Null lines count as 1. With 2 starting lines and maxLines of at
        // least 3, it is 3 rows × 16 = 48 px.
        int linesAreaH = (lineFieldH + lineGap) * Math.max(3, Math.min(maxLines, (initialLines == null ? 1 : initialLines.size()) + 1));
        int buttonsH = 24;
        // Fixed parts plus 24 px of padding, capped at panel height minus 16. With 48 px of lines
        // this is 32 + 22 + 48 + 24 + 24 = 150.
        int overlayH = Math.min(metrics.panelHeight() - 16, titleAreaH + formatAreaH + linesAreaH + buttonsH + 24);
        int overlayX = (metrics.panelWidth() - overlayW) / 2;
        int overlayY = Math.max(4, (metrics.panelHeight() - overlayH) / 2);

        WidgetGroup overlay = new WidgetGroup(0, 0, metrics.panelWidth(), metrics.panelHeight());
        overlay.setBackground(new ColorRectTexture(0x70000000));
        overlay.setClientSideWidget();

        WidgetGroup box = new WidgetGroup(overlayX, overlayY, overlayW, overlayH);
        box.setBackground(new ColorRectTexture(0xF0E8D8C0).setRadius(3f));
        box.setClientSideWidget();

        int innerW = overlayW - 12;
        int yPos = 4;

        box.addWidget(new LabelWidget(6, yPos, Component.m_237115_("stampalbum.edit_mode.custom_info.title_hint"))
                .setTextColor(0xFF4C3825));
        yPos += 12;

        // 标题输入框
        String[] draftTitle = {initialTitle == null ? "" : initialTitle};
        TextFieldWidget titleField = new TextFieldWidget(6, yPos, innerW, lineFieldH, null,
                s -> draftTitle[0] = s == null ? "" : s);
        titleField.setCurrentString(draftTitle[0]);
        titleField.setClientSideWidget();
        titleField.setBackground(StampAlbumTextures.SEARCH_BAR);
        box.addWidget(titleField);
        // Moves past the 14 px title field plus a 4 px gap.
        yPos += lineFieldH + 4;

        // 格式选择（颜色和样式）
        int[] draftColor = {currentEntry != null ? currentEntry.getCustomInfoColor() : StampEntry.COLOR_PRESETS[0]};
        int[] draftStyle = {currentEntry != null ? currentEntry.getCustomInfoStyle() : StampEntry.STYLE_NORMAL};

        box.addWidget(new LabelWidget(6, yPos, Component.m_237115_("stampalbum.edit_mode.custom_info.format"))
                .setTextColor(0xFF4C3825));
        yPos += 11;

        int colorBtnSize = 12;
        int colorGap = 3;
        int colorX = 6;
        // Keeps each swatch's border texture so any click can restyle every swatch. The assignment
        // inside the constructor call stores each one as it is built.
        ColorBorderTexture[] swatchBorders = new ColorBorderTexture[StampEntry.COLOR_PRESETS.length];
        for (int ci = 0; ci < StampEntry.COLOR_PRESETS.length; ci++) {
            // Each iteration captures its own preset value for its click lambda.
            final int preset = StampEntry.COLOR_PRESETS[ci];
            ButtonWidget colorBtn = new ButtonWidget(colorX, yPos, colorBtnSize, colorBtnSize,
                    new GuiTextureGroup(
                            new ColorRectTexture(preset).setRadius(2f),
                            swatchBorders[ci] = new ColorBorderTexture(1, draftColor[0] == preset ? 0xFFFFFFFF : 0x40FFFFFF).setRadius(2f)),
                    cd -> {
                        // Records the chosen colour and gives a bright border to every swatch
                        // whose preset equals it, dimming the rest.
                        draftColor[0] = preset;
                        for (int i = 0; i < swatchBorders.length; i++) {
                            swatchBorders[i].setColor(StampEntry.COLOR_PRESETS[i] == preset ? 0xFFFFFFFF : 0x40FFFFFF);
                        }
                    });
            colorBtn.setClientSideWidget();
            box.addWidget(colorBtn);
            // Swatches step 15 px apart, so after N presets colorX is 6 + 15N, and the style
            // buttons start 4 px further right.
            colorX += colorBtnSize + colorGap;
        }

        int styleBtnW = 16;
        int styleBtnX = colorX + 4;
        // showStyle colours the bold and italic buttons from draftStyle: once here and after each
        // click, so the current state stays visible.
        ColorRectTexture boldBg = new ColorRectTexture(0).setRadius(2f);
        TextTexture boldText = new TextTexture("B");
        ColorRectTexture italicBg = new ColorRectTexture(0).setRadius(2f);
        TextTexture italicText = new TextTexture("I");
        Runnable showStyle = () -> {
            // A set bit gives a green background and white letter, a clear bit a grey background
            // and grey letter.
            boldBg.setColor((draftStyle[0] & StampEntry.STYLE_BOLD) != 0 ? 0x60669966 : 0x30666666);
            boldText.setColor((draftStyle[0] & StampEntry.STYLE_BOLD) != 0 ? 0xFFFFFFFF : 0xFFAAAAAA);
            italicBg.setColor((draftStyle[0] & StampEntry.STYLE_ITALIC) != 0 ? 0x60669966 : 0x30666666);
            italicText.setColor((draftStyle[0] & StampEntry.STYLE_ITALIC) != 0 ? 0xFFFFFFFF : 0xFFAAAAAA);
        };
        // Run once before the buttons are built so their first draw matches the entry's saved
        // style.
        showStyle.run();
        ButtonWidget boldBtn = new ButtonWidget(styleBtnX, yPos, styleBtnW, colorBtnSize,
                new GuiTextureGroup(boldBg, boldText),
                cd -> { draftStyle[0] ^= StampEntry.STYLE_BOLD; showStyle.run(); });
        boldBtn.setHoverTooltips(Component.m_237115_("stampalbum.edit_mode.custom_info.bold"));
        boldBtn.setClientSideWidget();
        box.addWidget(boldBtn);

        ButtonWidget italicBtn = new ButtonWidget(styleBtnX + styleBtnW + 2, yPos, styleBtnW, colorBtnSize,
                new GuiTextureGroup(italicBg, italicText),
                cd -> { draftStyle[0] ^= StampEntry.STYLE_ITALIC; showStyle.run(); });
        italicBtn.setHoverTooltips(Component.m_237115_("stampalbum.edit_mode.custom_info.italic"));
        italicBtn.setClientSideWidget();
        box.addWidget(italicBtn);

        yPos += colorBtnSize + 4;

        box.addWidget(new LabelWidget(6, yPos, Component.m_237115_("stampalbum.edit_mode.custom_info"))
                .setTextColor(0xFF4C3825));
        yPos += 12;

        // The scroll area fills what is left above the buttons. With overlayH 150, yPos has
        // reached 73 here, so it is 150 - 73 - 24 - 8 = 45 px.
        int scrollAreaH = overlayH - yPos - buttonsH - 8;
        DraggableScrollableWidgetGroup linesScroll = new DraggableScrollableWidgetGroup(6, yPos, innerW, scrollAreaH);
        linesScroll.setScrollable(true);
        linesScroll.setDraggable(false);
        linesScroll.setUseScissor(true);
        linesScroll.setBackground(new ColorRectTexture(0x10000000));

        // The drafts are a new list, so edits never touch the caller's list. Null or empty input
        // starts with one blank line.
        List<String> draftLines = new ArrayList<>(initialLines == null ? List.of("") : initialLines);
        if (draftLines.isEmpty()) draftLines.add("");

        Runnable[] rebuildLines = new Runnable[1];
        // Recreates every line field from draftLines. Each field's responder writes back by its
        // captured index.
        rebuildLines[0] = () -> {
            linesScroll.clearAllWidgets();
            int ly = 0;
            int lineW = innerW - 20;
            for (int i = 0; i < draftLines.size(); i++) {
                final int idx = i;
                TextFieldWidget lineField = new TextFieldWidget(0, ly, lineW, lineFieldH, null,
                        s -> { if (idx < draftLines.size()) draftLines.set(idx, s == null ? "" : s); });
                lineField.setCurrentString(draftLines.get(idx));
                lineField.setClientSideWidget();
                lineField.setBackground(StampAlbumTextures.SEARCH_BAR);
                linesScroll.addWidget(lineField);

                // Remove buttons are shown only while there is more than one line, so at least one
                // line always remains.
                if (draftLines.size() > 1) {
                    ButtonWidget removeBtn = new ButtonWidget(lineW + 2, ly, 16, lineFieldH,
                            new GuiTextureGroup(
                                    new ColorRectTexture(0x50CC6666).setRadius(2f),
                                    new TextTexture("−").setColor(0xFFFFFFFF)),
                            cd -> {
                                if (idx < draftLines.size()) {
                                    // After a removal the list is rebuilt, so later fields get
                                    // their new indices. Removing index 1 of 3 moves the old index
                                    // 2 to 1.
                                    draftLines.remove(idx);
                                    rebuildLines[0].run();
                                }
                            });
                    removeBtn.setClientSideWidget();
                    linesScroll.addWidget(removeBtn);
                }
                ly += lineFieldH + lineGap;
            }
            // The add button is shown only below StampEntry.MAX_CUSTOM_LINES, which caps the line
            // count.
            if (draftLines.size() < maxLines) {
                ButtonWidget addBtn = new ButtonWidget(0, ly, lineW + 18, lineFieldH,
                        new GuiTextureGroup(
                                new ColorRectTexture(0x50669966).setRadius(2f),
                                new TextTexture("+ " + Component.m_237115_("stampalbum.edit_mode.custom_info.add_line").getString())
                                        .setColor(0xFFFFFFFF)),
                        cd -> {
                            draftLines.add("");
                            rebuildLines[0].run();
                        });
                addBtn.setClientSideWidget();
                linesScroll.addWidget(addBtn);
            }
        };
        rebuildLines[0].run();
        box.addWidget(linesScroll);

        // Places the buttons 20 px above the bottom of the box.
        int btnY = overlayH - buttonsH + 4;
        ButtonWidget saveBtn = new ButtonWidget(overlayW - 58, btnY, 24, 14,
                new GuiTextureGroup(
                        new ColorRectTexture(0x60A6C67A).setRadius(2f),
                        new TextTexture("OK").setColor(0xFF2F2A24)),
                cd -> {
                    // With no selected item nothing is saved, and the click only closes the
                    // overlay.
                    if (selectedItemId != null) {
                        StampEntry entry = ClientCollectionCache.get().getOrCreate(selectedItemId);
                        // Trailing blank lines are dropped, but one line is kept. ["a", "", " "]
                        // becomes ["a"], and ["", ""] becomes [""].
                        while (draftLines.size() > 1 && draftLines.get(draftLines.size() - 1).isBlank()) {
                            draftLines.remove(draftLines.size() - 1);
                        }
                        // The layout template and the info and recipe overrides are passed back
                        // unchanged from the entry, so only the title, lines, colour and style
                        // change. The host gets a copy of the draft lines.
                        host.applyEntryPresentation(selectedItemId, entry,
                                draftTitle[0],
                                new ArrayList<>(draftLines),
                                entry.getLayoutTemplate(),
                                entry.getInfoDetailOverride(),
                                entry.getRecipeDisplayOverride(),
                                draftColor[0],
                                draftStyle[0]);
                    }
                    host.closeOverlay();
                });
        saveBtn.setClientSideWidget();
        box.addWidget(saveBtn);

        ButtonWidget cancelBtn = new ButtonWidget(overlayW - 30, btnY, 24, 14,
                new GuiTextureGroup(
                        new ColorRectTexture(0x50666666).setRadius(2f),
                        new TextTexture("X").setColor(0xFFFFFFFF)),
                cd -> host.closeOverlay());
        cancelBtn.setClientSideWidget();
        box.addWidget(cancelBtn);

        overlay.addWidget(box);
        return overlay;
    }

    // ==================== 辅助方法 ====================

    private static void sendCustomCategories() {
        // Any exception from sending is swallowed, so the local cache keeps the change even when
        // the update is not sent. The three helpers below work the same way for each hidden set.
        try {
            StampNetworking.sendUpdateCustomCategories(ClientCollectionCache.get().getCustomCategories());
        } catch (Exception ignored) {}
    }

    private static void sendHiddenCategories() {
        try {
            StampNetworking.sendUpdateHiddenCategories(ClientCollectionCache.get().getHiddenCategoryIds());
        } catch (Exception ignored) {}
    }

    private static void sendHiddenEntityCategories() {
        try {
            StampNetworking.sendUpdateHiddenEntityCategories(ClientCollectionCache.get().getHiddenEntityCategoryIds());
        } catch (Exception ignored) {}
    }

    private static void sendHiddenStructureCategories() {
        try {
            StampNetworking.sendUpdateHiddenStructureCategories(ClientCollectionCache.get().getHiddenStructureCategoryIds());
        } catch (Exception ignored) {}
    }

    /**
     * Returns null for a null or blank string, for text that does not parse as a resource location
     * (the null check and the catch both cover this), and for an id missing from the Forge item
     * registry. Otherwise it returns the parsed id.
     */
    @Nullable
    private static ResourceLocation parseIconItemIdOrNull(String rawIconItemId) {
        if (rawIconItemId == null || rawIconItemId.isBlank()) return null;
        try {
            ResourceLocation id = ResourceLocation.m_135820_(rawIconItemId.trim());
            return id != null && ForgeRegistries.ITEMS.containsKey(id) ? id : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * 对话框宿主回调接口 — 对话框操作需要与父Widget交互时使用
     */
    public interface DialogHost {
        /** 确保分类列表已加载 */
        void ensureCategoriesAvailable();
        /** 重建分类标签 */
        void rebuildCategoryTabs();
        /** 刷新目录 */
        void refreshDirectory();
        /** 关闭覆盖层 */
        void closeOverlay();
        /** 应用条目展示设置 */
        void applyEntryPresentation(ResourceLocation itemId, com.bradero.stampalbum.data.StampEntry entry,
                                     String customTitle, List<String> customLines,
                                     int layoutTemplate, int infoDetailOverride, int recipeDisplayOverride,
                                     int customInfoColor, int customInfoStyle);
    }
}
