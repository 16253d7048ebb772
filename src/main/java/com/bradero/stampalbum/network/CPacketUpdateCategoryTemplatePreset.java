/*
 * Saves a layout template number as the preset for one category in the sender's collection, and on
 * request also writes it onto the entry of each item in that category. The template is clamped to
 * the range TEMPLATE_DEFAULT through TEMPLATE_RECIPE_FOCUS before anything is stored. Category
 * membership comes from StampItemScanner, which is scanned on demand if it holds no categories
 * yet.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.data.StampEntry;
import com.bradero.stampalbum.data.StampItemScanner;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * 仅保存分类排版模板，可选同步到当前分类内全部条目。
 */
public class CPacketUpdateCategoryTemplatePreset implements IPacket {

    private String categoryId;
    private int template;
    private boolean applyToCategory;

    public CPacketUpdateCategoryTemplatePreset() {
        this.categoryId = "all";
        this.template = StampEntry.TEMPLATE_DEFAULT;
        this.applyToCategory = false;
    }

    public CPacketUpdateCategoryTemplatePreset(String categoryId, int template, boolean applyToCategory) {
        // Null becomes "all", so encode never has to write a null string.
        this.categoryId = categoryId == null ? "all" : categoryId;
        this.template = template;
        this.applyToCategory = applyToCategory;
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        // Field order and the 64 limit must match decode exactly.
        buf.m_130072_(categoryId, 64);
        buf.m_130130_(template);
        buf.writeBoolean(applyToCategory);
    }

    @Override
    public void decode(FriendlyByteBuf buf) {
        this.categoryId = buf.m_130136_(64);
        this.template = buf.m_130242_();
        this.applyToCategory = buf.readBoolean();
    }

    @Override
    public void execute(IHandlerContext handler) {
        ServerPlayer player = handler.getPlayer();
        // A blank or missing category id ends the packet with no change and no sync.
        if (player == null || categoryId == null || categoryId.isBlank()) return;
        // Worked case: a template below TEMPLATE_DEFAULT becomes TEMPLATE_DEFAULT, one above
        // TEMPLATE_RECIPE_FOCUS becomes TEMPLATE_RECIPE_FOCUS, and values in between pass
        // unchanged.
        final int clampedTemplate = Math.max(StampEntry.TEMPLATE_DEFAULT, Math.min(StampEntry.TEMPLATE_RECIPE_FOCUS, template));
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(collection -> {
            collection.setCategoryTemplatePreset(categoryId, clampedTemplate);
            if (applyToCategory) {
                // Fills the scanner's category table on first use, so the lookup below can find
                // the id even if no scan has run yet.
                if (StampItemScanner.getCategories().isEmpty()) {
                    StampItemScanner.scan();
                }
                StampCategory category = StampItemScanner.getCategory(categoryId);
                // An id unknown to the scanner still keeps the preset saved above; only the
                // per-item updates are skipped.
                if (category != null) {
                    for (ResourceLocation itemId : category.getItemIds()) {
                        // Items are fetched through getOrCreate, so every item the scanner lists
                        // for the category receives the template.
                        collection.getOrCreate(itemId).setLayoutTemplate(clampedTemplate);
                    }
                }
            }
            // Sync runs whether or not applyToCategory was set.
            StampNetworking.syncToPlayer(player);
        });
    }
}
