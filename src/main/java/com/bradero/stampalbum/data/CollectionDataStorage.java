/*
 * Keeps per-player stamp album progress in a JSON file under the config directory, and one shared
 * layout settings object in a second JSON file. Progress is cached in memory by scope id and then
 * player UUID. getCollection fills the cache lazily from the file, and saveCollection patches one
 * player's slot by reading, changing and rewriting the whole file. loadAllCollections and
 * saveAllCollections replace or dump the entire cache at once, and mergeIntoRuntime folds stored
 * progress into a live collection, only ever adding unlocks, favorites and achievements. The file
 * holds a scopes object of players objects, and the global scope is also mirrored in a top-level
 * players object.
 */
package com.bradero.stampalbum.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public class CollectionDataStorage {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String DATA_DIR = "stampalbum";
    private static final String COLLECTION_FILE = "collection_data.json";
    private static final String LAYOUT_FILE = "layout_settings.json";

    /**
     * Key used whenever a caller passes a null player UUID, so all such callers share one
     * collection per scope.
     */
    private static final UUID DEFAULT_PLAYER_UUID = UUID.fromString("00000000-0000-0000-0000-000000000000");
    /**
     * Scope id that null or blank scope ids normalise to; it is also the only scope mirrored into
     * the top-level players object of the file.
     */
    private static final String GLOBAL_SCOPE = "global";
    /**
     * Cache of scope id to player UUID to collection. Both levels are concurrent maps, so
     * computeIfAbsent creates each level once. Entries are never removed here except by
     * loadAllCollections, which clears everything.
     */
    private static final Map<String, Map<UUID, StampCollection>> scopedCollections = new ConcurrentHashMap<>();
    /**
     * One shared instance: loadLayoutSettings writes into it in place and reset restores it, so a
     * reference taken from getLayoutSettings sees every change.
     */
    private static final LayoutSettings globalLayoutSettings = new LayoutSettings();
    /** Set when loadAllCollections could not read the file, so saveAllCollections leaves it as it is. */
    private static boolean collectionFileUnreadable = false;

    public static Path getDataDirectory() {
        return FMLPaths.CONFIGDIR.get().resolve(DATA_DIR);
    }

    public static Path getCollectionFilePath() {
        return getDataDirectory().resolve(COLLECTION_FILE);
    }

    public static Path getLayoutFilePath() {
        return getDataDirectory().resolve(LAYOUT_FILE);
    }

    /**
     * Every file method calls this first. A failure is only logged, so the read or write that
     * follows fails on its own and logs that error instead.
     */
    public static void ensureDataDirectory() {
        try {
            Path dir = getDataDirectory();
            if (!Files.exists(dir)) {
                Files.createDirectories(dir);
                LOGGER.info("Created stamp album config directory: {}", dir);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to create stamp album config directory", e);
        }
    }

    public static StampCollection getCollection(@Nullable UUID playerUuid) {
        return getCollection(playerUuid, GLOBAL_SCOPE);
    }

    /**
     * Returns the cached collection for the player in the scope, creating it on first request. A
     * new collection is filled by loadCollectionFromFile, or stays empty if the file or player is
     * absent. Later calls return the same object, so callers change it in place and need
     * saveCollection to persist it.
     */
    public static StampCollection getCollection(@Nullable UUID playerUuid, @Nullable String scopeId) {
        UUID key = playerUuid != null ? playerUuid : DEFAULT_PLAYER_UUID;
        String scope = normalizeScope(scopeId);
        Map<UUID, StampCollection> scopeMap = scopedCollections.computeIfAbsent(scope, k -> new ConcurrentHashMap<>());
        return scopeMap.computeIfAbsent(key, k -> {
            StampCollection collection = new StampCollection();
            loadCollectionFromFile(collection, key, scope);
            return collection;
        });
    }

    public static void saveCollection(@Nullable UUID playerUuid, StampCollection collection) {
        saveCollection(playerUuid, GLOBAL_SCOPE, collection);
    }

    /**
     * Puts the given object into the cache and writes this player into the file at once; other
     * players already in the file are kept because saveCollectionToFile patches rather than
     * rebuilds.
     */
    public static void saveCollection(@Nullable UUID playerUuid, @Nullable String scopeId, StampCollection collection) {
        UUID key = playerUuid != null ? playerUuid : DEFAULT_PLAYER_UUID;
        String scope = normalizeScope(scopeId);
        scopedCollections.computeIfAbsent(scope, k -> new ConcurrentHashMap<>()).put(key, collection);
        saveCollectionToFile(collection, key, scope);
    }

    public static boolean mergeIntoRuntime(@Nullable UUID playerUuid, StampCollection runtime) {
        return mergeIntoRuntime(playerUuid, GLOBAL_SCOPE, runtime);
    }

    /**
     * Folds the stored progress for the player into runtime and reports whether runtime changed.
     * The stored side comes from getCollection, so a player not yet cached is read from the file
     * first; the stored collection itself is not modified.
     */
    public static boolean mergeIntoRuntime(@Nullable UUID playerUuid, @Nullable String scopeId, StampCollection runtime) {
        StampCollection persisted = getCollection(playerUuid, scopeId);
        return mergeProgress(runtime, persisted);
    }

    public static void saveRuntimeSnapshot(@Nullable UUID playerUuid, StampCollection runtime) {
        saveRuntimeSnapshot(playerUuid, GLOBAL_SCOPE, runtime);
    }

    /**
     * Saves a separate StampCollection filled by copyFrom, so the cache map holds that object and
     * never the runtime one.
     */
    public static void saveRuntimeSnapshot(@Nullable UUID playerUuid, @Nullable String scopeId, StampCollection runtime) {
        StampCollection snapshot = new StampCollection();
        snapshot.copyFrom(runtime);
        saveCollection(playerUuid, scopeId, snapshot);
    }

    /**
     * Adds to target whatever source has and target lacks, returning true if any step changed
     * target. Nothing in target is cleared, and category settings, custom presentation and the
     * times of entities already unlocked on both sides are not compared.
     */
    private static boolean mergeProgress(StampCollection target, StampCollection source) {
        boolean changed = false;
        for (Map.Entry<net.minecraft.resources.ResourceLocation, StampEntry> e : source.getEntries().entrySet()) {
            net.minecraft.resources.ResourceLocation itemId = e.getKey();
            StampEntry src = e.getValue();
            StampEntry dst = target.getOrCreate(itemId);

            // A stamp newly unlocked in target takes source's unlock source and time as they are.
            if (src.isUnlocked() && !dst.isUnlocked()) {
                dst.setUnlocked(true);
                dst.setUnlockSource(src.getUnlockSource());
                dst.setUnlockTime(src.getUnlockTime());
                changed = true;
            }

            if (src.isFavorite() && !dst.isFavorite()) {
                dst.setFavorite(true);
                changed = true;
            }

            // When both are unlocked the earliest positive time wins. Example: source 100 and
            // target 250 gives 100; source 100 and target 0 gives 100; source 0 leaves target
            // unchanged. A blank source string on target is filled from source.
            if (dst.isUnlocked() && src.isUnlocked()) {
                long srcTs = src.getUnlockTime();
                long dstTs = dst.getUnlockTime();
                if (srcTs > 0L && (dstTs <= 0L || srcTs < dstTs)) {
                    dst.setUnlockTime(srcTs);
                    changed = true;
                }
                if ((dst.getUnlockSource() == null || dst.getUnlockSource().isBlank())
                        && src.getUnlockSource() != null && !src.getUnlockSource().isBlank()) {
                    dst.setUnlockSource(src.getUnlockSource());
                    changed = true;
                }
            }
        }

        // Entities unlocked only in source are unlocked in target with source's source and time;
        // entities already unlocked in target keep their own values.
        for (net.minecraft.resources.ResourceLocation entityId : source.getUnlockedEntityIds()) {
            if (!target.isEntityUnlocked(entityId)) {
                target.unlockEntity(entityId, source.getEntityUnlockSource(entityId));
                target.setEntityUnlockTime(entityId, source.getEntityUnlockTime(entityId));
                changed = true;
            }
        }

        // toggleEntityFavorite flips the flag, so it is only called after checking that target is
        // not already a favorite.
        for (net.minecraft.resources.ResourceLocation entityId : source.getFavoriteEntityIds()) {
            if (!target.isEntityFavorite(entityId)) {
                target.toggleEntityFavorite(entityId);
                changed = true;
            }
        }

        // Achievements present on both sides keep target's value; only keys missing from target
        // are copied.
        for (Map.Entry<String, Long> ach : source.getAchievements().entrySet()) {
            if (!target.getAchievements().containsKey(ach.getKey())) {
                target.getAchievements().put(ach.getKey(), ach.getValue());
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Rebuilds the whole file from the cache alone, so players or scopes that are in the file but
     * were never cached are not written back. After a failed load the cache holds at most part of
     * the file, which is why the flag check comes before any write.
     */
    public static void saveAllCollections() {
        ensureDataDirectory();
        if (collectionFileUnreadable) {
            LOGGER.error("Stamp album collection data was not readable at load, so it is not overwritten");
            return;
        }
        JsonObject root = new JsonObject();
        JsonObject scopesObj = new JsonObject();
        JsonObject legacyPlayersObj = new JsonObject();

        for (Map.Entry<String, Map<UUID, StampCollection>> scopeEntry : scopedCollections.entrySet()) {
            JsonObject playersObj = new JsonObject();
            for (Map.Entry<UUID, StampCollection> entry : scopeEntry.getValue().entrySet()) {
                JsonObject collectionJson = serializeCollection(entry.getValue());
                playersObj.add(entry.getKey().toString(), collectionJson);
                // Global-scope collections go into both objects, so the file can be read through
                // either the scopes key or the top-level players key.
                if (GLOBAL_SCOPE.equals(scopeEntry.getKey())) {
                    legacyPlayersObj.add(entry.getKey().toString(), collectionJson);
                }
            }
            JsonObject scopeJson = new JsonObject();
            scopeJson.add("players", playersObj);
            scopesObj.add(scopeEntry.getKey(), scopeJson);
        }
        root.add("scopes", scopesObj);
        root.add("players", legacyPlayersObj);
        root.addProperty("version", 2);
        try {
            Path filePath = getCollectionFilePath();
            // writeString replaces the existing file content in one call; a failure is only logged
            // and the cache keeps its values.
            Files.writeString(filePath, GSON.toJson(root), StandardCharsets.UTF_8);
            LOGGER.debug("Saved stamp album collection data to {}", filePath);
        } catch (IOException e) {
            LOGGER.error("Failed to save stamp album collection data", e);
        }
    }

    /**
     * Discards the whole cache and refills it from the file, so collections handed out earlier by
     * getCollection are no longer the cached ones. A missing file leaves the cache empty and
     * writable. A read or parse failure sets collectionFileUnreadable and keeps whatever scopes
     * were loaded before it.
     */
    public static void loadAllCollections() {
        ensureDataDirectory();
        scopedCollections.clear();
        collectionFileUnreadable = false;
        Path filePath = getCollectionFilePath();
        if (!Files.exists(filePath)) {
            LOGGER.info("No existing stamp album collection data found at {}", filePath);
            return;
        }

        try {
            String content = Files.readString(filePath, StandardCharsets.UTF_8);
            // getAsJsonObject throws when the top-level value is not an object, which lands in the
            // catch and marks the file unreadable.
            JsonObject root = JsonParser.parseString(content).getAsJsonObject();
            if (root.has("scopes") && root.get("scopes").isJsonObject()) {
                JsonObject scopesObj = root.getAsJsonObject("scopes");
                for (Map.Entry<String, JsonElement> scopeEntry : scopesObj.entrySet()) {
                    String scopeId = normalizeScope(scopeEntry.getKey());
                    JsonObject scopeJson = scopeEntry.getValue().isJsonObject() ? scopeEntry.getValue().getAsJsonObject() : null;
                    // Scope entries that are not objects or have no players key are skipped
                    // instead of failing the load.
                    if (scopeJson == null || !scopeJson.has("players")) {
                        continue;
                    }
                    JsonObject playersObj = scopeJson.getAsJsonObject("players");
                    Map<UUID, StampCollection> scopeMap = scopedCollections.computeIfAbsent(scopeId, k -> new ConcurrentHashMap<>());
                    loadPlayersIntoMap(playersObj, scopeMap);
                }
            }
            // The top-level players object is read after the scopes, so for a UUID in both it
            // replaces the scopes.global copy; both save paths write the same collection to both
            // places, and a file without scopes has only this one.
            if (root.has("players") && root.get("players").isJsonObject()) {
                Map<UUID, StampCollection> globalMap = scopedCollections.computeIfAbsent(GLOBAL_SCOPE, k -> new ConcurrentHashMap<>());
                loadPlayersIntoMap(root.getAsJsonObject("players"), globalMap);
            }
            LOGGER.info("Loaded stamp album collection data from {}", filePath);
        } catch (Exception e) {
            collectionFileUnreadable = true;
            LOGGER.error("Failed to load stamp album collection data", e);
        }
    }

    /**
     * Fills collection with one player's data straight from the file on each cache miss. It looks
     * in the requested scope first; for another scope with no data for the player it copies the
     * player's global progress, so a new scope starts from that. Any failure only logs a warning
     * and leaves collection as it was.
     */
    private static void loadCollectionFromFile(StampCollection collection, UUID playerUuid, String scopeId) {
        ensureDataDirectory();
        Path filePath = getCollectionFilePath();
        if (!Files.exists(filePath)) {
            return;
        }
        try {
            String content = Files.readString(filePath, StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(content).getAsJsonObject();
            String uuidStr = playerUuid.toString();
            JsonObject playersObj = getPlayersObject(root, scopeId, false);
            if (playersObj != null && playersObj.has(uuidStr)) {
                JsonObject collectionJson = playersObj.getAsJsonObject(uuidStr);
                StampCollection loaded = deserializeCollection(collectionJson);
                collection.copyFrom(loaded);
                LOGGER.debug("Loaded collection for player {} in scope {}", playerUuid, scopeId);
                return;
            }

            // Example: scope world1 has no entry for the player but global does, so the global
            // data is copied; it stays only in the cache until saved under world1.
            if (!GLOBAL_SCOPE.equals(scopeId)) {
                JsonObject globalPlayers = getPlayersObject(root, GLOBAL_SCOPE, false);
                if (globalPlayers != null && globalPlayers.has(uuidStr)) {
                    JsonObject collectionJson = globalPlayers.getAsJsonObject(uuidStr);
                    StampCollection loaded = deserializeCollection(collectionJson);
                    collection.copyFrom(loaded);
                    LOGGER.info("Migrated cross-save progress for player {} from global scope to {}", playerUuid, scopeId);
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to load collection for player {}: {}", playerUuid, e.getMessage());
        }
    }

    /**
     * Reads the existing JSON, replaces only this player's entry in the scope's players object and
     * writes the whole document back. A missing file starts from an empty object, and
     * getPlayersObject with create set adds the scopes and players levels as needed.
     */
    private static void saveCollectionToFile(StampCollection collection, UUID playerUuid, String scopeId) {
        ensureDataDirectory();
        Path filePath = getCollectionFilePath();

        JsonObject root;
        if (Files.exists(filePath)) {
            try {
                String content = Files.readString(filePath, StandardCharsets.UTF_8);
                root = JsonParser.parseString(content).getAsJsonObject();
            } catch (Exception e) {
                // Rewriting would keep only this player, so the file is left as it is.
                LOGGER.error("Failed to read {}, collection for player {} not saved: {}", filePath, playerUuid, e.getMessage());
                return;
            }
        } else {
            root = new JsonObject();
        }

        JsonObject playersObj = getPlayersObject(root, scopeId, true);
        playersObj.add(playerUuid.toString(), serializeCollection(collection));
        // For the global scope the top-level players object gets the same data, keeping equal the
        // two copies that loadAllCollections reads.
        if (GLOBAL_SCOPE.equals(scopeId)) {
            if (!root.has("players") || !root.get("players").isJsonObject()) {
                root.add("players", new JsonObject());
            }
            root.getAsJsonObject("players").add(playerUuid.toString(), serializeCollection(collection));
        }
        root.addProperty("version", 2);
        try {
            Files.writeString(filePath, GSON.toJson(root), StandardCharsets.UTF_8);
            LOGGER.debug("Saved collection for player {} in scope {}", playerUuid, scopeId);
        } catch (IOException e) {
            LOGGER.error("Failed to save collection for player {}", playerUuid, e);
        }
    }

    /**
     * Null or blank ids map to the global scope and others are trimmed, so " world1 " and "world1"
     * share one cache entry and one file key.
     */
    private static String normalizeScope(@Nullable String scopeId) {
        if (scopeId == null || scopeId.isBlank()) {
            return GLOBAL_SCOPE;
        }
        return scopeId.trim();
    }

    @Nullable
    private static JsonObject getPlayersObject(JsonObject root, String scopeId, boolean create) {
        String scope = normalizeScope(scopeId);
        if (root.has("scopes") && root.get("scopes").isJsonObject()) {
            JsonObject scopesObj = root.getAsJsonObject("scopes");
            JsonObject scopeObj;
            if (!scopesObj.has(scope)) {
                if (!create) {
                    return null;
                }
                scopeObj = new JsonObject();
                scopesObj.add(scope, scopeObj);
            } else {
                scopeObj = scopesObj.getAsJsonObject(scope);
            }
            if (!scopeObj.has("players")) {
                if (!create) return null;
                scopeObj.add("players", new JsonObject());
            }
            return scopeObj.getAsJsonObject("players");
        }

        if (GLOBAL_SCOPE.equals(scope)) {
            if (!root.has("players")) {
                if (!create) return null;
                root.add("players", new JsonObject());
            }
            return root.getAsJsonObject("players");
        }

        if (!create) {
            return null;
        }
        root.add("scopes", new JsonObject());
        return getPlayersObject(root, scope, true);
    }

    /**
     * Each player is parsed on its own, so a bad UUID key or malformed collection only skips that
     * player; put replaces any collection already in target for the same UUID.
     */
    private static void loadPlayersIntoMap(JsonObject playersObj, Map<UUID, StampCollection> target) {
        for (Map.Entry<String, JsonElement> entry : playersObj.entrySet()) {
            try {
                UUID uuid = UUID.fromString(entry.getKey());
                StampCollection collection = deserializeCollection(entry.getValue().getAsJsonObject());
                target.put(uuid, collection);
            } catch (Exception e) {
                LOGGER.warn("Failed to load collection for player {}: {}", entry.getKey(), e.getMessage());
            }
        }
    }

    /**
     * Builds the JSON form of one collection. Category templates come from the tag returned by
     * collection.serialize(): each tag in its categoryTemplates list adds one property keyed by
     * the tag's "id" value with its "tpl" value, which deserializeCollection reads back through
     * setCategoryTemplatePreset.
     */
    private static JsonObject serializeCollection(StampCollection collection) {
        JsonObject json = new JsonObject();

        JsonArray entriesArray = new JsonArray();
        for (StampEntry entry : collection.getEntries().values()) {
            // Entries that are locked, not favorite and without custom presentation are not
            // written, so after a load they are absent from entries.
            if (entry.isUnlocked() || entry.isFavorite() || entry.hasCustomPresentation()) {
                entriesArray.add(serializeEntry(entry));
            }
        }
        json.add("entries", entriesArray);

        JsonObject categoryTemplates = new JsonObject();
        CompoundTag tag = collection.serialize();
        if (tag.m_128441_("categoryTemplates")) {
            for (Tag presetTag : tag.m_128437_("categoryTemplates", 10)) {
                CompoundTag pt = (CompoundTag) presetTag;
                categoryTemplates.addProperty(pt.m_128461_("id"), pt.m_128451_("tpl"));
            }
        }
        json.add("categoryTemplates", categoryTemplates);

        JsonArray hiddenCategories = new JsonArray();
        for (String id : collection.getHiddenCategoryIds()) {
            hiddenCategories.add(id);
        }
        json.add("hiddenCategories", hiddenCategories);

        JsonArray lockedCategories = new JsonArray();
        for (String id : collection.getLockedCategoryIds()) {
            lockedCategories.add(id);
        }
        json.add("lockedCategories", lockedCategories);

        JsonArray customCategories = new JsonArray();
        for (CustomCategoryData cat : collection.getCustomCategories()) {
            customCategories.add(serializeCustomCategory(cat));
        }
        json.add("customCategories", customCategories);

        JsonObject achievements = new JsonObject();
        for (Map.Entry<String, Long> ach : collection.getAchievements().entrySet()) {
            achievements.addProperty(ach.getKey(), ach.getValue());
        }
        json.add("achievements", achievements);

        JsonArray entityEntries = new JsonArray();
        for (net.minecraft.resources.ResourceLocation entityId : collection.getUnlockedEntityIds()) {
            JsonObject entityJson = new JsonObject();
            entityJson.addProperty("id", entityId.toString());
            entityJson.addProperty("unlockTime", collection.getEntityUnlockTime(entityId));
            entityJson.addProperty("source", collection.getEntityUnlockSource(entityId));
            entityJson.addProperty("favorite", collection.isEntityFavorite(entityId));
            entityEntries.add(entityJson);
        }
        // Favorite entities that are not unlocked are written with time 0 and an empty source;
        // deserializeCollection uses exactly that pair to restore them as favorite but locked.
        for (net.minecraft.resources.ResourceLocation entityId : collection.getFavoriteEntityIds()) {
            if (!collection.isEntityUnlocked(entityId)) {
                JsonObject entityJson = new JsonObject();
                entityJson.addProperty("id", entityId.toString());
                entityJson.addProperty("unlockTime", 0L);
                entityJson.addProperty("source", "");
                entityJson.addProperty("favorite", true);
                entityEntries.add(entityJson);
            }
        }
        json.add("entityEntries", entityEntries);

        return json;
    }

    /**
     * Rebuilds a collection from serializeCollection's JSON, with every section optional. Only
     * entityEntries guards each element, so a bad element in any other section throws out of this
     * method and the caller drops that whole player.
     */
    private static StampCollection deserializeCollection(JsonObject json) {
        StampCollection collection = new StampCollection();

        if (json.has("entries")) {
            for (JsonElement elem : json.getAsJsonArray("entries")) {
                StampEntry entry = deserializeEntry(elem.getAsJsonObject());
                // Entries are keyed by item id, so a repeated id keeps the last one read.
                collection.getEntries().put(entry.getItemId(), entry);
            }
        }

        if (json.has("categoryTemplates")) {
            JsonObject templates = json.getAsJsonObject("categoryTemplates");
            for (Map.Entry<String, JsonElement> entry : templates.entrySet()) {
                collection.setCategoryTemplatePreset(entry.getKey(), entry.getValue().getAsInt());
            }
        }

        if (json.has("hiddenCategories")) {
            Set<String> hidden = new HashSet<>();
            for (JsonElement elem : json.getAsJsonArray("hiddenCategories")) {
                hidden.add(elem.getAsString());
            }
            collection.setHiddenCategoryIds(hidden);
        }

        if (json.has("lockedCategories")) {
            Set<String> locked = new HashSet<>();
            for (JsonElement elem : json.getAsJsonArray("lockedCategories")) {
                locked.add(elem.getAsString());
            }
            collection.setLockedCategoryIds(locked);
        }

        if (json.has("customCategories")) {
            List<CustomCategoryData> customCats = new ArrayList<>();
            for (JsonElement elem : json.getAsJsonArray("customCategories")) {
                CustomCategoryData cat = deserializeCustomCategory(elem.getAsJsonObject());
                if (cat != null) {
                    customCats.add(cat);
                }
            }
            collection.setCustomCategories(customCats);
        }

        if (json.has("achievements")) {
            JsonObject achievements = json.getAsJsonObject("achievements");
            for (Map.Entry<String, JsonElement> entry : achievements.entrySet()) {
                collection.getAchievements().put(entry.getKey(), entry.getValue().getAsLong());
            }
        }

        if (json.has("entityEntries")) {
            for (JsonElement elem : json.getAsJsonArray("entityEntries")) {
                try {
                    JsonObject entityJson = elem.getAsJsonObject();
                    String idStr = entityJson.get("id").getAsString();
                    net.minecraft.resources.ResourceLocation entityId = net.minecraft.resources.ResourceLocation.m_135820_(idStr);
                    // An id that m_135820_ returns null for skips this entity only.
                    if (entityId == null) continue;
                    long ts = entityJson.has("unlockTime") ? entityJson.get("unlockTime").getAsLong() : 0;
                    String src = entityJson.has("source") ? entityJson.get("source").getAsString() : "";
                    boolean fav = entityJson.has("favorite") && entityJson.get("favorite").getAsBoolean();
                    // An entity counts as unlocked only with a positive time or a non-empty
                    // source. Example: time 0, source "" and favorite true restores a locked
                    // favorite.
                    if (ts > 0 || !src.isEmpty()) {
                        collection.unlockEntity(entityId, src);
                        collection.setEntityUnlockTime(entityId, ts);
                    }
                    // The collection is new, so a single toggle turns the favorite on.
                    if (fav) {
                        collection.toggleEntityFavorite(entityId);
                    }
                } catch (Exception e) {
                    LOGGER.warn("Failed to deserialize entity entry: {}", e.getMessage());
                }
            }
        }

        return collection;
    }

    /**
     * Writes every field regardless of its value, so each key deserializeEntry checks is present
     * for entries saved here.
     */
    private static JsonObject serializeEntry(StampEntry entry) {
        JsonObject json = new JsonObject();
        json.addProperty("id", entry.getItemId().toString());
        json.addProperty("unlocked", entry.isUnlocked());
        json.addProperty("source", entry.getUnlockSource());
        json.addProperty("unlockTime", entry.getUnlockTime());
        json.addProperty("favorite", entry.isFavorite());
        json.addProperty("infoTitle", entry.getCustomInfoTitle());

        JsonArray infoLines = new JsonArray();
        for (String line : entry.getCustomInfoLines()) {
            infoLines.add(line);
        }
        json.add("infoLines", infoLines);

        json.addProperty("infoColor", entry.getCustomInfoColor());

        json.addProperty("infoStyle", entry.getCustomInfoStyle());
        json.addProperty("layoutTemplate", entry.getLayoutTemplate());
        json.addProperty("infoDetailOverride", entry.getInfoDetailOverride());
        json.addProperty("recipeDisplayOverride", entry.getRecipeDisplayOverride());

        JsonArray lore = new JsonArray();
        for (String line : entry.getCustomLore()) {
            lore.add(line);
        }
        json.add("customLore", lore);

        return json;
    }

    /**
     * Reads each field only when its key is present, leaving the value the StampEntry constructor
     * set otherwise. An id that m_135820_ returns null for becomes air in the default namespace
     * instead of failing the entry.
     */
    private static StampEntry deserializeEntry(JsonObject json) {
        ResourceLocation itemId = ResourceLocation.m_135820_(json.get("id").getAsString());
        if (itemId == null) itemId = ResourceLocation.withDefaultNamespace("air");

        StampEntry entry = new StampEntry(itemId);

        if (json.has("unlocked")) {
            entry.setUnlocked(json.get("unlocked").getAsBoolean());
        }
        if (json.has("source")) {
            entry.setUnlockSource(json.get("source").getAsString());
        }
        if (json.has("unlockTime")) {
            entry.setUnlockTime(json.get("unlockTime").getAsLong());
        }
        if (json.has("favorite")) {
            entry.setFavorite(json.get("favorite").getAsBoolean());
        }
        if (json.has("infoTitle")) {
            entry.setCustomInfoTitle(json.get("infoTitle").getAsString());
        }
        if (json.has("infoLines")) {
            List<String> lines = new ArrayList<>();
            for (JsonElement elem : json.getAsJsonArray("infoLines")) {
                lines.add(elem.getAsString());
            }
            entry.setCustomInfoLines(lines);
        }
        if (json.has("infoColor")) {
            entry.setCustomInfoColor(json.get("infoColor").getAsInt());
        }
        if (json.has("infoStyle")) {
            entry.setCustomInfoStyle(json.get("infoStyle").getAsInt());
        }
        if (json.has("layoutTemplate")) {
            entry.setLayoutTemplate(json.get("layoutTemplate").getAsInt());
        }
        if (json.has("infoDetailOverride")) {
            entry.setInfoDetailOverride(json.get("infoDetailOverride").getAsInt());
        }
        if (json.has("recipeDisplayOverride")) {
            entry.setRecipeDisplayOverride(json.get("recipeDisplayOverride").getAsInt());
        }
        // Lore lines are added one by one to the entry rather than set as a list.
        if (json.has("customLore")) {
            for (JsonElement elem : json.getAsJsonArray("customLore")) {
                entry.addCustomLore(elem.getAsString());
            }
        }

        return entry;
    }

    private static JsonObject serializeCustomCategory(CustomCategoryData cat) {
        JsonObject json = new JsonObject();
        json.addProperty("id", cat.getId());
        json.addProperty("displayName", cat.getDisplayName());
        // The icon item and custom texture are written only when non-null, so an absent key loads
        // back as null.
        if (cat.getIconItemId() != null) {
            json.addProperty("iconItemId", cat.getIconItemId().toString());
        }
        if (cat.getCustomIconTexture() != null) {
            json.addProperty("customIconTexture", cat.getCustomIconTexture().toString());
        }
        json.addProperty("iconTint", cat.getIconTint());
        JsonArray itemIds = new JsonArray();
        for (ResourceLocation itemId : cat.getItemIds()) {
            itemIds.add(itemId.toString());
        }
        json.add("itemIds", itemIds);
        return json;
    }

    @Nullable
    private static CustomCategoryData deserializeCustomCategory(JsonObject json) {
        try {
            String id = json.get("id").getAsString();
            String displayName = json.get("displayName").getAsString();
            ResourceLocation iconItemId = json.has("iconItemId")
                ? ResourceLocation.m_135820_(json.get("iconItemId").getAsString())
                : null;
            CustomCategoryData cat = new CustomCategoryData(id, displayName, iconItemId);
            if (json.has("customIconTexture")) {
                cat.setCustomIconTexture(ResourceLocation.m_135820_(json.get("customIconTexture").getAsString()));
            }
            if (json.has("iconTint")) {
                cat.setIconTint(json.get("iconTint").getAsInt());
            }
            if (json.has("itemIds")) {
                for (JsonElement elem : json.getAsJsonArray("itemIds")) {
                    ResourceLocation itemLoc = ResourceLocation.m_135820_(elem.getAsString());
                    if (itemLoc != null) {
                        cat.addItem(itemLoc);
                    }
                }
            }
            return cat;
        } catch (Exception e) {
            LOGGER.warn("Failed to deserialize custom category: {}", e.getMessage());
            return null;
        }
    }

    public static LayoutSettings getLayoutSettings() {
        return globalLayoutSettings;
    }

    /**
     * Overwrites the layout file with the shared object's current values; a write failure is only
     * logged.
     */
    public static void saveLayoutSettings() {
        ensureDataDirectory();
        try {
            Path filePath = getLayoutFilePath();
            JsonObject json = globalLayoutSettings.serialize();
            Files.writeString(filePath, GSON.toJson(json), StandardCharsets.UTF_8);
            LOGGER.debug("Saved layout settings to {}", filePath);
        } catch (IOException e) {
            LOGGER.error("Failed to save layout settings", e);
        }
    }

    /**
     * Reads into the shared object in place. A missing file keeps the current values, and a
     * failure partway through deserialize keeps the fields already set before it.
     */
    public static void loadLayoutSettings() {
        ensureDataDirectory();
        Path filePath = getLayoutFilePath();
        if (!Files.exists(filePath)) {
            return;
        }
        try {
            String content = Files.readString(filePath, StandardCharsets.UTF_8);
            JsonObject json = JsonParser.parseString(content).getAsJsonObject();
            globalLayoutSettings.deserialize(json);
            LOGGER.info("Loaded layout settings from {}", filePath);
        } catch (Exception e) {
            LOGGER.error("Failed to load layout settings", e);
        }
    }

    /**
     * Display settings stored in the layout file as public mutable fields, written and read by
     * field name through serialize and deserialize. The initial values here must match those in
     * reset.
     */
    public static class LayoutSettings {
        public String titleText = "";
        public int titleColor = 0xFFF2E6D0;
        public int titleX = -1;
        public int titleY = -1;
        public int progressBarX = -1;
        public int progressBarY = -1;
        public int progressBarWidth = -1;
        public int progressBarColor = 0xFF669966;
        public int progressBarBgColor = 0x40000000;
        public int panelBgColor = -1;
        public int pageBgColorLeft = -1;
        public int pageBgColorRight = -1;
        public int detailTitleColor = 0xFF4C3825;
        public int detailInfoColor = 0xFF6E5B45;
        public int detailLabelColor = 0xFF8B7355;
        public String footerTextFormat = "";
        public int footerTextColor = 0xFF6B5740;
        public Map<String, String> customLabels = new HashMap<>();

        /** The text drawn for a translation key: its Labels tab override, else its translation. */
        public String getLabel(String key) {
            String custom = customLabels.get(key);
            return custom != null ? custom : Component.m_237115_(key).getString();
        }

        /**
         * Writes every field and every custom label, so deserialize can restore all of them from a
         * file saved here.
         */
        public JsonObject serialize() {
            JsonObject json = new JsonObject();
            json.addProperty("titleText", titleText);
            json.addProperty("titleColor", titleColor);
            json.addProperty("titleX", titleX);
            json.addProperty("titleY", titleY);
            json.addProperty("progressBarX", progressBarX);
            json.addProperty("progressBarY", progressBarY);
            json.addProperty("progressBarWidth", progressBarWidth);
            json.addProperty("progressBarColor", progressBarColor);
            json.addProperty("progressBarBgColor", progressBarBgColor);
            json.addProperty("panelBgColor", panelBgColor);
            json.addProperty("pageBgColorLeft", pageBgColorLeft);
            json.addProperty("pageBgColorRight", pageBgColorRight);
            json.addProperty("detailTitleColor", detailTitleColor);
            json.addProperty("detailInfoColor", detailInfoColor);
            json.addProperty("detailLabelColor", detailLabelColor);
            json.addProperty("footerTextFormat", footerTextFormat);
            json.addProperty("footerTextColor", footerTextColor);

            JsonObject labels = new JsonObject();
            for (Map.Entry<String, String> entry : customLabels.entrySet()) {
                labels.addProperty(entry.getKey(), entry.getValue());
            }
            json.add("customLabels", labels);

            return json;
        }

        /**
         * Keys missing from the JSON keep their current values, but customLabels is cleared and
         * refilled, so a file without customLabels empties the map.
         */
        public void deserialize(JsonObject json) {
            if (json.has("titleText")) titleText = json.get("titleText").getAsString();
            if (json.has("titleColor")) titleColor = json.get("titleColor").getAsInt();
            if (json.has("titleX")) titleX = json.get("titleX").getAsInt();
            if (json.has("titleY")) titleY = json.get("titleY").getAsInt();
            if (json.has("progressBarX")) progressBarX = json.get("progressBarX").getAsInt();
            if (json.has("progressBarY")) progressBarY = json.get("progressBarY").getAsInt();
            if (json.has("progressBarWidth")) progressBarWidth = json.get("progressBarWidth").getAsInt();
            if (json.has("progressBarColor")) progressBarColor = json.get("progressBarColor").getAsInt();
            if (json.has("progressBarBgColor")) progressBarBgColor = json.get("progressBarBgColor").getAsInt();
            if (json.has("panelBgColor")) panelBgColor = json.get("panelBgColor").getAsInt();
            if (json.has("pageBgColorLeft")) pageBgColorLeft = json.get("pageBgColorLeft").getAsInt();
            if (json.has("pageBgColorRight")) pageBgColorRight = json.get("pageBgColorRight").getAsInt();
            if (json.has("detailTitleColor")) detailTitleColor = json.get("detailTitleColor").getAsInt();
            if (json.has("detailInfoColor")) detailInfoColor = json.get("detailInfoColor").getAsInt();
            if (json.has("detailLabelColor")) detailLabelColor = json.get("detailLabelColor").getAsInt();
            if (json.has("footerTextFormat")) footerTextFormat = json.get("footerTextFormat").getAsString();
            if (json.has("footerTextColor")) footerTextColor = json.get("footerTextColor").getAsInt();

            customLabels.clear();
            if (json.has("customLabels")) {
                JsonObject labels = json.getAsJsonObject("customLabels");
                for (Map.Entry<String, JsonElement> entry : labels.entrySet()) {
                    customLabels.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }

        /**
         * Restores the same values as the field initializers; a new field needs its default here
         * and in the initializer, and its key in serialize and deserialize.
         */
        public void reset() {
            titleText = "";
            titleColor = 0xFFF2E6D0;
            titleX = -1;
            titleY = -1;
            progressBarX = -1;
            progressBarY = -1;
            progressBarWidth = -1;
            progressBarColor = 0xFF669966;
            progressBarBgColor = 0x40000000;
            panelBgColor = -1;
            pageBgColorLeft = -1;
            pageBgColorRight = -1;
            detailTitleColor = 0xFF4C3825;
            detailInfoColor = 0xFF6E5B45;
            detailLabelColor = 0xFF8B7355;
            footerTextFormat = "";
            footerTextColor = 0xFF6B5740;
            customLabels.clear();
        }
    }
}
