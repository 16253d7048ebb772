/*
 * Immutable KubeJS event carrying the server player, the completed category's id and a total
 * count, all fixed at construction and exposed only through getters.
 */
package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.server.level.ServerPlayer;

/**
 * KubeJS event fired when a stamp category is completed.
 */
public class StampCategoryCompleteEventJS extends EventJS {

    private final ServerPlayer player;
    private final String categoryId;
    /**
     * Stored as given by the caller, with no range check applied here.
     */
    private final int totalCount;

    public StampCategoryCompleteEventJS(ServerPlayer player, String categoryId, int totalCount) {
        this.player = player;
        this.categoryId = categoryId;
        this.totalCount = totalCount;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
