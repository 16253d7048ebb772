/*
 * Holds one player-made category (name, icon item, optional texture and tint, list of item ids)
 * and converts it to a CompoundTag and back. serialize writes only the fields that differ from
 * their empty defaults. deserialize rebuilds the object through the constructor, then sets the
 * texture, tint and item list directly, so a tag written by serialize gives back the same values.
 * Item edits go through addItem, which keeps the list unique and capped, or straight through the
 * live list returned by getItemIds.
 */
package com.bradero.stampalbum.data;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

/**
 * 自定义分类数据（NBT 持久化）。
 * 存储玩家创建的自定义分类信息（分类名、图标物品、包含物品列表）。
 *
 * NBT 格式:
 * <pre>
 * {@code
 * {
 *   "id": "stampalbum:cat_0",          // 唯一标识
 *   "name": "我的红石收藏",            // 显示名称（最大 32 字符）
 *   "icon": "minecraft:redstone_torch", // 图标物品 ID
 *   "customIcon": "...",               // 可选：自定义图标纹理
 *   "iconTint": -1,                    // 可选：纹理染色（仅非 -1 时写入）
 *   "items": ["minecraft:dirt", ...]   // 包含物品 ID 列表（最大 500 项）
 * }
 * }
 * </pre>
 */
public class CustomCategoryData {
    /** 最大包含物品数 */
    public static final int MAX_ITEMS = 500;
    /** 最大显示名称长度 */
    public static final int MAX_NAME_LENGTH = 32;

    private final String id;
    private String displayName;
    private ResourceLocation iconItemId;  // 图标物品（未使用自定义图标时显示）
    @Nullable private ResourceLocation customIconTexture;  // 自定义图标纹理（null=用物品图标）
    /**
     * 0xFFFFFFFF is -1 as an int, so the default means no tint; serialize leaves the key out for
     * this value, and deserialize keeps this default when the key is absent.
     */
    private int iconTint = 0xFFFFFFFF;  // 纹理染色（-1=不染色，如 0xFFFF0000=全红）
    private final List<ResourceLocation> itemIds;

    public CustomCategoryData(String id, String displayName, ResourceLocation iconItemId) {
        this.id = id;
        // A null name becomes the empty string, here and in the setter, so getDisplayName never
        // returns null.
        this.displayName = displayName != null ? displayName : "";
        this.iconItemId = iconItemId;
        this.itemIds = new ArrayList<>();
    }

    /** 获取唯一标识 */
    public String getId() {
        return id;
    }

    /** 获取显示名称 */
    public String getDisplayName() {
        return displayName;
    }

    /** 设置显示名称（超长截断） */
    public void setDisplayName(String displayName) {
        this.displayName = displayName != null ? displayName : "";
        // Keeps only the first 32 characters; for example, a 40-character name is cut to
        // characters 0 to 31.
        if (this.displayName.length() > MAX_NAME_LENGTH) {
            this.displayName = this.displayName.substring(0, MAX_NAME_LENGTH);
        }
    }

    /** 获取图标物品 ID */
    public ResourceLocation getIconItemId() {
        return iconItemId;
    }

    /** 设置图标物品 */
    public void setIconItemId(ResourceLocation iconItemId) {
        this.iconItemId = iconItemId;
    }

    /** 获取自定义图标纹理 ResourceLocation */
    @Nullable public ResourceLocation getCustomIconTexture() {
        return customIconTexture;
    }

    /** 设置自定义图标纹理 */
    public void setCustomIconTexture(@Nullable ResourceLocation customIconTexture) {
        this.customIconTexture = customIconTexture;
    }

    /** 获取纹理染色（-1=不染色） */
    public int getIconTint() {
        return iconTint;
    }

    /** 设置纹理染色 */
    public void setIconTint(int iconTint) {
        this.iconTint = iconTint;
    }

    /** 获取所有包含物品 ID（返回原引用便于编辑） */
    public List<ResourceLocation> getItemIds() {
        // This is the live list, so adds made through it skip the duplicate and MAX_ITEMS checks
        // that addItem applies.
        return itemIds;
    }

    /** 添加物品（去重，达上限则忽略） */
    public void addItem(ResourceLocation itemId) {
        // A null id, an id already present, or a list that already holds 500 entries each make the
        // call a silent no-op.
        if (itemId != null && !itemIds.contains(itemId) && itemIds.size() < MAX_ITEMS) {
            itemIds.add(itemId);
        }
    }

    /** 移除物品 */
    public void removeItem(ResourceLocation itemId) {
        itemIds.remove(itemId);
    }

    /** 是否包含指定物品 */
    public boolean containsItem(ResourceLocation itemId) {
        return itemIds.contains(itemId);
    }

    // ===== NBT 序列化 =====

    public CompoundTag serialize() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", id);
        tag.m_128359_("name", displayName);
        // A null icon item leaves the key out, and deserialize then passes null back to the
        // constructor.
        if (iconItemId != null) tag.m_128359_("icon", iconItemId.toString());
        if (customIconTexture != null) tag.m_128359_("customIcon", customIconTexture.toString());
        if (iconTint != 0xFFFFFFFF) tag.m_128405_("iconTint", iconTint);

        ListTag itemList = new ListTag();
        for (ResourceLocation item : itemIds) {
            // Each id is stored as its string form, in list order.
            itemList.add(StringTag.m_129297_(item.toString()));
        }
        tag.m_128365_("items", itemList);
        return tag;
    }

    public static CustomCategoryData deserialize(CompoundTag tag) {
        String id = tag.m_128461_("id");
        // A tag whose id reads as blank gives null instead of an object, so callers must check the
        // result.
        if (id.isBlank()) return null;

        String name = tag.m_128461_("name");
        ResourceLocation icon = tag.m_128441_("icon") ? new ResourceLocation(tag.m_128461_("icon")) : null;

        CustomCategoryData data = new CustomCategoryData(id, name, icon);

        // 自定义图标纹理
        if (tag.m_128441_("customIcon")) {
            data.customIconTexture = new ResourceLocation(tag.m_128461_("customIcon"));
        }
        // 染色
        if (tag.m_128441_("iconTint")) {
            data.iconTint = tag.m_128451_("iconTint");
        }

        // 物品列表
        ListTag itemList = tag.m_128437_("items", 8); // NBT ID 8 = StringTag
        // At most MAX_ITEMS entries are read, even if the tag holds more; entries go straight into
        // the list, so duplicates in the tag are kept.
        for (int i = 0; i < Math.min(itemList.size(), MAX_ITEMS); i++) {
            try {
                // An entry whose string fails to build a ResourceLocation throws, is skipped, and
                // the loop goes on with the next entry.
                data.itemIds.add(new ResourceLocation(itemList.m_128778_(i)));
            } catch (Exception ignored) {
            }
        }

        return data;
    }
}
