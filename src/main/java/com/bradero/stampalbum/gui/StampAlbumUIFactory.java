/*
 * Opens the stamp album screen for a server player through a LowDragLib UIFactory registered under
 * stampalbum:album_ui. openAlbum passes the player as its own holder. createUITemplate ignores
 * that holder and wraps a new StampAlbumPanel in a ModularUI with an empty holder. No holder data
 * is written for syncing, and the client side reads back null.
 */
package com.bradero.stampalbum.gui;

import com.lowdragmc.lowdraglib.gui.factory.UIFactory;
import com.lowdragmc.lowdraglib.gui.modular.IUIHolder;
import com.lowdragmc.lowdraglib.gui.modular.ModularUI;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class StampAlbumUIFactory extends UIFactory<ServerPlayer> {

    /**
     * The private constructor makes this the only instance, and it is the one that registerFactory
     * registers.
     */
    public static final StampAlbumUIFactory INSTANCE = new StampAlbumUIFactory();

    private StampAlbumUIFactory() {
        super(new ResourceLocation("stampalbum", "album_ui"));
    }

    public static void registerFactory() {
        UIFactory.register(INSTANCE);
    }

    public void openAlbum(ServerPlayer player) {
        openUI(player, player);
    }

    @Override
    protected ModularUI createUITemplate(ServerPlayer holder, Player entityPlayer) {
        StampAlbumPanel panel = new StampAlbumPanel();
        return new ModularUI(panel, IUIHolder.EMPTY, entityPlayer);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    protected ServerPlayer readHolderFromSyncData(FriendlyByteBuf syncData) {
        // Nothing is written in writeHolderToSyncData, so there is nothing to read. Returning null
        // is harmless because createUITemplate never uses its holder argument.
        return null;
    }

    @Override
    protected void writeHolderToSyncData(FriendlyByteBuf syncData, ServerPlayer holder) {
    }
}
