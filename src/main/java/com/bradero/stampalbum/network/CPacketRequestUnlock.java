/*
 * Sends one item id from client to server. On the server, a sender passing the m_20310_(2) check
 * has that id unlocked in their stamp collection, tagged with the source "command", and the
 * collection is then synced back to them.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.data.StampCollectionCapability;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class CPacketRequestUnlock implements IPacket {

    private ResourceLocation itemId;

    public CPacketRequestUnlock() {
        // Gives the no-arg packet a non-null id before decode overwrites it.
        this.itemId = new ResourceLocation("minecraft", "air");
    }

    public CPacketRequestUnlock(ResourceLocation itemId) {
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
        // A sender failing this check gets no change and no reply.
        if (!player.m_20310_(2)) return;

        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(collection -> {
            collection.unlock(itemId, "command");
            // Sync sits inside ifPresent, so a player without the capability gets neither the
            // unlock nor a sync.
            StampNetworking.syncToPlayer(player);
        });
    }
}
