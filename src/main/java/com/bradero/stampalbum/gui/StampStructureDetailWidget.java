/*
 * Draws a detail pane for the structure that a supplier reports as selected, re-reading the
 * selection on every frame. A fixed header shows the name, a type badge, a lock badge when locked,
 * and a centred icon preview. Below it, a scrollable body lists the ID, mod, type, unlock source
 * and time, and a description, or only a hint if the structure is locked. Drawing records the
 * body's visible height, content height and scroll offset, which mouseWheelMove then reads, so
 * scrolling depends on at least one earlier draw. Lock state, source and time come from the client
 * collection cache, while names and descriptions come from the customization registry, the scanner
 * and translation keys with fallbacks.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.utils.Position;
import com.lowdragmc.lowdraglib.utils.Size;
import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.StampStructureScanner;
import com.bradero.stampalbum.integration.kjs.StampStructureCustomizationRegistry;
import com.bradero.stampalbum.network.ClientCollectionCache;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client only, because it draws with the game's client font and graphics.
 */
@OnlyIn(Dist.CLIENT)
public class StampStructureDetailWidget extends Widget {

    /**
     * Vertical gap in pixels between sections and below each separator line.
     */
    private static final int SECTION_GAP = 3;
    /**
     * Padding on every side of the pane. The content width is the widget width minus twice this
     * value.
     */
    private static final int INNER_PAD = 6;

    /**
     * Colours are ARGB, with alpha in the top byte, so 0x20000000 is a faint translucent black
     * used for separators.
     */
    private static final int COLOR_LABEL = 0xFF7A6B55;
    private static final int COLOR_VALUE = 0xFF4C3825;
    private static final int COLOR_SECTION = 0xFF8B7355;
    private static final int COLOR_MUTED = 0xFF8A7353;
    private static final int COLOR_SEPARATOR = 0x20000000;
    private static final int COLOR_PREVIEW_BG = 0x18000000;
    private static final int COLOR_PREVIEW_LOCKED = 0x28000000;

    /**
     * Queried on every draw. A null result means nothing is selected, and the empty-state text is
     * shown instead.
     */
    private final Supplier<ResourceLocation> selectedStructureSupplier;
    /**
     * When true, the preview box shrinks from 52px to 40px so the pane fits a smaller layout.
     */
    private final boolean compact;
    /**
     * Pixels that the body has been scrolled up. Always clamped to 0 through (totalBodyHeight
     * minus visible height) after each draw.
     */
    private int bodyScrollOffset = 0;
    /**
     * Full height of the body content from the last draw, measured independently of the scroll
     * offset.
     */
    private int totalBodyHeight = 0;
    private int lastBodyAreaHeight = 0;
    /**
     * Remembers the structure shown last frame so that a change of selection can be detected and
     * the scroll reset.
     */
    private ResourceLocation lastStructureId;

    public StampStructureDetailWidget(int x, int y, int width, int height,
                                      Supplier<ResourceLocation> selectedStructureSupplier, boolean compact) {
        super(x, y, width, height);
        this.selectedStructureSupplier = selectedStructureSupplier;
        this.compact = compact;
    }

    @SuppressWarnings("resource")
    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawInBackground(graphics, mouseX, mouseY, partialTicks);
        ResourceLocation structureId = selectedStructureSupplier.get();
        Position pos = getPosition();
        Size size = getSize();

        Font font = Minecraft.m_91087_().f_91062_;
        int contentWidth = size.width - INNER_PAD * 2;
        int cursorX = pos.x + INNER_PAD;
        int cursorY = pos.y + INNER_PAD;

        if (structureId == null) {
            drawEmptyState(graphics, font, pos.x, pos.y, size.width, size.height);
            return;
        }
        // A newly selected structure opens at the top of its body.
        if (!structureId.equals(lastStructureId)) {
            lastStructureId = structureId;
            bodyScrollOffset = 0;
        }

