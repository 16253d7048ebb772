// Stand-in for Minecraft's AgeableMob (net.minecraft.world.entity): a mob with young; only the type
// Forge's breeding event hands to the Stamp Album mod.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;

public class AgeableMob extends Mob {
    public AgeableMob(EntityType<? extends AgeableMob> type, @Nullable Level level) {
        super(type, level);
    }
}
