/*
 * KubeJS event that holds the player and entity type involved in a lock change, with no field
 * saying whether the entity was locked or unlocked.
 */
package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * KubeJS 事件：当实体被锁定/解锁时触发
 * <p>
 * Event: Triggered when an entity is locked/unlocked
 */
public class StampEntityLockEventJS extends EventJS {
    private final ServerPlayer player;
    private final ResourceLocation entityId;

    public StampEntityLockEventJS(ServerPlayer player, ResourceLocation entityId) {
        this.player = player;
        this.entityId = entityId;
    }

    public ServerPlayer getPlayer() { return player; }
    /**
     * Returns the ID as a string rather than a ResourceLocation, so a null entityId makes this
     * throw a NullPointerException.
     */
    public String getEntityId() { return entityId.toString(); }
}
