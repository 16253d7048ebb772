// Stand-in for Minecraft's ShapelessRecipe (net.minecraft.world.item.crafting): ingredients in any
// arrangement.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, ItemStack result, List<Ingredient> ingredients) {
        this.id = id;
        this.result = result;
        // Stores an unmodifiable copy, so the list from getIngredients cannot be changed, unlike
        // Minecraft's NonNullList.
        this.ingredients = List.copyOf(ingredients);
    }

    @Override
    public List<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }
}
