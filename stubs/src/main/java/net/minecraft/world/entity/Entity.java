// Stand-in for Minecraft's Entity (net.minecraft.world.entity): only what the Stamp Album mod calls,
// plus Forge's capability support (as Forge's CapabilityProvider gives every entity) and plain
// fields/hooks through which the host places entities and attaches capabilities.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

public class Entity implements ICapabilityProvider {
    private final EntityType<?> type;
    /** Host hook: the level the entity is in (may be null before it is placed). */
    @Nullable
    public Level level;
    /** Host hook: position. */
    public double x;
    public double y;
    public double z;
    private UUID uuid = UUID.randomUUID();
    @Nullable
    private Component customName;

    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();
    private final List<Runnable> capabilityListeners = new ArrayList<>();
    private boolean capabilitiesValid = true;

    public Entity(EntityType<?> type, @Nullable Level level) {
        this.type = type;
        this.level = level;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    /** getName: the custom name if any, else the type's name. */
    public Component m_7755_() {
        return customName != null ? customName : type.m_20676_();
    }

    /** setCustomName */
    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** blockPosition: the block the entity's feet are in. */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getBbWidth */
    public float m_20205_() {
        return type.m_20678_();
    }

    /** getBbHeight */
    public float m_20206_() {
        return type.m_20679_();
    }

    /** getBoundingBox: centred on x/z, from the feet up. */
    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    /** playSound: the stand-in world has no audio. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    /** sendSystemMessage: entities other than players ignore messages. */
    public void m_213846_(Component message) {
    }

    /** hasPermissions: plain entities have none. */
    public boolean m_20310_(int level) {
        return false;
    }

    // ---- Forge capabilities ----

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        if (!capabilitiesValid) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> result = provider.getCapability(cap, side);
            if (result.isPresent()) {
                return result;
            }
        }
        return LazyOptional.empty();
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap) {
        return getCapability(cap, null);
    }

    /** Makes the capabilities reachable again after {@link #invalidateCaps()} (Forge does this on clone). */
    public void reviveCaps() {
        capabilitiesValid = true;
    }

    /** Hides the capabilities (entity removed) and runs the invalidation listeners. */
    public void invalidateCaps() {
        capabilitiesValid = false;
        for (Runnable listener : capabilityListeners) {
            listener.run();
        }
    }

    /** Host hook: attaches a provider, as AttachCapabilitiesEvent.addCapability does. */
    public void hostAttachCapability(ResourceLocation id, ICapabilityProvider provider) {
        if (capabilities.containsKey(id)) {
            throw new IllegalStateException("Duplicate Capability Key: " + id + " " + provider);
        }
        capabilities.put(id, provider);
    }

    /** Host hook: a listener run when the capabilities are invalidated (AttachCapabilitiesEvent.addListener). */
    public void hostAddCapabilityListener(Runnable listener) {
        capabilityListeners.add(listener);
    }

    /** Host hook: the attached providers, by id. */
    public Map<ResourceLocation, ICapabilityProvider> hostCapabilities() {
        return java.util.Collections.unmodifiableMap(capabilities);
    }

    /** Host hook: attaches every provider of an AttachCapabilitiesEvent, in its order. */
    public void hostAttachCapabilities(Map<ResourceLocation, ICapabilityProvider> providers) {
        providers.forEach(this::hostAttachCapability);
    }

    /** Host hook: the serializable capabilities' NBT (Forge's "ForgeCaps"), keyed by provider id. */
    @SuppressWarnings("rawtypes")
    public Map<ResourceLocation, Tag> hostSerializeCaps() {
        Map<ResourceLocation, Tag> saved = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : capabilities.entrySet()) {
            if (e.getValue() instanceof ICapabilitySerializable serializable) {
                saved.put(e.getKey(), serializable.serializeNBT());
            }
        }
        return saved;
    }

    /** Host hook: reads capability NBT written by {@link #hostSerializeCaps()}. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void hostDeserializeCaps(Map<ResourceLocation, ? extends Tag> saved) {
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : capabilities.entrySet()) {
            Tag tag = saved.get(e.getKey());
            if (tag != null && e.getValue() instanceof ICapabilitySerializable serializable) {
                serializable.deserializeNBT(tag);
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "', x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
