// Stand-in for Brigadier's StringArgumentType (com.mojang.brigadier.arguments): only what the Stamp
// Album mod calls, plus word/greedyString for completeness of the string argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, QUOTABLE, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    /** One unquoted word (letters, digits, _ - . +). */
    public static StringArgumentType word() {
        return new StringArgumentType(Kind.WORD);
    }

    /** One unquoted word, or a phrase in single or double quotes. */
    public static StringArgumentType string() {
        return new StringArgumentType(Kind.QUOTABLE);
    }

    /** Everything to the end of the line. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(Kind.GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        switch (kind) {
            case GREEDY: {
                String rest = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                return rest;
            }
            case WORD:
                return reader.readUnquotedString();
            default:
                return reader.readString();
        }
    }

    @Override
    public String toString() {
        return "string(" + kind.name().toLowerCase() + ")";
    }
}
