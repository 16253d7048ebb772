/*
 * Carries an item unlock from server to client: encode writes the item id and then source, decode
 * reads them back in that order, and execute only passes both to
 * StampUnlockToastHandler.onItemUnlocked, which shows the unlock toast.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.client.StampUnlockToastHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * 服务器到客户端：发送物品解锁事件
 * <p>
 * 当玩家解锁物品时发送，用于触发客户端显示解锁 Toast。
 */
public class SPacketItemUnlocked implements IPacket {
    
    /** 物品资源位置 */
    private ResourceLocation itemId;
    
    /** 解锁来源 */
    private String source;
    
    /**
     * 空构造函数（解码用）
     */
    public SPacketItemUnlocked() {
        this.itemId = new ResourceLocation("minecraft", "air");
        this.source = "";
    }
    
    /**
     * 构造函数
     * 
     * @param itemId 物品 ID
     * @param source 解锁来源
     */
    public SPacketItemUnlocked(ResourceLocation itemId, String source) {
        this.itemId = itemId;
        // A null source is sent as an empty string; the item id is stored as given.
        this.source = source != null ? source : "";
    }
    
    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(itemId);
        buf.m_130072_(source, 64);
    }
    
    @Override
    public void decode(FriendlyByteBuf buf) {
        this.itemId = buf.m_130281_();
        // Reads in encode's order and with its source limit of 64.
        this.source = buf.m_130136_(64);
    }
    
    @Override
    public void execute(IHandlerContext handler) {
        // 只触发 Toast 通知
        StampUnlockToastHandler.onItemUnlocked(itemId, source);
    }
}
