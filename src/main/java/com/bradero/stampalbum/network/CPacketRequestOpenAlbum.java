/*
 * Asks the server to open the stamp album for the sending player; the packet carries no data, so
 * encode and decode do nothing and its arrival is the whole message.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.gui.StampAlbumUIFactory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class CPacketRequestOpenAlbum implements IPacket {

    public CPacketRequestOpenAlbum() {
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
    }

    @Override
    public void decode(FriendlyByteBuf buf) {
    }

    @Override
    public void execute(IHandlerContext handler) {
        ServerPlayer player = handler.getPlayer();
        if (player == null) return;
        // Runs only when a server-side player is present; nothing is sent back from here.
        StampAlbumUIFactory.INSTANCE.openAlbum(player);
    }
}
