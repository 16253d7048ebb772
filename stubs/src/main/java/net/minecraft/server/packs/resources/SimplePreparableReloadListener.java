// Stand-in for Minecraft's SimplePreparableReloadListener (net.minecraft.server.packs.resources): the
// mod subclasses it. A reload runs prepare, then apply with what prepare returned.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    private static final ProfilerFiller NO_PROFILER = new ProfilerFiller() {
    };

    /** prepare */
    protected abstract T m_5944_(ResourceManager resourceManager, ProfilerFiller profiler);

    /** apply */
    protected abstract void m_5787_(T prepared, ResourceManager resourceManager, ProfilerFiller profiler);

    @Override
    public void reloadNow(ResourceManager resourceManager) {
        T prepared = m_5944_(resourceManager, NO_PROFILER);
        m_5787_(prepared, resourceManager, NO_PROFILER);
    }
}
