/*
 * Ships the whole collection as one NBT tag from server to client. Execute passes it to
 * ClientCollectionCache.receiveSync, which deserializes it into a fresh collection and copies that
 * over the client cache, so each packet replaces all earlier client data.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * 服务器到客户端：完整同步图鉴数据
 * <p>
 * 以 NBT 形式同步整个图鉴数据。
 */
public class SPacketSyncCollection implements IPacket {
    
    /** 图鉴数据 NBT */
    private CompoundTag data;
    
    /**
     * 空构造函数（解码用）
     */
    public SPacketSyncCollection() {
        // Starts empty, for decode to replace.
        this.data = new CompoundTag();
    }
    
    /**
     * 构造函数
     * 
     * @param data 图鉴数据 NBT
     */
    public SPacketSyncCollection(CompoundTag data) {
        this.data = data;
    }
    
    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130079_(this.data);
    }
    
    @Override
    public void decode(FriendlyByteBuf buf) {
        this.data = buf.m_130260_();
    }
    
    @Override
    public void execute(IHandlerContext handler) {
        // 更新客户端缓存
        ClientCollectionCache.receiveSync(this.data);
    }
}
