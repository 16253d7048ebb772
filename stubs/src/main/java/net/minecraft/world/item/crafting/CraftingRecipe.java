// Stand-in for Minecraft's CraftingRecipe (net.minecraft.world.item.crafting): a crafting-table recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface CraftingRecipe extends Recipe<Container> {
    @Override
    default RecipeType<?> m_6671_() {
        return RecipeType.f_44107_;
    }
}
