/*
 * Draws one 18-pixel row of the entity list: a background that changes when selected or hovered,
 * an icon slot, a name line and a subtitle line, all faded in on the first draws. Unlock state
 * comes from ClientCollectionCache and selection from the supplied supplier on every draw, so the
 * row keeps no copy of either. Locked entities hide their icon and name behind "?" glyphs, but the
 * tooltip still shows the scanner name, category and id. Left click passes the entity id to
 * onSelected and right click passes it to onToggleFavorite.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.StampEntityScanner;
import com.bradero.stampalbum.integration.kjs.StampEntityCustomizationRegistry;
import com.bradero.stampalbum.integration.kjs.StampEntityTooltipRegistry;
import com.bradero.stampalbum.network.ClientCollectionCache;
import com.bradero.stampalbum.util.MobHeadHelper;
import com.bradero.stampalbum.util.SpawnEggHelper;

import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Compact list entry widget for a stamp entity.
 */
@OnlyIn(Dist.CLIENT)
public class StampEntityListEntryWidget extends Widget {

    public static final int HEIGHT = 18;
    private static final int ICON_SIZE = 16;
    private static final int ICON_X = 2;
    private static final int ICON_Y = 1;
    /**
     * The text column starts after the icon plus a 2-pixel gap: 2 + 16 + 2 = 20.
     */
    private static final int TEXT_X = ICON_X + ICON_SIZE + 2;
    private static final int NAME_Y = 2;
    private static final int SUB_Y = 10;

    /**
     * Despite the name, the fade advances once per background draw call, not per game tick.
     */
    private static final float FADE_IN_TICKS = 6.0F;
    private static final float HOVER_SPEED = 0.25F;

    private final ResourceLocation entityId;
    private final Supplier<ResourceLocation> selectedEntitySupplier;
    private final Consumer<ResourceLocation> onSelected;
    private final Consumer<ResourceLocation> onToggleFavorite;

    /**
     * The egg lookup runs at most once per widget; a failed lookup is also cached, so the helper
     * is never asked again for this row.
     */
    private ItemStack cachedEggStack;
    private boolean eggResolved = false;

    /**
     * fadeAlpha only rises and never resets, so each widget instance fades in once over its
     * lifetime.
     */
    private float fadeAlpha = 0f;
    private float hoverAlpha = 0f;
    private boolean animInitialized = false;

    /**
     * Height is fixed at HEIGHT; only the x, y and width come from the caller.
     */
    public StampEntityListEntryWidget(int x, int y, int width, ResourceLocation entityId,
                                      Supplier<ResourceLocation> selectedEntitySupplier,
                                      Consumer<ResourceLocation> onSelected,
                                      Consumer<ResourceLocation> onToggleFavorite) {
        super(x, y, width, HEIGHT);
        this.entityId = entityId;
        this.selectedEntitySupplier = selectedEntitySupplier;
        this.onSelected = onSelected;
        this.onToggleFavorite = onToggleFavorite;
        this.setClientSideWidget();
    }

    public ResourceLocation getEntityId() {
        return entityId;
    }

    private ItemStack getSpawnEggStack() {
        if (!eggResolved) {
            eggResolved = true;
            cachedEggStack = SpawnEggHelper.getSpawnEggStack(entityId);
            // A null from the helper becomes the ItemStack constant, so callers test for that
            // constant instead of null.
            if (cachedEggStack == null) {
                cachedEggStack = ItemStack.f_41583_;
            }
        }
        return cachedEggStack;
    }

    private boolean isSelectedEntry() {
        ResourceLocation selected = selectedEntitySupplier.get();
        return entityId.equals(selected);
    }

