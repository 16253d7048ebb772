/*
 * Draws one structure entry as a square album grid cell, using a category item as its icon, and
 * routes clicks to select or favourite-toggle callbacks. Unlock, favourite and selection state are
 * read fresh on each frame from the client collection cache and the selection getter, so the cell
 * needs no updating when they change. The structure's category key from the structure scanner
 * chooses the icon item through a fixed table. The same key also supplies the colour for the
 * underline, fallback glyph and tooltip category line. drawInForeground assembles a multi-line
 * tooltip, and script registries may add to it or replace everything after the name.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.utils.Position;
import com.lowdragmc.lowdraglib.utils.Size;
import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.StampStructureScanner;
import com.bradero.stampalbum.integration.kjs.StampStructureCustomizationRegistry;
import com.bradero.stampalbum.integration.kjs.StampStructureTooltipRegistry;
import com.bradero.stampalbum.network.ClientCollectionCache;

import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

@OnlyIn(Dist.CLIENT)
public class StampGridStructureWidget extends Widget {

    public static final int DEFAULT_CELL_SIZE = 18;

    private static final float FADE_IN_TICKS = 5f;
    private static final float HOVER_SPEED = 0.25f;

    private final ResourceLocation structureId;
    private final Supplier<ResourceLocation> selectedSupplier;
    private final Consumer<ResourceLocation> onSelect;
    private final Consumer<ResourceLocation> onToggleFavorite;

    private final int cellSize;
    private final int iconSize;
    private final int iconInset;

    private ItemStack cachedIconStack;
    /**
     * The iconResolved flag, rather than a null check, marks the lookup as done. This means the
     * scanner and registry are queried at most once per widget, even when the result is the empty
     * stack.
     */
    private boolean iconResolved = false;
    private float fadeAlpha = 0f;
    private float hoverScale = 1f;
    private boolean animInit = false;

    public StampGridStructureWidget(
            int x, int y, int cellSize,
            ResourceLocation structureId,
            Supplier<ResourceLocation> selectedSupplier,
            Consumer<ResourceLocation> onSelect,
            Consumer<ResourceLocation> onToggleFavorite) {
        super(x, y, cellSize, cellSize);
        this.structureId = structureId;
        this.selectedSupplier = selectedSupplier;
        this.onSelect = onSelect;
        this.onToggleFavorite = onToggleFavorite;

        this.cellSize = cellSize;
        // Same sizing as the item cell: cell 18 gives inset 1 and icon 16, and cell 16 gives inset
        // 1 and icon 14.
        this.iconInset = Math.max(1, (cellSize - 16) / 2);
        this.iconSize = Math.min(16, cellSize - 2);

        setClientSideWidget();
    }

    // -----------------------------------------------------------------------
    //  Icon resolution
    // -----------------------------------------------------------------------

    private ItemStack getIconStack() {
        if (!iconResolved) {
            iconResolved = true;
            String typeKey = StampStructureScanner.getStructureType(structureId);
            // Category keys not in the table map to the map item, so an empty stack comes only
            // from a registry miss.
            ResourceLocation iconItemId = getTypeIconItem(typeKey);
            Item item = ForgeRegistries.ITEMS.getValue(iconItemId);
            cachedIconStack = (item != null) ? new ItemStack(item) : ItemStack.f_41583_;
        }
        return cachedIconStack;
    }

    private boolean isUnlocked() {
        return ClientCollectionCache.get().isStructureUnlocked(structureId);
    }

    private boolean isFavorite() {
        return ClientCollectionCache.get().isStructureFavorite(structureId);
    }

    private boolean isSelected() { return structureId.equals(selectedSupplier.get()); }

    // -----------------------------------------------------------------------
    //  Rendering
    // -----------------------------------------------------------------------

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        Position pos = getPosition();
        Size size = getSize();
        boolean selected = isSelected();
        boolean hovered = isMouseOverElement(mouseX, mouseY);
        boolean unlocked = isUnlocked();
        boolean favorite = isFavorite();

        if (!animInit) { fadeAlpha = 0f; animInit = true; }
        if (fadeAlpha < 1f) { fadeAlpha = Math.min(1f, fadeAlpha + (1f / FADE_IN_TICKS)); }
        // Same easing as the item cell: each draw closes 25% of the gap to 1.08 when hovered or to
        // 1 otherwise, snapping to the target once within 0.005.
        float targetScale = hovered ? 1.08f : 1f;
        hoverScale += (targetScale - hoverScale) * HOVER_SPEED;
        if (Math.abs(hoverScale - targetScale) < 0.005f) hoverScale = targetScale;

        // This outer pose carries the hover scale for the whole cell and is popped once at the
        // end. Unlike the item cell, no path returns early.
        graphics.m_280168_().m_85836_();
        if (hoverScale != 1f) {
            float cx = pos.x + size.width / 2f, cy = pos.y + size.height / 2f;
            graphics.m_280168_().m_252880_(cx, cy, 0);
            graphics.m_280168_().m_85841_(hoverScale, hoverScale, 1f);
            graphics.m_280168_().m_252880_(-cx, -cy, 0);
        }

        // Slot background
        StampAlbumTextures.gridSlotBackground().draw(graphics, mouseX, mouseY, pos.x, pos.y, size.width, size.height);
        if (selected) {
            StampAlbumTextures.GRID_CELL_SELECTED.draw(graphics, mouseX, mouseY, pos.x, pos.y, size.width, size.height);
        } else if (hovered) {
            StampAlbumTextures.SLOT_HOVER.draw(graphics, mouseX, mouseY, pos.x, pos.y, size.width, size.height);
        }

        // ---- Render structure icon
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(pos.x + iconInset, pos.y + iconInset, 0f);

        // The icon is resolved only by the branches that draw it, so locked style 2 never triggers
        // the lookup.
        if (unlocked) {
            ItemStack iconStack = getIconStack();
            if (!iconStack.m_41619_()) {
                graphics.m_280480_(iconStack, 0, 0);
            } else {
                // With no usable icon item, a tinted square with the name's initial stands in.
                drawFallbackIcon(graphics, Minecraft.m_91087_().f_91062_, 0, 0);
            }

            // Category color underline + checkmark
            String typeKey = StampStructureScanner.getStructureType(structureId);
            int typeColor = StampStructureListEntryWidget.getTypeColor(typeKey);
            // A one-pixel bottom strip in the category colour with alpha forced to 0x60, a little
            // stronger than the item cell's rarity strip.
            graphics.m_280509_(0, iconSize - 1, iconSize, iconSize, (typeColor & 0x00FFFFFF) | 0x60000000);

            Font checkFont = Minecraft.m_91087_().f_91062_;
            graphics.m_280168_().m_85836_();
            // A z of 300 lifts the check mark above the icon just drawn.
            graphics.m_280168_().m_252880_(0, 0, 300);
            graphics.m_280056_(checkFont, "✔", iconSize - 7, -1, 0xFF4CAF50, true);
            graphics.m_280168_().m_85849_();
        } else if (StampAlbumConfig.showLockedItems) {
            switch (StampAlbumConfig.lockedDisplayStyle) {
                // Style 1 draws the icon, or a faint grey square when there is none, then a 10x10
                // lock badge in the bottom-right corner.
                case 1 -> {
                    ItemStack iconStack = getIconStack();
                    if (!iconStack.m_41619_()) {
                        graphics.m_280480_(iconStack, 0, 0);
                    } else {
                        graphics.m_280509_(0, 0, iconSize, iconSize, 0x30888888);
                    }
                    graphics.m_280168_().m_252880_(0, 0, 200);
                    StampAlbumTextures.LOCK_OVERLAY.draw(
                            graphics,
                            mouseX,
                            mouseY,
                            iconSize - 10,
                            iconSize - 10,
                            10,
                            10
                    );
                }
                case 2 -> {
                    // Style 2 never shows the icon: a grey square with a question mark centred by
                    // its width and the font line height.
                    graphics.m_280509_(0, 0, iconSize, iconSize, 0x30888888);
                    Font qFont = Minecraft.m_91087_().f_91062_;
                    String q = "?";
                    int qWidth = qFont.m_92895_(q);
                    graphics.m_280056_(qFont, q, (iconSize - qWidth) / 2, (iconSize - qFont.f_92710_) / 2, 0xFFAAAAAA, true);
                }
                // Unlike the item cell, the default style draws the icon untinted and draws no
                // placeholder when the icon is missing, before the full locked overlay. The z
                // offset is undone by the pop below.
                default -> {
                    ItemStack iconStack = getIconStack();
                    if (!iconStack.m_41619_()) {
                        graphics.m_280480_(iconStack, 0, 0);
                    }
                    graphics.m_280168_().m_252880_(0, 0, 200);
                    StampAlbumTextures.LOCKED_OVERLAY.draw(graphics, mouseX, mouseY, 0, 0, iconSize, iconSize);
                }
            }
        }
        graphics.m_280168_().m_85849_();
        // ---- End icon rendering

        // Favourite star
        if (favorite && StampAlbumConfig.enableFavorites) {
            Font font = Minecraft.m_91087_().f_91062_;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 300);
            graphics.m_280056_(font, "★", pos.x + size.width - 7, pos.y, 0xFFFFD700, false);
            graphics.m_280168_().m_85849_();
        }

        graphics.m_280168_().m_85849_(); // hover-scale pop
    }

    /** Fallback icon when no item mapping exists — colored square with letter. */
    private void drawFallbackIcon(GuiGraphics graphics, Font font, int x, int y) {
        String typeKey = StampStructureScanner.getStructureType(structureId);
        // Because & binds tighter than |, this keeps the category RGB and sets alpha to 0x30 for a
        // faint background square.
        int bgColor = StampStructureListEntryWidget.getTypeColor(typeKey) & 0x00FFFFFF | 0x30000000;
        graphics.m_280509_(x, y, x + iconSize, y + iconSize, bgColor);
        String nameStr = StampStructureScanner.getStructureName(structureId).getString();
        // Takes the first character of the localised name in upper case, or a question mark for an
        // empty name.
        String glyph = nameStr.isEmpty() ? "?" : nameStr.substring(0, 1).toUpperCase();
        int glyphW = font.m_92895_(glyph);
        int typeColor = StampStructureListEntryWidget.getTypeColor(typeKey);
        // Centred by glyph width and line height; for example, a 6-pixel glyph in a 16-pixel icon
        // starts at x 5. It is drawn fully opaque in the category colour.
        graphics.m_280056_(font, glyph,
                x + (iconSize - glyphW) / 2, y + (iconSize - font.f_92710_) / 2,
                0xFF000000 | (typeColor & 0x00FFFFFF), true);
    }

    // -----------------------------------------------------------------------
    //  Tooltip
    // -----------------------------------------------------------------------

    @OnlyIn(Dist.CLIENT)
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Nothing is set unless the pointer is over the cell and a modular GUI hosts it.
        if (!isMouseOverElement(mouseX, mouseY) || gui == null || gui.getModularUIGui() == null) return;

        ArrayList<Component> tooltip = new ArrayList<>();
        boolean unlocked = isUnlocked();

        // Name (white when unlocked, gray when locked); a script's display name only once unlocked
        Component customName = StampStructureCustomizationRegistry.getDisplayNameComponent(structureId);
        // A script display name is shown only once the structure is unlocked, so locked entries
        // never reveal it. The line is white when unlocked and grey when locked.
        tooltip.add((customName != null && unlocked ? customName : StampStructureScanner.getStructureName(structureId)).m_6881_()
                .m_130938_(s -> s.m_178520_(unlocked ? 0xFFFFFF : 0xAAAAAA)));

        // Unlock status
        if (unlocked) {
            tooltip.add(Component.m_237115_("stampalbum.tooltip.unlocked")
                    .m_130938_(s -> s.m_178520_(0x55FF55)));
            // The favourite line appears only for unlocked favourites, and only while favourites
            // are enabled.
            if (isFavorite() && StampAlbumConfig.enableFavorites) {
                tooltip.add(Component.m_237113_("★ ")
                        .m_130938_(s -> s.m_178520_(0xFFD700))
                        .m_7220_(Component.m_237115_("stampalbum.favorite.label")
                                .m_130938_(s -> s.m_178520_(0xFFD700))));
            }
        } else {
            tooltip.add(Component.m_237115_("stampalbum.tooltip.locked")
                    .m_130938_(s -> s.m_178520_(0xFF5555)));
        }

        // Category
        String typeKey = StampStructureScanner.getStructureType(structureId);
        // The translation key is built from the raw category key, and the line takes the same
        // category colour as the underline.
        tooltip.add(Component.m_237115_("stampalbum.structure.category." + typeKey)
                .m_130938_(s -> s.m_178520_(StampStructureListEntryWidget.getTypeColor(typeKey))));

        // Structure id
        tooltip.add(Component.m_237113_(structureId.toString())
                .m_130938_(s -> s.m_178520_(0x888888)));
        // Script extra lines follow the structure id, and only for unlocked entries.
        if (unlocked) tooltip.addAll(StampStructureTooltipRegistry.getExtraComponents(structureId));
        // A script override replaces every line after the name, as for entities
        if (unlocked && StampStructureTooltipRegistry.hasOverride(structureId)) {
            // Clearing from index 1 keeps only the name, dropping the status, favourite, category,
            // id and extra lines before the override lines are added. Locked structures never take
            // this path.
            tooltip.subList(1, tooltip.size()).clear();
            tooltip.addAll(StampStructureTooltipRegistry.getOverrideComponents(structureId));
        }

        // Hint
        if (StampAlbumConfig.enableFavorites) {
            // The hint is appended after any override lines, separated by a blank line.
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237115_("stampalbum.tooltip.favorite_hint")
                    .m_130938_(s -> s.m_178520_(0x888888)));
        }

        // No item backs this tooltip, so the empty stack is passed along with the lines.
        gui.getModularUIGui().setHoverTooltip(tooltip, ItemStack.f_41583_, null, null);
    }

    // -----------------------------------------------------------------------
    //  Input
    // -----------------------------------------------------------------------

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Same routing as the item cell: left click selects, right click toggles the favourite
        // only when favourites are enabled, and both consume the event even with a null callback.
        if (isMouseOverElement(mouseX, mouseY)) {
            if (button == 0) {
                if (onSelect != null) {
                    onSelect.accept(structureId);
                }
                playButtonClickSound();
                return true;
            }
            if (button == 1 && StampAlbumConfig.enableFavorites) {
                if (onToggleFavorite != null) {
                    onToggleFavorite.accept(structureId);
                }
                playButtonClickSound();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    // -----------------------------------------------------------------------
    //  Category → Icon item mapping
    // -----------------------------------------------------------------------

    private static ResourceLocation getTypeIconItem(String key) {
        // Maps a category key to a vanilla item id, with every unlisted key falling back to the
        // map item. A new id is built on each call, but getIconStack calls this only once per
        // widget.
        return switch (key) {
            case "village"        -> new ResourceLocation("minecraft", "bell");
            case "pillager"       -> new ResourceLocation("minecraft", "crossbow");
            case "mansion"        -> new ResourceLocation("minecraft", "totem_of_undying");
            case "monument"       -> new ResourceLocation("minecraft", "prismarine_shard");
            case "stronghold"     -> new ResourceLocation("minecraft", "ender_eye");
            case "fortress"       -> new ResourceLocation("minecraft", "nether_brick");
            case "end_city"       -> new ResourceLocation("minecraft", "shulker_shell");
            case "mineshaft"      -> new ResourceLocation("minecraft", "minecart");
            case "bastion"        -> new ResourceLocation("minecraft", "gilded_blackstone");
            case "treasure"       -> new ResourceLocation("minecraft", "heart_of_the_sea");
            case "shipwreck"      -> new ResourceLocation("minecraft", "oak_boat");
            case "ruined_portal"  -> new ResourceLocation("minecraft", "crying_obsidian");
            case "ocean_ruin"     -> new ResourceLocation("minecraft", "nautilus_shell");
            case "temple"         -> new ResourceLocation("minecraft", "tnt");
            case "witch_hut"      -> new ResourceLocation("minecraft", "cauldron");
            case "igloo"          -> new ResourceLocation("minecraft", "snow_block");
            case "fossil"         -> new ResourceLocation("minecraft", "bone");
            case "trail_ruins"    -> new ResourceLocation("minecraft", "brush");
            case "ancient_city"   -> new ResourceLocation("minecraft", "sculk_shrieker");
            default               -> new ResourceLocation("minecraft", "map");
        };
    }
}
