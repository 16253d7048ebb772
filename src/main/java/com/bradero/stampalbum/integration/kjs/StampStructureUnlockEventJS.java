package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fired when a player unlocks a structure stamp (analogous to {@link StampUnlockEventJS}).
 *
 * <p>KubeJS access: {@code player}, {@code structureId} and {@code source}.
 */
public class StampStructureUnlockEventJS extends EventJS {

    private final ServerPlayer player;
    private final ResourceLocation structureId;
    private final String source;

    /**
     * Values are stored as given, with no null checks. A null structureId fails only when
     * getStructureId is read.
     */
    public StampStructureUnlockEventJS(ServerPlayer player, ResourceLocation structureId, String source) {
        this.player = player;
        this.structureId = structureId;
        this.source = source;
    }

    /** The unlocking server-side player. */
    public ServerPlayer getPlayer() {
        return player;
    }

    /** The unlocked structure id as a string. */
    public String getStructureId() {
        // Scripts receive the text form "namespace:path", not a ResourceLocation.
        return structureId.toString();
    }

    /** The unlock source. */
    public String getSource() {
        return source;
    }
}
