// Stand-in for Forge's ForgeRegistry (net.minecraftforge.registries): an IForgeRegistry over the
// stand-in's generic net.minecraft.core.Registry. Reading it first makes sure the stand-in world's
// content is registered (net.minecraft.server.Bootstrap).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;
    /** Wraps a registry; its default key (if any) is the Forge registry's default entry. */
    public ForgeRegistry(Registry<V> registry) {
        this.registry = registry;
    }

    /** The underlying registry (read without bootstrapping the world; stand-in use). */
    public Registry<V> getRegistry() {
        return registry;
    }

    @Override
    public void register(ResourceLocation key, V value) {
        registry.register(key, value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        Bootstrap.m_135870_();
        return registry.m_7804_(key);
    }

    @Nullable
    @Override
    public V getValue(ResourceLocation key) {
        Bootstrap.m_135870_();
        return registry.m_7745_(key);
    }

    @Nullable
    @Override
    public ResourceLocation getKey(V value) {
        Bootstrap.m_135870_();
        return registry.m_7981_(value);
    }

    @Override
    public Collection<V> getValues() {
        Bootstrap.m_135870_();
        Collection<V> values = new ArrayList<>();
        for (Map.Entry<ResourceKey<V>, V> e : registry.m_6579_()) {
            values.add(e.getValue());
        }
        return values;
    }

    @Override
    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Bootstrap.m_135870_();
        return registry.m_6579_();
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + registry.m_123023_().m_135782_() + "]";
    }
}
