// Stand-in for Minecraft's Potion (net.minecraft.world.item.alchemy): a kind of potion, registered in
// ForgeRegistries.POTIONS; its effect is kept as the text the tooltip shows.
package net.minecraft.world.item.alchemy;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Potion {
    @Nullable
    private final String name;
    @Nullable
    private final String effectDescription;

    /** A potion; {@code effectDescription} is the tooltip line, e.g. "Speed (3:00)", or null for none. */
    public Potion(@Nullable String name, @Nullable String effectDescription) {
        this.name = name;
        this.effectDescription = effectDescription;
    }

    /** byName: the potion with that id; the empty potion for unknown ids. */
    public static Potion m_43489_(String name) {
        ResourceLocation id = ResourceLocation.m_135820_(name);
        return ForgeRegistries.POTIONS.getValue(id == null ? new ResourceLocation("minecraft", "empty") : id);
    }

    /** getName: prefix plus the potion's name, e.g. "item.minecraft.potion.effect.water". */
    public String m_43492_(String prefix) {
        if (name != null) {
            return prefix + name;
        }
        ResourceLocation id = ForgeRegistries.POTIONS.getKey(this);
        return prefix + (id == null ? "empty" : id.m_135815_());
    }

    /** The effect line of the tooltip, or null for a potion without effects. */
    @Nullable
    public String effectDescription() {
        return effectDescription;
    }

    @Override
    public String toString() {
        return "Potion{" + ForgeRegistries.POTIONS.getKey(this) + "}";
    }
}
