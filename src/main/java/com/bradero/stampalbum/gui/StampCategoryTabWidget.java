/*
 * Draws a vertical category tab that is 24 pixels wide, with a centered 16-pixel icon in one of
 * three looks: locked, selected or unselected. It shows a tooltip on hover and passes clicks to
 * callbacks as its category id. The tab stores no selection: on every draw and click it asks
 * selectedSupplier for the current id and compares it with categoryId, so the owner holds the
 * shared state. The icon is resolved once in the constructor. A texture from
 * StampTextureOverrideManager comes first, then the given texture path, then a registry item.
 * hoverAlpha carries the hover fade from one frame to the next.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib.gui.texture.ResourceTexture;
import com.lowdragmc.lowdraglib.gui.util.DrawerHelper;
import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.utils.Position;
import com.lowdragmc.lowdraglib.utils.Size;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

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

/**
 * 只显示图标的分类标签Widget
 * 用于集邮册GUI的分类选择
 * 支持：自定义CG纹理图标 / ItemStack兜底图标
 * 支持左键选择分类 / 右键隐藏分类
 */
public class StampCategoryTabWidget extends Widget {
    /**
     * Every constructor passes this to super as the width, so only the height and position differ
     * between tabs.
     */
    public static final int TAB_WIDTH = 24;
    private static final int ICON_SIZE = 16;
    
    // === 标签背景色 ===
    private static final int SELECTED_BG = 0xFFF6E9D2;
    private static final int UNSELECTED_BG = 0xFFCFBB9C;
    private static final int HOVER_BG = 0xFFE2D0B6;

    // === 标签边框色 ===
    private static final int BORDER = 0xFF9B7B53;
    /**
     * This is BORDER with alpha 0x80, so lerping from it to BORDER changes only the alpha and
     * keeps the color.
     */
    private static final int BORDER_FADED = 0x809B7B53;

    private final String categoryId;
    private final Component tooltipText;
    private final ItemStack iconStack;
    @Nullable
    private final IGuiTexture customIconTexture;
    /**
     * -1 means "leave the texture color alone" and is checked before setColor. The shorter
     * constructors pass -1. It is applied only to customIconTexture, and only when the tab is not
     * locked.
     */
    private final int iconTint;
    
    /**
     * Returns the id selected now. If it returns null, categoryId.equals gives false and no tab is
     * drawn as selected.
     */
    private final Supplier<String> selectedSupplier;
    private final Consumer<String> onSelect;
    private final Consumer<String> onHide;
    @Nullable
    private final Supplier<String> statsSupplier;
    
    // Locked 状态
    private final boolean locked;
    
    /**
     * Lies in the range 0 to 1 and eases toward 1 while hovered and toward 0 otherwise. Locked and
     * unselected tabs use it to blend colors.
     */
    private float hoverAlpha = 0f;
    private static final float HOVER_SPEED = 0.2f;

    // Locked 专用配色
    private static final int LOCKED_BG = 0xFF9E9589;
    private static final int LOCKED_BORDER = 0xFF7A7062;
    private static final int LOCKED_ICON_TINT = 0x80FFFFFF;

    /**
     * The shorter constructors chain to the full one with defaults: no custom texture, tint -1, no
     * hide callback, no stats, not locked.
     */
    public StampCategoryTabWidget(int x, int y, int height,
                                   String categoryId, Component tooltipText, ResourceLocation iconItemId,
                                   Supplier<String> selectedSupplier, Consumer<String> onSelect) {
        this(x, y, height, categoryId, tooltipText, iconItemId, null, -1, selectedSupplier, onSelect, null, null, false);
    }

    public StampCategoryTabWidget(int x, int y, int height,
                                   String categoryId, Component tooltipText, ResourceLocation iconItemId,
                                   Supplier<String> selectedSupplier, Consumer<String> onSelect,
                                   Consumer<String> onHide) {
        this(x, y, height, categoryId, tooltipText, iconItemId, null, -1, selectedSupplier, onSelect, onHide, null, false);
    }
    
    public StampCategoryTabWidget(int x, int y, int height,
                                   String categoryId, Component tooltipText,
                                   @Nullable ResourceLocation iconItemId, 
                                   @Nullable ResourceLocation customIconTexture, 
                                   int iconTint,
                                   Supplier<String> selectedSupplier, Consumer<String> onSelect,
                                   @Nullable Consumer<String> onHide) {
        this(x, y, height, categoryId, tooltipText, iconItemId, customIconTexture, iconTint, selectedSupplier, onSelect, onHide, null, false);
    }

