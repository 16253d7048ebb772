/*
 * Sends the ChestCavity score and organ tables from server to client in one packet, where execute
 * hands both maps to ChestCavityClientCache.receiveSync. The buffer holds two sections in fixed
 * order: first the score map, then the organ map. Each section starts with its entry count, and
 * each entry starts with an entity id and its own count. Decode must mirror encode call for call.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.integration.chestcavity.ChestCavityClientCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * 服务器到客户端：同步 ChestCavity 评分和器官数据
 * <p>
 * 让客户端缓存评分数据。
 */
public class SPacketSyncChestCavityData implements IPacket {

    /** 实体评分数据：实体 ID → (键 → 评分) */
    private Map<ResourceLocation, Map<String, Float>> entityScores;

    /** 实体器官物品：实体 ID → 器官物品 ID 列表 */
    private Map<ResourceLocation, List<String>> entityOrganItems;

    public SPacketSyncChestCavityData() {
        this.entityScores = new HashMap<>();
        this.entityOrganItems = new HashMap<>();
    }

    public SPacketSyncChestCavityData(Map<ResourceLocation, Map<String, Float>> entityScores,
                                       Map<ResourceLocation, List<String>> entityOrganItems) {
        // The maps are kept as given, not copied, so edits made to them before encode are what
        // gets sent.
        this.entityScores = entityScores;
        this.entityOrganItems = entityOrganItems;
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        // 编码评分数据
        buf.m_130130_(entityScores.size());
        // For example, one entity with scores a=1.0 and b=2.0 writes the count 1, the id, the
        // count 2, then a, 1.0, b, 2.0; an empty map writes only 0.
        for (Map.Entry<ResourceLocation, Map<String, Float>> entry : entityScores.entrySet()) {
            buf.m_130085_(entry.getKey());
            Map<String, Float> scores = entry.getValue();
            buf.m_130130_(scores.size());
            for (Map.Entry<String, Float> se : scores.entrySet()) {
                buf.m_130070_(se.getKey());
                buf.writeFloat(se.getValue());
            }
        }

        // 编码器官物品数据
        buf.m_130130_(entityOrganItems.size());
        for (Map.Entry<ResourceLocation, List<String>> entry : entityOrganItems.entrySet()) {
            buf.m_130085_(entry.getKey());
            List<String> items = entry.getValue();
            buf.m_130130_(items.size());
            for (String item : items) {
                buf.m_130070_(item);
            }
        }
    }

    @Override
    public void decode(FriendlyByteBuf buf) {
        // 解码评分数据
        int scoredEntityCount = buf.m_130242_();
        // The received count sizes the map and bounds the loop; a count of zero gives an empty map
        // and reads nothing more for this section.
        this.entityScores = new HashMap<>(scoredEntityCount);
        for (int i = 0; i < scoredEntityCount; i++) {
            ResourceLocation entityId = buf.m_130281_();
            int numScores = buf.m_130242_();
            // LinkedHashMap keeps the score keys in the order they were written.
            Map<String, Float> scores = new LinkedHashMap<>(numScores);
            for (int j = 0; j < numScores; j++) {
                scores.put(buf.m_130277_(), buf.readFloat());
            }
            entityScores.put(entityId, scores);
        }

        // 解码器官物品数据
        int organEntityCount = buf.m_130242_();
        this.entityOrganItems = new HashMap<>(organEntityCount);
        // The organ section starts right after the last score, so both sections must be read in
        // encode's order.
        for (int i = 0; i < organEntityCount; i++) {
            ResourceLocation entityId = buf.m_130281_();
            int numItems = buf.m_130242_();
            List<String> items = new ArrayList<>(numItems);
            for (int j = 0; j < numItems; j++) {
                items.add(buf.m_130277_());
            }
            entityOrganItems.put(entityId, items);
        }
    }

    @Override
    public void execute(IHandlerContext handler) {
        ChestCavityClientCache.receiveSync(entityScores, entityOrganItems);
    }
}
