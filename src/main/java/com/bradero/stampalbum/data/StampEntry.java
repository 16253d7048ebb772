/*
 * Holds the per-item record of one album stamp: unlock state and source, unlock time, favourite
 * flag, free lore lines, and a set of display settings (title, info lines, colour, style, layout
 * template and two overrides). Setters trim, cap and clamp their input, so values set through them
 * stay within the constants declared below. buildTooltip turns the unlock state and lore into
 * coloured hover lines. serialize and deserialize round-trip everything through a CompoundTag, and
 * deserialize falls back to constructor defaults for any optional key the tag lacks.
 */
package com.bradero.stampalbum.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * 单个邮票条目。
 * 包含：itemId、解锁状态、自定义词条、解锁时间、收藏状态。
 */
public class StampEntry {

    /**
     * Layout template codes; setLayoutTemplate clamps any int into 0..2, so 7 becomes
     * TEMPLATE_RECIPE_FOCUS.
     */
    public static final int TEMPLATE_DEFAULT = 0;
    public static final int TEMPLATE_COMPACT = 1;
    public static final int TEMPLATE_RECIPE_FOCUS = 2;
    /**
     * Caps applied by setCustomInfoTitle, setCustomInfoLines and setCustomInfoText; lore lines and
     * deserialized values are not cut by them.
     */
    public static final int MAX_CUSTOM_LINES = 10;
    public static final int MAX_LINE_LENGTH = 200;
    /**
     * Text style codes; setCustomInfoStyle clamps into 0..3.
     */
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_BOLD_ITALIC = 3;

    /**
     * Entry 0 is the default info colour, and hasCustomPresentation compares against it;
     * setCustomInfoColor takes any int, not just one of these.
     */
    public static final int[] COLOR_PRESETS = {
            0xFF6E5B45,
            0xFF4C3825,
            0xFF3C8E4F,
            0xFF2A7A8B,
            0xFF8B2A8B,
            0xFF8B6B45,
            0xFF9A4646,
            0xFF4A6B8A,
    };

    private final ResourceLocation itemId;
    private boolean unlocked;
    /**
     * An empty string means no source, and buildTooltip then omits the source line.
     */
    private String unlockSource;
    /**
     * Lines added through addCustomLore are not trimmed or capped and appear at the end of the
     * tooltip in insertion order.
     */
    private final List<String> customLore;
    private long unlockTime;
    private boolean favorite;
    private String customInfoTitle;
    private final List<String> customInfoLines;
    private int customInfoColor;
    private int customInfoStyle;
    private int layoutTemplate;
    /**
     * Both overrides use -1 for "not set"; setters clamp them to -1..2 and -1..1 respectively.
     */
    private int infoDetailOverride;
    private int recipeDisplayOverride;

    public StampEntry(ResourceLocation itemId) {
        this.itemId = itemId;
        this.unlocked = false;
        this.unlockSource = "";
        this.customLore = new ArrayList<>();
        this.unlockTime = 0;
        this.favorite = false;
        this.customInfoTitle = "";
        this.customInfoLines = new ArrayList<>();
        this.customInfoColor = COLOR_PRESETS[0];
        this.customInfoStyle = STYLE_NORMAL;
        this.layoutTemplate = TEMPLATE_DEFAULT;
        this.infoDetailOverride = -1;
        this.recipeDisplayOverride = -1;
    }

