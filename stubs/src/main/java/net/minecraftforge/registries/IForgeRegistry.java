// Stand-in for Forge's IForgeRegistry (net.minecraftforge.registries): a registry of game objects by
// id; only what the Stamp Album mod calls, plus register(...) for the stand-in world.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    /** Adds an entry (stand-in world / host). */
    void register(ResourceLocation key, V value);

    boolean containsKey(ResourceLocation key);

    /** The entry for an id; the default entry (e.g. air) for unknown ids where the registry has one. */
    @Nullable
    V getValue(ResourceLocation key);

    /** The id of an entry; the default id for unregistered values where the registry has one. */
    @Nullable
    ResourceLocation getKey(V value);

    Collection<V> getValues();

    /** Entries keyed by their ResourceKey, in registration order. */
    Set<Map.Entry<ResourceKey<V>, V>> getEntries();
}
