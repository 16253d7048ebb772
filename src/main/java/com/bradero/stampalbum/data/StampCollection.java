/*
 * Tracks album progress for three kinds of ids: items as StampEntry objects in one map, and
 * entities and structures as parallel sets and maps keyed by id. It also holds category template
 * presets, hidden and locked category sets, custom categories and achievement grant times.
 * Mutators unlock, lock, favorite, hide or show ids, and the count methods read these collections;
 * for entities and structures they intersect them with the visible ids that the scanners compute
 * from the hidden sets. serialize writes all of this state into one CompoundTag under fixed keys,
 * and deserialize clears everything and rebuilds it from such a tag, so the key names in the two
 * methods must match. copyFrom builds an independent copy of another collection.
 */
package com.bradero.stampalbum.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Mutable holder for all of this state; no method synchronizes, so callers that share one instance
 * must order their own access.
 */
public class StampCollection {

    /**
     * Per-item state keyed by item id; the LinkedHashMap keeps insertion order, so serialize
     * writes entries in the order they were first created.
     */
    private final Map<ResourceLocation, StampEntry> entries = new LinkedHashMap<>();
    /**
     * Template number per category id; values are clamped when they are stored, loaded, read and
     * written.
     */
    private final Map<String, Integer> categoryTemplatePresets = new LinkedHashMap<>();
    /**
     * Hidden and locked ids for item categories; unlike the entity and structure sets below, their
     * getters return the live sets, not read-only views.
     */
    private final Set<String> hiddenCategoryIds = new LinkedHashSet<>();
    private final Set<String> lockedCategoryIds = new LinkedHashSet<>();
    /**
     * Ordered list in which addCustomCategory keeps at most one category per id.
     */
    private final List<CustomCategoryData> customCategories = new ArrayList<>();
    /**
     * Achievement id mapped to the System.currentTimeMillis value at grant time; being present as
     * a key is what counts as granted.
     */
    private final Map<String, Long> achievements = new LinkedHashMap<>();
    /**
     * Entity ids count as unlocked by membership alone; unlockEntity and lockEntity add and remove
     * the matching time and source entries together with it.
     */
    private final Set<ResourceLocation> unlockedEntities = new LinkedHashSet<>();
    private final Set<ResourceLocation> favoriteEntities = new LinkedHashSet<>();
    /**
     * Unlock time and source for each unlocked entity, read back as 0 and "" when absent.
     */
    private final Map<ResourceLocation, Long> entityUnlockTimes = new LinkedHashMap<>();
    private final Map<ResourceLocation, String> entityUnlockSources = new LinkedHashMap<>();

    /**
     * Structure state mirrors the entity fields above and follows the same rules.
     */
    private final Set<ResourceLocation> unlockedStructures = new LinkedHashSet<>();
    private final Set<ResourceLocation> favoriteStructures = new LinkedHashSet<>();
    private final Map<ResourceLocation, Long> structureUnlockTimes = new LinkedHashMap<>();
    private final Map<ResourceLocation, String> structureUnlockSources = new LinkedHashMap<>();

    /**
     * Entity ids and entity category ids passed to StampEntityScanner to decide which entities are
     * visible.
     */
    private final Set<ResourceLocation> hiddenEntityIds = new LinkedHashSet<>();
    private final Set<String> hiddenEntityCategoryIds = new LinkedHashSet<>();
    /**
     * Locked entity category ids, kept separately from the item category locks.
     */
    private final Set<String> lockedEntityCategoryIds = new LinkedHashSet<>();

    /**
     * Hidden structure ids and category ids passed to StampStructureScanner for visibility.
     */
    private final Set<ResourceLocation> hiddenStructureIds = new LinkedHashSet<>();
    private final Set<String> hiddenStructureCategoryIds = new LinkedHashSet<>();
    private final Set<String> lockedStructureCategoryIds = new LinkedHashSet<>();

    /**
     * Returns the live map, so changes made through it bypass the unlock bookkeeping in unlock and
     * lock.
     */
    public Map<ResourceLocation, StampEntry> getEntries() {
        return entries;
    }

    /**
     * Creates an entry on first request, so calling this for an unknown id grows the map and
     * raises getTotalTracked by one.
     */
    public StampEntry getOrCreate(ResourceLocation itemId) {
        return entries.computeIfAbsent(itemId, StampEntry::new);
    }

    /**
     * An id with no entry counts as locked without creating one.
     */
    public boolean isUnlocked(ResourceLocation itemId) {
        StampEntry entry = entries.get(itemId);
        return entry != null && entry.isUnlocked();
    }

