/*
 * Immutable event object that carries the server player and the achievement id to KubeJS script
 * handlers. Both values are set once in the constructor and are only read back afterwards.
 */
package com.bradero.stampalbum.integration.kjs;

import dev.latvian.mods.kubejs.event.EventJS;

import net.minecraft.server.level.ServerPlayer;

/**
 * KubeJS event fired when a stamp achievement is granted to a player.
 */
public class StampAchievementGrantedEventJS extends EventJS {

    private final ServerPlayer player;
    private final String achievementId;

    public StampAchievementGrantedEventJS(ServerPlayer player, String achievementId) {
        this.player = player;
        this.achievementId = achievementId;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public String getAchievementId() {
        return achievementId;
    }
}
