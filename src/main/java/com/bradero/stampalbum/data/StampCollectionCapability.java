/*
 * Attaches a per-player StampCollection through Forge's capability system and keeps it when the
 * player entity is replaced. On the attach event, each Player entity gets a Provider that owns one
 * collection and saves and loads it as NBT. The clone event copies the old entity's collection
 * into the new one. The nested class registers the capability type on the mod bus so that the
 * STAMP_COLLECTION token resolves.
 */
package com.bradero.stampalbum.data;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 邮票收集能力注册与管理（Forge 能力系统）。
 */
@Mod.EventBusSubscriber(modid = "stampalbum")
public class StampCollectionCapability {
    /** 收集数据的能力类标记，用于 player.getCapability() 查询 */
    public static final Capability<StampCollection> STAMP_COLLECTION = CapabilityManager.get(new CapabilityToken<>() {});
    /** 附加到玩家 Capability 的资源标识 */
    public static final ResourceLocation ID = new ResourceLocation("stampalbum", "collection");

    /** 便捷方法：从玩家实例获取收集数据能力的 Optional 包装器 */
    public static LazyOptional<StampCollection> get(Player player) {
        // Empty when the player has no provider attached, so callers use ifPresent or similar
        // instead of assuming a value.
        return player.getCapability(STAMP_COLLECTION);
    }

    /** 玩家实体被创建时，附加收集数据能力实例 */
    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only Player entities get a provider; other entities get nothing from this mod for this
        // capability.
        if (event.getObject() instanceof Player) {
            event.addCapability(ID, new Provider());
        }
    }

    /** 玩家重生/传送时（死亡重生、末地返回等），将旧实体的数据复制到新实体 */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The old entity's capabilities may already be invalidated, so they are revived to read
        // from it, then invalidated again so the old entity stops handing out its collection.
        event.getOriginal().reviveCaps();
        // Copies only when both the old and the new entity expose the capability; otherwise
        // nothing happens.
        event.getOriginal().getCapability(STAMP_COLLECTION).ifPresent(oldColl ->
                event.getEntity().getCapability(STAMP_COLLECTION).ifPresent(newColl ->
                        newColl.copyFrom(oldColl)));
        event.getOriginal().invalidateCaps();
    }

    /**
     * 通过 MOD 总线事件注册整个能力类。
     * 注意：StampCollection 只需注册为一整个类，不需要序列化器。
     */
    @Mod.EventBusSubscriber(modid = "stampalbum", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
            // Registering the class is what lets CapabilityManager.get fill STAMP_COLLECTION;
            // saving is done by Provider, not by a registered serializer.
            event.register(StampCollection.class);
        }
    }

    /** 标准的序列化 Capability Provider，所有收集数据通过 NBT 持久化 */
    public static class Provider implements ICapabilitySerializable<CompoundTag> {
        /**
         * One collection per provider, so each player entity owns its own instance.
         */
        private final StampCollection collection = new StampCollection();
        private final LazyOptional<StampCollection> optional = LazyOptional.of(() -> collection);

        @Nonnull
        @Override
        public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
            // Any other capability gets an empty optional.
            return cap == STAMP_COLLECTION ? optional.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            // Persistence is delegated entirely to the collection's own serialize and deserialize.
            return collection.serialize();
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            collection.deserialize(nbt);
        }
    }
}