        // Lock state decides the name shown, the preview contents and whether the body shows
        // details or only a hint.
        boolean unlocked = ClientCollectionCache.get().isStructureUnlocked(structureId);

        Component customName = StampStructureCustomizationRegistry.getDisplayNameComponent(structureId);
        // Name priority when unlocked is the script-supplied name, then the scanner's name. A
        // locked structure always shows "???".
        Component structureName = unlocked
                ? (customName != null ? customName : StampStructureScanner.getStructureName(structureId))
                : Component.m_237113_("???");
        // The name is cut to the content width, so a long name never runs past the padding.
        graphics.m_280056_(font, font.m_92834_(structureName.getString(), contentWidth),
                cursorX, cursorY, unlocked ? COLOR_VALUE : COLOR_MUTED, false);
        cursorY += font.f_92710_ + 2;

        String typeKey = StampStructureScanner.getStructureType(structureId);
        int typeColor = StampStructureListEntryWidget.getTypeColor(typeKey);
        String typeText = Component.m_237115_("stampalbum.structure.category." + typeKey).getString();
        int badgeW = font.m_92895_(typeText) + 6;
        int badgeH = font.f_92710_ + 2;
        // Keeps the type colour's RGB and swaps its alpha for 0x30 to get a translucent badge
        // background. The text at the next step uses the same RGB at full opacity.
        graphics.m_280509_(cursorX, cursorY, cursorX + badgeW, cursorY + badgeH, (typeColor & 0x00FFFFFF) | 0x30000000);
        graphics.m_280056_(font, typeText, cursorX + 3, cursorY + 1, typeColor & 0x00FFFFFF | 0xFF000000, false);

        if (!unlocked) {
            // The lock badge sits 4px to the right of the type badge, on the same row.
            int lockBadgeX = cursorX + badgeW + 4;
            String lockText = Component.m_237115_("stampalbum.structure.detail.locked").getString();
            int lockW = font.m_92895_(lockText) + 6;
            graphics.m_280509_(lockBadgeX, cursorY, lockBadgeX + lockW, cursorY + badgeH, 0x30CC4444);
            graphics.m_280056_(font, lockText, lockBadgeX + 3, cursorY + 1, 0xFFCC4444, false);
        }
        cursorY += badgeH + SECTION_GAP + 2;

        int previewSize = compact ? 40 : 52;
        // Centres the preview horizontally. For example, a content width of 100 and a preview of
        // 52 give an offset of 24.
        int previewX = cursorX + (contentWidth - previewSize) / 2;
        int previewY = cursorY;
        if (unlocked) {
            graphics.m_280509_(previewX, previewY, previewX + previewSize, previewY + previewSize, COLOR_PREVIEW_BG);
            ResourceLocation iconItemId = getTypeIconItem(typeKey);
            Item item = ForgeRegistries.ITEMS.getValue(iconItemId);
            // An icon ID that is not in the item registry leaves the box empty rather than
            // failing.
            if (item != null) {
                ItemStack iconStack = new ItemStack(item);
                graphics.m_280168_().m_85836_();
                // Scale the 16px item icon to fill the preview box minus a 4px margin
                float scale = (previewSize - 8) / 16.0f;
                graphics.m_280168_().m_252880_(previewX + 4, previewY + 4, 0.0f);
                graphics.m_280168_().m_85841_(scale, scale, 1.0f);
                graphics.m_280480_(iconStack, 0, 0);
                graphics.m_280168_().m_85849_();
            }
        } else {
            graphics.m_280509_(previewX, previewY, previewX + previewSize, previewY + previewSize, COLOR_PREVIEW_LOCKED);
            String q = "?";
            // Centres the "?" in the locked box using the string width and the font line height.
            graphics.m_280056_(font, q, previewX + (previewSize - font.m_92895_(q)) / 2,
                    previewY + (previewSize - font.f_92710_) / 2, 0xFFAAAAAA, true);
        }
        cursorY += previewSize + SECTION_GAP + 2;

