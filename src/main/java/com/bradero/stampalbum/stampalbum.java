/*
 * Mod entry point: the constructor wires the setup listener, event-bus registration and a COMMON
 * config spec, and commonSetup then prepares stored collection data, networking and the album UI
 * factory in a fixed order.
 */
package com.bradero.stampalbum;

import com.mojang.logging.LogUtils;
import com.bradero.stampalbum.data.CollectionDataStorage;
import com.bradero.stampalbum.gui.StampAlbumUIFactory;
import com.bradero.stampalbum.network.StampNetworking;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(stampalbum.MODID)
public class stampalbum {

    public static final String MODID = "stampalbum";
    private static final Logger LOGGER = LogUtils.getLogger();

    public stampalbum() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // commonSetup is a listener on the mod bus, while the instance itself is registered on the
        // game's main event bus.
        modEventBus.addListener(this::commonSetup);
        MinecraftForge.EVENT_BUS.register(this);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, StampAlbumConfig.SPEC);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Stamp Album initializing...");
        // The data directory is ensured first so that the collection and layout loads that follow
        // have a directory to read from.
        CollectionDataStorage.ensureDataDirectory();
        CollectionDataStorage.loadAllCollections();
        CollectionDataStorage.loadLayoutSettings();
        // Networking and the UI factory are set up only after all saved data has been loaded.
        StampNetworking.init();
        StampAlbumUIFactory.registerFactory();
        LOGGER.info("Stamp Album initialized successfully");
    }
}
