// Stand-in for Minecraft's Container (net.minecraft.world): the slot access the Stamp Album mod
// calls on a player's inventory.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** getItem: the stack in a slot (never null; empty when the slot is empty). */
    ItemStack m_8020_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);
}
