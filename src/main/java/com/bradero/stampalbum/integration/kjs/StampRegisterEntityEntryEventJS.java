package com.bradero.stampalbum.integration.kjs;

import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampEntityScanner;

import dev.latvian.mods.kubejs.event.EventJS;

import java.util.Arrays;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Entity IDs are parsed into ResourceLocations before any registry call, so a malformed ID throws
 * and nothing is recorded for that call.
 */
public class StampRegisterEntityEntryEventJS extends EventJS {

    // ── Lore ──────────────────────────────────────────────────────────────────

    /** Appends a literal lore line. */
    public void addLore(String entityId, String loreLine) {
        StampEntityCustomizationRegistry.addLore(new ResourceLocation(entityId), loreLine);
    }

    /** Appends a translation-key lore line. */
    public void addLoreKey(String entityId, String translationKey) {
        StampEntityCustomizationRegistry.addLoreKey(new ResourceLocation(entityId), translationKey);
    }

    /** Appends multiple literal lore lines at once. */
    public void addLoreLines(String entityId, String[] loreLines) {
        // Parsed once up front. A null loreLines array throws at the loop before any line is
        // added, while null elements are passed to the registry as they are.
        ResourceLocation id = new ResourceLocation(entityId);
        for (String line : loreLines) StampEntityCustomizationRegistry.addLore(id, line);
    }

    /** Removes all lore lines from an entity entry. */
    public void clearLore(String entityId) {
        StampEntityCustomizationRegistry.clearLore(new ResourceLocation(entityId));
    }

    // ── Description / metadata ───────────────────────────────────────────────

    /** Sets the description lines for an entity. */
    public void setDescription(String entityId, String[] lines) {
        // A null array reaches the registry as null, not as an empty list. What null means there
        // is decided by StampEntityCustomizationRegistry.
        StampEntityCustomizationRegistry.setDescription(
                new ResourceLocation(entityId), lines == null ? null : Arrays.asList(lines));
    }

    /**
     * Appends a single literal description line.
     */
    public void addDescription(String entityId, String line) {
        StampEntityCustomizationRegistry.addDescriptionLine(new ResourceLocation(entityId), line);
    }

    /**
     * Appends a single translation-key description line.
     */
    public void addDescriptionKey(String entityId, String translationKey) {
        StampEntityCustomizationRegistry.addDescriptionLineKey(
                new ResourceLocation(entityId), translationKey);
    }

    /** Appends a literal behavior note. */
    public void addBehaviorNote(String entityId, String note) {
        StampEntityCustomizationRegistry.addBehaviorNote(new ResourceLocation(entityId), note);
    }

    /** Appends a translation-key behavior note. */
    public void addBehaviorNoteKey(String entityId, String translationKey) {
        StampEntityCustomizationRegistry.addBehaviorNoteKey(new ResourceLocation(entityId), translationKey);
    }

    /** Sets the behavior notes for an entity. */
    public void setBehaviorNotes(String entityId, String[] notes) {
        // Null handling matches setDescription: null passes through and is not turned into an
        // empty list. The same holds for the other array setters.
        StampEntityCustomizationRegistry.setBehaviorNotes(
                new ResourceLocation(entityId), notes == null ? null : Arrays.asList(notes));
    }

    /** Appends a literal biome hint. */
    public void addBiomeHint(String entityId, String hint) {
        StampEntityCustomizationRegistry.addBiomeHint(new ResourceLocation(entityId), hint);
    }

    /** Appends a translation-key biome hint. */
    public void addBiomeHintKey(String entityId, String translationKey) {
        StampEntityCustomizationRegistry.addBiomeHintKey(new ResourceLocation(entityId), translationKey);
    }

    /** Sets the biome hints for an entity. */
    public void setBiomeHints(String entityId, String[] hints) {
        StampEntityCustomizationRegistry.setBiomeHints(
                new ResourceLocation(entityId), hints == null ? null : Arrays.asList(hints));
    }

    /** Appends a drop item by its item ID string. */
    public void addDropItem(String entityId, String itemId) {
        // itemId is passed as the raw string and not parsed here, so a malformed item ID is not
        // rejected at this point.
        StampEntityCustomizationRegistry.addDropItem(new ResourceLocation(entityId), itemId);
    }

    /** Sets the drop-item list for an entity entry. */
    public void setDropItems(String entityId, String[] itemIds) {
        StampEntityCustomizationRegistry.setDropItems(
                new ResourceLocation(entityId), itemIds == null ? null : Arrays.asList(itemIds));
    }

    /** Sets the rarity for an entity entry. */
    public void setRarity(String entityId, String rarity) {
        StampEntityCustomizationRegistry.setRarity(new ResourceLocation(entityId), rarity);
    }

    /** Adds a key-value property. */
    public void addProperty(String entityId, String key, String value) {
        StampEntityCustomizationRegistry.addProperty(new ResourceLocation(entityId), key, value);
    }

    /** Removes a property by key. */
    public void removeProperty(String entityId, String key) {
        StampEntityCustomizationRegistry.removeProperty(new ResourceLocation(entityId), key);
    }

    // ── Display metadata ──────────────────────────────────────────────────────

    /** Sets the display name for an entity's entry. */
    public void setDisplayName(String entityId, String name) {
        StampEntityCustomizationRegistry.setDisplayName(new ResourceLocation(entityId), name);
    }

    /** Translation-key variant of {@link #setDisplayName}. */
    public void setDisplayNameKey(String entityId, String translationKey) {
        StampEntityCustomizationRegistry.setDisplayNameKey(new ResourceLocation(entityId), translationKey);
    }

