/*
 * Carries a lock notification's player and item ID to scripts; fireLock builds it only when a
 * listener exists.
 */
package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class StampLockEventJS extends EventJS {

    private final ServerPlayer player;
    private final ResourceLocation itemId;

    public StampLockEventJS(ServerPlayer player, ResourceLocation itemId) {
        this.player = player;
        this.itemId = itemId;
    }

    public ServerPlayer getPlayer()  { return player; }
    /**
     * Converts the ResourceLocation to namespace:path text, so scripts compare plain strings.
     */
    public String getItemId()        { return itemId.toString(); }
}
