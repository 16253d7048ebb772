// Stand-in for Minecraft's CampfireCookingRecipe (net.minecraft.world.item.crafting): a campfire recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class CampfireCookingRecipe extends AbstractCookingRecipe {
    /**
     * Takes no group, category, experience or cooking time, unlike Minecraft's constructor.
     */
    public CampfireCookingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result) {
        super(RecipeType.f_44111_, id, ingredient, result);
    }
}
