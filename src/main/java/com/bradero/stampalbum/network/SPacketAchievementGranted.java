/*
 * Carries one achievement id from server to client and, on arrival, hands a new
 * StampAchievementToast built from that id to the client's Minecraft instance. The no-argument
 * constructor leaves an empty id, which decode then overwrites with the id read from the buffer.
 */
package com.bradero.stampalbum.network;

import com.lowdragmc.lowdraglib.networking.IHandlerContext;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.bradero.stampalbum.client.StampAchievementToast;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;

/**
 * 服务器到客户端：发送成就授予事件
 * <p>
 * 当玩家获得成就时发送，用于触发客户端显示成就 Toast。
 */
public class SPacketAchievementGranted implements IPacket {

    /** 成就ID */
    private String achievementId;

    /**
     * 空构造函数（解码用）
     */
    public SPacketAchievementGranted() {
        this.achievementId = "";
    }

    public SPacketAchievementGranted(String achievementId) {
        // A null id is stored as an empty string, so encode always has a string to write.
        this.achievementId = achievementId != null ? achievementId : "";
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        // The 256 passed here must match the one in decode, or the two sides stop agreeing on the
        // packet.
        buf.m_130072_(achievementId, 256);
    }

    @Override
    public void decode(FriendlyByteBuf buf) {
        this.achievementId = buf.m_130136_(256);
    }

    @Override
    public void execute(IHandlerContext handler) {
        Minecraft mc = Minecraft.m_91087_();
        // The toast is created inside the lambda passed to m_6937_, not directly in execute.
        mc.m_6937_(() -> mc.m_91300_().m_94922_(new StampAchievementToast(achievementId)));
    }
}
