// Stand-in for Minecraft's Tag (net.minecraft.nbt): only what the Stamp Album mod and the stand-in
// NBT reader/writer need.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    /** Type id that contains(key, type) accepts for any numeric tag. */
    int TAG_ANY_NUMERIC = 99;

    /** getId: the tag's type id, as in Minecraft's binary format. */
    byte m_7060_();

    /** write: the payload in Minecraft's binary NBT format (no type byte, no name). */
    void m_6434_(DataOutput out) throws IOException;
}
