// Part of the stand-in for Minecraft's NBT (net.minecraft.nbt): the numeric tags (byte, short, int,
// long, float, double) in one package-private class; the mod never names them.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

final class NumberTag implements Tag {
    private final byte id;
    private final Number value;

    NumberTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    static boolean isNumeric(int id) {
        return id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    Number value() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof NumberTag n && id == n.id && value.equals(n.value));
    }

    @Override
    public int hashCode() {
        return 31 * id + value.hashCode();
    }

    /** SNBT form: 1b, 2s, 3, 4L, 5.0f, 6.0d. */
    @Override
    public String toString() {
        return switch (id) {
            case TAG_BYTE -> value + "b";
            case TAG_SHORT -> value + "s";
            case TAG_INT -> value.toString();
            case TAG_LONG -> value + "L";
            case TAG_FLOAT -> value + "f";
            default -> value + "d";
        };
    }
}
