/*
 * Shows a modal editor for the album's layout settings: a translucent layer covers the parent
 * area, and a 260x200 panel is centred on it. The four tab buttons call switchTab, which recolours
 * them and has buildTabContent clear contentBox and rebuild it for the chosen tab. Every text
 * field, colour preset and slider writes straight into the LayoutSettings object from
 * CollectionDataStorage.getLayoutSettings() as it changes. The Reset and Save buttons are the only
 * places here that call saveLayoutSettings. Reset also restores defaults, rebuilds the tab and
 * runs onRefreshUI, while Save runs onClose afterwards.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.texture.ColorBorderTexture;
import com.lowdragmc.lowdraglib.gui.texture.ColorRectTexture;
import com.lowdragmc.lowdraglib.gui.texture.GuiTextureGroup;
import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib.gui.texture.TextTexture;
import com.lowdragmc.lowdraglib.gui.widget.ButtonWidget;
import com.lowdragmc.lowdraglib.gui.widget.DraggableScrollableWidgetGroup;
import com.lowdragmc.lowdraglib.gui.widget.LabelWidget;
import com.lowdragmc.lowdraglib.gui.widget.SliderWidget;
import com.lowdragmc.lowdraglib.gui.widget.TextFieldWidget;
import com.lowdragmc.lowdraglib.gui.widget.WidgetGroup;
import com.bradero.stampalbum.data.CollectionDataStorage;

import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

public class VisualEditorOverlay extends WidgetGroup {
    
    /**
     * Run by close(), which both the X button and saveAndClose use. The overlay never removes
     * itself, so hiding it is left to this callback, and a null callback makes closing do nothing.
     */
    private final Runnable onClose;
    /**
     * Run only after a reset, so the parent screen can redraw with the restored defaults; it may
     * be null.
     */
    private final Runnable onRefreshUI;
    /**
     * Index into tabNames, 0 to 3, which buildTabContent maps to one builder each.
     */
    private int currentTab = 0;
    /** The tab buttons' backgrounds and labels, recoloured by switchTab to show the chosen tab. */
    private final ColorRectTexture[] tabBackgrounds = new ColorRectTexture[4];
    /**
     * Both arrays have four slots, matching the four tab names; another tab count would overflow
     * them in the constructor loop.
     */
    private final TextTexture[] tabLabels = new TextTexture[4];
    /**
     * The only area that changes per tab. addColorPicker and addSlider add their widgets directly
     * to it, so they are meant for the unscrolled tabs.
     */
    private final WidgetGroup contentBox;
    
    private static final int OVERLAY_WIDTH = 260;
    private static final int OVERLAY_HEIGHT = 200;
    private static final int TAB_HEIGHT = 16;
    /**
     * Also sets the height of the scroll groups in the Colours and Labels tabs.
     */
    private static final int CONTENT_HEIGHT = 154;
    
    public VisualEditorOverlay(int parentWidth, int parentHeight, 
                                Runnable onClose, Runnable onRefreshUI) {
        // The group spans the whole parent so that the 0x80000000 half-transparent black
        // background dims everything behind the panel.
        super(0, 0, parentWidth, parentHeight);
        this.onClose = onClose;
        this.onRefreshUI = onRefreshUI;
        
        setBackground(new IGuiTexture[]{new ColorRectTexture(0x80000000)});
        setClientSideWidget();
        
        // Centres the panel: a 400x300 parent gives boxX 70 and boxY 50. A parent smaller than
        // 260x200 gives negative offsets.
        int boxX = (parentWidth - OVERLAY_WIDTH) / 2;
        int boxY = (parentHeight - OVERLAY_HEIGHT) / 2;
        
        WidgetGroup box = new WidgetGroup(boxX, boxY, OVERLAY_WIDTH, OVERLAY_HEIGHT);
        box.setBackground(new IGuiTexture[]{new ColorRectTexture(0xF0E8D8C0).setRadius(3.0F)});
        box.setClientSideWidget();
        
        box.addWidget(new LabelWidget(8, 4, Component.m_237115_("stampalbum.visual_editor.title"))
            .setTextColor(0xFF4C3825));
        
        ButtonWidget closeBtn = new ButtonWidget(OVERLAY_WIDTH - 20, 4, 16, 14,
            new GuiTextureGroup(new IGuiTexture[]{
                new ColorRectTexture(0x50666666).setRadius(2.0F),
                new TextTexture("X").setColor(0xFFFFFFFF)}), cd -> close());
        closeBtn.setClientSideWidget();
        box.addWidget(closeBtn);
        
        int tabY = 20;
        String[] tabNames = {
            I18n.m_118938_("stampalbum.visual_editor.tab.title", new Object[0]),
            I18n.m_118938_("stampalbum.visual_editor.tab.colors", new Object[0]),
            I18n.m_118938_("stampalbum.visual_editor.tab.layout", new Object[0]),
            I18n.m_118938_("stampalbum.visual_editor.tab.labels", new Object[0]),
        };
        // (260 - 8) / 4 = 63, so the tabs start at x 4, 67, 130 and 193. Each is 61 wide, which
        // leaves a 2 px gap.
        int tabWidth = (OVERLAY_WIDTH - 8) / tabNames.length;
        for (int i = 0; i < tabNames.length; i++) {
            final int tabIndex = i;
            // The texture assignments inside the array store each background and label in the
            // fields, so switchTab can recolour them later. The background starts at colour 0
            // until the switchTab call at the end of the constructor sets real colours.
            ButtonWidget tabBtn = new ButtonWidget(4 + i * tabWidth, tabY, tabWidth - 2, TAB_HEIGHT,
                new GuiTextureGroup(new IGuiTexture[]{
                    tabBackgrounds[i] = new ColorRectTexture(0).setRadius(2.0F),
                    tabLabels[i] = new TextTexture(tabNames[i])
                }), cd -> switchTab(tabIndex));
            tabBtn.setClientSideWidget();
            box.addWidget(tabBtn);
        }
        
        // Content starts 4 px below the tab row: 20 + 16 + 4 = 40, and it is 252 wide.
        contentBox = new WidgetGroup(4, tabY + TAB_HEIGHT + 4, OVERLAY_WIDTH - 8, CONTENT_HEIGHT);
        contentBox.setClientSideWidget();
        box.addWidget(contentBox);
        
        // 200 - 22 = 178, the row shared by Reset at the left and Save at the right (x 192 to
        // 252).
        int btnY = OVERLAY_HEIGHT - 22;
        ButtonWidget resetBtn = new ButtonWidget(8, btnY, 60, 16,
            new GuiTextureGroup(new IGuiTexture[]{
                new ColorRectTexture(0x60CC6666).setRadius(2.0F),
                new TextTexture(I18n.m_118938_("stampalbum.visual_editor.reset", new Object[0])).setColor(0xFFFFFFFF)
            }), cd -> resetSettings());
        resetBtn.setClientSideWidget();
        box.addWidget(resetBtn);
        
        ButtonWidget saveBtn = new ButtonWidget(OVERLAY_WIDTH - 68, btnY, 60, 16,
            new GuiTextureGroup(new IGuiTexture[]{
                new ColorRectTexture(0x60669966).setRadius(2.0F),
                new TextTexture(I18n.m_118938_("stampalbum.visual_editor.save", new Object[0])).setColor(0xFFFFFFFF)
            }), cd -> saveAndClose());
        saveBtn.setClientSideWidget();
        box.addWidget(saveBtn);
        
        addWidget(box);
        
        // Colours the tabs for the current one and builds its content.
        switchTab(currentTab);
    }
    
    /**
     * Keeps exactly one tab highlighted and always rebuilds content, even when the same tab is
     * clicked again.
     */
    private void switchTab(int tabIndex) {
        this.currentTab = tabIndex;
        for (int i = 0; i < tabBackgrounds.length; i++) {
            tabBackgrounds[i].setColor(currentTab == i ? 0x80C9AC80 : 0x40666666);
            tabLabels[i].setColor(currentTab == i ? 0xFFFFFFFF : 0xFFCCCCCC);
        }
        buildTabContent();
    }
    
    private void buildTabContent() {
        // Without clearing, widgets from the previous tab would stay stacked under the new ones.
        // Each rebuild reads the settings again, so the widgets show the values as they are now.
        contentBox.clearAllWidgets();
        // No default case: an index outside 0 to 3 leaves the content area empty.
        switch (currentTab) {
            case 0 -> buildTitleTab();
            case 1 -> buildColorsTab();
            case 2 -> buildLayoutTab();
            case 3 -> buildLabelsTab();
        }
    }
    
    /**
     * Stacks rows top-down with a running y. Each label takes 12 px, a text field or colour row
     * takes 20 px after its label, and a slider takes 18 px.
     */
    private void buildTitleTab() {
        CollectionDataStorage.LayoutSettings settings = CollectionDataStorage.getLayoutSettings();
        
        int y = 0;
        int fieldW = contentBox.getSizeWidth() - 8;
        
        contentBox.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.title_text"))
            .setTextColor(0xFF6B5740));
        y += 12;
        // A null from the field is stored as an empty string, so titleText is never set to null by
        // this callback.
        TextFieldWidget titleField = new TextFieldWidget(4, y, fieldW, 14, null,
            s -> settings.titleText = (s == null) ? "" : s);
        // An empty titleText is shown as the translated default title, so the field never opens
        // blank.
        titleField.setCurrentString(settings.titleText.isEmpty() 
            ? I18n.m_118938_("stampalbum.gui.title", new Object[0]) : settings.titleText);
        titleField.setClientSideWidget();
        titleField.setBackground(StampAlbumTextures.SEARCH_BAR);
        contentBox.addWidget(titleField);
        y += 20;
        
        contentBox.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.title_color"))
            .setTextColor(0xFF6B5740));
        y += 12;
        addColorPicker(4, y, fieldW, settings.titleColor, c -> settings.titleColor = c);
        y += 20;
        
        contentBox.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.title_x"))
            .setTextColor(0xFF6B5740));
        y += 12;
        // The minimum of -1 lets the left end of the slider select the default, which addSlider
        // then shows as defaultLabel.
        addSlider(4, y, fieldW, settings.titleX, -1, 200, 
            v -> settings.titleX = v, I18n.m_118938_("stampalbum.visual_editor.default_value", new Object[0]));
        y += 18;
        
        contentBox.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.title_y"))
            .setTextColor(0xFF6B5740));
        y += 12;
        addSlider(4, y, fieldW, settings.titleY, -1, 100, 
            v -> settings.titleY = v, I18n.m_118938_("stampalbum.visual_editor.default_value", new Object[0]));
    }
    
    private void buildColorsTab() {
        CollectionDataStorage.LayoutSettings settings = CollectionDataStorage.getLayoutSettings();
        
        // Scrolls because six label-plus-picker rows of 32 px each reach y 172 plus a 14 px
        // picker, 186 px in total, which is more than the 154 px available.
        DraggableScrollableWidgetGroup scroll = new DraggableScrollableWidgetGroup(
            0, 0, contentBox.getSizeWidth(), CONTENT_HEIGHT);
        scroll.setScrollable(true);
        scroll.setDraggable(false);
        scroll.setUseScissor(true);
        
        int y = 0;
        int fieldW = scroll.getSizeWidth() - 12;
        
        scroll.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.progress_color"))
            .setTextColor(0xFF6B5740));
        y += 12;
        addColorPickerToGroup(scroll, 4, y, fieldW, settings.progressBarColor, c -> settings.progressBarColor = c);
        y += 20;
        
        scroll.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.progress_bg_color"))
            .setTextColor(0xFF6B5740));
        y += 12;
        addColorPickerToGroup(scroll, 4, y, fieldW, settings.progressBarBgColor, c -> settings.progressBarBgColor = c);
        y += 20;
        
        scroll.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.detail_title_color"))
            .setTextColor(0xFF6B5740));
        y += 12;
        addColorPickerToGroup(scroll, 4, y, fieldW, settings.detailTitleColor, c -> settings.detailTitleColor = c);
        y += 20;
        
        scroll.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.detail_info_color"))
            .setTextColor(0xFF6B5740));
        y += 12;
        addColorPickerToGroup(scroll, 4, y, fieldW, settings.detailInfoColor, c -> settings.detailInfoColor = c);
        y += 20;
        
        scroll.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.detail_label_color"))
            .setTextColor(0xFF6B5740));
        y += 12;
        addColorPickerToGroup(scroll, 4, y, fieldW, settings.detailLabelColor, c -> settings.detailLabelColor = c);
        y += 20;
        
        scroll.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.footer_color"))
            .setTextColor(0xFF6B5740));
        y += 12;
        addColorPickerToGroup(scroll, 4, y, fieldW, settings.footerTextColor, c -> settings.footerTextColor = c);
        
        contentBox.addWidget(scroll);
    }
    
    /**
     * The three sliders end at y 72 + 12, so this tab fits without scrolling and uses contentBox
     * directly, as addSlider requires.
     */
    private void buildLayoutTab() {
        CollectionDataStorage.LayoutSettings settings = CollectionDataStorage.getLayoutSettings();
        
        int y = 0;
        int fieldW = contentBox.getSizeWidth() - 8;
        
        contentBox.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.progress_x"))
            .setTextColor(0xFF6B5740));
        y += 12;
        addSlider(4, y, fieldW, settings.progressBarX, -1, 300, 
            v -> settings.progressBarX = v, I18n.m_118938_("stampalbum.visual_editor.default_value", new Object[0]));
        y += 18;
        
        contentBox.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.progress_y"))
            .setTextColor(0xFF6B5740));
        y += 12;
        addSlider(4, y, fieldW, settings.progressBarY, -1, 100, 
            v -> settings.progressBarY = v, I18n.m_118938_("stampalbum.visual_editor.default_value", new Object[0]));
        y += 18;
        
        contentBox.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.progress_width"))
            .setTextColor(0xFF6B5740));
        y += 12;
        addSlider(4, y, fieldW, settings.progressBarWidth, -1, 200, 
            v -> settings.progressBarWidth = v, I18n.m_118938_("stampalbum.visual_editor.default_value", new Object[0]));
    }
    
    /**
     * Nine key rows of 27 px each below a 14 px hint reach about 257 px, so the list sits in a
     * scroll group.
     */
    private void buildLabelsTab() {
        CollectionDataStorage.LayoutSettings settings = CollectionDataStorage.getLayoutSettings();
        
        DraggableScrollableWidgetGroup scroll = new DraggableScrollableWidgetGroup(
            0, 0, contentBox.getSizeWidth(), CONTENT_HEIGHT);
        scroll.setScrollable(true);
        scroll.setDraggable(false);
        scroll.setUseScissor(true);
        
        int y = 0;
        int fieldW = scroll.getSizeWidth() - 12;
        
        String[] labelKeys = {
            "stampalbum.directory.group.unlocked",
            "stampalbum.directory.group.locked",
            "stampalbum.filter.all",
            "stampalbum.filter.unlocked",
            "stampalbum.filter.locked",
            "stampalbum.filter.favorites",
            "stampalbum.detail.properties",
            "stampalbum.detail.acquisition",
            "stampalbum.detail.recipe",
        };
        
        scroll.addWidget(new LabelWidget(4, y, Component.m_237115_("stampalbum.visual_editor.labels_hint"))
            .setTextColor(0xFF8B7355));
        y += 14;
        
        for (String key : labelKeys) {
            // Shows only the last segment of the key, taken literally and not translated; for
            // example, "stampalbum.filter.favorites" becomes "favorites".
            String displayKey = key.substring(key.lastIndexOf('.') + 1);
            scroll.addWidget(new LabelWidget(4, y, Component.m_237113_(displayKey))
                .setTextColor(0xFF6B5740));
            y += 11;
            String currentValue = settings.customLabels.getOrDefault(key, "");
            // Customised labels keep only non-blank overrides: clearing a field removes the key,
            // so the translated text applies again.
            TextFieldWidget labelField = new TextFieldWidget(4, y, fieldW, 12, null, s -> {
                if (s != null && !s.isBlank()) {
                    settings.customLabels.put(key, s);
                } else {
                    settings.customLabels.remove(key);
                }
            });
            // With no override, the field shows the key's current translation as a starting point.
            labelField.setCurrentString(currentValue.isEmpty() 
                ? I18n.m_118938_(key, new Object[0]) : currentValue);
            labelField.setClientSideWidget();
            labelField.setBackground(StampAlbumTextures.SEARCH_BAR);
            scroll.addWidget(labelField);
            y += 16;
        }
        
        contentBox.addWidget(scroll);
    }
    
    /**
     * Shorthand for pickers placed directly in contentBox.
     */
    private void addColorPicker(int x, int y, int width, int currentColor, IntConsumer onChange) {
        addColorPickerToGroup(contentBox, x, y, width, currentColor, onChange);
    }
    
    private void addColorPickerToGroup(WidgetGroup parent, int x, int y, int width,
                                        int currentColor, IntConsumer onChange) {
        int[] presets = {
            0xFFF2E6D0, 0xFFE8D8C0, 0xFF4C3825, 0xFF6B5740,
            0xFF669966, 0xFF996666, 0xFF666699, 0xFF999966,
        };
        
        int btnSize = 14;
        int gap = 2;
        // Each preset's frame, redrawn white on the chosen one when a preset is clicked.
        ColorBorderTexture[] borders = new ColorBorderTexture[presets.length];
        // Stops once a button's left edge would reach the given width. With the widths used here
        // (240 or 244), all eight presets fit, and the last one starts at x 4 + 112.
        for (int i = 0; i < presets.length && i * (btnSize + gap) < width; i++) {
            final int color = presets[i];
            ButtonWidget colorBtn = new ButtonWidget(x + i * (btnSize + gap), y,
                btnSize, btnSize,
                new GuiTextureGroup(new IGuiTexture[]{
                    new ColorRectTexture(color).setRadius(2.0F),
                    borders[i] = new ColorBorderTexture(1, (color == currentColor) ? 0xFFFFFFFF : 0x40FFFFFF).setRadius(2.0F)
                }), cd -> {
                    onChange.accept(color);
                    for (int j = 0; j < borders.length; j++) {
                        // Slots past where the loop stopped are still null, so they are skipped.
                        if (borders[j] != null) borders[j].setColor(presets[j] == color ? 0xFFFFFFFF : 0x40FFFFFF);
                    }
                });
            colorBtn.setClientSideWidget();
            parent.addWidget(colorBtn);
        }
    }
    
    private void addSlider(int x, int y, int width, int currentValue, 
                            int min, int max, IntConsumer onChange, String defaultLabel) {
        // A one-element array, so the slider callback can update the value that the label's
        // supplier reads.
        int[] currentVal = {currentValue};
        
        // Negative values show the default label instead of a number
        LabelWidget valueLabel = new LabelWidget(x + width - 35, y + 2,
            (Supplier<String>) () -> 
                currentVal[0] < 0 ? defaultLabel : String.valueOf(currentVal[0]));
        valueLabel.setTextColor(0xFF88AAFF);
        valueLabel.setClientSideWidget();
        contentBox.addWidget(valueLabel);
        
        int sliderW = width - 45;
        SliderWidget slider = new SliderWidget(x, y, sliderW, 12);
        slider.setMinAmount(min);
        slider.setMaxAmount(max);
        
        // Maps the stored value onto a 0 to 1 fraction. For example, 50 in -1 to 200 gives 51 /
        // 201 ≈ 0.254, and -1 gives 0. Clamping pins stored values outside the range to the ends.
        float normalizedValue = max > min 
            ? (float)(currentValue - min) / (max - min) 
            : 0f;
        slider.setValue(Math.max(0.0F, Math.min(1.0F, normalizedValue)));
        
        slider.setSliderCallback(v -> {
            // Turns the fraction back into an integer by truncation: 0.254 × 201 = 51.05 gives -1
            // + 51 = 50, 0 gives min (-1, the default) and 1 gives max.
            int realValue = min + (int)(v * (max - min));
            currentVal[0] = realValue;
            onChange.accept(realValue);
        });
        slider.setClientSideWidget();
        contentBox.addWidget(slider);
    }
    
    /**
     * Defaults are restored and saved before the rebuild, so the new widgets read the reset
     * values. The parent is refreshed last.
     */
    private void resetSettings() {
        CollectionDataStorage.getLayoutSettings().reset();
        CollectionDataStorage.saveLayoutSettings();
        buildTabContent();
        if (onRefreshUI != null) onRefreshUI.run();
    }
    
    /**
     * Saves the current in-memory edits and then hands off to onClose; unlike reset, it does not
     * run onRefreshUI.
     */
    private void saveAndClose() {
        CollectionDataStorage.saveLayoutSettings();
        close();
    }
    
    private void close() {
        if (onClose != null) onClose.run();
    }
}
