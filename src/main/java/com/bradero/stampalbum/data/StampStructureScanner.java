/*
 * Builds stamp-album categories of world structures from the structure registry, reached either
 * through the client or through a given RegistryAccess. Both scan methods clear the shared static
 * lists and maps first. They then put each structure id into one "all" category, one type category
 * chosen by substring patterns, and one category per namespace. The lookup methods read that
 * static state afterwards: a category by id or by the "all" alias, visible id sets filtered by
 * hidden sets, display names and type keys. Custom categories can be merged in or removed after a
 * scan, and the next scan discards them.
 */
package com.bradero.stampalbum.data;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.slf4j.Logger;

public class StampStructureScanner {
    public static final String ALL_CATEGORY_ID = "structure_all";
    public static final String ALL_CATEGORY_ALIAS = "all";
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Categories in creation order: the all category, then type categories, then namespace
     * categories, then any added custom ones.
     */
    private static final List<StampCategory> categories = new ArrayList<>();
    /**
     * Holds the all category twice, under ALL_CATEGORY_ID and the alias, so after a scan it has
     * one more key than categories has entries.
     */
    private static final Map<String, StampCategory> categoryById = new LinkedHashMap<>();
    private static final List<ResourceLocation> allStructureIds = new ArrayList<>();
    /**
     * Type key recorded for each scanned id, read back by getStructureType.
     */
    private static final Map<ResourceLocation, String> structureTypeNames = new LinkedHashMap<>();
    /**
     * Set to true by both scans even when no registry was reached, so it marks that a scan ran,
     * not that structures were found.
     */
    private static boolean scanned = false;

    /**
     * Pattern-to-category mapping for structure names.
     * The scanner checks if the structure path contains the pattern (case-insensitive).
     */
    private static final Map<String, String> TYPE_PATTERNS = new LinkedHashMap<>();

    static {
        // Insertion order matters because classifyStructure returns the first pattern contained in
        // the path; a path holding both "village" and "bastion" becomes "village".
        TYPE_PATTERNS.put("village", "village");
        TYPE_PATTERNS.put("pillager_outpost", "pillager");
        TYPE_PATTERNS.put("mansion", "mansion");
        TYPE_PATTERNS.put("monument", "monument");
        TYPE_PATTERNS.put("stronghold", "stronghold");
        TYPE_PATTERNS.put("fortress", "fortress");
        TYPE_PATTERNS.put("end_city", "end_city");
        TYPE_PATTERNS.put("mineshaft", "mineshaft");
        TYPE_PATTERNS.put("bastion", "bastion");
        TYPE_PATTERNS.put("buried_treasure", "treasure");
        TYPE_PATTERNS.put("shipwreck", "shipwreck");
        TYPE_PATTERNS.put("ruined_portal", "ruined_portal");
        TYPE_PATTERNS.put("ocean_ruin", "ocean_ruin");
        TYPE_PATTERNS.put("desert_pyramid", "temple");
        TYPE_PATTERNS.put("jungle_pyramid", "temple");
        TYPE_PATTERNS.put("jungle_temple", "temple");
        TYPE_PATTERNS.put("swamp_hut", "witch_hut");
        TYPE_PATTERNS.put("igloo", "igloo");
        TYPE_PATTERNS.put("nether_fossil", "fossil");
        TYPE_PATTERNS.put("trail_ruins", "trail_ruins");
        TYPE_PATTERNS.put("ancient_city", "ancient_city");
    }
    /**
     * Rebuilds every category from the client-side registry; the static collections are cleared up
     * front so nothing from an earlier scan survives, including custom categories.
     */
    public static void scan() {
        categories.clear();
        categoryById.clear();
        allStructureIds.clear();
        structureTypeNames.clear();

        // Access structure registry on client side
        Registry<Structure> structureRegistry = null;
        try {
            Minecraft mc = Minecraft.m_91087_();
            // Without a client instance or f_91073_, the registry stays null and the early return
            // below runs.
            if (mc != null && mc.f_91073_ != null) {
                structureRegistry = mc.f_91073_.m_9598_().m_175515_(Registries.f_256944_);
            }
        } catch (Exception e) {
            LOGGER.warn("[StampAlbum] Cannot access structure registry on client, trying alternative", e);
        }

        // Leaves all collections empty but still marks the scan done, so callers see empty results
        // rather than a missing scan.
        if (structureRegistry == null) {
            LOGGER.info("[StampAlbum] Structure registry not available, structure album will be empty until world is loaded");
            scanned = true;
            return;
        }

        // Group structures
        Map<String, List<ResourceLocation>> byType = new LinkedHashMap<>();
        // A TreeMap sorts namespaces alphabetically, while byType keeps the order in which each
        // type key was first seen in the registry.
        Map<String, List<ResourceLocation>> byMod = new TreeMap<>();

        for (var entry : structureRegistry.m_6579_()) {
            ResourceLocation id = entry.getKey().m_135782_();
            // Each id is recorded exactly once here, and again in one type list and one namespace
            // list, so it appears in three categories in total.
            allStructureIds.add(id);

            // Classify by type
            String typeKey = classifyStructure(id);
            structureTypeNames.put(id, typeKey);
            byType.computeIfAbsent(typeKey, k -> new ArrayList<>()).add(id);

            // Group by mod
            String modId = id.m_135827_();
            byMod.computeIfAbsent(modId, k -> new ArrayList<>()).add(id);
        }

        // "All" category
        StampCategory allCat = new StampCategory(ALL_CATEGORY_ID, Component.m_237115_("stampalbum.structure.category.all"));
        // A sort order of -1 places the all category before type categories, which start at 0.
        allCat.setSortOrder(-1);
        allCat.getItemIds().addAll(allStructureIds);
        allCat.setIconItemId(new ResourceLocation("minecraft", "filled_map"));
        categories.add(allCat);
        categoryById.put(ALL_CATEGORY_ID, allCat);
        // The alias lets callers request "all" and get the same category object.
        categoryById.put(ALL_CATEGORY_ALIAS, allCat);

        // By-type categories
        int order = 0;
        for (var e : byType.entrySet()) {
            String key = e.getKey();
            StampCategory cat = new StampCategory("structure_type_" + key, Component.m_237115_("stampalbum.structure.category." + key));
            // Orders run 0 to n-1 across type categories, and the counter keeps going into the
            // namespace loop.
            cat.setSortOrder(order++);
            cat.getItemIds().addAll(e.getValue());
            cat.setIconItemId(getTypeIcon(key));
            categories.add(cat);
            categoryById.put(cat.getId(), cat);
        }

        // By-mod categories
        for (var e : byMod.entrySet()) {
            String ns = e.getKey();
            StampCategory cat = new StampCategory("structure_mod_" + ns, Component.m_237113_(formatModName(ns)));
            // With three type categories, order is already 3, so the first namespace gets 103, the
            // next 104, keeping namespaces after types.
            cat.setSortOrder(100 + order++);
            cat.getItemIds().addAll(e.getValue());
            cat.setIconItemId(getModIcon(ns));
            categories.add(cat);
            categoryById.put(cat.getId(), cat);
        }

        scanned = true;
        LOGGER.info("[StampAlbum] Structure scanner found {} structures across {} type categories, {} mod namespaces",
                allStructureIds.size(), byType.size(), byMod.size());
    }

