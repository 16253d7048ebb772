/*
 * Builds lists of chat Components that serve as tooltips for stamp-album entries and for
 * acquisition-source icons. buildEntryTooltip reads the unlock state and the StampEntry from
 * ClientCollectionCache, then stacks a header (the name or a hidden placeholder, the item id, a
 * favorite mark), a separator, an unlocked or locked section, and then optional rarity, vanilla,
 * registry, mod and hint lines. How much appears is set by a detail level, taken from the entry's
 * override when it is non-negative and otherwise from StampAlbumConfig.tooltipDetail. Calls into
 * the registries and into the item's own tooltip are wrapped so that an exception only drops those
 * lines.
 */
package com.bradero.stampalbum.gui;

import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.StampEntry;
import com.bradero.stampalbum.integration.kjs.StampAcquisitionRegistry;
import com.bradero.stampalbum.integration.kjs.StampEntryLoreRegistry;
import com.bradero.stampalbum.integration.kjs.StampTooltipRegistry;
import com.bradero.stampalbum.network.ClientCollectionCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Static-only helper; the private constructor blocks instances.
 */
public final class StampTooltipHelper {

    private static final String SEPARATOR = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";
    private static final String BULLET = "\u25cf ";
    private static final String INDENT = "  ";
    /**
     * Shared formatter for unlock times; SimpleDateFormat formats in the JVM default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Cap on copied vanilla lines: an item with 20 lines after its name shows 12 of them and then
     * a "more lines" note.
     */
    private static final int MAX_VANILLA_TOOLTIP_LINES = 12;

    private StampTooltipHelper() {
    }

