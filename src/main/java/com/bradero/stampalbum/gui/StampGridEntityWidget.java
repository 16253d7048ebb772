/*
 * Draws one compact cell of the stamp album's entity grid and handles its clicks and tooltip. Each
 * background pass reads unlock and favorite state from ClientCollectionCache and the selection
 * from the supplied supplier. It then eases a hover scale and layers the slot background, a
 * selection or hover overlay, an icon chosen by unlock state and StampAlbumConfig, and a favorite
 * star. The foreground pass builds tooltip lines only while the mouse is over the cell and hands
 * them to the modular UI. Left and right clicks report entityId through the two callbacks, and the
 * spawn egg stack is looked up once per widget.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.utils.Position;
import com.lowdragmc.lowdraglib.utils.Size;
import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.StampEntityScanner;
import com.bradero.stampalbum.network.ClientCollectionCache;
import com.bradero.stampalbum.util.SpawnEggHelper;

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
 * 邮票册网格中的实体小部件（紧凑型，类似物品槽）
 * <p>
 * 以紧凑的 18×18（或自定义大小）方块显示生物刷怪蛋，
 * 具有悬停高亮和选择状态。
 * 悬停时显示包含实体信息的工具提示。
 * <p>
 * 支持可配置的大小以适应响应式布局。
 */
@OnlyIn(Dist.CLIENT)
public class StampGridEntityWidget extends Widget {

    /** 默认格子大小（像素） */
    public static final int DEFAULT_CELL_SIZE = 18;

    /**
     * Key for every lookup this widget makes: the collection cache, StampEntityScanner, the
     * customization and tooltip registries, and both callbacks.
     */
    private final ResourceLocation entityId;
    /**
     * Read on every draw rather than stored, so a selection changed elsewhere shows up on the next
     * frame without rebuilding the widget.
     */
    private final Supplier<ResourceLocation> selectedSupplier;
    /**
     * May be null; mouseClicked skips the call but still consumes the click and plays the sound.
     */
    private final Consumer<ResourceLocation> onSelect;
    private final Consumer<ResourceLocation> onToggleFavorite;
    private final int cellSize;
    /** 物品图标渲染偏移（居中）。 */
    private final int iconInset;
    /** 物品图标渲染大小（最大 16x16）。 */
    private final int iconSize;

    /** 已解析的刷怪蛋物品堆栈（懒加载）。 */
    private ItemStack cachedEggStack;
    /** 尝试解析生成蛋后为 true（即使结果为空）。 */
    private boolean eggResolved = false;

    /** 淡入动画进度 (0.0 -> 1.0)。 */
    private float fadeAlpha = 0f;
    /** 悬停缩放动画进度 (1.0 -> 悬停大小)。 */
    private float hoverScale = 1f;

    /** 首次渲染标志（初始化动画）。 */
    private boolean animInit = false;

    /**
     * fadeAlpha rises by 1/5 per background draw, so it reaches 1.0 on the fifth frame.
     */
    private static final float FADE_IN_TICKS  = 5f;
    /**
     * Each frame closes a quarter of the remaining gap to the target scale. Going from 1.0 to 1.08
     * the gap is 0.08 × 0.75^n, which falls below the 0.005 snap threshold after 10 frames.
     */
    private static final float HOVER_SPEED    = 0.25f;

