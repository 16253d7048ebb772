// Stand-in for Minecraft's Ingredient (net.minecraft.world.item.crafting): what a recipe slot accepts,
// given as items or as an item tag.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    /** EMPTY: accepts only empty stacks. */
    public static final Ingredient f_43901_ = new Ingredient(List.of(), null);

    private final List<ItemStack> stacks;
    @Nullable
    private final TagKey<Item> tag;
    @Nullable
    private ItemStack[] items;

    private Ingredient(List<ItemStack> stacks, @Nullable TagKey<Item> tag) {
        this.stacks = stacks;
        this.tag = tag;
    }

    /** of: any of the items. */
    public static Ingredient m_43929_(ItemLike... items) {
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemLike item : items) {
            stacks.add(new ItemStack(item));
        }
        return new Ingredient(stacks, null);
    }

    /** of: any item in the tag (resolved when first asked). */
    public static Ingredient m_204132_(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    /** getItems: the accepted items as stacks, in order. */
    public ItemStack[] m_43908_() {
        if (items == null) {
            List<ItemStack> resolved = new ArrayList<>(stacks);
            if (tag != null) {
                for (Item item : ForgeRegistries.ITEMS.getValues()) {
                    if (item.m_204114_().m_203656_(tag)) {
                        resolved.add(new ItemStack(item));
                    }
                }
            }
            items = resolved.toArray(new ItemStack[0]);
        }
        return items;
    }

    /** isEmpty */
    public boolean m_43947_() {
        return m_43908_().length == 0;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (m_43947_()) {
            return stack.m_41619_();
        }
        for (ItemStack accepted : m_43908_()) {
            if (accepted.m_41720_() == stack.m_41720_()) {
                return true;
            }
        }
        return false;
    }
}
