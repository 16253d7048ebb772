// Stand-in for Minecraft's Registry (net.minecraft.core): only what the Stamp Album mod calls, plus
// register(...) through which the stand-in world fills it.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Entries by id, in registration order. With a default key (as Minecraft's defaulted registries
 * have) unknown ids and values resolve to the default entry instead of null.
 */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idOf = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    /** Host/world hook: adds (or replaces) an entry and returns it. */
    public <V extends T> V register(ResourceLocation id, V value) {
        T old = byId.put(id, value);
        if (old != null) {
            idOf.remove(old);
        }
        idOf.put(value, id);
        return value;
    }

    /** key: the key naming this registry. */
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    /** getKey: the id of a value; the default key (or null) for values not registered. */
    @Nullable
    public ResourceLocation m_7981_(T value) {
        ResourceLocation id = idOf.get(value);
        return id != null ? id : defaultKey;
    }

    /** get: the value for an id; the default entry (or null) for unknown ids. */
    @Nullable
    public T m_7745_(@Nullable ResourceLocation id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultKey == null ? value : byId.get(defaultKey);
    }

    /** containsKey */
    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** keySet */
    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    /** entrySet: entries keyed by their ResourceKey, in registration order. */
    @SuppressWarnings("unchecked")
    public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
        Set<Map.Entry<ResourceKey<T>, T>> entries = new LinkedHashSet<>();
        ResourceKey<? extends Registry<T>> self = key;
        for (Map.Entry<ResourceLocation, T> e : byId.entrySet()) {
            ResourceKey<T> entryKey = ResourceKey.m_135785_((ResourceKey<Registry<T>>) self, e.getKey());
            entries.add(new AbstractMap.SimpleImmutableEntry<>(entryKey, e.getValue()));
        }
        return Collections.unmodifiableSet(entries);
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