    /**
     * 创建一个实体网格单元格小部件。
     *
     * @param x                   X 位置
     * @param y                   Y 位置
     * @param cellSize            单元格大小（宽/高）
     * @param entityId            实体的注册 ResourceLocation
     * @param selectedSupplier    提供当前选中实体的供应商
     * @param onSelect            选择此实体时调用的回调
     * @param onToggleFavorite    收藏切换时使用 entityId 调用的回调
     */
    public StampGridEntityWidget(int x, int y, int cellSize, ResourceLocation entityId,
                                  Supplier<ResourceLocation> selectedSupplier,
                                  Consumer<ResourceLocation> onSelect,
                                  Consumer<ResourceLocation> onToggleFavorite) {
        // The bounds are always square, cellSize by cellSize.
        super(x, y, cellSize, cellSize);
        this.entityId = entityId;
        this.selectedSupplier = selectedSupplier;
        this.onSelect = onSelect;
        this.onToggleFavorite = onToggleFavorite;
        this.cellSize = cellSize;
        // Centres a 16-pixel icon in the cell. Size 18 gives (18-16)/2 = 1 and size 24 gives 4.
        // Cells of 16 or smaller fall back to a 1-pixel inset.
        this.iconInset = Math.max(1, (cellSize - 16) / 2);
        // Caps the icon at 16 while keeping a 1-pixel margin each side. Size 18 or 24 gives 16,
        // and size 14 gives 12. The class bar, check mark and lock overlays are sized from this
        // value.
        this.iconSize = Math.min(16, cellSize - 2);
        setClientSideWidget();
    }

    /**
     * 获取此小部件的实体 ID。
     */
    public ResourceLocation getEntityId() {
        return entityId;
    }

    /**
     * 获取此实体的刷怪蛋物品堆栈（惰性解析和缓存）。
     * @return 刷怪蛋 ItemStack，如果没有可用则返回空 ItemStack
     */
    private ItemStack getSpawnEggStack() {
        // The flag is set before the lookup, so an entity without an egg is not looked up again on
        // later frames.
        if (!eggResolved) {
            eggResolved = true;
            cachedEggStack = SpawnEggHelper.getSpawnEggStack(entityId);
            if (cachedEggStack == null) {
                // A null result becomes the empty stack, so callers only test emptiness and never
                // null.
                cachedEggStack = ItemStack.f_41583_;
            }
        }
        return cachedEggStack;
    }

    /**
     * 如果此实体已被解锁（已收入图鉴）则返回 true。
     */
    private boolean isUnlocked() {
        // Queried on every call and not cached here, so an unlock recorded in the shared cache
        // appears on the next frame.
        return ClientCollectionCache.get().isEntityUnlocked(entityId);
    }

    /**
     * 如果此实体已被收藏则返回 true。
     */
    private boolean isFavorite() {
        return ClientCollectionCache.get().isEntityFavorite(entityId);
    }

