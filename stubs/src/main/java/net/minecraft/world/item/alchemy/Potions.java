// Stand-in for Minecraft's Potions (net.minecraft.world.item.alchemy): the potions of the stand-in
// world (vanilla ids), registered in ForgeRegistries.POTIONS. The constants the Stamp Album mod names
// by SRG are the real ones; the rest are reached through the registry.
package net.minecraft.world.item.alchemy;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Potions {
    /** EMPTY */
    public static final Potion f_43598_ = register("empty", null);
    /** WATER */
    public static final Potion f_43599_ = register("water", null);
    /** MUNDANE */
    public static final Potion f_43600_ = register("mundane", null);
    /** THICK */
    public static final Potion f_43601_ = register("thick", null);
    /** AWKWARD */
    public static final Potion f_43602_ = register("awkward", null);

    static {
        register("night_vision", "Night Vision (3:00)");
        register("fire_resistance", "Fire Resistance (3:00)");
        register("swiftness", "Speed (3:00)");
        register("water_breathing", "Water Breathing (3:00)");
        register("healing", "Instant Health");
        register("strength", "Strength (3:00)");
        register("weakness", "Weakness (1:30)");
        register("leaping", "Jump Boost (3:00)");
    }

    private Potions() {
    }

    private static Potion register(String path, @Nullable String effectDescription) {
        Potion potion = new Potion(null, effectDescription);
        ForgeRegistries.POTIONS.register(new ResourceLocation("minecraft", path), potion);
        return potion;
    }
}
