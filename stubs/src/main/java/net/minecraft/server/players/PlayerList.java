// Stand-in for Minecraft's PlayerList (net.minecraft.server.players): the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayers: the players online, in join order. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** Host hook: a player joins (placeNewPlayer without the networking); also put in its level. */
    public void hostAddPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
        if (player.m_9236_() != null) {
            player.m_9236_().addEntity(player);
        }
    }

    /** remove: a player leaves (also taken out of its level). */
    public void m_11286_(ServerPlayer player) {
        players.remove(player);
        if (player.m_9236_() != null) {
            player.m_9236_().removeEntity(player);
        }
    }
}
