// Stand-in for Minecraft's Animal (net.minecraft.world.entity.animal): a breedable, tameable-kind
// mob; only the type Forge's events hand to the Stamp Album mod.
package net.minecraft.world.entity.animal;

import javax.annotation.Nullable;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Animal extends AgeableMob {
    public Animal(EntityType<? extends Animal> type, @Nullable Level level) {
        super(type, level);
    }
}