    public StampCategoryTabWidget(int x, int y, int height,
                                   String categoryId, Component tooltipText,
                                   @Nullable ResourceLocation iconItemId, 
                                   @Nullable ResourceLocation customIconTexture, 
                                   int iconTint,
                                   Supplier<String> selectedSupplier, Consumer<String> onSelect,
                                   @Nullable Consumer<String> onHide,
                                   @Nullable Supplier<String> statsSupplier) {
        this(x, y, height, categoryId, tooltipText, iconItemId, customIconTexture, iconTint,
                selectedSupplier, onSelect, onHide, statsSupplier, false);
    }

    /**
     * The full constructor. The height is free, but the width is always TAB_WIDTH.
     */
    public StampCategoryTabWidget(int x, int y, int height,
                                   String categoryId, Component tooltipText,
                                   @Nullable ResourceLocation iconItemId, 
                                   @Nullable ResourceLocation customIconTexture, 
                                   int iconTint,
                                   Supplier<String> selectedSupplier, Consumer<String> onSelect,
                                   @Nullable Consumer<String> onHide,
                                   @Nullable Supplier<String> statsSupplier,
                                   boolean locked) {
        super(x, y, TAB_WIDTH, height);
        this.categoryId = categoryId;
        this.tooltipText = tooltipText;
        this.selectedSupplier = selectedSupplier;
        this.onSelect = onSelect;
        this.onHide = onHide;
        this.iconTint = iconTint;
        this.statsSupplier = statsSupplier;
        this.locked = locked;

        // An override from the manager wins over both the customIconTexture argument and
        // iconItemId.
        IGuiTexture managerIcon = StampTextureOverrideManager.getCategoryIcon(categoryId);
        
        if (managerIcon != null) {
            this.customIconTexture = managerIcon;
            // The stack is left empty whenever a texture is used, so the item branches in
            // drawInBackground are skipped. The tooltip also receives an empty stack.
            this.iconStack = ItemStack.f_41583_;
        } else if (customIconTexture != null) {
            this.customIconTexture = new ResourceTexture(customIconTexture.toString());
            this.iconStack = ItemStack.f_41583_;
        } else {
            this.customIconTexture = null;
            if (iconItemId != null) {
                Item item = ForgeRegistries.ITEMS.getValue(iconItemId);
                // A null lookup falls back to the empty stack, and the tab then draws no icon at
                // all.
                this.iconStack = (item != null) ? new ItemStack(item) : ItemStack.f_41583_;
            } else {
                this.iconStack = ItemStack.f_41583_;
            }
        }
        
        // Marked client-side, which matches the client-only draw and click handlers below.
        setClientSideWidget();
    }

    public String getCategoryId() {
        return categoryId;
    }

    public boolean isLocked() {
        return locked;
    }

