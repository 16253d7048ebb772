// Stand-in for Minecraft's PotionUtils (net.minecraft.world.item.alchemy): reads and writes the
// "Potion" id in an item stack's NBT.
package net.minecraft.world.item.alchemy;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class PotionUtils {
    private PotionUtils() {
    }

    /** getPotion: the stack's potion; the empty potion when it has none. */
    public static Potion m_43579_(ItemStack stack) {
        return m_43577_(stack.m_41783_());
    }

    /** getPotion from a stack's tag */
    public static Potion m_43577_(@Nullable CompoundTag tag) {
        return tag == null ? Potions.f_43598_ : Potion.m_43489_(tag.m_128461_("Potion"));
    }

    /** setPotion: stores the potion's id in the stack (in place) and returns the stack. */
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        ResourceLocation id = ForgeRegistries.POTIONS.getKey(potion);
        stack.m_41784_().m_128359_("Potion", String.valueOf(id));
        return stack;
    }
}