    private boolean isUnlocked() {
        return ClientCollectionCache.get().isEntityUnlocked(entityId);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawInBackground(graphics, mouseX, mouseY, partialTicks);
        var pos = getPosition();
        var font = Minecraft.m_91087_().f_91062_;

        boolean unlocked = isUnlocked();
        boolean selected = isSelectedEntry();
        boolean hovered = isMouseOverElement(mouseX, mouseY);

        // Fade-in animation
        if (!animInitialized) {
            fadeAlpha = 0f;
            animInitialized = true;
        }
        if (fadeAlpha < 1f) {
            // Each draw adds 1/6: 0.167, 0.333 … and reaches 1.0 after six draws, where the min
            // caps it.
            fadeAlpha = Math.min(1f, fadeAlpha + 1f / FADE_IN_TICKS);
        }

        // Hover animation
        float targetHover = hovered ? 1f : 0f;
        // Eases a quarter of the remaining distance each draw. Going from 0 to 1 gives 0.25,
        // 0.4375, 0.578 and so on.
        hoverAlpha += (targetHover - hoverAlpha) * HOVER_SPEED;
        // Snaps to the target once within 0.01; without this, the value would only ever approach 1
        // or 0 and never reach it.
        if (Math.abs(hoverAlpha - targetHover) < 0.01f) hoverAlpha = targetHover;

        // Converts the fade into a byte for the top colour channel. For example, fadeAlpha 1/6
        // gives 42 and 1.0 gives 255.
        int alpha = ((int) (fadeAlpha * 255f)) & 0xFF;

        int rarityColor;
        int classColor;

        if (selected) {
            StampAlbumTextures.BOOK_ENTRY_SELECTED.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);
        } else {
            StampAlbumTextures.BOOK_ENTRY_BACKGROUND.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);

