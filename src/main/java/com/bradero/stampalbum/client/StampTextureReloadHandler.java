/*
 * Registers a client resource reload listener on the mod event bus, so stamp texture overrides are
 * rebuilt whenever client resources reload. The listener does no work in its prepare step. In its
 * apply step it first reloads overrides from resources, then fires the KubeJS texture registration
 * event only when KubeJS is loaded.
 */
package com.bradero.stampalbum.client;

import com.bradero.stampalbum.gui.StampTextureOverrideManager;
import com.bradero.stampalbum.integration.kjs.StampKubeJSEvents;

import javax.annotation.Nonnull;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stampalbum", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class StampTextureReloadHandler {

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new SimplePreparableReloadListener<Void>() {
            @Override
            @Nonnull
            protected Void m_5944_(@Nonnull ResourceManager resourceManager, @Nonnull ProfilerFiller profiler) {
                // Nothing is gathered off-thread; null is the only value handed on to the apply
                // step.
                return null;
            }

            @Override
            protected void m_5787_(@Nonnull Void prepared, @Nonnull ResourceManager resourceManager, @Nonnull ProfilerFiller profiler) {
                StampTextureOverrideManager.reloadFromResources();

                // The isLoaded check keeps StampKubeJSEvents from being called without KubeJS
                // present. Any exception from the event is discarded rather than leaving this
                // listener.
                if (ModList.get().isLoaded("kubejs")) {
                    try {
                        StampKubeJSEvents.fireRegisterTextures();
                    } catch (Exception e) {
                        // 忽略 KubeJS 事件触发失败
                    }
                }
            }
        });
    }
}
