// Stand-in for Minecraft's ChunkPos (net.minecraft.world.level): a chunk's x and z, packed into a
// long the way Minecraft packs them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    /** x */
    public final int f_45578_;
    /** z */
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    /** From a packed long: x in the low 32 bits, z in the high 32 bits. */
    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >>> 32));
    }

    /** The chunk containing a block. */
    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** asLong */
    public static long m_45589_(int x, int z) {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }

    /** toLong */
    public long m_45588_() {
        return m_45589_(f_45578_, f_45579_);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ChunkPos p && p.f_45578_ == f_45578_ && p.f_45579_ == f_45579_);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_45588_());
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
