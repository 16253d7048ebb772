// Stand-in for Minecraft's MutableComponent (net.minecraft.network.chat): only what the Stamp Album
// mod calls. Contents (literal text or a translation key with arguments), a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    /** Literal text, or null for a translatable component. */
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings;
    private Style style;

    private MutableComponent(String text, String key, Object[] args, List<Component> siblings, Style style) {
        this.text = text;
        this.key = key;
        this.args = args;
        this.siblings = siblings;
        this.style = style;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(Objects.requireNonNull(text), null, null, new ArrayList<>(), Style.f_131099_);
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(null, Objects.requireNonNull(key), args, new ArrayList<>(), Style.f_131099_);
    }

    /** setStyle */
    public MutableComponent m_6270_(Style newStyle) {
        this.style = newStyle;
        return this;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public MutableComponent m_6881_() {
        return new MutableComponent(text, key, args, new ArrayList<>(siblings), style);
    }

    /** append(Component) */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String literalText) {
        return m_7220_(Component.m_237113_(literalText));
    }

    /** withStyle(UnaryOperator): the style becomes op(current style). */
    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        return m_6270_(op.apply(style));
    }

    /** withStyle(Style): the given style's set properties override the current ones. */
    public MutableComponent m_130948_(Style override) {
        return m_6270_(override.m_131146_(style));
    }

    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        return m_6270_(style.m_131152_(formats));
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(style.m_131157_(format));
    }

    /** This component's own text (translated, arguments filled in) followed by its siblings' text. */
    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        for (Component sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    private String ownText() {
        return text != null ? text : format(Language.getOrDefault(key), args);
    }

    /**
     * Fills %s / %d (taken in turn) and %N$s / %N$d (N-th argument) and turns %% into %. A pattern
     * with any other conversion, or naming a missing argument, is shown as it is.
     */
    private static String format(String pattern, Object[] args) {
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            String type = m.group(2);
            if ("%".equals(type) && m.group(1) == null) {
                out.append('%');
                continue;
            }
            // Unlike Minecraft, which fills only %s (and turns %% into %) and shows the raw
            // pattern for a %d, this stub also fills %d the way it fills %s.
            if (!"s".equals(type) && !"d".equals(type)) {
                return pattern;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) {
                return pattern;
            }
            Object arg = args[index];
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        out.append(pattern.substring(last));
        return out.toString();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent c
                && Objects.equals(text, c.text) && Objects.equals(key, c.key) && Arrays.equals(args, c.args)
                && style.equals(c.style) && siblings.equals(c.siblings));
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(text != null
                ? "literal{" + text + "}"
                : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}");
        boolean hasStyle = !style.m_131179_();
        if (hasStyle || !siblings.isEmpty()) {
            sb.append('[');
            if (hasStyle) {
                sb.append("style=").append(style);
            }
            if (!siblings.isEmpty()) {
                sb.append(hasStyle ? ", " : "").append("siblings=").append(siblings);
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