    public ResourceLocation getItemId() {
        return itemId;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public String getUnlockSource() {
        return unlockSource;
    }

    public void setUnlockSource(String source) {
        this.unlockSource = source;
    }

    public List<String> getCustomLore() {
        return customLore;
    }

    public void addCustomLore(String line) {
        customLore.add(line);
    }

    public long getUnlockTime() {
        return unlockTime;
    }

    public void setUnlockTime(long unlockTime) {
        this.unlockTime = unlockTime;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getCustomInfoTitle() {
        return customInfoTitle;
    }

    public void setCustomInfoTitle(String title) {
        // A null title becomes "", other titles are trimmed and then cut, so a 250-character title
        // keeps its first 200 characters.
        this.customInfoTitle = title == null ? "" : title.trim();
        if (this.customInfoTitle.length() > MAX_LINE_LENGTH) {
            this.customInfoTitle = this.customInfoTitle.substring(0, MAX_LINE_LENGTH);
        }
    }

    public List<String> getCustomInfoLines() {
        return customInfoLines;
    }

    public void setCustomInfoLines(List<String> lines) {
        customInfoLines.clear();
        if (lines == null) {
            return;
        }
        // At most ten input lines are kept; with 15 inputs, items 11 to 15 are dropped.
        int count = Math.min(lines.size(), MAX_CUSTOM_LINES);
        for (int i = 0; i < count; i++) {
            // A null element becomes an empty line instead of being skipped, so the lines keep
            // their positions.
            String line = lines.get(i) == null ? "" : lines.get(i).trim();
            if (line.length() > MAX_LINE_LENGTH) {
                line = line.substring(0, MAX_LINE_LENGTH);
            }
            customInfoLines.add(line);
        }
    }

    public String getCustomInfoText() {
        if (customInfoLines.isEmpty()) {
            return "";
        }
        // Joining with "\n" mirrors the split in setCustomInfoText, so ["a","b"] yields "a\nb".
        return String.join("\n", customInfoLines);
    }

    public void setCustomInfoText(String customInfoText) {
        customInfoLines.clear();
        if (customInfoText == null || customInfoText.isBlank()) {
            return;
        }
        String[] parts = customInfoText.split("\\n", MAX_CUSTOM_LINES);
        for (String part : parts) {
            String trimmed = part.trim();
            if (trimmed.length() > MAX_LINE_LENGTH) {
                trimmed = trimmed.substring(0, MAX_LINE_LENGTH);
            }
            customInfoLines.add(trimmed);
        }
    }

    public int getCustomInfoColor() {
        return customInfoColor;
    }

    public void setCustomInfoColor(int color) {
        this.customInfoColor = color;
    }

    public int getCustomInfoStyle() {
        return customInfoStyle;
    }

    public void setCustomInfoStyle(int style) {
        this.customInfoStyle = clamp(style, STYLE_NORMAL, STYLE_BOLD_ITALIC);
    }

    public int getLayoutTemplate() {
        return layoutTemplate;
    }

    public void setLayoutTemplate(int layoutTemplate) {
        this.layoutTemplate = clamp(layoutTemplate, TEMPLATE_DEFAULT, TEMPLATE_RECIPE_FOCUS);
    }

    public int getInfoDetailOverride() {
        return infoDetailOverride;
    }

    public void setInfoDetailOverride(int infoDetailOverride) {
        // For example, 5 becomes 2 and -9 becomes -1.
        this.infoDetailOverride = clamp(infoDetailOverride, -1, 2);
    }

    public int getRecipeDisplayOverride() {
        return recipeDisplayOverride;
    }

    public void setRecipeDisplayOverride(int recipeDisplayOverride) {
        this.recipeDisplayOverride = clamp(recipeDisplayOverride, -1, 1);
    }

    /**
     * True as soon as any display setting differs from the constructor default; an override counts
     * only when it is 0 or above.
     */
    public boolean hasCustomPresentation() {
        return !customInfoLines.isEmpty()
                || !customInfoTitle.isEmpty()
                || customInfoColor != COLOR_PRESETS[0]
                || customInfoStyle != STYLE_NORMAL
                || layoutTemplate != TEMPLATE_DEFAULT
                || infoDetailOverride >= 0
                || recipeDisplayOverride >= 0;
    }

    /**
     * 构建足迹册悬停提示 Component 列表。
     */
    public List<Component> buildTooltip() {
        // Status lines come first, then any custom lore, each with its own fixed colour.
        List<Component> tips = new ArrayList<>();
        if (unlocked) {
            tips.add(Component.m_237115_("stampalbum.tooltip.unlocked")
                    .m_130938_(s -> s.m_178520_(0x55FF55)));
            // The source is only mentioned for unlocked entries and only when non-empty.
            if (!unlockSource.isEmpty()) {
                tips.add(Component.m_237110_("stampalbum.tooltip.source",
                        Component.m_237113_(unlockSource).m_130938_(s -> s.m_178520_(0xAAAAAA)))
                        .m_130938_(s -> s.m_178520_(0x888888)));
            }
        } else {
            tips.add(Component.m_237115_("stampalbum.tooltip.locked")
                    .m_130938_(s -> s.m_178520_(0xFF5555)));
            tips.add(Component.m_237115_("stampalbum.tooltip.locked_hint")
                    .m_130938_(s -> s.m_178520_(0x777777)));
        }
        // Lore is shown whether or not the entry is unlocked.
        for (String lore : customLore) {
            tips.add(Component.m_237113_(lore).m_130938_(s -> s.m_178520_(0xBBBBBB)));
        }
        return tips;
    }

    // ── NBT 序列化 ──

    public CompoundTag serialize() {
        CompoundTag tag = new CompoundTag();
        // Every field is written each time, under short keys that deserialize reads back by the
        // same names.
        tag.m_128359_("id", itemId.toString());
        tag.m_128379_("unlocked", unlocked);
        tag.m_128359_("source", unlockSource);
        tag.m_128356_("ts", unlockTime);
        tag.m_128379_("fav", favorite);
        tag.m_128359_("infoTitle", customInfoTitle);

        ListTag infoLinesTag = new ListTag();
        for (String line : customInfoLines) {
            infoLinesTag.add(StringTag.m_129297_(line));
        }
        tag.m_128365_("infoLines", infoLinesTag);
        tag.m_128405_("infoColor", customInfoColor);
        tag.m_128405_("infoStyle", customInfoStyle);
        tag.m_128405_("layoutTpl", layoutTemplate);
        tag.m_128405_("infoDetail", infoDetailOverride);
        tag.m_128405_("recipDisp", recipeDisplayOverride);

        ListTag loreTag = new ListTag();
        for (String line : customLore) {
            loreTag.add(StringTag.m_129297_(line));
        }
        tag.m_128365_("lore", loreTag);
        return tag;
    }

    public static StampEntry deserialize(CompoundTag tag) {
        // The constructor supplies defaults first, so each optional key below that is absent
        // leaves its default in place.
        StampEntry entry = new StampEntry(new ResourceLocation(tag.m_128461_("id")));
        entry.unlocked = tag.m_128471_("unlocked");
        entry.unlockSource = tag.m_128461_("source");
        entry.unlockTime = tag.m_128454_("ts");
        entry.favorite = tag.m_128471_("fav");

        // Keys checked before reading so that tags without the display settings keep the
        // constructor defaults.
        if (tag.m_128441_("infoTitle")) {
            entry.customInfoTitle = tag.m_128461_("infoTitle");
        }
        // 9 = list tag, 8 = string tag
        if (tag.m_128425_("infoLines", 9)) {
            // Only string elements are read from the list, matching how serialize writes them.
            ListTag infoLinesTag = tag.m_128437_("infoLines", 8);
            for (int i = 0; i < infoLinesTag.size(); i++) {
                entry.customInfoLines.add(infoLinesTag.m_128778_(i));
            }
        } else if (tag.m_128441_("infoText")) {
            String oldText = tag.m_128461_("infoText");
            if (!oldText.isBlank()) {
                entry.customInfoLines.add(oldText);
            }
        }

        // The colour is assigned directly, so any stored int is kept as is.
        if (tag.m_128441_("infoColor")) {
            entry.customInfoColor = tag.m_128451_("infoColor");
        }
        if (tag.m_128441_("infoStyle")) {
            // Going through the setters clamps stored style, template and override values into
            // their valid ranges.
            entry.setCustomInfoStyle(tag.m_128451_("infoStyle"));
        }
        if (tag.m_128441_("layoutTpl")) {
            entry.setLayoutTemplate(tag.m_128451_("layoutTpl"));
        }
        if (tag.m_128441_("infoDetail")) {
            entry.setInfoDetailOverride(tag.m_128451_("infoDetail"));
        }
        if (tag.m_128441_("recipDisp")) {
            entry.setRecipeDisplayOverride(tag.m_128451_("recipDisp"));
        }

        // Lore is read without a presence check; a tag without "lore" simply adds no lines.
        ListTag loreTag = tag.m_128437_("lore", 8);
        for (int i = 0; i < loreTag.size(); i++) {
            entry.customLore.add(loreTag.m_128778_(i));
        }
        return entry;
    }

    /**
     * Pins value into min..max inclusive: clamp(4, 0, 3) is 3 and clamp(-2, -1, 1) is -1.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
