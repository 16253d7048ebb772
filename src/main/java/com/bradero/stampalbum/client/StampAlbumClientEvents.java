/*
 * Client-side Forge event handlers that track whether a player session has started. Login stores
 * the player's UUID in ClientCollectionCache and sets the shared initialized flag. Logout saves
 * layout settings only when that flag is set, then clears it. The cache is cleared on every
 * logout, so a login must come before a logout for the save to run.
 */
package com.bradero.stampalbum.client;

import com.bradero.stampalbum.data.CollectionDataStorage;
import com.bradero.stampalbum.network.ClientCollectionCache;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side event handlers for the Stamp Album mod.
 * Handles player login/logout events.
 */
@Mod.EventBusSubscriber(modid = "stampalbum", value = Dist.CLIENT)
public class StampAlbumClientEvents {

    /**
     * Shared by all three handlers; only login sets it to true, and only a logout that performs
     * the save resets it.
     */
    private static boolean initialized = false;

    /**
     * 玩家登录时记录玩家 UUID。
     */
    @SubscribeEvent
    public static void onClientPlayerLoggedIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // 直接设置 ClientCollectionCache 的 UUID
        ClientCollectionCache.setPlayerUuid(event.getPlayer().m_20148_());
        initialized = true;
    }

    /**
     * 玩家登出时保存布局设置，并清空客户端图鉴缓存。
     */
    @SubscribeEvent
    public static void onClientPlayerLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // The guard skips saving when no login was seen in this session, for example after a
        // repeated logout.
        if (initialized) {
            // Save data before logging out
            CollectionDataStorage.saveLayoutSettings();
            initialized = false;
        }
        // Runs outside the guard, so cached collection data never survives a logout even when
        // nothing was saved.
        ClientCollectionCache.clear();
    }

    /**
     * 客户端 tick 事件，用于检查初始化状态。
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both the START and END phases; this filter keeps the handler's
        // work to one pass per tick.
        if (event.phase != TickEvent.Phase.END) return;
        
        if (!initialized) return;
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91073_ != null) {
            // Player is in world
            return;
        }
    }
}
