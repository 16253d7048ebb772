// Stand-in for Minecraft's AttributeSupplier (net.minecraft.world.entity.ai.attributes): the base
// attribute values an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) {
        this.values = values;
    }

    /** builder */
    public static Builder m_22244_() {
        return new Builder();
    }

    /** hasAttribute */
    public boolean m_22258_(Attribute attribute) {
        return values.containsKey(attribute);
    }

    /** getValue: the base value; throws for an attribute not in the supplier, as Minecraft does. */
    public double m_22253_(Attribute attribute) {
        Double value = values.get(attribute);
        if (value == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        }
        return value;
    }

    /** A fresh, modifiable copy of the values (what a new entity starts with). */
    public Map<Attribute, Double> copyValues() {
        return new LinkedHashMap<>(values);
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        /** add: the attribute with its default value. */
        public Builder m_22266_(Attribute attribute) {
            values.put(attribute, attribute.m_22082_());
            return this;
        }

        /** add: the attribute with a base value. */
        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(new LinkedHashMap<>(values));
        }
    }
}
