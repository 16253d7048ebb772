// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level): a player on the server; only
// what the Stamp Album mod and the stand-ins call. Messages sent to the player are recorded in
// receivedMessages and passed to Player.chatHook.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    /** sendSystemMessage: shown in the player's chat. */
    @Override
    public void m_213846_(Component message) {
        receive(message);
    }
}
