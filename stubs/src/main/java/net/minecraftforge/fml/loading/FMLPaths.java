// Stand-in for Forge's FMLPaths (net.minecraftforge.fml.loading): the game and config directories.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    /** Host hook: the game directory; the config directory is its {@code config} subfolder. */
    public static volatile Path gameDir = Paths.get("").toAbsolutePath();

    public Path get() {
        Path root = gameDir.toAbsolutePath().normalize();
        return this == GAMEDIR ? root : root.resolve("config");
    }
}
