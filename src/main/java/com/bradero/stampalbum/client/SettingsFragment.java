/*
 * Builds a scrollable Modern UI settings panel whose controls write StampAlbumConfig values as
 * soon as the user changes them. onCreateView stacks section headers and option rows made by three
 * builders: boolean rows with a switch, and integer rows with a seek bar mapped onto a min..max
 * range and shown through an optional label formatter. Every row hands its new value to a callback
 * that calls a StampAlbumConfig setter, and the three unlock switches also push the gameplay
 * config to the server at once. When the fragment is destroyed it calls saveIfDirty, syncs the
 * config again and calls requestOpenAlbum.
 */
package com.bradero.stampalbum.client;

import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.network.StampNetworking;

import icyllis.modernui.annotation.NonNull;
import icyllis.modernui.annotation.Nullable;
import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.mc.MuiModApi;
import icyllis.modernui.mc.ScreenCallback;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.FrameLayout;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.ScrollView;
import icyllis.modernui.widget.SeekBar;
import icyllis.modernui.widget.Switch;
import icyllis.modernui.widget.TextView;

import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.client.resources.language.I18n;

/**
 * Serves both as the fragment that owns the view tree and as the ScreenCallback whose three
 * overrides at the end decide how the hosting screen behaves.
 */
public class SettingsFragment extends Fragment implements ScreenCallback {

