// Stand-in for Minecraft's CommandSourceStack (net.minecraft.commands): only what the Stamp Album
// mod calls, plus a constructor and an output hook for the host.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Who runs a command: a player (or the server console when {@code player} is null), the server
 * and a permission level (0 = everyone, 2 = operator commands, 4 = console).
 * Feedback goes to the player's chat ({@code ServerPlayer.m_213846_}) or, with no player, to
 * {@link #consoleOutput}.
 */
public class CommandSourceStack {
    /** Host hook: receives feedback for sources without a player. Defaults to standard output. */
    public static Consumer<Component> consoleOutput = c -> System.out.println(c.getString());

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** getPlayer: the player or null. */
    public ServerPlayer getPlayer() {
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** sendSuccess; the message is built only when it is delivered. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        deliver(message.get());
    }

    /** sendFailure: the message in red. */
    public void m_81352_(Component message) {
        deliver(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    private void deliver(Component message) {
        if (player != null) {
            player.m_213846_(message);
        } else {
            consoleOutput.accept(message);
        }
    }
}
