// Stand-in for Minecraft's Registries (net.minecraft.core.registries): only the registry keys the
// Stamp Album mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class Registries {
    /** ITEM */
    public static final ResourceKey<Registry<Item>> f_256913_ =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "item"));
    /** STRUCTURE */
    public static final ResourceKey<Registry<Structure>> f_256944_ =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "worldgen/structure"));

    private Registries() {
    }
}
