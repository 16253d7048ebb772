// Stand-in for Forge's FMLJavaModLoadingContext (net.minecraftforge.fml.javafmlmod): gives a mod its mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    private FMLJavaModLoadingContext() {
    }

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    /** The bus of the mod being loaded, as set by the host through {@link ModLoadingContext#setActive}. */
    public IEventBus getModEventBus() {
        return ModLoadingContext.activeModEventBus();
    }
}
