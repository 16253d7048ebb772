// Stand-in for Minecraft's ShapedRecipe (net.minecraft.world.item.crafting): a width x height pattern
// of ingredients (blank cells are Ingredient.EMPTY), row by row.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    private final List<Ingredient> recipeItems;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, int width, int height, List<Ingredient> recipeItems, ItemStack result) {
        // Throws when the list size is not width times height (a 2 by 3 pattern needs 6);
        // Minecraft's constructor takes the list unchecked.
        if (recipeItems.size() != width * height) {
            throw new IllegalArgumentException("Shaped recipe " + id + " needs " + width * height + " ingredients");
        }
        this.id = id;
        this.width = width;
        this.height = height;
        this.recipeItems = List.copyOf(recipeItems);
        this.result = result;
    }

    /** getWidth */
    public int m_44220_() {
        return width;
    }

    /** getHeight */
    public int m_44221_() {
        return height;
    }

    @Override
    public List<Ingredient> m_7527_() {
        return recipeItems;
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
