// Stand-in for Minecraft's NbtIo (net.minecraft.nbt): the binary NBT reader and writer behind the
// stand-in FriendlyByteBuf's NBT methods. Host-facing too (e.g. saving player data to a file).
// The mod itself does not call it.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.annotation.Nullable;

public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    /** Writes a root compound as Minecraft does: type byte 10, empty name, payload. */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.m_6434_(out);
    }

    /** Reads a root compound written by {@link #write}; null when the root is an end tag. */
    @Nullable
    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type == Tag.TAG_END) {
            return null;
        }
        in.readUTF();
        if (type != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a named compound tag");
        }
        return (CompoundTag) readPayload(type, in, 0);
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) {
            throw new IOException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        }
        switch (type) {
            case Tag.TAG_BYTE:
                return new NumberTag(type, in.readByte());
            case Tag.TAG_SHORT:
                return new NumberTag(type, in.readShort());
            case Tag.TAG_INT:
                return new NumberTag(type, in.readInt());
            case Tag.TAG_LONG:
                return new NumberTag(type, in.readLong());
            case Tag.TAG_FLOAT:
                return new NumberTag(type, in.readFloat());
            case Tag.TAG_DOUBLE:
                return new NumberTag(type, in.readDouble());
            case Tag.TAG_STRING:
                return StringTag.m_129297_(in.readUTF());
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                if (elementType == Tag.TAG_END && size > 0) {
                    throw new IOException("Missing type on ListTag");
                }
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, in, depth + 1));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                byte childType;
                while ((childType = in.readByte()) != Tag.TAG_END) {
                    String name = in.readUTF();
                    compound.m_128365_(name, readPayload(childType, in, depth + 1));
                }
                return compound;
            }
            default:
                throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
