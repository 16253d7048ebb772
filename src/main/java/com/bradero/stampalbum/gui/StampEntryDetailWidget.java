/*
 * Draws the client-side detail panel for the album entry that a supplier picks, and handles its
 * wheel scrolling and clicks. Each background pass clears the hover and click target lists and
 * computes a DetailLayout. It then draws the preview, badge and title lines, then a clipped,
 * scrolled body of sections, recording rectangles for tooltips and clickable rows as it goes. The
 * foreground pass, the wheel handler and the click handler read those rectangles and the last
 * measured body height, so input acts on what the latest frame drew. The item stack and the
 * recipes that produce it are cached per item id and rebuilt only when the selection changes,
 * using the client level's recipe manager and the brewing registry.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.util.DrawerHelper;
import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.utils.Position;
import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.client.StampClientTooltipHandler;
import com.bradero.stampalbum.data.CollectionDataStorage;
import com.bradero.stampalbum.data.StampEntry;
import com.bradero.stampalbum.integration.kjs.StampAcquisitionRegistry;
import com.bradero.stampalbum.integration.kjs.StampEntryCustomizationRegistry;
import com.bradero.stampalbum.integration.kjs.StampEntryLoreRegistry;
import com.bradero.stampalbum.network.ClientCollectionCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.IntSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.crafting.SmithingTrimRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.brewing.BrewingRecipe;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;
import net.minecraftforge.common.brewing.IBrewingRecipe;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 已选图鉴条目的客户端详情控件。
 */
public class StampEntryDetailWidget extends Widget {

    /**
     * Formats the unlock-time footer with the default time zone; one shared instance serves every
     * widget.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /** 淡入动画总帧数 */
    private static final float FADE_IN_TICKS = 8f;
    /** 每个条目最多缓存的配方数量 */
    private static final int MAX_RECIPES_CACHED = 16;
    /**
     * Read on every frame and on every wheel event; a null result switches the panel to the empty
     * state.
     */
    private final Supplier<ResourceLocation> selectedItemSupplier;
    /**
     * Checked on every frame; when true, the body starts with the edit section and the widget gets
     * a thin outline.
     */
    private final Supplier<Boolean> editModeSupplier;
    /**
     * Run when the layout-template row of the edit section is left-clicked.
     */
    private final Runnable onCycleLayoutStyle;
    /**
     * Run when the info-detail row is left-clicked.
     */
    private final Runnable onCycleInfoStyle;
    /**
     * Run on a left click of the custom-info row, which shares its rectangle with the clear
     * action.
     */
    private final Runnable onOpenCustomInfoEditor;
    /**
     * Run on a right click (button 1) of the same custom-info row.
     */
    private final Runnable onClearCustomInfo;

    /**
     * Run when the category preset row is left-clicked.
     */
    private final Runnable onCycleCategoryTemplatePreset;

    /**
     * Run when the apply-category-defaults row is left-clicked.
     */
    private final Runnable onApplyCategoryTemplatePreset;

    /**
     * Gives the category's preset template, which is used only when the entry's own template is
     * the default one; values are clamped to the known template range.
     */
    private final IntSupplier categoryTemplatePresetSupplier;

    /**
     * Run when the recipe-display row is left-clicked.
     */
    private final Runnable onCycleRecipeDisplay;
    /**
     * Picks the smaller paddings, frame sizes and tape width throughout the layout.
     */
    private final boolean compact;
    /**
     * Id whose stack is held in cachedStack; a different id makes getStack rebuild both the stack
     * and the recipe cache.
     */
    private ResourceLocation cachedItemId;
    /**
     * Starts empty so that a first lookup before any selection has a non-null value.
     */
    private ItemStack cachedStack = ItemStack.f_41583_;
    /**
     * Filled during the background pass and cleared at its start; read by the foreground tooltip
     * pass and by the recipe-arrow click test.
     */
    private final List<HoverTarget> hoverTargets = new ArrayList<>();
    /**
     * Clickable edit rows from the last background pass; mouseClicked matches them by rectangle
     * and mouse button.
     */
    private final List<ClickActionTarget> actionTargets = new ArrayList<>();
    /**
     * Tracks which item was last drawn so that a change of selection resets fade and scroll; this
     * is separate from cachedItemId, which drives stack and recipe caching.
     */
    private ResourceLocation lastRenderedItemId;
    /**
     * Fade progress from 0 to 1, reset to 0 on each new selection.
     */
    private float fadeAlpha = 0f;
    /**
     * Recipes producing the selected item, never more than MAX_RECIPES_CACHED, rebuilt by
     * buildAllRecipes.
     */
    private final List<RecipeInfo> cachedRecipes = new ArrayList<>();
    /**
     * Position in cachedRecipes; reset on rebuild, wrapped by the arrow clicks and clamped before
     * use.
     */
    private int recipeIndex = 0;
    /** 详情正文的滚动偏移 (像素) */
    private int bodyScrollOffset = 0;
    /** 详情正文总内容高度 (每帧更新, 用于限制滚动范围) */
    private int totalBodyHeight = 0;
    /** Screen rows of the body's clip area in the last frame: clicks outside it skip the body's targets. */
    private int lastBodyTop, lastBodyBottom;
    /** 预览区脉冲动画计时器 */
    private float previewPulseTimer = 0f;

    /**
     * Stores the geometry, the compact flag and the owner's callbacks; nothing is drawn or cached
     * until the first background pass.
     */
    public StampEntryDetailWidget(int x, int y, int width, int height,
                                  boolean compact,
                                  Supplier<ResourceLocation> selectedItemSupplier,
                                  Supplier<Boolean> editModeSupplier,
                                  Runnable onCycleLayoutStyle,
                                  Runnable onCycleInfoStyle,
                                  Runnable onOpenCustomInfoEditor,
                                  Runnable onClearCustomInfo,
                                  Runnable onCycleCategoryTemplatePreset,
                                  Runnable onApplyCategoryTemplatePreset,
                                  IntSupplier categoryTemplatePresetSupplier,
                                  Runnable onCycleRecipeDisplay) {
        super(x, y, width, height);
        this.compact = compact;
        this.selectedItemSupplier = selectedItemSupplier;
        this.editModeSupplier = editModeSupplier;
        this.onCycleLayoutStyle = onCycleLayoutStyle;
        this.onCycleInfoStyle = onCycleInfoStyle;
        this.onOpenCustomInfoEditor = onOpenCustomInfoEditor;
        this.onClearCustomInfo = onClearCustomInfo;
        this.onCycleCategoryTemplatePreset = onCycleCategoryTemplatePreset;
        this.onApplyCategoryTemplatePreset = onApplyCategoryTemplatePreset;
        this.categoryTemplatePresetSupplier = categoryTemplatePresetSupplier;
        this.onCycleRecipeDisplay = onCycleRecipeDisplay;
        // Marks the widget as client-side, since all its state and actions live on the client.
        setClientSideWidget();
    }

    /**
     * Runs every frame as the full draw pipeline: resolve selection and layout, draw the header,
     * draw the scrolled body, then fix up the scroll range from the measured height.
     */
    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawInBackground(graphics, mouseX, mouseY, partialTicks);
        // Targets are rebuilt from scratch each frame, so clicks and tooltips never use rectangles
        // from another item or scroll position.
        this.hoverTargets.clear();
        this.actionTargets.clear();
        Position pos = getPosition();
        Font font = Minecraft.m_91087_().f_91062_;

