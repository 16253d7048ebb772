// Stand-in for Minecraft's Attribute (net.minecraft.world.entity.ai.attributes): a named entity
// statistic with a default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    /** getDefaultValue */
    public double m_22082_() {
        return defaultValue;
    }

    /** getDescriptionId */
    public String m_22087_() {
        return descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