    private boolean isSelected() {
        // A locked tab never counts as selected, even when the supplier returns its id, so it
        // always gets the locked look.
        return !locked && categoryId.equals(selectedSupplier.get());
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        Position pos = getPosition();
        Size size = getSize();
        boolean selected = isSelected();
        boolean hovered = isMouseOverElement(mouseX, mouseY);

        float targetHover = hovered ? 1f : 0f;
        // Exponential easing that moves 20% of the remaining gap on each draw call, so the fade
        // speed follows the frame rate. Going from 0 to 1 gives 0.2, 0.36, 0.488 and so on.
        hoverAlpha += (targetHover - hoverAlpha) * HOVER_SPEED;
        // Snaps once within 0.01 of the target, so hoverAlpha reaches exactly 0 or 1 instead of
        // creeping toward it forever.
        if (Math.abs(hoverAlpha - targetHover) < 0.01f) hoverAlpha = targetHover;

        int x = pos.x;
        int y = pos.y;
        int w = size.width;
        int h = size.height;

        if (locked) {
            // === 灰色不可交互背景 ===
            int topInset = 3;
            // At full hover the locked background moves only 30% of the way toward HOVER_BG, so
            // the tab stays visibly grey.
            int bg = lerpColor(LOCKED_BG, HOVER_BG, hoverAlpha * 0.3f);
            int bc = LOCKED_BORDER;

            // Three fills build the body with cut top corners. The middle starts 1 px below the
            // top edge and the side columns start 2 px below it. topInset lowers the whole shape
            // by 3 px, so the selected tab stands taller than the others.
            graphics.m_280509_(x + 1, y + topInset + 1, x + w - 1, y + h, bg);
            graphics.m_280509_(x, y + topInset + 2, x + 1, y + h, bg);
            graphics.m_280509_(x + w - 1, y + topInset + 2, x + w, y + h, bg);

            // The outline is a top edge inset by 2 px on each side, one diagonal pixel per corner,
            // both sides, and a bottom row.
            graphics.m_280509_(x + 2, y + topInset, x + w - 2, y + topInset + 1, bc);
            graphics.m_280509_(x + 1, y + topInset + 1, x + 2, y + topInset + 2, bc);
            graphics.m_280509_(x + w - 2, y + topInset + 1, x + w - 1, y + topInset + 2, bc);
            graphics.m_280509_(x, y + topInset + 2, x + 1, y + h, bc);
            graphics.m_280509_(x + w - 1, y + topInset + 2, x + w, y + h, bc);
            graphics.m_280509_(x + 1, y + h - 1, x + w - 1, y + h, bc);
        } else if (selected) {
            // === 选中态 ===
            graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h, SELECTED_BG);
            // The selected shape has no topInset and no bottom border row, unlike the other two
            // states.
            graphics.m_280509_(x, y + 2, x + 1, y + h, SELECTED_BG);
            graphics.m_280509_(x + w - 1, y + 2, x + w, y + h, SELECTED_BG);

            graphics.m_280509_(x + 2, y, x + w - 2, y + 1, BORDER);
            graphics.m_280509_(x + 1, y + 1, x + 2, y + 2, BORDER);
            graphics.m_280509_(x + w - 2, y + 1, x + w - 1, y + 2, BORDER);
            graphics.m_280509_(x, y + 2, x + 1, y + h, BORDER);
            graphics.m_280509_(x + w - 1, y + 2, x + w, y + h, BORDER);
        } else {
            // === 未选中态 ===
            int topInset = 3;
            // Background and border both follow hoverAlpha. The border alpha goes from 0x80 to
            // 0xFF while its color stays the same.
            int bg = lerpColor(UNSELECTED_BG, HOVER_BG, hoverAlpha);
            int bc = lerpColor(BORDER_FADED, BORDER, hoverAlpha);

            graphics.m_280509_(x + 1, y + topInset + 1, x + w - 1, y + h, bg);
            graphics.m_280509_(x, y + topInset + 2, x + 1, y + h, bg);
            graphics.m_280509_(x + w - 1, y + topInset + 2, x + w, y + h, bg);

            graphics.m_280509_(x + 2, y + topInset, x + w - 2, y + topInset + 1, bc);
            graphics.m_280509_(x + 1, y + topInset + 1, x + 2, y + topInset + 2, bc);
            graphics.m_280509_(x + w - 2, y + topInset + 1, x + w - 1, y + topInset + 2, bc);
            graphics.m_280509_(x, y + topInset + 2, x + 1, y + h, bc);
            graphics.m_280509_(x + w - 1, y + topInset + 2, x + w, y + h, bc);
            graphics.m_280509_(x + 1, y + h - 1, x + w - 1, y + h, bc);
        }

        // 渲染图标
        int iconX = x + (w - ICON_SIZE) / 2;
        // Non-selected icons sit 1 px lower. For a height of 28: (28-16)/2 = 6, so iconY is y+6
        // when selected and y+7 otherwise. With w = 24, iconX is x+4.
        int iconY = y + (selected ? (h - ICON_SIZE) / 2 : (h - ICON_SIZE) / 2 + 1);
        
