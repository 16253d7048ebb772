// Stand-in for Forge's BrewingRecipeRegistry (net.minecraftforge.common.brewing): every brewing
// recipe, vanilla's first, as in Forge.
package net.minecraftforge.common.brewing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Only the recipe list is kept; Forge's class also offers lookups such as getOutput and
 * isValidInput.
 */
public final class BrewingRecipeRegistry {
    private static final List<IBrewingRecipe> RECIPES = new ArrayList<>();

    static {
        addRecipe(new VanillaBrewingRecipe());
    }

    private BrewingRecipeRegistry() {
    }

    public static boolean addRecipe(Ingredient input, Ingredient ingredient, ItemStack output) {
        return addRecipe(new BrewingRecipe(input, ingredient, output));
    }

    public static boolean addRecipe(IBrewingRecipe recipe) {
        return RECIPES.add(recipe);
    }

    public static List<IBrewingRecipe> getRecipes() {
        Bootstrap.m_135870_();
        return Collections.unmodifiableList(RECIPES);
    }
}
