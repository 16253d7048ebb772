package com.bradero.stampalbum.integration.kjs;

import com.bradero.stampalbum.data.StampCollection;
import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.network.SPacketAchievementGranted;
import com.bradero.stampalbum.network.StampNetworking;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registry for custom achievements that can be granted to players via KubeJS.
 *
 * <p>Player grant status is stored in the StampCollection capability and
 * synced to the player after each change.
 *
 * <p>Achievements are defined with:
 * <ul>
 *   <li>id - Unique identifier for grant/revoke operations</li>
 *   <li>displayName - Text for the achievement name</li>
 *   <li>description - Text for the achievement description</li>
 *   <li>iconItem - Item ID for the achievement badge icon</li>
 * </ul>
 *
 * <p>Usage in KubeJS:
 * <pre>
 * // Register achievement
 * StampAchievements.register("first_steps", "mypack.achievement.first_steps.name", "mypack.achievement.first_steps.desc", "minecraft:diamond_boots")
 *
 * // Grant to player
 * StampAchievements.grant(player, "first_steps")
 * </pre>
 */
public class StampAchievementRegistry {

    /**
     * KubeJS helper: converts a translation key via StampEntryLoreRegistry.key.
     */
    public static String key(String translationKey) {
        // Delegates so that StampAchievements exposes the same key conversion as StampEntryLore to
        // scripts.
        return StampEntryLoreRegistry.key(translationKey);
    }

    // ========== KubeJS Components ==========

    public static MutableComponent translatable(String translationKey) {
        return Component.m_237115_(translationKey);
    }

    public static MutableComponent translatable(String translationKey, Object... args) {
        return Component.m_237110_(translationKey, args);
    }

    public static MutableComponent literal(String text) {
        return Component.m_237113_(text);
    }
    /**
     * Registered achievements by their ID.
     */
    private static final Map<String, AchievementDefinition> definitions = new LinkedHashMap<>();

    // ========== Registration ==========

    /**
     * Registers a custom achievement.
     *
     * @param id          Unique achievement ID
     * @param displayName Text for the achievement name
     * @param description Text for the achievement description
     * @param iconItemId  Item ID for the achievement badge icon
     */
    public static void register(String id, String displayName, String description, String iconItemId) {
        // Null or blank IDs are dropped silently. A repeated ID replaces the earlier definition
        // but keeps its original position in iteration order.
        if (id == null || id.isBlank()) return;
        // The icon ID is parsed at registration, so a malformed item ID fails here rather than
        // when the badge is drawn.
        definitions.put(id, new AchievementDefinition(id, displayName, description,
                new ResourceLocation(iconItemId)));
    }

    /**
     * Registration variant that passes the name and description keys through {@link #key(String)}.
     */
    public static void registerKey(String id, String displayNameKey, String descriptionKey, String iconItemId) {
        register(id, key(displayNameKey), key(descriptionKey), iconItemId);
    }

    /**
     * Gets an achievement definition by ID.
     */
    @Nullable
    public static AchievementDefinition get(String id) {
        return definitions.get(id);
    }

    /**
     * Gets all registered achievement definitions.
     */
    public static Collection<AchievementDefinition> getAll() {
        // Read-only live view in registration order. Later register, remove or clear calls show
        // through it.
        return Collections.unmodifiableCollection(definitions.values());
    }

    /**
     * Checks if an achievement is registered.
     */
    public static boolean has(String id) {
        return definitions.containsKey(id);
    }

    /**
     * Removes an achievement registration.
     *
     * @return true if the achievement was registered
     */
    public static boolean remove(String id) {
        // A null ID returns false without touching the map.
        return id != null && definitions.remove(id) != null;
    }

    /**
     * Clears all registered achievements.
     */
    public static void clear() {
        definitions.clear();
    }

    // ========== Player Operations (Server-only) ==========

    /**
     * Grants an achievement to a player.
     *
     * @param player Target player
     * @param id     Achievement ID
     * @return true if the achievement was newly granted
     */
    public static boolean grant(ServerPlayer player, String id) {
        // The ID does not have to be registered here. Any non-blank ID is stored in the player's
        // collection.
        if (player == null || id == null || id.isBlank()) return false;

        // A one-element array lets the lambda report its result, because captured locals must be
        // effectively final.
        final boolean[] result = {false};
        // If the player has no stamp collection capability, nothing changes and false is returned.
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            // The event and the sync run only on a new grant, so granting the same ID twice fires
            // the event once.
            if (coll.grantAchievement(id)) {
                result[0] = true;
                // The script event fires before the client sync and toast are sent.
                StampKubeJSEvents.fireAchievementGranted(player, id);
                StampNetworking.syncToPlayer(player);
                StampNetworking.NETWORK.sendToPlayer(new SPacketAchievementGranted(id), player);
            }
        });
        return result[0];
    }

    /**
     * Revokes an achievement from a player.
     *
     * @param player Target player
     * @param id     Achievement ID
     * @return true if the achievement was revoked
     */
    public static boolean revoke(ServerPlayer player, String id) {
        // Unlike grant, revoking fires no script event. Only the client sync follows a change.
        if (player == null || id == null || id.isBlank()) return false;

        final boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            if (coll.revokeAchievement(id)) {
                result[0] = true;
                StampNetworking.syncToPlayer(player);
            }
        });
        return result[0];
    }

    /**
     * Checks if a player has an achievement.
     *
     * @param player Target player
     * @param id     Achievement ID
     * @return true if the player has the achievement
     */
    public static boolean isGranted(ServerPlayer player, String id) {
        // Blank IDs are not rejected here, unlike in grant and revoke. They are passed to the
        // collection as they are.
        if (player == null || id == null) return false;

        final boolean[] result = {false};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.isAchievementGranted(id);
        });
        return result[0];
    }

    /**
     * Gets the time when a player was granted an achievement.
     *
     * @param player Target player
     * @param id     Achievement ID
     * @return The stored grant time, or 0 if the player or ID is null or the player has no collection
     */
    public static long getGrantTime(ServerPlayer player, String id) {
        if (player == null || id == null) return 0;

        // Stays 0 when the capability is absent. Otherwise it takes whatever the collection
        // returns for the ID.
        final long[] result = {0};
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            result[0] = coll.getAchievementGrantTime(id);
        });
        return result[0];
    }

    /**
     * Data class for achievement definitions in the registry.
     */
    public static class AchievementDefinition {
        /**
         * Immutable holder. Name and description stay raw strings and become components only when
         * requested.
         */
        private final String id;
        private final String displayName;
        private final String description;
        private final ResourceLocation iconItemId;

        public AchievementDefinition(String id, String displayName, String description, ResourceLocation iconItemId) {
            this.id = id;
            this.displayName = displayName;
            this.description = description;
            this.iconItemId = iconItemId;
        }

        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getDescription() {
            return description;
        }

        public ResourceLocation getIconItemId() {
            return iconItemId;
        }

        /**
         * Gets the display name as a resolved component.
         */
        public net.minecraft.network.chat.Component getDisplayNameComponent() {
            // Resolved on every call rather than cached at registration.
            return StampEntryLoreRegistry.resolveText(displayName);
        }

        /**
         * Gets the description as a resolved component.
         */
        public net.minecraft.network.chat.Component getDescriptionComponent() {
            return StampEntryLoreRegistry.resolveText(description);
        }
    }
}
