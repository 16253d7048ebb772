/*
 * Groups the small enums the album screen switches on: which collection is shown, how entries are
 * laid out, how they are ordered and which subset is kept. Each constant carries a translation key
 * that is turned into text only when a label or tooltip is requested, so the language in effect at
 * call time is used. AlbumState stores the chosen values and AlbumFilterSorter branches on them.
 */
package com.bradero.stampalbum.gui.album;

import com.bradero.stampalbum.data.CollectionDataStorage;

import net.minecraft.network.chat.Component;

public final class AlbumEnums {
    private AlbumEnums() {
    }

    // ==================== 模式枚举 ====================

    public enum AlbumMode {
        /**
         * Each mode pairs a translation key with an icon string and a colour int that getColor
         * returns unchanged.
         */
        ITEMS("stampalbum.bookmark.items", "📦", 0xFFD4C4A8),
        ENTITIES("stampalbum.bookmark.entities", "🐾", 0xFFA8C4D4),
        STRUCTURES("stampalbum.bookmark.structures", "🏛", 0xFFD4A8C4);

        private final String translationKey;
        private final String icon;
        private final int color;

        AlbumMode(String translationKey, String icon, int color) {
            this.translationKey = translationKey;
            this.icon = icon;
            this.color = color;
        }

        public String getIcon() {
            return icon;
        }

        public int getColor() {
            return color;
        }

        /**
         * Resolves the key again on every call, so the text follows the current language;
         * getTooltip returns the component itself instead of its string.
         */
        public String getDisplayName() {
            return Component.m_237115_(translationKey).getString();
        }

        public Component getTooltip() {
            return Component.m_237115_(translationKey);
        }
    }

    public enum LayoutMode {
        CLASSIC("stampalbum.layout.classic", "☰"),
        GRID("stampalbum.layout.grid", "⊞");

        private final String translationKey;
        private final String icon;

        LayoutMode(String translationKey, String icon) {
            this.translationKey = translationKey;
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public String getDisplayName() {
            return Component.m_237115_(translationKey).getString();
        }

        /**
         * Steps through the constants in declaration order and wraps around: CLASSIC (0) gives
         * (0+1)%2 = 1, GRID, and GRID (1) gives 2%2 = 0, CLASSIC again.
         */
        public LayoutMode next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    public enum SortMode {
        /**
         * Declaration order matters because AlbumState picks the starting sort mode by index from
         * the config value, so NAME is 0 and STATUS is 1.
         */
        NAME("stampalbum.sort.name"),
        STATUS("stampalbum.sort.status");

        private final String translationKey;

        SortMode(String translationKey) {
            this.translationKey = translationKey;
        }

        public String getDisplayName() {
            return Component.m_237115_(translationKey).getString();
        }
    }

    public enum FilterMode {
        /**
         * AlbumState also picks the starting filter by index from the config, so ALL is 0 and
         * RECENTLY_UNLOCKED is 4.
         */
        ALL("stampalbum.filter.all", "stampalbum.filter.all.desc"),
        UNLOCKED("stampalbum.filter.unlocked", "stampalbum.filter.unlocked.desc"),
        LOCKED("stampalbum.filter.locked", "stampalbum.filter.locked.desc"),
        FAVORITES("stampalbum.filter.favorites", "stampalbum.filter.favorites.desc"),
        RECENTLY_UNLOCKED("stampalbum.filter.recent", "stampalbum.filter.recent.desc");

        private final String translationKey;
        private final String tooltipKey;

        FilterMode(String translationKey, String tooltipKey) {
            this.translationKey = translationKey;
            this.tooltipKey = tooltipKey;
        }

        /**
         * The label is read from CollectionDataStorage's layout settings by translationKey, while
         * the tooltip below goes through Component with its own key.
         */
        public String getDisplayName() {
            return CollectionDataStorage.getLayoutSettings().getLabel(translationKey);
        }

        public Component getTooltip() {
            return Component.m_237115_(tooltipKey);
        }
    }
}
