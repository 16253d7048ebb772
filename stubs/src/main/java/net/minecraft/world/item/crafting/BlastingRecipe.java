// Stand-in for Minecraft's BlastingRecipe (net.minecraft.world.item.crafting): a blast furnace recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class BlastingRecipe extends AbstractCookingRecipe {
    public BlastingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result) {
        super(RecipeType.f_44109_, id, ingredient, result);
    }
}
