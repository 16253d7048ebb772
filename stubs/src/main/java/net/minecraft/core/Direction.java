// Stand-in for Minecraft's Direction (net.minecraft.core): the mod only passes it through
// (capability lookups by side), so only the six constants are here.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
