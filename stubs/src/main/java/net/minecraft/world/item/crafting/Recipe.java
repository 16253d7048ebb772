// Stand-in for Minecraft's Recipe (net.minecraft.world.item.crafting): only what the Stamp Album mod
// calls on recipes.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C extends Container> {
    /** getResultItem */
    ItemStack m_8043_(RegistryAccess registryAccess);

    /** getIngredients: empty unless the kind of recipe lists them (as in Minecraft). */
    default List<Ingredient> m_7527_() {
        return List.of();
    }

    /** getId */
    ResourceLocation m_6423_();

    /** getType */
    RecipeType<?> m_6671_();
}
