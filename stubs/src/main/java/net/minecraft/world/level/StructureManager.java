// Stand-in for Minecraft's StructureManager (net.minecraft.world.level): the structure lookups the
// Stamp Album mod calls, over the structures the host placed in a level.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * As in Minecraft, a chunk "references" every structure whose box reaches into it; the reference
 * is the packed position of the chunk the structure starts in. The by-position lookups work on the
 * chunk of the position; only {@link #m_220494_} checks the position against the pieces.
 */
public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    /** Host/world hook: places a structure start in this level. */
    public void addStart(StructureStart start) {
        starts.add(start);
    }

    /** The placed starts, in placement order. */
    public List<StructureStart> getStarts() {
        return Collections.unmodifiableList(starts);
    }

    /** hasAnyStructureAt: whether the chunk of the position references any structure. */
    public boolean m_220486_(BlockPos pos) {
        for (StructureStart start : starts) {
            if (reachesChunkOf(start, pos)) {
                return true;
            }
        }
        return false;
    }

    /** getAllStructuresAt: the structures the chunk of the position references, with their start chunks. */
    public Map<Structure, LongSet> m_220522_(BlockPos pos) {
        Map<Structure, LongSet> result = new LinkedHashMap<>();
        for (StructureStart start : starts) {
            if (reachesChunkOf(start, pos)) {
                result.computeIfAbsent(start.m_226861_(), s -> new LongOpenHashSet())
                        .add(start.m_163625_().m_45588_());
            }
        }
        return result;
    }

    /** getStructureWithPieceAt: the start of that structure with a piece containing the position, else the invalid start. */
    public StructureStart m_220494_(BlockPos pos, Structure structure) {
        for (StructureStart start : starts) {
            if (start.m_226861_() == structure && reachesChunkOf(start, pos) && start.isInsidePiece(pos)) {
                return start;
            }
        }
        return StructureStart.f_73561_;
    }

    private static boolean reachesChunkOf(StructureStart start, BlockPos pos) {
        int cx = pos.m_123341_() >> 4;
        int cz = pos.m_123343_() >> 4;
        return start.m_73603_() && start.m_73601_().m_71019_(cx << 4, cz << 4, (cx << 4) + 15, (cz << 4) + 15);
    }
}
