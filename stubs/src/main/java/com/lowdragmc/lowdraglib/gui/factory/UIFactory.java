// Stand-in for LowDragLib's UIFactory (com.lowdragmc.lowdraglib.gui.factory): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.factory;

import com.lowdragmc.lowdraglib.gui.modular.ModularUI;
import com.lowdragmc.lowdraglib.gui.modular.ModularUIGuiContainer;
import com.lowdragmc.lowdraglib.networking.LDLNetworking;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Opens UIs of one kind. The server writes the factory id and the holder into a buffer; the client
 * (in the same JVM) finds the registered factory by that id, reads the holder back, builds the UI
 * with {@link #createUITemplate} for the client player and shows it as the current screen.
 */
public abstract class UIFactory<T> {

    private static final Map<ResourceLocation, UIFactory<?>> FACTORIES = new ConcurrentHashMap<>();

    public final ResourceLocation uiFactoryId;

    public UIFactory(ResourceLocation uiFactoryId) {
        this.uiFactoryId = uiFactoryId;
    }

    public static void register(UIFactory<?> factory) {
        FACTORIES.put(factory.uiFactoryId, factory);
    }

    /**
     * Opens the UI for the player's client. False when the player has no client in this JVM (see
     * {@link LDLNetworking#setLocalPlayer}) or the factory is not registered there.
     */
    public final boolean openUI(T holder, ServerPlayer player) {
        if (player == null || player != LDLNetworking.getLocalPlayer()) return false;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130085_(uiFactoryId);
        writeHolderToSyncData(buf, holder);
        return openOnClient(buf);
    }

    /** The client half: what the UI-open message does on arrival. */
    private static boolean openOnClient(FriendlyByteBuf buf) {
        UIFactory<?> factory = FACTORIES.get(buf.m_130281_());
        return factory != null && factory.initClientUI(buf);
    }

    private boolean initClientUI(FriendlyByteBuf buf) {
        T holder = readHolderFromSyncData(buf);
        Minecraft minecraft = Minecraft.m_91087_();
        Player clientPlayer = minecraft.f_91074_;
        ModularUI ui = createUITemplate(holder, clientPlayer);
        if (ui == null) return false;
        ui.initWidgets();
        minecraft.m_91152_(new ModularUIGuiContainer(ui));
        return true;
    }

    protected abstract ModularUI createUITemplate(T holder, Player entityPlayer);

    protected abstract T readHolderFromSyncData(FriendlyByteBuf syncData);

    protected abstract void writeHolderToSyncData(FriendlyByteBuf syncData, T holder);
}
