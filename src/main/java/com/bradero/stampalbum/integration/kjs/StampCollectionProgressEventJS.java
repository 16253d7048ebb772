/*
 * Immutable KubeJS event that carries one player's collection progress in one category: the
 * unlocked and total counts, a percentage and a threshold. All six values are fixed when the event
 * is built and are only read back through getters.
 */
package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.server.level.ServerPlayer;

/**
 * KubeJS 事件：当玩家收藏进度发生变化时触发
 * <p>
 * Event: Triggered when a player's collection progress changes
 */
public class StampCollectionProgressEventJS extends EventJS {
    private final ServerPlayer player;
    private final String categoryId;
    private final int unlockedCount;
    private final int totalCount;
    private final int percentage;
    private final int threshold;

    /**
     * Stores the arguments exactly as given, with no checks. The percentage is not recomputed from
     * the counts, and a null player or category ID is kept as it is.
     */
    public StampCollectionProgressEventJS(ServerPlayer player, String categoryId,
                                          int unlockedCount, int totalCount, int percentage, int threshold) {
        this.player = player;
        this.categoryId = categoryId;
        this.unlockedCount = unlockedCount;
        this.totalCount = totalCount;
        this.percentage = percentage;
        this.threshold = threshold;
    }

    public ServerPlayer getPlayer() { return player; }
    public String getCategoryId() { return categoryId; }
    public int getUnlockedCount() { return unlockedCount; }
    public int getTotalCount() { return totalCount; }
    public int getPercentage() { return percentage; }
    public int getThreshold() { return threshold; }
}