    /**
     * 如果此实体当前为选中状态则返回 true。
     */
    private boolean isSelected() {
        // Compared from entityId's side, so a null selection from the supplier means not selected.
        return entityId.equals(selectedSupplier.get());
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // All state is gathered up front so the whole cell is drawn from one consistent snapshot
        // for this frame.
        Position pos = getPosition();
        Size size = getSize();
        boolean selected = isSelected();
        boolean hovered = isMouseOverElement(mouseX, mouseY);
        boolean unlocked = isUnlocked();
        boolean favorite = isFavorite();

        // -- 动画 --
        if (!animInit) { fadeAlpha = 0f; animInit = true; }
        // Advanced once per draw call, so its pace depends on frame rate rather than game ticks.
        if (fadeAlpha < 1f) fadeAlpha = Math.min(1f, fadeAlpha + (1f / FADE_IN_TICKS));
        float targetScale = hovered ? 1.08f : 1.0f;
        // Eases toward 1.08 while hovered and back to 1.0 otherwise.
        hoverScale += (targetScale - hoverScale) * HOVER_SPEED;
        // Snapping to the exact target lets the scale branch below be skipped entirely once the
        // cell is at rest.
        if (Math.abs(hoverScale - targetScale) < 0.005f) hoverScale = targetScale;

        // Opens the outer transform that wraps everything drawn in this method. It is closed by
        // the final pop, so every branch in between must keep its own pushes and pops balanced.
        graphics.m_280168_().m_85836_();
        // Scales about the cell centre by moving to it, scaling and moving back, so the cell grows
        // in place. A cell at (100,50) of size 18 scales about (109,59).
        if (hoverScale != 1.0f) {
            float cx = pos.x + size.width / 2f;
            float cy = pos.y + size.height / 2f;
            graphics.m_280168_().m_252880_(cx, cy, 0);
            graphics.m_280168_().m_85841_(hoverScale, hoverScale, 1f);
            graphics.m_280168_().m_252880_(-cx, -cy, 0);
        }

        // -- 格子槽背景 --
        StampAlbumTextures.gridSlotBackground().draw(graphics, mouseX, mouseY,
                pos.x, pos.y, size.width, size.height);

        // -- 选中/悬停状态叠加层 --
        if (selected) {
            // Selection takes priority: a selected cell never shows the hover overlay.
            StampAlbumTextures.GRID_CELL_SELECTED.draw(graphics, mouseX, mouseY,
                    pos.x, pos.y, size.width, size.height);
        } else if (hovered) {
            StampAlbumTextures.SLOT_HOVER.draw(graphics, mouseX, mouseY,
                    pos.x, pos.y, size.width, size.height);
        }

        // Inner transform that moves the origin to the icon's top-left corner, so the icon code
        // below draws at 0,0. It is popped after the locked and unlocked branches.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(pos.x + iconInset, pos.y + iconInset, 0f);

        // Branches are unlocked, locked while showLockedItems is on, or nothing at all.
        if (unlocked) {
            // 已解锁：完全显示刷怪蛋或后备图标 + 职业指示器 + 已收入图鉴 ✓
            ItemStack eggStack = getSpawnEggStack();
            if (!eggStack.m_41619_()) {
                graphics.m_280480_(eggStack, 0, 0);
            } else {
                // 无刷怪蛋：绘制后备图标
                drawFallbackIcon(graphics, Minecraft.m_91087_().f_91062_, 0, 0);
            }

            // 底部边缘颜色条（职业指示器）
            MobCategory mobCat = StampEntityScanner.getMobCategory(entityId);
            boolean isBoss = StampEntityScanner.isBoss(entityId);
            // Boss status overrides the mob category when picking the colour key.
            int classColor = getClassColor(isBoss ? "boss" : mobCatToKey(mobCat));
            // Fills the bottom pixel row of the icon area, with the class colour's alpha replaced
            // by 0x60. Hostile 0xCC4444 becomes 0x60CC4444.
            graphics.m_280509_(0, iconSize - 1, iconSize, iconSize, (classColor & 0x00FFFFFF) | 0x60000000);

            // 右上角已收入图鉴 ✓
            Font checkFont = Minecraft.m_91087_().f_91062_;
            graphics.m_280168_().m_85836_();
            // Raised in depth so the check mark draws above the rendered item. It is wrapped in
            // its own push and pop so the raise does not leak.
            graphics.m_280168_().m_252880_(0, 0, 300f);
            // Placed at x iconSize-7 and y -1 to sit in the icon's top-right corner.
            graphics.m_280056_(checkFont, "\u2714", iconSize - 7, -1, 0xFF4CAF50, true);
            graphics.m_280168_().m_85849_();
        } else if (StampAlbumConfig.showLockedItems) {
            // 锁定：根据锁定显示样式
            switch (StampAlbumConfig.lockedDisplayStyle) {
                // Style 1 shows the egg with a small lock badge.
                case 1 -> {
                    // 刷怪蛋 + 小锁
                    ItemStack eggStack = getSpawnEggStack();
                    if (!eggStack.m_41619_()) {
                        graphics.m_280480_(eggStack, 0, 0);
                    } else {
                        // A faint grey square stands in when the entity has no egg.
                        graphics.m_280509_(0, 0, iconSize, iconSize, 0x30888888);
                    }
                    // 右下角小锁
                    graphics.m_280168_().m_252880_(0, 0, 200f);
                    // A 10×10 badge in the bottom-right corner; with iconSize 16 it starts at
                    // (6,6).
                    StampAlbumTextures.LOCK_OVERLAY.draw(graphics, mouseX, mouseY, iconSize - 10, iconSize - 10, 10, 10);
                }
                // Style 2 never draws the egg, so the entity's look stays hidden and only a
                // centred question mark shows.
                case 2 -> {
                    // 问号覆盖层
                    graphics.m_280509_(0, 0, iconSize, iconSize, 0x30888888);
                    Font qFont = Minecraft.m_91087_().f_91062_;
                    String q = "?";
                    int qWidth = qFont.m_92895_(q);
                    // Centres the glyph using its measured width and the font's line height.
                    int qX = (iconSize - qWidth) / 2;
                    int qY = (iconSize - qFont.f_92710_) / 2;
                    graphics.m_280056_(qFont, q, qX, qY, 0xFFAAAAAA, true);
                }
                // Any other style value, including 0, uses the full lock overlay.
                default -> {
                    // 完全锁定覆盖层（默认）
                    ItemStack eggStack = getSpawnEggStack();
                    if (!eggStack.m_41619_()) {
                        graphics.m_280480_(eggStack, 0, 0);
                    }
                    // 覆盖整个图标的锁定层
                    graphics.m_280168_().m_252880_(0, 0, 200f);
                    // Drawn at raised depth so it covers the whole egg icon beneath it.
                    StampAlbumTextures.LOCKED_OVERLAY.draw(graphics, mouseX, mouseY, 0, 0, iconSize, iconSize);
                }
            }
        }
        // else: unlocked=false, showLockedItems=false → 不绘制任何内容（仅空槽）
        graphics.m_280168_().m_85849_();

        // -- 右上角的收藏星 --
        if (favorite && StampAlbumConfig.enableFavorites) {
            // Drawn after the inner pop, so it uses absolute cell coordinates but still scales
            // with the outer hover transform.
            Font font = Minecraft.m_91087_().f_91062_;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 300f);
            // Placed 7 pixels from the cell's right edge at its top, at raised depth above the
            // icon.
            graphics.m_280056_(font, "\u2605", pos.x + size.width - 7, pos.y, 0xFFFFD700, false);
            graphics.m_280168_().m_85849_();
        }

