// Stand-in for Minecraft's ChunkStatus (net.minecraft.world.level.chunk): only the status the Stamp
// Album mod names.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    /** STRUCTURE_STARTS */
    public static final ChunkStatus f_62315_ = new ChunkStatus("structure_starts");

    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
