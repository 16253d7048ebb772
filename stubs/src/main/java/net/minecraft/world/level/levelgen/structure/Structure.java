// Stand-in for Minecraft's Structure (net.minecraft.world.level.levelgen.structure): a kind of
// structure (village, stronghold, ...). The Stamp Album mod only uses it as a registry value and map
// key; its id comes from the structure registry.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
    public Structure() {
    }
}