    /**
     * Server-side scan using RegistryAccess.
     */
    public static void scanFromServer(RegistryAccess registryAccess) {
        // Builds the same category layout as scan() from a supplied RegistryAccess, with no
        // dependency on client state.
        categories.clear();
        categoryById.clear();
        allStructureIds.clear();
        structureTypeNames.clear();

        Registry<Structure> structureRegistry;
        try {
            structureRegistry = registryAccess.m_175515_(Registries.f_256944_);
        } catch (Exception e) {
            // On failure, the collections stay cleared and scanned is still set, so the album is
            // empty rather than stale.
            LOGGER.warn("[StampAlbum] Cannot access structure registry from server", e);
            scanned = true;
            return;
        }

        Map<String, List<ResourceLocation>> byType = new LinkedHashMap<>();
        Map<String, List<ResourceLocation>> byMod = new TreeMap<>();

        for (var entry : structureRegistry.m_6579_()) {
            ResourceLocation id = entry.getKey().m_135782_();
            allStructureIds.add(id);
            String typeKey = classifyStructure(id);
            structureTypeNames.put(id, typeKey);
            byType.computeIfAbsent(typeKey, k -> new ArrayList<>()).add(id);
            byMod.computeIfAbsent(id.m_135827_(), k -> new ArrayList<>()).add(id);
        }

        // "All" category
        StampCategory allCat = new StampCategory(ALL_CATEGORY_ID, Component.m_237115_("stampalbum.structure.category.all"));
        allCat.setSortOrder(-1);
        allCat.getItemIds().addAll(allStructureIds);
        allCat.setIconItemId(new ResourceLocation("minecraft", "filled_map"));
        categories.add(allCat);
        categoryById.put(ALL_CATEGORY_ID, allCat);
        categoryById.put(ALL_CATEGORY_ALIAS, allCat);

        int order = 0;
        for (var e : byType.entrySet()) {
            String key = e.getKey();
            StampCategory cat = new StampCategory("structure_type_" + key, Component.m_237115_("stampalbum.structure.category." + key));
            cat.setSortOrder(order++);
            cat.getItemIds().addAll(e.getValue());
            cat.setIconItemId(getTypeIcon(key));
            categories.add(cat);
            categoryById.put(cat.getId(), cat);
        }

        for (var e : byMod.entrySet()) {
            String ns = e.getKey();
            StampCategory cat = new StampCategory("structure_mod_" + ns, Component.m_237113_(formatModName(ns)));
            cat.setSortOrder(100 + order++);
            cat.getItemIds().addAll(e.getValue());
            cat.setIconItemId(getModIcon(ns));
            categories.add(cat);
            categoryById.put(cat.getId(), cat);
        }

        scanned = true;
        LOGGER.info("[StampAlbum] Structure scanner (server) found {} structures across {} type categories",
                allStructureIds.size(), byType.size());
    }
    public static boolean isScanned() { return scanned; }

