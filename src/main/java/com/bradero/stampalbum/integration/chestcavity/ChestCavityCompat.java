/*
 * Reads Chest Cavity data from the server's resources into static lookup tables, then answers
 * per-entity queries for organ item ids and summed organ scores, plus display info for score keys.
 * loadFromServer clears every table and then runs three loaders in a fixed order. Organ item
 * scores are loaded first. Entity-to-type assignments are loaded next. Type definitions come last,
 * because they read both earlier tables: they sum the organ scores of each type's items and only
 * load types that some entity references. All query methods read the same static maps and return
 * empty results until a load has filled them.
 */
package com.bradero.stampalbum.integration.chestcavity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public class ChestCavityCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();

    /**
     * loaded becomes true once a load finishes or the mod is found absent. hasData is true only
     * when at least one entity assignment was read. isAvailable requires both.
     */
    private static boolean loaded = false;
    private static boolean hasData = false;

    /**
     * Keys are entity ids and values are the type reference exactly as written in the assignment
     * file, with or without a namespace. When two files assign the same entity, the one iterated
     * later overwrites the earlier.
     */
    private static final Map<ResourceLocation, String> ENTITY_TO_TYPE = new HashMap<>();
    /**
     * Holds item ids in first-appearance order with duplicates removed. There is an entry for each
     * type whose definition parsed, even when the list is empty.
     */
    private static final Map<String, List<String>> TYPE_TO_ITEMS = new HashMap<>();
    /**
     * Holds per-type score totals, keyed by score name with any namespace stripped. A type has an
     * entry only when its total map is non-empty.
     */
    private static final Map<String, Map<String, Float>> TYPE_TO_SCORES = new HashMap<>();
    /**
     * Keys are organ item ids; values map stripped score names to values. Items whose files yield
     * no scores are absent, so they add nothing to type totals.
     */
    private static final Map<String, Map<String, Float>> ORGAN_DATA = new HashMap<>();

    // === Organ Display Info Registry ===
    public record OrganDisplayInfo(String icon, String translationKey, int color) {}

    /**
     * The insertion-ordered map keeps entries in the order listed below. Keys are compared with
     * the stripped score names produced by the loaders. Each color has 0xFF in its top byte, and
     * several keys share an icon and color.
     */
    private static final Map<String, OrganDisplayInfo> ORGAN_DISPLAY = new LinkedHashMap<>();

    static {
        // A score name with no entry here gets null from getDisplayInfo; callers can then use
        // getFallbackDisplayName.
        ORGAN_DISPLAY.put("health", new OrganDisplayInfo("♥", "stampalbum.chestcavity.organ.health", 0xFFCC4444));
        ORGAN_DISPLAY.put("strength", new OrganDisplayInfo("⚔", "stampalbum.chestcavity.organ.strength", 0xFF8B4444));
        ORGAN_DISPLAY.put("speed", new OrganDisplayInfo("»", "stampalbum.chestcavity.organ.speed", 0xFF4488AA));
        ORGAN_DISPLAY.put("defense", new OrganDisplayInfo("🛡", "stampalbum.chestcavity.organ.defense", 0xFF5588AA));
        ORGAN_DISPLAY.put("luck", new OrganDisplayInfo("☘", "stampalbum.chestcavity.organ.luck", 0xFF44AA44));
        ORGAN_DISPLAY.put("endurance", new OrganDisplayInfo("◆", "stampalbum.chestcavity.organ.endurance", 0xFF88AA44));
        ORGAN_DISPLAY.put("nerves", new OrganDisplayInfo("⚡", "stampalbum.chestcavity.organ.nerves", 0xFFAAAA44));
        ORGAN_DISPLAY.put("nutrition", new OrganDisplayInfo("🍖", "stampalbum.chestcavity.organ.nutrition", 0xFFAA7744));
        ORGAN_DISPLAY.put("filtration", new OrganDisplayInfo("⚗", "stampalbum.chestcavity.organ.filtration", 0xFF7788AA));
        ORGAN_DISPLAY.put("detoxification", new OrganDisplayInfo("⚗", "stampalbum.chestcavity.organ.detoxification", 0xFF88AA88));
        ORGAN_DISPLAY.put("breath", new OrganDisplayInfo("💨", "stampalbum.chestcavity.organ.breath", 0xFF6699BB));
        ORGAN_DISPLAY.put("breath_recovery", new OrganDisplayInfo("💨", "stampalbum.chestcavity.organ.breath_recovery", 0xFF6699BB));
        ORGAN_DISPLAY.put("breath_capacity", new OrganDisplayInfo("💨", "stampalbum.chestcavity.organ.breath_capacity", 0xFF6699BB));
        ORGAN_DISPLAY.put("metabolism", new OrganDisplayInfo("🔥", "stampalbum.chestcavity.organ.metabolism", 0xFFCC8844));
        ORGAN_DISPLAY.put("digestion", new OrganDisplayInfo("🍴", "stampalbum.chestcavity.organ.digestion", 0xFFAA8855));
        ORGAN_DISPLAY.put("incompatibility", new OrganDisplayInfo("⚠", "stampalbum.chestcavity.organ.incompatibility", 0xFFCC6644));
        ORGAN_DISPLAY.put("fire_resistant", new OrganDisplayInfo("🔥", "stampalbum.chestcavity.organ.fire_resistant", 0xFFCC6622));
        ORGAN_DISPLAY.put("water_breath", new OrganDisplayInfo("💧", "stampalbum.chestcavity.organ.water_breath", 0xFF4488CC));
        ORGAN_DISPLAY.put("swim_speed", new OrganDisplayInfo("🌊", "stampalbum.chestcavity.organ.swim_speed", 0xFF4488CC));
        ORGAN_DISPLAY.put("impact_resistant", new OrganDisplayInfo("🛡", "stampalbum.chestcavity.organ.impact_resistant", 0xFF5588AA));
        ORGAN_DISPLAY.put("knockback_resistant", new OrganDisplayInfo("🛡", "stampalbum.chestcavity.organ.knockback_resistant", 0xFF5588AA));
        ORGAN_DISPLAY.put("leaping", new OrganDisplayInfo("↑", "stampalbum.chestcavity.organ.leaping", 0xFF44AA88));
        ORGAN_DISPLAY.put("arrow_dodging", new OrganDisplayInfo("↩", "stampalbum.chestcavity.organ.arrow_dodging", 0xFF88AA44));
        ORGAN_DISPLAY.put("glowing", new OrganDisplayInfo("✦", "stampalbum.chestcavity.organ.glowing", 0xFFCCCC44));
        ORGAN_DISPLAY.put("buoyant", new OrganDisplayInfo("○", "stampalbum.chestcavity.organ.buoyant", 0xFF66AACC));
        ORGAN_DISPLAY.put("explosive", new OrganDisplayInfo("💥", "stampalbum.chestcavity.organ.explosive", 0xFFCC4444));
        ORGAN_DISPLAY.put("creepy", new OrganDisplayInfo("💥", "stampalbum.chestcavity.organ.creepy", 0xFF44CC44));
        ORGAN_DISPLAY.put("pyromancy", new OrganDisplayInfo("🔥", "stampalbum.chestcavity.organ.pyromancy", 0xFFCC6622));
        ORGAN_DISPLAY.put("ghastly", new OrganDisplayInfo("👻", "stampalbum.chestcavity.organ.ghastly", 0xFFCCCCCC));
        ORGAN_DISPLAY.put("silk", new OrganDisplayInfo("🕸", "stampalbum.chestcavity.organ.silk", 0xFFCCCCCC));
        ORGAN_DISPLAY.put("dragon_breath", new OrganDisplayInfo("🐉", "stampalbum.chestcavity.organ.dragon_breath", 0xFFBB44BB));
        ORGAN_DISPLAY.put("dragon_bombs", new OrganDisplayInfo("🐉", "stampalbum.chestcavity.organ.dragon_bombs", 0xFFBB44BB));
        ORGAN_DISPLAY.put("shulker_bullets", new OrganDisplayInfo("◈", "stampalbum.chestcavity.organ.shulker_bullets", 0xFFBB88CC));
        ORGAN_DISPLAY.put("forceful_spit", new OrganDisplayInfo("💦", "stampalbum.chestcavity.organ.forceful_spit", 0xFF88AAAA));
        ORGAN_DISPLAY.put("photosynthesis", new OrganDisplayInfo("☀", "stampalbum.chestcavity.organ.photosynthesis", 0xFF88CC44));
        ORGAN_DISPLAY.put("photosynthetic", new OrganDisplayInfo("☀", "stampalbum.chestcavity.organ.photosynthetic", 0xFF88CC44));
        ORGAN_DISPLAY.put("furnace_powered", new OrganDisplayInfo("🔥", "stampalbum.chestcavity.organ.furnace_powered", 0xFFCC8844));
        ORGAN_DISPLAY.put("iron_repair", new OrganDisplayInfo("⚒", "stampalbum.chestcavity.organ.iron_repair", 0xFFAAAAAA));
        ORGAN_DISPLAY.put("grazing", new OrganDisplayInfo("🌿", "stampalbum.chestcavity.organ.grazing", 0xFF44AA44));
        ORGAN_DISPLAY.put("venomous", new OrganDisplayInfo("☠", "stampalbum.chestcavity.organ.venomous", 0xFF44AA44));
        ORGAN_DISPLAY.put("carnivorous_digestion", new OrganDisplayInfo("🥩", "stampalbum.chestcavity.organ.carnivorous_digestion", 0xFFAA4444));
        ORGAN_DISPLAY.put("carnivorous_nutrition", new OrganDisplayInfo("🥩", "stampalbum.chestcavity.organ.carnivorous_nutrition", 0xFFAA4444));
        ORGAN_DISPLAY.put("herbivorous_digestion", new OrganDisplayInfo("🥬", "stampalbum.chestcavity.organ.herbivorous_digestion", 0xFF44AA44));
        ORGAN_DISPLAY.put("herbivorous_nutrition", new OrganDisplayInfo("🥬", "stampalbum.chestcavity.organ.herbivorous_nutrition", 0xFF44AA44));
        ORGAN_DISPLAY.put("rot_digestion", new OrganDisplayInfo("🦴", "stampalbum.chestcavity.organ.rot_digestion", 0xFF886644));
        ORGAN_DISPLAY.put("rotgut", new OrganDisplayInfo("🦴", "stampalbum.chestcavity.organ.rotgut", 0xFF886644));
        ORGAN_DISPLAY.put("crystalsynthesis", new OrganDisplayInfo("💎", "stampalbum.chestcavity.organ.crystalsynthesis", 0xFFBB44BB));
        ORGAN_DISPLAY.put("ease_of_access", new OrganDisplayInfo("🔓", "stampalbum.chestcavity.organ.ease_of_access", 0xFFAAAAAA));
        ORGAN_DISPLAY.put("buff_purging", new OrganDisplayInfo("✖", "stampalbum.chestcavity.organ.buff_purging", 0xFFCC4444));
        ORGAN_DISPLAY.put("withered", new OrganDisplayInfo("💀", "stampalbum.chestcavity.organ.withered", 0xFF444444));
        ORGAN_DISPLAY.put("hydroallergenic", new OrganDisplayInfo("💧", "stampalbum.chestcavity.organ.hydroallergenic", 0xFF4488CC));
        ORGAN_DISPLAY.put("hydrophobia", new OrganDisplayInfo("💧", "stampalbum.chestcavity.organ.hydrophobia", 0xFF4488CC));
        ORGAN_DISPLAY.put("launching", new OrganDisplayInfo("🚀", "stampalbum.chestcavity.organ.launching", 0xFF88AA44));
        ORGAN_DISPLAY.put("destructive_collisions", new OrganDisplayInfo("💥", "stampalbum.chestcavity.organ.destructive_collisions", 0xFFCC6644));
    }

    /**
     * 从服务器资源管理器加载数据
     */
    public static void loadFromServer(MinecraftServer server) {
        // Clearing the tables and flags first means a repeated call rebuilds the data instead of
        // adding to results from an earlier load.
        ENTITY_TO_TYPE.clear();
        TYPE_TO_ITEMS.clear();
        TYPE_TO_SCORES.clear();
        ORGAN_DATA.clear();
        loaded = false;
        hasData = false;

        // With the mod absent, loaded is true but hasData stays false, so isAvailable reports
        // false and every query returns empty.
        if (!isChestCavityModLoaded()) {
            LOGGER.info("[StampAlbum] ChestCavity mod not detected, skipping chest cavity data loading");
            loaded = true;
            return;
        }

        ResourceManager resourceManager = server.m_177941_();

        // Organ data must load before type definitions, which sum ORGAN_DATA scores. Entity
        // assignments must also come first, because the set of types to read is taken from
        // ENTITY_TO_TYPE values.
        loadOrganData(resourceManager);
        LOGGER.info("[StampAlbum] ChestCavity organ definitions loaded: {}", ORGAN_DATA.size());

        loadEntityAssignments(resourceManager);
        LOGGER.info("[StampAlbum] ChestCavity entity assignments loaded: {}", ENTITY_TO_TYPE.size());

        loadTypeDefinitions(resourceManager);
        LOGGER.info("[StampAlbum] ChestCavity type definitions loaded: {} types, {} with scores",
                TYPE_TO_ITEMS.size(), TYPE_TO_SCORES.size());

        loaded = true;
        // Only entity assignments decide hasData, so it can be true even when every type
        // definition failed to load.
        hasData = !ENTITY_TO_TYPE.isEmpty();

        if (hasData) {
            LOGGER.info("[StampAlbum] ChestCavity integration ready: {} entities, {} types, {} organ definitions",
                    ENTITY_TO_TYPE.size(), TYPE_TO_ITEMS.size(), ORGAN_DATA.size());
        } else {
            LOGGER.warn("[StampAlbum] ChestCavity mod detected but no entity data loaded");
        }
    }

    /**
     * Any exception from ModList is treated as the mod being absent rather than aborting the load.
     */
    private static boolean isChestCavityModLoaded() {
        try {
            return ModList.get().isLoaded("chestcavity");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads each JSON resource listed under "organs" that passes the filter. A file needs an
     * itemID and may carry an organScores array of objects with id and value.
     */
    private static void loadOrganData(ResourceManager resourceManager) {
        Map<ResourceLocation, Resource> resources = resourceManager.m_214159_(
                "organs",
                id -> id.m_135827_().equals("chestcavity") && id.m_135815_().endsWith(".json")
        );

        LOGGER.info("[StampAlbum] Found {} organ resource files under chestcavity namespace", resources.size());

        for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
            // Each file is opened and closed on its own. A failure in one file is logged and
            // skipped. Scores are collected in a local map and only stored at the end, so a file
            // that fails partway leaves no entry.
            try (InputStream stream = entry.getValue().m_215507_();
                 Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {

                JsonObject json = GSON.fromJson(reader, JsonObject.class);
                // A null parse result, or a file without itemID, is skipped without a log line.
                if (json == null || !json.has("itemID")) continue;

                String itemID = json.get("itemID").getAsString();
                Map<String, Float> scores = new LinkedHashMap<>();

                if (json.has("organScores")) {
                    JsonArray arr = json.getAsJsonArray("organScores");
                    for (JsonElement el : arr) {
                        JsonObject scoreObj = el.getAsJsonObject();
                        String id = scoreObj.get("id").getAsString();

                        JsonElement valueEl = scoreObj.get("value");
                        float value;
                        // A value may be a JSON number or a string such as "1.5", which
                        // Float.parseFloat reads. A non-numeric string throws, and the catch below
                        // then drops the whole file.
                        if (valueEl.isJsonPrimitive() && valueEl.getAsJsonPrimitive().isNumber()) {
                            value = valueEl.getAsFloat();
                        } else {
                            value = Float.parseFloat(valueEl.getAsString());
                        }

                        // Strips everything up to the first colon: "chestcavity:health" becomes
                        // "health", and "health" is kept unchanged. Ids in different namespaces
                        // with the same remainder share one key, and put keeps the last one in the
                        // array.
                        String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
                        scores.put(path, value);
                    }
                }

                if (!scores.isEmpty()) {
                    // If two files name the same itemID, the file iterated later replaces the
                    // earlier one's scores.
                    ORGAN_DATA.put(itemID, scores);
                }

            } catch (Exception e) {
                LOGGER.warn("[StampAlbum] Failed to parse organ data {}: {}", entry.getKey(), e.getMessage());
            }
        }
    }

    /**
     * Reads each JSON resource listed under "entity_assignment" that passes the filter. A file
     * needs a "chestcavity" string naming the type and an "entities" array of entity id strings.
     */
    private static void loadEntityAssignments(ResourceManager resourceManager) {
        Map<ResourceLocation, Resource> resources = resourceManager.m_214159_(
                "entity_assignment",
                id -> id.m_135827_().equals("chestcavity") && id.m_135815_().endsWith(".json")
        );

        LOGGER.info("[StampAlbum] Found {} entity_assignment resources under chestcavity namespace", resources.size());

        for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
            try (InputStream stream = entry.getValue().m_215507_();
                 Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {

                JsonObject json = GSON.fromJson(reader, JsonObject.class);
                if (json == null || !json.has("chestcavity") || !json.has("entities")) continue;

                String ccType = json.get("chestcavity").getAsString();
                JsonArray entities = json.getAsJsonArray("entities");

                for (JsonElement el : entities) {
                    // Entities are written straight into the shared map. If the ResourceLocation
                    // constructor rejects an id, the loop stops there: earlier entities from the
                    // same file stay stored, and later ones are skipped.
                    String entityIdStr = el.getAsString();
                    ENTITY_TO_TYPE.put(new ResourceLocation(entityIdStr), ccType);
                }

            } catch (Exception e) {
                LOGGER.warn("[StampAlbum] Failed to parse entity assignment {}: {}", entry.getKey(), e.getMessage());
            }
        }
    }

    private static void loadTypeDefinitions(ResourceManager resourceManager) {
        // Only types referenced by at least one entity are read. The set ensures each definition
        // is read once, even when many entities share a type.
        Set<String> uniqueTypes = new HashSet<>(ENTITY_TO_TYPE.values());

        LOGGER.info("[StampAlbum] Loading {} unique chest cavity type definitions", uniqueTypes.size());

        for (String typeRef : uniqueTypes) {
            ResourceLocation typeLoc;
            // A split limit of 2 keeps any further colons in the path. For example, "mod:a:b"
            // becomes namespace "mod" with path "a:b". A reference without a colon is placed in
            // the "chestcavity" namespace. In both cases the reference is used as the full
            // resource path, with nothing added.
            if (typeRef.contains(":")) {
                String[] parts = typeRef.split(":", 2);
                typeLoc = new ResourceLocation(parts[0], parts[1]);
            } else {
                typeLoc = new ResourceLocation("chestcavity", typeRef);
            }

            try {
                // When no resource exists, the type gets no TYPE_TO_ITEMS entry, so entities
                // assigned to it return empty lists and scores.
                Optional<Resource> res = resourceManager.m_213713_(typeLoc);
                if (res.isEmpty()) {
                    LOGGER.warn("[StampAlbum] Chest cavity type definition not found: {}", typeLoc);
                    continue;
                }

                try (InputStream stream = res.get().m_215507_();
                     Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {

                    JsonObject json = GSON.fromJson(reader, JsonObject.class);
                    if (json == null) continue;

                    List<String> items = new ArrayList<>();
                    Map<String, Float> totalScores = new LinkedHashMap<>();

                    // Each slot adds its item once to the list but adds that item's scores every
                    // time. For example, two slots of an item scoring health 1.0 give items [that
                    // item] and a health total of 2.0.
                    if (json.has("defaultChestCavity")) {
                        JsonArray arr = json.getAsJsonArray("defaultChestCavity");
                        for (JsonElement el : arr) {
                            JsonObject slot = el.getAsJsonObject();
                            String itemId = slot.get("item").getAsString();
                            if (!items.contains(itemId)) {
                                items.add(itemId);
                            }

                            // An item with no ORGAN_DATA entry still appears in the list but
                            // contributes no scores.
                            Map<String, Float> organScores = ORGAN_DATA.get(itemId);
                            if (organScores != null) {
                                for (var se : organScores.entrySet()) {
                                    totalScores.merge(se.getKey(), se.getValue(), Float::sum);
                                }
                            }
                        }
                    }

                    // Base scores are stripped the same way as organ scores and added on top of
                    // the slot totals. A base health of 0.5 with the slot total above gives 2.5.
                    if (json.has("baseOrganScores")) {
                        JsonArray arr = json.getAsJsonArray("baseOrganScores");
                        for (JsonElement el : arr) {
                            JsonObject scoreObj = el.getAsJsonObject();
                            String id = scoreObj.get("id").getAsString();

                            JsonElement valueEl = scoreObj.get("value");
                            float value;
                            if (valueEl.isJsonPrimitive() && valueEl.getAsJsonPrimitive().isNumber()) {
                                value = valueEl.getAsFloat();
                            } else {
                                value = Float.parseFloat(valueEl.getAsString());
                            }

                            String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
                            totalScores.merge(path, value, Float::sum);
                        }
                    }

                    // Both tables are written only after the whole file parsed. An exception
                    // anywhere above leaves this type absent from both.
                    TYPE_TO_ITEMS.put(typeRef, items);
                    if (!totalScores.isEmpty()) {
                        TYPE_TO_SCORES.put(typeRef, totalScores);
                    }
                }

            } catch (Exception e) {
                // The exception message and the type reference are logged, and loading continues
                // with the next type.
                LOGGER.warn("[StampAlbum] Failed to parse type definition {}: {}", typeRef, e.getMessage());
            }
        }
    }

    /**
     * Returns false before any load, when the mod is absent, and when no entity assignments were
     * found.
     */
    public static boolean isAvailable() {
        return loaded && hasData;
    }

    /**
     * Returns true for any assigned entity, even if its type definition was missing or failed to
     * parse.
     */
    public static boolean hasChestCavity(ResourceLocation entityId) {
        return entityId != null && ENTITY_TO_TYPE.containsKey(entityId);
    }

    /**
     * Resolves entity to type, then type to totals. Any missing step yields an empty map. A found
     * map is returned as a read-only view rather than a copy.
     */
    public static Map<String, Float> getOrganScores(ResourceLocation entityId) {
        if (entityId == null) return Collections.emptyMap();
        String typeRef = ENTITY_TO_TYPE.get(entityId);
        if (typeRef == null) return Collections.emptyMap();
        Map<String, Float> scores = TYPE_TO_SCORES.get(typeRef);
        return scores != null ? Collections.unmodifiableMap(scores) : Collections.emptyMap();
    }

    /**
     * Uses the same two-step lookup as getOrganScores. A type whose definition lacked
     * defaultChestCavity yields an empty read-only list.
     */
    public static List<String> getOrganItemIds(ResourceLocation entityId) {
        if (entityId == null) return Collections.emptyList();
        String typeRef = ENTITY_TO_TYPE.get(entityId);
        if (typeRef == null) return Collections.emptyList();
        List<String> items = TYPE_TO_ITEMS.get(typeRef);
        return items != null ? Collections.unmodifiableList(items) : Collections.emptyList();
    }

    /**
     * Builds one entry per entity whose type has non-empty totals. The inner maps are the stored
     * ones, not copies, and entities of one type share the same instance.
     */
    public static Map<ResourceLocation, Map<String, Float>> exportAllScores() {
        Map<ResourceLocation, Map<String, Float>> result = new HashMap<>();
        for (var entry : ENTITY_TO_TYPE.entrySet()) {
            Map<String, Float> scores = TYPE_TO_SCORES.get(entry.getValue());
            if (scores != null && !scores.isEmpty()) {
                result.put(entry.getKey(), scores);
            }
        }
        return result;
    }

    /**
     * Entities whose type has an empty or missing item list are left out. The inner lists are the
     * stored ones, shared by entities of the same type.
     */
    public static Map<ResourceLocation, List<String>> exportAllOrganItems() {
        Map<ResourceLocation, List<String>> result = new HashMap<>();
        for (var entry : ENTITY_TO_TYPE.entrySet()) {
            List<String> items = TYPE_TO_ITEMS.get(entry.getValue());
            if (items != null && !items.isEmpty()) {
                result.put(entry.getKey(), items);
            }
        }
        return result;
    }

    /**
     * Returns null for any score name not registered in ORGAN_DISPLAY.
     */
    public static OrganDisplayInfo getDisplayInfo(String organPath) {
        return ORGAN_DISPLAY.get(organPath);
    }

    /**
     * Capitalizes the first letter of each underscore-separated word and joins the words with
     * single spaces; the other letters are kept as they are. For example, "breath_recovery"
     * becomes "Breath Recovery". Empty pieces are skipped, so "__a" gives "A" and an empty input
     * gives "".
     */
    public static String getFallbackDisplayName(String organPath) {
        String[] parts = organPath.split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (!p.isEmpty()) {
                if (!sb.isEmpty()) sb.append(' ');
                sb.append(Character.toUpperCase(p.charAt(0)));
                if (p.length() > 1) sb.append(p.substring(1));
            }
        }
        return sb.toString();
    }
}
