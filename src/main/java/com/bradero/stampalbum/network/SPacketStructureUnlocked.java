/*
 * Carries a structure unlock from server to client: encode writes the structure id, then source,
 * decode reads the pair back in that order, and execute hands them to
 * StampUnlockToastHandler.onStructureUnlocked for the toast. Instances built with the no-argument
 * constructor get both fields replaced by decode.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.client.StampUnlockToastHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * 服务器到客户端：发送结构解锁事件
 * <p>
 * 当玩家解锁结构时发送，用于触发客户端显示解锁 Toast。
 */
public class SPacketStructureUnlocked implements IPacket {

    /** 结构资源位置 */
    private ResourceLocation structureId;

    /** 解锁来源 */
    private String source;

    /**
     * 空构造函数（解码用）
     */
    public SPacketStructureUnlocked() {
        this.structureId = new ResourceLocation("minecraft", "village_plains");
        this.source = "";
    }

    /**
     * 构造函数
     *
     * @param structureId 结构 ID
     * @param source 解锁来源
     */
    public SPacketStructureUnlocked(ResourceLocation structureId, String source) {
        this.structureId = structureId;
        // A null source becomes an empty string, so encode never writes null.
        this.source = source != null ? source : "";
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(structureId);
        // The source limit of 64 must match decode.
        buf.m_130072_(source, 64);
    }

    @Override
    public void decode(FriendlyByteBuf buf) {
        this.structureId = buf.m_130281_();
        this.source = buf.m_130136_(64);
    }

    @Override
    public void execute(IHandlerContext handler) {
        // 只触发 Toast 通知
        StampUnlockToastHandler.onStructureUnlocked(structureId, source);
    }
}