            // The selected texture has no hover overlay; unselected rows get a tint whose alpha
            // peaks at 85.
            if (hoverAlpha > 0.01f) {
                // hoverAlpha 0.5 gives (int)42.5 = 42, so the overlay is 0x2AC8A97A; the RGB part
                // stays the same and only the alpha scales.
                int hoverOverlay = ((int) (hoverAlpha * 85f)) << 24 | 0x00C8A97A;
                graphics.m_280509_(pos.x, pos.y, pos.x + getSize().width, pos.y + getSize().height, hoverOverlay);
            }
        }

        // Spawn egg icon
        graphics.m_280168_().m_85836_();
        if (unlocked) {
            ItemStack eggStack = getSpawnEggStack();
            if (!eggStack.m_41619_()) {
                graphics.m_280480_(eggStack, pos.x + ICON_X, pos.y + ICON_Y);
            } else {
                drawFallbackIcon(graphics, font, pos.x + ICON_X, pos.y + ICON_Y);
            }
        } else {
            // Locked entries never resolve the spawn egg; they get a faint grey box with a centred
            // "?" instead.
            graphics.m_280509_(pos.x + ICON_X, pos.y + ICON_Y, pos.x + ICON_X + ICON_SIZE, pos.y + ICON_Y + ICON_SIZE, 0x30888888);
            String unknownGlyph = "?";
            int qWidth = font.m_92895_(unknownGlyph);
            // Text is centred in the 16-pixel slot using a text height of 9, so the vertical
            // offset is (16 - 9) / 2 = 3.
            graphics.m_280056_(font, unknownGlyph, pos.x + ICON_X + (ICON_SIZE - qWidth) / 2, pos.y + ICON_Y + (ICON_SIZE - 9) / 2, 0xFFAAAAAA, true);
        }
        graphics.m_280168_().m_85849_();

        // Entity name
        String name;
        int nameColor;
        if (unlocked) {
            var customName = StampEntityCustomizationRegistry.getDisplayNameComponent(entityId);
            // A customization display name takes precedence over the scanner's name, but only for
            // unlocked entries.
            var entityName = customName != null ? customName : StampEntityScanner.getEntityName(entityId);
            name = entityName.getString();

            rarityColor = StampEntityCustomizationRegistry.getRarityColor(entityId);
            // A return of -1 means no rarity colour. Otherwise the rarity colour is used as
            // returned, without the fade alpha applied to the other name colours.
            if (rarityColor != -1) {
                nameColor = rarityColor;
            } else {
                nameColor = (alpha << 24) | 0x005A4125;
            }
        } else {
            name = "???";
            nameColor = (alpha << 24) | 0x008F7D69;
        }
        // Leaves 4 pixels on the right and never goes below 24. A width of 100 gives 100 - 20 - 4
        // = 76, and the subtitle reuses this limit.
        int nameWidth = Math.max(24, getSize().width - TEXT_X - 4);
        graphics.m_280056_(font, font.m_92834_(name, nameWidth), pos.x + TEXT_X, pos.y + NAME_Y, nameColor, false);

        // Category
        MobCategory mobCat = StampEntityScanner.getMobCategory(entityId);
        boolean isBoss = StampEntityScanner.isBoss(entityId);
        // The boss check overrides the mob category, so a boss of any category shows as "boss".
        String classKey = isBoss ? "boss" : mobCatToKey(mobCat);
        classColor = getClassColor(classKey);
        // Locked rows show the locked label instead of the category, but the category colour is
        // still computed.
        String subtitle = unlocked ? Component.m_237115_("stampalbum.entity.category." + classKey).getString() : Component.m_237115_("stampalbum.tooltip.locked").getString();
        // Keeps only the RGB of the class colour and puts the fade alpha on top. The locked
        // subtitle uses a fixed reddish colour instead.
        int subColor = unlocked ? ((alpha << 24) | (classColor & 0x00FFFFFF)) : ((alpha << 24) | 0x00C65B5B);
        graphics.m_280056_(font, font.m_92834_(subtitle, nameWidth), pos.x + TEXT_X, pos.y + SUB_Y, subColor, false);
    }

    /**
     * Used only for unlocked entities with no spawn egg. It tints the slot by class, then shows
     * the mob head item if there is one, else the first letter of the name.
     */
    private void drawFallbackIcon(GuiGraphics graphics, Font font, int x, int y) {
        MobCategory cat = StampEntityScanner.getMobCategory(entityId);
        boolean boss = StampEntityScanner.isBoss(entityId);
        String classKey = boss ? "boss" : mobCatToKey(cat);
        int bgColor = getFallbackBgColor(classKey);
        graphics.m_280509_(x, y, x + ICON_SIZE, y + ICON_SIZE, bgColor);

        ItemStack headStack = MobHeadHelper.getHeadStack(entityId);
        if (headStack != null) {
            graphics.m_280480_(headStack, x, y);
        } else {
            String nameStr = StampEntityScanner.getEntityName(entityId).getString();
            // An empty name falls back to "?"; otherwise the first character is upper-cased. For
            // example, "zombie" gives "Z".
            String glyph = nameStr.isEmpty() ? "?" : nameStr.substring(0, 1).toUpperCase();
            int glyphW = font.m_92895_(glyph);
            int classColor = getClassColor(classKey);
            // The class colour has no alpha, so 0xFF000000 is ORed in to draw the glyph fully
            // opaque.
            graphics.m_280056_(font, glyph, x + (ICON_SIZE - glyphW) / 2, y + (ICON_SIZE - 9) / 2, (classColor & 0x00FFFFFF) | 0xFF000000, true);
        }
    }

    /**
     * These use the same RGB as getClassColor but with a low 0x30 alpha, so the tint stays
     * translucent behind the icon.
     */
    private static int getFallbackBgColor(String key) {
        return switch (key) {
            case "hostile" -> 0x30CC4444;
            case "passive" -> 0x3044AA44;
            case "aquatic" -> 0x304488CC;
            case "ambient" -> 0x3088AA44;
            case "boss" -> 0x30BB44BB;
            default -> 0x30886644;
        };
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (isMouseOverElement(mouseX, mouseY)) {
            // Left click returns true and plays the sound even when onSelected is null.
            if (button == 0) {
                if (onSelected != null) {
                    onSelected.accept(entityId);
                }
                playButtonClickSound();
                return true;
            } else if (button == 1) {
                // Right click is consumed only when a favourite callback exists; otherwise it
                // falls through to the parent handler.
                if (onToggleFavorite != null) {
                    onToggleFavorite.accept(entityId);
                    playButtonClickSound();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @OnlyIn(Dist.CLIENT)
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Tooltips are only set while hovered and only when the owning UI and its screen exist.
        if (!isMouseOverElement(mouseX, mouseY) || gui == null || gui.getModularUIGui() == null) {
            return;
        }

        var tooltip = new ArrayList<Component>();
        boolean unlocked = isUnlocked();
        var customName = StampEntityCustomizationRegistry.getDisplayNameComponent(entityId);
        // The custom name is ignored while locked, so locked entries still show the scanner's
        // name, in grey.
        var entityName = (customName != null && unlocked) ? customName : StampEntityScanner.getEntityName(entityId);
        tooltip.add(entityName.m_6881_().m_130938_(s -> s.m_178520_(unlocked ? 0xFFFFFF : 0xAAAAAA)));

        // An override replaces the whole block of unlocked, rarity, favourite, category, id and
        // extra lines. The favourite hint below is still appended.
        if (unlocked && StampEntityTooltipRegistry.hasOverride(entityId)) {
            tooltip.addAll(StampEntityTooltipRegistry.getOverrideComponents(entityId));
        } else {
            if (unlocked) {
                tooltip.add(Component.m_237115_("stampalbum.tooltip.unlocked").m_130938_(s -> s.m_178520_(0x55FF55)));

                if (StampEntityCustomizationRegistry.hasRarity(entityId)) {
                    String rarity = StampEntityCustomizationRegistry.getRarity(entityId);
                    int rarityColor = StampEntityCustomizationRegistry.getRarityColor(entityId);
                    if (rarity != null && rarityColor != -1) {
                        // Capitalises the first letter of the rarity, so "rare" becomes "★ Rare",
                        // tinted with the rarity colour.
                        tooltip.add(Component.m_237113_("\u2605 " + rarity.substring(0, 1).toUpperCase() + rarity.substring(1))
                                .m_130938_(s -> s.m_178520_(rarityColor)));
                    }
                }

                // The favourite marker appears only when the config's favourites switch is on as
                // well as the cache flag.
                if (ClientCollectionCache.get().isEntityFavorite(entityId) && StampAlbumConfig.enableFavorites) {
                    tooltip.add(Component.m_237113_("\u2605 ").m_130938_(s -> s.m_178520_(0xFFD700))
                            .m_7220_(Component.m_237115_("stampalbum.favorite.label").m_130938_(s -> s.m_178520_(0xFFD700))));
                }
            } else {
                tooltip.add(Component.m_237115_("stampalbum.tooltip.locked").m_130938_(s -> s.m_178520_(0xFF5555)));
            }

            MobCategory mobCat = StampEntityScanner.getMobCategory(entityId);
            boolean isBoss = StampEntityScanner.isBoss(entityId);
            String classKey = isBoss ? "boss" : mobCatToKey(mobCat);
            tooltip.add(Component.m_237115_("stampalbum.entity.category." + classKey)
                    .m_130938_(s -> s.m_178520_(getClassColor(classKey))));
            tooltip.add(Component.m_237113_(entityId.toString()).m_130938_(s -> s.m_178520_(0x888888)));

            // Extra lines come after the raw id and only for unlocked entries without an override.
            if (unlocked && StampEntityTooltipRegistry.hasExtraLines(entityId)) {
                tooltip.addAll(StampEntityTooltipRegistry.getExtraComponents(entityId));
            }
        }

        if (StampAlbumConfig.enableFavorites) {
            // An empty component adds a blank line that separates the favourite hint from the
            // rest.
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237115_("stampalbum.tooltip.favorite_hint").m_130938_(s -> s.m_178520_(0x888888)));
        }

        gui.getModularUIGui().setHoverTooltip(tooltip, ItemStack.f_41583_, null, null);
    }

    /**
     * Maps MONSTER to hostile, CREATURE to passive, all the water categories and AXOLOTLS to
     * aquatic, and AMBIENT to ambient. Any other category becomes "other", which also picks the
     * default colours.
     */
    private static String mobCatToKey(MobCategory cat) {
        return switch (cat) {
            case MONSTER -> "hostile";
            case CREATURE -> "passive";
            case WATER_CREATURE, WATER_AMBIENT, UNDERGROUND_WATER_CREATURE -> "aquatic";
            case AMBIENT -> "ambient";
            case AXOLOTLS -> "aquatic";
            default -> "other";
        };
    }

    /**
     * Returns RGB only, with no alpha byte; each caller adds its own alpha.
     */
    private static int getClassColor(String key) {
        return switch (key) {
            case "hostile" -> 0xCC4444;
            case "passive" -> 0x44AA44;
            case "aquatic" -> 0x4488CC;
            case "ambient" -> 0x88AA44;
            case "boss" -> 0xBB44BB;
            default -> 0x888888;
        };
    }

    /**
     * The widget keeps no shared cache; egg stacks are held per instance.
     */
    public static void clearCache() {
        // No-op
    }
}