        // -- 关闭悬停动画矩阵 --
        graphics.m_280168_().m_85849_();

    }

    /**
     * 当实体无刷怪蛋时绘制后备图标（彩色背景加头颅或彩色首字母）。
     */
    private void drawFallbackIcon(GuiGraphics graphics, Font font, int x, int y) {
        // Used only for unlocked entities whose egg lookup returned empty.
        MobCategory cat = com.bradero.stampalbum.data.StampEntityScanner.getMobCategory(entityId);
        boolean boss = com.bradero.stampalbum.data.StampEntityScanner.isBoss(entityId);

        // 实体类型的背景颜色
        int bgColor = getFallbackBgColor(boss ? "boss" : mobCatToKey(cat));
        // Low-alpha tint of the category colour, drawn first so the head or letter sits on top of
        // it.
        graphics.m_280509_(x, y, x + iconSize, y + iconSize, bgColor);

        // 尝试获取该实体的头颅物品
        net.minecraft.world.item.ItemStack headStack =
                com.bradero.stampalbum.util.MobHeadHelper.getHeadStack(entityId);
        // Prefers a head item when MobHeadHelper supplies one; otherwise it draws the first letter
        // of the name.
        if (headStack != null) {
            // 渲染实体的头颅物品
            graphics.m_280480_(headStack, x, y);
        } else {
            // 后备：绘制彩色首字母
            Component eName = com.bradero.stampalbum.data.StampEntityScanner.getEntityName(entityId);
            String nameStr = eName.getString();
            // Uppercased first character of the display name, with "?" when the name is empty.
            String glyph = nameStr.isEmpty() ? "?" : nameStr.substring(0, 1).toUpperCase();
            int glyphW = font.m_92895_(glyph);
            int classColor = getClassColor(boss ? "boss" : mobCatToKey(cat));
            // Forces full alpha onto the class colour so the letter is opaque.
            graphics.m_280056_(font, glyph, x + (iconSize - glyphW) / 2, y + (iconSize - font.f_92710_) / 2, 0xFF000000 | (classColor & 0x00FFFFFF), true);
        }
    }

    /** 当实体无刷怪蛋时，后备背景颜色。 */
    private static int getFallbackBgColor(String key) {
        // Same hues as getClassColor but with alpha 0x30, so the fallback background stays faint.
        return switch (key) {
            case "hostile"  -> 0x30CC4444;
            case "passive"  -> 0x3044AA44;
            case "aquatic"  -> 0x304488CC;
            case "ambient"  -> 0x3088AA44;
            case "boss"     -> 0x30BB44BB;
            default         -> 0x30886644;
        };
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // The tooltip is only built while hovered, and only once the widget is attached to a GUI
        // that has a modular screen.
        if (!isMouseOverElement(mouseX, mouseY)) return;
        if (gui == null || gui.getModularUIGui() == null) return;

        java.util.ArrayList<Component> tooltip = new java.util.ArrayList<>();

        boolean unlocked = isUnlocked();

        // Name line — custom display name shown only when unlocked
        Component customName = com.bradero.stampalbum.integration.kjs.StampEntityCustomizationRegistry
                .getDisplayNameComponent(entityId);
        Component entityName = com.bradero.stampalbum.data.StampEntityScanner.getEntityName(entityId);
        // A custom name is shown only once unlocked, so a locked cell falls back to the scanner
        // name in grey.
        if (customName != null && unlocked) {
            tooltip.add(customName.m_6881_().m_130938_(s -> s.m_178520_(0xFFFFFF)));
        } else {
            tooltip.add(entityName.m_6881_().m_130938_(s -> s.m_178520_(
                    unlocked ? 0xFFFFFF : 0xAAAAAA)));
        }

        // Show full override tooltip only when unlocked (no hints for locked items)
        if (unlocked && com.bradero.stampalbum.integration.kjs.StampEntityTooltipRegistry.hasOverride(entityId)) {
            tooltip.addAll(com.bradero.stampalbum.integration.kjs.StampEntityTooltipRegistry.getOverrideComponents(entityId));
        } else {
            if (unlocked) {
                // Unlocked status
                tooltip.add(Component.m_237115_("stampalbum.tooltip.unlocked")
                        .m_130938_(s -> s.m_178520_(0x55FF55)));

                // Rarity — only when unlocked
                if (com.bradero.stampalbum.integration.kjs.StampEntityCustomizationRegistry.hasRarity(entityId)) {
                    String rarity = com.bradero.stampalbum.integration.kjs.StampEntityCustomizationRegistry.getRarity(entityId);
                    int rarityColor = com.bradero.stampalbum.integration.kjs.StampEntityCustomizationRegistry.getRarityColor(entityId);
                    // A color of -1 skips the rarity line. The first letter is uppercased, so
                    // "rare" shows as "★ Rare".
                    if (rarity != null && rarityColor != -1) {
                        tooltip.add(Component.m_237113_("\u2605 " + rarity.substring(0, 1).toUpperCase() + rarity.substring(1))
                                .m_130938_(s -> s.m_178520_(rarityColor)));
                    }
                }

                // Favorite indicator
                if (isFavorite() && StampAlbumConfig.enableFavorites) {
                    tooltip.add(Component.m_237113_("\u2605 ").m_130938_(s -> s.m_178520_(0xFFD700))
                            .m_7220_(Component.m_237115_("stampalbum.favorite.label")
                                    .m_130938_(s -> s.m_178520_(0xFFD700))));
                }
            } else {
                // Locked status
                tooltip.add(Component.m_237115_("stampalbum.tooltip.locked")
                        .m_130938_(s -> s.m_178520_(0xFF5555)));
            }

            // Mob category — always visible (locked or unlocked)
            MobCategory mobCat = com.bradero.stampalbum.data.StampEntityScanner.getMobCategory(entityId);
            boolean isBoss = com.bradero.stampalbum.data.StampEntityScanner.isBoss(entityId);
            // Uses the same boss-first rule as the cell's colour bar, so tooltip and bar agree.
            String classKey = isBoss ? "boss" : mobCatToKey(mobCat);
            // Builds the translation key from the class key, for example
            // stampalbum.entity.category.boss.
            tooltip.add(Component.m_237115_("stampalbum.entity.category." + classKey)
                    .m_130938_(s -> s.m_178520_(getClassColor(classKey))));

            // ResourceLocation — always visible (locked or unlocked)
            tooltip.add(Component.m_237113_(entityId.toString())
                    .m_130938_(s -> s.m_178520_(0x888888)));

            // Extra lines — only when unlocked
            if (unlocked && com.bradero.stampalbum.integration.kjs.StampEntityTooltipRegistry.hasExtraLines(entityId)) {
                tooltip.addAll(com.bradero.stampalbum.integration.kjs.StampEntityTooltipRegistry.getExtraComponents(entityId));
            }
        }

        // Favorite hint — points to the right-click feature (locked or unlocked)
        if (StampAlbumConfig.enableFavorites) {
            // The hint is added for locked and unlocked cells alike, including those with a
            // tooltip override.
            tooltip.add(Component.m_237119_()); // blank separator
            tooltip.add(Component.m_237115_("stampalbum.tooltip.favorite_hint")
                    .m_130938_(s -> s.m_178520_(0x888888))); // grey
        }

        // Use the modular UI hover tooltip
        gui.getModularUIGui().setHoverTooltip(tooltip, ItemStack.f_41583_, null, null);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks outside the cell, other buttons, and right clicks while favorites are disabled
        // all fall through to the superclass.
        if (isMouseOverElement(mouseX, mouseY)) {
            // Returning true marks the click as handled by this cell.
            if (button == 0) { // 左键
                if (onSelect != null) {
                    onSelect.accept(entityId);
                }
                playButtonClickSound();
                return true;
            } else if (button == 1 && StampAlbumConfig.enableFavorites) {
                // 右键 - 切换收藏（尊重收藏配置）
                if (onToggleFavorite != null) {
                    onToggleFavorite.accept(entityId);
                }
                playButtonClickSound();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** 将 MobCategory 映射为分类字符串键。 */
    private static String mobCatToKey(MobCategory cat) {
        // Water creatures, water ambient, underground water creatures and axolotls all share
        // "aquatic"; every other unlisted category becomes "other".
        return switch (cat) {
            case MONSTER -> "hostile";
            case CREATURE -> "passive";
            case WATER_CREATURE, WATER_AMBIENT, UNDERGROUND_WATER_CREATURE -> "aquatic";
            case AMBIENT -> "ambient";
            case AXOLOTLS -> "aquatic";
            default -> "other";
        };
    }
    /** 对应怪物职业的文字颜色。 */
    private static int getClassColor(String key) {
        // Returns RGB without alpha; callers add their own alpha, such as 0x60 for the bar or 0xFF
        // for the letter.
        return switch (key) {
            case "hostile"  -> 0xCC4444;  // 红色
            case "passive"  -> 0x44AA44;  // 绿色
            case "aquatic"  -> 0x4488CC;  // 蓝色
            case "ambient"  -> 0x88AA44;  // 黄绿色
            case "boss"     -> 0xBB44BB;  // 紫色
            default         -> 0x888888;  // 灰色（其他/未知）
        };
    }

    /** 无操作。 */
    public static void clearCache() {
    }
}
