/*
 * Sends the set of item category ids the player has hidden, stores it in the sender's collection
 * and syncs the collection back. Ids are written in the set's iteration order. Decode rebuilds a
 * LinkedHashSet in that order, reads at most 200 entries and drops blank ids.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.data.StampCollectionCapability;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * 客户端 → 服务端：同步屏蔽分类ID列表（被屏蔽的分类不会在相簿中显示）
 */
public class CPacketUpdateHiddenCategories implements IPacket {

    /**
     * LinkedHashSet keeps the order ids were added and drops duplicates.
     */
    private Set<String> hiddenCategoryIds;

    public CPacketUpdateHiddenCategories() {
        this.hiddenCategoryIds = new LinkedHashSet<>();
    }

    public CPacketUpdateHiddenCategories(Set<String> hiddenCategoryIds) {
        // Copies the given set, or starts empty on null, so encode never iterates a null set.
        this.hiddenCategoryIds = hiddenCategoryIds == null ? new LinkedHashSet<>() : new LinkedHashSet<>(hiddenCategoryIds);
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(hiddenCategoryIds.size());
        for (String id : hiddenCategoryIds) {
            buf.m_130072_(id, 128);
        }
    }

    @Override
    public void decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        this.hiddenCategoryIds = new LinkedHashSet<>();
        // Reads at most 200 ids: a count of 250 yields the first 200 strings.
        for (int i = 0; i < Math.min(count, 200); i++) {
            String id = buf.m_130136_(128);
            // Blank ids are read but not kept, so the final set can be smaller than the count.
            if (!id.isBlank()) {
                hiddenCategoryIds.add(id);
            }
        }
    }

    @Override
    public void execute(IHandlerContext handler) {
        ServerPlayer player = handler.getPlayer();
        if (player == null) return;
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(collection -> {
            // The decoded set is passed in one call, then the collection is resent.
            collection.setHiddenCategoryIds(hiddenCategoryIds);
            StampNetworking.syncToPlayer(player);
        });
    }
}