    /** Opens the settings as the current screen; callers outside need no Modern UI class. */
    public static void open() {
        MuiModApi.openScreen(new SettingsFragment());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable DataSet savedInstanceState) {
        Context context = requireContext();

        FrameLayout root = new FrameLayout(context);

        // The scroll view is the visible card; with clip-to-padding off, its children may draw
        // into its padding area rather than being cut at it.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setClipToPadding(false);

        // The rounded background is set on the scroll view itself, not on the content, so it stays
        // put while the content scrolls inside it.
        ShapeDrawable cardBg = new ShapeDrawable();
        cardBg.setColor(0xE6181818);
        cardBg.setCornerRadius(scrollView.dp(12f));
        scrollView.setBackground(cardBg);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setClipToPadding(false);

        // Padding is 24dp left, right and bottom but only 16dp on top, because padH is also passed
        // as the bottom value.
        int pad = content.dp(16f);
        int padH = content.dp(24f);
        content.setPadding(padH, pad, padH, padH);

        // === Title ===
        TextView title = new TextView(context);
        title.setText(I18n.m_118938_("stampalbum.settings.title"));
        title.setTextSize(22f);
        title.setTextColor(0xFFE8E0D0);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(-2, -2);
        titleLp.gravity = Gravity.CENTER_HORIZONTAL;
        titleLp.bottomMargin = content.dp(4f);
        content.addView(title, titleLp);

        TextView subtitle = new TextView(context);
        subtitle.setText(I18n.m_118938_("stampalbum.settings.subtitle"));
        subtitle.setTextSize(12f);
        subtitle.setTextColor(0xFF888888);
        LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(-2, -2);
        subLp.gravity = Gravity.CENTER_HORIZONTAL;
        subLp.bottomMargin = pad;
        content.addView(subtitle, subLp);

        // === Section: Layout ===
        content.addView(createSectionHeader(context, I18n.m_118938_("stampalbum.settings.section.layout")));

        // Two-position sliders such as this one use the default formatter, so the value label
        // shows the raw number 0 or 1.
        content.addView(createSliderOption(context, "stampalbum.settings.layout_mode",
                "stampalbum.settings.layout_mode.desc",
                StampAlbumConfig.layoutMode, 0, 1, value -> StampAlbumConfig.setLayoutMode(value)));

        content.addView(createSliderOption(context, "stampalbum.settings.sort_mode",
                "stampalbum.settings.sort_mode.desc",
                StampAlbumConfig.sortMode, 0, 1, value -> StampAlbumConfig.setSortMode(value)));

        // Example: with range 4..18 and a stored value of 8, the seek bar gets max 14 and progress
        // 4; dragging to progress 10 displays and stores 14.
        content.addView(createSliderOption(context, "stampalbum.settings.grid_columns",
                "stampalbum.settings.grid_columns.desc",
                StampAlbumConfig.gridColumns, 4, 18, value -> StampAlbumConfig.setGridColumns(value)));

        content.addView(createBooleanOption(context, "stampalbum.settings.rounded_slots",
                "stampalbum.settings.rounded_slots.desc",
                StampAlbumConfig.roundedSlots, value -> StampAlbumConfig.setRoundedSlots(value)));

        content.addView(createBooleanOption(context, "stampalbum.settings.compact_layout",
                "stampalbum.settings.compact_layout.desc",
                StampAlbumConfig.compactLayout, value -> StampAlbumConfig.setCompactLayout(value)));

        // The scale is a whole percent from 75 to 160, which gives 86 slider positions with one
        // percent per step.
        content.addView(createSliderOption(context, "stampalbum.settings.ui_scale",
                "stampalbum.settings.ui_scale.desc",
                StampAlbumConfig.uiScalePercent, 75, 160, value -> StampAlbumConfig.setUiScalePercent(value)));

        // === Section: Features ===
        content.addView(createSectionHeader(context, I18n.m_118938_("stampalbum.settings.section.features")));

        // These three unlock switches sync to the server on every toggle; all other rows only
        // change the local config until onDestroy runs its own sync.
        content.addView(createBooleanOption(context, "stampalbum.settings.enable_unlocking",
                "stampalbum.settings.enable_unlocking.desc",
                StampAlbumConfig.enableUnlocking, value -> {
            StampAlbumConfig.setEnableUnlocking(value);
            syncGameplayConfigToServer();
        }));

        content.addView(createBooleanOption(context, "stampalbum.settings.auto_unlock_pickup",
                "stampalbum.settings.auto_unlock_pickup.desc",
                StampAlbumConfig.autoUnlockOnPickup, value -> {
            StampAlbumConfig.setAutoUnlockOnPickup(value);
            syncGameplayConfigToServer();
        }));

        content.addView(createBooleanOption(context, "stampalbum.settings.auto_unlock_craft",
                "stampalbum.settings.auto_unlock_craft.desc",
                StampAlbumConfig.autoUnlockOnCraft, value -> {
            StampAlbumConfig.setAutoUnlockOnCraft(value);
            syncGameplayConfigToServer();
        }));

        content.addView(createBooleanOption(context, "stampalbum.settings.show_locked",
                "stampalbum.settings.show_locked.desc",
                StampAlbumConfig.showLockedItems, value -> StampAlbumConfig.setShowLockedItems(value)));

        content.addView(createSliderOption(context, "stampalbum.settings.locked_display_style",
                "stampalbum.settings.locked_display_style.desc",
                StampAlbumConfig.lockedDisplayStyle, 0, 2, value -> StampAlbumConfig.setLockedDisplayStyle(value)));

        content.addView(createBooleanOption(context, "stampalbum.settings.enable_favorites",
                "stampalbum.settings.enable_favorites.desc",
                StampAlbumConfig.enableFavorites, value -> StampAlbumConfig.setEnableFavorites(value)));

        content.addView(createBooleanOption(context, "stampalbum.settings.show_progress_bar",
                "stampalbum.settings.show_progress_bar.desc",
                StampAlbumConfig.showProgressBar, value -> StampAlbumConfig.setShowProgressBar(value)));

        content.addView(createBooleanOption(context, "stampalbum.settings.show_unlock_time",
                "stampalbum.settings.show_unlock_time.desc",
                StampAlbumConfig.showUnlockTime, value -> StampAlbumConfig.setShowUnlockTime(value)));

        content.addView(createBooleanOption(context, "stampalbum.settings.show_unlock_toast",
                "stampalbum.settings.show_unlock_toast.desc",
                StampAlbumConfig.showUnlockToast, value -> StampAlbumConfig.setShowUnlockToast(value)));

        // The formatter turns values 0, 1 and 2 into the toast, chat and both labels; 3, the
        // slider's top value, falls to the default and shows the none label.
        content.addView(createSliderOption(context, "stampalbum.settings.notification_style",
                "stampalbum.settings.notification_style.desc",
                StampAlbumConfig.unlockNotificationStyle, 0, 3, value -> StampAlbumConfig.setUnlockNotificationStyle(value),
                value -> {
                    switch (value) {
                        case 0: return I18n.m_118938_("stampalbum.settings.notification_style.toast");
                        case 1: return I18n.m_118938_("stampalbum.settings.notification_style.chat");
                        case 2: return I18n.m_118938_("stampalbum.settings.notification_style.both");
                        default: return I18n.m_118938_("stampalbum.settings.notification_style.none");
                    }
                }));

        content.addView(createBooleanOption(context, "stampalbum.settings.show_entity_toast",
                "stampalbum.settings.show_entity_toast.desc",
                StampAlbumConfig.showEntityUnlockToast, value -> StampAlbumConfig.setShowEntityUnlockToast(value)));

        content.addView(createBooleanOption(context, "stampalbum.settings.show_unlock_source",
                "stampalbum.settings.show_unlock_source.desc",
                StampAlbumConfig.showUnlockSourceInToast, value -> StampAlbumConfig.setShowUnlockSourceInToast(value)));

        content.addView(createBooleanOption(context, "stampalbum.settings.play_unlock_sound",
                "stampalbum.settings.play_unlock_sound.desc",
                StampAlbumConfig.playUnlockSound, value -> StampAlbumConfig.setPlayUnlockSound(value)));

        // The coalesce threshold runs from 1 to 20, so the slider can never set it to zero.
        content.addView(createSliderOption(context, "stampalbum.settings.toast_threshold",
                "stampalbum.settings.toast_threshold.desc",
                StampAlbumConfig.toastCoalesceThreshold, 1, 20, value -> StampAlbumConfig.setToastCoalesceThreshold(value)));

        content.addView(createBooleanOption(context, "stampalbum.settings.cross_save_progress",
                "stampalbum.settings.cross_save_progress.desc",
                StampAlbumConfig.enableCrossSaveProgress, value -> StampAlbumConfig.setEnableCrossSaveProgress(value)));

        // This formatter shows the global label only for 0 and the world label for any other
        // value, which on a 0..1 slider means 1.
        content.addView(createSliderOption(context, "stampalbum.settings.cross_save_scope",
                "stampalbum.settings.cross_save_scope.desc",
                StampAlbumConfig.crossSaveScope, 0, 1, value -> StampAlbumConfig.setCrossSaveScope(value),
                value -> value == 0 ? I18n.m_118938_("stampalbum.settings.cross_save_scope.global") : I18n.m_118938_("stampalbum.settings.cross_save_scope.world")));

        content.addView(createBooleanOption(context, "stampalbum.settings.enable_edit_mode",
                "stampalbum.settings.enable_edit_mode.desc",
                StampAlbumConfig.enableEditMode, value -> StampAlbumConfig.setEnableEditMode(value)));

        content.addView(createBooleanOption(context, "stampalbum.settings.enable_category_management",
                "stampalbum.settings.enable_category_management.desc",
                StampAlbumConfig.enableCategoryManagement, value -> StampAlbumConfig.setEnableCategoryManagement(value)));

        // === Section: Detail ===
        content.addView(createSectionHeader(context, I18n.m_118938_("stampalbum.settings.section.detail")));

        // Shown as plain numbers 0, 1 or 2 through the default formatter.
        content.addView(createSliderOption(context, "stampalbum.settings.tooltip_detail",
                "stampalbum.settings.tooltip_detail.desc",
                StampAlbumConfig.tooltipDetail, 0, 2, value -> StampAlbumConfig.setTooltipDetail(value)));

        content.addView(createSliderOption(context, "stampalbum.settings.detail_slot_columns",
                "stampalbum.settings.detail_slot_columns.desc",
                StampAlbumConfig.detailSlotColumns, 2, 5, value -> StampAlbumConfig.setDetailSlotColumns(value)));

        content.addView(createBooleanOption(context, "stampalbum.settings.show_properties",
                "stampalbum.settings.show_properties.desc",
                StampAlbumConfig.showProperties, value -> StampAlbumConfig.setShowProperties(value)));

        content.addView(createBooleanOption(context, "stampalbum.settings.show_acquisition",
                "stampalbum.settings.show_acquisition.desc",
                StampAlbumConfig.showAcquisition, value -> StampAlbumConfig.setShowAcquisition(value)));

        content.addView(createBooleanOption(context, "stampalbum.settings.show_recipes",
                "stampalbum.settings.show_recipes.desc",
                StampAlbumConfig.showRecipes, value -> StampAlbumConfig.setShowRecipes(value)));

        // The content fills the scroll view's width and wraps its own height, so once the rows are
        // taller than the panel the scroll view lets them scroll.
        FrameLayout.LayoutParams scrollLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        scrollView.addView(content, scrollLp);

        // The panel is a fixed 420dp wide, centred horizontally, and fills the screen height less
        // 32dp top and bottom margins.
        int panelWidth = root.dp(420f);
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLp.gravity = Gravity.CENTER_HORIZONTAL;
        rootLp.topMargin = root.dp(32f);
        rootLp.bottomMargin = root.dp(32f);
        root.addView(scrollView, rootLp);

        return root;
    }

