// Stand-in for Minecraft's CompoundTag (net.minecraft.nbt): only what the Stamp Album mod calls.
// Named tags with Minecraft's typed getters (a missing or mistyped key gives the default).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    private byte typeOf(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.m_7060_();
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumberTag n ? n.value() : 0;
    }

    /** put: stores the tag under the key; returns the tag it replaced, if any. */
    @Nullable
    /** get (host: reading saved player data back) */
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    /** getAllKeys */
    public java.util.Set<String> m_128431_() {
        return tags.keySet();
    }

    public Tag m_128365_(String key, Tag value) {
        if (value == null) {
            throw new NullPointerException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, value);
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, new NumberTag(TAG_INT, value));
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, new NumberTag(TAG_LONG, value));
    }

    /** putBoolean: stored as a byte 1 or 0. */
    public void m_128379_(String key, boolean value) {
        tags.put(key, new NumberTag(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    /** contains(key) */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type): the key holds a tag of that type id (99 = any number). */
    public boolean m_128425_(String key, int type) {
        byte id = typeOf(key);
        if (id == type) {
            return true;
        }
        return type == TAG_ANY_NUMERIC && NumberTag.isNumeric(id);
    }

    /** getString: "" when missing or not a string. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    /** getInt: 0 when missing or not numeric. */
    public int m_128451_(String key) {
        return number(key).intValue();
    }

    /** getLong: 0 when missing or not numeric. */
    public long m_128454_(String key) {
        return number(key).longValue();
    }

    /** getBoolean: whether the stored number's byte value is not 0. */
    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    /**
     * getList: the stored list if it holds elements of the given type id (or is empty), otherwise a
     * new empty list. The stored list is returned itself, not a copy.
     */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list) {
            if (!list.isEmpty() && list.elementType() != type) {
                return new ListTag();
            }
            return list;
        }
        return new ListTag();
    }

    @Override
    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            Tag tag = e.getValue();
            out.writeByte(tag.m_7060_());
            out.writeUTF(e.getKey());
            tag.m_6434_(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof CompoundTag other && tags.equals(other.tags));
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /** SNBT form: {key:value,...} in insertion order. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            String key = e.getKey();
            sb.append(SIMPLE_KEY.matcher(key).matches() ? key : StringTag.quote(key));
            sb.append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
