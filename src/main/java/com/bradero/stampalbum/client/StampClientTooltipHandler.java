/*
 * Client-side listener for ItemTooltipEvent that renames, rewrites and extends item tooltips with
 * stamp album data. Screens call the four static setters to set an item or entity context, and
 * clear it afterwards, because onItemTooltip reads those fields while it runs. onItemTooltip first
 * patches the name line and applies script-defined override or extra lines. It then appends the
 * item album block only when the hovered item's id equals the item context, and the entity block
 * whenever an entity context is set. Lines come from ClientCollectionCache and the customization
 * registries, and most registry calls sit in try/catch so a failure drops only that section.
 */
package com.bradero.stampalbum.client;

import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampEntityScanner;
import com.bradero.stampalbum.data.StampEntry;
import com.bradero.stampalbum.data.StampItemScanner;
import com.bradero.stampalbum.integration.kjs.StampAcquisitionRegistry;
import com.bradero.stampalbum.integration.kjs.StampEntityCustomizationRegistry;
import com.bradero.stampalbum.integration.kjs.StampEntryCustomizationRegistry;
import com.bradero.stampalbum.integration.kjs.StampEntryLoreRegistry;
import com.bradero.stampalbum.integration.kjs.StampTooltipRegistry;
import com.bradero.stampalbum.network.ClientCollectionCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Injects Stamp Album information into item tooltips.
 */
@Mod.EventBusSubscriber(modid = "stampalbum", value = Dist.CLIENT)
public class StampClientTooltipHandler {

    /**
     * Drawn in dark gray as the first line of both the item block and the entity block, so album
     * lines are set apart from the lines above them.
     */
    private static final String SEPARATOR = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";
    private static final String BULLET = "\u25cf ";
    private static final String INDENT = "  ";

    /**
     * A single shared formatter for unlock timestamps: year-month-day plus hour and minute, in the
     * JVM default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Read by onItemTooltip at event time. Only a tooltip whose item id equals this value gets the
     * item album block, and null turns the block off for every item.
     */
    private static ResourceLocation albumContextItemId = null;
    /**
     * Unlike the item context, this value is never compared with the hovered item. While it is
     * non-null, every item tooltip gets the entity lines for this entity.
     */
    private static ResourceLocation entityAlbumContextId = null;

    /**
     * Set the context item for the current frame.
     * Only this item will have album-specific tooltip info rendered.
     */
    public static void setAlbumContext(ResourceLocation itemId) {
        // Replaces any earlier context. Passing null has the same effect as clearAlbumContext.
        albumContextItemId = itemId;
    }

    /**
     * Clear the album context.
     */
    public static void clearAlbumContext() {
        albumContextItemId = null;
    }

    /**
     * Set the context entity for the current entity page slot.
     * When set, entity-page tooltip lines for this entity are appended to item tooltips.
     */
    public static void setEntityAlbumContext(ResourceLocation entityId) {
        // Replaces any earlier entity context. Passing null has the same effect as
        // clearEntityAlbumContext.
        entityAlbumContextId = entityId;
    }

    /**
     * Clear the entity album context.
     */
    public static void clearEntityAlbumContext() {
        entityAlbumContextId = null;
    }

    /**
     * Append album/lore information to an item tooltip.
     */
    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // A stack for which m_41619_ reports true is left untouched, and so is its whole tooltip.
        if (stack.m_41619_()) return;

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Every later lookup is keyed by this id, so a missing registry key ends the handler
        // before any line is changed.
        if (itemId == null) return;

        List<Component> tooltip = event.getToolTip();

        // KJS: patch tooltip[0] (item display name) with custom name + rarity color.
        try {
            // The name is patched only when the registry returns a name and the tooltip has a
            // first line to replace. If the registry throws, the existing name stays.
            Component kjsName = StampEntryCustomizationRegistry.getDisplayNameComponent(itemId);
            if (kjsName != null && !tooltip.isEmpty()) {
                int kjsRarityColor = StampEntryCustomizationRegistry.getRarityColor(itemId);
                // -1 means no colour is set and keeps tooltip[0]'s current style, so the custom
                // name still looks like the vanilla one.
                if (kjsRarityColor != -1) {
                    // Use rarity color.
                    tooltip.set(0, kjsName.m_6881_().m_130938_(s -> s.m_178520_(kjsRarityColor)));
                } else {
                    // Preserve tooltip[0]'s existing style.
                    tooltip.set(0, kjsName.m_6881_().m_130948_(tooltip.get(0).m_7383_()));
                }
            }
        } catch (Exception ignored) {}

