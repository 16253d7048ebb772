// Stand-in for Brigadier's CommandDispatcher (com.mojang.brigadier): a small working parser and
// executor for the command trees the Stamp Album mod registers.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the command tree and runs command lines against it. A line is split on single spaces;
 * at each node a literal child whose word matches is taken, otherwise each argument child is
 * tried in order. Nodes whose requirement the source fails are invisible.
 */
public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Parses {@code input} (without a leading slash), runs its command and returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = parseNodes(root, reader, source, new LinkedHashMap<>(), null);
        if (parse.cursor < input.length()) {
            if (parse.error != null) {
                throw parse.error;
            }
            // As Brigadier: once a first word was read, the rest is an incorrect argument.
            throw new CommandSyntaxException(parse.cursor == 0 ? UNKNOWN_COMMAND : "Incorrect argument for command",
                input, parse.cursor);
        }
        if (parse.command == null) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND, input, input.length());
        }
        return parse.command.run(new CommandContext<>(source, parse.arguments));
    }

    /** Result of walking the tree: how far the input was read, and what was found on the way. */
    private record Parse<S>(Map<String, Object> arguments, Command<S> command, int cursor,
                            CommandSyntaxException error) {
        boolean better(Parse<S> other, int length) {
            boolean complete = cursor >= length;
            boolean otherComplete = other.cursor >= length;
            if (complete != otherComplete) {
                return complete;
            }
            if ((error == null) != (other.error == null)) {
                return error == null;
            }
            return cursor > other.cursor;
        }
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader reader, S source,
                                Map<String, Object> arguments, Command<S> command) {
        int start = reader.getCursor();
        int length = reader.getString().length();
        Parse<S> best = null;
        CommandSyntaxException firstError = null;
        for (CommandNode<S> child : relevantChildren(node, reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> childArgs = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArgs);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                if (firstError == null) {
                    firstError = e;
                }
                continue;
            }
            Parse<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, source, childArgs, child.getCommand());
            } else {
                result = new Parse<>(childArgs, child.getCommand(), reader.getCursor(), null);
            }
            if (best == null || result.better(best, length)) {
                best = result;
            }
        }
        reader.setCursor(start);
        if (best != null) {
            return best;
        }
        return new Parse<>(arguments, command, start, firstError);
    }

    /** A literal child matching the next word if there is one, otherwise every argument child. */
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(reader)) {
                    return List.of(child);
                }
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }
}
