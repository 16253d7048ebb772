// Stand-in for Minecraft's FormattedText (net.minecraft.network.chat): only what the Stamp Album mod
// calls. Text with a style; Components are FormattedText too.
package net.minecraft.network.chat;

public interface FormattedText {
    /** The plain text. */
    String getString();

    /** of(text, style): a piece of styled text (a literal component carrying that style). */
    static FormattedText m_130762_(String text, Style style) {
        return Component.m_237113_(text).m_6270_(style);
    }
}
