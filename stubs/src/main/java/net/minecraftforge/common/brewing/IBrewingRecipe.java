// Stand-in for Forge's IBrewingRecipe (net.minecraftforge.common.brewing): a brewing-stand recipe.
package net.minecraftforge.common.brewing;

import net.minecraft.world.item.ItemStack;

public interface IBrewingRecipe {
    /** Whether the stack can go in a bottle slot. */
    boolean isInput(ItemStack input);

    /** Whether the stack can go in the ingredient slot. */
    boolean isIngredient(ItemStack ingredient);

    /** The brewed result, or an empty stack when this recipe does not apply. */
    ItemStack getOutput(ItemStack input, ItemStack ingredient);
}
