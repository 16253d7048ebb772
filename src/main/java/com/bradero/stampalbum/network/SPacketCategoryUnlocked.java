/*
 * Carries a category unlock from server to client so the client can show a toast: encode writes
 * categoryId then trigger, decode reads them back in that order, and execute passes both to
 * StampCategoryUnlockToastHandler.onCategoryUnlocked.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.client.StampCategoryUnlockToastHandler;

import net.minecraft.network.FriendlyByteBuf;

/**
 * 服务器到客户端：发送分类解锁事件
 * <p>
 * 当玩家解锁分类时发送，用于触发客户端显示解锁 Toast。
 */
public class SPacketCategoryUnlocked implements IPacket {
    
    /** 分类ID */
    private String categoryId;
    
    /** 触发类型 */
    private String trigger;
    
    /**
     * 空构造函数（解码用）
     */
    public SPacketCategoryUnlocked() {
        this.categoryId = "";
        this.trigger = "";
    }
    
    /**
     * 构造函数
     * 
     * @param categoryId 分类ID
     * @param trigger 触发类型
     */
    public SPacketCategoryUnlocked(String categoryId, String trigger) {
        // Null arguments become empty strings, so encode always has two strings to write.
        this.categoryId = categoryId != null ? categoryId : "";
        this.trigger = trigger != null ? trigger : "";
    }
    
    @Override
    public void encode(FriendlyByteBuf buf) {
        // The limits here, 256 and 64, match those in decode; change both sides together.
        buf.m_130072_(categoryId, 256);
        buf.m_130072_(trigger, 64);
    }
    
    @Override
    public void decode(FriendlyByteBuf buf) {
        this.categoryId = buf.m_130136_(256);
        this.trigger = buf.m_130136_(64);
    }
    
    @Override
    public void execute(IHandlerContext handler) {
        StampCategoryUnlockToastHandler.onCategoryUnlocked(categoryId, trigger);
    }
}
