/*
 * Immutable KubeJS event carrying the player, the category id and a trigger string, all fixed at
 * construction and only read back.
 */
package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.server.level.ServerPlayer;

/**
 * KubeJS event fired when a stamp category is locked.
 */
public class StampCategoryLockedEventJS extends EventJS {

    private final ServerPlayer player;
    private final String categoryId;
    /**
     * Free-form label chosen by the caller. The lock path in StampCategoryLockRegistry hands
     * "kubejs" to fireCategoryLocked.
     */
    private final String trigger;

    public StampCategoryLockedEventJS(ServerPlayer player, String categoryId, String trigger) {
        this.player = player;
        this.categoryId = categoryId;
        this.trigger = trigger;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTrigger() {
        return trigger;
    }
}