    /** Sets the subtitle for an entity's entry. */
    public void setSubtitle(String entityId, String subtitle) {
        StampEntityCustomizationRegistry.setSubtitle(new ResourceLocation(entityId), subtitle);
    }

    /** Translation-key variant of {@link #setSubtitle}. */
    public void setSubtitleKey(String entityId, String translationKey) {
        StampEntityCustomizationRegistry.setSubtitleKey(new ResourceLocation(entityId), translationKey);
    }

    /** Sets the flavor text for an entity's entry. */
    public void setFlavorText(String entityId, String flavorText) {
        StampEntityCustomizationRegistry.setFlavorText(new ResourceLocation(entityId), flavorText);
    }

    /** Translation-key variant of {@link #setFlavorText}. */
    public void setFlavorTextKey(String entityId, String translationKey) {
        StampEntityCustomizationRegistry.setFlavorTextKey(new ResourceLocation(entityId), translationKey);
    }

    /** Sets whether this entry is hidden. */
    public void setHidden(String entityId, boolean hidden) {
        StampEntityCustomizationRegistry.setHidden(new ResourceLocation(entityId), hidden);
    }

    /** Sets the unlock hints for an entity entry. */
    public void setUnlockHints(String entityId, String[] hints) {
        StampEntityCustomizationRegistry.setUnlockHints(
                new ResourceLocation(entityId), hints == null ? null : Arrays.asList(hints));
    }

    /** Appends a literal unlock hint. */
    public void addUnlockHint(String entityId, String hint) {
        StampEntityCustomizationRegistry.addUnlockHint(new ResourceLocation(entityId), hint);
    }

    /** Appends a translation-key unlock hint. */
    public void addUnlockHintKey(String entityId, String translationKey) {
        StampEntityCustomizationRegistry.addUnlockHintKey(new ResourceLocation(entityId), translationKey);
    }

    /** Marks an entity ID as a boss. */
    public void addBossId(String entityId) {
        // Boss IDs are passed on as raw strings with no parsing or normalisation. "wither" goes
        // through as is, not as "minecraft:wither".
        StampEntityScanner.addBossId(entityId);
    }

    /** Removes an entity from the boss-ID set. */
    public void removeBossId(String entityId) {
        StampEntityScanner.removeBossId(entityId);
    }

    /** Adds an entity to an existing entity category by ID. No-op if the category is missing. */
    public void addEntityToCategory(String categoryId, String entityId) {
        // categoryId is used as given, and no entity_custom_ prefix is added. A category created
        // as "wolves" must be addressed as "entity_custom_wolves".
        StampCategory cat = StampEntityScanner.getCategory(categoryId);
        if (cat != null) cat.addItem(new ResourceLocation(entityId));
    }

    /** Removes an entity from a category. No-op if the category is missing. */
    public void removeEntityFromCategory(String categoryId, String entityId) {
        StampCategory cat = StampEntityScanner.getCategory(categoryId);
        if (cat != null) cat.removeItem(new ResourceLocation(entityId));
    }

    /** Removes an entity from every entity category. */
    public void removeEntity(String entityId) {
        // The ID is parsed before the loop, so a malformed ID throws before any category is
        // changed.
        ResourceLocation id = new ResourceLocation(entityId);
        for (StampCategory cat : StampEntityScanner.getCategories()) {
            cat.removeItem(id);
        }
    }

    /**
     * Creates a custom entity category with an item icon.
     * IDs without the {@code entity_} prefix are stored as {@code entity_custom_<id>}.
     */
    public void addEntityCategory(String categoryId, String displayName, String iconItemId) {
        // Prefix rule: "wolves" becomes "entity_custom_wolves", while "entity_pets" is kept
        // unchanged. A null categoryId throws here.
        String fullId = categoryId.startsWith("entity_") ? categoryId : "entity_custom_" + categoryId;
        StampCategory cat = new StampCategory(fullId, Component.m_237113_(displayName));
        cat.setIconItemId(new ResourceLocation(iconItemId));
        // Every script-made entity category gets the same sort order of 500, so this method does
        // not order them among themselves.
        cat.setSortOrder(500);
        StampEntityScanner.addCustomCategory(cat);
    }

    /** Creates a custom entity category and pre-populates it with entity IDs. */
    public void addEntityCategoryWithEntities(String categoryId, String displayName,
                                               String iconItemId, String[] entityIds) {
        String fullId = categoryId.startsWith("entity_") ? categoryId : "entity_custom_" + categoryId;
        StampCategory cat = new StampCategory(fullId, Component.m_237113_(displayName));
        cat.setIconItemId(new ResourceLocation(iconItemId));
        cat.setSortOrder(500);
        for (String id : entityIds) cat.addItem(new ResourceLocation(id));
        // The category is registered only after all entities are added, so a malformed entity ID
        // leaves no category behind.
        StampEntityScanner.addCustomCategory(cat);
    }

    /**
     * Removes a registered entity category by ID.
     */
    public boolean removeEntityCategory(String categoryId) {
        // Unlike addEntityCategory, no prefix is applied here, so pass the full stored ID.
        return StampEntityScanner.removeCategory(categoryId);
    }

    /** Removes all customization data for a single entity entry. */
    public void clearCustomization(String entityId) {
        StampEntityCustomizationRegistry.clearEntity(new ResourceLocation(entityId));
    }

    /** Removes all registered entity customizations. */
    public void clearAllCustomizations() {
        // Clears customization data only. Boss IDs and categories held by StampEntityScanner are
        // not touched by this call.
        StampEntityCustomizationRegistry.clearAll();
    }
}