        int bodyTop = cursorY;
        // The body stops INNER_PAD+2 pixels above the widget's bottom edge.
        int bodyBottom = pos.y + size.height - INNER_PAD - 2;
        int bodyAreaHeight = bodyBottom - bodyTop;
        // Kept for mouseWheelMove, which runs outside drawing and needs the visible height from the
        // last frame.
        lastBodyAreaHeight = bodyAreaHeight;
        graphics.m_280588_(pos.x, bodyTop, pos.x + size.width, bodyBottom);

        // Shifting the start of the body up by the scroll offset is how scrolling is drawn. Rows
        // above bodyTop are scrolled out of view.
        int bodyY = bodyTop - bodyScrollOffset;

        if (!unlocked) {
            graphics.m_280509_(cursorX, bodyY, cursorX + contentWidth, bodyY + 1, COLOR_SEPARATOR);
            bodyY += SECTION_GAP;
            String lockedHint = Component.m_237115_("stampalbum.structure.detail.locked_hint").getString();
            // The hint is word-wrapped to the content width and drawn one line per row.
            List<FormattedText> lines = font.m_92865_().m_92432_(lockedHint, contentWidth, Style.f_131099_);
            for (FormattedText line : lines) {
                graphics.m_280056_(font, line.getString(), cursorX, bodyY, COLOR_MUTED, false);
                bodyY += font.f_92710_ + 1;
            }
        } else {
            bodyY = drawSectionHeader(graphics, font, cursorX, bodyY, contentWidth,
                    Component.m_237115_("stampalbum.structure.detail.info").getString());

            bodyY = drawLabelValue(graphics, font, cursorX, bodyY, contentWidth,
                    Component.m_237115_("stampalbum.structure.detail.id").getString(),
                    structureId.toString());

            bodyY = drawLabelValue(graphics, font, cursorX, bodyY, contentWidth,
                    Component.m_237115_("stampalbum.detail.modid").getString(),
                    formatModName(structureId.m_135827_()));

            bodyY = drawLabelValue(graphics, font, cursorX, bodyY, contentWidth,
                    Component.m_237115_("stampalbum.structure.detail.type").getString(),
                    typeText);

            bodyY += SECTION_GAP;
            bodyY = drawSectionHeader(graphics, font, cursorX, bodyY, contentWidth,
                    Component.m_237115_("stampalbum.structure.detail.discovery").getString());

            String source = ClientCollectionCache.get().getStructureUnlockSource(structureId);
            // An empty source means none was recorded, and the row is omitted.
            if (!source.isEmpty()) {
                String sourceTranslation = Component.m_237115_("stampalbum.detail.source." + source).getString();
                // An untranslated key comes back unchanged; show the raw source then
                if (sourceTranslation.startsWith("stampalbum.")) {
                    sourceTranslation = source;
                }
                bodyY = drawLabelValue(graphics, font, cursorX, bodyY, contentWidth,
                        Component.m_237115_("stampalbum.detail.source").getString(),
                        sourceTranslation);
            }

            long unlockTime = ClientCollectionCache.get().getStructureUnlockTime(structureId);
            // A time of zero or less counts as unknown, and the config flag can hide the row even
            // when a time is known.
            if (unlockTime > 0 && StampAlbumConfig.showUnlockTime) {
                String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(unlockTime));
                bodyY = drawLabelValue(graphics, font, cursorX, bodyY, contentWidth,
                        Component.m_237110_("stampalbum.tooltip.unlock_time", "").getString().replace(": ", ""),
                        timeStr);
            }

            bodyY += SECTION_GAP;
            bodyY = drawSectionHeader(graphics, font, cursorX, bodyY, contentWidth,
                    Component.m_237115_("stampalbum.structure.detail.description").getString());

