// Stand-in for Minecraft's ListTag (net.minecraft.nbt): only what the Stamp Album mod calls.
// A list of tags that all have the same type, as in Minecraft.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {
    }

    /** The type id of the elements; 0 while the list is empty and untyped. */
    byte elementType() {
        return type;
    }

    private boolean acceptType(Tag tag) {
        if (tag.m_7060_() == TAG_END) {
            return false;
        }
        if (type == TAG_END) {
            type = tag.m_7060_();
            return true;
        }
        return type == tag.m_7060_();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, Tag tag) {
        if (!acceptType(tag)) {
            throw new UnsupportedOperationException(
                    "Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        }
        list.add(index, tag);
    }

    @Override
    public Tag set(int index, Tag tag) {
        Tag old = list.get(index);
        if (!acceptType(tag)) {
            throw new UnsupportedOperationException(
                    "Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        }
        list.set(index, tag);
        return old;
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) {
            type = TAG_END;
        }
        return old;
    }

    /** getCompound: the element at i if it is a compound, otherwise a new empty one. */
    public CompoundTag m_128728_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag compound) {
            return compound;
        }
        return new CompoundTag();
    }

    /** getString: the element at i as text ("" when out of range). */
    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) {
            return "";
        }
        Tag tag = list.get(i);
        return tag instanceof StringTag s ? s.value() : tag.toString();
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag tag : list) {
            tag.m_6434_(out);
        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ListTag other && list.equals(other.list));
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    /** SNBT form: [a,b,c]. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(list.get(i));
        }
        return sb.append(']').toString();
    }
}
