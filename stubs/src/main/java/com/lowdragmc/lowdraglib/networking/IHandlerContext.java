// Stand-in for LowDragLib's IHandlerContext (com.lowdragmc.lowdraglib.networking): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.networking;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/** Where a received packet runs. */
public interface IHandlerContext {
    /** The sending player for a client-to-server packet; null on the client. */
    @Nullable
    ServerPlayer getPlayer();

    boolean isClient();
}
