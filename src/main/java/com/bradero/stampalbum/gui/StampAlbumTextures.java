/*
 * Holds the album screen's shared textures: mostly rounded colour rectangles and borders from
 * LowDragLib, some layered with GuiTextureGroup, plus a few image textures from the stampalbum
 * namespace. The radius constants keep corner rounding consistent across widgets. The slot
 * background accessors send a key and a default to StampTextureOverrideManager through get. The
 * default is chosen from StampAlbumConfig.roundedSlots each time an accessor is called.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.texture.ColorBorderTexture;
import com.lowdragmc.lowdraglib.gui.texture.ColorRectTexture;
import com.lowdragmc.lowdraglib.gui.texture.GuiTextureGroup;
import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib.gui.texture.ResourceBorderTexture;
import com.lowdragmc.lowdraglib.gui.texture.ResourceTexture;
import com.bradero.stampalbum.StampAlbumConfig;

public class StampAlbumTextures {

    /**
     * Corner radii in ascending size. RADIUS_PAGE and RADIUS_XL are separate constants that share
     * 6f, so changing one leaves the other alone.
     */
    public static final float RADIUS_SM = 2f;
    public static final float RADIUS_MD = 3f;
    public static final float RADIUS_LG = 4f;
    public static final float RADIUS_PAGE = 6f;
    public static final float RADIUS_XL = 6f;
    public static final float RADIUS_PANEL = 8f;

    /**
     * A GuiTextureGroup stacks its textures in the order given: the opaque fill first, then a
     * 2-pixel dark border, then a 1-pixel translucent border over it. All three use RADIUS_PANEL
     * so their corners line up.
     */
    public static final IGuiTexture PANEL_BACKGROUND = new GuiTextureGroup(
            new ColorRectTexture(0xFF6B5340).setRadius(RADIUS_PANEL),
            new ColorBorderTexture(2, 0xFF4A3828).setRadius(RADIUS_PANEL),
            new ColorBorderTexture(1, 0x30FFFFFF).setRadius(RADIUS_PANEL));

    /**
     * An image-based alternative to PANEL_BACKGROUND; the numbers are the image size and corner
     * size that ResourceBorderTexture uses to stretch the image without distorting its edges.
     */
    public static final ResourceBorderTexture PANEL_BACKGROUND_LEGACY = new ResourceBorderTexture(
            "stampalbum:textures/gui/panel_background.png", 64, 64, 4, 4);

    /**
     * Only the left corners are rounded here and only the right corners on BOOK_PAGE_RIGHT. Placed
     * side by side, the two pages form one panel with rounded outer corners and a square join in
     * the middle.
     */
    public static final ColorRectTexture BOOK_PAGE_LEFT = new ColorRectTexture(0xFFF6E9D2).setLeftRadius(RADIUS_PANEL);

    public static final ColorRectTexture BOOK_PAGE_RIGHT = new ColorRectTexture(0xFFF3E3C7).setRightRadius(RADIUS_PANEL);

    /**
     * Matches BOOK_PAGE_LEFT's rounding so the border follows the page's outline; BOOK_PAGE_RIGHT
     * pairs with BOOK_PAGE_BORDER_RIGHT the same way.
     */
    public static final ColorBorderTexture BOOK_PAGE_BORDER_LEFT =
            new ColorBorderTexture(1, 0xFF9B7B53).setLeftRadius(RADIUS_PANEL);

    public static final ColorBorderTexture BOOK_PAGE_BORDER_RIGHT =
            new ColorBorderTexture(1, 0xFF9B7B53).setRightRadius(RADIUS_PANEL);

    /**
     * Rounds all four corners, unlike the split left and right borders above, which round only the
     * outer corners of the spread.
     */
    @Deprecated
    public static final ColorBorderTexture BOOK_PAGE_BORDER =
            new ColorBorderTexture(1, 0xFF9B7B53).setRadius(RADIUS_PANEL);

    /**
     * Has no radius, so it draws as a square-edged strip, matching the square inner edges of the
     * two pages.
     */
    public static final ColorRectTexture BOOK_SEAM = new ColorRectTexture(0xCC8C6A44);

    public static final ColorBorderTexture PAPER_DECOR_BORDER =
            new ColorBorderTexture(1, 0x66B58F63).setRadius(RADIUS_MD);

    public static final ColorRectTexture PAPER_DECOR_SHADE = new ColorRectTexture(0x12A67C4E).setRadius(RADIUS_MD);

    public static final ColorRectTexture PAPER_TAPE = new ColorRectTexture(0x80E7D19A).setRadius(RADIUS_MD);

    public static final ColorRectTexture BOOK_ENTRY_BACKGROUND =
            new ColorRectTexture(0x30A5845D).setRadius(RADIUS_SM);

    public static final ColorRectTexture BOOK_ENTRY_HOVER = new ColorRectTexture(0x55C8A97A).setRadius(RADIUS_SM);

    public static final ColorBorderTexture BOOK_ENTRY_SELECTED =
            new ColorBorderTexture(1, 0xFF7A4E22).setRadius(RADIUS_MD);

    public static final ColorRectTexture BOOK_DETAIL_BACKGROUND =
            new ColorRectTexture(0x18A5845D).setRadius(RADIUS_LG);

    public static final ColorBorderTexture DETAIL_PREVIEW_FRAME =
            new ColorBorderTexture(1, 0xFF8A6A44).setRadius(RADIUS_MD);

    public static final ColorRectTexture DIRECTORY_HEADER_BACKGROUND =
            new ColorRectTexture(0x28A98657).setRadius(RADIUS_SM);

    public static final ColorRectTexture DIRECTORY_HEADER_HOVER = new ColorRectTexture(0x48B79465).setRadius(RADIUS_SM);

    public static final ColorRectTexture DIRECTORY_GUIDE_LINE = new ColorRectTexture(0x558E7152);

    public static final ColorRectTexture BADGE_UNLOCKED = new ColorRectTexture(0xFF3C8E4F).setRadius(RADIUS_LG);

    public static final ColorRectTexture BADGE_LOCKED = new ColorRectTexture(0xFF9A4646).setRadius(RADIUS_LG);

    public static final ColorBorderTexture BADGE_BORDER = new ColorBorderTexture(1, 0x55FFFFFF).setRadius(RADIUS_LG);

    public static final ColorRectTexture PAGE_ARROW_BACKGROUND = new ColorRectTexture(0x35A5845D).setRadius(RADIUS_MD);

    public static final ColorRectTexture PAGE_ARROW_HOVER = new ColorRectTexture(0x55C9AC80).setRadius(RADIUS_MD);

    /**
     * Uses an 18 by 18 image with 1-pixel corners. It is the square slot look that slotDefault
     * returns when rounded slots are turned off.
     */
    public static final ResourceBorderTexture SLOT_BACKGROUND =
            new ResourceBorderTexture("stampalbum:textures/gui/slot.png", 18, 18, 1, 1);

    /**
     * The fill and the border beside it are combined by slotDefault when rounded slots are on;
     * both use RADIUS_MD so their corners match.
     */
    public static final ColorRectTexture SLOT_BACKGROUND_ROUNDED_FILL =
            new ColorRectTexture(0x2EA5845D).setRadius(RADIUS_MD);

    public static final ColorBorderTexture SLOT_BACKGROUND_ROUNDED_BORDER =
            new ColorBorderTexture(1, 0xAA8B6A44).setRadius(RADIUS_MD);

    public static final ResourceTexture TAB_LEFT = new ResourceTexture("stampalbum:textures/gui/tab_left.png");

    public static final ResourceBorderTexture SEARCH_BAR =
            new ResourceBorderTexture("stampalbum:textures/gui/search_bar.png", 90, 14, 2, 2);

    public static final ResourceTexture LOCK_OVERLAY = new ResourceTexture("stampalbum:textures/gui/lock_icon.png");

    public static final ColorRectTexture TOOLTIP_HEADER_BG =
            new ColorRectTexture(0xCC1A1A2E).setRadius(RADIUS_MD);

    public static final ColorBorderTexture TOOLTIP_BORDER =
            new ColorBorderTexture(1, 0xFF8B5CF6).setRadius(RADIUS_MD);

    public static final ColorRectTexture SLOT_HOVER = new ColorRectTexture(0x40FFFFFF).setRadius(RADIUS_SM);

    public static final ColorRectTexture LOCKED_OVERLAY = new ColorRectTexture(0xAA222222);

    public static final ColorRectTexture PROGRESS_BAR_BG = new ColorRectTexture(0x40A5845D).setRadius(RADIUS_LG);

    public static final ColorRectTexture PROGRESS_BAR_FILL = new ColorRectTexture(0xFF3C8E4F).setRadius(RADIUS_LG);

    public static final ColorBorderTexture GRID_CELL_SELECTED =
            new ColorBorderTexture(1, 0xFFFFD700).setRadius(RADIUS_SM);

    public static final ColorRectTexture GRID_CELL_HOVER = new ColorRectTexture(0x40FFD700).setRadius(RADIUS_SM);

    public static final ColorRectTexture SECTION_DIVIDER = new ColorRectTexture(0x558E7152);

    public static final ColorRectTexture SECTION_DIVIDER_ACCENT =
            new ColorRectTexture(0x40C9AC80).setRadius(RADIUS_SM);

    public static final ColorRectTexture FAVORITE_HIGHLIGHT =
            new ColorRectTexture(0x30FFD700).setRadius(RADIUS_SM);

    public static final ColorRectTexture LAYOUT_TOGGLE_BG =
            new ColorRectTexture(0x50333333).setRadius(RADIUS_MD);

    public static final ColorRectTexture LAYOUT_TOGGLE_HOVER =
            new ColorRectTexture(0x80C9AC80).setRadius(RADIUS_MD);

    public static final ColorRectTexture SORT_INDICATOR =
            new ColorRectTexture(0x40B58F63).setRadius(RADIUS_SM);

    public static final ColorRectTexture ENTRY_FAVORITE_BG =
            new ColorRectTexture(0x18FFD700).setRadius(RADIUS_SM);

    public static final ColorBorderTexture ENTRY_RARITY_UNCOMMON =
            new ColorBorderTexture(1, 0x80FFFF55).setRadius(RADIUS_SM);

    public static final ColorBorderTexture ENTRY_RARITY_RARE =
            new ColorBorderTexture(1, 0x8055FFFF).setRadius(RADIUS_SM);

    public static final ColorBorderTexture ENTRY_RARITY_EPIC =
            new ColorBorderTexture(1, 0x80FF55FF).setRadius(RADIUS_SM);

    public static final ColorBorderTexture RECIPE_SLOT_OUTPUT =
            new ColorBorderTexture(1, 0xFFD4AF37).setRadius(RADIUS_SM);

    public static final ColorRectTexture ENTRY_FAVORITE_ACCENT = new ColorRectTexture(0xCCFFD700);

    public static final ColorRectTexture FAV_TOGGLE_BG =
            new ColorRectTexture(0x40333333).setRadius(RADIUS_MD);

    public static final ColorRectTexture FAV_TOGGLE_ACTIVE =
            new ColorRectTexture(0x60FFD700).setRadius(RADIUS_MD);

    public static final ColorRectTexture FAV_TOGGLE_HOVER =
            new ColorRectTexture(0x80FFD700).setRadius(RADIUS_MD);

    public static final ResourceTexture CATEGORY_ICON_DEFAULT =
            new ResourceTexture("stampalbum:textures/gui/icons/category_default.png");

    public static final ColorRectTexture CATEGORY_ICON_BG =
            new ColorRectTexture(0x18000000).setRadius(RADIUS_SM);

    public static final ColorRectTexture HEADER_ICON_BG =
            new ColorRectTexture(0x15000000).setRadius(RADIUS_SM);

    /**
     * These are plain int colours rather than texture objects.
     */
    public static final int BOOKMARK_SHADOW_COLOR = 0x40000000;
    public static final int BOOKMARK_STITCH_COLOR = 0x30FFFFFF;
    public static final int BOOKMARK_ITEMS_COLOR  = 0xFFD4C4A8;
    public static final int BOOKMARK_ENTITIES_COLOR = 0xFFA8C4D4;

    /**
     * The config is read on every call, so changing roundedSlots affects the next call. The square
     * case returns the one shared SLOT_BACKGROUND. The rounded case builds a new group each time,
     * with the fill drawn under the border.
     */
    private static IGuiTexture slotDefault() {
        if (!StampAlbumConfig.roundedSlots) {
            return SLOT_BACKGROUND;
        }
        return new GuiTextureGroup(SLOT_BACKGROUND_ROUNDED_FILL, SLOT_BACKGROUND_ROUNDED_BORDER);
    }

    /**
     * The list, grid and detail accessors share the same default but use different override keys,
     * so each view's slots can be restyled separately. The default is built before the lookup, so
     * the rounded group is created even when an override exists.
     */
    public static IGuiTexture listSlotBackground() {
        return StampAlbumTextures.get("list_slot_background", slotDefault());
    }

    public static IGuiTexture gridSlotBackground() {
        return StampAlbumTextures.get("grid_slot_background", slotDefault());
    }

    public static IGuiTexture detailSlotBackground() {
        return StampAlbumTextures.get("detail_slot_background", slotDefault());
    }

    /**
     * Passes the key and the fallback texture straight to StampTextureOverrideManager.getTexture;
     * this class adds no caching or checks of its own.
     */
    public static IGuiTexture get(String key, IGuiTexture defaultTexture) {
        return StampTextureOverrideManager.getTexture(key, defaultTexture);
    }
}
