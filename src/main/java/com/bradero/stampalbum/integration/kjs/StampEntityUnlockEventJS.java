/*
 * Carries a player, an entity id and an unlock source as a KubeJS event, exposed through read-only
 * getters.
 */
package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class StampEntityUnlockEventJS extends EventJS {

    private final ServerPlayer player;
    private final ResourceLocation entityId;
    private final String source;

    public StampEntityUnlockEventJS(ServerPlayer player, ResourceLocation entityId, String source) {
        this.player = player;
        this.entityId = entityId;
        this.source = source;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /**
     * Returns the id as a "namespace:path" string, for example "minecraft:zombie".
     */
    public String getEntityId() {
        return entityId.toString();
    }

    public String getSource() {
        return source;
    }
}
