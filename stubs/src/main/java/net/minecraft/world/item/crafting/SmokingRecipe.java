// Stand-in for Minecraft's SmokingRecipe (net.minecraft.world.item.crafting): a smoker recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmokingRecipe extends AbstractCookingRecipe {
    /**
     * Takes no group, category, experience or cooking time, unlike Minecraft's constructor.
     */
    public SmokingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result) {
        super(RecipeType.f_44110_, id, ingredient, result);
    }
}
