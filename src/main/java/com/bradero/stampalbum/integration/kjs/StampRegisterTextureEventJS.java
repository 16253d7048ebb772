package com.bradero.stampalbum.integration.kjs;

import com.lowdragmc.lowdraglib.gui.texture.ColorBorderTexture;
import com.lowdragmc.lowdraglib.gui.texture.ColorRectTexture;
import com.lowdragmc.lowdraglib.gui.texture.ItemStackTexture;
import com.lowdragmc.lowdraglib.gui.texture.ResourceBorderTexture;
import com.lowdragmc.lowdraglib.gui.texture.ResourceTexture;
import com.bradero.stampalbum.gui.StampTextureOverrideManager;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 纹理覆盖注册事件。
 * <p>
 * 通过 {@link StampTextureOverrideManager} 注册纹理覆盖与分类图标覆盖。
 */
@SuppressWarnings("unused")
public class StampRegisterTextureEventJS extends EventJS {

    /**
     * 覆盖指定参考 PNG 的纹理为指定的资源纹理路径。
     * <p>例：{@code overrideTexture("stampalbum:textures/gui/frame.png", "mymod:textures/gui/custom_frame.png")}
     *
     * @param key 要被覆盖的原始 PNG 资源路径
     * @param texturePath 新的纹理资源路径
     */
    public void overrideTexture(String key, String texturePath) {
        // The key stays a raw string and is not parsed as a resource location here, so it must
        // match the original path exactly.
        StampTextureOverrideManager.registerOverride(key, new ResourceTexture(texturePath));
    }

    /**
     * 覆盖指定参考 PNG 的纹理为带边框的资源纹理（纹理尺寸 64x64）。
     * <p>例：{@code overrideTextureWithBorder("stampalbum:textures/gui/btn.png", "mymod:textures/gui/btn.png", 2)}
     */
    public void overrideTextureWithBorder(String key, String texturePath, int border) {
        // Uses a default texture size of 64x64. Textures of any other size need the Full variant.
        overrideTextureWithBorderFull(key, texturePath, border, 64, 64);
    }

    /**
     * 覆盖指定参考 PNG 的纹理为带边框的资源纹理（完整参数）。
     * <p>例：{@code overrideTextureWithBorderFull("stampalbum:textures/gui/btn.png", "mymod:textures/gui/btn.png", 2, 64, 64)}
     */
    public void overrideTextureWithBorderFull(String key, String texturePath, int border, int texWidth, int texHeight) {
        // The single border value is passed for both border arguments, so a border of 2 gives 2 on
        // both axes.
        StampTextureOverrideManager.registerOverride(key, new ResourceBorderTexture(texturePath, texWidth, texHeight, border, border));
    }

    /**
     * 覆盖指定参考 PNG 的纹理为纯色矩形。
     * <p>例：{@code overrideColor("stampalbum:textures/gui/frame.png", 0xFF2A1A0A)}
     *
     * @param key 要被覆盖的原始 PNG 资源路径
     * @param color ARGB 颜色值
     */
    public void overrideColor(String key, int color) {
        // The color is ARGB with alpha in the top byte. For example, 0x2A1A0A without the FF
        // prefix has alpha 0.
        StampTextureOverrideManager.registerOverride(key, new ColorRectTexture(color));
    }

    /**
     * 覆盖指定参考 PNG 的纹理为带圆角的纯色矩形。
     * <p>例：{@code overrideColorWithRadius("stampalbum:textures/gui/bar.png", 0xFF55AA55, 3.0)}
     *
     * @param key 要被覆盖的原始 PNG 资源路径
     * @param color ARGB 颜色值
     * @param radius 圆角半径
     */
    public void overrideColorWithRadius(String key, int color, float radius) {
        // setRadius is chained on the new texture, so the object registered already carries the
        // radius.
        StampTextureOverrideManager.registerOverride(key, new ColorRectTexture(color).setRadius(radius));
    }

    /**
     * 覆盖指定参考 PNG 的纹理为纯色边框。
     * <p>例：{@code overrideColorBorder("stampalbum:textures/gui/icon_btn.png", 0xFFDAA520, 1)}
     *
     * @param key 要被覆盖的原始 PNG 资源路径
     * @param color 边框颜色（ARGB）
     * @param borderWidth 边框宽度（像素）
     */
    public void overrideColorBorder(String key, int color, int borderWidth) {
        // ColorBorderTexture takes the width first and the color second, the reverse of this
        // method's parameter order.
        StampTextureOverrideManager.registerOverride(key, new ColorBorderTexture(borderWidth, color));
    }

    /**
     * 覆盖指定参考 PNG 的纹理为带圆角的纯色边框。
     * <p>例：{@code overrideColorBorderWithRadius("stampalbum:textures/gui/btn.png", 0xFFDAA520, 1, 2.0)}
     */
    public void overrideColorBorderWithRadius(String key, int color, int borderWidth, float radius) {
        StampTextureOverrideManager.registerOverride(key, new ColorBorderTexture(borderWidth, color).setRadius(radius));
    }

    /**
     * 移除指定参考 PNG 的纹理覆盖。
     *
     * @param key 要取消覆盖的原始 PNG 资源路径
     */
    public void removeOverride(String key) {
        StampTextureOverrideManager.removeOverride(key);
    }

    /**
     * 设置指定分类 key 的图标。
     * <p>例：{@code setCategoryIcon("minecraft:stronghold", "mymod:textures/gui/stronghold_icon.png")}
     *
     * @param categoryId 分类 key
     * @param texturePath 图标纹理路径
     */
    public void setCategoryIcon(String categoryId, String texturePath) {
        StampTextureOverrideManager.registerCategoryIcon(categoryId, new ResourceTexture(texturePath));
    }

    /**
     * 设置指定分类 key 的图标为一个物品；物品不存在时不做任何操作。
     * <p>例：{@code setCategoryItemIcon("minecraft:stronghold", "minecraft:diamond_ore")}
     *
     * @param categoryId 分类 key
     * @param itemId 物品 ID
     */
    public void setCategoryItemIcon(String categoryId, String itemId) {
        // The item is resolved once here and wrapped in a new ItemStack of that item. Nothing is
        // registered when the lookup finds no item (null, or the registry's default air).
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
        if (item != null && item != Items.f_41852_) {
            StampTextureOverrideManager.registerCategoryIcon(categoryId, new ItemStackTexture(new ItemStack(item)));
        }
    }

    /**
     * 设置指定分类 key 的图标染色。
     * <p>例：{@code setCategoryIconTint("minecraft:stronghold", 0xFF8B4513)}
     *
     * @param categoryId 分类 key
     * @param tintColor ARGB 颜色
     */
    public void setCategoryIconTint(String categoryId, int tintColor) {
        // The tint is registered separately from the icon and uses ARGB like the texture colors.
        StampTextureOverrideManager.registerCategoryIconTint(categoryId, tintColor);
    }

    /**
     * 移除指定分类 key 的图标覆盖。
     *
     * @param categoryId 分类 key
     */
    public void removeCategoryIcon(String categoryId) {
        StampTextureOverrideManager.removeCategoryIcon(categoryId);
    }

    /**
     * 清除所有纹理覆盖和分类图标覆盖。
     */
    public void clearAll() {
        // Clears texture overrides and category icon overrides in a single call.
        StampTextureOverrideManager.clearAll();
    }
}