        if (locked) {
            // Locked 标签：图标加半透明灰色效果
            graphics.m_280168_().m_85836_();
            if (customIconTexture != null) {
                // 自定义纹理加上半透明Tint
                customIconTexture.setColor(LOCKED_ICON_TINT);
                customIconTexture.draw(graphics, mouseX, mouseY, iconX, iconY, ICON_SIZE, ICON_SIZE);
            } else if (!iconStack.m_41619_()) {
                // Moves the origin to the icon at z 100, so the item is drawn at 0,0.
                graphics.m_280168_().m_252880_(iconX, iconY, 100);
                // 渲染物品（正常颜色）
                DrawerHelper.drawItemStack(graphics, iconStack, 0, 0, 0xFFFFFFFF, null);
                // 在图标上方覆盖半透明灰色遮罩
                graphics.m_280168_().m_252880_(-iconX, -iconY, 50);
                // A half-transparent grey square that covers exactly the 16x16 icon area.
                graphics.m_280509_(iconX, iconY, iconX + ICON_SIZE, iconY + ICON_SIZE, 0x80808080);
            }
            // 锁定图标（白色 🔒）右下角
            Font font = Minecraft.m_91087_().f_91062_;
            // Two UTF-16 units that form a single glyph. Its width is measured from the font so it
            // can be right-aligned 1 px inside the tab's right edge, 9 px above the bottom.
            String lockChar = "\uD83D\uDD12";
            int lockW = font.m_92895_(lockChar);
            graphics.m_280056_(font, lockChar,
                    x + w - lockW - 1, y + h - 9, 0xFFFFFFFF, true);
            graphics.m_280168_().m_85849_();
        } else if (customIconTexture != null) {
            // 渲染自定义CG纹理图标
            graphics.m_280168_().m_85836_();
            
            // 自定义 Tint 逻辑
            if (iconTint != -1) {
                // When the tint is -1, setColor is not called at all.
                customIconTexture.setColor(iconTint);
            }
            
            customIconTexture.draw(graphics, mouseX, mouseY, iconX, iconY, ICON_SIZE, ICON_SIZE);
            graphics.m_280168_().m_85849_();
        } else if (!iconStack.m_41619_()) {
            // 兜底：渲染ItemStack图标
            graphics.m_280168_().m_85836_();
            // Same z 100 placement as the locked item path, but without the grey overlay.
            graphics.m_280168_().m_252880_(iconX, iconY, 100);
            DrawerHelper.drawItemStack(graphics, iconStack, 0, 0, 0xFFFFFFFF, null);
            graphics.m_280168_().m_85849_();
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // The tooltip is built only while the tab is hovered and attached to a GUI that has a
        // ModularUIGui.
        if (isMouseOverElement(mouseX, mouseY) && gui != null && gui.getModularUIGui() != null) {
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(tooltipText);
            if (locked) {
                // A locked tab shows only its name plus a red locked line. The stats and the hide
                // hint are left out.
                tooltip.add(Component.m_237115_("stampalbum.category.locked")
                        .m_130938_(s -> s.m_178520_(0xCC5555)));
            } else {
                // 统计信息
                if (statsSupplier != null) {
                    String stats = statsSupplier.get();
                    // A null or empty stats string adds no line.
                    if (stats != null && !stats.isEmpty()) {
                        tooltip.add(Component.m_237113_(stats)
                                .m_130938_(s -> s.m_178520_(0x88AA88)));
                    }
                }
                // 右键隐藏提示
                if (onHide != null) {
                    tooltip.add(Component.m_237115_("stampalbum.category.hide_hint")
                            .m_130938_(s -> s.m_178520_(0x999999)));
                }
            }
            // The icon stack is passed even when it is empty, which is the case whenever a texture
            // icon is used.
            gui.getModularUIGui().setHoverTooltip(tooltip, iconStack, null, null);
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (isMouseOverElement(mouseX, mouseY)) {
            if (locked) {
                // 锁定标签：不允许任何点击交互
                playButtonClickSound();
                // A locked tab swallows every button with a click sound and never calls onSelect
                // or onHide.
                return true;
            }
            if (button == 0) {
                // Clicking the tab that is already selected does not fire onSelect again, but it
                // still plays the sound and consumes the click.
                if (onSelect != null && !isSelected()) {
                    onSelect.accept(categoryId);
                }
                playButtonClickSound();
                return true;
            } else if (button == 1) {
                // A right click without onHide is not consumed here and falls through to super, as
                // any other button does.
                if (onHide != null) {
                    onHide.accept(categoryId);
                    playButtonClickSound();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Interpolates each ARGB channel separately and truncates toward zero. Masking after the shift
     * keeps the alpha correct for negative ints. Example: red 0xCF to 0xE2 at t = 0.5 gives 207 +
     * 19 * 0.5 = 216.5, which becomes 216. t is not clamped; the callers pass values from 0 to 1.
     */
    private static int lerpColor(int from, int to, float t) {
        int a = (int) ((from >> 24 & 0xFF) + ((to >> 24 & 0xFF) - (from >> 24 & 0xFF)) * t);
        int r = (int) ((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * t);
        int g = (int) ((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return a << 24 | r << 16 | g << 8 | b;
    }
}
