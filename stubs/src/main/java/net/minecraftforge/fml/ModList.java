// Stand-in for Forge's ModList (net.minecraftforge.fml): answers which mods are loaded.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    /** Host hook: the ids of the mods that count as loaded (filled by the host before the mod is built). */
    public static final Set<String> LOADED = ConcurrentHashMap.newKeySet();

    private static final ModList INSTANCE = new ModList();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return LOADED.contains(modId);
    }
}
