/*
 * Carries three unlock flags from client to server: enableUnlocking, autoUnlockOnPickup and
 * autoUnlockOnCraft. On the server, a sender passing the m_20310_(2) check has all three applied
 * at once through StampAlbumConfig.applyServerConfig.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.StampAlbumConfig;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class CPacketSyncConfig implements IPacket {

    private boolean enableUnlocking;
    private boolean autoUnlockOnPickup;
    private boolean autoUnlockOnCraft;

    /**
     * A freshly built packet holds all-true flags until decode replaces them.
     */
    public CPacketSyncConfig() {
        this.enableUnlocking = true;
        this.autoUnlockOnPickup = true;
        this.autoUnlockOnCraft = true;
    }

    public CPacketSyncConfig(boolean enableUnlocking, boolean autoUnlockOnPickup,
                             boolean autoUnlockOnCraft) {
        this.enableUnlocking = enableUnlocking;
        this.autoUnlockOnPickup = autoUnlockOnPickup;
        this.autoUnlockOnCraft = autoUnlockOnCraft;
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        // Write order is the wire format; decode reads in the same order, and swapping two lines
        // on one side would, for example, put the pickup flag into enableUnlocking.
        buf.writeBoolean(enableUnlocking);
        buf.writeBoolean(autoUnlockOnPickup);
        buf.writeBoolean(autoUnlockOnCraft);
    }

    @Override
    public void decode(FriendlyByteBuf buf) {
        this.enableUnlocking = buf.readBoolean();
        this.autoUnlockOnPickup = buf.readBoolean();
        this.autoUnlockOnCraft = buf.readBoolean();
    }

    @Override
    public void execute(IHandlerContext handler) {
        ServerPlayer player = handler.getPlayer();
        if (player == null) return;
        // A sender failing the check is ignored silently, with no config change.
        if (!player.m_20310_(2)) return;

        // Unlike the collection packets, no player sync follows this call.
        StampAlbumConfig.applyServerConfig(
                enableUnlocking, autoUnlockOnPickup, autoUnlockOnCraft);
    }
}
