/*
 * Carries the player and structure id of a structure lock event to KubeJS scripts. Both are set
 * once in the constructor and only read afterwards.
 */
package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class StampStructureLockEventJS extends EventJS {

    private final ServerPlayer player;
    private final ResourceLocation structureId;

    public StampStructureLockEventJS(ServerPlayer player, ResourceLocation structureId) {
        this.player = player;
        this.structureId = structureId;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public String getStructureId() {
        // Returns the id as its namespace:path string.
        return structureId.toString();
    }

}
