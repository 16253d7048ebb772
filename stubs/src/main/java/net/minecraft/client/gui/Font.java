// Stand-in for Minecraft's Font (net.minecraft.client.gui): only what the Stamp Album mod calls.
// Fixed metrics: every character is 6 px wide (formatting codes "§x" take no space), lines are 9 px.
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;

public class Font {
    /** Width of one character in pixels. */
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92710_ = 9;

    private final StringSplitter splitter = new StringSplitter(this::m_92895_);

    /** width(String) */
    public int m_92895_(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '\u00a7' && i < text.length()) {
                i += Character.charCount(text.codePointAt(i));
                continue;
            }
            width += CHAR_WIDTH;
        }
        return width;
    }

    /** width(FormattedText) */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth: the longest prefix of text that is at most maxWidth wide. */
    public String m_92834_(String text, int maxWidth) {
        int end = 0;
        while (end < text.length()) {
            int next = text.offsetByCodePoints(end, 1);
            if (m_92895_(text.substring(0, next)) > maxWidth) {
                break;
            }
            end = next;
        }
        return text.substring(0, end);
    }

    /** getSplitter */
    public StringSplitter m_92865_() {
        return splitter;
    }
}
