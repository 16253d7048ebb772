// Stand-in for Forge's ModLoadingContext (net.minecraftforge.fml): the mod being loaded, and config registration.
package net.minecraftforge.fml;

import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.config.ModConfigs;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private static volatile String activeModId = "minecraft";
    private static volatile IEventBus activeModEventBus;

    private ModLoadingContext() {
    }

    /** Host hook: call before constructing a mod's {@code @Mod} class, with its id and its own mod bus. */
    public static void setActive(String modId, IEventBus modEventBus) {
        activeModId = modId;
        activeModEventBus = modEventBus;
    }

    /** Host hook: the mod bus given to {@link #setActive}. */
    public static IEventBus activeModEventBus() {
        return activeModEventBus;
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public String getActiveNamespace() {
        return activeModId;
    }

    /** Registers under the default file name {@code <modid>-<type>.toml}. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        registerConfig(type, spec, String.format(Locale.ROOT, "%s-%s.toml", activeModId, type.extension()));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ModConfigs.register(new ModConfig(type, spec, activeModId, fileName), activeModEventBus);
    }
}
