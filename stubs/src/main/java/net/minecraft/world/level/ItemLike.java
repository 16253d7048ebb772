// Stand-in for Minecraft's ItemLike (net.minecraft.world.level): anything an ItemStack can be made of.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** asItem */
    Item m_5456_();
}
