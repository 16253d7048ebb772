/*
 * Hooks the mod into KubeJS. registerEvents registers the mod's event group, and registerClasses
 * opens classes under the com.bradero.stampalbum prefix to scripts. registerBindings then exposes
 * the registry classes as script globals whose static methods scripts call directly.
 */
package com.bradero.stampalbum.integration.kjs;

import com.bradero.stampalbum.data.StampItemScanner;

import dev.latvian.mods.kubejs.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingsEvent;
import dev.latvian.mods.kubejs.script.ScriptType;
import dev.latvian.mods.kubejs.util.ClassFilter;

public class StampAlbumKubeJSPlugin extends KubeJSPlugin {

    @Override
    public void registerEvents() {
        StampKubeJSEventGroup.GROUP.register();
    }

    @Override
    public void registerClasses(ScriptType type, ClassFilter filter) {
        // This is a prefix, so nested classes such as the definition and source types that the
        // registries return are also reachable from scripts.
        filter.allow("com.bradero.stampalbum");
    }

    @Override
    public void registerBindings(BindingsEvent event) {
        // Each first argument is the global name scripts use; for example, "StampAchievements" is
        // the name used in StampAchievementRegistry's usage example. Renaming a binding changes
        // what existing scripts must call.
        event.add("StampAlbum", StampItemScanner.class);

        // Item operations
        event.add("StampItems", StampItemOperationsRegistry.class);

        // Entry lore registry
        event.add("StampEntryLore", StampEntryLoreRegistry.class);

        // Custom achievements
        event.add("StampAchievements", StampAchievementRegistry.class);

        // Tooltip decorations
        event.add("StampTooltips", StampTooltipRegistry.class);

        // Category locking
        event.add("StampCategories", StampCategoryLockRegistry.class);

        // Entry customization
        event.add("StampEntries", StampEntryCustomizationRegistry.class);

        // Acquisition display registry
        event.add("StampAcquisition", StampAcquisitionRegistry.class);

        // Entity operations & customization
        event.add("StampEntities", StampEntityOperationsRegistry.class);
        // Entity and structure registries get their own global names alongside the item-side ones.
        event.add("StampEntityData", StampEntityCustomizationRegistry.class);
        event.add("StampEntityTooltips", StampEntityTooltipRegistry.class);
        event.add("StampEntityCategories", StampEntityCategoryLockRegistry.class);

        // Structure operations & customization
        event.add("StampStructures", StampStructureOperationsRegistry.class);
        event.add("StampStructureCategories", StampStructureCategoryLockRegistry.class);
        event.add("StampStructureData", StampStructureCustomizationRegistry.class);
        event.add("StampStructureTooltips", StampStructureTooltipRegistry.class);
    }
}
