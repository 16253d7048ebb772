/*
 * Declares the album hotkey and wires it through two event buses. ModEvents registers the shared
 * OPEN_ALBUM mapping during startup. ForgeEvents checks that same mapping on each key input, and
 * when it fires, sends the album command for the local player. Registration has to happen first,
 * or the mapping never reports presses.
 */
package com.bradero.stampalbum.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

public class StampAlbumKeyBindings {
    /**
     * Defaults to the J key, listed under the "stampalbum" controls category.
     */
    public static final KeyMapping OPEN_ALBUM = new KeyMapping(
            "stampalbum.key.open_album",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_J,
            "stampalbum"
    );

    @Mod.EventBusSubscriber(modid = "stampalbum", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ModEvents {
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(OPEN_ALBUM);
        }
    }

    @Mod.EventBusSubscriber(modid = "stampalbum", value = Dist.CLIENT)
    public static class ForgeEvents {
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            if (OPEN_ALBUM.m_90859_()) {
                Minecraft mc = Minecraft.m_91087_();
                // This check skips key presses made while no player exists, such as on menu
                // screens.
                if (mc.f_91074_ != null) {
                    // The album is opened by sending the command text "stampalbum open" over the
                    // player's connection, not by opening a screen directly on the client.
                    mc.f_91074_.f_108617_.m_246623_("stampalbum open");
                }
            }
        }
    }
}
