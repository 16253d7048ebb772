/*
 * Draws one 18-pixel row of a structure list and turns clicks on it into selection or favourite
 * callbacks. Each background draw reads the selected id from the owner's supplier and the unlock
 * state from the client collection cache. It then advances a fade-in and a hover easing, and
 * paints the background, a 16-pixel icon and two text lines, hiding the name and icon while the
 * structure is locked. The icon item is looked up from the structure type once and cached. The
 * foreground draw builds a hover tooltip that the script tooltip registry may extend or replace.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.utils.Position;
import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.StampStructureScanner;
import com.bradero.stampalbum.integration.kjs.StampStructureCustomizationRegistry;
import com.bradero.stampalbum.integration.kjs.StampStructureTooltipRegistry;
import com.bradero.stampalbum.network.ClientCollectionCache;

import java.util.ArrayList;
import java.util.List;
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
public class StampStructureListEntryWidget extends Widget {

    /**
     * HEIGHT is the fixed row height given to the superclass: the 16-pixel icon at ICON_Y 1 leaves
     * one pixel below it, and the text lines at offsets 2 and 10 fit inside.
     */
    public static final int HEIGHT = 18;
    private static final int ICON_SIZE = 16;
    private static final int ICON_X = 2;
    private static final int ICON_Y = 1;
    private static final int TEXT_X = 20;
    private static final int NAME_Y = 2;
    private static final int SUB_Y = 10;
    /**
     * Both speeds count background draws, not game ticks: each draw adds 1/6 to fadeAlpha, and
     * HOVER_SPEED is the share of the remaining gap to the hover target closed per draw.
     */
    private static final float FADE_IN_TICKS = 6.0f;
    private static final float HOVER_SPEED = 0.25f;

    private final ResourceLocation structureId;
    /**
     * Selection is owned by the caller; the row asks the supplier on every draw, so a change made
     * elsewhere shows up without telling each row.
     */
    private final Supplier<ResourceLocation> selectedSupplier;
    private final Consumer<ResourceLocation> onSelected;
    private final Consumer<ResourceLocation> onToggleFavorite;

    /**
     * Filled lazily by getIconStack; iconResolved is set even when the item lookup fails, so a
     * failed lookup is not retried and the empty stack stays cached.
     */
    private ItemStack cachedIconStack;
    private boolean iconResolved = false;

    private float fadeAlpha = 0.0f;
    private float hoverAlpha = 0.0f;
    private boolean animInitialized = false;

    public StampStructureListEntryWidget(int x, int y, int width, ResourceLocation structureId,
                                         Supplier<ResourceLocation> selectedSupplier,
                                         Consumer<ResourceLocation> onSelected,
                                         Consumer<ResourceLocation> onToggleFavorite) {
        super(x, y, width, HEIGHT);
        this.structureId = structureId;
        this.selectedSupplier = selectedSupplier;
        this.onSelected = onSelected;
        this.onToggleFavorite = onToggleFavorite;
        // Marked client-side to match the CLIENT-only annotation; clicks only run the local
        // callbacks.
        setClientSideWidget();
    }

    /**
     * Maps the structure type to an item id (unknown types get the map item); if the registry has
     * no item, the empty stack makes drawInBackground use drawFallbackIcon.
     */
    private ItemStack getIconStack() {
        if (!iconResolved) {
            iconResolved = true;
            String typeKey = StampStructureScanner.getStructureType(structureId);
            ResourceLocation iconItemId = getTypeIconItem(typeKey);
            Item item = ForgeRegistries.ITEMS.getValue(iconItemId);
            cachedIconStack = item != null ? new ItemStack(item) : ItemStack.f_41583_;
        }
        return cachedIconStack;
    }

    private boolean isSelected() {
        // Calling equals on structureId means a null from the supplier counts as "not selected"
        // instead of throwing.
        return structureId.equals(selectedSupplier.get());
    }

    private boolean isUnlocked() {
        return ClientCollectionCache.get().isStructureUnlocked(structureId);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawInBackground(graphics, mouseX, mouseY, partialTicks);

        Position pos = getPosition();
        Font font = Minecraft.m_91087_().f_91062_;
        boolean unlocked = isUnlocked();
        boolean selected = isSelected();
        boolean hovered = isMouseOverElement(mouseX, mouseY);

        // Guarantees the first draw starts the fade from zero.
        if (!animInitialized) {
            fadeAlpha = 0.0f;
            animInitialized = true;
        }
        // Example: the first draw gives 0.1667 (alpha byte 42), and the sixth reaches 1.0, held
        // there by Math.min.
        if (fadeAlpha < 1.0f) {
            fadeAlpha = Math.min(1.0f, fadeAlpha + 1.0f / FADE_IN_TICKS);
        }
        float targetHover = hovered ? 1.0f : 0.0f;
        // Eases towards the target: hovering from 0 gives 0.25, 0.4375, 0.578 and so on, and the
        // snap within 0.01 lets it settle exactly instead of creeping forever.
        hoverAlpha += (targetHover - hoverAlpha) * HOVER_SPEED;
        if (Math.abs(hoverAlpha - targetHover) < 0.01f) {
            hoverAlpha = targetHover;
        }

        // The mask keeps the value in 0 to 255 before it is shifted into the top byte of the text
        // colours.
        int alpha = ((int) (fadeAlpha * 255)) & 0xFF;

        if (selected) {
            StampAlbumTextures.BOOK_ENTRY_SELECTED.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);
        } else {
            StampAlbumTextures.BOOK_ENTRY_BACKGROUND.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);
            if (hoverAlpha > 0.01f) {
                // At most 0x55 alpha at full hover; e.g. hoverAlpha 0.5 gives 42 (0x2A), so the
                // colour is 0x2AC8A97A. Selected rows skip the overlay because their own texture
                // replaces the background.
                int hoverColor = ((int) (hoverAlpha * 0x55)) << 24 | 0xC8A97A;
                graphics.m_280509_(pos.x, pos.y, pos.x + getSize().width, pos.y + getSize().height, hoverColor);
            }
        }

        // The calls before and after the icon block bracket the icon drawing, so its drawing state
        // is restored before the text is drawn.
        graphics.m_280168_().m_85836_();
        if (unlocked) {
            ItemStack iconStack = getIconStack();
            if (!iconStack.m_41619_()) {
                graphics.m_280480_(iconStack, pos.x + ICON_X, pos.y + ICON_Y);
            } else {
                drawFallbackIcon(graphics, font, pos.x + ICON_X, pos.y + ICON_Y);
            }
        } else {
            // Locked rows get a translucent grey square with a centred "?": with a glyph 5 wide
            // and a line height of 9, the offsets are (16-5)/2 = 5 and (16-9)/2 = 3.
            graphics.m_280509_(pos.x + ICON_X, pos.y + ICON_Y,
                    pos.x + ICON_X + ICON_SIZE, pos.y + ICON_Y + ICON_SIZE,
                    0x30888888);
            String unknownText = "?";
            int qWidth = font.m_92895_(unknownText);
            graphics.m_280056_(font, unknownText,
                    pos.x + ICON_X + (ICON_SIZE - qWidth) / 2,
                    pos.y + ICON_Y + (ICON_SIZE - font.f_92710_) / 2,
                    0xFFAAAAAA, true);
        }
        graphics.m_280168_().m_85849_();

        String name;
        int nameColor;
        if (unlocked) {
            // A script display name wins over the scanner name once unlocked; locked rows always
            // show "???" so the name is not revealed.
            Component customName = StampStructureCustomizationRegistry.getDisplayNameComponent(structureId);
            name = (customName != null ? customName : StampStructureScanner.getStructureName(structureId)).getString();
            nameColor = (alpha << 24) | 0x5A4125;
        } else {
            name = "???";
            nameColor = (alpha << 24) | 0x8F7D69;
        }
        // Room for text is the width minus TEXT_X and a 4-pixel margin, never below 24: width 120
        // gives 96, width 40 gives 24. Both lines are cut to this width.
        int nameWidth = Math.max(24, getSize().width - TEXT_X - 4);
        graphics.m_280056_(font, font.m_92834_(name, nameWidth), pos.x + TEXT_X, pos.y + NAME_Y, nameColor, false);

        // The subtitle is the translated category for the type key, or the locked label in red
        // while locked.
        String typeKey = StampStructureScanner.getStructureType(structureId);
        int typeColor = getTypeColor(typeKey);
        String subtitle = unlocked
                ? Component.m_237115_("stampalbum.structure.category." + typeKey).getString()
                : Component.m_237115_("stampalbum.tooltip.locked").getString();
        // The type colour is cut to RGB before the fade alpha is put on top.
        int subtitleColor = unlocked ? ((alpha << 24) | (typeColor & 0xFFFFFF)) : ((alpha << 24) | 0xC65B5B);
        graphics.m_280056_(font, font.m_92834_(subtitle, nameWidth), pos.x + TEXT_X, pos.y + SUB_Y, subtitleColor, false);
    }

    /**
     * Used when no item was found: a tinted square at 0x30 alpha with the uppercased first letter
     * of the scanner name, or "?" for an empty name. The letter is fully opaque and does not fade.
     */
    private void drawFallbackIcon(GuiGraphics graphics, Font font, int x, int y) {
        String typeKey = StampStructureScanner.getStructureType(structureId);
        int bgColor = getTypeBgColor(typeKey);
        graphics.m_280509_(x, y, x + ICON_SIZE, y + ICON_SIZE, bgColor);

        String nameStr = StampStructureScanner.getStructureName(structureId).getString();
        String glyph = nameStr.isEmpty() ? "?" : nameStr.substring(0, 1).toUpperCase();
        int glyphW = font.m_92895_(glyph);
        int typeColor = getTypeColor(typeKey);
        graphics.m_280056_(font, glyph, x + (ICON_SIZE - glyphW) / 2, y + (ICON_SIZE - font.f_92710_) / 2,
                (typeColor & 0xFFFFFF) | 0xFF000000, true);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left click always selects and consumes the click, even with a null callback. Right click
        // is consumed only when a favourite callback exists. Other buttons and clicks outside the
        // row go to the superclass.
        if (isMouseOverElement(mouseX, mouseY)) {
            if (button == 0) {
                if (onSelected != null) {
                    onSelected.accept(structureId);
                }
                playButtonClickSound();
                return true;
            }
            if (button == 1 && onToggleFavorite != null) {
                onToggleFavorite.accept(structureId);
                playButtonClickSound();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @OnlyIn(Dist.CLIENT)
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // The tooltip is set only while hovered and while the widget is attached to a GUI that has
        // a screen.
        if (isMouseOverElement(mouseX, mouseY) && gui != null && gui.getModularUIGui() != null) {
            List<Component> tooltip = new ArrayList<>();
            boolean unlocked = isUnlocked();

            Component customName = StampStructureCustomizationRegistry.getDisplayNameComponent(structureId);
            // The script name is used only when unlocked; a locked row's tooltip shows the scanner
            // name in grey.
            Component structureName = customName != null && unlocked ? customName : StampStructureScanner.getStructureName(structureId);
            tooltip.add(structureName.m_6881_().m_130938_(s -> s.m_178520_(unlocked ? 0xFFFFFF : 0xAAAAAA)));

            if (unlocked) {
                tooltip.add(Component.m_237115_("stampalbum.tooltip.unlocked").m_130938_(s -> s.m_178520_(0x55FF55)));
                // The star line needs both the favourite flag and the favourites config switch.
                if (ClientCollectionCache.get().isStructureFavorite(structureId) && StampAlbumConfig.enableFavorites) {
                    tooltip.add(Component.m_237113_("★ ").m_130938_(s -> s.m_178520_(0xFFD700))
                            .m_7220_(Component.m_237115_("stampalbum.favorite.label")
                                    .m_130938_(s -> s.m_178520_(0xFFD700))));
                }
            } else {
                tooltip.add(Component.m_237115_("stampalbum.tooltip.locked").m_130938_(s -> s.m_178520_(0xFF5555)));
            }

            // The category and raw id lines are added whether or not the structure is unlocked.
            String typeKey = StampStructureScanner.getStructureType(structureId);
            tooltip.add(Component.m_237115_("stampalbum.structure.category." + typeKey)
                    .m_130938_(s -> s.m_178520_(getTypeColor(typeKey))));
            tooltip.add(Component.m_237113_(structureId.toString()).m_130938_(s -> s.m_178520_(0x888888)));
            if (unlocked) tooltip.addAll(StampStructureTooltipRegistry.getExtraComponents(structureId));
            // A script override replaces every line after the name, as for entities
            if (unlocked && StampStructureTooltipRegistry.hasOverride(structureId)) {
                // Keeps index 0, the name, and drops the status, favourite, category, id and extra
                // lines before the override lines are appended.
                tooltip.subList(1, tooltip.size()).clear();
                tooltip.addAll(StampStructureTooltipRegistry.getOverrideComponents(structureId));
            }

            // Added after any override, so the blank spacer and the favourite hint survive it.
            if (StampAlbumConfig.enableFavorites) {
                tooltip.add(Component.m_237119_());
                tooltip.add(Component.m_237115_("stampalbum.tooltip.favorite_hint")
                        .m_130938_(s -> s.m_178520_(0x888888)));
            }

            // The empty stack keeps the tooltip from being tied to an item.
            gui.getModularUIGui().setHoverTooltip(tooltip, ItemStack.f_41583_, null, null);
        }
    }

    /**
     * Unlisted keys, including types the scanner may add, fall through to the map item.
     */
    private static ResourceLocation getTypeIconItem(String key) {
        return switch (key) {
            case "village" -> new ResourceLocation("minecraft", "bell");
            case "pillager" -> new ResourceLocation("minecraft", "crossbow");
            case "mansion" -> new ResourceLocation("minecraft", "totem_of_undying");
            case "monument" -> new ResourceLocation("minecraft", "prismarine_shard");
            case "stronghold" -> new ResourceLocation("minecraft", "ender_eye");
            case "fortress" -> new ResourceLocation("minecraft", "nether_brick");
            case "end_city" -> new ResourceLocation("minecraft", "shulker_shell");
            case "mineshaft" -> new ResourceLocation("minecraft", "minecart");
            case "bastion" -> new ResourceLocation("minecraft", "gilded_blackstone");
            case "treasure" -> new ResourceLocation("minecraft", "heart_of_the_sea");
            case "shipwreck" -> new ResourceLocation("minecraft", "oak_boat");
            case "ruined_portal" -> new ResourceLocation("minecraft", "crying_obsidian");
            case "ocean_ruin" -> new ResourceLocation("minecraft", "nautilus_shell");
            case "temple" -> new ResourceLocation("minecraft", "tnt");
            case "witch_hut" -> new ResourceLocation("minecraft", "cauldron");
            case "igloo" -> new ResourceLocation("minecraft", "snow_block");
            case "fossil" -> new ResourceLocation("minecraft", "bone");
            case "trail_ruins" -> new ResourceLocation("minecraft", "brush");
            case "ancient_city" -> new ResourceLocation("minecraft", "sculk_shrieker");
            default -> new ResourceLocation("minecraft", "map");
        };
    }

    /**
     * Returns bare RGB with no alpha; callers add their own alpha. Some types share a colour, such
     * as mansion and mineshaft (0x886644).
     */
    static int getTypeColor(String key) {
        return switch (key) {
            case "village" -> 0x44AA44;
            case "pillager" -> 0xAA4444;
            case "mansion" -> 0x886644;
            case "monument" -> 0x4488CC;
            case "stronghold" -> 0x666688;
            case "fortress" -> 0xCC4444;
            case "end_city" -> 0xBB44BB;
            case "mineshaft" -> 0x886644;
            case "bastion" -> 0xCC8844;
            case "treasure" -> 0x44CCCC;
            case "shipwreck" -> 0x8888AA;
            case "ruined_portal" -> 0xAA44CC;
            case "ocean_ruin" -> 0x4488AA;
            case "temple" -> 0xCCAA44;
            case "witch_hut" -> 0x448844;
            case "igloo" -> 0xAAAACC;
            case "fossil" -> 0xAAAA88;
            case "trail_ruins" -> 0xCC8866;
            case "ancient_city" -> 0x446688;
            default -> 0x888888;
        };
    }

    /**
     * Example: village gives 0x44AA44, so the background is 0x3044AA44.
     */
    private static int getTypeBgColor(String key) {
        return (getTypeColor(key) & 0xFFFFFF) | 0x30000000;
    }
}
