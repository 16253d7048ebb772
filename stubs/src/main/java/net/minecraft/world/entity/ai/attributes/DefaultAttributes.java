// Stand-in for Minecraft's DefaultAttributes (net.minecraft.world.entity.ai.attributes): default
// attributes per living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.server.Bootstrap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new IdentityHashMap<>();

    private DefaultAttributes() {
    }

    /** World hook: sets a type's default attributes (Forge's EntityAttributeCreationEvent). */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** getSupplier: null for types without default attributes. */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        Bootstrap.m_135870_();
        return SUPPLIERS.get(type);
    }

    /** hasSupplier */
    public static boolean m_22301_(EntityType<?> type) {
        Bootstrap.m_135870_();
        return SUPPLIERS.containsKey(type);
    }
}