    @Override
    public void onDestroy() {
        // The order matters: the config is saved first, the server sync then sends the final
        // values, and only after that is requestOpenAlbum called.
        super.onDestroy();
        StampAlbumConfig.saveIfDirty();
        syncGameplayConfigToServer();
        // Any exception from requestOpenAlbum is swallowed, so destroying the fragment never
        // throws from this step.
        try {
            StampNetworking.requestOpenAlbum();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared by the three unlock switch callbacks and by onDestroy; any exception from
     * syncConfigToServer is caught and dropped, so a failed sync never reaches the switch listener
     * or the teardown.
     */
    private void syncGameplayConfigToServer() {
        try {
            StampNetworking.syncConfigToServer();
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a row with the translated label, plus the description when one exists, on the left
     * and a switch on the right; each toggle passes the new checked state to onChanged.
     */
    private LinearLayout createBooleanOption(Context context, String labelKey, String descKey, boolean initialValue, Consumer<Boolean> onChanged) {
        LinearLayout outer = new LinearLayout(context);
        outer.setOrientation(LinearLayout.HORIZONTAL);
        // A 52dp minimum height keeps rows the same height whether or not a description line is
        // added.
        outer.setMinimumHeight(outer.dp(52f));
        int pad = outer.dp(8f);
        int padH = outer.dp(12f);
        outer.setPadding(padH, pad, padH, pad);

        LinearLayout textCol = new LinearLayout(context);
        textCol.setOrientation(LinearLayout.VERTICAL);

        TextView label = new TextView(context);
        label.setText(I18n.m_118938_(labelKey));
        label.setTextSize(14f);
        label.setTextColor(0xFFDDDDDD);
        label.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        textCol.addView(label, new LinearLayout.LayoutParams(-2, -2));

        // Only show the description when a translation exists for it
        String desc = I18n.m_118938_(descKey);
        // The code treats a lookup result equal to the key as having no translation, so the
        // description line is simply left out.
        if (!desc.equals(descKey)) {
            TextView descText = new TextView(context);
            descText.setText(desc);
            descText.setTextSize(11f);
            descText.setTextColor(0xFF888888);
            descText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(-2, -2);
            dlp.topMargin = outer.dp(2f);
            textCol.addView(descText, dlp);
        }

        // Width 0 with weight 1 lets the text column take whatever width the switch leaves, which
        // pushes the switch to the right edge.
        LinearLayout.LayoutParams colLp = new LinearLayout.LayoutParams(0, -2, 1);
        colLp.gravity = Gravity.CENTER_VERTICAL;
        outer.addView(textCol, colLp);

        Switch toggle = new Switch(context);
        // The initial state is set before the listener is attached, so building the row never
        // fires onChanged and never triggers a server sync.
        toggle.setChecked(initialValue);
        toggle.setOnCheckedChangeListener((buttonView, isChecked) -> onChanged.accept(isChecked));
        LinearLayout.LayoutParams swLp = new LinearLayout.LayoutParams(-2, -2);
        swLp.gravity = Gravity.CENTER_VERTICAL;
        swLp.leftMargin = pad;
        outer.addView(toggle, swLp);

        // The row sets its own layout params because onCreateView adds it without any; they make
        // it full width with a 2dp gap below.
        LinearLayout.LayoutParams outerLp = new LinearLayout.LayoutParams(-1, -2);
        outerLp.bottomMargin = outer.dp(2f);
        outer.setLayoutParams(outerLp);

        return outer;
    }

    /**
     * Uses String.valueOf as the formatter, so the value label shows the number itself.
     */
    private LinearLayout createSliderOption(Context context, String labelKey, String descKey, int initialValue, int min, int max, IntConsumer onChanged) {
        return createSliderOption(context, labelKey, descKey, initialValue, min, max, onChanged, value -> String.valueOf(value));
    }

    /**
     * Builds a vertical block with the label, an optional description, and a row holding a seek
     * bar and a live value label; the formatter decides what that label shows for each value.
     */
    private LinearLayout createSliderOption(Context context, String labelKey, String descKey, int initialValue, int min, int max, IntConsumer onChanged, IntFunction<String> valueFormatter) {
        LinearLayout outer = new LinearLayout(context);
        outer.setOrientation(LinearLayout.VERTICAL);
        int pad = outer.dp(8f);
        int padH = outer.dp(12f);
        outer.setPadding(padH, pad, padH, pad);

        TextView label = new TextView(context);
        label.setText(I18n.m_118938_(labelKey));
        label.setTextSize(14f);
        label.setTextColor(0xFFDDDDDD);
        label.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        outer.addView(label, new LinearLayout.LayoutParams(-1, -2));

        String desc = I18n.m_118938_(descKey);
        if (!desc.equals(descKey)) {
            TextView descText = new TextView(context);
            descText.setText(desc);
            descText.setTextSize(11f);
            descText.setTextColor(0xFF888888);
            descText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(-1, -2);
            dlp.topMargin = outer.dp(2f);
            outer.addView(descText, dlp);
        }

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);

        TextView valueText = new TextView(context);
        valueText.setText(valueFormatter.apply(initialValue));
        valueText.setTextSize(14f);
        valueText.setTextColor(0xFF88AAFF);
        // The value label is at least 32dp wide so the seek bar keeps a steady width while short
        // values are shown.
        valueText.setMinWidth(outer.dp(32f));
        valueText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // The seek bar works in 0..(max - min); progress is offset by min
        SeekBar seekBar = new SeekBar(context);
        // Progress is set before the listener is attached, so the initial value neither calls
        // onChanged nor rewrites the label; the label was already filled above.
        seekBar.setMax(max - min);
        seekBar.setProgress(initialValue - min);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int actualValue = progress + min;
                valueText.setText(valueFormatter.apply(actualValue));
                onChanged.accept(actualValue);
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        LinearLayout.LayoutParams seekLp = new LinearLayout.LayoutParams(0, -2, 1);
        seekLp.gravity = Gravity.CENTER_VERTICAL;
        row.addView(seekBar, seekLp);

        LinearLayout.LayoutParams valLp = new LinearLayout.LayoutParams(-2, -2);
        valLp.gravity = Gravity.CENTER_VERTICAL;
        valLp.leftMargin = pad;
        row.addView(valueText, valLp);

        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-1, -2);
        rowLp.topMargin = outer.dp(4f);
        outer.addView(row, rowLp);

        LinearLayout.LayoutParams outerLp = new LinearLayout.LayoutParams(-1, -2);
        outerLp.bottomMargin = outer.dp(2f);
        outer.setLayoutParams(outerLp);

        return outer;
    }

    /**
     * Builds a header: the section title with a 16dp top margin, then a 2dp full-width divider
     * with 6dp spacing above and below.
     */
    private View createSectionHeader(Context context, String titleText) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        int topMargin = container.dp(16f);
        int dividerMargin = container.dp(6f);
        int dividerHeight = container.dp(2f);

        TextView title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(16f);
        title.setTextColor(0xFFE8D0A0);
        title.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(-1, -2);
        titleLp.topMargin = topMargin;
        container.addView(title, titleLp);

        View divider = new View(context);
        ShapeDrawable shape = new ShapeDrawable();
        shape.setColor(0x40A5845D);
        divider.setBackground(shape);
        LinearLayout.LayoutParams dLp = new LinearLayout.LayoutParams(-1, dividerHeight);
        dLp.topMargin = dividerMargin;
        dLp.bottomMargin = dividerMargin;
        container.addView(divider, dLp);

        return container;
    }

    /**
     * Returning false keeps the game running while the settings screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean hasDefaultBackground() {
        return true;
    }

    @Override
    public boolean shouldBlurBackground() {
        return true;
    }
}
