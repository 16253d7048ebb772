// Stand-in for Forge's VanillaBrewingRecipe (net.minecraftforge.common.brewing): vanilla's potion
// brewing (potion mixes and bottle-kind mixes), here with a handful of vanilla's mixes.
package net.minecraftforge.common.brewing;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Answers brewing from fixed lists of ten potion mixes and two bottle-kind mixes, checking
 * bottle-kind mixes first. Forge instead consults vanilla's full PotionBrewing tables. Here, any
 * vanilla recipe missing from these lists gives an empty stack, and its ingredient is refused.
 */
public class VanillaBrewingRecipe implements IBrewingRecipe {
    private record Mix<T>(T from, Item ingredient, T to) {
    }

    private final List<Mix<Potion>> potionMixes = new ArrayList<>();
    private final List<Mix<Item>> containerMixes = new ArrayList<>();

    public VanillaBrewingRecipe() {
        potionMix(Potions.f_43599_, Items.f_42588_, Potions.f_43602_);
        potionMix(Potions.f_43599_, Items.f_42525_, Potions.f_43601_);
        potionMix(Potions.f_43599_, Items.f_42451_, Potions.f_43600_);
        potionMix(Potions.f_43599_, Items.f_42592_, potion("weakness"));
        potionMix(Potions.f_43602_, Items.f_42677_, potion("night_vision"));
        potionMix(Potions.f_43602_, Items.f_42542_, potion("fire_resistance"));
        potionMix(Potions.f_43602_, Items.f_42501_, potion("swiftness"));
        potionMix(Potions.f_43602_, Items.f_42529_, potion("water_breathing"));
        potionMix(Potions.f_43602_, Items.f_42546_, potion("healing"));
        potionMix(Potions.f_43602_, Items.f_42593_, potion("strength"));
        containerMixes.add(new Mix<>(Items.f_42589_, Items.f_42403_, Items.f_42736_));
        containerMixes.add(new Mix<>(Items.f_42736_, Items.f_42735_, Items.f_42739_));
    }

    private static Potion potion(String path) {
        // Read without bootstrapping: this runs while BrewingRecipeRegistry is being set up.
        return ((ForgeRegistry<Potion>) ForgeRegistries.POTIONS).getRegistry().m_7745_(new ResourceLocation("minecraft", path));
    }

    private void potionMix(Potion from, Item ingredient, Potion to) {
        potionMixes.add(new Mix<>(from, ingredient, to));
    }

    /** Potions of every bottle kind, and the glass bottle. */
    @Override
    public boolean isInput(ItemStack stack) {
        Item item = stack.m_41720_();
        return item == Items.f_42589_ || item == Items.f_42736_ || item == Items.f_42739_ || item == Items.f_42590_;
    }

    @Override
    public boolean isIngredient(ItemStack stack) {
        Item item = stack.m_41720_();
        return potionMixes.stream().anyMatch(m -> m.ingredient() == item)
                || containerMixes.stream().anyMatch(m -> m.ingredient() == item);
    }

    @Override
    public ItemStack getOutput(ItemStack input, ItemStack ingredient) {
        if (input.m_41619_() || ingredient.m_41619_() || !isIngredient(ingredient)) {
            return ItemStack.f_41583_;
        }
        Item ingredientItem = ingredient.m_41720_();
        Potion potion = PotionUtils.m_43579_(input);
        for (Mix<Item> mix : containerMixes) {
            if (mix.from() == input.m_41720_() && mix.ingredient() == ingredientItem) {
                return PotionUtils.m_43549_(new ItemStack(mix.to()), potion);
            }
        }
        for (Mix<Potion> mix : potionMixes) {
            if (mix.from() == potion && mix.ingredient() == ingredientItem) {
                return PotionUtils.m_43549_(new ItemStack(input.m_41720_()), mix.to());
            }
        }
        return ItemStack.f_41583_;
    }
}
