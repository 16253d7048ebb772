// Stand-in for Minecraft's PreparableReloadListener (net.minecraft.server.packs.resources): something
// re-run whenever resources are (re)loaded. Minecraft's asynchronous reload is replaced by one
// synchronous host hook.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Host hook: runs the whole reload against the given resources on the calling thread. */
    void reloadNow(ResourceManager resourceManager);
}
