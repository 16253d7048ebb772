// Stand-in for Minecraft's Mob (net.minecraft.world.entity): a living entity with AI; only the type
// Forge's events hand to the Stamp Album mod.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, @Nullable Level level) {
        super(type, level);
    }
}
