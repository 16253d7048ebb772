// Stand-in for Forge's ForgeSpawnEggItem (net.minecraftforge.common): a spawn egg whose entity type
// is supplied late; only what the Stamp Album mod calls (fromEntityType).
package net.minecraftforge.common;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.SpawnEggItem;

public class ForgeSpawnEggItem extends SpawnEggItem {
    private static final Map<EntityType<? extends Mob>, ForgeSpawnEggItem> MOD_EGGS = new IdentityHashMap<>();

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor,
                             int highlightColor, Properties properties) {
        super(null, backgroundColor, highlightColor, properties);
        MOD_EGGS.put(type.get(), this);
    }

    /** The spawn egg of an entity type, vanilla or modded; null when it has none. */
    @Nullable
    public static SpawnEggItem fromEntityType(@Nullable EntityType<?> type) {
        SpawnEggItem egg = MOD_EGGS.get(type);
        return egg != null ? egg : SpawnEggItem.m_43213_(type);
    }
}
