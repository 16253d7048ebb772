// Stand-in for Minecraft's EntityArgument (net.minecraft.commands.arguments): the single-player
// form the Stamp Album mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * One player, given by name or by the selectors {@code @s}, {@code @p} or {@code @r}
 * ({@code @a} and {@code @e} are refused as they may match several). The text is parsed with the
 * command; the player is looked up when the command reads the argument.
 */
public class EntityArgument implements ArgumentType<EntityArgument.PlayerSelector> {

    /** The parsed, not yet resolved, player argument. */
    public record PlayerSelector(String name, char selector) {
        ServerPlayer resolve(CommandSourceStack source) throws CommandSyntaxException {
            MinecraftServer server = source.m_81377_();
            List<ServerPlayer> players = server == null ? List.of() : server.m_6846_().m_11314_();
            ServerPlayer found = null;
            if (name != null) {
                for (ServerPlayer p : players) {
                    if (p.m_7755_().getString().equalsIgnoreCase(name)) {
                        found = p;
                        break;
                    }
                }
            } else if (selector == 's' || selector == 'p') {
                // @p is the player nearest the source: the source itself when it is a player.
                found = source.getPlayer();
                if (found == null && selector == 'p' && !players.isEmpty()) {
                    found = players.get(0);
                }
            } else if (selector == 'r' && !players.isEmpty()) {
                found = players.get(ThreadLocalRandom.current().nextInt(players.size()));
            }
            if (found == null) {
                throw new CommandSyntaxException("No player was found");
            }
            return found;
        }
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, PlayerSelector.class).resolve(context.getSource());
    }

    @Override
    public PlayerSelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) {
                throw reader.error("Expected selector type");
            }
            char type = reader.read();
            if (type != 's' && type != 'p' && type != 'r' && type != 'a' && type != 'e') {
                reader.setCursor(start);
                throw reader.error("Unknown selector type '@" + type + "'");
            }
            if (reader.canRead() && reader.peek() == '[') {
                throw reader.error("Selector options are not supported");
            }
            if (type == 'a' || type == 'e') {
                reader.setCursor(start);
                throw reader.error("Only one player is allowed, but the provided selector allows more than one");
            }
            return new PlayerSelector(null, type);
        }
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        String name = reader.getString().substring(start, reader.getCursor());
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw reader.error("Invalid name or UUID");
        }
        return new PlayerSelector(name, '\0');
    }
}
