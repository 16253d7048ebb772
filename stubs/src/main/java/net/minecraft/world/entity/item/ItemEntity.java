// Stand-in for Minecraft's ItemEntity (net.minecraft.world.entity.item): an item lying in the world,
// as handed to the Stamp Album mod by Forge's pickup event.
package net.minecraft.world.entity.item;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, @Nullable Level level) {
        super(type, level);
    }

    public ItemEntity(@Nullable Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_32045_(stack);
    }

    /** getItem */
    public ItemStack m_32055_() {
        return stack;
    }

    /** setItem */
    public void m_32045_(ItemStack stack) {
        this.stack = stack;
    }
}
