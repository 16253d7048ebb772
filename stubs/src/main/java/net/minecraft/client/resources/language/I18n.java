// Stand-in for Minecraft's I18n (net.minecraft.client.resources.language): only what the Stamp Album
// mod calls. Looks keys up in the stand-in Language and formats them with String.format.
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {
    }

    /** get: the translation (or the key) formatted with the arguments. */
    public static String m_118938_(String key, Object... args) {
        String pattern = Language.getOrDefault(key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }
}
