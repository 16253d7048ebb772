/*
 * Replaces the sender's custom categories with a list sent from the client, then syncs the
 * collection back. Each category goes out as id, display name, optional icon item id, optional
 * custom icon texture, a tint int and its item ids; each optional value follows a boolean presence
 * flag. Both encode and decode cap the category count at MAX_CATEGORIES and the items per category
 * at CustomCategoryData.MAX_ITEMS.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.data.CustomCategoryData;
import com.bradero.stampalbum.data.StampCollectionCapability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * 客户端 → 服务端：批量同步自定义分类数据
 */
public class CPacketUpdateCustomCategories implements IPacket {

    /**
     * With 25 categories in the list, encode writes a count of 20 and sends only the first 20.
     */
    private static final int MAX_CATEGORIES = 20;

    private List<CustomCategoryData> customCategories;

    public CPacketUpdateCustomCategories() {
        this.customCategories = new ArrayList<>();
    }

    public CPacketUpdateCustomCategories(List<CustomCategoryData> customCategories) {
        // Copies the caller's list, so later edits to it do not change what gets encoded.
        this.customCategories = customCategories == null ? new ArrayList<>() : new ArrayList<>(customCategories);
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        int count = Math.min(customCategories.size(), MAX_CATEGORIES);
        buf.m_130130_(count);
        for (int i = 0; i < count; i++) {
            CustomCategoryData cat = customCategories.get(i);
            buf.m_130072_(cat.getId(), 128);
            buf.m_130072_(cat.getDisplayName(), CustomCategoryData.MAX_NAME_LENGTH);
            // 图标物品ID
            buf.writeBoolean(cat.getIconItemId() != null);
            // The id is written only when the flag just sent is true, which is the case decode
            // checks before reading it.
            if (cat.getIconItemId() != null) {
                buf.m_130085_(cat.getIconItemId());
            }
            // 自定义图标纹理
            buf.writeBoolean(cat.getCustomIconTexture() != null);
            if (cat.getCustomIconTexture() != null) {
                buf.m_130085_(cat.getCustomIconTexture());
            }
            // 图标着色
            buf.writeInt(cat.getIconTint());
            // 物品列表
            List<ResourceLocation> items = cat.getItemIds();
            // The same capped value is used as the written count and as the loop bound, so the
            // count matches the ids that follow.
            buf.m_130130_(Math.min(items.size(), CustomCategoryData.MAX_ITEMS));
            for (int j = 0; j < Math.min(items.size(), CustomCategoryData.MAX_ITEMS); j++) {
                buf.m_130085_(items.get(j));
            }
        }
    }

    @Override
    public void decode(FriendlyByteBuf buf) {
        // Applies the same MAX_CATEGORIES cap as encode to the count read from the wire.
        int count = Math.min(buf.m_130242_(), MAX_CATEGORIES);
        this.customCategories = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String id = buf.m_130136_(128);
            String name = buf.m_130136_(CustomCategoryData.MAX_NAME_LENGTH);
            boolean hasIcon = buf.readBoolean();
            // When the flag is false the icon stays null, mirroring the null check in encode.
            ResourceLocation icon = hasIcon ? buf.m_130281_() : null;
            CustomCategoryData cat = new CustomCategoryData(id, name, icon);
            boolean hasCustomIcon = buf.readBoolean();
            if (hasCustomIcon) {
                // Texture and tint are read in the order encode wrote them, after the icon id.
                cat.setCustomIconTexture(buf.m_130281_());
            }
            cat.setIconTint(buf.readInt());
            // Caps the item count read at MAX_ITEMS, as encode did.
            int itemCount = Math.min(buf.m_130242_(), CustomCategoryData.MAX_ITEMS);
            for (int j = 0; j < itemCount; j++) {
                cat.addItem(buf.m_130281_());
            }
            customCategories.add(cat);
        }
    }

    @Override
    public void execute(IHandlerContext handler) {
        ServerPlayer player = handler.getPlayer();
        if (player == null) return;
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(collection -> {
            // The whole decoded list is handed over in one call, so an empty list is passed as-is.
            collection.setCustomCategories(customCategories);
            StampNetworking.syncToPlayer(player);
        });
    }
}
