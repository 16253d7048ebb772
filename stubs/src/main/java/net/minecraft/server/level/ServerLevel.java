// Stand-in for Minecraft's ServerLevel (net.minecraft.server.level): the server's level; only what the
// Stamp Album mod calls, plus a hook through which the host places structures.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ServerLevel extends Level {
    private final StructureManager structureManager = new StructureManager();

    public ServerLevel() {
        super(false);
    }

    /** structureManager */
    public StructureManager m_215010_() {
        return structureManager;
    }

    /**
     * getChunk: the chunk at chunk coordinates x/z, holding the structure starts anchored in it. Every
     * chunk counts as loaded.
     */
    @Nullable
    public ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean load) {
        ChunkPos pos = new ChunkPos(x, z);
        ChunkAccess chunk = new ChunkAccess(pos);
        for (StructureStart start : structureManager.getStarts()) {
            if (pos.equals(start.m_163625_()) && start.m_226861_() != null) {
                chunk.m_213792_(start.m_226861_(), start);
            }
        }
        return chunk;
    }

    /**
     * Host hook: places a structure (by registry id) covering the box; it starts in the chunk at the
     * box's centre. Throws for ids not in the structure registry.
     */
    public StructureStart hostPlaceStructure(ResourceLocation structureId, BoundingBox box) {
        Structure structure = m_9598_().<Structure>m_175515_(Registries.f_256944_).m_7745_(structureId);
        if (structure == null) {
            throw new IllegalArgumentException("Unknown structure " + structureId);
        }
        ChunkPos chunk = new ChunkPos((box.m_162395_() + box.m_162399_()) / 2 >> 4,
                (box.m_162398_() + box.m_162401_()) / 2 >> 4);
        StructureStart start = new StructureStart(structure, chunk, box);
        structureManager.addStart(start);
        return start;
    }
}
