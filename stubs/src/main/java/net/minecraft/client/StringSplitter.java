// Stand-in for Minecraft's StringSplitter (net.minecraft.client): only what the Stamp Album mod calls.
// Word-wraps plain text on the width measure of the stand-in Font.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    private final ToIntFunction<String> widthOf;

    public StringSplitter(ToIntFunction<String> widthOf) {
        this.widthOf = widthOf;
    }

    /**
     * splitLines: breaks the text into lines no wider than maxWidth, at spaces where possible
     * (the breaking space is dropped) and inside a word only when the word alone is too wide.
     * Line breaks in the text always start a new line. Each line carries the given style.
     */
    public List<FormattedText> m_92414_(FormattedText text, int maxWidth, Style style) {
        return m_92432_(text.getString(), maxWidth, style);
    }

    /** splitLines(String, maxWidth, style): as m_92414_, for a plain string. */
    public List<FormattedText> m_92432_(String text, int maxWidth, Style style) {
        List<FormattedText> out = new ArrayList<>();
        for (String line : wrap(text, maxWidth)) {
            out.add(FormattedText.m_130762_(line, style));
        }
        return out;
    }

    /** The plain-text word wrap behind m_92414_ and m_92432_. */
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (widthOf.applyAsInt(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                // The word starts a new line; split it if it is wider than a whole line.
                String rest = word;
                while (!rest.isEmpty() && widthOf.applyAsInt(rest) > maxWidth) {
                    int cut = fit(rest, maxWidth);
                    lines.add(rest.substring(0, cut));
                    rest = rest.substring(cut);
                }
                line.append(rest);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** Length of the longest prefix no wider than maxWidth, at least one code point. */
    private int fit(String s, int maxWidth) {
        int end = 0;
        while (end < s.length()) {
            int next = s.offsetByCodePoints(end, 1);
            if (widthOf.applyAsInt(s.substring(0, next)) > maxWidth) {
                break;
            }
            end = next;
        }
        return end == 0 ? s.offsetByCodePoints(0, 1) : end;
    }
}
