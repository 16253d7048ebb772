// Stand-in for Minecraft's SmeltingRecipe (net.minecraft.world.item.crafting): a furnace recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    /**
     * Takes no group, category, experience or cooking time, unlike Minecraft's constructor.
     */
    public SmeltingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result) {
        super(RecipeType.f_44108_, id, ingredient, result);
    }
}
