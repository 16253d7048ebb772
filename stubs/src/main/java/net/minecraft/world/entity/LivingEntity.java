// Stand-in for Minecraft's LivingEntity (net.minecraft.world.entity): attributes and equipment, only
// what the Stamp Album mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    /** Attribute values, starting from the type's default attributes. */
    private final Map<Attribute, Double> attributes;
    /** Host hook: worn armour, feet to head (4 slots). */
    public final List<ItemStack> armorItems = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    /** Host hook: the item in the off hand. */
    public ItemStack offhandItem = ItemStack.f_41583_;

    @SuppressWarnings("unchecked")
    public LivingEntity(EntityType<? extends LivingEntity> type, @Nullable Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22301_(type)
                ? DefaultAttributes.m_22297_(type) : AttributeSupplier.m_22244_().m_22265_();
        this.attributes = supplier.copyValues();
    }

    /** getAttributeValue; throws for an attribute the entity does not have, as Minecraft does. */
    public double m_21133_(Attribute attribute) {
        Double value = attributes.get(attribute);
        if (value == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        }
        return value;
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** getArmorSlots */
    public Iterable<ItemStack> m_6168_() {
        return armorItems;
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return offhandItem;
    }
}
