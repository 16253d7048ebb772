// Stand-in for Minecraft's ResourceLocationArgument (net.minecraft.commands.arguments): only what
// the Stamp Album mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

/** An id such as {@code minecraft:stone} or {@code stone} (namespace defaults to minecraft). */
public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {

    /** id */
    public static ResourceLocationArgument m_106984_() {
        return new ResourceLocationArgument();
    }

    /** getId */
    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && isAllowed(reader.peek())) {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = colon < 0 ? text : text.substring(colon + 1);
        // Rejects an empty namespace, so ":stone" fails here, whereas the game reads it as
        // minecraft:stone.
        boolean valid = !path.isEmpty() && !namespace.isEmpty()
            && namespace.chars().allMatch(c -> c != '/' && c != ':')
            && path.indexOf(':') < 0;
        if (valid) {
            try {
                return new ResourceLocation(text);
            } catch (RuntimeException e) {
                // fall through to the syntax error
            }
        }
        reader.setCursor(start);
        throw reader.error("Invalid ID");
    }

    private static boolean isAllowed(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z'
            || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
    }
}
