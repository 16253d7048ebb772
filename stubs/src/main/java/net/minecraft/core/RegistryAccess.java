// Stand-in for Minecraft's RegistryAccess (net.minecraft.core): only what the Stamp Album mod calls,
// plus add(...) through which the stand-in world supplies its registries.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    /** Host/world hook: makes a registry reachable under its own key; returns it. */
    public <T> Registry<T> add(Registry<T> registry) {
        registries.put(registry.m_123023_(), registry);
        return registry;
    }

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return (Registry<E>) registry;
    }
}
