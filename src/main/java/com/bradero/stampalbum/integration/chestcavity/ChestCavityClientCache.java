/*
 * Holds client-side copies of per-entity organ scores and organ item ids received from a sync,
 * keyed by entity id, in static state shared across the client. receiveSync replaces both maps
 * wholesale, clear empties them, and the lookup methods answer from whatever was last stored.
 */
package com.bradero.stampalbum.integration.chestcavity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ChestCavityClientCache {

    private static Map<ResourceLocation, Map<String, Float>> entityScores = new HashMap<>();
    private static Map<ResourceLocation, List<String>> entityOrganItems = new HashMap<>();
    private static boolean hasData = false;

    public static void receiveSync(
            Map<ResourceLocation, Map<String, Float>> scores,
            Map<ResourceLocation, List<String>> organItems) {
        // The passed maps are stored as they are, and null becomes an empty map so lookups never
        // meet a null field.
        entityScores = scores != null ? scores : new HashMap<>();
        entityOrganItems = organItems != null ? organItems : new HashMap<>();
        // Data counts as available when either map has any entry.
        hasData = !entityScores.isEmpty() || !entityOrganItems.isEmpty();
    }

    public static void clear() {
        entityScores.clear();
        entityOrganItems.clear();
        hasData = false;
    }

    public static boolean isAvailable() {
        return hasData;
    }

    public static boolean hasChestCavity(ResourceLocation entityId) {
        // An entity counts as present if it appears in either map, even with an empty score map or
        // item list.
        return entityId != null && (entityScores.containsKey(entityId) || entityOrganItems.containsKey(entityId));
    }

    public static Map<String, Float> getOrganScores(ResourceLocation entityId) {
        if (entityId == null) return Collections.emptyMap();
        Map<String, Float> scores = entityScores.get(entityId);
        // Returns a read-only view, so callers cannot edit the cached scores. A missing or null id
        // yields an empty map rather than null.
        return scores != null ? Collections.unmodifiableMap(scores) : Collections.emptyMap();
    }

    public static List<String> getOrganItemIds(ResourceLocation entityId) {
        if (entityId == null) return Collections.emptyList();
        List<String> items = entityOrganItems.get(entityId);
        return items != null ? Collections.unmodifiableList(items) : Collections.emptyList();
    }
}
