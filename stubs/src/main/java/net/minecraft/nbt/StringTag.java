// Stand-in for Minecraft's StringTag (net.minecraft.nbt): only what the Stamp Album mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

/**
 * A non-null string as an NBT tag.
 */
public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = Objects.requireNonNull(data, "Null string not allowed");
    }

    /** valueOf */
    public static StringTag m_129297_(String data) {
        return new StringTag(data);
    }

    String value() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return TAG_STRING;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeUTF(data);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof StringTag s && data.equals(s.data));
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    /** SNBT form: the text in double quotes, with quotes and backslashes escaped. */
    @Override
    public String toString() {
        return quote(data);
    }

    /**
     * Always double-quotes, unlike Minecraft, which uses single quotes when a double quote comes
     * first.
     */
    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.append('"').toString();
    }
}
