// Stand-in for Minecraft's SpawnEggItem (net.minecraft.world.item): the spawn egg of an entity type;
// only what the Stamp Album mod calls (through ForgeSpawnEggItem).
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<? extends Mob>, SpawnEggItem> BY_ID = new IdentityHashMap<>();

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        if (type != null) {
            BY_ID.put(type, this);
        }
    }

    /** byId: the vanilla spawn egg of a type, or null. */
    @Nullable
    public static SpawnEggItem m_43213_(@Nullable EntityType<?> type) {
        return BY_ID.get(type);
    }
}
