/*
 * Carries an entity unlock from server to client: encode writes the entity id then source, decode
 * reads them in the same order, and execute passes both to
 * StampUnlockToastHandler.onEntityUnlocked to show a toast, with nothing else on the client
 * changed.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.client.StampUnlockToastHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * 服务器到客户端：发送实体解锁事件
 * <p>
 * 当玩家解锁实体时发送，用于触发客户端显示解锁 Toast。
 */
public class SPacketEntityUnlocked implements IPacket {
    
    /** 实体资源位置 */
    private ResourceLocation entityId;
    
    /** 解锁来源 */
    private String source;
    
    /**
     * 空构造函数（解码用）
     */
    public SPacketEntityUnlocked() {
        this.entityId = new ResourceLocation("minecraft", "pig");
        this.source = "";
    }
    
    /**
     * 构造函数
     * 
     * @param entityId 实体 ID
     * @param source 解锁来源
     */
    public SPacketEntityUnlocked(ResourceLocation entityId, String source) {
        this.entityId = entityId;
        // Only source is guarded; a null source is sent as an empty string.
        this.source = source != null ? source : "";
    }
    
    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(entityId);
        // The source limit of 64 matches decode; change both together.
        buf.m_130072_(source, 64);
    }
    
    @Override
    public void decode(FriendlyByteBuf buf) {
        this.entityId = buf.m_130281_();
        this.source = buf.m_130136_(64);
    }
    
    @Override
    public void execute(IHandlerContext handler) {
        // 只触发 Toast 通知
        StampUnlockToastHandler.onEntityUnlocked(entityId, source);
    }
}
