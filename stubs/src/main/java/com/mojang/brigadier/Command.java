// Stand-in for Brigadier's Command (com.mojang.brigadier): only what the Stamp Album mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** The body of a command node; returns the command's result (1 for success by convention). */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