    public static List<StampCategory> getCategories() {
        // A read-only view of the live list, so it reflects later scans and custom additions.
        return Collections.unmodifiableList(categories);
    }

    public static StampCategory getCategory(String id) {
        // Passing "all" is mapped to ALL_CATEGORY_ID before the lookup; an unknown id returns
        // null.
        return categoryById.get(normalizeCategoryId(id));
    }

    public static List<ResourceLocation> getAllStructureIds() {
        return Collections.unmodifiableList(allStructureIds);
    }

    /**
     * Returns all visible structure IDs, respecting hidden categories and hidden entries.
     */
    public static Set<ResourceLocation> getVisibleStructureIds(Set<ResourceLocation> hiddenStructureIds,
                                                     Set<String> hiddenCategoryIds) {
        // A LinkedHashSet drops the repeats that arise because every id sits in both a type and a
        // namespace category, and it keeps first-seen order.
        Set<ResourceLocation> visible = new LinkedHashSet<>();
        for (StampCategory cat : categories) {
            // The all category is skipped so hidden categories can actually take ids out of the
            // result.
            if (ALL_CATEGORY_ID.equals(cat.getId())) continue;
            // An id is only dropped when every category holding it is hidden; hiding its type
            // category still leaves it visible through its namespace category.
            if (hiddenCategoryIds != null && hiddenCategoryIds.contains(cat.getId())) continue;
            for (ResourceLocation structureId : cat.getItemIds()) {
                if (hiddenStructureIds != null && hiddenStructureIds.contains(structureId)) continue;
                visible.add(structureId);
            }
        }
        return visible;
    }

    /**
     * Returns visible structure IDs for a specific effective category.
     */
    public static Set<ResourceLocation> getEffectiveStructureIds(String categoryId,
                                                        Set<ResourceLocation> hiddenStructureIds,
                                                        Set<String> hiddenCategoryIds) {
        // The all category, reached by its id or its alias, is resolved through the other
        // categories so hidden categories apply.
        if (ALL_CATEGORY_ID.equals(normalizeCategoryId(categoryId))) {
            return getVisibleStructureIds(hiddenStructureIds, hiddenCategoryIds);
        }
        StampCategory cat = categoryById.get(normalizeCategoryId(categoryId));
        // For a single category, hiddenCategoryIds is not consulted, and an unknown id yields an
        // empty set instead of null.
        if (cat == null) return Collections.emptySet();
        Set<ResourceLocation> result = new LinkedHashSet<>();
        for (ResourceLocation structureId : cat.getItemIds()) {
            if (hiddenStructureIds != null && hiddenStructureIds.contains(structureId)) continue;
            result.add(structureId);
        }
        return result;
    }

    /**
     * Get structure display name via lang key.
     */
    public static Component getStructureName(ResourceLocation structureId) {
        // The key takes the form structure.<namespace>.<path>, for example
        // structure.minecraft.ancient_city.
        String translationKey = "structure." + structureId.m_135827_() + "." + structureId.m_135815_();
        Component translated = Component.m_237115_(translationKey);
        // A translatable component with no translation renders as its key, so equality with the
        // key means there is no translation and the path is formatted instead.
        if (!translated.getString().equals(translationKey)) {
            return translated;
        }
        // Fallback: format path
        return Component.m_237113_(formatStructureName(structureId.m_135815_()));
    }

