/*
 * Draws the detail panel for the entity id returned by the supplier, on the client only. Each
 * background draw rebuilds the panel from that id. It draws a centred header and a preview box
 * holding either a live entity render or a fallback icon. Below that comes either unlock hints for
 * a locked entity, or a clipped, scrollable body of stats, classification, text sections, item
 * grids and ids. Items drawn in the body are recorded as hover targets in the background pass and
 * read back in the foreground pass, so the background must run first each frame. Entity instances
 * and failure records live in static collections shared by every instance and emptied by
 * clearCache, while scroll position, body height and clip bounds are per instance and passed from
 * the draw to mouseWheelMove.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.util.DrawerHelper;
import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.utils.Rect;
import com.mojang.logging.LogUtils;
import com.bradero.stampalbum.data.StampEntityScanner;
import com.bradero.stampalbum.integration.chestcavity.ChestCavityClientCache;
import com.bradero.stampalbum.integration.chestcavity.ChestCavityCompat;
import com.bradero.stampalbum.integration.kjs.StampEntityCustomizationRegistry;
import com.bradero.stampalbum.network.ClientCollectionCache;
import com.bradero.stampalbum.util.MobHeadHelper;
import com.bradero.stampalbum.util.SpawnEggHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector4f;
import org.slf4j.Logger;

/**
 * Entity detail widget (compact or full layout).
 * Renders a 3D entity preview, attributes (health/attack/speed/armor), classification,
 * description, flavor text, lore, properties, drops, behavior notes, biome hints and
 * loot table info.
 */
@OnlyIn(Dist.CLIENT)
public class StampEntityDetailWidget extends Widget {

    /**
     * Logs failures to create or render a preview entity; each is logged once per id because the
     * id is then recorded in a failure set and skipped until clearCache.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    // ── Layout constants ───────────────────────────────────────────────────
    private static final int SECTION_GAP = 3;
    /**
     * Horizontal inset on both sides; text and content widths are the widget width minus twice
     * this, e.g. 160 - 12 = 148.
     */
    private static final int INNER_PAD = 6;
    /**
     * Corner radius shared by the preview box and the locked badge.
     */
    private static final float PREVIEW_BG_RADIUS = 3f;

    // ── MC-style color palette ─────────────────────────────────────────────
    private static final int COLOR_LABEL      = 0xFF7A6B55;
    /**
     * Colors are ARGB ints; the opaque ones start with 0xFF, while the separator, preview and stat
     * backgrounds use a low alpha so they only tint what lies beneath.
     */
    private static final int COLOR_VALUE      = 0xFF4C3825;
    private static final int COLOR_SECTION    = 0xFF8B7355;   // warm brown section header
    private static final int COLOR_MUTED      = 0xFF8A7353;
    private static final int COLOR_SEPARATOR  = 0x20000000;   // subtle separator
    private static final int COLOR_PREVIEW_BG = 0x18000000;   // subtle preview background
    private static final int COLOR_PREVIEW_LOCKED = 0x28000000; // darker for locked
    private static final int COLOR_STAT_BG    = 0x15000000;   // stat badge background

