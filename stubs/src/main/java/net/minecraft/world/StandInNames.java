// Not a Minecraft class: a helper of the stand-in world. There is no vanilla language file, so names
// of vanilla things fall back to English made from their ids when a key has no translation.
package net.minecraft.world;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class StandInNames {
    private StandInNames() {
    }

    /** The translatable key if a loaded language file knows it, else the literal fallback. */
    public static MutableComponent translatableOr(String key, String fallback) {
        MutableComponent translated = Component.m_237115_(key);
        return translated.getString().equals(key) ? Component.m_237113_(fallback) : translated;
    }

    /** "diamond_sword" becomes "Diamond Sword"; "minecraft:zombie" becomes "Zombie". */
    public static String fromId(String path) {
        String p = path.contains(":") ? path.substring(path.indexOf(':') + 1) : path;
        p = p.substring(p.lastIndexOf('/') + 1);
        StringBuilder sb = new StringBuilder();
        for (String part : p.split("_")) {
            if (part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            String word = part.toLowerCase(Locale.ROOT);
            boolean minor = sb.length() > 0 && (word.equals("of") || word.equals("the") || word.equals("on")
                    || word.equals("and") || word.equals("a"));
            sb.append(minor ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return sb.toString();
    }
}
