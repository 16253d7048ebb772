// Stand-in for LowDragLib's INetworking (com.lowdragmc.lowdraglib.networking): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.networking;

import net.minecraft.server.level.ServerPlayer;

/** One network channel. Packet classes must be registered for their direction before sending. */
public interface INetworking {
    void sendToServer(IPacket packet);

    void sendToPlayer(IPacket packet, ServerPlayer player);

    void registerC2S(Class<? extends IPacket> clazz);

    void registerS2C(Class<? extends IPacket> clazz);
}
