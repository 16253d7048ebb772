// Stand-in for Minecraft's ResourceManager (net.minecraft.server.packs.resources): only what the Stamp
// Album mod calls. FolderResourceManager is the host's implementation.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** getResource: the top-most pack's file for the id, if any pack has it. */
    Optional<Resource> m_213713_(ResourceLocation id);

    /**
     * listResources: every file under &lt;namespace&gt;/&lt;folder&gt;/ (recursively, in all namespaces)
     * whose id ("namespace:folder/.../file.ext") passes the filter, sorted by id.
     */
    Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter);
}