            // Fall back from the structure's own description to the type default, then to a generic text
            String descKey = "stampalbum.structure.desc." + structureId.m_135827_() + "." + structureId.m_135815_();
            Component descComp = Component.m_237115_(descKey);
            String descText;
            // Translation returns the key itself when it has no entry, so comparing with the key
            // detects a missing per-structure description.
            if (!descComp.getString().equals(descKey)) {
                descText = descComp.getString();
            } else {
                descText = Component.m_237115_("stampalbum.structure.desc.default." + typeKey).getString();
                // A result that still starts with the default-key prefix means the type has no
                // entry either.
                if (descText.startsWith("stampalbum.structure.desc.default.")) {
                    descText = Component.m_237115_("stampalbum.structure.desc.generic").getString();
                    if (descText.startsWith("stampalbum.")) {
                        descText = "A structure found in the world.";
                    }
                }
            }

            // A script's description lines replace the text above
            if (StampStructureCustomizationRegistry.hasDescription(structureId)) {
                // Script lines are joined with single spaces into one paragraph and re-wrapped
                // below, so any line breaks from the script are not kept.
                descText = StampStructureCustomizationRegistry.getDescriptionComponents(structureId).stream()
                        .map(Component::getString).collect(Collectors.joining(" "));
            }
            List<FormattedText> lines = font.m_92865_().m_92432_(descText, contentWidth, Style.f_131099_);
            for (FormattedText line : lines) {
                graphics.m_280056_(font, line.getString(), cursorX, bodyY, COLOR_MUTED, false);
                bodyY += font.f_92710_ + 1;
            }
        }

        // Adding back the scroll offset makes this the unscrolled content height. For example,
        // bodyY 140, offset 20 and bodyTop 100 give 60.
        totalBodyHeight = (bodyY + bodyScrollOffset) - bodyTop;
        graphics.m_280618_();
        // Clamps an offset left over from taller content, as the item and entity panes do.
        bodyScrollOffset = Math.max(0, Math.min(bodyScrollOffset, totalBodyHeight - bodyAreaHeight));

        if (totalBodyHeight > bodyAreaHeight) {
            // The thumb is proportional but at least 8px. For example, an area of 60 with content
            // of 120 gives max(8, 3600/120) = 30.
            int scrollBarH = Math.max(8, bodyAreaHeight * bodyAreaHeight / totalBodyHeight);
            // Maps the offset onto the track. Continuing the example, an offset of 30 gives 30/60
            // × (60-30) = 15px below bodyTop.
            int scrollBarY = bodyTop + (int) ((float) bodyScrollOffset / (totalBodyHeight - bodyAreaHeight) * (bodyAreaHeight - scrollBarH));
            // A 2px bar drawn 1px inside the right edge, shown only when the content overflows.
            graphics.m_280509_(pos.x + size.width - 3, scrollBarY, pos.x + size.width - 1, scrollBarY + scrollBarH, 0x40000000);
        }
    }

    /**
     * Wraps the empty-state text to w-12, which is the same as the inner padding on both sides.
     * Each line is then centred horizontally and the block centred vertically.
     */
    private void drawEmptyState(GuiGraphics graphics, Font font, int x, int y, int w, int h) {
        String emptyText = Component.m_237115_("stampalbum.structure.detail.empty").getString();
        List<FormattedText> lines = font.m_92865_().m_92432_(emptyText, w - 12, Style.f_131099_);
        // Each line takes the font height plus 1px, matching how the loop below advances startY.
        int textH = lines.size() * (font.f_92710_ + 1);
        int startY = y + (h - textH) / 2;
        for (FormattedText line : lines) {
            int lineW = font.m_92852_(line);
            graphics.m_280056_(font, line.getString(), x + (w - lineW) / 2, startY, COLOR_MUTED, false);
            startY += font.f_92710_ + 1;
        }
    }

    /**
     * Draws a 1px separator, a gap and a bold heading using the "§l" formatting code. Returns the
     * y where the next row should start.
     */
    private int drawSectionHeader(GuiGraphics graphics, Font font, int x, int y, int width, String text) {
        graphics.m_280509_(x, y, x + width, y + 1, COLOR_SEPARATOR);
        y += SECTION_GAP;
        graphics.m_280056_(font, "§l" + text, x, y, COLOR_SECTION, false);
        y += font.f_92710_ + 2;
        return y;
    }

    /**
     * Draws the label, then the value 4px after it, cut to the width that remains. Returns the y
     * of the next row, one font height plus 2px lower.
     */
    private int drawLabelValue(GuiGraphics graphics, Font font, int x, int y, int width,
                               String label, String value) {
        graphics.m_280056_(font, label, x, y, COLOR_LABEL, false);
        int labelW = font.m_92895_(label);
        String trimmedValue = font.m_92834_(value, width - labelW - 4);
        graphics.m_280056_(font, trimmedValue, x + labelW + 4, y, COLOR_VALUE, false);
        y += font.f_92710_ + 2;
        return y;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean mouseWheelMove(double mouseX, double mouseY, double delta) {
        // Only handles the wheel over this widget and when the last drawn content overflowed,
        // otherwise returning false so other widgets can take the event.
        if (isMouseOverElement(mouseX, mouseY) && totalBodyHeight > lastBodyAreaHeight) {
            // Each scroll unit moves 8px. Positive delta moves the content back toward the top.
            // The result is clamped to 0..(content - visible height).
            bodyScrollOffset = Math.max(0, Math.min(totalBodyHeight - lastBodyAreaHeight, bodyScrollOffset - (int) (delta * 8)));
            return true;
        }
        return false;
    }

    /**
     * Splits the namespace on underscores and hyphens and capitalises each piece. For example,
     * "my_cool-mod" becomes "My Cool Mod". Empty pieces stay empty, so "a__b" gives "A  B".
     */
    private static String formatModName(String namespace) {
        return Arrays.stream(namespace.split("[_\\-]"))
                .map(s -> s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1))
                .collect(Collectors.joining(" "));
    }

    /**
     * Maps a structure type key to a vanilla item used as the preview icon. Any unlisted key falls
     * back to the map item.
     */
    private static ResourceLocation getTypeIconItem(String key) {
        return switch (key) {
            case "village" -> new ResourceLocation("minecraft", "bell");
            case "mineshaft" -> new ResourceLocation("minecraft", "minecart");
            case "shipwreck" -> new ResourceLocation("minecraft", "oak_boat");
            case "ocean_ruin" -> new ResourceLocation("minecraft", "nautilus_shell");
            case "temple" -> new ResourceLocation("minecraft", "tnt");
            case "witch_hut" -> new ResourceLocation("minecraft", "cauldron");
            case "igloo" -> new ResourceLocation("minecraft", "snow_block");
            case "treasure" -> new ResourceLocation("minecraft", "heart_of_the_sea");
            case "fossil" -> new ResourceLocation("minecraft", "bone");
            case "ruined_portal" -> new ResourceLocation("minecraft", "crying_obsidian");
            case "stronghold" -> new ResourceLocation("minecraft", "ender_eye");
            case "monument" -> new ResourceLocation("minecraft", "prismarine_shard");
            case "mansion" -> new ResourceLocation("minecraft", "totem_of_undying");
            case "fortress" -> new ResourceLocation("minecraft", "nether_brick");
            case "bastion" -> new ResourceLocation("minecraft", "gilded_blackstone");
            case "end_city" -> new ResourceLocation("minecraft", "shulker_shell");
            case "pillager" -> new ResourceLocation("minecraft", "crossbow");
            case "ancient_city" -> new ResourceLocation("minecraft", "sculk_shrieker");
            case "trail_ruins" -> new ResourceLocation("minecraft", "brush");
            default -> new ResourceLocation("minecraft", "map");
        };
    }
}
