// Stand-in for Minecraft's TextColor (net.minecraft.network.chat): the colour of a Style. The mod
// does not name it; the stand-in Style returns it so renderers can read a component's colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    /** fromRgb: keeps the low 24 bits. */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb);
    }

    /** fromLegacyFormat: the colour of a colour code, null for format codes. */
    public static TextColor m_131270_(ChatFormatting formatting) {
        Integer rgb = formatting.m_126665_();
        return rgb == null ? null : new TextColor(rgb);
    }

    /** getValue: RGB without alpha. */
    public int m_131265_() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof TextColor c && value == c.value);
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("#%06X", value);
    }
}