    /**
     * Returns true only on the locked-to-unlocked change; a second call keeps the first source and
     * time and returns false.
     */
    public boolean unlock(ResourceLocation itemId, String source) {
        StampEntry entry = getOrCreate(itemId);
        if (!entry.isUnlocked()) {
            entry.setUnlocked(true);
            entry.setUnlockSource(source);
            entry.setUnlockTime(System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Keeps the entry and its stored unlock time and only clears the flag and the source; ids with
     * no entry or already locked return false.
     */
    public boolean lock(ResourceLocation itemId) {
        StampEntry entry = entries.get(itemId);
        if (entry != null && entry.isUnlocked()) {
            entry.setUnlocked(false);
            entry.setUnlockSource("");
            return true;
        }
        return false;
    }

    /**
     * Unlocks only entries already in the map and stamps each with its own currentTimeMillis call;
     * ids never passed to getOrCreate stay untracked.
     */
    public void unlockAll(String source) {
        for (StampEntry entry : entries.values()) {
            if (!entry.isUnlocked()) {
                entry.setUnlocked(true);
                entry.setUnlockSource(source);
                entry.setUnlockTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Clears items, entities and structures, including their hidden and locked sets, but leaves
     * template presets, the item category hidden and locked sets, custom categories and
     * achievements in place.
     */
    public void reset() {
        entries.clear();
        unlockedEntities.clear();
        favoriteEntities.clear();
        entityUnlockTimes.clear();
        entityUnlockSources.clear();
        hiddenEntityIds.clear();
        hiddenEntityCategoryIds.clear();
        lockedEntityCategoryIds.clear();
        unlockedStructures.clear();
        favoriteStructures.clear();
        structureUnlockTimes.clear();
        structureUnlockSources.clear();
        hiddenStructureIds.clear();
        hiddenStructureCategoryIds.clear();
        lockedStructureCategoryIds.clear();
    }

    /**
     * Counts over all entries, so favorites that are not unlocked are excluded.
     */
    public int getUnlockedCount() {
        return (int) entries.values().stream().filter(StampEntry::isUnlocked).count();
    }

    public int getTotalTracked() {
        return entries.size();
    }

    /**
     * A null scope means no filter; otherwise only unlocked entries whose id is in the scope
     * count, so scope ids with no entry add nothing.
     */
    public int getUnlockedCount(Set<ResourceLocation> scope) {
        if (scope == null) return getUnlockedCount();
        int count = 0;
        for (Map.Entry<ResourceLocation, StampEntry> e : entries.entrySet()) {
            if (scope.contains(e.getKey()) && e.getValue().isUnlocked()) count++;
        }
        return count;
    }

    /**
     * The scoped total is the scope size itself, not the number of entries: with a scope of 5 ids
     * of which 2 have unlocked entries, the pair reads 2 of 5.
     */
    public int getTotalTracked(Set<ResourceLocation> scope) {
        if (scope == null) return getTotalTracked();
        return scope.size();
    }

    /**
     * Creates the entry if needed and flips its favorite flag, returning the new value: true after
     * the first call, false after the second.
     */
    public boolean toggleFavorite(ResourceLocation itemId) {
        StampEntry entry = getOrCreate(itemId);
        entry.setFavorite(!entry.isFavorite());
        return entry.isFavorite();
    }

    public boolean isFavorite(ResourceLocation itemId) {
        StampEntry entry = entries.get(itemId);
        return entry != null && entry.isFavorite();
    }

    /**
     * Builds a fresh HashSet on each call, so the result has no order and later edits to it do not
     * touch this collection.
     */
    public Set<ResourceLocation> getFavoriteIds() {
        Set<ResourceLocation> set = new java.util.HashSet<>();
        for (Map.Entry<ResourceLocation, StampEntry> e : entries.entrySet()) {
            if (e.getValue().isFavorite()) set.add(e.getKey());
        }
        return set;
    }

    /**
     * Same snapshot approach as getFavoriteIds, filtered on the unlocked flag.
     */
    public Set<ResourceLocation> getUnlockedIds() {
        Set<ResourceLocation> set = new java.util.HashSet<>();
        for (Map.Entry<ResourceLocation, StampEntry> e : entries.entrySet()) {
            if (e.getValue().isUnlocked()) set.add(e.getKey());
        }
        return set;
    }

    /**
     * A null or blank id, or one with no preset, yields TEMPLATE_DEFAULT; stored values are
     * clamped again on read.
     */
    public int getCategoryTemplatePreset(String categoryId) {
        if (categoryId == null || categoryId.isBlank()) return StampEntry.TEMPLATE_DEFAULT;
        return clampTemplate(categoryTemplatePresets.getOrDefault(categoryId, StampEntry.TEMPLATE_DEFAULT));
    }

    /**
     * Null or blank ids are ignored, and the template is clamped into the default to recipe-focus
     * range before storing.
     */
    public void setCategoryTemplatePreset(String categoryId, int template) {
        if (categoryId == null || categoryId.isBlank()) return;
        categoryTemplatePresets.put(categoryId, clampTemplate(template));
    }

    /**
     * The getter exposes the live set; hideCategory skips null ids and showCategory removes an id
     * whether or not it is present.
     */
    public java.util.Set<String> getHiddenCategoryIds() { return hiddenCategoryIds; }
    public boolean isCategoryHidden(String categoryId) { return hiddenCategoryIds.contains(categoryId); }
    public void hideCategory(String categoryId) { if (categoryId != null) hiddenCategoryIds.add(categoryId); }
    public void showCategory(String categoryId) { hiddenCategoryIds.remove(categoryId); }
    /**
     * Replaces the whole set, dropping null ids; a null argument leaves it empty.
     */
    public void setHiddenCategoryIds(java.util.Set<String> ids) {
        hiddenCategoryIds.clear();
        if (ids != null) for (String id : ids) if (id != null) hiddenCategoryIds.add(id);
    }

    /**
     * Returns the live set, unlike the read-only views returned for entity and structure locks.
     */
    public java.util.Set<String> getLockedCategoryIds() { return lockedCategoryIds; }
    public boolean isCategoryLocked(String categoryId) { return lockedCategoryIds.contains(categoryId); }
    /**
     * Returns false for null or blank ids and also when the id is already locked, because Set.add
     * reports no change.
     */
    public boolean lockCategory(String categoryId) {
        if (categoryId == null || categoryId.isBlank()) return false;
        return lockedCategoryIds.add(categoryId);
    }
    public boolean unlockCategory(String categoryId) {
        return lockedCategoryIds.remove(categoryId);
    }
    public void setLockedCategoryIds(java.util.Set<String> ids) {
        lockedCategoryIds.clear();
        if (ids != null) for (String id : ids) if (id != null) lockedCategoryIds.add(id);
    }

    /**
     * Live list; callers that add to it directly skip the de-duplication done in
     * addCustomCategory.
     */
    public java.util.List<CustomCategoryData> getCustomCategories() { return customCategories; }

    public void setCustomCategories(java.util.List<CustomCategoryData> categories) {
        customCategories.clear();
        if (categories != null) customCategories.addAll(categories);
    }

    /**
     * Removes any category with the same id before appending, so re-adding an id replaces it and
     * moves it to the end of the list.
     */
    public void addCustomCategory(CustomCategoryData category) {
        if (category != null) {
            customCategories.removeIf(c -> c.getId().equals(category.getId()));
            customCategories.add(category);
        }
    }

    /**
     * Removes every category whose id equals the given one; a null id matches none because equals
     * is called on each category's id.
     */
    public void removeCustomCategory(String id) {
        customCategories.removeIf(c -> c.getId().equals(id));
    }

    public Map<String, Long> getAchievements() { return achievements; }

    /**
     * Granted means the id is a key in the map, whatever its stored time.
     */
    public boolean isAchievementGranted(String id) {
        return achievements.containsKey(id);
    }

    /**
     * Null, blank or already granted ids return false, so the first grant time is never
     * overwritten.
     */
    public boolean grantAchievement(String id) {
        if (id == null || id.isBlank() || achievements.containsKey(id)) return false;
        achievements.put(id, System.currentTimeMillis());
        return true;
    }

    public boolean revokeAchievement(String id) {
        return achievements.remove(id) != null;
    }

    /**
     * Returns 0 for ids that were never granted or were revoked.
     */
    public long getAchievementGrantTime(String id) {
        return achievements.getOrDefault(id, 0L);
    }

    public boolean isEntityUnlocked(ResourceLocation entityId) {
        return unlockedEntities.contains(entityId);
    }

    /**
     * Set.add reports whether the id is new; only then are time and source recorded, so repeat
     * unlocks keep the original values, and a null source is stored as "".
     */
    public boolean unlockEntity(ResourceLocation entityId, String source) {
        if (unlockedEntities.add(entityId)) {
            entityUnlockTimes.put(entityId, System.currentTimeMillis());
            entityUnlockSources.put(entityId, source != null ? source : "");
            return true;
        }
        return false;
    }

    /**
     * Removes time and source even when the id was not unlocked; the result reports only whether
     * it had been in the unlocked set.
     */
    public boolean lockEntity(ResourceLocation entityId) {
        boolean removed = unlockedEntities.remove(entityId);
        entityUnlockTimes.remove(entityId);
        entityUnlockSources.remove(entityId);
        return removed;
    }

    /**
     * Does nothing until the entity scanner has run; ids already unlocked keep their earlier time
     * and source because unlockEntity skips them.
     */
    public void unlockAllEntities(String source) {
        if (!StampEntityScanner.isScanned()) return;
        for (ResourceLocation entityId : StampEntityScanner.getAllEntityIds()) {
            unlockEntity(entityId, source);
        }
    }

    /**
     * Read-only view backed by the live set, so it reflects later unlocks and locks.
     */
    public Set<ResourceLocation> getUnlockedEntityIds() {
        return java.util.Collections.unmodifiableSet(unlockedEntities);
    }

    public int getUnlockedEntityCount() {
        return unlockedEntities.size();
    }

    public long getEntityUnlockTime(ResourceLocation entityId) {
        return entityUnlockTimes.getOrDefault(entityId, 0L);
    }

    /**
     * Writes a time for any id without touching the unlocked set.
     */
    public void setEntityUnlockTime(ResourceLocation entityId, long time) {
        entityUnlockTimes.put(entityId, time);
    }

    public String getEntityUnlockSource(ResourceLocation entityId) {
        return entityUnlockSources.getOrDefault(entityId, "");
    }

    public boolean isEntityFavorite(ResourceLocation entityId) {
        return favoriteEntities.contains(entityId);
    }

    /**
     * Favorites are independent of unlock state, so a locked entity can be a favorite; returns the
     * new state.
     */
    public boolean toggleEntityFavorite(ResourceLocation entityId) {
        if (favoriteEntities.contains(entityId)) {
            favoriteEntities.remove(entityId);
            return false;
        }
        favoriteEntities.add(entityId);
        return true;
    }

    public Set<ResourceLocation> getFavoriteEntityIds() {
        return java.util.Collections.unmodifiableSet(favoriteEntities);
    }

    /**
     * Intersects unlocked ids with the scanner's visible set: with unlocked {a, b, c} and visible
     * {a, c, d} the result is 2.
     */
    public int getVisibleUnlockedEntityCount() {
        Set<ResourceLocation> visibleIds = StampEntityScanner.getVisibleEntityIds(hiddenEntityIds, hiddenEntityCategoryIds);
        int count = 0;
        for (ResourceLocation entityId : unlockedEntities) {
            if (visibleIds.contains(entityId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Total for the same visible set used by getVisibleUnlockedEntityCount, so the two counts stay
     * comparable.
     */
    public int getVisibleEntityCount() {
        return StampEntityScanner.getVisibleEntityIds(hiddenEntityIds, hiddenEntityCategoryIds).size();
    }

    public boolean isStructureUnlocked(ResourceLocation structureId) {
        return unlockedStructures.contains(structureId);
    }

    /**
     * Same first-unlock rule as unlockEntity: only a new id gets a time and a source, with null
     * stored as "".
     */
    public boolean unlockStructure(ResourceLocation structureId, String source) {
        if (unlockedStructures.add(structureId)) {
            structureUnlockTimes.put(structureId, System.currentTimeMillis());
            structureUnlockSources.put(structureId, source != null ? source : "");
            return true;
        }
        return false;
    }

    /**
     * Like lockEntity, clears the time and source even for ids that were not unlocked.
     */
    public boolean lockStructure(ResourceLocation structureId) {
        boolean removed = unlockedStructures.remove(structureId);
        structureUnlockTimes.remove(structureId);
        structureUnlockSources.remove(structureId);
        return removed;
    }

    /**
     * Waits for the structure scanner like unlockAllEntities does, and leaves earlier unlocks
     * untouched.
     */
    public void unlockAllStructures(String source) {
        if (!StampStructureScanner.isScanned()) return;
        for (ResourceLocation structureId : StampStructureScanner.getAllStructureIds()) {
            unlockStructure(structureId, source);
        }
    }

    public Set<ResourceLocation> getUnlockedStructureIds() {
        return java.util.Collections.unmodifiableSet(unlockedStructures);
    }

    public int getUnlockedStructureCount() {
        return unlockedStructures.size();
    }

    public long getStructureUnlockTime(ResourceLocation structureId) {
        return structureUnlockTimes.getOrDefault(structureId, 0L);
    }

    public String getStructureUnlockSource(ResourceLocation structureId) {
        return structureUnlockSources.getOrDefault(structureId, "");
    }

    public boolean isStructureFavorite(ResourceLocation structureId) {
        return favoriteStructures.contains(structureId);
    }

    public boolean toggleStructureFavorite(ResourceLocation structureId) {
        if (favoriteStructures.contains(structureId)) {
            favoriteStructures.remove(structureId);
            return false;
        }
        favoriteStructures.add(structureId);
        return true;
    }

    public Set<ResourceLocation> getFavoriteStructureIds() {
        return java.util.Collections.unmodifiableSet(favoriteStructures);
    }

    /**
     * Counts unlocked structures that the scanner reports as visible under the current hidden
     * structure ids and categories.
     */
    public int getVisibleUnlockedStructureCount() {
        Set<ResourceLocation> visibleIds = StampStructureScanner.getVisibleStructureIds(hiddenStructureIds, hiddenStructureCategoryIds);
        int count = 0;
        for (ResourceLocation structureId : unlockedStructures) {
            if (visibleIds.contains(structureId)) {
                count++;
            }
        }
        return count;
    }

    public int getVisibleStructureCount() {
        return StampStructureScanner.getVisibleStructureIds(hiddenStructureIds, hiddenStructureCategoryIds).size();
    }

    /**
     * Read-only view of the live set; changes go through hideEntity, showEntity or
     * setHiddenEntityIds.
     */
    public Set<ResourceLocation> getHiddenEntityIds() {
        return java.util.Collections.unmodifiableSet(hiddenEntityIds);
    }

    public boolean isEntityHidden(ResourceLocation entityId) {
        return hiddenEntityIds.contains(entityId);
    }

    /**
     * Null ids are ignored; re-hiding an id has no effect because it is a set.
     */
    public void hideEntity(ResourceLocation entityId) {
        if (entityId != null) {
            hiddenEntityIds.add(entityId);
        }
    }

    public void showEntity(ResourceLocation entityId) {
        hiddenEntityIds.remove(entityId);
    }

    /**
     * Copies the given ids as they are, so unlike the category setters it applies no null filter.
     */
    public void setHiddenEntityIds(Set<ResourceLocation> ids) {
        hiddenEntityIds.clear();
        if (ids != null) {
            hiddenEntityIds.addAll(ids);
        }
    }

    public Set<String> getHiddenEntityCategoryIds() {
        return java.util.Collections.unmodifiableSet(hiddenEntityCategoryIds);
    }

    public boolean isEntityCategoryHidden(String categoryId) {
        return hiddenEntityCategoryIds.contains(categoryId);
    }

    public void hideEntityCategory(String categoryId) {
        if (categoryId != null) {
            hiddenEntityCategoryIds.add(categoryId);
        }
    }

    public void showEntityCategory(String categoryId) {
        hiddenEntityCategoryIds.remove(categoryId);
    }

    /**
     * Replaces the set with the non-null ids given; a null argument leaves it empty.
     */
    public void setHiddenEntityCategoryIds(Set<String> ids) {
        hiddenEntityCategoryIds.clear();
        if (ids != null) {
            for (String id : ids) {
                if (id != null) {
                    hiddenEntityCategoryIds.add(id);
                }
            }
        }
    }

    public Set<String> getLockedEntityCategoryIds() {
        return java.util.Collections.unmodifiableSet(lockedEntityCategoryIds);
    }

    public boolean isEntityCategoryLocked(String categoryId) {
        return lockedEntityCategoryIds.contains(categoryId);
    }

    /**
     * Same rules as lockCategory: null or blank ids and ids already locked return false.
     */
    public boolean lockEntityCategory(String categoryId) {
        if (categoryId == null || categoryId.isBlank()) {
            return false;
        }
        return lockedEntityCategoryIds.add(categoryId);
    }

    public boolean unlockEntityCategory(String categoryId) {
        return lockedEntityCategoryIds.remove(categoryId);
    }

    public void setLockedEntityCategoryIds(Set<String> ids) {
        lockedEntityCategoryIds.clear();
        if (ids != null) {
            for (String id : ids) {
                if (id != null) {
                    lockedEntityCategoryIds.add(id);
                }
            }
        }
    }

    /**
     * Structure hiding mirrors the entity methods above, including the read-only getters and
     * null-ignoring hide calls.
     */
    public Set<ResourceLocation> getHiddenStructureIds() {
        return java.util.Collections.unmodifiableSet(hiddenStructureIds);
    }

    public boolean isStructureHidden(ResourceLocation structureId) {
        return hiddenStructureIds.contains(structureId);
    }

    public void hideStructure(ResourceLocation structureId) {
        if (structureId != null) {
            hiddenStructureIds.add(structureId);
        }
    }

    public void showStructure(ResourceLocation structureId) {
        hiddenStructureIds.remove(structureId);
    }

    /**
     * Copies ids as given, like setHiddenEntityIds.
     */
    public void setHiddenStructureIds(Set<ResourceLocation> ids) {
        hiddenStructureIds.clear();
        if (ids != null) {
            hiddenStructureIds.addAll(ids);
        }
    }

    public Set<String> getHiddenStructureCategoryIds() {
        return java.util.Collections.unmodifiableSet(hiddenStructureCategoryIds);
    }

    public boolean isStructureCategoryHidden(String categoryId) {
        return hiddenStructureCategoryIds.contains(categoryId);
    }

    public void hideStructureCategory(String categoryId) {
        if (categoryId != null) {
            hiddenStructureCategoryIds.add(categoryId);
        }
    }

    public void showStructureCategory(String categoryId) {
        hiddenStructureCategoryIds.remove(categoryId);
    }

    public void setHiddenStructureCategoryIds(Set<String> ids) {
        hiddenStructureCategoryIds.clear();
        if (ids != null) {
            for (String id : ids) {
                if (id != null) {
                    hiddenStructureCategoryIds.add(id);
                }
            }
        }
    }

    public Set<String> getLockedStructureCategoryIds() {
        return java.util.Collections.unmodifiableSet(lockedStructureCategoryIds);
    }

    public boolean isStructureCategoryLocked(String categoryId) {
        return lockedStructureCategoryIds.contains(categoryId);
    }

    public boolean lockStructureCategory(String categoryId) {
        if (categoryId == null || categoryId.isBlank()) {
            return false;
        }
        return lockedStructureCategoryIds.add(categoryId);
    }

    public boolean unlockStructureCategory(String categoryId) {
        return lockedStructureCategoryIds.remove(categoryId);
    }

    public void setLockedStructureCategoryIds(Set<String> ids) {
        lockedStructureCategoryIds.clear();
        if (ids != null) {
            for (String id : ids) {
                if (id != null) {
                    lockedStructureCategoryIds.add(id);
                }
            }
        }
    }

    /**
     * Writes each collection as its own list under a fixed key, even when it is empty; deserialize
     * reads the same keys.
     */
    public CompoundTag serialize() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (StampEntry entry : entries.values()) {
            // Entries with no unlock, no favorite and no custom presentation are not written, so
            // they vanish on reload and getTotalTracked can drop.
            if (entry.isUnlocked() || entry.isFavorite() || entry.hasCustomPresentation()) {
                list.add(entry.serialize());
            }
        }
        tag.m_128365_("entries", list);

        // Each preset becomes a small tag holding its category id as "id" and its template as
        // "tpl".
        ListTag presetList = new ListTag();
        for (Map.Entry<String, Integer> preset : categoryTemplatePresets.entrySet()) {
            CompoundTag presetTag = new CompoundTag();
            presetTag.m_128359_("id", preset.getKey());
            // Clamped again on write so out-of-range values never reach storage.
            presetTag.m_128405_("tpl", clampTemplate(preset.getValue()));
            presetList.add(presetTag);
        }
        tag.m_128365_("categoryTemplates", presetList);

        // Item category ids are written as plain strings, in set order.
        ListTag hiddenList = new ListTag();
        for (String id : hiddenCategoryIds) hiddenList.add(StringTag.m_129297_(id));
        tag.m_128365_("hiddenCategories", hiddenList);

        ListTag lockedList = new ListTag();
        for (String id : lockedCategoryIds) lockedList.add(StringTag.m_129297_(id));
        tag.m_128365_("lockedCategories", lockedList);

        // Each custom category writes its own tag through its serialize method.
        ListTag customCatList = new ListTag();
        for (CustomCategoryData cat : customCategories) customCatList.add(cat.serialize());
        tag.m_128365_("customCategories", customCatList);

        // Each achievement keeps its grant time under "ts" next to its id.
        ListTag achievementList = new ListTag();
        for (Map.Entry<String, Long> entry : achievements.entrySet()) {
            CompoundTag achTag = new CompoundTag();
            achTag.m_128359_("id", entry.getKey());
            achTag.m_128356_("ts", entry.getValue());
            achievementList.add(achTag);
        }
        tag.m_128365_("achievements", achievementList);

        // Unlocked entities are written first with their stored time, source and favorite flag,
        // using 0 and "" when a value is absent.
        ListTag entityList = new ListTag();
        for (ResourceLocation entityId : unlockedEntities) {
            CompoundTag entityTag = new CompoundTag();
            entityTag.m_128359_("id", entityId.toString());
            entityTag.m_128356_("ts", entityUnlockTimes.getOrDefault(entityId, 0L));
            entityTag.m_128359_("src", entityUnlockSources.getOrDefault(entityId, ""));
            entityTag.m_128379_("fav", favoriteEntities.contains(entityId));
            entityList.add(entityTag);
        }
        // Favorites that are not unlocked follow, written with time 0 and an empty source so that
        // deserialize restores them as favorites only.
        for (ResourceLocation entityId : favoriteEntities) {
            if (!unlockedEntities.contains(entityId)) {
                CompoundTag entityTag = new CompoundTag();
                entityTag.m_128359_("id", entityId.toString());
                entityTag.m_128356_("ts", 0L);
                entityTag.m_128359_("src", "");
                entityTag.m_128379_("fav", true);
                entityList.add(entityTag);
            }
        }
        tag.m_128365_("entityEntries", entityList);

        // Structures use the same two-pass layout as entities: unlocked records first, then
        // favorite-only records with time 0 and empty source.
        ListTag structureList = new ListTag();
        for (ResourceLocation structureId : unlockedStructures) {
            CompoundTag structureTag = new CompoundTag();
            structureTag.m_128359_("id", structureId.toString());
            structureTag.m_128356_("ts", structureUnlockTimes.getOrDefault(structureId, 0L));
            structureTag.m_128359_("src", structureUnlockSources.getOrDefault(structureId, ""));
            structureTag.m_128379_("fav", favoriteStructures.contains(structureId));
            structureList.add(structureTag);
        }
        for (ResourceLocation structureId : favoriteStructures) {
            if (!unlockedStructures.contains(structureId)) {
                CompoundTag structureTag = new CompoundTag();
                structureTag.m_128359_("id", structureId.toString());
                structureTag.m_128356_("ts", 0L);
                structureTag.m_128359_("src", "");
                structureTag.m_128379_("fav", true);
                structureList.add(structureTag);
            }
        }
        tag.m_128365_("structureEntries", structureList);

        // Hidden entity and structure ids are written through toString; deserialize turns them
        // back into ResourceLocation values.
        ListTag hiddenEntityList = new ListTag();
        for (ResourceLocation id : hiddenEntityIds) {
            hiddenEntityList.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("hiddenEntities", hiddenEntityList);

        ListTag hiddenEntityCatList = new ListTag();
        for (String id : hiddenEntityCategoryIds) {
            hiddenEntityCatList.add(StringTag.m_129297_(id));
        }
        tag.m_128365_("hiddenEntityCategories", hiddenEntityCatList);

        ListTag lockedEntityCatList = new ListTag();
        for (String id : lockedEntityCategoryIds) {
            lockedEntityCatList.add(StringTag.m_129297_(id));
        }
        tag.m_128365_("lockedEntityCategories", lockedEntityCatList);

        ListTag hiddenStructureList = new ListTag();
        for (ResourceLocation id : hiddenStructureIds) {
            hiddenStructureList.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("hiddenStructures", hiddenStructureList);

        ListTag hiddenStructureCatList = new ListTag();
        for (String id : hiddenStructureCategoryIds) {
            hiddenStructureCatList.add(StringTag.m_129297_(id));
        }
        tag.m_128365_("hiddenStructureCategories", hiddenStructureCatList);

        ListTag lockedStructureCatList = new ListTag();
        for (String id : lockedStructureCategoryIds) {
            lockedStructureCatList.add(StringTag.m_129297_(id));
        }
        tag.m_128365_("lockedStructureCategories", lockedStructureCatList);

        return tag;
    }

    /**
     * Clears every field first, so a key absent from the tag leaves that collection empty rather
     * than keeping old data.
     */
    public void deserialize(CompoundTag tag) {
        entries.clear();
        categoryTemplatePresets.clear();
        hiddenCategoryIds.clear();
        lockedCategoryIds.clear();
        customCategories.clear();
        achievements.clear();
        unlockedEntities.clear();
        favoriteEntities.clear();
        entityUnlockTimes.clear();
        entityUnlockSources.clear();
        unlockedStructures.clear();
        favoriteStructures.clear();
        structureUnlockTimes.clear();
        structureUnlockSources.clear();
        hiddenEntityIds.clear();
        hiddenEntityCategoryIds.clear();
        lockedEntityCategoryIds.clear();
        hiddenStructureIds.clear();
        hiddenStructureCategoryIds.clear();
        lockedStructureCategoryIds.clear();

        // Each stored entry is keyed by its own item id; if two records share an id, the later one
        // replaces the earlier.
        ListTag list = tag.m_128437_("entries", 10);
        for (int i = 0; i < list.size(); i++) {
            StampEntry entry = StampEntry.deserialize(list.m_128728_(i));
            entries.put(entry.getItemId(), entry);
        }

        // Preset records with a blank id are skipped, and templates are clamped as they are read.
        ListTag presetList = tag.m_128437_("categoryTemplates", 10);
        for (int i = 0; i < presetList.size(); i++) {
            CompoundTag presetTag = presetList.m_128728_(i);
            String id = presetTag.m_128461_("id");
            if (!id.isBlank()) {
                categoryTemplatePresets.put(id, clampTemplate(presetTag.m_128451_("tpl")));
            }
        }

        // Each optional section is read only when the check on its key passes; otherwise the
        // cleared set stays empty. Blank ids are dropped.
        if (tag.m_128425_("hiddenCategories", 9)) {
            ListTag hiddenList = tag.m_128437_("hiddenCategories", 8);
            for (int i = 0; i < hiddenList.size(); i++) {
                String id = hiddenList.m_128778_(i);
                if (!id.isBlank()) hiddenCategoryIds.add(id);
            }
        }

        if (tag.m_128425_("lockedCategories", 9)) {
            ListTag lockedList = tag.m_128437_("lockedCategories", 8);
            for (int i = 0; i < lockedList.size(); i++) {
                String id = lockedList.m_128778_(i);
                if (!id.isBlank()) lockedCategoryIds.add(id);
            }
        }

        // Categories for which CustomCategoryData.deserialize returns null are skipped.
        if (tag.m_128425_("customCategories", 9)) {
            ListTag customCatList = tag.m_128437_("customCategories", 10);
            for (int i = 0; i < customCatList.size(); i++) {
                CustomCategoryData cat = CustomCategoryData.deserialize(customCatList.m_128728_(i));
                if (cat != null) customCategories.add(cat);
            }
        }

        // Stored times are kept as read; blank ids are dropped.
        if (tag.m_128425_("achievements", 9)) {
            ListTag achList = tag.m_128437_("achievements", 10);
            for (int i = 0; i < achList.size(); i++) {
                CompoundTag achTag = achList.m_128728_(i);
                String id = achTag.m_128461_("id");
                long ts = achTag.m_128454_("ts");
                if (!id.isBlank()) achievements.put(id, ts);
            }
        }

        // One record list carries both unlock and favorite state, matching the layout serialize
        // writes.
        if (tag.m_128425_("entityEntries", 9)) {
            ListTag entityList = tag.m_128437_("entityEntries", 10);
            for (int i = 0; i < entityList.size(); i++) {
                CompoundTag entityTag = entityList.m_128728_(i);
                String idStr = entityTag.m_128461_("id");
                if (!idStr.isBlank()) {
                    ResourceLocation entityId = new ResourceLocation(idStr);
                    long ts = entityTag.m_128454_("ts");
                    String src = entityTag.m_128461_("src");
                    boolean fav = entityTag.m_128471_("fav");
                    // A record counts as unlocked only when it has a positive time or a non-empty
                    // source, so favorite-only records written with 0 and "" stay locked.
                    if (ts > 0 || !src.isEmpty()) {
                        unlockedEntities.add(entityId);
                        entityUnlockTimes.put(entityId, ts);
                        entityUnlockSources.put(entityId, src);
                    }
                    // The favorite flag is applied separately, so a record can be a favorite,
                    // unlocked, both, or neither.
                    if (fav) {
                        favoriteEntities.add(entityId);
                    }
                }
            }
        }

        // Structure records are read with the same unlock and favorite rules as entity records.
        if (tag.m_128425_("structureEntries", 9)) {
            ListTag structureList = tag.m_128437_("structureEntries", 10);
            for (int i = 0; i < structureList.size(); i++) {
                CompoundTag structureTag = structureList.m_128728_(i);
                String idStr = structureTag.m_128461_("id");
                if (!idStr.isBlank()) {
                    ResourceLocation structureId = new ResourceLocation(idStr);
                    long ts = structureTag.m_128454_("ts");
                    String src = structureTag.m_128461_("src");
                    boolean fav = structureTag.m_128471_("fav");
                    // Same test as for entities: a positive time or a non-empty source marks the
                    // structure unlocked.
                    if (ts > 0 || !src.isEmpty()) {
                        unlockedStructures.add(structureId);
                        structureUnlockTimes.put(structureId, ts);
                        structureUnlockSources.put(structureId, src);
                    }
                    if (fav) {
                        favoriteStructures.add(structureId);
                    }
                }
            }
        }

        // Stored strings are parsed back into ResourceLocation values; blank strings are skipped.
        if (tag.m_128425_("hiddenEntities", 9)) {
            ListTag hiddenEntityList = tag.m_128437_("hiddenEntities", 8);
            for (int i = 0; i < hiddenEntityList.size(); i++) {
                String idStr = hiddenEntityList.m_128778_(i);
                if (!idStr.isBlank()) {
                    hiddenEntityIds.add(new ResourceLocation(idStr));
                }
            }
        }

        if (tag.m_128425_("hiddenEntityCategories", 9)) {
            ListTag hiddenEntityCatList = tag.m_128437_("hiddenEntityCategories", 8);
            for (int i = 0; i < hiddenEntityCatList.size(); i++) {
                String id = hiddenEntityCatList.m_128778_(i);
                if (!id.isBlank()) hiddenEntityCategoryIds.add(id);
            }
        }

        if (tag.m_128425_("lockedEntityCategories", 9)) {
            ListTag lockedEntityCatList = tag.m_128437_("lockedEntityCategories", 8);
            for (int i = 0; i < lockedEntityCatList.size(); i++) {
                String id = lockedEntityCatList.m_128778_(i);
                if (!id.isBlank()) lockedEntityCategoryIds.add(id);
            }
        }

        // Hidden structure ids are parsed the same way as hidden entity ids.
        if (tag.m_128425_("hiddenStructures", 9)) {
            ListTag hiddenStructureList = tag.m_128437_("hiddenStructures", 8);
            for (int i = 0; i < hiddenStructureList.size(); i++) {
                String idStr = hiddenStructureList.m_128778_(i);
                if (!idStr.isBlank()) {
                    hiddenStructureIds.add(new ResourceLocation(idStr));
                }
            }
        }

        if (tag.m_128425_("hiddenStructureCategories", 9)) {
            ListTag hiddenStructureCatList = tag.m_128437_("hiddenStructureCategories", 8);
            for (int i = 0; i < hiddenStructureCatList.size(); i++) {
                String id = hiddenStructureCatList.m_128778_(i);
                if (!id.isBlank()) hiddenStructureCategoryIds.add(id);
            }
        }

        // Last section read; blank ids are dropped as in the other category sets.
        if (tag.m_128425_("lockedStructureCategories", 9)) {
            ListTag lockedStructureCatList = tag.m_128437_("lockedStructureCategories", 8);
            for (int i = 0; i < lockedStructureCatList.size(); i++) {
                String id = lockedStructureCatList.m_128778_(i);
                if (!id.isBlank()) lockedStructureCategoryIds.add(id);
            }
        }
    }

    /**
     * Replaces all state with that of other: every field is cleared first, then refilled from the
     * matching field of other.
     */
    public void copyFrom(StampCollection other) {
        entries.clear();
        categoryTemplatePresets.clear();
        hiddenCategoryIds.clear();
        lockedCategoryIds.clear();
        customCategories.clear();
        achievements.clear();
        unlockedEntities.clear();
        favoriteEntities.clear();
        entityUnlockTimes.clear();
        entityUnlockSources.clear();
        hiddenEntityIds.clear();
        hiddenEntityCategoryIds.clear();
        lockedEntityCategoryIds.clear();
        unlockedStructures.clear();
        favoriteStructures.clear();
        structureUnlockTimes.clear();
        structureUnlockSources.clear();
        hiddenStructureIds.clear();
        hiddenStructureCategoryIds.clear();
        lockedStructureCategoryIds.clear();

        // Each StampEntry is copied through a serialize and deserialize round trip, so later edits
        // to either collection's entries do not affect the other; keys come from other's map.
        for (Map.Entry<ResourceLocation, StampEntry> e : other.entries.entrySet()) {
            entries.put(e.getKey(), StampEntry.deserialize(e.getValue().serialize()));
        }
        // The remaining maps and sets hold strings, ids and Long values, so copying their elements
        // is enough to make them independent.
        categoryTemplatePresets.putAll(other.categoryTemplatePresets);
        hiddenCategoryIds.addAll(other.hiddenCategoryIds);
        lockedCategoryIds.addAll(other.lockedCategoryIds);
        // Custom categories are rebuilt through serialize and deserialize, like the entries,
        // instead of sharing objects.
        for (CustomCategoryData cat : other.customCategories) {
            customCategories.add(CustomCategoryData.deserialize(cat.serialize()));
        }
        achievements.putAll(other.achievements);
        // Entity and structure state is copied field by field, so the time and source maps keep
        // exactly the keys they had in other.
        unlockedEntities.addAll(other.unlockedEntities);
        favoriteEntities.addAll(other.favoriteEntities);
        entityUnlockTimes.putAll(other.entityUnlockTimes);
        entityUnlockSources.putAll(other.entityUnlockSources);
        hiddenEntityIds.addAll(other.hiddenEntityIds);
        hiddenEntityCategoryIds.addAll(other.hiddenEntityCategoryIds);
        lockedEntityCategoryIds.addAll(other.lockedEntityCategoryIds);
        unlockedStructures.addAll(other.unlockedStructures);
        favoriteStructures.addAll(other.favoriteStructures);
        structureUnlockTimes.putAll(other.structureUnlockTimes);
        structureUnlockSources.putAll(other.structureUnlockSources);
        hiddenStructureIds.addAll(other.hiddenStructureIds);
        hiddenStructureCategoryIds.addAll(other.hiddenStructureCategoryIds);
        lockedStructureCategoryIds.addAll(other.lockedStructureCategoryIds);
    }

    /**
     * Pins a template into the range from TEMPLATE_DEFAULT to TEMPLATE_RECIPE_FOCUS: values below
     * the lower bound become it, values above the upper bound become it, and values in between
     * pass through.
     */
    private int clampTemplate(int template) {
        return Math.max(StampEntry.TEMPLATE_DEFAULT, Math.min(StampEntry.TEMPLATE_RECIPE_FOCUS, template));
    }
}
