// Stand-in for Minecraft's MinecraftServer (net.minecraft.server): the running game server; only what
// the Stamp Album mod calls, plus the fields and constructor the host uses.
package net.minecraft.server;

import java.nio.file.Path;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.storage.LevelResource;

/** One server with one level (the overworld). */
public class MinecraftServer {
    private final Path worldDirectory;
    private final PlayerList playerList;
    private final ServerLevel overworld;
    /** Host hook: the server's data packs (read by reload listeners and by the mod at start). */
    @Nullable
    public ResourceManager resourceManager;

    /** A server whose world is saved in {@code worldDirectory}. */
    public MinecraftServer(Path worldDirectory) {
        Bootstrap.m_135870_();
        this.worldDirectory = worldDirectory;
        this.playerList = new PlayerList();
        this.overworld = new ServerLevel();
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** registryAccess */
    public RegistryAccess m_206579_() {
        return Bootstrap.registryAccess();
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getWorldPath: a path inside the world directory. */
    public Path m_129843_(LevelResource resource) {
        return worldDirectory.resolve(resource.m_78187_()).normalize();
    }

    /** getResourceManager */
    public ResourceManager m_177941_() {
        return resourceManager;
    }
}
