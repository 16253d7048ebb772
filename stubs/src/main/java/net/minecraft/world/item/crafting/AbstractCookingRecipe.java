// Stand-in for Minecraft's AbstractCookingRecipe (net.minecraft.world.item.crafting): one ingredient
// cooked into a result (furnace, blast furnace, smoker, campfire).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps only type, id, ingredient and result; Minecraft's class also holds a group, category,
 * experience and cooking time.
 */
public abstract class AbstractCookingRecipe implements Recipe<Container> {
    private final RecipeType<?> type;
    private final ResourceLocation id;
    private final Ingredient ingredient;
    private final ItemStack result;

    protected AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, Ingredient ingredient,
                                    ItemStack result) {
        this.type = type;
        this.id = id;
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override
    public List<Ingredient> m_7527_() {
        return List.of(ingredient);
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return type;
    }
}
