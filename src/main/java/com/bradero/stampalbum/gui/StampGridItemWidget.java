/*
 * Draws one collectible item as a square album grid cell and turns clicks on it into select or
 * favourite-toggle callbacks. On each frame, drawInBackground reads unlock and favourite state
 * from the client collection cache and the current selection from the supplied getter. It then
 * eases a hover zoom and draws, in order, the background, a selection or hover overlay, the icon
 * in its unlocked or locked style, and a favourite star. The icon stack is resolved once, through
 * an optional script override, and kept for the widget's life. drawInForeground builds the item's
 * tooltip while an album context is set for the tooltip handler, and clears that context
 * afterwards.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.util.DrawerHelper;
import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.utils.Position;
import com.lowdragmc.lowdraglib.utils.Size;
import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.network.ClientCollectionCache;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

public class StampGridItemWidget extends Widget {

    public static final int DEFAULT_CELL_SIZE = 18;

    @Deprecated
    public static final int CELL_SIZE = 18;

    private static final float FADE_IN_TICKS = 5f;
    /**
     * Fraction of the remaining gap to the target scale closed on each draw call. Going from 1.0
     * toward 1.08, the first step adds 0.02 (giving 1.02) and the next adds 0.015 (giving 1.035).
     */
    private static final float HOVER_SPEED = 0.25f;

    private final ResourceLocation itemId;
    private final Supplier<ResourceLocation> selectedSupplier;
    private final Consumer<ResourceLocation> onSelect;
    private final Consumer<ResourceLocation> onToggleFavorite;

    private final int cellSize;
    private final int iconSize;
    private final int iconInset;

    /**
     * Filled on the first getStack call and never reset, so an existing widget does not pick up
     * later changes to the icon override or registry. An unresolvable id stores the empty stack
     * here, which also counts as resolved.
     */
    private ItemStack cachedStack;

    private float fadeAlpha = 0f;
    private float hoverScale = 1f;
    private boolean animInit = false;

    public StampGridItemWidget(
            int x,
            int y,
            ResourceLocation itemId,
            Supplier<ResourceLocation> selectedSupplier,
            Consumer<ResourceLocation> onSelect,
            Consumer<ResourceLocation> onToggleFavorite) {
        // Delegates with the default 18-pixel cell.
        this(x, y, DEFAULT_CELL_SIZE, itemId, selectedSupplier, onSelect, onToggleFavorite);
    }

    public StampGridItemWidget(
            int x,
            int y,
            int cellSize,
            ResourceLocation itemId,
            Supplier<ResourceLocation> selectedSupplier,
            Consumer<ResourceLocation> onSelect,
            Consumer<ResourceLocation> onToggleFavorite) {
        // Width and height are both cellSize, so the hover test and click area match the drawn
        // square.
        super(x, y, cellSize, cellSize);
        this.itemId = itemId;
        this.selectedSupplier = selectedSupplier;
        this.onSelect = onSelect;
        this.onToggleFavorite = onToggleFavorite;
        this.cellSize = cellSize;
        // Centres a 16-pixel icon with at least one pixel of margin. Cell 18 gives inset 1 and
        // size 16, cell 24 gives inset 4 and size 16, and cell 16 gives inset 1 and size 14.
        this.iconInset = Math.max(1, (cellSize - 16) / 2);
        this.iconSize = Math.min(16, cellSize - 2);
        setClientSideWidget();
    }

    // -----------------------------------------------------------------------
    //  Data helpers
    // -----------------------------------------------------------------------

    public ResourceLocation getItemId() { return itemId; }

    private ItemStack getStack() {
        if (cachedStack == null) {
            // Allow KubeJS dynamic entries to override the icon item
            ResourceLocation effectiveId = itemId;
            // Any exception from the script customization lookup is swallowed, so a failing
            // integration falls back to the widget's own item id instead of breaking rendering.
            try {
                ResourceLocation overrideId = com.bradero.stampalbum.integration.kjs.StampEntryCustomizationRegistry.getIconOverride(itemId);
                if (overrideId != null) effectiveId = overrideId;
            } catch (Exception ignored) {}

            Item item = ForgeRegistries.ITEMS.getValue(effectiveId);
            // A null registry result becomes the empty stack, which both draw methods treat as
            // nothing to draw or tooltip.
            cachedStack = (item != null) ? new ItemStack(item) : ItemStack.f_41583_;
        }
        return cachedStack;
    }

    private boolean isUnlocked() {
        return ClientCollectionCache.get().isUnlocked(itemId);
    }

    private boolean isFavorite() {
        return ClientCollectionCache.get().isFavorite(itemId);
    }

    private boolean isSelected() {
        // Calling equals on itemId keeps this false, instead of throwing, when the supplier
        // returns null for no selection.
        return itemId.equals(selectedSupplier.get());
    }

    // -----------------------------------------------------------------------
    //  Rendering
    // -----------------------------------------------------------------------

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        Position pos = getPosition();
        Size size = getSize();
        boolean selected = isSelected();
        boolean hovered  = isMouseOverElement(mouseX, mouseY);
        boolean unlocked = isUnlocked();
        boolean favorite = isFavorite();
        ItemStack stack  = getStack();

        // Advance animations
        if (!animInit) {
            fadeAlpha = 0f;
            animInit = true;
        }
        if (fadeAlpha < 1f) {
            fadeAlpha = Math.min(1f, fadeAlpha + (1f / FADE_IN_TICKS));
        }

        float targetScale = hovered ? 1.08f : 1f;
        hoverScale += (targetScale - hoverScale) * HOVER_SPEED;
        // The snap ends the otherwise endless approach, so hoverScale becomes exactly 1 again and
        // the scale transform below can be skipped.
        if (Math.abs(hoverScale - targetScale) < 0.005f) hoverScale = targetScale;

        // Scale the slot about its centre
        graphics.m_280168_().m_85836_();
        // Everything drawn below lives in the pose pushed just above, so the hover scale applies
        // to background, icon and star alike. Each exit path pops that pose exactly once.
        if (hoverScale != 1f) {
            float cx = pos.x + size.width / 2f;
            float cy = pos.y + size.height / 2f;
            // Translating to the centre, scaling, then translating back makes the cell grow about
            // its midpoint instead of from its top-left corner.
            graphics.m_280168_().m_252880_(cx, cy, 0);
            graphics.m_280168_().m_85841_(hoverScale, hoverScale, 1f);
            graphics.m_280168_().m_252880_(-cx, -cy, 0);
        }

        // Slot background
        StampAlbumTextures.gridSlotBackground().draw(graphics, mouseX, mouseY,
                pos.x, pos.y, size.width, size.height);

        // Selection / hover overlay drawn on top of the background
        if (selected) {
            // Selection takes precedence over hover, so a selected cell shows only the selected
            // overlay.
            StampAlbumTextures.GRID_CELL_SELECTED.draw(graphics, mouseX, mouseY,
                    pos.x, pos.y, size.width, size.height);
        } else if (hovered) {
            StampAlbumTextures.SLOT_HOVER.draw(graphics, mouseX, mouseY,
                    pos.x, pos.y, size.width, size.height);
        }

        // A cell with no stack still shows its slot. The outer pose is popped before returning to
        // keep pushes and pops balanced.
        if (stack.m_41619_()) {
            graphics.m_280168_().m_85849_();
            return;
        }

        // ---- Unified item-icon rendering -----------------------------------------
        // The icon is translated by iconInset inside this sub-pose, so each item
        // icon is drawn at local 0,0.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(pos.x + iconInset, pos.y + iconInset, 0f);

        if (unlocked) {
            int rarityColor = getRarityColor(stack);
            DrawerHelper.drawItemStack(graphics, stack, 0, 0, -1, null);

            if (rarityColor != -1) {
                // A one-pixel strip along the icon's bottom edge. It keeps the rarity's RGB and
                // replaces its alpha with 0x40 for a faint tint.
                graphics.m_280509_(0, iconSize - 1, iconSize, iconSize, (rarityColor & 0x00FFFFFF) | 0x40000000);
            }

            Font checkFont = Minecraft.m_91087_().f_91062_;
            graphics.m_280168_().m_85836_();
            // Raising z by 300 draws the check mark above the item just rendered, near the icon's
            // top-right corner.
            graphics.m_280168_().m_252880_(0, 0, 300);
            graphics.m_280056_(checkFont, "✔", iconSize - 7, -1, 0xFF4CAF50, true);
            graphics.m_280168_().m_85849_();
        } else if (StampAlbumConfig.showLockedItems) {
            // With showLockedItems off, a locked entry gets no icon at all; only the background
            // and overlays drawn above remain.
            switch (StampAlbumConfig.lockedDisplayStyle) {
                // Style 1 draws the real item plus a 10x10 lock badge in the icon's bottom-right
                // corner, for example at 6,6 for a 16-pixel icon.
                case 1 -> {
                    DrawerHelper.drawItemStack(graphics, stack, 0, 0, -1, null);
                    graphics.m_280168_().m_252880_(0, 0, 200);
                    StampAlbumTextures.LOCK_OVERLAY.draw(graphics, mouseX, mouseY, iconSize - 10, iconSize - 10, 10, 10);
                }
                // Style 2 hides the item behind a faint grey square with a centred question mark,
                // offset using the glyph width and the font's line height.
                case 2 -> {
                    graphics.m_280509_(0, 0, iconSize, iconSize, 0x30888888);
                    Font qFont = Minecraft.m_91087_().f_91062_;
                    String q = "?";
                    int qWidth = qFont.m_92895_(q);
                    graphics.m_280056_(qFont, q, (iconSize - qWidth) / 2, (iconSize - qFont.f_92710_) / 2, 0xFFAAAAAA, true);
                }
                // Any other style value draws the item with a grey colour argument where unlocked
                // cells pass -1, then covers the whole icon with the locked overlay. The z offsets
                // in these branches are undone by the pop below.
                default -> {
                    DrawerHelper.drawItemStack(graphics, stack, 0, 0, 0xFF555555, null);
                    graphics.m_280168_().m_252880_(0, 0, 200);
                    StampAlbumTextures.LOCKED_OVERLAY.draw(graphics, mouseX, mouseY, 0, 0, iconSize, iconSize);
                }
            }
        }
        graphics.m_280168_().m_85849_();
        // ---- End item-icon rendering ------------------------------------------------

        // Favourite star in top-right corner of slot
        if (favorite && StampAlbumConfig.enableFavorites) {
            Font font = Minecraft.m_91087_().f_91062_;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 300);
            // Drawn in slot coordinates, since the icon sub-pose is already popped: 7 pixels in
            // from the right edge, at the top.
            graphics.m_280056_(font, "★", pos.x + size.width - 7, pos.y, 0xFFFFD700, false);
            graphics.m_280168_().m_85849_();
        }

        graphics.m_280168_().m_85849_(); // hover-scale pop
    }

    @OnlyIn(Dist.CLIENT)
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // A tooltip needs the hosting modular GUI. Without it, or when the pointer is elsewhere,
        // nothing is set.
        if (!isMouseOverElement(mouseX, mouseY) || gui == null || gui.getModularUIGui() == null) return;
        ItemStack stack = getStack();
        if (stack.m_41619_()) return;
        // The album context is set only while the tooltip lines are gathered. The finally block
        // clears it even if gathering throws, so later tooltips do not inherit it.
        com.bradero.stampalbum.client.StampClientTooltipHandler.setAlbumContext(itemId);
        try {
            List<Component> tooltip = Screen.m_280152_(
                    Minecraft.m_91087_(), stack
            );
            gui.getModularUIGui().setHoverTooltip(tooltip, stack, null, null);
        } finally {
            com.bradero.stampalbum.client.StampClientTooltipHandler.clearAlbumContext();
        }
    }

    // -----------------------------------------------------------------------
    //  Input
    // -----------------------------------------------------------------------

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A left click selects and a right click toggles the favourite; each plays the click sound
        // and consumes the event even when its callback is null. A right click with favourites
        // disabled, any other button, and clicks outside the cell all fall through to the base
        // widget.
        if (isMouseOverElement(mouseX, mouseY)) {
            if (button == 0) {
                if (onSelect != null) {
                    onSelect.accept(itemId);
                }
                playButtonClickSound();
                return true;
            }
            if (button == 1 && StampAlbumConfig.enableFavorites) {
                if (onToggleFavorite != null) {
                    onToggleFavorite.accept(itemId);
                }
                playButtonClickSound();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    // -----------------------------------------------------------------------
    //  Utility
    // -----------------------------------------------------------------------

    @OnlyIn(Dist.CLIENT)
    private int getRarityColor(ItemStack stack) {
        // 优先使用 KubeJS 自定义颜色
        try {
            // Failures in the script lookup are ignored, so rendering continues with the vanilla
            // rarity colour.
            int kjsColor = com.bradero.stampalbum.integration.kjs.StampEntryCustomizationRegistry.getRarityColor(itemId);
            // A value of -1 means none is set and falls through to the vanilla rarity.
            if (kjsColor != -1) return kjsColor;
        } catch (Exception ignored) {}
        try {
            // Only uncommon, rare and epic map to a colour. Any other rarity, or an exception,
            // returns -1, which drawInBackground reads as no underline.
            return switch (stack.m_41791_()) {
                case UNCOMMON -> 0xFFFFFF55;
                case RARE     -> 0xFF55FFFF;
                case EPIC     -> 0xFFFF55FF;
                default       -> -1;
            };
        } catch (Exception e) {
            return -1;
        }
    }
}