    /**
     * Detail level 0 gives the header, the status section, the source and the unlock time; level 1
     * adds custom info, lore, rarity, vanilla and registry lines and the favorite hint; level 2
     * also adds the mod namespace line.
     */
    public static List<Component> buildEntryTooltip(ResourceLocation itemId) {
        List<Component> tips = new ArrayList<>();
        // Unknown ids yield the empty stack, which the later rarity and vanilla checks test for
        // before using it.
        ItemStack stack = getStack(itemId);
        boolean unlocked = ClientCollectionCache.get().isUnlocked(itemId);
        StampEntry entry = ClientCollectionCache.get().getEntries().get(itemId);
        int detailLevel = getDetailLevel(entry);

        if (unlocked) {
            MutableComponent name = (MutableComponent) stack.m_41786_();
            ChatFormatting rarityColor = getRarityChatColor(stack);
            tips.add(name.m_130940_(rarityColor));
        } else {
            // Locked entries hide the name: the "unknown" text gets scrambled formatting, and the
            // RESET-styled space keeps the following "???" readable.
            tips.add(Component.m_237115_("stampalbum.tooltip.unknown")
                    .m_130940_(ChatFormatting.OBFUSCATED)
                    .m_7220_(Component.m_237113_(" ").m_130940_(ChatFormatting.RESET))
                    .m_7220_(Component.m_237113_("???").m_130940_(ChatFormatting.GRAY)));
        }

        // The raw item id is added whether or not the entry is unlocked.
        tips.add(Component.m_237113_(itemId.toString()).m_130940_(ChatFormatting.DARK_GRAY));

        // The star needs all three: an entry, its favorite flag and favorites enabled in config.
        if (entry != null && entry.isFavorite() && StampAlbumConfig.enableFavorites) {
            tips.add(Component.m_237113_("\u2605 ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237115_("stampalbum.favorite.label").m_130940_(ChatFormatting.GOLD)));
        }

        tips.add(Component.m_237113_(SEPARATOR).m_130940_(ChatFormatting.DARK_GRAY));

        if (unlocked) {
            appendUnlockedSection(tips, itemId, entry);
        } else {
            appendLockedSection(tips);
        }

        // COMMON rarity and the empty stack get no rarity line.
        if (unlocked && !stack.m_41619_() && stack.m_41791_() != Rarity.COMMON && detailLevel >= 1) {
            tips.add(Component.m_237113_(INDENT).m_7220_(
                    Component.m_237110_("stampalbum.tooltip.rarity",
                            Component.m_237113_(stack.m_41791_().name()).m_130940_(getRarityChatColor(stack)))
                            .m_130940_(ChatFormatting.GRAY)
            ));
        }

        // Vanilla lines also depend on a separate config switch, on top of the detail level.
        if (unlocked && !stack.m_41619_() && detailLevel >= 1 && StampAlbumConfig.showVanillaTooltipInAlbum) {
            appendVanillaTooltipLines(tips, stack);
        }

        if (unlocked && detailLevel >= 1) {
            appendRegistryTooltipLines(tips, itemId);
        }

        // This check ignores the unlock state, so at level 2 locked entries also show their
        // namespace.
        if (detailLevel >= 2) {
            tips.add(Component.m_237119_());
            tips.add(Component.m_237110_("stampalbum.tooltip.mod", itemId.m_135827_())
                    .m_130944_(ChatFormatting.BLUE, ChatFormatting.ITALIC));
        }

        // The hint is added for locked and unlocked entries alike once favorites are enabled.
        if (StampAlbumConfig.enableFavorites && detailLevel >= 1) {
            tips.add(Component.m_237119_());
            tips.add(Component.m_237115_("stampalbum.tooltip.favorite_hint")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }

        return tips;
    }

    /**
     * With a null or empty icon and a null or blank body, the result is the single gold label
     * line.
     */
    public static List<Component> buildSourceTooltip(String labelKey,
                                                    String body,
                                                    ItemStack icon) {
        List<Component> tips = new ArrayList<>();
        tips.add(Component.m_237115_(labelKey).m_130940_(ChatFormatting.GOLD));
        if (icon != null && !icon.m_41619_()) {
            tips.add(icon.m_41786_().m_6881_().m_130940_(ChatFormatting.WHITE));
        }
        if (body != null && !body.isBlank()) {
            tips.add(Component.m_237113_(body).m_130940_(ChatFormatting.GRAY));
        }
        return tips;
    }

    /**
     * Recomputes the detail level from the same entry, so it matches the value the caller used.
     */
    private static void appendUnlockedSection(List<Component> tips, ResourceLocation itemId, StampEntry entry) {
        tips.add(Component.m_237113_(BULLET).m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237115_("stampalbum.tooltip.unlocked").m_130940_(ChatFormatting.GREEN)));

        if (entry != null) {
            // StampAcquisitionRegistry resolves the stored unlock source for this item; if the
            // resolved text is blank, no source line is added.
            Component resolvedSource = StampAcquisitionRegistry.buildResolvedDisplayText(itemId, entry.getUnlockSource())
                    .m_6881_()
                    .m_130940_(ChatFormatting.AQUA);
            if (!resolvedSource.getString().isBlank()) {
                tips.add(Component.m_237113_(INDENT).m_7220_(
                        Component.m_237110_("stampalbum.tooltip.source", resolvedSource)
                                .m_130940_(ChatFormatting.GRAY)
                ));
            }
        }

        // Unlock times of zero or below are treated as absent and print nothing.
        if (entry != null && entry.getUnlockTime() > 0 && StampAlbumConfig.showUnlockTime) {
            String timeStr = DATE_FORMAT.format(new Date(entry.getUnlockTime()));
            tips.add(Component.m_237113_(INDENT).m_7220_(
                    Component.m_237110_("stampalbum.tooltip.unlock_time", timeStr)
                            .m_130940_(ChatFormatting.DARK_GRAY)
            ));
        }

        int detailLevel = getDetailLevel(entry);
        // The title prints only when there is at least one info line; a title with no lines shows
        // nothing.
        if (entry != null && !entry.getCustomInfoLines().isEmpty() && detailLevel >= 1) {
            if (!entry.getCustomInfoTitle().isBlank()) {
                tips.add(Component.m_237113_(INDENT + entry.getCustomInfoTitle()).m_130940_(ChatFormatting.GOLD));
            }
            for (String line : entry.getCustomInfoLines()) {
                tips.add(Component.m_237113_(INDENT + line).m_130940_(ChatFormatting.GOLD));
            }
        }

        if (entry != null && detailLevel >= 1) {
            for (String lore : entry.getCustomLore()) {
                tips.add(Component.m_237113_(INDENT + lore).m_130940_(ChatFormatting.GRAY));
            }
        }

        if (detailLevel >= 1) {
            // An exception partway through leaves the lore lines already added and drops the rest.
            try {
                for (Component loreLine : com.bradero.stampalbum.integration.kjs.StampEntryLoreRegistry.getLoreComponents(itemId)) {
                    tips.add(Component.m_237113_(INDENT).m_7220_(loreLine.m_6881_().m_130940_(ChatFormatting.LIGHT_PURPLE)));
                }
            } catch (Exception ignored) {
            }
        }
    }

    private static void appendLockedSection(List<Component> tips) {
        tips.add(Component.m_237113_(BULLET).m_130940_(ChatFormatting.RED)
                .m_7220_(Component.m_237115_("stampalbum.tooltip.locked").m_130940_(ChatFormatting.RED)));
        tips.add(Component.m_237113_(INDENT).m_7220_(
                Component.m_237115_("stampalbum.tooltip.locked_hint")
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)
        ));
    }

    /**
     * Copies the item's own tooltip lines under a separator, indented and capped; any exception
     * leaves whatever was already appended.
     */
    private static void appendVanillaTooltipLines(List<Component> tips, ItemStack stack) {
        try {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            List<Component> vanillaLines = stack.m_41651_(player, TooltipFlag.Default.f_256752_);
            // A list holding only the name line would add a separator with nothing under it, so it
            // returns first.
            if (vanillaLines.size() <= 1) {
                return;
            }

            tips.add(Component.m_237113_(SEPARATOR).m_130940_(ChatFormatting.DARK_GRAY));
            int lineCount = 0;
            // The first vanilla line is the item name, which is already shown.
            for (int i = 1; i < vanillaLines.size(); i++) {
                // The check runs before each add: with 13 lines after the name, 12 are copied and
                // the 13th triggers the note; with exactly 12, no note appears.
                if (lineCount >= MAX_VANILLA_TOOLTIP_LINES) {
                    tips.add(Component.m_237115_("stampalbum.tooltip.more_lines")
                            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
                    break;
                }
                tips.add(Component.m_237113_(INDENT).m_7220_(vanillaLines.get(i).m_6881_()));
                lineCount++;
            }
        } catch (Exception ignored) {
        }
    }

    private static void appendRegistryTooltipLines(List<Component> tips, ResourceLocation itemId) {
        try {
            // An override replaces the extras: override lines are white and follow a separator,
            // while extras are aqua with no separator.
            if (StampTooltipRegistry.hasOverride(itemId)) {
                tips.add(Component.m_237113_(SEPARATOR).m_130940_(ChatFormatting.DARK_GRAY));
                for (Component line : StampTooltipRegistry.getOverrideComponents(itemId)) {
                    tips.add(Component.m_237113_(INDENT).m_7220_(line.m_6881_().m_130940_(ChatFormatting.WHITE)));
                }
            } else {
                List<Component> extras = StampTooltipRegistry.getExtraComponents(itemId);
                if (!extras.isEmpty()) {
                    for (Component line : extras) {
                        tips.add(Component.m_237113_(INDENT).m_7220_(line.m_6881_().m_130940_(ChatFormatting.AQUA)));
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static ItemStack getStack(ResourceLocation itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        return item != null ? new ItemStack(item) : ItemStack.f_41583_;
    }

    /**
     * Only UNCOMMON, RARE and EPIC get their own colors; COMMON, the empty stack and any exception
     * fall back to white.
     */
    private static ChatFormatting getRarityChatColor(ItemStack stack) {
        if (stack.m_41619_()) return ChatFormatting.WHITE;
        try {
            return switch (stack.m_41791_()) {
                case UNCOMMON -> ChatFormatting.YELLOW;
                case RARE -> ChatFormatting.AQUA;
                case EPIC -> ChatFormatting.LIGHT_PURPLE;
                default -> ChatFormatting.WHITE;
            };
        } catch (Exception ignored) {
            return ChatFormatting.WHITE;
        }
    }

    /**
     * An override of 0 or more wins even when it is lower than the config level, so 0 hides detail
     * the config would show; negative values defer to config.
     */
    private static int getDetailLevel(StampEntry entry) {
        if (entry != null && entry.getInfoDetailOverride() >= 0) {
            return entry.getInfoDetailOverride();
        }
        return StampAlbumConfig.tooltipDetail;
    }
}
