// Stand-in for Minecraft's Component (net.minecraft.network.chat): only what the Stamp Album mod
// calls. Translatable text resolves through the stand-in Language (lang files on the classpath).
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    /** getStyle */
    Style m_7383_();

    /** copy: a mutable copy with the same contents, style and siblings. */
    MutableComponent m_6881_();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** translatable with arguments (%s, %d, %1$s; Components as arguments are resolved too). */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return MutableComponent.literal("");
    }
}
