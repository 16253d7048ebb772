// Stand-in for Minecraft's RecipeManager (net.minecraft.world.item.crafting): the loaded recipes by
// type and id.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> recipes = new LinkedHashMap<>();

    /** World/host hook: adds (or replaces, by id) a recipe. */
    public void add(Recipe<?> recipe) {
        recipes.computeIfAbsent(recipe.m_6671_(), t -> new LinkedHashMap<>()).put(recipe.m_6423_(), recipe);
    }

    /** getAllRecipesFor: every recipe of that type, in load order. */
    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> List<T> m_44013_(RecipeType<T> type) {
        List<T> result = new ArrayList<>();
        for (Recipe<?> recipe : recipes.getOrDefault(type, Map.of()).values()) {
            result.add((T) recipe);
        }
        return result;
    }
}