    /**
     * Returns the type key for a structure (for tooltip display).
     */
    public static String getStructureType(ResourceLocation structureId) {
        // Ids not seen by the last scan report "other", the same key classifyStructure gives
        // unmatched paths.
        return structureTypeNames.getOrDefault(structureId, "other");
    }
    /**
     * Matching uses substrings of the lower-cased path only, ignoring the namespace;
     * "desert_pyramid" gives "temple" and a path with no pattern gives "other".
     */
    private static String classifyStructure(ResourceLocation id) {
        String path = id.m_135815_().toLowerCase(Locale.ROOT);
        for (var entry : TYPE_PATTERNS.entrySet()) {
            if (path.contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        return "other";
    }

    /**
     * Each type key from TYPE_PATTERNS gets an item icon; "other" and any unlisted key fall back
     * to the map.
     */
    private static ResourceLocation getTypeIcon(String key) {
        return switch (key) {
            case "village" -> new ResourceLocation("minecraft", "bell");
            case "pillager" -> new ResourceLocation("minecraft", "crossbow");
            case "mansion" -> new ResourceLocation("minecraft", "totem_of_undying");
            case "monument" -> new ResourceLocation("minecraft", "prismarine_shard");
            case "stronghold" -> new ResourceLocation("minecraft", "ender_eye");
            case "fortress" -> new ResourceLocation("minecraft", "nether_brick");
            case "end_city" -> new ResourceLocation("minecraft", "shulker_shell");
            case "mineshaft" -> new ResourceLocation("minecraft", "minecart");
            case "bastion" -> new ResourceLocation("minecraft", "gilded_blackstone");
            case "treasure" -> new ResourceLocation("minecraft", "heart_of_the_sea");
            case "shipwreck" -> new ResourceLocation("minecraft", "oak_boat");
            case "ruined_portal" -> new ResourceLocation("minecraft", "crying_obsidian");
            case "ocean_ruin" -> new ResourceLocation("minecraft", "nautilus_shell");
            case "temple" -> new ResourceLocation("minecraft", "tnt");
            case "witch_hut" -> new ResourceLocation("minecraft", "cauldron");
            case "igloo" -> new ResourceLocation("minecraft", "snow_block");
            case "fossil" -> new ResourceLocation("minecraft", "bone");
            case "trail_ruins" -> new ResourceLocation("minecraft", "brush");
            case "ancient_city" -> new ResourceLocation("minecraft", "sculk_shrieker");
            default -> new ResourceLocation("minecraft", "map");
        };
    }

    /**
     * Only the minecraft namespace gets a filled map; every other namespace gets a plain map.
     */
    private static ResourceLocation getModIcon(String namespace) {
        return switch (namespace) {
            case "minecraft" -> new ResourceLocation("minecraft", "filled_map");
            default -> new ResourceLocation("minecraft", "map");
        };
    }

    /**
     * Splits on underscores and hyphens and capitalises each piece, so "better_end-mod" becomes
     * "Better End Mod"; consecutive separators leave empty pieces, giving double spaces.
     */
    private static String formatModName(String namespace) {
        return Arrays.stream(namespace.split("[_\\-]"))
                .map(s -> s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1))
                .collect(Collectors.joining(" "));
    }

    /**
     * Same formatting as formatModName, applied to a structure path, so "ancient_city" becomes
     * "Ancient City".
     */
    private static String formatStructureName(String path) {
        return Arrays.stream(path.split("[_\\-]"))
                .map(s -> s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1))
                .collect(Collectors.joining(" "));
    }

    /**
     * An existing id is merged into the existing category, while a new id is appended and its ids
     * are also copied into the all category.
     */
    public static void addCustomCategory(StampCategory cat) {
        if (categoryById.containsKey(cat.getId())) {
            // Merge into existing
            StampCategory existing = categoryById.get(cat.getId());
            // Only the existing category receives the ids here; the all category is not extended
            // on this merge path.
            existing.getItemIds().addAll(cat.getItemIds());
        } else {
            categories.add(cat);
            categoryById.put(cat.getId(), cat);
            // If no scan has created the all category yet, the new category is stored but nothing
            // is added to an all list.
            StampCategory all = categoryById.get(ALL_CATEGORY_ID);
            if (all != null) {
                for (ResourceLocation id : cat.getItemIds()) {
                    if (!all.getItemIds().contains(id)) {
                        all.getItemIds().add(id);
                    }
                }
            }
        }
    }

    public static boolean removeCategory(String categoryId) {
        // The all category, by id or alias, cannot be removed.
        if (ALL_CATEGORY_ID.equals(normalizeCategoryId(categoryId))) return false;
        // Removal uses the raw id, and ids the category contributed to the all category stay
        // there.
        StampCategory removed = categoryById.remove(categoryId);
        if (removed != null) {
            categories.remove(removed);
            return true;
        }
        return false;
    }

    /**
     * Only the exact string "all" is remapped; other ids, including null, pass through unchanged.
     */
    private static String normalizeCategoryId(String id) {
        if (ALL_CATEGORY_ALIAS.equals(id)) {
            return ALL_CATEGORY_ID;
        }
        return id;
    }
}