        // tooltipOverride replaces every line after the name; tooltipExtra is appended after a blank line.
        try {
            // hasAny gates both branches. When an item defines both, the override wins, because
            // extras are read only in the else branch.
            if (StampTooltipRegistry.hasAny(itemId)) {
                if (StampTooltipRegistry.hasOverride(itemId)) {
                    // An empty tooltip gets an empty component at index 0, so override lines still
                    // start after a name line.
                    Component name = tooltip.isEmpty() ? Component.m_237119_() : tooltip.get(0);
                    // Removes every line that vanilla or earlier listeners had put in the list;
                    // only the saved name line is added back.
                    tooltip.clear();
                    tooltip.add(name);
                    for (Component line : StampTooltipRegistry.getOverrideComponents(itemId)) {
                        tooltip.add(line);
                    }
                } else {
                    List<Component> extras = StampTooltipRegistry.getExtraComponents(itemId);
                    if (!extras.isEmpty()) {
                        // The blank line separates the extras from the existing lines. It is added
                        // only when extras exist, so no stray blank line appears.
                        tooltip.add(Component.m_237119_());
                        tooltip.addAll(extras);
                    }
                }
            }
        } catch (Exception ignored) {}

        // Copying the static field into a local means the null check and the comparison both see
        // the same value.
        ResourceLocation albumCtx = albumContextItemId;
        if (albumCtx != null && albumCtx.equals(itemId)) {
            appendAlbumTooltipLines(tooltip, itemId, stack);
        }

