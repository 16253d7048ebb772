/*
 * Draws and handles input for one row of a stamp-album list, showing a single item's icon, name
 * and subtitle in a locked or unlocked style. Each background draw reads the unlocked and favorite
 * state from ClientCollectionCache and the current selection from a supplier. It then advances
 * per-instance fade and hover animations and layers textures, a rarity accent, the icon and
 * clipped text inside one scaled transform. Script overrides from StampEntryCustomizationRegistry
 * take precedence over the item's own name, subtitle, rarity and colour. Clicks report the item id
 * to callbacks supplied by the owner, and hovering builds the item tooltip with album context set
 * around the call.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.util.DrawerHelper;
import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.utils.Position;
import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.client.StampClientTooltipHandler;
import com.bradero.stampalbum.integration.kjs.StampEntryCustomizationRegistry;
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
import net.minecraft.world.item.Rarity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

public class StampBookEntryWidget extends Widget {

    public static final int DEFAULT_WIDTH = 102;
    public static final int HEIGHT = 18;
    private static final int ICON_X = 2;
    private static final int ICON_Y = 1;
    private static final int TEXT_X = 20;
    private static final int NAME_Y = 2;
    private static final int SUB_Y = 10;

    // Animation constants
    private static final float FADE_IN_TICKS = 6.0f;
    /**
     * Fraction of the remaining gap to the target that hover alpha and scale close on each draw
     * call, giving an ease-out.
     */
    private static final float HOVER_SPEED = 0.25f;

    private final ResourceLocation itemId;
    /**
     * Queried on every draw, so the selected highlight follows whatever the owner currently
     * considers selected without rebuilding rows.
     */
    private final Supplier<ResourceLocation> selectedItemSupplier;
    private final Consumer<ResourceLocation> onSelected;
    /**
     * May be null, as the shorter constructor passes; right-clicks then fall through to the parent
     * handler.
     */
    private final Consumer<ResourceLocation> onToggleFavorite;
    /**
     * Filled lazily by getStack and kept for the widget's lifetime; the registry is not consulted
     * again.
     */
    private ItemStack cachedStack;

    // Animation state
    private float fadeAlpha = 0f;
    private float hoverAlpha = 0f;
    private float hoverScale = 1.0f;
    private boolean animInitialized = false;

    public StampBookEntryWidget(int x, int y, int width, ResourceLocation itemId,
                                Supplier<ResourceLocation> selectedItemSupplier,
                                Consumer<ResourceLocation> onSelected) {
        this(x, y, width, itemId, selectedItemSupplier, onSelected, null);
    }

    public StampBookEntryWidget(int x, int y, int width, ResourceLocation itemId,
                                Supplier<ResourceLocation> selectedItemSupplier,
                                Consumer<ResourceLocation> onSelected,
                                Consumer<ResourceLocation> onToggleFavorite) {
        super(x, y, width, HEIGHT);
        this.itemId = itemId;
        this.selectedItemSupplier = selectedItemSupplier;
        this.onSelected = onSelected;
        this.onToggleFavorite = onToggleFavorite;
        setClientSideWidget();
    }

    public ResourceLocation getItemId() {
        return itemId;
    }

    /**
     * An id with no registered item yields the fallback stack, which later skips the icon, the
     * rarity accent and the tooltip.
     */
    private ItemStack getStack() {
        if (cachedStack == null) {
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            cachedStack = item != null ? new ItemStack(item) : ItemStack.f_41583_;
        }
        return cachedStack;
    }

    private boolean isUnlocked() {
        return ClientCollectionCache.get().isUnlocked(itemId);
    }

    private boolean isFavorite() {
        return ClientCollectionCache.get().isFavorite(itemId);
    }

    private boolean isSelectedEntry() {
        return itemId.equals(selectedItemSupplier.get());
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawInBackground(graphics, mouseX, mouseY, partialTicks);

        Position pos = getPosition();
        Font font = Minecraft.m_91087_().f_91062_;
        ItemStack stack = getStack();
        boolean unlocked = isUnlocked();
        boolean selected = isSelectedEntry();
        boolean hovered = isMouseOverElement(mouseX, mouseY);
        boolean favorite = isFavorite();

        // --- Fade-in animation ---
        if (!animInitialized) {
            fadeAlpha = 0f;
            animInitialized = true;
        }
        // Advances once per call rather than per game tick, so full opacity is reached after about
        // six frames regardless of frame rate.
        if (fadeAlpha < 1.0f) {
            fadeAlpha = Math.min(1.0f, fadeAlpha + (1.0f / FADE_IN_TICKS));
        }

        // --- Hover glow animation ---
        float targetHover = hovered ? 1.0f : 0.0f;
        // Exponential easing: from 0 toward 1 the values run 0.25, 0.4375, 0.578 and so on; the
        // gap shrinks by 0.75 each call, and the snap below takes over after 17 calls once it is
        // under 0.01.
        hoverAlpha += (targetHover - hoverAlpha) * HOVER_SPEED;
        if (Math.abs(hoverAlpha - targetHover) < 0.01f) {
            hoverAlpha = targetHover;
        }

        // --- Hover scale animation ---
        float targetScale = hovered ? 1.02f : 1.0f;
        hoverScale += (targetScale - hoverScale) * HOVER_SPEED;
        // The scale gap starts at only 0.02, so the smaller 0.003 threshold snaps it after 7 calls
        // (0.02 × 0.75^7 ≈ 0.0027).
        if (Math.abs(hoverScale - targetScale) < 0.003f) {
            hoverScale = targetScale;
        }

        // Apply hover scale transform
        graphics.m_280168_().m_85836_();
        // Translating to the centre, scaling, then translating back makes the row grow about its
        // middle; with the default width 102 the pivot is 51 pixels from the left edge.
        if (hoverScale != 1.0f) {
            float cx = pos.x + getSize().width / 2.0f;
            float cy = pos.y + getSize().height / 2.0f;
            graphics.m_280168_().m_252880_(cx, cy, 0);
            graphics.m_280168_().m_85841_(hoverScale, hoverScale, 1.0f);
            graphics.m_280168_().m_252880_(-cx, -cy, 0);
        }

        // Fade-in alpha, applied to the text colors
        int alpha = (int) (fadeAlpha * 255) & 0xFF;

        // Draw background (with favorite tint if applicable)
        if (favorite && StampAlbumConfig.enableFavorites) {
            StampAlbumTextures.ENTRY_FAVORITE_BG.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);
            // Favorite accent strip on left
            StampAlbumTextures.ENTRY_FAVORITE_ACCENT.draw(graphics, mouseX, mouseY, pos.x, pos.y + 1, 2, getSize().height - 2);
        }

        // Draw background texture layers
        if (selected) {
            // Draw selected entry texture
            StampAlbumTextures.BOOK_ENTRY_SELECTED.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);
        } else {
            // Draw main entry background texture
            StampAlbumTextures.BOOK_ENTRY_BACKGROUND.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);

            // Highlight effect on hover (animated alpha)
            if (hoverAlpha > 0.01f) {
                // The top byte scales with the animation: at hoverAlpha 1.0 it is 0x55, at 0.5 it
                // is (int) 42.5 = 42.
                int hoverColor = ((int) (hoverAlpha * 0x55) << 24) | 0xC8A97A;
                graphics.m_280509_(pos.x, pos.y, pos.x + getSize().width, pos.y + getSize().height, hoverColor);
            }
        }

        // Rarity accent
        if (unlocked && !stack.m_41619_()) {
            // Check KubeJS override first — only draw known rarity strings
            String kjsRarity = null;
            // Any exception from the script registry is treated as no override. A non-null string
            // always wins, so "common" or an unrecognised value suppresses the item's own rarity
            // accent entirely.
            try { kjsRarity = StampEntryCustomizationRegistry.getRarity(itemId); } catch (Exception ignored) {}
            if (kjsRarity != null) {
                switch (kjsRarity) {
                    case "uncommon":
                        StampAlbumTextures.ENTRY_RARITY_UNCOMMON.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);
                        break;
                    case "rare":
                        StampAlbumTextures.ENTRY_RARITY_RARE.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);
                        break;
                    case "epic":
                    case "legendary":
                        StampAlbumTextures.ENTRY_RARITY_EPIC.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);
                        break;
                    // "common" or unknown: no accent
                    default: break;
                }
            } else {
                // Used only when no script rarity exists; COMMON and any other rarity draw no
                // accent.
                Rarity rarity = stack.m_41791_();
                if (rarity == Rarity.UNCOMMON) {
                    StampAlbumTextures.ENTRY_RARITY_UNCOMMON.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);
                } else if (rarity == Rarity.RARE) {
                    StampAlbumTextures.ENTRY_RARITY_RARE.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);
                } else if (rarity == Rarity.EPIC) {
                    StampAlbumTextures.ENTRY_RARITY_EPIC.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);
                }
            }
        }

        // Item icon
        if (!stack.m_41619_()) {
            // Translating to the icon origin lets every style below draw at local 0,0 within a
            // 16-pixel square.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(pos.x + ICON_X, pos.y + ICON_Y, 0);

            if (unlocked) {
                DrawerHelper.drawItemStack(graphics, stack, 0, 0, -1, null);
                // Completion checkmark overlay for unlocked items
                graphics.m_280168_().m_85836_();
                // Raising z to 300 keeps the checkmark above the item model, which renders with
                // depth. The locked padlock below uses 200 for the same reason.
                graphics.m_280168_().m_252880_(0, 0, 300);
                graphics.m_280056_(font, "\u2714", 10, -1, 0xFF4CAF50, true);
                graphics.m_280168_().m_85849_();
            } else {
                // Apply locked display style from config
                switch (StampAlbumConfig.lockedDisplayStyle) {
                    // Locked styles: 1 draws the item with a padlock in its lower-right quarter, 2
                    // draws a placeholder square, and any other value, including 0, draws a
                    // darkened silhouette.
                    case 1: // PADLOCK — show item + padlock overlay
                        DrawerHelper.drawItemStack(graphics, stack, 0, 0, -1, null);
                        graphics.m_280168_().m_85836_();
                        graphics.m_280168_().m_252880_(0, 0, 200);
                        StampAlbumTextures.LOCK_OVERLAY.draw(graphics, mouseX, mouseY, 8, 8, 8, 8);
                        graphics.m_280168_().m_85849_();
                        break;
                    case 2: // COLLAPSED — gray square with "?"
                        graphics.m_280509_(0, 0, 16, 16, 0x30888888);
                        String q = "?";
                        // Centres the glyph in the 16-pixel square; a glyph 5 wide would start at
                        // x = 5, and y is (16 - 9) / 2 = 3.
                        int qWidth = font.m_92895_(q);
                        // 9 is the font line height
                        graphics.m_280056_(font, q, (16 - qWidth) / 2, (16 - 9) / 2, 0xFFAAAAAA, true);
                        break;
                    default: // Silhouette — darken the item icon
                        DrawerHelper.drawItemStack(graphics, stack, 0, 0, 0xFF666666, null);
                        break;
                }
            }
            // Pops the icon push so the text below is positioned in row coordinates again.
            graphics.m_280168_().m_85849_();
        }

        // Favorite star indicator
        if (favorite && StampAlbumConfig.enableFavorites) {
            // Drawn after the icon and raised to z 300 so the star sits above the item model near
            // the icon's top-right.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 300);
            graphics.m_280056_(font, "\u2605", pos.x + 12, pos.y + 1, 0xFFFFD700, false);
            graphics.m_280168_().m_85849_();
        }

        // Text — apply alpha to all colors
        int color;
        String name;
        String subtitle;

        if (unlocked) {
            // KubeJS name override
            String kjsName = null;
            try {
                net.minecraft.network.chat.Component kjsNameComp = StampEntryCustomizationRegistry.getDisplayNameComponent(itemId);
                if (kjsNameComp != null) kjsName = kjsNameComp.getString();
            } catch (Exception ignored) {}
            // A failing or null script name falls back to the stack's display name.
            name = kjsName != null ? kjsName : stack.m_41786_().getString();

            // Use KubeJS rarity color if available, otherwise default
            int kjsRarityColor = -1;
            // Stays -1 if the registry call throws, which selects the item rarity colour.
            try { kjsRarityColor = StampEntryCustomizationRegistry.getRarityColor(itemId); } catch (Exception ignored) {}
            // A script colour of -1 means none is set and falls back to the item rarity colour. The
            // alpha is replaced just below either way.
            int baseColor = kjsRarityColor != -1 ? kjsRarityColor : getRarityNameColor(stack);

            // Apply fade-in alpha to the color
            color = (alpha << 24) | (baseColor & 0x00FFFFFF);

            // KubeJS subtitle override
            String kjsSubtitle = null;
            try {
                net.minecraft.network.chat.Component kjsSubComp = StampEntryCustomizationRegistry.getSubtitleComponent(itemId);
                if (kjsSubComp != null) kjsSubtitle = kjsSubComp.getString();
            } catch (Exception ignored) {}
            // Without a script subtitle the row shows a string taken from the item id; the two
            // cases use different text colours below.
            subtitle = kjsSubtitle != null ? kjsSubtitle : itemId.m_135827_();
            int subtitleColor = (alpha << 24) | (kjsSubtitle != null ? 0x6E5B45 : 0x8E826C);
            // Draw name and subtitle
            int nameWidth = Math.max(24, getSize().width - TEXT_X - 4);
            String clippedName = font.m_92834_(name, nameWidth);
            graphics.m_280056_(font, clippedName, pos.x + TEXT_X, pos.y + NAME_Y, color, false);

            String clippedSub = font.m_92834_(subtitle, nameWidth);
            graphics.m_280056_(font, clippedSub, pos.x + TEXT_X, pos.y + SUB_Y, subtitleColor, false);
            // This pops the hover-scale push before returning. The pop at the end of the method is
            // reached only by the locked branch.
            graphics.m_280168_().m_85849_();
            return;
        } else {
            // Locked rows hide both the real name and any script overrides, showing a fixed
            // placeholder and the translated locked label.
            name = "???";
            color = (alpha << 24) | 0x8F7D69;
            subtitle = Component.m_237115_("stampalbum.tooltip.locked").getString();
            int subtitleColor = (alpha << 24) | 0xC65B5B;
            int nameWidth = Math.max(24, getSize().width - TEXT_X - 4);
            String clippedName = font.m_92834_(name, nameWidth);
            graphics.m_280056_(font, clippedName, pos.x + TEXT_X, pos.y + NAME_Y, color, false);
            String clippedSub = font.m_92834_(subtitle, nameWidth);
            graphics.m_280056_(font, clippedSub, pos.x + TEXT_X, pos.y + SUB_Y, subtitleColor, false);
        }

        // Reached only by the locked branch and closes the hover-scale push; both exits must pop
        // exactly once or the transform stack drifts.
        graphics.m_280168_().m_85849_();
    }

    @OnlyIn(Dist.CLIENT)
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Returns early when the pointer is outside the row or the widget is not yet attached to a
        // GUI whose screen can show tooltips.
        if (!isMouseOverElement(mouseX, mouseY) || gui == null || gui.getModularUIGui() == null) {
            return;
        }

        ItemStack stack = getStack();
        if (stack.m_41619_()) {
            return;
        }

        // The context is set only while the tooltip lines are built, and the finally block clears
        // it even if building throws, so album-specific tooltip handling does not apply to other
        // tooltips.
        StampClientTooltipHandler.setAlbumContext(itemId);
        try {
            List<Component> tooltip = Screen.m_280152_(Minecraft.m_91087_(), stack);
            gui.getModularUIGui().setHoverTooltip(tooltip, stack, null, null);
        } finally {
            StampClientTooltipHandler.clearAlbumContext();
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOverElement(mouseX, mouseY)) {
            return super.mouseClicked(mouseX, mouseY, button);
        }

        // A left click is consumed and plays the click sound even when no selection callback
        // exists.
        if (button == 0) {
            if (onSelected != null) {
                onSelected.accept(itemId);
            }
            playButtonClickSound();
            return true;
        } else if (button == 1 && StampAlbumConfig.enableFavorites && onToggleFavorite != null) {
            onToggleFavorite.accept(itemId);
            playButtonClickSound();
            return true;
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @OnlyIn(Dist.CLIENT)
    private int getRarityNameColor(ItemStack stack) {
        // Empty stacks and common or unlisted rarities share the same default colour, as does any
        // exception from the rarity lookup.
        if (stack.m_41619_()) {
            return 0xFF5A4125;
        }

        try {
            return switch (stack.m_41791_()) {
                case UNCOMMON -> 0xFF8B8B00;
                case RARE -> 0xFF2A7A8B;
                case EPIC -> 0xFF8B2A8B;
                default -> 0xFF5A4125;
            };
        } catch (Exception exception) {
            return 0xFF5A4125;
        }
    }
}
