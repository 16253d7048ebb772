// Stand-in for LowDragLib's IPacket (com.lowdragmc.lowdraglib.networking): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.networking;

import net.minecraft.network.FriendlyByteBuf;

/**
 * A network message. Implementations need a public no-arg constructor: the receiving side builds a
 * fresh instance with it and fills it through {@link #decode}.
 */
public interface IPacket {
    void encode(FriendlyByteBuf buf);

    void decode(FriendlyByteBuf buf);

    /** Runs on the receiving side after decoding. */
    default void execute(IHandlerContext handler) {
    }
}