        ResourceLocation entityCtx = entityAlbumContextId;
        if (entityCtx != null) {
            // Runs after the item block, so when both contexts are set the item lines come first
            // and the entity lines follow.
            appendEntityAlbumTooltipLines(tooltip, entityCtx);
        }
    }

    /**
     * Appends the album tooltip lines for an item entry.
     */
    private static void appendAlbumTooltipLines(List<Component> tooltip, ResourceLocation itemId, ItemStack stack) {
        // The entry is null when the cache holds nothing for this id. In that case the locked or
        // unlocked status still shows, entry-based sections are skipped, and the detail level
        // falls back to the config value.
        boolean unlocked = ClientCollectionCache.get().isUnlocked(itemId);
        StampEntry entry = ClientCollectionCache.get().getEntries().get(itemId);
        // Level 0 shows status, subtitle, description, flavor text, source and unlock time. Level
        // 1 adds info, lore, rarity, categories, script lines and the favorite hint. Level 2 adds
        // the namespace line.
        int detailLevel = getDetailLevel(entry);

        tooltip.add(Component.m_237113_(SEPARATOR).m_130940_(ChatFormatting.DARK_GRAY));

        // Favorite star at the top of the block
        if (entry != null && entry.isFavorite() && StampAlbumConfig.enableFavorites) {
            tooltip.add(Component.m_237113_("\u2605 ")
                    .m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237115_("stampalbum.favorite.label").m_130940_(ChatFormatting.GOLD)));
        }

        if (unlocked) {
            tooltip.add(Component.m_237113_(BULLET)
                    .m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237115_("stampalbum.tooltip.unlocked").m_130940_(ChatFormatting.GREEN)));

            // KJS subtitle
            try {
                Component kjsSubtitle = StampEntryCustomizationRegistry.getSubtitleComponent(itemId);
                if (kjsSubtitle != null) {
                    // The style function replaces the subtitle's own colour with a fixed one, and
                    // INDENT stays unstyled in front of it.
                    tooltip.add(Component.m_237113_(INDENT)
                            .m_7220_(kjsSubtitle.m_6881_().m_130938_(s -> s.m_178520_(0xFF8B7355))));
                }
            } catch (Exception ignored) {}

            // KJS description lines
            try {
                List<Component> descLines = StampEntryCustomizationRegistry.getDescriptionComponents(itemId);
                if (!descLines.isEmpty()) {
                    for (Component descLine : descLines) {
                        // Each description line is forced to gray, whatever colour the registry
                        // gave it.
                        tooltip.add(Component.m_237113_(INDENT)
                                .m_7220_(descLine.m_6881_().m_130940_(ChatFormatting.GRAY)));
                    }
                }
            } catch (Exception ignored) {}

            // KJS flavorText (keeps its own ChatFormatting colours)
            try {
                Component flavorText = StampEntryCustomizationRegistry.getFlavorTextComponent(itemId);
                if (flavorText != null) {
                    // The flavor text is appended unchanged, so any formatting it carries is kept.
                    tooltip.add(Component.m_237113_(INDENT).m_7220_(flavorText));
                }
            } catch (Exception ignored) {}

            if (entry != null) {
                // The display text is resolved from the entry's unlock source. A source that
                // resolves to blank text adds no line at all, not an empty "source" line.
                Component resolvedSource = StampAcquisitionRegistry.buildResolvedDisplayText(itemId, entry.getUnlockSource())
                        .m_6881_().m_130940_(ChatFormatting.AQUA);
                if (!resolvedSource.getString().isBlank()) {
                    tooltip.add(Component.m_237113_(INDENT)
                            .m_7220_(Component.m_237110_("stampalbum.tooltip.source", resolvedSource).m_130940_(ChatFormatting.GRAY)));
                }
            }

            // A time of zero or less counts as unknown and adds no line. The config flag can hide
            // the line even when a time is known.
            if (entry != null && entry.getUnlockTime() > 0 && StampAlbumConfig.showUnlockTime) {
                String timeStr = DATE_FORMAT.format(new Date(entry.getUnlockTime()));
                tooltip.add(Component.m_237113_(INDENT)
                        .m_7220_(Component.m_237110_("stampalbum.tooltip.unlock_time", timeStr).m_130940_(ChatFormatting.DARK_GRAY)));
            }

            // The info title is optional: a blank title skips the heading but keeps the gold
            // lines. The lines are plain strings, not translation keys.
            if (entry != null && !entry.getCustomInfoLines().isEmpty() && detailLevel >= 1) {
                if (!entry.getCustomInfoTitle().isBlank()) {
                    tooltip.add(Component.m_237113_(INDENT + entry.getCustomInfoTitle()).m_130940_(ChatFormatting.GOLD));
                }
                for (String line : entry.getCustomInfoLines()) {
                    tooltip.add(Component.m_237113_(INDENT + line).m_130940_(ChatFormatting.GOLD));
                }
            }

            // Custom lore (GRAY)
            if (entry != null && detailLevel >= 1) {
                // Entry lore and the registry lore below both need detail level 1 or more. Entry
                // lore shows in gray and registry lore in light purple, each overriding its own
                // style.
                for (String lore : entry.getCustomLore()) {
                    tooltip.add(Component.m_237113_(INDENT + lore).m_130940_(ChatFormatting.GRAY));
                }
            }

            // KJS runtime lore (LIGHT_PURPLE)
            if (detailLevel >= 1) {
                try {
                    for (Component loreLine : StampEntryLoreRegistry.getLoreComponents(itemId)) {
                        tooltip.add(Component.m_237113_(INDENT)
                                .m_7220_(loreLine.m_6881_().m_130940_(ChatFormatting.LIGHT_PURPLE)));
                    }
                } catch (Exception ignored) {}
            }

            // KJS rarity: needs both a rarity name and a rarity color, otherwise fall back to vanilla rarity
            String kjsRarity = null;
            // -1 is the registry's "no colour" value. If either call throws, the defaults stay in
            // place and the vanilla rarity fallback below is used.
            int kjsRarityColor = -1;
            try {
                kjsRarity = StampEntryCustomizationRegistry.getRarity(itemId);
                kjsRarityColor = StampEntryCustomizationRegistry.getRarityColor(itemId);
            } catch (Exception ignored) {}

            // Custom rarity needs both a name and a colour other than -1. Otherwise the stack's
            // rarity is used, but only when it is not COMMON.
            if (kjsRarity != null && kjsRarityColor != -1 && detailLevel >= 1) {
                // The lambda needs an effectively final value, and kjsRarityColor is reassigned
                // inside the try block, so it is copied here.
                final int finalKjsRarityColor = kjsRarityColor;
                // Locale.ROOT makes the uppercase form independent of the user's locale. For
                // example, "mythic" always becomes "MYTHIC".
                tooltip.add(Component.m_237113_(INDENT)
                        .m_7220_(Component.m_237110_("stampalbum.tooltip.rarity",
                                Component.m_237113_(kjsRarity.toUpperCase(Locale.ROOT))
                                        .m_130938_(s -> s.m_178520_(finalKjsRarityColor))
                        ).m_130940_(ChatFormatting.GRAY)));
            } else if (!stack.m_41619_() && stack.m_41791_() != Rarity.COMMON && detailLevel >= 1) {
                // The fallback prints the enum constant's name. For example, a RARE stack shows
                // "RARE" in aqua via getRarityChatColor. A COMMON stack adds no rarity line.
                tooltip.add(Component.m_237113_(INDENT)
                        .m_7220_(Component.m_237110_("stampalbum.tooltip.rarity",
                                Component.m_237113_(stack.m_41791_().name())
                                        .m_130940_(getRarityChatColor(stack))
                        ).m_130940_(ChatFormatting.GRAY)));
            }

            // ── Category membership ─────────────────────────────
            if (detailLevel >= 1) appendItemCategoryInfo(tooltip, itemId);

            // KJS custom text after built-ins (override WHITE, extras AQUA)
            if (detailLevel >= 1) {
                try {
                    // The same override or extra lines were already applied by onItemTooltip. Here
                    // they are added again inside the album block, indented: override lines in
                    // white after a separator, extras in aqua.
                    if (StampTooltipRegistry.hasOverride(itemId)) {
                        tooltip.add(Component.m_237113_(SEPARATOR).m_130940_(ChatFormatting.DARK_GRAY));
                        for (Component line : StampTooltipRegistry.getOverrideComponents(itemId)) {
                            tooltip.add(Component.m_237113_(INDENT)
                                    .m_7220_(line.m_6881_().m_130940_(ChatFormatting.WHITE)));
                        }
                    } else {
                        List<Component> extras = StampTooltipRegistry.getExtraComponents(itemId);
                        if (!extras.isEmpty()) {
                            for (Component line : extras) {
                                tooltip.add(Component.m_237113_(INDENT)
                                        .m_7220_(line.m_6881_().m_130940_(ChatFormatting.AQUA)));
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }
        } else {
            // A locked entry shows only the status, a fixed hint and the registry's unlock hints.
            // No entry details, lore or rarity are shown, whatever the detail level.
            tooltip.add(Component.m_237113_(BULLET)
                    .m_130940_(ChatFormatting.RED)
                    .m_7220_(Component.m_237115_("stampalbum.tooltip.locked").m_130940_(ChatFormatting.RED)));
            tooltip.add(Component.m_237113_(INDENT)
                    .m_7220_(Component.m_237115_("stampalbum.tooltip.locked_hint")
                            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)));

            try {
                List<Component> unlockHints = StampEntryCustomizationRegistry.getUnlockHintComponents(itemId);
                if (!unlockHints.isEmpty()) {
                    for (Component hint : unlockHints) {
                        // Each unlock hint gets a dark gray bullet and a fixed colour that
                        // replaces the hint's own style.
                        tooltip.add(Component.m_237113_("  \u2022 ")
                                .m_130940_(ChatFormatting.DARK_GRAY)
                                .m_7220_(hint.m_6881_().m_130938_(s -> s.m_178520_(0xFF8B7355))));
                    }
                }
            } catch (Exception ignored) {}
        }

        // Mod namespace line at max detail
        if (detailLevel >= 2) {
            // Shows the namespace of the item id. For example, "minecraft:stone" shows
            // "minecraft".
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237110_("stampalbum.tooltip.mod", itemId.m_135827_())
                    .m_130944_(ChatFormatting.BLUE, ChatFormatting.ITALIC));
        }

        // Favorite tip
        if (StampAlbumConfig.enableFavorites && detailLevel >= 1) {
            // Added at detail level 1 or more whether the entry is locked or unlocked, but only
            // while favorites are enabled.
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237115_("stampalbum.tooltip.favorite_hint")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /**
     * Only the vanilla-rarity fallback calls this, and only for non-COMMON stacks. So in practice
     * UNCOMMON gives yellow, RARE aqua and EPIC light purple. Any other value, or an exception,
     * gives white.
     */
    private static ChatFormatting getRarityChatColor(ItemStack stack) {
        if (stack.m_41619_()) return ChatFormatting.WHITE;
        try {
            return switch (stack.m_41791_()) {
                case UNCOMMON -> ChatFormatting.YELLOW;
                case RARE     -> ChatFormatting.AQUA;
                case EPIC     -> ChatFormatting.LIGHT_PURPLE;
                default       -> ChatFormatting.WHITE;
            };
        } catch (Exception ignored) {
            return ChatFormatting.WHITE;
        }
    }

    private static int getDetailLevel(StampEntry entry) {
        // A per-entry override of zero or more beats the config, even when it is lower. For
        // example, an override of 0 with config 2 hides every level-gated line. Negative values
        // defer to the config.
        if (entry != null && entry.getInfoDetailOverride() >= 0) {
            return entry.getInfoDetailOverride();
        }
        return StampAlbumConfig.tooltipDetail;
    }

    // ── Category injection helpers ────────────────────────────────────────────

    /** Appends a "Categories: …" line listing all custom item categories this item belongs to. */
    private static void appendItemCategoryInfo(List<Component> tooltip, ResourceLocation itemId) {
        try {
            List<String> catNames = new ArrayList<>();
            // Categories keep the scanner's order. The category with id "all" and categories
            // hidden in the client cache are skipped.
            for (StampCategory cat : StampItemScanner.getCategories()) {
                if ("all".equals(cat.getId())) continue;
                if (ClientCollectionCache.get().isCategoryHidden(cat.getId())) continue;
                if (!cat.getItemIds().contains(itemId)) continue;
                catNames.add(cat.getDisplayName().getString());
            }
            if (!catNames.isEmpty()) {
                // For example, membership in categories named A and B gives "A, B", passed as the
                // argument of the categories translation.
                String joined = String.join(", ", catNames);
                tooltip.add(Component.m_237113_(INDENT)
                        .m_7220_(Component.m_237110_("stampalbum.tooltip.categories", joined)
                                .m_130940_(ChatFormatting.DARK_AQUA)));
            }
        } catch (Exception ignored) {}
    }

    /** Appends a "Categories: …" line listing all custom entity categories this entity belongs to. */
    private static void appendEntityCategoryInfo(List<Component> tooltip, ResourceLocation entityId) {
        try {
            List<String> catNames = new ArrayList<>();
            // Unlike the item version, this loop skips no "all" id, and the hidden check uses the
            // entity-specific cache method. Membership is still tested through getItemIds.
            for (StampCategory cat : StampEntityScanner.getCategories()) {
                if (ClientCollectionCache.get().isEntityCategoryHidden(cat.getId())) continue;
                if (!cat.getItemIds().contains(entityId)) continue;
                catNames.add(cat.getDisplayName().getString());
            }
            if (catNames.size() > 1) { // only shown when the entity is in more than one category
                String joined = String.join(", ", catNames);
                tooltip.add(Component.m_237113_(INDENT)
                        .m_7220_(Component.m_237110_("stampalbum.tooltip.categories", joined)
                                .m_130940_(ChatFormatting.DARK_AQUA)));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Appends entity-page tooltip lines for the slot at {@code entityId}.
     * Shows: entity name, unlock status, entity class/type.
     */
    private static void appendEntityAlbumTooltipLines(List<Component> tooltip, ResourceLocation entityId) {
        // Entity unlock state is looked up separately from item unlock state, keyed by the entity
        // id.
        boolean unlocked = ClientCollectionCache.get().isEntityUnlocked(entityId);

        tooltip.add(Component.m_237113_(SEPARATOR).m_130940_(ChatFormatting.DARK_GRAY));

        Component entityName = StampEntityScanner.getEntityName(entityId);
        Component customName = StampEntityCustomizationRegistry.getDisplayNameComponent(entityId);
        // A custom name is shown only once the entity is unlocked. A locked entity always shows
        // the scanner's name in gray.
        if (customName != null && unlocked) {
            tooltip.add(customName.m_6881_().m_130940_(ChatFormatting.WHITE));
        } else {
            tooltip.add(entityName.m_6881_().m_130940_(unlocked ? ChatFormatting.WHITE : ChatFormatting.GRAY));
        }

        if (unlocked) {
            tooltip.add(Component.m_237113_(BULLET)
                    .m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237115_("stampalbum.tooltip.unlocked").m_130940_(ChatFormatting.GREEN)));

            if (StampEntityCustomizationRegistry.hasRarity(entityId)) {
                String rarity = StampEntityCustomizationRegistry.getRarity(entityId);
                int rarityColor = StampEntityCustomizationRegistry.getRarityColor(entityId);
                // Both a rarity name and a colour other than -1 are needed. The first letter is
                // capitalised, so "legendary" becomes "★ Legendary".
                if (rarity != null && rarityColor != -1) {
                    tooltip.add(Component.m_237113_("\u2605 " + rarity.substring(0, 1).toUpperCase() + rarity.substring(1))
                            .m_130938_(s -> s.m_178520_(rarityColor)));
                }
            }

            // Favorite star
            if (ClientCollectionCache.get().isEntityFavorite(entityId) && StampAlbumConfig.enableFavorites) {
                tooltip.add(Component.m_237113_("\u2605 ")
                        .m_130940_(ChatFormatting.GOLD)
                        .m_7220_(Component.m_237115_("stampalbum.favorite.label").m_130940_(ChatFormatting.GOLD)));
            }
        } else {
            tooltip.add(Component.m_237113_(BULLET)
                    .m_130940_(ChatFormatting.RED)
                    .m_7220_(Component.m_237115_("stampalbum.tooltip.locked").m_130940_(ChatFormatting.RED)));
        }

        // Entity class (always shown)
        MobCategory mobCat = StampEntityScanner.getMobCategory(entityId);
        boolean isBoss = StampEntityScanner.isBoss(entityId);
        // The boss flag takes precedence over the mob category. The chosen key picks both the
        // translation suffix and the colour.
        String classKey = isBoss ? "boss" : mobCategoryToKey(mobCat);
        tooltip.add(Component.m_237115_("stampalbum.entity.category." + classKey)
                .m_130938_(s -> s.m_178520_(getEntityClassColor(classKey))));

        // Custom category membership
        appendEntityCategoryInfo(tooltip, entityId);

        // Entity type ID
        tooltip.add(Component.m_237113_(entityId.toString()).m_130940_(ChatFormatting.DARK_GRAY));

        // Unlike the item block, this hint does not depend on the detail level, only on the
        // favorites setting.
        if (StampAlbumConfig.enableFavorites) {
            tooltip.add(Component.m_237119_());
            tooltip.add(Component.m_237115_("stampalbum.tooltip.favorite_hint")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    private static String mobCategoryToKey(MobCategory cat) {
        // Every water-related category, including AXOLOTLS, maps to "aquatic". Categories not
        // listed, such as MISC, map to "other".
        return switch (cat) {
            case MONSTER     -> "hostile";
            case CREATURE    -> "passive";
            case WATER_CREATURE, WATER_AMBIENT, UNDERGROUND_WATER_CREATURE -> "aquatic";
            case AMBIENT     -> "ambient";
            case AXOLOTLS    -> "aquatic";
            default          -> "other";
        };
    }

    private static int getEntityClassColor(String key) {
        // Keys match those from mobCategoryToKey plus "boss". "other" and any other key get the
        // default value.
        return switch (key) {
            case "hostile" -> 0xCC4444;
            case "passive" -> 0x44AA44;
            case "aquatic" -> 0x4488CC;
            case "ambient" -> 0x88AA44;
            case "boss"    -> 0xBB44BB;
            default        -> 0x888888;
        };
    }
}
