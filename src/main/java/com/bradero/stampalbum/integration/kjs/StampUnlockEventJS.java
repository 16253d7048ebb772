package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fired when a player unlocks a stamp (item stamp unlock event).
 *
 * <p>KubeJS access: {@code player}, {@code itemId} (item ID string), and {@code source}.
 *
 * @see StampStructureUnlockEventJS Structure stamp unlock event
 */
public class StampUnlockEventJS extends EventJS {

    private final ServerPlayer player;
    private final ResourceLocation itemId;
    private final String source;

    /**
     * Values are kept exactly as passed, with no null checks. A null itemId throws only when
     * getItemId is called.
     */
    public StampUnlockEventJS(ServerPlayer player, ResourceLocation itemId, String source) {
        this.player = player;
        this.itemId = itemId;
        this.source = source;
    }

    /** The unlocking server player. */
    public ServerPlayer getPlayer() {
        return player;
    }

    /** The unlocked item ID. */
    public String getItemId() {
        // Scripts get the "namespace:path" text, not a ResourceLocation.
        return itemId.toString();
    }

    /** The unlock source. */
    public String getSource() {
        return source;
    }
}
