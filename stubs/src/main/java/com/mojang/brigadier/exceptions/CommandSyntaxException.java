// Stand-in for Brigadier's CommandSyntaxException (com.mojang.brigadier.exceptions): only what the
// Stamp Album mod and the host use.
package com.mojang.brigadier.exceptions;

/**
 * A command that cannot be parsed or run. When built with the input and cursor, getMessage() shows
 * where the problem is, e.g. {@code Incorrect argument for command at position 11: ...tampalbum <--[HERE]}.
 */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final int CONTEXT_CHARS = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, true, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }

    /** The message without the position. */
    public String getRawMessageText() {
        return rawMessage;
    }

    /** The command line, or null. */
    public String getInput() {
        return input;
    }

    /** Where in the input the problem is, or -1. */
    public int getCursor() {
        return cursor;
    }

    /** Up to ten characters of input before the cursor followed by a marker, or null. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(input.length(), cursor);
        StringBuilder sb = new StringBuilder();
        if (end > CONTEXT_CHARS) {
            sb.append("...");
        }
        sb.append(input, Math.max(0, end - CONTEXT_CHARS), end).append("<--[HERE]");
        return sb.toString();
    }
}