        ResourceLocation selected = selectedItemSupplier.get();
        // The entry can be null even for a selected id when the client cache holds no record for
        // it; every later step accepts a null entry.
        StampEntry entry = selected == null ? null : ClientCollectionCache.get().getEntries().get(selected);
        // Recomputed every frame because the template depends on the entry and the category
        // preset, both of which can change between frames.
        DetailLayout layout = DetailLayout.of(getSize().width, getSize().height, compact, resolveLayoutTemplate(entry));
        // 背景绘制
        drawPaperDecor(graphics, mouseX, mouseY, pos.x, pos.y);
        // Drawn after the paper decor so the background sits over the decor's area.
        StampAlbumTextures.BOOK_DETAIL_BACKGROUND.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSize().width, getSize().height);

        // With no selection both target lists stay empty, so this frame offers no tooltips or
        // clickable rows.
        if (selected == null) {
            drawEmptyState(graphics, font, pos.x, pos.y, layout);
            return;
        }

        // 检测切换条目 → 重置动画和滚动
        if (!selected.equals(lastRenderedItemId)) {
            // A new selection restarts the fade and scrolls the body back to its top.
            lastRenderedItemId = selected;
            fadeAlpha = 0f;
            bodyScrollOffset = 0;
        }
        if (fadeAlpha < 1f) {
            // Each frame adds 1/8, so alpha goes 0, 0.125, 0.25, and so on, and reaches 1 on the
            // eighth frame; min stops it at 1.
            fadeAlpha = Math.min(1f, fadeAlpha + 1f / FADE_IN_TICKS);
        }
        // Grows by 0.05 per frame without bound; drawPreview feeds it through sin, so only its
        // phase matters.
        previewPulseTimer += 0.05f;
        // Also rebuilds the recipe cache when the id differs from the cached one, so the body's
        // recipe section sees fresh data on this same frame.
        ItemStack stack = getStack(selected);
        boolean unlocked =ClientCollectionCache.get().isUnlocked(selected);
        // Also adds the preview's hover target, which comes first in the list and so wins over
        // later overlapping targets.
        drawPreview(graphics, mouseX, mouseY, pos.x, pos.y, selected, stack, unlocked, layout);

        // 状态徽章
        drawBadge(graphics, font, pos.x + layout.badgeX, pos.y + layout.badgeY, unlocked, entry, layout);
        String title;
        int titleColor;
        // A custom name is used only for unlocked entries; a locked entry always shows ???, and a
        // missing or empty stack also gives ???.
        try {
            Component customName = StampEntryCustomizationRegistry.getDisplayNameComponent(selected);
            if (customName != null && unlocked) {
                title = customName.getString();
            } else {
                title = unlocked && !stack.m_41619_() ? stack.m_41786_().getString() : "???";
            }
            // Any other value is treated as a full color; the registry's -1 means none.
            int customRarityColor = StampEntryCustomizationRegistry.getRarityColor(selected);
            // A custom rarity color of -1 means none is set, and it falls back to the unlocked or
            // locked default.
            titleColor = customRarityColor != -1 ? customRarityColor : (unlocked ? getRarityColor(stack) : 0xFF4C3825);
        } catch (Exception e) {
            // If the registry throws, the title falls back to the stack name and rarity color,
            // ignoring any custom name or color.
            title = unlocked && !stack.m_41619_() ? stack.m_41786_().getString() : "???";
            titleColor = unlocked ? getRarityColor(stack) : 0xFF4C3825;
        }
        // A favourite's title leaves 10 px for the star drawn after it.
        boolean showStar = entry != null && entry.isFavorite() && StampAlbumConfig.enableFavorites;
        // Example: width 200, titleX 56, padding 8 and a star give 200 - 56 - 8 - 10 = 126 px
        // before the title is cut.
        String shownTitle = font.m_92834_(title, getSize().width - layout.titleX - layout.padding - (showStar ? 10 : 0));
        graphics.m_280056_(font, shownTitle, pos.x + layout.titleX, pos.y + layout.titleY, titleColor, false);
        // KubeJS 副标题
        try {
            // Only unlocked entries show the subtitle, one font height plus 1 px below the title;
            // a registry failure just skips it.
            Component subtitle = StampEntryCustomizationRegistry.getSubtitleComponent(selected);
            if (subtitle != null && unlocked) {
                String subtitleStr = font.m_92834_(subtitle.getString(), getSize().width - layout.titleX - layout.padding);
                graphics.m_280056_(font, subtitleStr, pos.x + layout.titleX, pos.y + layout.titleY + font.f_92710_ + 1, CollectionDataStorage.getLayoutSettings().detailLabelColor, false);
            }
        } catch (Exception e) {
        }

        // 收藏星标 (检查配置开关)
        if (showStar) {
            // The star follows the title as drawn, plus a 2 px gap.
            int starX = pos.x + layout.titleX + font.m_92895_(shownTitle) + 2;
            // Drawn in a fixed gold color whatever the title color is.
            graphics.m_280056_(font, "\u2605", starX, pos.y + layout.titleY, 0xFFFFD700, false);
        }

        // The full id line sits at metaY and is cut to the same width as the title without the
        // star allowance.
        graphics.m_280056_(font, font.m_92834_(selected.toString(), getSize().width - layout.titleX - layout.padding), pos.x + layout.titleX, pos.y + layout.metaY, CollectionDataStorage.getLayoutSettings().detailLabelColor, false);
        String customRarity = null;
        try {
            // Stays null if the registry throws, which then behaves as if no custom rarity were
            // set.
            customRarity = StampEntryCustomizationRegistry.getRarity(selected);
        } catch (Exception e) {
        }
        // The rarity line appears only for unlocked entries with a custom rarity or a non-common
        // stack; common items show nothing here.
        if (unlocked && (customRarity != null || (!stack.m_41619_() && stack.m_41791_() != net.minecraft.world.item.Rarity.COMMON))) {
            String rarityText;
            int rarityColor;
            if (customRarity != null) {
                // Upper-cased with Locale.ROOT so the result does not depend on the user's locale.
                rarityText = "§ " + customRarity.toUpperCase(Locale.ROOT);
                rarityColor = StampEntryCustomizationRegistry.getRarityColor(selected);
                // A custom rarity without a color (-1) is drawn white.
                if (rarityColor == -1) rarityColor = 0xFFFFFFFF;
            } else {
                rarityText = "§ " + stack.m_41791_().name();
                rarityColor = getRarityColor(stack);
            }
            // Placed one font height plus 1 px under the id line.
            graphics.m_280056_(font, rarityText, pos.x + layout.titleX, pos.y + layout.metaY + font.f_92710_ + 1, rarityColor, false);
        }

        // ─── 详情正文 (scissor 裁剪 + 滚动) ───
        int bodyAbsX = pos.x + layout.bodyX;
        // Body origin in screen space before scrolling; drawBody receives this shifted up by
        // bodyScrollOffset.
        int bodyAbsY = pos.y + layout.bodyY;
        // Example: width 200, bodyX 8, padding 8 give a 184 px wide body.
        int bodyW = getSize().width - layout.bodyX - layout.padding;
        // Example: height 240, bodyY 58, padding 8 give a 174 px tall visible body.
        int bodyH = getSize().height - layout.bodyY - layout.padding;
        // Saved so mouseClicked can ignore clicks on body targets that have scrolled out of the
        // clipped rows.
        lastBodyTop = bodyAbsY;
        lastBodyBottom = bodyAbsY + bodyH;

        // 启用裁剪区域，防止内容溢出边界
        graphics.m_280588_(bodyAbsX, bodyAbsY, bodyAbsX + bodyW, bodyAbsY + bodyH);
        // The returned height is drawY - y inside drawBody, so it measures the content and does
        // not depend on the scroll offset.
        totalBodyHeight = drawBody(graphics, font, bodyAbsX, bodyAbsY - bodyScrollOffset, bodyW, unlocked, selected, entry, stack, layout, mouseX, mouseY);
        // Ends the clipping set just above; everything after this, including the scrollbar, draws
        // unclipped.
        graphics.m_280618_();

        // 滚动条（内容超出可见区域时绘制）
        if (totalBodyHeight > bodyH) {
            // Example: 300 px of content in a 174 px body allows 126 px of scroll.
            int maxScroll = totalBodyHeight - bodyH;
            // Clamped here, after the height is known, because the content may have shrunk since
            // the wheel last moved the offset.
            bodyScrollOffset = Math.max(0, Math.min(bodyScrollOffset, maxScroll));
            int trackH = bodyH - 4;
            // Thumb length is proportional to the visible share, at least 8 px; with trackH 170,
            // bodyH 174 and 300 px of content it is 170*174/300 = 98 px.
            int thumbH = Math.max(8, trackH * bodyH / totalBodyHeight);
            float scrollRatio = maxScroll > 0 ? (float) bodyScrollOffset / maxScroll : 0;
            // Offset 63 of 126 gives ratio 0.5, putting the thumb halfway down the free track of
            // 170 - 98 = 72 px, at 2 + 36 px.
            int thumbY = bodyAbsY + 2 + (int) ((trackH - thumbH) * scrollRatio);

            // A 2 px track runs down the body's right edge, with the thumb drawn over it.
            graphics.m_280509_(bodyAbsX + bodyW - 2, bodyAbsY, bodyAbsX + bodyW, bodyAbsY + bodyH, 0x20000000);
            graphics.m_280509_(bodyAbsX + bodyW - 2, thumbY, bodyAbsX + bodyW, thumbY + thumbH, 0x60A5845D);
        } else {
            // A body that fits, also after shrinking, is not scrolled.
            bodyScrollOffset = 0;
        }

        // 编辑模式边框指示器（绘制描边）
        if (editModeSupplier.get()) {
            // Four 1 px strips trace the widget's edges only while edit mode is on.
            int bx = pos.x, by = pos.y, bw = getSize().width, bh = getSize().height;
            graphics.m_280509_(bx, by, bx + bw, by + 1, 0x50C9AC80);
            graphics.m_280509_(bx, by + bh - 1, bx + bw, by + bh, 0x50C9AC80);
            graphics.m_280509_(bx, by, bx + 1, by + bh, 0x50C9AC80);
            graphics.m_280509_(bx + bw - 1, by, bx + bw, by + bh, 0x50C9AC80);
        }
    }

    /**
     * Shows at most one tooltip: the first hovered target in drawing order, so the preview beats
     * the badge and the badge beats body slots.
     */
    @OnlyIn(Dist.CLIENT)
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        for (HoverTarget target : hoverTargets) {
            // Skips all targets while the widget is not attached to a screen with a GUI to receive
            // the tooltip.
            if (!isMouseOver(target.x, target.y, target.width, target.height, mouseX, mouseY) || gui == null || gui.getModularUIGui() == null) {
                continue;
            }
            // Guards against a null stack so the later empty checks and the tooltip call always
            // get an instance.
            ItemStack safeStack = target.stack != null ? target.stack : ItemStack.f_41583_;
            try {
                // Targets carrying an album item id get a full item tooltip built with the album
                // context set; the finally clears the context even if building fails.
                if (target.albumItemId != null && !safeStack.m_41619_()) {
                    StampClientTooltipHandler.setAlbumContext(target.albumItemId);
                    try {
                        List<net.minecraft.network.chat.Component> tooltip = net.minecraft.client.gui.screens.Screen.m_280152_(Minecraft.m_91087_(), safeStack);
                        gui.getModularUIGui().setHoverTooltip(tooltip, safeStack, null, null);
                    } finally {
                        StampClientTooltipHandler.clearAlbumContext();
                    }
                } else {
                    // Other targets show their prebuilt tooltip lines.
                    gui.getModularUIGui().setHoverTooltip(target.tooltip, safeStack, null, null);
                }
            } catch (Exception e) {
            }
            // Stops after the first hovered target even if showing its tooltip threw.
            break;
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    //  主详情正文 — 统一管线
    // ═══════════════════════════════════════════════════════════════════

    @OnlyIn(Dist.CLIENT)
    private int drawBody(GuiGraphics graphics, Font font, int x, int y, int width, boolean unlocked, ResourceLocation itemId, StampEntry entry, ItemStack stack, DetailLayout layout, int mouseX, int mouseY) {
        int drawY = y;
        CollectionDataStorage.LayoutSettings layoutSettings = CollectionDataStorage.getLayoutSettings();

        // ── 0. 编辑模式面板 (如果启用编辑模式则绘制) ──
        if (editModeSupplier.get()) {
            drawSectionDivider(graphics, x, drawY, width);
            drawY += 3;
            // drawEditSection returns an absolute y, so it replaces drawY rather than adding to
            // it.
            drawY = drawEditSection(graphics, font, x, drawY, width, entry, mouseX, mouseY);
            drawY += 4;
        }

        // ── 1. 属性板块 ──
        if (StampAlbumConfig.showProperties) {
            {
                // The extra braces only scope the divider step; each section gets the same 3 px of
                // divider space.
                drawSectionDivider(graphics, x, drawY, width);
                drawY += 3;
            }
            // The section header text comes from layout settings, so it can be relabelled there.
            graphics.m_280056_(font, "▸ " + layoutSettings.getLabel("stampalbum.detail.properties"), x, drawY, layoutSettings.detailTitleColor, false);
            drawY += font.f_92710_ + 2;

            // Returns an absolute y like the other section helpers.
            drawY = drawPropertiesSection(graphics, font, x, drawY, width, unlocked, itemId, stack, entry);
            drawY += 4;
        }

        // ── 1.5 KubeJS 物品自定义信息板块（独立于通用物品属性） ──
        if (entry != null && (!entry.getCustomInfoLines().isEmpty() || !entry.getCustomInfoTitle().isBlank())) {
            {
                drawSectionDivider(graphics, x, drawY, width);
                drawY += 3;
            }
            // Reached only with a non-null entry, which drawCustomInfoSection requires.
            drawY = drawCustomInfoSection(graphics, font, x, drawY, width, entry);
            drawY += 4;
        }

        // ── 2. 获取方式板块 ──
        if (StampAlbumConfig.showAcquisition) {
            {
                drawSectionDivider(graphics, x, drawY, width);
                drawY += 3;
            }
            // getAcquisitionSlots always returns exactly one slot, built from the registry or from
            // its fallback.
            List<SlotInfo> acquisitionSlots = getAcquisitionSlots(entry);

            graphics.m_280056_(font, "▸ " + layoutSettings.getLabel("stampalbum.detail.acquisition"), x, drawY, layoutSettings.detailTitleColor, false);
            drawY += font.f_92710_ + 2;

            // 来源网格
            drawSlotGrid(graphics, x, drawY, width, acquisitionSlots, layout, entry);
            // Uses the same column count as drawSlotGrid, so the reserved height matches the drawn
            // rows.
            drawY += computeGridHeight(acquisitionSlots.size(), width, layout, entry) + 4;
        }

        // ── 3. 配方板块 ──
        if (!cachedRecipes.isEmpty() && shouldShowRecipes(entry)) {
            // Shown only when getStack found at least one recipe this selection and the entry or
            // global setting allows recipes.
            drawSectionDivider(graphics, x, drawY, width);
            drawY += 3;
            drawY = drawRecipeSection(graphics, font, x, drawY, width, layout);
            drawY += 4;
        }

        // ── 4. 笔记/解锁提示板块 ──
        List<Component> noteLines = buildNoteLines(unlocked, itemId, entry);
        if (!noteLines.isEmpty()) {
            {
                drawSectionDivider(graphics, x, drawY, width);
                drawY += 3;
            }
            graphics.m_280056_(font, "▸ " + Component.m_237115_("stampalbum.detail.notes").getString(), x, drawY, layoutSettings.detailTitleColor, false);
            drawY += font.f_92710_ + 2;
            for (Component line : noteLines) {
                // Each note is wrapped to the body width, and every wrapped piece advances one
                // font height plus 1 px.
                for (FormattedText wrapped : font.m_92865_().m_92414_(line, width, Style.f_131099_)) {
                    String text = wrapped.getString();
                    graphics.m_280056_(font, text, x, drawY, layoutSettings.detailInfoColor, false);
                    drawY += font.f_92710_ + 1;
                }
            }
            drawY += 2;
        }

        // ── 5. 解锁时间页脚 ──
        if (entry != null && entry.getUnlockTime() > 0 && StampAlbumConfig.showUnlockTime) {
            {
                // The footer divider takes 5 px instead of 3 to set the timestamp apart.
                drawSectionDivider(graphics, x, drawY, width);
                drawY += 5;
            }
            // The unlock time is a millisecond epoch value, and 0 or less hides the footer.
            String timeStr = DATE_FORMAT.format(new Date(entry.getUnlockTime()));
            graphics.m_280056_(font, "⏱ " + Component.m_237110_("stampalbum.detail.unlock_time", timeStr).getString(), x, drawY, layoutSettings.detailLabelColor, false);
            drawY += font.f_92710_ + 2;
        }

        // Height in pixels from the given origin, not the final y.
        return drawY - y;
    }

    // ═══════════════════════════════════════════════════════════════════
    //  绘制区块
    // ═══════════════════════════════════════════════════════════════════

    /**
     * 绘制编辑模式控制面板。
     */
    @OnlyIn(Dist.CLIENT)
    private int drawEditSection(GuiGraphics graphics, Font font, int x, int y, int width, StampEntry entry, int mouseX, int mouseY) {
        int drawY = y;

        // 标题横幅，带底部分隔线。
        graphics.m_280509_(x, drawY, x + width, drawY + font.f_92710_ + 4, 0x30C9AC80);
        graphics.m_280509_(x, drawY + font.f_92710_ + 3, x + width, drawY + font.f_92710_ + 4, 0x558E7152);
        graphics.m_280056_(font, "✎ " + Component.m_237115_("stampalbum.edit_mode.title").getString(), x + 3, drawY + 2, 0xFF4C3825, false);
        // Skips the banner (font height + 4) plus a 3 px gap.
        drawY += font.f_92710_ + 7;

        // Buttons are one font height plus 4 px tall and 2 px narrower than the body on each side;
        // a 184 px body gives 180 px buttons.
        int btnH = font.f_92710_ + 4;
        int btnInset = 2;
        int btnWidth = width - btnInset * 2;

        // 行1: 模板按钮（全宽）。
        drawEditButton(graphics, font, x + btnInset, drawY, btnWidth, btnH, Component.m_237115_("stampalbum.edit_mode.layout_style").getString(), getTemplateName(entry), 0xFF6E5B45, mouseX, mouseY);
        // Mouse button 0 only; a right click on this row does nothing.
        actionTargets.add(new ClickActionTarget(x + btnInset, drawY, btnWidth, btnH, 0, onCycleLayoutStyle));
        drawY += btnH + 2;

        // 行2: 信息详情按钮（全宽）。
        drawEditButton(graphics, font, x + btnInset, drawY, btnWidth, btnH, Component.m_237115_("stampalbum.edit_mode.item_info").getString(), getInfoLevelName(entry), 0xFF6E5B45, mouseX, mouseY);
        actionTargets.add(new ClickActionTarget(x + btnInset, drawY, btnWidth, btnH, 0, onCycleInfoStyle));
        drawY += btnH + 2;

        // 行2b: 配方显示开关。
        drawEditButton(graphics, font, x + btnInset, drawY, btnWidth, btnH, Component.m_237115_("stampalbum.edit_mode.recipe_display").getString(), getRecipeDisplayName(entry), 0xFF6E5B45, mouseX, mouseY);
        actionTargets.add(new ClickActionTarget(x + btnInset, drawY, btnWidth, btnH, 0, onCycleRecipeDisplay));
        drawY += btnH + 2;

        // ── 分隔线 ──
        graphics.m_280509_(x + 4, drawY, x + width - 4, drawY + 1, 0x308E7152);
        // Leaves 3 px below the 1 px rule, matching the section divider spacing.
        drawY += 3;

        // ── 分类预设行 ──
        drawEditButton(graphics, font, x + btnInset, drawY, btnWidth, btnH, Component.m_237115_("stampalbum.edit_mode.category_preset").getString(), getCategoryPresetName(), 0xFF6E5B45, mouseX, mouseY);
        actionTargets.add(new ClickActionTarget(x + btnInset, drawY, btnWidth, btnH, 0, onCycleCategoryTemplatePreset));
        drawY += btnH + 2;

        // ── 应用分类默认值行（主动应用按钮） ──
        drawEditButton(graphics, font, x + btnInset, drawY, btnWidth, btnH, Component.m_237115_("stampalbum.edit_mode.category_apply").getString(), null, 0xFF8B6B45, mouseX, mouseY);
        actionTargets.add(new ClickActionTarget(x + btnInset, drawY, btnWidth, btnH, 0, onApplyCategoryTemplatePreset));
        drawY += btnH + 2;

        // ── 分隔线 ──
        graphics.m_280509_(x + 4, drawY, x + width - 4, drawY + 1, 0x308E7152);
        drawY += 3;

        // ── 自定义信息行 ──
        String customTitle = entry == null ? "" : entry.getCustomInfoTitle();
        // A null entry yields an empty title and list, so the preview shows the empty-state label.
        List<String> customLines = entry == null ? List.of() : entry.getCustomInfoLines();
        String customPreview;
        // Preview example: title "Log" and three lines show "[Log] " followed by the first line
        // cut to fit and " (+2)".
        if (customLines.isEmpty() && customTitle.isBlank()) {
            customPreview = Component.m_237115_("stampalbum.edit_mode.custom_info.empty").getString();
        } else {
            String titlePart = customTitle.isBlank() ? "" : "[" + font.m_92834_(customTitle, 30) + "] ";
            // Example: a 180 px button and a 40 px title part leave 180 - 12 - 40 = 128 px for the
            // first line, never under 10 px.
            String linesPart = customLines.isEmpty() ? "" : font.m_92834_(customLines.get(0), Math.max(10, btnWidth - 12 - font.m_92895_(titlePart)));
            if (customLines.size() > 1) linesPart += " (+" + (customLines.size() - 1) + ")";
            customPreview = titlePart + linesPart;
        }
        drawEditButton(graphics, font, x + btnInset, drawY, btnWidth, btnH, Component.m_237115_("stampalbum.edit_mode.custom_info").getString(), customPreview, 0xFF6E5B45, mouseX, mouseY);
        // Two targets share this rectangle; mouseClicked also matches the button, so a left click
        // opens the editor and a right click clears.
        actionTargets.add(new ClickActionTarget(x + btnInset, drawY, btnWidth, btnH, 0, onOpenCustomInfoEditor));
        actionTargets.add(new ClickActionTarget(x + btnInset, drawY, btnWidth, btnH, 1, onClearCustomInfo));
        drawY += btnH + 2;

        // 底部提示，缩进以与按钮内容对齐。
        graphics.m_280056_(font, "  " + Component.m_237115_("stampalbum.edit_mode.click_hint_ext").getString(), x, drawY, 0xFF8B7355, false);
        drawY += font.f_92710_;

        // Returned as an absolute y, unlike drawBody which returns a height.
        return drawY;
    }


    /**
     * 绘制单个编辑按钮，带边框和悬停高亮。
     * <pre>
     *   标签：值
     * </pre>
     */
    @OnlyIn(Dist.CLIENT)
    private void drawEditButton(GuiGraphics graphics, Font font, int x, int y, int width, int height,
                                String label, String value, int textColor, int mouseX, int mouseY) {
        // Hover uses half-open bounds, matching the click test's rectangle.
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;

        // 按钮背景，悬停时加深。
        graphics.m_280509_(x, y, x + width, y + height, hovered ? 0x38C9AC80 : 0x20A5845D);
        // 边框线。
        graphics.m_280509_(x, y, x + width, y + 1, hovered ? 0x30C9AC80 : 0x18705030);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, hovered ? 0x30C9AC80 : 0x18705030);
        // 悬停状态的左侧强调线。
        if (hovered) {
            graphics.m_280509_(x, y + 1, x + 2, y + height - 1, 0x60C9AC80);
        }

        // With height font + 4, text sits 2 px below the top, centered vertically.
        int textY = y + (height - font.f_92710_) / 2;
        int displayColor = hovered ? 0xFF4C3825 : textColor;

        // A null value marks an action-only button that shows just its label.
        if (value != null) {
            // 带标签：值显示
            String display = label + ": " + value;
            // Cut to width - 6, leaving a 3 px margin on each side.
            graphics.m_280056_(font, font.m_92834_(display, width - 6),
                    x + 3, textY, displayColor, false);
        } else {
            // 仅标签显示（用于大操作按钮）
            graphics.m_280056_(font, font.m_92834_(label, width - 6),
                    x + 3, textY, displayColor, false);
        }
    }

    /**
     * Draws the status, mod id, stack size, durability, tags, source and registry-supplied
     * properties, each on its own line; item-derived lines appear only when unlocked with a real
     * stack; returns the absolute y.
     */
    @OnlyIn(Dist.CLIENT)
    private int drawPropertiesSection(GuiGraphics graphics, Font font, int x, int y, int width,
                                      boolean unlocked, ResourceLocation itemId, ItemStack stack, StampEntry entry) {
        int drawY = y;
        // Text width is the body minus 4 px but never under 20 px.
        int maxW = Math.max(20, width - 4);
        CollectionDataStorage.LayoutSettings layoutSettings = CollectionDataStorage.getLayoutSettings();

        // Status is green for unlocked and red for locked, shown regardless of the stack.
        String statusKey = unlocked ? "stampalbum.tooltip.unlocked" : "stampalbum.tooltip.locked";
        int statusColor = unlocked ? 0xFF3C8E4F : 0xFF9A4646;
        String statusLine = "  " + Component.m_237115_("stampalbum.detail.status").getString() + ": " + Component.m_237115_(statusKey).getString();
        graphics.m_280056_(font, font.m_92834_(statusLine, maxW), x, drawY, statusColor, false);
        drawY += font.f_92710_ + 1;

        // Shows only the namespace part of the id.
        String modLine = "  " + Component.m_237115_("stampalbum.detail.modid").getString() + ": " + itemId.m_135827_();
        graphics.m_280056_(font, font.m_92834_(modLine, maxW), x, drawY, layoutSettings.detailInfoColor, false);
        drawY += font.f_92710_ + 1;

        // 已解锁时显示包含的属性
        if (unlocked && !stack.m_41619_()) {
            // 堆叠大小
            String stackLine = "  " + Component.m_237110_("stampalbum.detail.stacksize", stack.m_41741_()).getString();
            // Only unlocked entries with a real stack reveal stack size, durability and tags.
            graphics.m_280056_(font, font.m_92834_(stackLine, maxW), x, drawY, layoutSettings.detailInfoColor, false);
            drawY += font.f_92710_ + 1;

            // 耐久度（如果有耐久度的物品）
            if (stack.m_41776_() > 0) {
                // Shown only when the stack's value here is positive, which hides the line for
                // items without durability.
                String durLine = "  " + Component.m_237110_("stampalbum.detail.durability", stack.m_41776_()).getString();
                graphics.m_280056_(font, font.m_92834_(durLine, maxW), x, drawY, layoutSettings.detailInfoColor, false);
                drawY += font.f_92710_ + 1;
            }

            // 标签
            try {
                net.minecraft.world.item.Item item = stack.m_41720_();
                // Lists at most the first five tags, each as # followed by its path without
                // namespace.
                List<String> tags = item.m_204114_().m_203616_().map(t -> "#" + t.f_203868_().m_135815_()).limit(5).collect(Collectors.toList());
                // Streams the tags again to count them all, so the overflow line can report the
                // rest.
                long totalTags = item.m_204114_().m_203616_().count();
                // Items with no tags draw neither the header nor the list.
                if (!tags.isEmpty()) {
                    graphics.m_280056_(font, "  " + Component.m_237115_("stampalbum.detail.tags").getString() + ":", x, drawY, layoutSettings.detailInfoColor, false);
                    drawY += font.f_92710_;
                    for (String tag : tags) {
                        String truncated = font.m_92834_("    " + tag, maxW);
                        graphics.m_280056_(font, truncated, x, drawY, layoutSettings.detailLabelColor, false);
                        drawY += font.f_92710_;
                    }
                    // Example: 8 tags list five and then "... (+3)".
                    if (totalTags > 5) {
                        graphics.m_280056_(font, "    ... (+" + (totalTags - 5) + ")", x, drawY, layoutSettings.detailLabelColor, false);
                        drawY += font.f_92710_;
                    }
                }
            } catch (Exception ignored) {}
        }

        // 来源本地化
        if (entry != null) {
            // A blank resolved source skips the line rather than showing an empty label.
            String resolvedSource = StampAcquisitionRegistry.getResolvedDisplayText(itemId, entry.getUnlockSource());
            if (!resolvedSource.isBlank()) {
                String srcLine = "  " + Component.m_237115_("stampalbum.detail.source").getString() + ": " + resolvedSource;
                graphics.m_280056_(font, font.m_92834_(srcLine, maxW), x, drawY, layoutSettings.detailInfoColor, false);
                drawY += font.f_92710_ + 1;
            }

        }
        // KubeJS 自定义属性
        try {
            // Registry properties are drawn in the map's iteration order; any failure stops the
            // remaining lines silently.
            Map<String, String> customProps = StampEntryCustomizationRegistry.getProperties(itemId);
            for (var prop : customProps.entrySet()) {
                String propLine = "  " + prop.getKey() + ": " + prop.getValue();
                graphics.m_280056_(font, font.m_92834_(propLine, width - 4), x, drawY, layoutSettings.detailInfoColor, false);
                drawY += font.f_92710_ + 1;
            }
        } catch (Exception ignored) {}

        return drawY;
    }

    /**
     * 绘制 KubeJS 物品自定义信息板块。
     */
    @OnlyIn(Dist.CLIENT)
    private int drawCustomInfoSection(GuiGraphics graphics, Font font, int x, int y, int width, StampEntry entry) {
        int drawY = y;

        // 板块标题使用自定义标题
        String sectionTitle = entry.getCustomInfoTitle().isBlank()
                ? Component.m_237115_("stampalbum.detail.custom_info").getString()
                : entry.getCustomInfoTitle();
        // The same color serves the header and every body line.
        int titleColor = entry.getCustomInfoColor();
        graphics.m_280056_(font, "▸ " + sectionTitle, x, drawY, titleColor, false);
        drawY += font.f_92710_ + 2;

        // 使用自定义样式构建文本样式
        boolean bold = (entry.getCustomInfoStyle() & StampEntry.STYLE_BOLD) != 0;
        boolean italic = (entry.getCustomInfoStyle() & StampEntry.STYLE_ITALIC) != 0;
        Style textStyle = Style.f_131099_
                .m_131136_(bold)
                .m_131155_(italic);
        int textColor = entry.getCustomInfoColor();

        // 绘制每行自定义信息，带样式
        for (String line : entry.getCustomInfoLines()) {
            // The two-space indent is part of the text, so wrapping measures it too.
            Component styledLine = Component.m_237113_("  " + line).m_130948_(textStyle);
            for (FormattedText wrapped :
                    font.m_92865_().m_92414_(styledLine, Math.max(20, width - 4), Style.f_131099_)) {
                graphics.m_280614_(font, Component.m_237113_(wrapped.getString()).m_130948_(textStyle), x, drawY, textColor, false);
                drawY += font.f_92710_ + 1;
            }
        }

        return drawY;
    }

    /**
     * Draws the header with an index such as (2/5), the arrow controls when there are several
     * recipes, the type icon and label, then the grid; returns the absolute y.
     */
    @OnlyIn(Dist.CLIENT)
    private int drawRecipeSection(GuiGraphics graphics, Font font, int x, int y, int width, DetailLayout layout) {
        int drawY = y;
        // 板块标签，显示配方索引/总数
        String recipeLabel = CollectionDataStorage.getLayoutSettings().getLabel("stampalbum.detail.recipe");
        // A single recipe shows neither the counter nor the arrows.
        if (cachedRecipes.size() > 1) {
            recipeLabel += " (" + (recipeIndex + 1) + "/" + cachedRecipes.size() + ")";
        }
        graphics.m_280056_(font, "▸ " + recipeLabel, x, drawY, CollectionDataStorage.getLayoutSettings().detailTitleColor, false);

        // 上一个/下一个切换箭头
        if (cachedRecipes.size() > 1) {
            // Arrows sit 24 px and 12 px from the right edge; their hover rectangles are 11 px
            // wide.
            int navX = x + width - 24;
            graphics.m_280056_(font, "\u25C0", navX, drawY, 0xFF8B7355, false);
            graphics.m_280056_(font, "\u25B6", navX + 12, drawY, 0xFF8B7355, false);
            // These arrow targets also serve as click targets: mouseClicked finds them by
            // comparing the first tooltip line with the translated prev and next text.
            hoverTargets.add(new HoverTarget(navX - 1, drawY - 1, 11, font.f_92710_ + 2, ItemStack.f_41583_, List.of(Component.m_237115_("stampalbum.detail.recipe.prev"))));
            hoverTargets.add(new HoverTarget(navX + 11, drawY - 1, 11, font.f_92710_ + 2, ItemStack.f_41583_, List.of(Component.m_237115_("stampalbum.detail.recipe.next"))));
        }
        drawY += font.f_92710_ + 2;

        // Guard for an index past the end; it restarts at the first recipe rather than failing.
        if (recipeIndex >= cachedRecipes.size()) recipeIndex = 0;

        // Safe because drawBody calls this only when cachedRecipes is not empty.
        RecipeInfo recipe = cachedRecipes.get(recipeIndex);

        // 配方类型图标（减小尺寸）。
        if (!recipe.typeIcon.m_41619_()) {
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(x, drawY - 1, 0);
            graphics.m_280168_().m_85841_(0.5f, 0.5f, 1f);
            DrawerHelper.drawItemStack(graphics, recipe.typeIcon, 0, 0, 0xFFFFFFFF, null);
            graphics.m_280168_().m_85849_();
        }
        // The type label starts 10 px right of the icon area, and the section then moves down 12
        // px for the grid.
        graphics.m_280056_(font, recipe.typeLabel, x + 10, drawY + 1, CollectionDataStorage.getLayoutSettings().detailLabelColor, false);
        drawY += 12;

        // 配方网格，带输出
        drawY = drawRecipeGrid(graphics, font, x, drawY, width, recipe, layout);
        return drawY;
    }

    /**
     * Picks one of four layouts from the recipe's type string: single input, brewing pair, labeled
     * smithing row, or a crafting grid. Every filled slot gets a hover target, and the method
     * returns the absolute y below the drawing.
     */
    @OnlyIn(Dist.CLIENT)
    private int drawRecipeGrid(GuiGraphics graphics, Font font, int x, int y, int width, RecipeInfo recipe, DetailLayout layout) {
        int slotSize = layout.slotSize;
        int gap = layout.slotGap;
        int drawY = y;

        // These types all show only their first ingredient; any further ingredients are not drawn.
        if ("smelting".equals(recipe.type) || "blasting".equals(recipe.type) || "smoking".equals(recipe.type) || "campfire_cooking".equals(recipe.type) || "stonecutting".equals(recipe.type)) {
            // 单槽组: [输入] -> [输出]
            int inputX = x;
            int inputY = drawY;
            StampAlbumTextures.detailSlotBackground().draw(graphics, 0, 0, inputX, inputY, slotSize, slotSize);
            // An empty or missing first ingredient leaves the slot background with no item and no
            // tooltip.
            if (!recipe.ingredients.isEmpty() && !recipe.ingredients.get(0).m_41619_()) {
                DrawerHelper.drawItemStack(graphics, recipe.ingredients.get(0), inputX + 1, inputY + 1, 0xFFFFFFFF, null);
                addSlotHover(inputX, inputY, slotSize, recipe.ingredients.get(0));
            }
            // The arrow starts 4 px after the input slot, and the output starts 14 px after the
            // arrow.
            int arrowX = inputX + slotSize + 4;
            int arrowTextY = inputY + (slotSize - font.f_92710_) / 2;
            graphics.m_280056_(font, "→", arrowX, arrowTextY, 0xFF6B5740, false);
            int outputX = arrowX + 14;
            // The output frame is 1 px larger on every side than the slot drawn over it.
            StampAlbumTextures.RECIPE_SLOT_OUTPUT.draw(graphics, 0, 0, outputX - 1, inputY - 1, slotSize + 2, slotSize + 2);
            StampAlbumTextures.detailSlotBackground().draw(graphics, 0, 0, outputX, inputY, slotSize, slotSize);
            if (!recipe.output.m_41619_()) {
                DrawerHelper.drawItemStack(graphics, recipe.output, outputX + 1, inputY + 1, 0xFFFFFFFF, null);
                addSlotHover(outputX, inputY, slotSize, recipe.output);
            }
            drawY += slotSize + 2;
        } else if ("brewing".equals(recipe.type)) {
            // [底座] + [试剂] -> [输出]
            int baseX = x;
            // The reagent slot sits one slot plus gap plus 2 px to the right of the base slot.
            int ingX = baseX + slotSize + gap + 2;
            int inputY = drawY;
            StampAlbumTextures.detailSlotBackground().draw(graphics, 0, 0, baseX, inputY, slotSize, slotSize);
            if (!recipe.ingredients.isEmpty() && !recipe.ingredients.get(0).m_41619_()) {
                DrawerHelper.drawItemStack(graphics, recipe.ingredients.get(0), baseX + 1, inputY + 1, 0xFFFFFFFF, null);
                addSlotHover(baseX, inputY, slotSize, recipe.ingredients.get(0));
            }
            StampAlbumTextures.detailSlotBackground().draw(graphics, 0, 0, ingX, inputY, slotSize, slotSize);
            if (recipe.ingredients.size() > 1 && !recipe.ingredients.get(1).m_41619_()) {
                DrawerHelper.drawItemStack(graphics, recipe.ingredients.get(1), ingX + 1, inputY + 1, 0xFFFFFFFF, null);
                addSlotHover(ingX, inputY, slotSize, recipe.ingredients.get(1));
            }
            graphics.m_280056_(font, "→", ingX + slotSize + 4, inputY + (slotSize - font.f_92710_) / 2, 0xFF6B5740, false);
            // The output sits 18 px after the reagent slot to fit the arrow between them.
            int outputX = ingX + slotSize + 18;
            StampAlbumTextures.RECIPE_SLOT_OUTPUT.draw(graphics, 0, 0, outputX - 1, inputY - 1, slotSize + 2, slotSize + 2);
            StampAlbumTextures.detailSlotBackground().draw(graphics, 0, 0, outputX, inputY, slotSize, slotSize);
            if (!recipe.output.m_41619_()) {
                DrawerHelper.drawItemStack(graphics, recipe.output, outputX + 1, inputY + 1, 0xFFFFFFFF, null);
                addSlotHover(outputX, inputY, slotSize, recipe.output);
            }
            drawY += slotSize + 2;
        } else if (recipe.type.startsWith("smithing")) {
            // (T) [底座] [附加材料] -> [输出]
            int sx = x;
            // Three or more ingredients label slots T, B, A; fewer get B, A. Only as many slots as
            // labels are drawn, so a fourth ingredient is not shown.
            String[] labels = recipe.ingredients.size() >= 3 ? new String[]{"T", "B", "A"} : new String[]{"B", "A"};
            for (int i = 0; i < Math.min(labels.length, recipe.ingredients.size()); i++) {
                StampAlbumTextures.detailSlotBackground().draw(graphics, 0, 0, sx, drawY, slotSize, slotSize);
                ItemStack ing = recipe.ingredients.get(i);
                if (!ing.m_41619_()) {
                    DrawerHelper.drawItemStack(graphics, ing, sx + 1, drawY + 1, 0xFFFFFFFF, null);
                    addSlotHover(sx, drawY, slotSize, ing);
                }
                // Each letter is centered under its slot, 1 px below it.
                graphics.m_280056_(font, labels[i], sx + (slotSize - font.m_92895_(labels[i])) / 2, drawY + slotSize + 1, CollectionDataStorage.getLayoutSettings().detailLabelColor, false);
                sx += slotSize + gap;
            }
            graphics.m_280056_(font, "→", sx + 2, drawY + (slotSize - font.f_92710_) / 2, 0xFF6B5740, false);
            // Leaves 16 px after the last input for the arrow before the output frame.
            sx += 16;
            StampAlbumTextures.RECIPE_SLOT_OUTPUT.draw(graphics, 0, 0, sx - 1, drawY - 1, slotSize + 2, slotSize + 2);
            StampAlbumTextures.detailSlotBackground().draw(graphics, 0, 0, sx, drawY, slotSize, slotSize);
            if (!recipe.output.m_41619_()) {
                DrawerHelper.drawItemStack(graphics, recipe.output, sx + 1, drawY + 1, 0xFFFFFFFF, null);
                addSlotHover(sx, drawY, slotSize, recipe.output);
            }
            // Extra height covers the letter row under the slots.
            drawY += slotSize + font.f_92710_ + 3;
        } else {
            // 工作台网格 -> [输出]
            int gridW = recipe.gridWidth;
            // Slots are laid out row-major, so index row*width + col must match the ingredient
            // list order.
            int gridH = recipe.gridHeight;
            for (int row = 0; row < gridH; row++) {
                for (int col = 0; col < gridW; col++) {
                    // Example: 5 shapeless ingredients in a 3x2 grid fill indices 0 to 4, and
                    // index 5 draws only an empty background.
                    int idx = row * gridW + col;
                    int sx = x + col * (slotSize + gap);
                    int sy = drawY + row * (slotSize + gap);
                    StampAlbumTextures.detailSlotBackground().draw(graphics, 0, 0, sx, sy, slotSize, slotSize);
                    if (idx < recipe.ingredients.size()) {
                        ItemStack ing = recipe.ingredients.get(idx);
                        if (!ing.m_41619_()) {
                            DrawerHelper.drawItemStack(graphics, ing, sx + 1, sy + 1, 0xFFFFFFFF, null);
                            addSlotHover(sx, sy, slotSize, ing);
                        }
                    }
                }
            }
            // Example: 3 slots of 18 px with 2 px gaps span 3*20 - 2 = 58 px.
            int gridPixelW = gridW * (slotSize + gap) - gap;
            int gridPixelH = gridH * (slotSize + gap) - gap;
            int arrowX = x + gridPixelW + 4;
            // The arrow and output are centered on the grid's height.
            int arrowYCenter = drawY + (gridPixelH) / 2 - font.f_92710_ / 2;
            graphics.m_280056_(font, "→", arrowX, arrowYCenter, 0xFF6B5740, false);
            int outputX = arrowX + 14;
            int outputY = drawY + gridPixelH / 2 - slotSize / 2;
            StampAlbumTextures.RECIPE_SLOT_OUTPUT.draw(graphics, 0, 0, outputX - 1, outputY - 1, slotSize + 2, slotSize + 2);
            StampAlbumTextures.detailSlotBackground().draw(graphics, 0, 0, outputX, outputY, slotSize, slotSize);
            if (!recipe.output.m_41619_()) {
                DrawerHelper.drawItemStack(graphics, recipe.output, outputX + 1, outputY + 1, 0xFFFFFFFF, null);
                addSlotHover(outputX, outputY, slotSize, recipe.output);
            }
            // Moves past the grid; the output is centered on the grid and never taller than it.
            drawY += gridPixelH + 2;
        }
        return drawY;
    }

    // ═══════════════════════════════════════════════════════════════════
    //  辅助方法
    // ═══════════════════════════════════════════════════════════════════

    private void addSlotHover(int x, int y, int size, ItemStack stack) {
        // Empty stacks get no hover target at all.
        if (stack.m_41619_()) return;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Carrying the registry key makes the foreground pass build the full item tooltip in album
        // context instead of just the name.
        hoverTargets.add(new HoverTarget(x, y, size, size, stack, List.of(stack.m_41786_()), key));
    }

    /**
     * 缓存产出该物品的所有配方（工作台、熔炼类、切石机、锻造、酿造）。
     * 仅在切换条目时重建，避免每帧迭代 Minecraft 配方管理器。
     */
    private void buildAllRecipes(ResourceLocation itemId) {
        // Clearing and resetting the index come first, so even an early return leaves no recipes
        // from the previous item.
        cachedRecipes.clear();
        recipeIndex = 0;
        // Without a client level there is no recipe manager, so the item shows no recipes.
        if (Minecraft.m_91087_().f_91073_ == null) return;

        RecipeManager rm = Minecraft.m_91087_().f_91073_.m_7465_();
        // Registry access is needed to ask each recipe for its result stack.
        RegistryAccess ra = Minecraft.m_91087_().f_91073_.m_9598_();

        // ─── 工作台配方 ───
        for (CraftingRecipe recipe : rm.m_44013_(RecipeType.f_44107_)) {
            // The cap is checked before each recipe, so later categories get nothing once 16 are
            // collected.
            if (cachedRecipes.size() >= MAX_RECIPES_CACHED) break;
            ItemStack result = recipe.m_8043_(ra);
            // Only recipes whose result has the same registry id count; count and tag data are
            // ignored.
            if (!matchesItem(result, itemId)) continue;

            // 网格尺寸从配方本身获取
            if (recipe instanceof ShapedRecipe shaped) {
                // Shaped recipes keep their own width and height, so the grid matches their
                // layout.
                int w = shaped.m_44220_(), h = shaped.m_44221_();
                List<ItemStack> grid = new ArrayList<>();
                // Each slot shows only the first matching item of its ingredient; empty
                // ingredients become empty stacks.
                for (Ingredient ing : shaped.m_7527_()) grid.add(firstItem(ing));
                cachedRecipes.add(new RecipeInfo("shaped",
                        Component.m_237110_("stampalbum.detail.recipe.shaped", w, h).getString(),
                        new ItemStack(net.minecraft.world.level.block.Blocks.f_50091_),
                        result.m_41777_(), grid, w, h));
            } else if (recipe instanceof ShapelessRecipe) {
                // Only shaped and shapeless recipes are added; other crafting recipe classes are
                // skipped.
                List<ItemStack> grid = new ArrayList<>();
                for (Ingredient ing : recipe.m_7527_()) grid.add(firstItem(ing));
                int count = grid.size();
                int w = Math.min(3, count);
                // Shapeless ingredients are packed three per row: 4 gives a 3x2 grid, 3 gives 3x1.
                int h = Math.max(1, (int) Math.ceil(count / 3.0));
                cachedRecipes.add(new RecipeInfo("shapeless",
                        Component.m_237115_("stampalbum.detail.recipe.shapeless").getString(),
                        new ItemStack(net.minecraft.world.level.block.Blocks.f_50091_),
                        result.m_41777_(), grid, w, h));
            }
        }

        // ─── 熔炼 / 烟熏 / 高炉 / 营火 ───
        addCookingRecipes(rm, ra, RecipeType.f_44108_, itemId, "smelting",
                Component.m_237115_("stampalbum.detail.recipe.smelting").getString(),
                new ItemStack(net.minecraft.world.level.block.Blocks.f_50094_));
        // Each cooking type is collected separately, in a fixed order, up to the shared cap.
        addCookingRecipes(rm, ra, RecipeType.f_44109_, itemId, "blasting",
                Component.m_237115_("stampalbum.detail.recipe.blasting").getString(),
                new ItemStack(net.minecraft.world.level.block.Blocks.f_50620_));
        addCookingRecipes(rm, ra, RecipeType.f_44110_, itemId, "smoking",
                Component.m_237115_("stampalbum.detail.recipe.smoking").getString(),
                new ItemStack(net.minecraft.world.level.block.Blocks.f_50619_));
        addCookingRecipes(rm, ra, RecipeType.f_44111_, itemId, "campfire_cooking",
                Component.m_237115_("stampalbum.detail.recipe.campfire").getString(),
                new ItemStack(net.minecraft.world.level.block.Blocks.f_50683_));

        // ─── 切石机 ───
        try {
            // The try keeps recipes collected before a failure and skips the rest of this type.
            for (StonecutterRecipe recipe : rm.m_44013_(RecipeType.f_44112_)) {
                if (cachedRecipes.size() >= MAX_RECIPES_CACHED) break;
                ItemStack result = recipe.m_8043_(ra);
                if (!matchesItem(result, itemId)) continue;
                List<ItemStack> ingredients = new ArrayList<>();
                for (Ingredient ing : recipe.m_7527_()) ingredients.add(firstItem(ing));
                cachedRecipes.add(new RecipeInfo("stonecutting",
                        Component.m_237115_("stampalbum.detail.recipe.stonecutting").getString(),
                        new ItemStack(net.minecraft.world.level.block.Blocks.f_50679_),
                        result.m_41777_(), ingredients, 1, 1));
            }
        } catch (Exception ignored) {}

        // ─── 锻造 ───
        try {
            // Smithing recipes use a single row as wide as their ingredient list.
            for (SmithingRecipe recipe : rm.m_44013_(RecipeType.f_44113_)) {
                if (cachedRecipes.size() >= MAX_RECIPES_CACHED) break;
                ItemStack result = recipe.m_8043_(ra);
                if (!matchesItem(result, itemId)) continue;
                List<ItemStack> ingredients = new ArrayList<>();
                for (Ingredient ing : recipe.m_7527_()) ingredients.add(firstItem(ing));
                String typeId = "smithing";
                String typeLabel = Component.m_237115_("stampalbum.detail.recipe.smithing").getString();
                ItemStack displayResult = result.m_41777_();
                // The subtype only changes the type id and label; the drawing code treats any
                // smithing type alike.
                if (recipe instanceof SmithingTransformRecipe) {
                    typeId = "smithing_transform";
                    typeLabel = Component.m_237115_("stampalbum.detail.recipe.smithing_transform").getString();
                } else if (recipe instanceof SmithingTrimRecipe) {
                    typeId = "smithing_trim";
                    typeLabel = Component.m_237115_("stampalbum.detail.recipe.smithing_trim").getString();
                    if (displayResult.m_41619_()) {
                        net.minecraft.world.item.Item item = ForgeRegistries.ITEMS.getValue(itemId);
                        displayResult = item == null ? ItemStack.f_41583_ : new ItemStack(item);
                    }
                }
                // At least one column, so a smithing recipe with no ingredients still gets a
                // one-slot grid.
                cachedRecipes.add(new RecipeInfo(typeId, typeLabel,
                        new ItemStack(net.minecraft.world.level.block.Blocks.f_50625_),
                        displayResult, ingredients,
                        Math.max(1, ingredients.size()), 1));
            }
        } catch (Exception ignored) {}

        // ─── 酿造台配方 ───
        addBrewingRecipes(itemId);
    }

    /**
     * Forge brewing recipes are read directly; any other brewing recipe is probed with candidate
     * stacks. One dedupe set serves the whole pass, so the same triple is added once.
     */
    private void addBrewingRecipes(ResourceLocation itemId) {
        Set<String> dedupe = new LinkedHashSet<>();
        try {
            for (IBrewingRecipe recipe : BrewingRecipeRegistry.getRecipes()) {
                // Returns rather than breaks, since brewing is the last category collected.
                if (cachedRecipes.size() >= MAX_RECIPES_CACHED) return;
                if (recipe instanceof BrewingRecipe forgeRecipe) {
                    // Copied before matching so the recipe's own output stack is not shared with
                    // the cache.
                    ItemStack output = forgeRecipe.getOutput().m_41777_();
                    if (!matchesItem(output, itemId)) continue;
                    ItemStack input = firstItem(forgeRecipe.getInput());
                    ItemStack ingredient = firstItem(forgeRecipe.getIngredient());
                    // The continue keeps a Forge recipe from also being probed.
                    addBrewingRecipe(input, ingredient, output, dedupe);
                    continue;
                }
                addProbedBrewingRecipes(recipe, itemId, dedupe);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Tries every base candidate the recipe accepts against every ingredient it accepts (at most 8
     * x 17 = 136 pairs) and keeps the outputs that match the item.
     */
    private void addProbedBrewingRecipes(IBrewingRecipe recipe, ResourceLocation itemId, Set<String> dedupe) {
        List<ItemStack> baseCandidates = buildBrewingInputCandidates();
        List<ItemStack> ingredientCandidates = buildBrewingIngredientCandidates();
        for (ItemStack base : baseCandidates) {
            // The cap is checked both per base and after each addition, so probing stops as soon
            // as 16 recipes exist.
            if (cachedRecipes.size() >= MAX_RECIPES_CACHED) return;
            if (!recipe.isInput(base)) continue;
            for (ItemStack ingredient : ingredientCandidates) {
                if (!recipe.isIngredient(ingredient)) continue;
                ItemStack output = recipe.getOutput(base, ingredient);
                if (!matchesItem(output, itemId)) continue;
                addBrewingRecipe(base, ingredient, output, dedupe);
                if (cachedRecipes.size() >= MAX_RECIPES_CACHED) return;
            }
        }
    }

    private java.util.List<ItemStack> buildBrewingInputCandidates() {
        // Eight base candidates built from three items, each combined with a potion through
        // withPotion.
        java.util.List<ItemStack> list = new ArrayList<>();
        list.add(withPotion(new ItemStack(Items.f_42589_), Potions.f_43599_));
        list.add(withPotion(new ItemStack(Items.f_42589_), Potions.f_43602_));
        list.add(withPotion(new ItemStack(Items.f_42589_), Potions.f_43600_));
        list.add(withPotion(new ItemStack(Items.f_42589_), Potions.f_43601_));
        list.add(withPotion(new ItemStack(Items.f_42736_), Potions.f_43599_));
        list.add(withPotion(new ItemStack(Items.f_42736_), Potions.f_43602_));
        list.add(withPotion(new ItemStack(Items.f_42739_), Potions.f_43599_));
        list.add(withPotion(new ItemStack(Items.f_42739_), Potions.f_43602_));
        return list;
    }

    private java.util.List<ItemStack> buildBrewingIngredientCandidates() {
        // Seventeen fixed ingredient candidates; the list is fixed size and only read.
        return java.util.Arrays.asList(
                new ItemStack(Items.f_42588_),
                new ItemStack(Items.f_42451_),
                new ItemStack(Items.f_42525_),
                new ItemStack(Items.f_42403_),
                new ItemStack(Items.f_42735_),
                new ItemStack(Items.f_42592_),
                new ItemStack(Items.f_42501_),
                new ItemStack(Items.f_42648_),
                new ItemStack(Items.f_42542_),
                new ItemStack(Items.f_42546_),
                new ItemStack(Items.f_42591_),
                new ItemStack(Items.f_42593_),
                new ItemStack(Items.f_42586_),
                new ItemStack(Items.f_42529_),
                new ItemStack(Items.f_42714_),
                new ItemStack(Items.f_42354_),
                new ItemStack(Items.f_42677_)
        );
    }

    private ItemStack withPotion(ItemStack stack, net.minecraft.world.item.alchemy.Potion potion) {
        // Delegates to PotionUtils, which sets the potion on the given stack.
        return net.minecraft.world.item.alchemy.PotionUtils.m_43549_(stack, potion);
    }

    private void addBrewingRecipe(ItemStack input, ItemStack ingredient, ItemStack output, Set<String> dedupe) {
        // A triple with any empty stack is dropped and never marked in the dedupe set.
        if (input.m_41619_() || ingredient.m_41619_() || output.m_41619_()) return;
        // The key joins the three stack keys with >, so the same items with different data count
        // as different recipes.
        String key = stackKey(input) + ">" + stackKey(ingredient) + ">" + stackKey(output);
        // A key already in the set means the triple was added earlier in this pass.
        if (!dedupe.add(key)) return;
        cachedRecipes.add(new RecipeInfo(
                "brewing",
                Component.m_237115_("stampalbum.detail.recipe.brewing").getString(),
                new ItemStack(Blocks.f_50255_),
                output.m_41777_(),
                List.of(input.m_41777_(), ingredient.m_41777_()),
                2,
                1
        ));
    }

    private String stackKey(ItemStack stack) {
        // Empty stacks share one key so they never collide with a real item.
        if (stack.m_41619_()) return "empty";
        // The registry id and the string form of the stack's m_41784_ result, joined by @.
        return String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())) + "@" + String.valueOf(stack.m_41784_());
    }

    private <T extends net.minecraft.world.item.crafting.AbstractCookingRecipe> void addCookingRecipes(
            RecipeManager rm, RegistryAccess ra, RecipeType<T> type,
            ResourceLocation itemId, String typeId, String typeLabel, ItemStack typeIcon) {
        // One failure ends this recipe type but keeps what was already added.
        try {
            for (T recipe : rm.m_44013_(type)) {
                // Returns at the cap, so cooking types after a full cache add nothing.
                if (cachedRecipes.size() >= MAX_RECIPES_CACHED) return;
                ItemStack result = recipe.m_8043_(ra);
                if (!matchesItem(result, itemId)) continue;
                List<ItemStack> ingredients = new ArrayList<>();
                for (Ingredient ing : recipe.m_7527_()) ingredients.add(firstItem(ing));
                // The same typeIcon object is stored in every recipe of this type.
                cachedRecipes.add(new RecipeInfo(typeId, typeLabel, typeIcon, result.m_41777_(), ingredients, 1, 1));
            }
        } catch (Exception ignored) {}
    }

    private boolean matchesItem(ItemStack result, ResourceLocation targetId) {
        // An empty result never matches, even if the target id is empty-like.
        if (result.m_41619_()) return false;
        ResourceLocation resultId = ForgeRegistries.ITEMS.getKey(result.m_41720_());
        // Compares only registry ids; null from the registry simply fails the equals.
        return targetId.equals(resultId);
    }

    private ItemStack firstItem(Ingredient ingredient) {
        net.minecraft.world.item.ItemStack[] items = ingredient.m_43908_();
        // Takes the first listed item, copied, or an empty stack when the ingredient lists none.
        return items.length > 0 ? items[0].m_41777_() : ItemStack.f_41583_;
    }

    // ═══════════════════════════════════════════════════════════════════
    //  滚动和点击处理
    // ═══════════════════════════════════════════════════════════════════

    @OnlyIn(Dist.CLIENT)
    @Override
    public boolean mouseWheelMove(double mouseX, double mouseY, double wheelDelta) {
        // Scrolls only while the pointer is over the widget and after a frame has measured some
        // content.
        if (isMouseOverElement(mouseX, mouseY) && totalBodyHeight > 0) {
            // 计算滚动限制 (获取当前布局参数)
            ResourceLocation selected = selectedItemSupplier.get();
            StampEntry entry = selected == null ? null : ClientCollectionCache.get().getEntries().get(selected);
            // The layout is recomputed because the visible body height is not stored between
            // frames.
            DetailLayout layout = DetailLayout.of(getSize().width, getSize().height, compact, resolveLayoutTemplate(entry));
            int bodyH = getSize().height - layout.bodyY - layout.padding;
            int maxScroll  = Math.max(0, totalBodyHeight - bodyH);
            if (maxScroll > 0) {
                // Each wheel unit moves 8 px and a positive delta scrolls up; offset 20 with delta
                // 1 becomes 12, clamped to 0..maxScroll.
                bodyScrollOffset = Math.max(0, Math.min(maxScroll, bodyScrollOffset - (int) (wheelDelta * 8)));
                // Consuming the event keeps parent widgets from scrolling too.
                return true;
            }
        }
        // Content that fits, or a pointer outside the widget, passes the event on.
        return super.mouseWheelMove(mouseX, mouseY, wheelDelta);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The edit buttons and recipe arrows are drawn in the body, so only its visible rows take
        // their clicks.
        boolean inBody = mouseY >= lastBodyTop && mouseY < lastBodyBottom;
        // Clicks above or below the clip area are ignored here even if a scrolled-out button's
        // rectangle still covers them.
        if (isMouseOverElement(mouseX, mouseY) && inBody) {
            // The first target whose rectangle and button both match wins, so only one action runs
            // per click.
            for (ClickActionTarget target : actionTargets) {
                if (isMouseOver(target.x, target.y, target.width, target.height, (int) mouseX, (int) mouseY) && target.mouseButton == button) {
                    target.action.run();
                    playButtonClickSound();
                    return true;
                }
            }
        }
        // 左键点击：检查配方上一个/下一个导航箭头
        if (button == 0 && cachedRecipes.size() > 1 && isMouseOverElement(mouseX, mouseY) && inBody) {
            // Arrow clicks are found by matching the first tooltip line against these translated
            // strings, so the arrow tooltips must keep exactly this text.
            String prevText = Component.m_237115_("stampalbum.detail.recipe.prev").getString();
            String nextText = Component.m_237115_("stampalbum.detail.recipe.next").getString();
            for (HoverTarget target : hoverTargets) {
                if (isMouseOver(target.x, target.y, target.width, target.height, (int)mouseX, (int)mouseY) && !target.tooltip.isEmpty()) {
                    String tipText = target.tooltip.get(0).getString();
                    if (tipText.equals(prevText)) {
                        // Steps back with wrap-around: index 0 of 4 recipes becomes 3.
                        recipeIndex = (recipeIndex - 1 + cachedRecipes.size()) % cachedRecipes.size();
                        playButtonClickSound();
                        return true;
                    }
                    if (tipText.equals(nextText)) {
                        // Steps forward with wrap-around: index 3 of 4 recipes becomes 0.
                        recipeIndex = (recipeIndex + 1) % cachedRecipes.size();
                        playButtonClickSound();
                        return true;
                    }
                }
            }
        }
        // Unhandled clicks go to the parent widget.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @OnlyIn(Dist.CLIENT)
    private void drawPaperDecor(GuiGraphics graphics, int mouseX, int mouseY, int x, int y) {
        StampAlbumTextures.PAPER_DECOR_BORDER.draw(graphics, mouseX, mouseY, x, y, getSize().width, getSize().height);
        // Two tape strips sit 8 px in from each top corner, narrower in compact mode.
        int tapeWidth = compact ? 18 : 24;
        StampAlbumTextures.PAPER_TAPE.draw(graphics, mouseX, mouseY, x + 8, y + 4, tapeWidth, 6);
        StampAlbumTextures.PAPER_TAPE.draw(graphics, mouseX, mouseY, x + getSize().width - tapeWidth - 8, y + 4, tapeWidth, 6);
    }

    @OnlyIn(Dist.CLIENT)
    private void drawPreview(GuiGraphics graphics, int mouseX, int mouseY, int x, int y, ResourceLocation itemId, ItemStack stack, boolean unlocked, DetailLayout layout) {
        // The preview frame is square, previewFrameSize on each side, placed by the layout.
        int frameX = x + layout.previewX;
        int frameY = y + layout.previewY;
        StampAlbumTextures.DETAIL_PREVIEW_FRAME.draw(graphics, mouseX, mouseY, frameX, frameY, layout.previewFrameSize, layout.previewFrameSize);
        // 稀有物品预览区域着色背景 (稀有度)
        if (unlocked && !stack.m_41619_() && stack.m_41791_() != net.minecraft.world.item.Rarity.COMMON) {
            // Keeps the rarity color's RGB and sets alpha to 0x20, so 0xFF2A7A8B becomes
            // 0x202A7A8B.
            int rarityBg = (getRarityColor(stack) & 0x00FFFFFF) | 0x20000000;
            // The tint fills the frame's inside, 1 px in from each edge.
            graphics.m_280509_(frameX + 1, frameY + 1, frameX + layout.previewFrameSize - 1, frameY + layout.previewFrameSize - 1, rarityBg);
        }
        // 未解锁物品预览以深灰色绘制
        if (!stack.m_41619_()) {
            // 脉冲效果（微妙缩放）
            float pulse = 1.0f + 0.015f * (float) Math.sin(previewPulseTimer * 2.0);
            // The icon's center is the inset plus 8 px, half of a 16 px item; a 40 px frame gives
            // inset 12, center 20 px in.
            float iconCenterX = frameX + layout.previewInset + 8;
            float iconCenterY = frameY + layout.previewInset + 8;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(iconCenterX, iconCenterY, 0);
            graphics.m_280168_().m_85841_(pulse, pulse, 1.0f);
            graphics.m_280168_().m_252880_(-iconCenterX, -iconCenterY, 0);
            graphics.m_280168_().m_252880_(frameX + layout.previewInset, frameY + layout.previewInset, 0);
            // A locked item keeps its icon but is tinted with a gray instead of white.
            DrawerHelper.drawItemStack(graphics, stack, 0, 0, unlocked ? 0xFFFFFFFF : 0xFF6B6B6B, null);
            graphics.m_280168_().m_85849_();
        }
        // Added even for an empty stack; the foreground pass then falls back to the plain name
        // tooltip.
        hoverTargets.add(new HoverTarget(frameX, frameY, layout.previewFrameSize, layout.previewFrameSize, stack, List.of(stack.m_41786_()), itemId));
    }

    @OnlyIn(Dist.CLIENT)
    private void drawBadge(GuiGraphics graphics, Font font, int x, int y, boolean unlocked, StampEntry entry, DetailLayout layout) {
        (unlocked ? StampAlbumTextures.BADGE_UNLOCKED : StampAlbumTextures.BADGE_LOCKED).draw(graphics, 0, 0, x, y, layout.badgeWidth, layout.badgeHeight);
        // 徽章边框叠加
        StampAlbumTextures.BADGE_BORDER.draw(graphics, 0, 0, x, y, layout.badgeWidth, layout.badgeHeight);
        // The same translation keys as the status line, so badge and properties agree.
        String text = Component.m_237115_(unlocked ? "stampalbum.tooltip.unlocked" : "stampalbum.tooltip.locked").getString();
        int tw = font.m_92895_(text);
        // Centered horizontally in the badge, 2 px from its top.
        graphics.m_280056_(font, text, x + (layout.badgeWidth - tw) / 2, y + 2, 0xFFFFFFFF, false);

        List<Component> tooltip = new ArrayList<>();
        tooltip.add(Component.m_237113_(text));
        if (entry != null) {
            // Resolves the source for the currently supplied id, which is the same id this frame
            // draws.
            Component resolvedSource = StampAcquisitionRegistry.buildResolvedDisplayText(selectedItemSupplier.get(), entry.getUnlockSource());
            // A blank resolved source leaves the tooltip with only the status line.
            if (!resolvedSource.getString().isBlank()) {
                tooltip.add(Component.m_237110_("stampalbum.tooltip.source", resolvedSource));
            }

        }
        // The badge target is added after the preview, so the preview wins where they overlap.
        hoverTargets.add(new HoverTarget(x, y, layout.badgeWidth, layout.badgeHeight, ItemStack.f_41583_, tooltip));
    }

    @OnlyIn(Dist.CLIENT)
    private void drawEmptyState(GuiGraphics graphics, Font font, int x, int y, DetailLayout layout) {
        // The empty-state message wraps to the widget width minus both paddings.
        List<FormattedText> lines = font.m_92865_().m_92432_(Component.m_237115_("stampalbum.detail.empty").getString(), getSize().width - layout.padding * 2, Style.f_131099_);
        // Starts a third of the way down, but at least 48 px from the top.
        int drawY = y + layout.emptyStateY;
        for (FormattedText line : lines) {
            String text = line.getString();
            int lineWidth = font.m_92895_(text);
            // Each wrapped line is centered on its own measured width.
            graphics.m_280056_(font, text, x + (getSize().width - lineWidth) / 2, drawY, 0xFF7A6B57, false);
            drawY += font.f_92710_ + 2;
        }
    }

    /**
     * 绘制一个微妙的章节分隔线，带纸质纹理风格的点缀。
     */
    @OnlyIn(Dist.CLIENT)
    private void drawSectionDivider(GuiGraphics graphics, int x, int y, int width) {
        // 细微的水平线
        graphics.m_280509_(x, y, x + width, y + 1, 0x558E7152);
        // 点缀纹理
        StampAlbumTextures.SECTION_DIVIDER_ACCENT.draw(graphics, 0, 0, x, y + 1, Math.min(20, width / 3), 2);
    }

    @OnlyIn(Dist.CLIENT)
    private void drawSlotGrid(GuiGraphics graphics, int startX, int startY, int width, List<SlotInfo> slots, DetailLayout layout, StampEntry entry) {
        // Same column rule as computeGridHeight, so drawing and reserved height agree.
        int columns = getGridColumns(width, layout, entry);
        for (int i = 0; i < slots.size(); i++) {
            SlotInfo info = slots.get(i);
            // Slots fill row-major: with 3 columns index 4 lands at column 1, row 1.
            int col = i % columns, row = i / columns;
            int x = startX + col * (layout.slotSize + layout.slotGap);
            int y = startY + row * (layout.slotSize + layout.slotGap);
            StampAlbumTextures.detailSlotBackground().draw(graphics, 0, 0, x, y, layout.slotSize, layout.slotSize);
            if (!info.stack.m_41619_()) {
                DrawerHelper.drawItemStack(graphics, info.stack, x + 1, y + 1, 0xFFFFFFFF, null);
            }
            // Every slot gets a hover target, even one without an item, using the slot's prebuilt
            // tooltip.
            hoverTargets.add(new HoverTarget(x, y, layout.slotSize, layout.slotSize, info.stack, info.tooltip));
        }
    }

    /**
     * Returns 0 for no slots, so the section below sits directly after the header.
     */
    private int computeGridHeight(int size, int width, DetailLayout layout, StampEntry entry) {
        if (size <= 0) {
            return 0;
        }
        int columns = getGridColumns(width, layout, entry);
        int rows = (int) Math.ceil(size / (double) columns);
        // Example: 7 slots in 3 columns make 3 rows, 3*18 + 2*2 = 58 px.
        return rows * layout.slotSize + Math.max(0, rows - 1) * layout.slotGap;
    }

    private List<Component> buildNoteLines(boolean unlocked, ResourceLocation itemId, StampEntry entry) {
        List<Component> lines = new ArrayList<>();
        // Level 1 or above adds lore; descriptions, flavor text and extras appear at any level.
        int detailLevel = getDetailLevel(entry);

        // ── 自定义描述：始终显示，独立于 detailLevel ──
        try {
            List<Component> descLines = StampEntryCustomizationRegistry.getDescriptionComponents(itemId);
            for (Component descLine : descLines) {
                // Each registry line gets a two-space indent so notes line up with other body
                // text.
                lines.add(Component.m_237113_("  ").m_7220_(descLine));
            }
        } catch (Exception ignored) {}

        // ── Lore（仅在 detailLevel >= 1 时显示） ──
        if (detailLevel >= 1) {
            // 自定义 Lore（数据）
            if (entry != null) {
                // Entry lore is plain text and comes before registry lore.
                for (String lore : entry.getCustomLore()) {
                    lines.add(Component.m_237113_("  " + lore));
                }
            }
            // KubeJS Lore 行
            try {
                for (Component loreLine : StampEntryLoreRegistry.getLoreComponents(itemId)) {
                    lines.add(Component.m_237113_("  ").m_7220_(loreLine));
                }
            } catch (Exception ignored) {}
        }

        // KubeJS Flavor Text（风味文本，始终显示，独立于 detailLevel）
        try {
            // A null flavor text adds nothing.
            Component flavorText = StampEntryCustomizationRegistry.getFlavorTextComponent(itemId);
            if (flavorText != null) {
                lines.add(Component.m_237113_("  ").m_7220_(flavorText));
            }
        } catch (Exception ignored) {}

        // KubeJS 额外提示行
        try {
            // Each registry call sits in its own try, so one failing source does not hide the
            // others.
            List<Component> tooltipExtras = com.bradero.stampalbum.integration.kjs.StampTooltipRegistry.getExtraComponents(itemId);
            for (Component extra : tooltipExtras) {
                lines.add(Component.m_237113_("  ").m_7220_(extra));
            }
        } catch (Exception ignored) {}

        // 当玩家已拥有条目时，不显示 KubeJS 解锁提示
        if (!unlocked) {
            // KubeJS 解锁提示
            try {
                // Hints appear only for locked entries, under a red header, each as an indented
                // bullet.
                List<Component> hints = StampEntryCustomizationRegistry.getUnlockHintComponents(itemId);
                if (!hints.isEmpty()) {
                    lines.add(Component.m_237113_("  ").m_7220_(Component.m_237115_("stampalbum.detail.unlock_hints").m_130938_(s -> s.m_178520_(0xFF9A4646))));
                    for (Component hint : hints) {
                        lines.add(Component.m_237113_("    • ").m_7220_(hint).m_130938_(s -> s.m_178520_(0xFF8B7355)));
                    }
                }
            } catch (Exception ignored) {}

        }
        // Order: descriptions, lore, flavor text, extras, then hints.
        return lines;
    }

    @OnlyIn(Dist.CLIENT)
    private List<SlotInfo> getAcquisitionSlots(StampEntry entry) {
        List<SlotInfo> slots = new ArrayList<>();
        ResourceLocation itemId = selectedItemSupplier.get();
        String source = entry == null ? "" : entry.getUnlockSource();
        try {
            StampAcquisitionRegistry.AcquisitionSource acqSource = StampAcquisitionRegistry.resolve(itemId, source);
            ItemStack iconStack = acqSource.getIconStack();
            // A source without an icon uses a fixed item so the slot is never blank.
            if (iconStack.m_41619_()) {
                iconStack = new ItemStack(Items.f_42522_);
            }
            String bodyText = acqSource.buildDisplayText().getString();
            slots.add(slot(iconStack, "stampalbum.detail.acquisition", bodyText));
        } catch (Exception e) {
            slots.add(slot(new ItemStack(Items.f_42522_), "stampalbum.detail.acquisition", Component.m_237115_("stampalbum.detail.source.unknown").getString()));
        }
        return slots;
    }

    private SlotInfo slot(ItemStack stack, String labelKey, String body) {
        // The tooltip is built once here and reused by the slot's hover target.
        return new SlotInfo(stack, StampTooltipHelper.buildSourceTooltip(labelKey, body, stack));
    }

    private ItemStack getStack(ResourceLocation itemId) {
        // Only a new id rebuilds the stack and, as a side effect, the recipe cache.
        if (!itemId.equals(cachedItemId)) {
            net.minecraft.world.item.Item item = ForgeRegistries.ITEMS.getValue(itemId);
            // An id with no registered item gives an empty stack, which the title and properties
            // treat as unknown.
            cachedStack = item == null ? ItemStack.f_41583_ : new ItemStack(item);
            cachedItemId = itemId;
            buildAllRecipes(itemId);
        }
        return cachedStack;
    }

    @OnlyIn(Dist.CLIENT)
    private int getRarityColor(ItemStack stack) {
        // Empty stacks and common rarity share the default color.
        if (stack.m_41619_()) {
            return 0xFF4C3825;
        }
        try {
            // Only UNCOMMON, RARE and EPIC get their own colors; any failure also returns the
            // default.
            return switch (stack.m_41791_()) {
                case UNCOMMON -> 0xFF8B8B00;
                case RARE -> 0xFF2A7A8B;
                case EPIC -> 0xFF8B2A8B;
                default -> 0xFF4C3825;
            };
        } catch (Exception e) {
            return 0xFF4C3825;
        }
    }

    /**
     * Pixel positions and sizes of every header part and of the body, relative to the widget's
     * top-left corner.
     */
    private record DetailLayout(int padding, int previewX, int previewY, int previewFrameSize, int previewInset,
                                int titleX, int titleY, int metaY, int badgeX, int badgeY, int badgeWidth, int badgeHeight,
                                int bodyX, int bodyY, int slotSize, int slotGap, int emptyStateY) {
        /**
         * Example, not compact, default template: padding 8, frame 40, inset 12, titleX 56, titleY
         * 14, metaY 26, badgeY 38, bodyY 58, slots 18 px with 2 px gaps.
         */
        private static DetailLayout of(int width, int height, boolean compact, int layoutTemplate) {
            int padding = compact ? 5 : 8;
            int previewFrameSize = switch (layoutTemplate) {
                case StampEntry.TEMPLATE_COMPACT -> compact ? 32 : 36;
                case StampEntry.TEMPLATE_RECIPE_FOCUS -> compact ? 34 : 38;
                default -> compact ? 36 : 40;
            };
            int previewInset = (previewFrameSize - 16) / 2;
            int previewX = padding;
            int previewY = compact ? 10 : 12;
            int titleX = previewX + previewFrameSize + (compact ? 5 : 8);
            int titleY = compact ? 12 : 14;
            int metaY = titleY + 12;
            int badgeWidth = compact ? 44 : 48;
            int badgeHeight = 12;
            // The badge sits against the right padding but never left of titleX; width 200 gives
            // max(56, 144) = 144.
            int badgeX = Math.max(titleX, width - badgeWidth - padding);
            int badgeY = metaY + 12;
            int bodyX = padding;
            // The body starts just under the preview frame, so a larger frame pushes it down.
            int bodyY = previewY + previewFrameSize + (compact ? 4 : 6);
            int slotSize = switch (layoutTemplate) {
                case StampEntry.TEMPLATE_COMPACT -> 16;
                case StampEntry.TEMPLATE_RECIPE_FOCUS -> compact ? 18 : 20;
                default -> compact ? 16 : 18;
            };
            int slotGap = layoutTemplate == StampEntry.TEMPLATE_RECIPE_FOCUS ? 2 : (compact ? 1 : 2);
            int emptyStateY = Math.max(48, height / 3);
            return new DetailLayout(padding, previewX, previewY, previewFrameSize, previewInset, titleX, titleY, metaY,
                    badgeX, badgeY, badgeWidth, badgeHeight, bodyX, bodyY, slotSize, slotGap, emptyStateY);
        }
    }

    /**
     * One acquisition grid cell: the item to draw and the tooltip lines for its hover target.
     */
    private record SlotInfo(ItemStack stack, List<Component> tooltip) {
    }

    /**
     * Starts from the config column count, at least 1; the compact template adds one (up to 6),
     * the recipe-focus template removes one (down to 2). The result never exceeds what fits in the
     * width.
     */
    private int getGridColumns(int width, DetailLayout layout, StampEntry entry) {
        int base = Math.max(1, StampAlbumConfig.detailSlotColumns);
        int template = resolveLayoutTemplate(entry);
        if (template == StampEntry.TEMPLATE_COMPACT) {
            base = Math.min(6, base + 1);
        } else if (template == StampEntry.TEMPLATE_RECIPE_FOCUS) {
            base = Math.max(2, base - 1);
        }
        // Example: config 4, compact template gives 5; a 100 px body with 20 px per slot fits 5,
        // so 5 columns.
        return Math.max(1, Math.min(base, Math.max(1, width / (layout.slotSize + layout.slotGap))));
    }

    private int getDetailLevel(StampEntry entry) {
        // A non-negative override on the entry wins over the global tooltip detail setting.
        if (entry != null && entry.getInfoDetailOverride() >= 0) {
            return entry.getInfoDetailOverride();
        }
        return StampAlbumConfig.tooltipDetail;
    }

    private String getTemplateName(StampEntry entry) {
        // Names the effective template, so a default entry shows its category preset's name.
        int template = resolveLayoutTemplate(entry);
        return switch (template) {
            case StampEntry.TEMPLATE_COMPACT -> Component.m_237115_("stampalbum.edit_mode.template.compact").getString();
            case StampEntry.TEMPLATE_RECIPE_FOCUS -> Component.m_237115_("stampalbum.edit_mode.template.recipe").getString();
            default -> Component.m_237115_("stampalbum.edit_mode.template.default").getString();
        };
    }

    /** 返回当前分类预设的显示名称。 */
    private String getCategoryPresetName() {
        int preset = 0;
        try {
            // Clamped to the known template range; if the supplier throws, the preset stays 0.
            preset = Math.max(StampEntry.TEMPLATE_DEFAULT, Math.min(StampEntry.TEMPLATE_RECIPE_FOCUS, categoryTemplatePresetSupplier.getAsInt()));
        } catch (Exception ignored) {}
        return switch (preset) {
            case StampEntry.TEMPLATE_COMPACT -> Component.m_237115_("stampalbum.edit_mode.template.compact").getString();
            case StampEntry.TEMPLATE_RECIPE_FOCUS -> Component.m_237115_("stampalbum.edit_mode.template.recipe").getString();
            default -> Component.m_237115_("stampalbum.edit_mode.template.default").getString();
        };
    }

    private String getInfoLevelName(StampEntry entry) {
        // A null entry or a negative override reads as following the global setting.
        int level = entry == null ? -1 : entry.getInfoDetailOverride();
        if (level < 0) {
            return Component.m_237115_("stampalbum.edit_mode.info.global").getString();
        }
        // Only 0 and 2 have their own names; 1 and any other value read as normal.
        return switch (level) {
            case 0 -> Component.m_237115_("stampalbum.edit_mode.info.min").getString();
            case 2 -> Component.m_237115_("stampalbum.edit_mode.info.full").getString();
            default -> Component.m_237115_("stampalbum.edit_mode.info.normal").getString();
        };
    }

    private int resolveLayoutTemplate(StampEntry entry) {
        // An entry's own non-default template wins; a null entry starts from the default.
        int template = entry == null ? StampEntry.TEMPLATE_DEFAULT : entry.getLayoutTemplate();
        if (template == StampEntry.TEMPLATE_DEFAULT) {
            try {
                // Default entries take the category preset, clamped to the known range, with 0 if
                // the supplier throws.
                template = Math.max(StampEntry.TEMPLATE_DEFAULT, Math.min(StampEntry.TEMPLATE_RECIPE_FOCUS, categoryTemplatePresetSupplier.getAsInt()));
            } catch (Exception ignored) {
                template = 0;
            }
        }
        return template;
    }

    private boolean shouldShowRecipes(StampEntry entry) {
        // Any non-negative override decides alone: 1 shows recipes and every other value hides
        // them.
        if (entry != null && entry.getRecipeDisplayOverride() >= 0) return entry.getRecipeDisplayOverride() == 1;
        return StampAlbumConfig.showRecipes;
    }

    private String getRecipeDisplayName(StampEntry entry) {
        // Mirrors shouldShowRecipes: 0 hide, 1 show, anything else global.
        int override = entry == null ? -1 : entry.getRecipeDisplayOverride();
        return switch (override) {
            case 0 -> Component.m_237115_("stampalbum.edit_mode.recipe_display.hide").getString();
            case 1 -> Component.m_237115_("stampalbum.edit_mode.recipe_display.show").getString();
            default -> Component.m_237115_("stampalbum.edit_mode.recipe_display.global").getString();
        };
    }

    /**
     * A hover rectangle with its stack and tooltip; albumItemId, when set, makes the foreground
     * pass build a full item tooltip instead of using the stored lines.
     */
    private record HoverTarget(int x, int y, int width, int height, ItemStack stack, List<Component> tooltip,
                               ResourceLocation albumItemId) {
        /**
         * Shorthand for plain-tooltip targets such as the badge, the arrows and the acquisition
         * slot.
         */
        private HoverTarget(int x, int y, int width, int height, ItemStack stack, List<Component> tooltip) {
            this(x, y, width, height, stack, tooltip, null);
        }
    }

    /**
     * One cached recipe: the type string that picks the grid layout, a label and icon, the output,
     * and the ingredients in row-major order for a gridWidth by gridHeight grid.
     */
    private record RecipeInfo(String type, String typeLabel, ItemStack typeIcon, ItemStack output,
                              List<ItemStack> ingredients, int gridWidth, int gridHeight) {
    }

    /**
     * A clickable rectangle that runs its action only for the matching mouse button.
     */
    private record ClickActionTarget(int x, int y, int width, int height, int mouseButton, Runnable action) {
    }
}
