// Stand-in for Minecraft's ChunkAccess (net.minecraft.world.level.chunk): a chunk, only for the
// structure starts anchored in it (what the Stamp Album mod reads).
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ChunkAccess {
    private final ChunkPos pos;
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();

    public ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    /** getStartForStructure: the start of that structure anchored in this chunk, or null. */
    @Nullable
    public StructureStart m_213652_(Structure structure) {
        return starts.get(structure);
    }

    /** setStartForStructure */
    public void m_213792_(Structure structure, StructureStart start) {
        starts.put(structure, start);
    }
}
