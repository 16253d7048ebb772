// Stand-in for Forge's ForgeRegistries (net.minecraftforge.registries): the registries the Stamp
// Album mod reads, and those the stand-in world needs to name its blocks and potions. Each has the
// default entry Minecraft gives it.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = create("block", "air");
    public static final IForgeRegistry<Item> ITEMS =
            new ForgeRegistry<>(new Registry<>(Registries.f_256913_, vanilla("air")));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create("entity_type", "pig");
    public static final IForgeRegistry<Potion> POTIONS = create("potion", "empty");

    private ForgeRegistries() {
    }

    private static ResourceLocation vanilla(String path) {
        return new ResourceLocation("minecraft", path);
    }

    private static <V> IForgeRegistry<V> create(String name, String defaultPath) {
        ResourceKey<Registry<V>> key = ResourceKey.m_135788_(vanilla(name));
        return new ForgeRegistry<>(new Registry<>(key, vanilla(defaultPath)));
    }
}
