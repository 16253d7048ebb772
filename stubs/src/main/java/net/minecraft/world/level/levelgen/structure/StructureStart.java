// Stand-in for Minecraft's StructureStart (net.minecraft.world.level.levelgen.structure): one placed
// structure, anchored in a chunk, with the box its pieces cover.
package net.minecraft.world.level.levelgen.structure;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    /** INVALID_START: what lookups return when no structure is there. */
    public static final StructureStart f_73561_ =
            new StructureStart(null, new ChunkPos(0, 0), new BoundingBox(0, 0, 0, 0, 0, 0));

    @Nullable
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final BoundingBox box;

    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, BoundingBox box) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.box = box;
    }

    /** isValid: false only for the invalid start (a start with no pieces). */
    public boolean m_73603_() {
        return structure != null;
    }

    /** getBoundingBox */
    public BoundingBox m_73601_() {
        return box;
    }

    /** getStructure */
    @Nullable
    public Structure m_226861_() {
        return structure;
    }

    /** getChunkPos: the chunk the structure starts in. */
    public ChunkPos m_163625_() {
        return chunkPos;
    }

    /** Whether a block lies inside one of the pieces (here: the whole box is one piece). */
    public boolean isInsidePiece(BlockPos pos) {
        return m_73603_() && box.m_71051_(pos);
    }

    @Override
    public String toString() {
        return "StructureStart[" + chunkPos + ", " + box + "]";
    }
}
