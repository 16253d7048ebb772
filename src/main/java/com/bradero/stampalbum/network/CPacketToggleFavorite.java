/*
 * Flips the favorite state of one item in the sender's stamp collection, then resends the
 * collection so the client shows the new state. Unlike the unlock packet, no permission check is
 * made; the change only touches the sender's own collection.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.data.StampCollectionCapability;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class CPacketToggleFavorite implements IPacket {

    private ResourceLocation itemId;

    public CPacketToggleFavorite() {
        // Keeps the id non-null for a packet built before decode fills it.
        this.itemId = new ResourceLocation("minecraft", "air");
    }

    public CPacketToggleFavorite(ResourceLocation itemId) {
        this.itemId = itemId;
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(itemId);
    }

    @Override
    public void decode(FriendlyByteBuf buf) {
        this.itemId = buf.m_130281_();
    }

    @Override
    public void execute(IHandlerContext handler) {
        ServerPlayer player = handler.getPlayer();
        if (player == null) return;

        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(collection -> {
            collection.toggleFavorite(itemId);
            // Sync runs only when the capability is present; otherwise the packet has no effect.
            StampNetworking.syncToPlayer(player);
        });
    }
}