    // ── State ──────────────────────────────────────────────────────────────
    private final Supplier<ResourceLocation> selectedEntitySupplier;
    /**
     * Chooses the smaller layout: 10-pixel rows instead of 11, a 40-pixel preview instead of 50
     * with a wider inset, and a preview scale cap of 26 instead of 32.
     */
    private final boolean compact;
    /**
     * Id whose entity is held in cachedEntity; compared with the supplier each draw so a new
     * selection causes one lookup and a scroll reset.
     */
    private ResourceLocation cachedEntityId;
    /**
     * Stays null when creation failed or the type is not living; the preview then uses the icon
     * fallback.
     */
    private LivingEntity cachedEntity;
    /**
     * Grows on every background draw and is never reset, so the spin carries over between
     * selections.
     */
    private float rotationAngle = 0;
    /**
     * Static map kept in access order: every get or put moves the id to the newest end, and a put
     * that takes it past 24 entries drops the least recently used one, so at most 24 preview
     * entities are held across all widgets.
     */
    @SuppressWarnings("serial")
    private static final java.util.Map<ResourceLocation, LivingEntity> ENTITY_CACHE =
            new java.util.LinkedHashMap<>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(java.util.Map.Entry<ResourceLocation, LivingEntity> eldest) {
                    return size() > 24;
                }
            };
    /**
     * Ids whose entity could not be created or is not living; unlike the cache it has no size
     * limit and is emptied only by clearCache.
     */
    private static final java.util.Set<ResourceLocation> ENTITY_FAILED = new java.util.HashSet<>();
    /** Entity IDs whose 3D preview render failed; skipped until the cache is cleared. */
    private static final java.util.Set<ResourceLocation> ENTITY_RENDER_FAILED = new java.util.HashSet<>();
    /**
     * Pixels the body is shifted upward; clamped in the draw to 0..totalBodyHeight -
     * bodyAreaHeight and changed by mouseWheelMove.
     */
    private int bodyScrollOffset = 0;
    /**
     * Unscrolled body height from the last draw; it is zero while the entity is locked, which
     * makes the wheel's scroll limit zero.
     */
    private int totalBodyHeight = 0;
    /** Last computed body area height (used for correct scroll bounds). */
    private int lastBodyAreaHeight = 0;

    // ── Hover targets (tooltips shown in drawInForeground) ────
    private final List<HoverTarget> hoverTargets = new ArrayList<>();
    // Stored body clip area for scroll containment in drawInForeground.
    private int bodyClipTop = 0;
    /**
     * Both bounds come from the last unlocked draw; drawInForeground ignores hover targets outside
     * this band, so items scrolled out of view give no tooltip.
     */
    private int bodyClipBottom = 0;

    /**
     * Position and size go to the base widget; the supplier is polled every frame, so the panel
     * follows selection changes without being notified.
     */
    public StampEntityDetailWidget(int x, int y, int width, int height,
                                    Supplier<ResourceLocation> selectedEntitySupplier,
                                    boolean compact) {
        super(x, y, width, height);
        this.selectedEntitySupplier = selectedEntitySupplier;
        this.compact = compact;
    }

    // ── Entity cache ───────────────────────────────────────────────────────

    /**
     * Returns a cached entity instance for the 3D preview, creating it if needed.
     * Entities that fail to create or are not living are remembered and skipped.
     */
    private LivingEntity getOrCreateEntity(ResourceLocation entityId) {
        // A null id or a known failure returns null without touching the registry or the cache.
        if (entityId == null) return null;
        if (ENTITY_FAILED.contains(entityId)) return null;

        // A hit also refreshes the id's place in the access-ordered cache.
        LivingEntity cached = ENTITY_CACHE.get(entityId);
        if (cached != null) return cached;

        Minecraft mc = Minecraft.m_91087_();
        // With no client level there is nothing to create the entity in; this case is not recorded
        // as a failure, so a later call tries again.
        if (mc.f_91073_ == null) return null;

        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        // Unknown ids are not recorded either, so they are looked up again whenever this method is
        // reached for them.
        if (type == null) return null;

        // Any Throwable from creating the entity is caught so one broken entity cannot break the
        // panel; that id is then skipped until clearCache.
        try {
            Entity entity = type.m_20615_(mc.f_91073_);
            if (entity instanceof LivingEntity living) {
                ENTITY_CACHE.put(entityId, living);
                return living;
            }
            // A created entity that is not living cannot be previewed, so its id is marked failed
            // and the instance is discarded.
            ENTITY_FAILED.add(entityId);
        } catch (Throwable e) {
            LOGGER.warn("[StampAlbum] Failed to create entity '{}' for detail preview: {}",
                    entityId, e.getMessage());
            ENTITY_FAILED.add(entityId);
        }
        return null;
    }

    // ── Rendering ──────────────────────────────────────────────────────────

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawInBackground(graphics, mouseX, mouseY, partialTicks);
        // Targets are rebuilt from scratch each frame; drawInForeground only sees what this pass
        // adds, and the empty and locked paths leave the list empty.
        hoverTargets.clear();

        // Polled every frame; a null id shows the empty placeholder and leaves cachedEntityId as
        // it was.
        ResourceLocation entityId = selectedEntitySupplier.get();
        if (entityId == null) {
            drawEmptyPlaceholder(graphics);
            return;
        }

        // Invalidate cache if entity changed
        if (!entityId.equals(cachedEntityId)) {
            // Runs once per change of selection; getOrCreateEntity may still answer from the
            // shared static cache, and the scroll returns to the top for the new entity.
            cachedEntityId = entityId;
            cachedEntity = getOrCreateEntity(entityId);
            bodyScrollOffset = 0;
        }

        Font font = Minecraft.m_91087_().f_91062_;
        int x = getPosition().x;
        int y = getPosition().y;
        int w = getSize().width;
        // Height of each text row; drawSectionHeader applies the same 10/11 rule.
        int lineH = compact ? 10 : 11;
        int maxTextWidth = w - INNER_PAD * 2;

        // ── Update rotation always (separate from cache) ───────────
        rotationAngle += partialTicks * 0.8f;

        // ── Locked entity handling ─────────────────────────────────────
        boolean unlocked = ClientCollectionCache.get().isEntityUnlocked(entityId);

        // ── Header (no background panel, MC style) ─────────────────────
        int headerY = y + 2;

        // ── Display name (rarity color if set) ──
        Component displayName = StampEntityCustomizationRegistry.getDisplayNameComponent(entityId);
        // Name source by priority: '???' while locked, else the registry's display name, else the
        // scanner's name; a rarity color replaces the default value color unless the registry
        // returns -1.
        Component name;
        int nameColor;
        if (!unlocked) {
            name = Component.m_237113_("???");
            nameColor = COLOR_MUTED;
        } else if (displayName != null) {
            name = displayName;
            int rc = StampEntityCustomizationRegistry.getRarityColor(entityId);
            nameColor = rc != -1 ? rc : COLOR_VALUE;
        } else {
            name = StampEntityScanner.getEntityName(entityId);
            int rc = StampEntityCustomizationRegistry.getRarityColor(entityId);
            nameColor = rc != -1 ? rc : COLOR_VALUE;
        }
        // The name is cut to the inner width and centred on the widget's middle, so long names
        // stay inside the padding.
        String nameStr = font.m_92834_(name.getString(), maxTextWidth);
        graphics.m_280653_(font, Component.m_237113_(nameStr).m_130948_(name.m_7383_()),
                x + w / 2, headerY, nameColor);
        // The name row takes 11 pixels; each later header row takes 10, or 14 for the locked
        // badge, and every one pushes the preview and body lower.
        headerY += 11;

        // ── Rarity tag ─────────────────────────────────────────────────
        if (unlocked && StampEntityCustomizationRegistry.hasRarity(entityId)) {
            // The rarity row is shown only with a usable color; its label upper-cases the first
            // character, so 'epic' becomes '★ Epic'.
            String rarity = StampEntityCustomizationRegistry.getRarity(entityId);
            int rarityColor = StampEntityCustomizationRegistry.getRarityColor(entityId);
            if (rarity != null && rarityColor != -1) {
                String rarityLabel = "\u2605 " + rarity.substring(0, 1).toUpperCase() + rarity.substring(1);
                rarityLabel = font.m_92834_(rarityLabel, maxTextWidth);
                graphics.m_280653_(font,
                        Component.m_237113_(rarityLabel).m_130938_(s -> s.m_178520_(rarityColor)),
                        x + w / 2, headerY, rarityColor);
                headerY += 10;
            }
        }

        // ── Subtitle ───────────────────────────────────────────────────
        if (unlocked && StampEntityCustomizationRegistry.hasSubtitle(entityId)) {
            // A null subtitle skips the row and its 10 pixels; otherwise it is truncated and
            // centred in the muted color.
            Component subtitle = StampEntityCustomizationRegistry.getSubtitleComponent(entityId);
            if (subtitle != null) {
                String subStr = font.m_92834_(subtitle.getString(), maxTextWidth);
                graphics.m_280653_(font,
                        Component.m_237113_(subStr).m_130938_(s -> s.m_178520_(COLOR_MUTED)),
                        x + w / 2, headerY, COLOR_MUTED);
                headerY += 10;
            }
        }

        // ── Locked badge ───────────────────────────────────────────────
        if (!unlocked) {
            Component lockedText = Component.m_237115_("stampalbum.entity.detail.locked");
            // The badge is the locked text width plus 4 pixels on each side, capped at the inner
            // width; e.g. text 50 wide gives a 58-pixel badge placed at x + (w - 58) / 2.
            int badgeW = font.m_92852_(lockedText) + 8;
            badgeW = Math.min(badgeW, maxTextWidth);
            int badgeX = x + (w - badgeW) / 2;
            DrawerHelper.drawRoundBox(graphics,
                    Rect.ofRelative(badgeX, badgeW, headerY, 12),
                    new Vector4f(PREVIEW_BG_RADIUS, PREVIEW_BG_RADIUS, PREVIEW_BG_RADIUS, PREVIEW_BG_RADIUS),
                    0x80222222);
            graphics.m_280653_(font, lockedText, x + w / 2, headerY + 2, 0xFFCC6666);
            headerY += 14;
        }

        // ── 3D Entity Preview (MC style, subtle background) ────────────
        int previewPad = compact ? 16 : 12;
        // Preview geometry: the box is inset previewPad from each side, e.g. the full layout in a
        // 160-wide widget gives a 136-wide, 50-high box.
        int previewH = compact ? 40 : 50;
        int previewBoxX = x + previewPad;
        int previewBoxW = w - previewPad * 2;
        int previewBoxY = headerY + 1;
        int previewCenterX = x + w / 2;
        // Entity feet sit at the bottom edge of the preview box.
        int previewCenterY = previewBoxY + previewH;

        // Subtle background panel (MC style: very transparent, no borders)
        Vector4f previewRadius = new Vector4f(PREVIEW_BG_RADIUS, PREVIEW_BG_RADIUS, PREVIEW_BG_RADIUS, PREVIEW_BG_RADIUS);
        // The background is 2 pixels taller than previewH, and the preview clip below uses the
        // same height so the render fills the drawn box.
        DrawerHelper.drawRoundBox(graphics,
                Rect.ofRelative(previewBoxX, previewBoxW, previewBoxY, previewH + 2),
                previewRadius,
                unlocked ? COLOR_PREVIEW_BG : COLOR_PREVIEW_LOCKED);

        // The 3D render needs a live entity, an unlocked entry and no recorded render failure;
        // otherwise a locked '?' or the icon fallback is drawn.
        if (cachedEntity != null && unlocked && !ENTITY_RENDER_FAILED.contains(entityId)) {
            // Scissor to constrain entity rendering within preview box
            graphics.m_280262_();
            graphics.m_280588_(previewBoxX, previewBoxY,
                    previewBoxX + previewBoxW, previewBoxY + previewH + 2);
            try {
                // The render goes through a second GuiGraphics rather than graphics itself;
                // restoreGuiGlState runs on both the normal and the failure path so later drawing
                // in this frame starts from a known state.
                GuiGraphics entityGraphics = new GuiGraphics(
                        Minecraft.m_91087_(), graphics.m_280091_());
                // Continuous slow spin driven by the accumulated rotation angle.
                float yRot = rotationAngle * 2.0f;
                // The entity's feet are anchored at previewCenterY and its size comes from
                // getEntityScale; the second angle argument is fixed at atan(-0.25), and the first
                // is atan(rotationAngle * 2 / 40), e.g. rotationAngle 10 gives atan(0.5), about
                // 0.46.
                InventoryScreen.renderEntityInInventoryFollowsAngle(
                        entityGraphics, previewCenterX, previewCenterY,
                        getEntityScale(cachedEntity, previewH),
                        (float) Math.atan(yRot / 40f), (float) Math.atan(-0.25), cachedEntity);
                entityGraphics.m_280262_();
                restoreGuiGlState();
            } catch (Throwable t) {
                LOGGER.warn("[StampAlbum] Entity preview render failed for '{}': {}",
                        entityId, t.getMessage());
                // Remember this entity so we skip the 3D render next frame.
                ENTITY_RENDER_FAILED.add(entityId);
                restoreGuiGlState();
            }
            // Closes the preview clip whether the render succeeded or threw, before the body sets
            // its own clip.
            graphics.m_280618_();
        } else if (!unlocked) {
            // Locked entries never render the entity, even when one is cached; a faint '?' sits
            // near the box's vertical middle.
            graphics.m_280137_(font, "?",
                    previewCenterX, previewBoxY + previewH / 2 - 4, 0x50FFFFFF);
        } else {
            // Reached for an unlocked entry with no usable entity or with a recorded render
            // failure.
            drawPreviewFallback(graphics, font, entityId, previewCenterX, previewBoxY, previewBoxW, previewH);
        }

        // ── Scrollable body area ────────────────────────────────────────
        int contentStartY = previewBoxY + previewH + 5;

        // ── Locked content: show unlock hints with wrapping, but no scroll ──
        if (!unlocked) {
            // Locked path: hints start 4 pixels under the preview, with a separator 2 pixels above
            // them.
            int lockedInfoY = contentStartY + 4;
            drawSeparator(graphics, x + INNER_PAD, x + w - INNER_PAD, lockedInfoY - 2);
            // Each registry hint is wrapped to the inner width and drawn italic and muted, one row
            // per wrapped piece; with no hints the generic locked hint is wrapped the same way.
            List<Component> unlockHints = StampEntityCustomizationRegistry.getUnlockHintComponents(entityId);
            if (!unlockHints.isEmpty()) {
                for (Component hint : unlockHints) {
                    // Wrap hint text to fit widget width
                    List<net.minecraft.network.chat.FormattedText> wrapped = font.m_92865_()
                            .m_92414_(net.minecraft.network.chat.FormattedText.m_130762_(hint.getString(),
                                    net.minecraft.network.chat.Style.f_131099_.m_178520_(COLOR_MUTED).m_131155_(true)),
                                    maxTextWidth, net.minecraft.network.chat.Style.f_131099_);
                    for (net.minecraft.network.chat.FormattedText wl : wrapped) {
                        graphics.m_280614_(font,
                                Component.m_237113_(wl.getString())
                                        .m_130938_(s -> s.m_178520_(COLOR_MUTED).m_131155_(true)),
                                x + INNER_PAD, lockedInfoY, COLOR_MUTED, false);
                        lockedInfoY += lineH;
                    }
                }
            } else {
                Component hintText = Component.m_237115_("stampalbum.entity.detail.locked_hint");
                List<net.minecraft.network.chat.FormattedText> wrapped = font.m_92865_()
                        .m_92414_(net.minecraft.network.chat.FormattedText.m_130762_(hintText.getString(),
                                net.minecraft.network.chat.Style.f_131099_.m_178520_(COLOR_MUTED).m_131155_(true)),
                                maxTextWidth, net.minecraft.network.chat.Style.f_131099_);
                for (net.minecraft.network.chat.FormattedText wl : wrapped) {
                    graphics.m_280614_(font,
                            Component.m_237113_(wl.getString()).m_130938_(s -> s.m_178520_(COLOR_MUTED).m_131155_(true)),
                            x + INNER_PAD, lockedInfoY, COLOR_MUTED, false);
                    lockedInfoY += lineH;
                }
            }
            // Locked entries report zero height and return before any body clip is set, so the
            // wheel cannot scroll, no scroll bar appears and no hover targets exist.
            totalBodyHeight = 0;
            return;
        }

        // ── Content body starts ─────────────────────────────────────────
        int leftMargin = x + INNER_PAD;
        // The inner right edge; right-aligned text ends here and the scroll bar straddles it.
        int rightEdge = x + w - INNER_PAD;
        int contentWidth = w - INNER_PAD * 2;

        // ── Scissor: clip body content to the body area ──────────────
        int bodyAreaTop = contentStartY;
        // The body runs from just under the preview to the widget's bottom edge; its height drives
        // both the scroll bar below and mouseWheelMove's limit.
        int bodyAreaBottom = y + getSize().height;
        int bodyAreaHeight = bodyAreaBottom - bodyAreaTop;
        // Store for scroll bounds in mouseWheelMove.
        this.lastBodyAreaHeight = bodyAreaHeight;
        // Store for hover target visibility check (scissor clipping).
        this.bodyClipTop = bodyAreaTop;
        this.bodyClipBottom = bodyAreaBottom;

        // The body is clipped between the preview and the widget bottom edge,
        // so scrolled content stays inside this widget.
        graphics.m_280588_(x, bodyAreaTop, x + w, bodyAreaBottom);

        // Every body row is laid out from this shifted start, so scrolling moves all rows together
        // while the clip keeps them inside the body.
        int currentY = contentStartY - bodyScrollOffset;

        // ── Stats row (MC style: flat, subtle rounded buttons) ──────
        currentY = drawStatsRow(graphics, font, cachedEntity, entityId, leftMargin, rightEdge, currentY, w);
        currentY += SECTION_GAP;

        // ── Classification (MC style: label + colored value, one line) ─
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        // Classification key: boss takes precedence over the mob category, and the same key
        // selects both the translation suffix and the color.
        MobCategory mobCat = StampEntityScanner.getMobCategory(entityId);
        boolean isBoss = StampEntityScanner.isBoss(entityId);
        String classKey = isBoss ? "boss" : mobCategoryToKey(mobCat);
        int classColor = getClassificationColor(classKey);
        Component typeLabel = Component.m_237115_("stampalbum.entity.detail.type")
                .m_130938_(s -> s.m_178520_(COLOR_LABEL));
        Component typeValue = Component.m_237115_("stampalbum.entity.category." + classKey)
                .m_130938_(s -> s.m_178520_(classColor));

        // Build classification line: [Type: Classification]   [modid]
        int typeLabelW = font.m_92852_(typeLabel);
        String modNs = entityId.m_135827_();
        int modNsW = font.m_92895_(modNs);
        // Space left for the category text after the label, a 2-pixel gap, the namespace and a
        // 4-pixel gap, e.g. 148 - 30 - 2 - 50 - 4 = 62; the text is cut only when it is wider than
        // this and this exceeds 10.
        int availForType = contentWidth - typeLabelW - 2 - modNsW - 4;
        String typeValStr = typeValue.getString();
        int typeValW = font.m_92895_(typeValStr);
        if (typeValW > availForType && availForType > 10) {
            typeValStr = font.m_92834_(typeValStr, availForType);
        }
        graphics.m_280614_(font, typeLabel, leftMargin, currentY, COLOR_LABEL, false);
        graphics.m_280614_(font, Component.m_237113_(typeValStr).m_130938_(s -> s.m_178520_(classColor)),
                leftMargin + typeLabelW + 2, currentY, classColor, false);
        // Draw modid right-aligned
        String modNsTrunc = font.m_92834_(modNs, Math.max(20, contentWidth / 3));
        // The namespace is cut to the larger of 20 pixels or a third of the content width, e.g.
        // 148 / 3 = 49, then right-aligned by subtracting its measured width from rightEdge.
        int modNsTruncW = font.m_92895_(modNsTrunc);
        graphics.m_280614_(font, Component.m_237113_(modNsTrunc).m_130938_(s -> s.m_178520_(0xFF999999)),
                rightEdge - modNsTruncW, currentY, 0xFF999999, false);
        currentY += lineH + SECTION_GAP;

        // ── Size info (W×H, from vanilla registry) ─────────────────────
        if (entityType != null) {
            // Sizes come from the entity type, not the live instance; a zero or negative dimension
            // hides the row, and values print with one decimal, e.g. 0.6 and 1.8 give '0.6 × 1.8'.
            float eWidth = entityType.m_20678_();
            float eHeight = entityType.m_20679_();
            if (eWidth > 0 && eHeight > 0) {
                String sizeStr = String.format("%.1f \u00D7 %.1f", eWidth, eHeight);
                Component sizeLabel = Component.m_237115_("stampalbum.entity.detail.size")
                        .m_130938_(s -> s.m_178520_(COLOR_LABEL));
                int sizeLabelW = font.m_92852_(sizeLabel);
                graphics.m_280614_(font, sizeLabel, leftMargin, currentY, COLOR_LABEL, false);
                graphics.m_280614_(font, Component.m_237113_(sizeStr).m_130938_(s -> s.m_178520_(COLOR_VALUE)),
                        leftMargin + sizeLabelW + 2, currentY, COLOR_VALUE, false);
                currentY += lineH;
            }
        }

        // ── Description lines ─────
        List<Component> descLines = StampEntityCustomizationRegistry.getDescriptionComponents(entityId);
        // An empty list skips the section with its separator and gap; every description entry is
        // wrapped on its own so each starts a new row.
        if (!descLines.isEmpty()) {
            drawSeparator(graphics, leftMargin, rightEdge, currentY);
            currentY += 2;
            for (Component line : descLines) {
                List<net.minecraft.network.chat.FormattedText> wrapped = font.m_92865_()
                        .m_92414_(net.minecraft.network.chat.FormattedText.m_130762_(line.getString(),
                                net.minecraft.network.chat.Style.f_131099_.m_178520_(COLOR_VALUE)),
                                contentWidth, net.minecraft.network.chat.Style.f_131099_);
                for (net.minecraft.network.chat.FormattedText wl : wrapped) {
                    graphics.m_280614_(font,
                            Component.m_237113_(wl.getString()).m_130938_(s -> s.m_178520_(COLOR_VALUE)),
                            leftMargin, currentY, COLOR_VALUE, false);
                    currentY += lineH;
                }
            }
            currentY += SECTION_GAP;
        }

        // ── Flavor text (MC style: italic, lighter accent) ─────────────
        if (StampEntityCustomizationRegistry.hasFlavorText(entityId)) {
            // Flavor text has no header; it is wrapped italic in its own lilac color and followed
            // by a single pixel instead of the usual section gap.
            Component flavor = StampEntityCustomizationRegistry.getFlavorTextComponent(entityId);
            if (flavor != null) {
                List<net.minecraft.network.chat.FormattedText> wrapped = font.m_92865_()
                        .m_92414_(net.minecraft.network.chat.FormattedText.m_130762_(flavor.getString(),
                                net.minecraft.network.chat.Style.f_131099_.m_178520_(0xFF9988AA).m_131155_(true)),
                                contentWidth, net.minecraft.network.chat.Style.f_131099_);
                for (net.minecraft.network.chat.FormattedText wl : wrapped) {
                    graphics.m_280614_(font,
                            Component.m_237113_(wl.getString()).m_130938_(s -> s.m_178520_(0xFF9988AA).m_131155_(true)),
                            leftMargin, currentY, 0xFF9988AA, false);
                    currentY += lineH;
                }
                currentY += 1;
            }
        }

        // ── Lore (custom, can have multiple entries) ────────────────────
        List<Component> loreLines = StampEntityCustomizationRegistry.getLoreComponents(entityId);
        // Lore follows directly with no header or separator, each entry wrapped separately in the
        // muted color.
        if (!loreLines.isEmpty()) {
            for (Component lore : loreLines) {
                List<net.minecraft.network.chat.FormattedText> wrapped = font.m_92865_()
                        .m_92414_(net.minecraft.network.chat.FormattedText.m_130762_(lore.getString(),
                                net.minecraft.network.chat.Style.f_131099_.m_178520_(COLOR_MUTED)),
                                contentWidth, net.minecraft.network.chat.Style.f_131099_);
                for (net.minecraft.network.chat.FormattedText wl : wrapped) {
                    graphics.m_280614_(font,
                            Component.m_237113_(wl.getString()).m_130938_(s -> s.m_178520_(COLOR_MUTED)),
                            leftMargin, currentY, COLOR_MUTED, false);
                    currentY += lineH;
                }
            }
            currentY += SECTION_GAP;
        }

        // ── Behavior notes (MC section header style) ─────────────────
        List<Component> behaviorNotes = StampEntityCustomizationRegistry.getBehaviorNoteComponents(entityId);
        if (!behaviorNotes.isEmpty()) {
            // drawSectionHeader returns the row under its title, so the notes start there; each
            // note gets a bullet before wrapping, and rows are indented 4 pixels with the wrap
            // width reduced by the same 4.
            currentY = drawSectionHeader(graphics, font, leftMargin, rightEdge, currentY,
                    "stampalbum.entity.detail.behavior");
            for (Component note : behaviorNotes) {
                List<net.minecraft.network.chat.FormattedText> wrapped = font.m_92865_()
                        .m_92414_(net.minecraft.network.chat.FormattedText.m_130762_("\u2022 " + note.getString(),
                                net.minecraft.network.chat.Style.f_131099_.m_178520_(COLOR_VALUE)),
                                contentWidth - 4, net.minecraft.network.chat.Style.f_131099_);
                for (net.minecraft.network.chat.FormattedText wl : wrapped) {
                    graphics.m_280614_(font,
                            Component.m_237113_(wl.getString()).m_130938_(s -> s.m_178520_(COLOR_VALUE)),
                            leftMargin + 4, currentY, COLOR_VALUE, false);
                    currentY += lineH;
                }
            }
            currentY += SECTION_GAP;
        }

        // ── Biome hints ─────────────────────────────────────────────────
        List<Component> biomeHints = StampEntityCustomizationRegistry.getBiomeHintComponents(entityId);
        if (!biomeHints.isEmpty()) {
            currentY = drawSectionHeader(graphics, font, leftMargin, rightEdge, currentY,
                    "stampalbum.entity.detail.biome");
            for (Component hint : biomeHints) {
                // Biome hints get a diamond prefix and a green color, with the same 4-pixel indent
                // and width as behavior notes.
                String biomeText = "\u25C8 " + hint.getString();
                List<net.minecraft.network.chat.FormattedText> wrapped = font.m_92865_()
                        .m_92414_(net.minecraft.network.chat.FormattedText.m_130762_(biomeText,
                                net.minecraft.network.chat.Style.f_131099_.m_178520_(0xFF558855)),
                                contentWidth - 4, net.minecraft.network.chat.Style.f_131099_);
                for (net.minecraft.network.chat.FormattedText wl : wrapped) {
                    graphics.m_280614_(font,
                            Component.m_237113_(wl.getString()).m_130938_(s -> s.m_178520_(0xFF558855)),
                            leftMargin + 4, currentY, 0xFF558855, false);
                    currentY += lineH;
                }
            }
            currentY += SECTION_GAP;
        }

        // ── Custom properties ───────────────────────────────────────────
        java.util.Map<String, String> customProps = StampEntityCustomizationRegistry.getProperties(entityId);
        if (!customProps.isEmpty()) {
            currentY = drawSectionHeader(graphics, font, leftMargin, rightEdge, currentY,
                    "stampalbum.entity.detail.properties");
            // Entries come in the map's own iteration order. A pair whose 'key: value' fits in
            // contentWidth - 4 shares one row with the value placed after the measured key;
            // otherwise the key takes a row and the value wraps below at an 8-pixel indent and
            // width contentWidth - 8.
            for (java.util.Map.Entry<String, String> prop : customProps.entrySet()) {
                String propKey = prop.getKey();
                String propVal = prop.getValue();
                String fullLine = propKey + ": " + propVal;
                // Try inline rendering first (key: value on same line)
                if (font.m_92895_(fullLine) <= contentWidth - 4) {
                    int keyW = font.m_92895_(propKey + ": ");
                    graphics.m_280614_(font,
                            Component.m_237113_(propKey + ": ").m_130938_(s -> s.m_178520_(COLOR_LABEL)),
                            leftMargin + 4, currentY, COLOR_LABEL, false);
                    graphics.m_280614_(font,
                            Component.m_237113_(propVal).m_130938_(s -> s.m_178520_(COLOR_VALUE)),
                            leftMargin + 4 + keyW, currentY, COLOR_VALUE, false);
                    currentY += lineH;
                } else {
                    // Key on its own line, value indented below
                    graphics.m_280614_(font,
                            Component.m_237113_(propKey + ": ").m_130938_(s -> s.m_178520_(COLOR_LABEL)),
                            leftMargin + 4, currentY, COLOR_LABEL, false);
                    currentY += lineH;
                    // Wrap long value text across lines
                    List<net.minecraft.network.chat.FormattedText> wrapped = font.m_92865_()
                            .m_92414_(net.minecraft.network.chat.FormattedText.m_130762_(propVal,
                                    net.minecraft.network.chat.Style.f_131099_.m_178520_(COLOR_VALUE)),
                                    contentWidth - 8, net.minecraft.network.chat.Style.f_131099_);
                    for (net.minecraft.network.chat.FormattedText wl : wrapped) {
                        graphics.m_280614_(font,
                                Component.m_237113_(wl.getString()).m_130938_(s -> s.m_178520_(COLOR_VALUE)),
                                leftMargin + 8, currentY, COLOR_VALUE, false);
                        currentY += lineH;
                    }
                }
            }
            currentY += SECTION_GAP;
        }

        // ── Drop items (MC style: flat item slots) ──────────────────────
        java.util.List<String> dropItemIds = StampEntityCustomizationRegistry.getDropItems(entityId);
        if (!dropItemIds.isEmpty()) {
            currentY = drawSectionHeader(graphics, font, leftMargin, rightEdge, currentY,
                    "stampalbum.entity.detail.drops");
            int dropX = leftMargin + 2;
            int iconSize = 16;
            int iconGap = 2;
            // Icons are 16 pixels with a 2-pixel gap, so a row holds (inner width - 4) / 18 icons,
            // at least one; e.g. 148 - 4 = 144 gives 8.
            int maxPerRow = Math.max(1, (rightEdge - leftMargin - 4) / (iconSize + iconGap));
            int col = 0;
            int rowStartY = currentY;
            // The column advances only when an item is drawn, so unknown ids, air and ids that
            // fail to parse leave no gap in the grid.
            for (String dropId : dropItemIds) {
                try {
                    // A malformed id string throws from the ResourceLocation constructor; the
                    // catch skips only that entry.
                    Item dropItem = ForgeRegistries.ITEMS.getValue(
                            new ResourceLocation(dropId));
                    if (dropItem != null && dropItem != Items.f_41852_) {
                        ItemStack dropStack = new ItemStack(dropItem);
                        int ix = dropX + col * (iconSize + iconGap);
                        // The target is recorded at the same on-screen position the icon is drawn
                        // at, so the tooltip test matches what the user sees after scrolling.
                        graphics.m_280480_(dropStack, ix, rowStartY);
                        // Record for the tooltip shown in drawInForeground
                        hoverTargets.add(new HoverTarget(ix, rowStartY, iconSize, iconSize, dropStack));
                        // After maxPerRow icons the next one starts a new row 18 pixels lower.
                        if (++col >= maxPerRow) { col = 0; rowStartY += iconSize + iconGap; }
                    }
                } catch (Exception ignored) {}
            }
            // The cursor resumes 3 pixels under the last icon row.
            currentY = rowStartY + iconSize + 3;
        }

        // ── Chest Cavity organs section ────────────────────────────────
        if (ChestCavityClientCache.isAvailable() && ChestCavityClientCache.hasChestCavity(entityId)) {
            // Drawn only when chest cavity data is available and present for this id; the helper
            // returns y unchanged when both of its lists are empty.
            currentY = drawChestCavitySection(graphics, font, entityId,
                    leftMargin, rightEdge, currentY, contentWidth, lineH);
        }

        // ── Mob head drop ───────────────────────────────────────────────
        ItemStack headStack = MobHeadHelper.getHeadStack(entityId);
        // A null head stack hides the row. The item is drawn 3 pixels above the text row so the
        // 16-pixel icon lines up with the label, and its name starts 20 pixels after the label: 2
        // for the gap, 16 for the icon and 2 more.
        if (headStack != null) {
            Component headLabel = Component.m_237115_("stampalbum.entity.detail.head")
                    .m_130938_(s -> s.m_178520_(COLOR_LABEL));
            int headLabelW = font.m_92852_(headLabel);
            graphics.m_280614_(font, headLabel, leftMargin, currentY, COLOR_LABEL, false);
            int headItemX = leftMargin + headLabelW + 2;
            int headItemY = currentY - 3;
            graphics.m_280480_(headStack, headItemX, headItemY);
            hoverTargets.add(new HoverTarget(headItemX, headItemY, 16, 16, headStack));
            // Width left for the name after the label and 22 pixels of icon and gaps; the name is
            // skipped when 10 pixels or fewer remain.
            int headDescMaxW = contentWidth - headLabelW - 22;
            if (headDescMaxW > 10) {
                String headDesc = font.m_92834_(
                        headStack.m_41786_().getString(), headDescMaxW);
                graphics.m_280614_(font, Component.m_237113_(headDesc).m_130938_(s -> s.m_178520_(COLOR_VALUE)),
                        leftMargin + headLabelW + 20, currentY, COLOR_VALUE, false);
            }
            currentY += lineH + 2;
        }

        // ── Spawn egg info ──────────────────────────────────────────────
        ItemStack eggStack = SpawnEggHelper.getSpawnEggStack(entityId);
        // Same layout and width rule as the head row, gated on the stack check rather than a null
        // test.
        if (!eggStack.m_41619_()) {
            Component eggLabel = Component.m_237115_("stampalbum.entity.detail.spawn_egg")
                    .m_130938_(s -> s.m_178520_(COLOR_LABEL));
            int eggLabelW = font.m_92852_(eggLabel);
            graphics.m_280614_(font, eggLabel, leftMargin, currentY, COLOR_LABEL, false);
            int eggItemX = leftMargin + eggLabelW + 2;
            int eggItemY = currentY - 3;
            graphics.m_280480_(eggStack, eggItemX, eggItemY);
            hoverTargets.add(new HoverTarget(eggItemX, eggItemY, 16, 16, eggStack));
            int eggDescMaxW = contentWidth - eggLabelW - 22;
            if (eggDescMaxW > 10) {
                String eggDesc = font.m_92834_(
                        eggStack.m_41786_().getString(), eggDescMaxW);
                graphics.m_280614_(font, Component.m_237113_(eggDesc).m_130938_(s -> s.m_178520_(COLOR_VALUE)),
                        leftMargin + eggLabelW + 20, currentY, COLOR_VALUE, false);
            }
            currentY += lineH + 2;
        }

        // ── Loot table info ────────────────────────────────────────────
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        if (type != null) {
            ResourceLocation lootTable = type.m_20677_();
            // A loot table whose path is 'empty' is hidden; others show a label row and then the
            // full id wrapped at contentWidth - 4 with a 4-pixel indent.
            if (lootTable != null && !lootTable.m_135815_().equals("empty")) {
                graphics.m_280614_(font, Component.m_237115_("stampalbum.entity.detail.loot_table")
                        .m_130938_(s -> s.m_178520_(COLOR_LABEL)), leftMargin, currentY, COLOR_LABEL, false);
                currentY += lineH;
                String lootStr = lootTable.toString();
                List<net.minecraft.network.chat.FormattedText> lootLines = font.m_92865_()
                        .m_92414_(net.minecraft.network.chat.FormattedText.m_130762_(lootStr,
                                net.minecraft.network.chat.Style.f_131099_.m_178520_(0xFF777777)),
                                contentWidth - 4, net.minecraft.network.chat.Style.f_131099_);
                for (net.minecraft.network.chat.FormattedText line : lootLines) {
                    graphics.m_280614_(font,
                            Component.m_237113_(line.getString()).m_130938_(s -> s.m_178520_(0xFF777777)),
                            leftMargin + 4, currentY, 0xFF777777, false);
                    currentY += lineH;
                }
                currentY += 2;
            }
        }

        // ── Unlock source ──────
        String unlockSource = ClientCollectionCache.get().getEntityUnlockSource(entityId);
        // Shown only for a non-empty source; the value is cut to the width left after the label
        // and a 4-pixel gap, and omitted when that is 10 or less.
        if (unlockSource != null && !unlockSource.isEmpty()) {
            drawSeparator(graphics, leftMargin, rightEdge, currentY);
            currentY += 3;
            Component srcLabel = Component.m_237115_("stampalbum.detail.source")
                    .m_130938_(s -> s.m_178520_(COLOR_LABEL));
            int srcLabelW = font.m_92852_(srcLabel);
            int srcValueMaxW = contentWidth - srcLabelW - 4;
            graphics.m_280614_(font, srcLabel, leftMargin, currentY, COLOR_LABEL, false);
            if (srcValueMaxW > 10) {
                String srcTrunc = font.m_92834_(unlockSource, srcValueMaxW);
                graphics.m_280614_(font,
                        Component.m_237113_(srcTrunc).m_130938_(s -> s.m_178520_(0xFF999999)),
                        leftMargin + srcLabelW + 4, currentY, 0xFF999999, false);
            }
            currentY += lineH;
        }
        currentY += 2;

        // ── Registry ID (MC style: muted, small) ────────────────────
        String regIdStr = font.m_92834_(entityId.toString(), contentWidth);
        // The registry id is the last row, cut to the content width; its row height is counted in
        // the body height below.
        graphics.m_280614_(font, Component.m_237113_(regIdStr).m_130938_(s -> s.m_178520_(0xFF999999)), leftMargin, currentY, 0xFF999999, false);
        currentY += lineH;

        // ── End scissor: body content clipping ─────────────────────────
        graphics.m_280618_();

        // Total body height for scroll bounds
        totalBodyHeight = currentY - contentStartY + bodyScrollOffset;

        // ── Scroll indicator (MC style: subtle bar) ─────────────────
        if (totalBodyHeight > bodyAreaHeight) {
            // Worked case: contentStartY 100, offset 20 and a final currentY of 230 give a body of
            // 230 - 100 + 20 = 150; with an 80-pixel area maxScroll is 70.
            int maxScroll = totalBodyHeight - bodyAreaHeight;
            // Clamping here also catches a body that shrank since the last wheel event.
            bodyScrollOffset = Math.max(0, Math.min(bodyScrollOffset, maxScroll));
            int trackH = bodyAreaHeight - 4;
            // The thumb's height follows the visible share of the body, with an 8-pixel floor; for
            // body 150 and area 80, trackH is 76 and the thumb 76 * 80 / 150 = 40.
            int thumbH = Math.max(8, (trackH * bodyAreaHeight) / totalBodyHeight);
            float scrollRatio = maxScroll > 0 ? (float) bodyScrollOffset / maxScroll : 0;
            // With offset 20 of maxScroll 70 the ratio is about 0.29, so the thumb sits (76 - 40)
            // * 0.29 = 10 pixels down the track, plus the 2-pixel inset.
            int thumbY = bodyAreaTop + 2 + (int) ((trackH - thumbH) * scrollRatio);
            // Subtle scroll track
            graphics.m_280509_(rightEdge - 1, bodyAreaTop, rightEdge + 1, bodyAreaBottom,
                    0x20000000);
            // Scroll thumb
            graphics.m_280509_(rightEdge - 1, thumbY, rightEdge + 1, thumbY + thumbH,
                    0x60A5845D);
        } else {
            // A body that fits, also after shrinking, is not scrolled.
            bodyScrollOffset = 0;
        }
    }

    // ── Stats row helper ----------------------------------------------------

    /**
     * Draws the stats row as rounded pills.
     * Uses the live entity when available, otherwise the default attribute values.
     *
     * @return the Y coordinate below the stats row (no separator line)
     */
    private int drawStatsRow(GuiGraphics graphics, Font font,
                             @Nullable LivingEntity entity, ResourceLocation entityId,
                             int leftMargin, int rightEdge, int y, int totalW) {
        // Get attribute supplier for fallback stat reading (works without full entity init)
        AttributeSupplier attrSupplier = null;
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        // Any exception while reading default attributes leaves the supplier null, and the stats
        // then come only from the live entity.
        if (type != null && DefaultAttributes.m_22301_(type)) {
            try {
                @SuppressWarnings("unchecked")
                EntityType<? extends LivingEntity> livingType = (EntityType<? extends LivingEntity>) type;
                attrSupplier = DefaultAttributes.m_22297_(livingType);
            } catch (Exception ignored) {}
        }

        // Collect stats — prefer the live entity, fall back to attribute supplier defaults
        List<StatEntry> stats = new ArrayList<>(4);
        // -1 marks a stat that was not read; only values above zero make a pill, so missing and
        // zero stats are both hidden.
        double maxHealth = -1;
        double attack    = -1;
        double speed     = -1;
        double armor     = -1;

        // Each stat is read in its own try so one failing attribute does not hide the others; the
        // live entity, when present, is read instead of the type defaults.
        try {
            if (entity != null) {
                maxHealth = entity.m_21233_();
            } else if (attrSupplier != null && attrSupplier.m_22258_(Attributes.f_22276_)) {
                maxHealth = attrSupplier.m_22253_(Attributes.f_22276_);
            }
            if (maxHealth > 0) stats.add(new StatEntry("\u2665", String.format("%.0f", maxHealth), 0xFFCC4444));
        } catch (Exception ignored) {}

        try {
            if (entity != null) {
                attack = entity.m_21133_(Attributes.f_22281_);
            } else if (attrSupplier != null && attrSupplier.m_22258_(Attributes.f_22281_)) {
                attack = attrSupplier.m_22253_(Attributes.f_22281_);
            }
            if (attack > 0) stats.add(new StatEntry("\u2694", String.format("%.0f", attack), 0xFF8B4444));
        } catch (Exception ignored) {}

        try {
            if (entity != null) {
                speed = entity.m_21133_(Attributes.f_22279_);
            } else if (attrSupplier != null && attrSupplier.m_22258_(Attributes.f_22279_)) {
                speed = attrSupplier.m_22253_(Attributes.f_22279_);
            }
            // Speed keeps two decimals, e.g. 0.25 prints '0.25', while the other stats print whole
            // numbers, so a health of 20.0 shows as '20'.
            if (speed > 0) stats.add(new StatEntry("\u00BB", String.format("%.2f", speed), 0xFF4488AA));
        } catch (Exception ignored) {}

        try {
            if (entity != null) {
                armor = entity.m_21133_(Attributes.f_22284_);
            } else if (attrSupplier != null && attrSupplier.m_22258_(Attributes.f_22284_)) {
                armor = attrSupplier.m_22253_(Attributes.f_22284_);
            }
            if (armor > 0) stats.add(new StatEntry("\uD83D\uDEE1", String.format("%.0f", armor), 0xFF5588AA));
        } catch (Exception ignored) {}

        // With no stats the row takes no space and the caller's y comes back unchanged.
        if (stats.isEmpty()) return y;

        // Draw as flat inline pills with equal spacing
        int availW = rightEdge - leftMargin;
        int statGap = 3;
        int statPadH = 2; // compact vertical padding
        int statPadW = 4; // compact horizontal padding
        // Each pill is 13 pixels high: a 9-pixel line plus 2 above and 2 below.
        int statH = 9 + statPadH * 2; // 9 = font line height

        // Calculate total width needed for centering
        int totalNeeded = 0;
        for (StatEntry s : stats) {
            totalNeeded += font.m_92895_(s.icon + " " + s.value) + statPadW * 2;
        }
        // Total width is each pill's text plus 8 pixels of padding, plus 3 pixels between pills;
        // e.g. text widths 30, 30 and 36 give 38 + 38 + 44 + 6 = 126, which starts 11 pixels in
        // within 148.
        totalNeeded += (stats.size() - 1) * statGap;
        // When the pills are wider than the space, the offset floors at zero and they start at the
        // left margin.
        int startX = leftMargin + Math.max(0, (availW - totalNeeded) / 2);

        int curX = startX;
        Vector4f statRadius = new Vector4f(2f, 2f, 2f, 2f);
        for (StatEntry s : stats) {
            String text = s.icon + " " + s.value;
            int textW = font.m_92895_(text);
            int boxW = textW + statPadW * 2;

            // Subtle background (MC style: flat, no border)
            DrawerHelper.drawRoundBox(graphics,
                    Rect.ofRelative(curX, boxW, y, statH),
                    statRadius, COLOR_STAT_BG);

            // Text
            graphics.m_280614_(font,
                    Component.m_237113_(text).m_130938_(st -> st.m_178520_(s.color)),
                    curX + statPadW, y + statPadH, s.color, false);

            curX += boxW + statGap;
        }

        // The row's bottom plus one pixel, e.g. y + 14.
        return y + statH + 1;
    }

    /** Lightweight stat display entry. */
    private record StatEntry(String icon, String value, int color) {}

    // ── Chest Cavity section helper ────────────────────────────────────

    /**
     * Draws the chest cavity organ scores and organ drops section.
     * Organ scores are shown as a 2-column grid with smart formatting,
     * and organ items as an icon grid with hover tooltips.
     *
     * @return the Y coordinate below the section
     */
    private int drawChestCavitySection(GuiGraphics graphics, Font font,
                                        ResourceLocation entityId,
                                        int leftMargin, int rightEdge,
                                        int y, int contentWidth, int lineH) {
        java.util.Map<String, Float> organScores = ChestCavityClientCache.getOrganScores(entityId);
        java.util.List<String> organItemIds = ChestCavityClientCache.getOrganItemIds(entityId);

        // Nothing is drawn, not even the header, when both lists are empty.
        if (organScores.isEmpty() && organItemIds.isEmpty()) return y;

        // Section header
        y = drawSectionHeader(graphics, font, leftMargin, rightEdge, y,
                "stampalbum.chestcavity.section");

        // ── Organ scores: 2-column grid ──────────────────────────────
        if (!organScores.isEmpty()) {
            java.util.List<java.util.Map.Entry<String, Float>> sortedScores =
                    new java.util.ArrayList<>(organScores.entrySet());
            // Entries with display info come first and the rest after them, each group in key
            // order, so an organ's place does not depend on the map's iteration order.
            sortedScores.sort((a, b) -> {
                boolean aKnown = ChestCavityCompat.getDisplayInfo(a.getKey()) != null;
                boolean bKnown = ChestCavityCompat.getDisplayInfo(b.getKey()) != null;
                if (aKnown != bKnown) return aKnown ? -1 : 1;
                return a.getKey().compareTo(b.getKey());
            });

            // Two columns share the width minus 4; e.g. 148 - 4 = 144 gives 72-pixel columns, the
            // first starting 4 pixels in.
            int colWidth = (rightEdge - leftMargin - 4) / 2;
            int col = 0;
            int rowY = y;
            for (java.util.Map.Entry<String, Float> entry : sortedScores) {
                String path = entry.getKey();
                float value = entry.getValue();

                ChestCavityCompat.OrganDisplayInfo info = ChestCavityCompat.getDisplayInfo(path);
                String icon, displayName;
                int color;
                if (info != null) {
                    icon = info.icon();
                    displayName = net.minecraft.network.chat.Component
                            .m_237115_(info.translationKey()).getString();
                    color = info.color();
                } else {
                    icon = "\u25CF";
                    displayName = ChestCavityCompat.getFallbackDisplayName(path);
                    color = COLOR_VALUE;
                }

                // Smart value formatting
                String valueStr;
                // Whole scores drop the decimal, e.g. 2.0 prints '2' while 1.5 prints '1.5'.
                if (value == java.lang.Math.floor(value)) {
                    valueStr = String.format("%.0f", value);
                } else {
                    valueStr = String.format("%.1f", value);
                }

                // Format is icon, name, colon and value; when it is wider than colWidth - 2 the
                // shortening below keeps, e.g., 5 of 8 name characters and adds '..', while a name
                // of 3 characters or fewer stays whole with '..' still added.
                String text = icon + " " + displayName + ": " + valueStr;
                int drawX = leftMargin + 4 + col * colWidth;

                // Truncate if too wide for column
                if (font.m_92895_(text) > colWidth - 2) {
                    // Shortened once, by dropping the last three characters of the name but
                    // keeping at least three (or the whole of a shorter name). The result is not
                    // measured again.
                    text = icon + " " + displayName.substring(0, java.lang.Math.min(displayName.length(),
                            java.lang.Math.max(3, displayName.length() - 3)))
                            + ".. " + valueStr;
                }

                graphics.m_280614_(font,
                        net.minecraft.network.chat.Component.m_237113_(text)
                                .m_130938_(s -> s.m_178520_(color)),
                        drawX, rowY, color, false);

                // Every second entry starts a new row.
                if (++col >= 2) { col = 0; rowY += lineH; }
            }
            // A half-filled last row still takes its height before the 2-pixel gap.
            if (col > 0) rowY += lineH;
            y = rowY + 2;
        }

        // ── Organ items: icon grid with hover tooltip ────────────────
        if (!organItemIds.isEmpty()) {
            graphics.m_280614_(font,
                    net.minecraft.network.chat.Component.m_237115_(
                            "stampalbum.chestcavity.organs")
                            .m_130938_(s -> s.m_178520_(COLOR_LABEL)),
                    leftMargin + 4, y, COLOR_LABEL, false);
            y += lineH;

            int organX = leftMargin + 4;
            int iconSize = 16;
            int iconGap = 2;
            // The organ grid is indented 4 pixels, so its row capacity uses the inner width minus
            // 8, e.g. 140 / 18 = 7 icons.
            int maxPerRow = java.lang.Math.max(1, (rightEdge - leftMargin - 8) / (iconSize + iconGap));
            int colIdx = 0;
            int rowStartY = y;
            for (String itemIdStr : organItemIds) {
                try {
                    Item organItem = ForgeRegistries.ITEMS.getValue(
                            new ResourceLocation(itemIdStr));
                    if (organItem != null && organItem != net.minecraft.world.item.Items.f_41852_) {
                        ItemStack stack = new ItemStack(organItem);
                        int ix = organX + colIdx * (iconSize + iconGap);
                        graphics.m_280480_(stack, ix, rowStartY);
                        // Tooltip is shown in drawInForeground
                        hoverTargets.add(new HoverTarget(ix, rowStartY, iconSize, iconSize, stack));
                        if (++colIdx >= maxPerRow) { colIdx = 0; rowStartY += iconSize + iconGap; }
                    }
                } catch (Exception ignored) {}
            }
            // The cursor resumes 3 pixels under the last organ icon row.
            y = rowStartY + iconSize + 3;
        }

        return y;
    }

    // ── MC-style section drawing helpers ────────────────────────────────

    /**
     * Draws a subtle separator line (MC style: thin, very transparent).
     */
    private void drawSeparator(GuiGraphics graphics, int x1, int x2, int y) {
        // A strip 1 pixel high from x1 to x2 in the translucent separator color.
        graphics.m_280509_(x1, y, x2, y + 1, COLOR_SEPARATOR);
    }

    /**
     * Draws a MC-style section header: separator line + bold section title.
     * @return the Y coordinate below the section header
     */
    private int drawSectionHeader(GuiGraphics graphics, Font font,
                                   int leftMargin, int rightEdge,
                                   int y, String translationKey) {
        drawSeparator(graphics, leftMargin, rightEdge, y);
        y += 3;
        graphics.m_280614_(font,
                Component.m_237115_(translationKey)
                        .m_130938_(s -> s.m_178520_(COLOR_SECTION).m_131136_(true)),
                leftMargin, y, COLOR_SECTION, false);
        // The title sits 3 pixels under the separator, and the returned y adds one row and 1
        // pixel, e.g. y + 15 in the full layout.
        return y + (compact ? 10 : 11) + 1;
    }

    /**
     * Fallback order: a spawn egg, else a mob head, else the name's first letter in the
     * classification color; each item path scales the 16-pixel item by 32 / 16 = 2 about the
     * icon's top-left corner and returns.
     */
    private void drawPreviewFallback(GuiGraphics graphics, Font font, ResourceLocation entityId,
                                      int centerX, int boxY, int boxW, int boxH) {
        int iconSize = 32;
        int iconX = centerX - iconSize / 2;
        // The 32-pixel icon is centred in the box, e.g. a 50-high box puts it 9 pixels down.
        int iconY = boxY + (boxH - iconSize) / 2;

        ItemStack eggStack = SpawnEggHelper.getSpawnEggStack(entityId);
        if (!eggStack.m_41619_()) {
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(iconX, iconY, 0);
            float scale = iconSize / 16.0f;
            graphics.m_280168_().m_85841_(scale, scale, 1.0f);
            graphics.m_280480_(eggStack, 0, 0);
            graphics.m_280168_().m_85849_();
            return;
        }

        ItemStack headStack = MobHeadHelper.getHeadStack(entityId);
        if (headStack != null) {
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(iconX, iconY, 0);
            float scale = iconSize / 16.0f;
            graphics.m_280168_().m_85841_(scale, scale, 1.0f);
            graphics.m_280480_(headStack, 0, 0);
            graphics.m_280168_().m_85849_();
            return;
        }

        Component eName = StampEntityScanner.getEntityName(entityId);
        String nameStr = eName.getString();
        // An empty name gives '?'; otherwise the first character is upper-cased.
        String glyph = nameStr.isEmpty() ? "?" : nameStr.substring(0, 1).toUpperCase();
        // Always use classification color (covers bosses, elite mobs, etc.)
        MobCategory mobCat = StampEntityScanner.getMobCategory(entityId);
        boolean isBoss = StampEntityScanner.isBoss(entityId);
        int classColor = getClassificationColor(isBoss ? "boss" : mobCategoryToKey(mobCat));

        graphics.m_280168_().m_85836_();
        float textScale = 2.5f;
        int textW = (int) (font.m_92895_(glyph) * textScale);
        int textH = (int) (9.0f * textScale); // 9 = font line height
        float tx = centerX - textW / 2f;
        float ty = boxY + (boxH - textH) / 2f;
        graphics.m_280168_().m_252880_(tx, ty, 0);
        graphics.m_280168_().m_85841_(textScale, textScale, 1.0f);
        // The classification color keeps its RGB but its alpha becomes 0xCC, so 0xFFCC4444 is
        // drawn as 0xCCCC4444.
        graphics.m_280056_(font, glyph, 0, 0, (classColor & 0x00FFFFFF) | 0xCC000000, true);
        graphics.m_280168_().m_85849_();
    }

    private int getEntityScale(LivingEntity entity, int maxHeight) {
        float entityHeight = entity.m_20206_();
        float entityWidth  = entity.m_20205_();
        float maxDim = Math.max(entityHeight, entityWidth);
        // Scale is 65% of the box height divided by the larger of the entity's height and width,
        // with that dimension floored at 0.5 and the result at 8; e.g. 1.8 by 0.6 in a 50-pixel
        // box gives 32.5 / 1.8 = 18.
        int scale = Math.max(8, (int)(maxHeight * 0.65f / Math.max(0.5f, maxDim)));
        // The cap limits small entities: a 0.3-high one hits the 0.5 floor, giving 65, which
        // becomes 32 in the full layout or 26 in compact.
        return Math.min(scale, compact ? 26 : 32);
    }

    /**
     * Restores the GUI rendering state (shader color, blend, depth, culling, shader)
     * after the 3D entity preview render.
     */
    private static void restoreGuiGlState() {
        com.mojang.blaze3d.systems.RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
        com.mojang.blaze3d.systems.RenderSystem.m_69478_();
        com.mojang.blaze3d.systems.RenderSystem.m_69453_();
        com.mojang.blaze3d.systems.RenderSystem.m_69465_();
        com.mojang.blaze3d.systems.RenderSystem.m_69458_(false);
        com.mojang.blaze3d.systems.RenderSystem.m_69464_();
        com.mojang.blaze3d.systems.RenderSystem.m_157427_(GameRenderer::m_172820_);
    }

    /**
     * Shown when the supplier returns null; the text is centred horizontally and placed 4 pixels
     * above the middle.
     */
    private void drawEmptyPlaceholder(GuiGraphics graphics) {
        Font font = Minecraft.m_91087_().f_91062_;
        int x = getPosition().x, y = getPosition().y;
        int w = getSize().width, h = getSize().height;
        Component text = Component.m_237115_("stampalbum.entity.detail.empty");
        graphics.m_280653_(font, text, x + w / 2, y + h / 2 - 4, COLOR_MUTED);
    }

    // ── Mouse handling ──────────────────────────────────────────────────

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean mouseWheelMove(double mouseX, double mouseY, double delta) {
        // Wheel events anywhere over the widget scroll the body and are consumed; otherwise the
        // base widget handles them.
        if (isMouseOverElement(mouseX, mouseY)) {
            // Before any unlocked draw has stored a body height, the widget height minus 80 is
            // used.
            int effectiveBodyArea = lastBodyAreaHeight > 0 ? lastBodyAreaHeight
                    : (getSize().height - 80);
            int maxScroll = Math.max(0, totalBodyHeight - effectiveBodyArea);
            // Each wheel step moves 8 pixels: a delta of 1 subtracts 8 to move up, -1 adds 8, then
            // the result is clamped to 0..maxScroll; e.g. offset 66 with maxScroll 70 and delta -1
            // ends at 70.
            bodyScrollOffset = Math.max(0, Math.min(maxScroll,
                    bodyScrollOffset - (int) (delta * 8)));
            return true;
        }
        return super.mouseWheelMove(mouseX, mouseY, delta);
    }

    // ── MobCategory → classification key ────────────────────────────────

    private static String mobCategoryToKey(MobCategory cat) {
        // Maps categories to translation-key suffixes; the three water categories and axolotls all
        // give 'aquatic', and any category not listed becomes 'other'.
        return switch (cat) {
            case MONSTER -> "hostile";
            case CREATURE -> "passive";
            case WATER_CREATURE, WATER_AMBIENT, UNDERGROUND_WATER_CREATURE -> "aquatic";
            case AMBIENT -> "ambient";
            case AXOLOTLS -> "aquatic";
            default -> "other";
        };
    }

    private static int getClassificationColor(String key) {
        // Keys not listed, including 'other', get gray; the keys match those from mobCategoryToKey
        // plus 'boss'.
        return switch (key) {
            case "hostile" -> 0xFFCC4444;   // red
            case "passive" -> 0xFF44AA44;   // green
            case "aquatic" -> 0xFF4488CC;   // blue
            case "ambient" -> 0xFF88AA44;   // olive
            case "boss" -> 0xFFBB44BB;      // purple
            default -> 0xFF888888;          // gray
        };
    }

    /** Represents a deferred hover tooltip target for drawInForeground. */
    private record HoverTarget(int x, int y, int width, int height, ItemStack stack) {}

    /**
     * Shows item tooltips for hovered targets via the ModularUI tooltip system.
     * Only shows ONE tooltip per frame -- the first matching target wins.
     */
    @OnlyIn(Dist.CLIENT)
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Tooltips go through the hosting ModularUI screen; without it nothing is shown.
        if (gui != null && gui.getModularUIGui() != null) {
            for (HoverTarget target : hoverTargets) {
                // Skip targets that are outside the scrollable body clip area.
                if (target.y + target.height < bodyClipTop || target.y > bodyClipBottom) continue;
                // The hit test uses the positions recorded by this frame's background pass.
                if (isMouseOver(target.x, target.y, target.width, target.height, mouseX, mouseY)) {
                    if (target.stack != null && !target.stack.m_41619_()) {
                        try {
                            java.util.List<net.minecraft.network.chat.Component> tooltip =
                                    net.minecraft.client.gui.screens.Screen.m_280152_(
                                            Minecraft.m_91087_(), target.stack);
                            gui.getModularUIGui().setHoverTooltip(tooltip, target.stack, null, null);
                        } catch (Exception ignored) {}
                    }
                    // The loop stops at the first target under the mouse, even one with an empty
                    // stack, so at most one tooltip is set per frame.
                    break; // Only one tooltip per frame
                }
            }
            return;
        }
    }

    /**
     * Clears all cached entities and failure records.
     */
    public static void clearCache() {
        // The collections are static, so this affects every widget instance; each instance's
        // cachedEntity keeps its current entity until the selection changes.
        ENTITY_CACHE.clear();
        ENTITY_FAILED.clear();
        ENTITY_RENDER_FAILED.clear();
    }
}
