/*
 * Sends the presentation settings for one item entry to the server: custom info title and lines,
 * layout template, info-detail and recipe-display overrides, info color and style. The server
 * writes them onto the sender's entry for that item and syncs the collection back. Packets naming
 * an id absent from ForgeRegistries.ITEMS are ignored. Both sides cap the line count at
 * StampEntry.MAX_CUSTOM_LINES and each string at StampEntry.MAX_LINE_LENGTH.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.data.StampEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 仅保存物品详情呈现字段。
 */
public class CPacketUpdateEntryPresentation implements IPacket {

    private ResourceLocation itemId;
    private String customInfoTitle;
    private List<String> customInfoLines;
    private int layoutTemplate;
    /**
     * The no-arg constructor starts both override fields at -1.
     */
    private int infoDetailOverride;
    private int recipeDisplayOverride;
    private int customInfoColor;
    private int customInfoStyle;

    public CPacketUpdateEntryPresentation() {
        this.itemId = new ResourceLocation("minecraft", "air");
        this.customInfoTitle = "";
        this.customInfoLines = new ArrayList<>();
        this.layoutTemplate = StampEntry.TEMPLATE_DEFAULT;
        this.infoDetailOverride = -1;
        this.recipeDisplayOverride = -1;
        // Default color is the first entry of StampEntry.COLOR_PRESETS, and the default style is
        // STYLE_NORMAL.
        this.customInfoColor = StampEntry.COLOR_PRESETS[0];
        this.customInfoStyle = StampEntry.STYLE_NORMAL;
    }

    public CPacketUpdateEntryPresentation(ResourceLocation itemId,
                                          String customInfoTitle,
                                          List<String> customInfoLines,
                                          int layoutTemplate,
                                          int infoDetailOverride,
                                          int recipeDisplayOverride,
                                          int customInfoColor,
                                          int customInfoStyle) {
        this.itemId = itemId;
        // Null title and lines become empty values, and the lines are copied, so encode never
        // meets null and later caller edits do not leak in.
        this.customInfoTitle = customInfoTitle == null ? "" : customInfoTitle;
        this.customInfoLines = customInfoLines == null ? new ArrayList<>() : new ArrayList<>(customInfoLines);
        this.layoutTemplate = layoutTemplate;
        this.infoDetailOverride = infoDetailOverride;
        this.recipeDisplayOverride = recipeDisplayOverride;
        this.customInfoColor = customInfoColor;
        this.customInfoStyle = customInfoStyle;
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(itemId);
        buf.m_130072_(customInfoTitle, StampEntry.MAX_LINE_LENGTH);
        // With three more lines than MAX_CUSTOM_LINES, only the first MAX_CUSTOM_LINES are
        // written, and the count says exactly that.
        buf.m_130130_(Math.min(customInfoLines.size(), StampEntry.MAX_CUSTOM_LINES));
        for (int i = 0; i < Math.min(customInfoLines.size(), StampEntry.MAX_CUSTOM_LINES); i++) {
            buf.m_130072_(customInfoLines.get(i), StampEntry.MAX_LINE_LENGTH);
        }
        // The fields after the lines follow a fixed order that decode reads back one for one;
        // color alone uses writeInt, so decode reads it with readInt.
        buf.m_130130_(layoutTemplate);
        buf.m_130130_(infoDetailOverride);
        buf.m_130130_(recipeDisplayOverride);
        buf.writeInt(customInfoColor);
        buf.m_130130_(customInfoStyle);
    }

    @Override
    public void decode(FriendlyByteBuf buf) {
        this.itemId = buf.m_130281_();
        this.customInfoTitle = buf.m_130136_(StampEntry.MAX_LINE_LENGTH);
        int lineCount = buf.m_130242_();
        this.customInfoLines = new ArrayList<>();
        // The loop bound applies the same line cap as encode.
        for (int i = 0; i < Math.min(lineCount, StampEntry.MAX_CUSTOM_LINES); i++) {
            customInfoLines.add(buf.m_130136_(StampEntry.MAX_LINE_LENGTH));
        }
        this.layoutTemplate = buf.m_130242_();
        this.infoDetailOverride = buf.m_130242_();
        this.recipeDisplayOverride = buf.m_130242_();
        this.customInfoColor = buf.readInt();
        this.customInfoStyle = buf.m_130242_();
    }

    @Override
    public void execute(IHandlerContext handler) {
        ServerPlayer player = handler.getPlayer();
        // Checks the item registry before touching the collection, so no entry is made for an
        // unregistered id.
        if (player == null || !ForgeRegistries.ITEMS.containsKey(itemId)) return;
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(collection -> {
            // All seven fields are overwritten from the packet, so a client changing one field
            // must still send the current values of the others.
            StampEntry entry = collection.getOrCreate(itemId);
            entry.setCustomInfoTitle(customInfoTitle);
            entry.setCustomInfoLines(customInfoLines);
            entry.setLayoutTemplate(layoutTemplate);
            entry.setInfoDetailOverride(infoDetailOverride);
            entry.setRecipeDisplayOverride(recipeDisplayOverride);
            entry.setCustomInfoColor(customInfoColor);
            entry.setCustomInfoStyle(customInfoStyle);
            StampNetworking.syncToPlayer(player);
        });
    }
}
