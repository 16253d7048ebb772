// Stand-in for Minecraft's SmithingRecipe (net.minecraft.world.item.crafting): a smithing-table recipe
// (template + base + addition).
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface SmithingRecipe extends Recipe<Container> {
    @Override
    default RecipeType<?> m_6671_() {
        return RecipeType.f_44113_;
    }
}
