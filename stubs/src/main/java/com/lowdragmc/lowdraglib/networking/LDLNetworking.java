// Stand-in for LowDragLib's LDLNetworking (com.lowdragmc.lowdraglib.networking): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.networking;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Creates channels that deliver packets inside one JVM: each send encodes the packet into a
 * {@link FriendlyByteBuf}, builds a fresh instance of its class with the no-arg constructor, decodes
 * it from the bytes and runs {@link IPacket#execute} at once.
 * <p>
 * Host hook: {@link #setLocalPlayer} names the server player whose client is this JVM's client.
 * Client-to-server packets run with that player as sender; server-to-client packets reach the client
 * only when sent to that player (others have no client here and are dropped).
 */
public final class LDLNetworking {

    @Nullable
    private static volatile ServerPlayer localPlayer;

    /** Test hook: when set, sees every delivered packet (the decoded copy) before it runs. */
    @Nullable
    public static volatile java.util.function.Consumer<IPacket> deliveryHook;

    private LDLNetworking() {
    }

    public static INetworking createNetworking(ResourceLocation networking, String version) {
        return new Channel(networking, version);
    }

    /** Host hook: the player logged in from this JVM's client, or null when none is connected. */
    public static void setLocalPlayer(@Nullable ServerPlayer player) {
        localPlayer = player;
    }

    @Nullable
    public static ServerPlayer getLocalPlayer() {
        return localPlayer;
    }

    private record Context(@Nullable ServerPlayer player, boolean isClient) implements IHandlerContext {
        @Override
        public ServerPlayer getPlayer() {
            return player;
        }
    }

    private static final class Channel implements INetworking {
        private final ResourceLocation id;
        private final String version;
        private final Map<Class<? extends IPacket>, Boolean> toServer = new HashMap<>();

        Channel(ResourceLocation id, String version) {
            this.id = id;
            this.version = version;
        }

        @Override
        public void registerC2S(Class<? extends IPacket> clazz) {
            register(clazz, true);
        }

        @Override
        public void registerS2C(Class<? extends IPacket> clazz) {
            register(clazz, false);
        }

        private synchronized void register(Class<? extends IPacket> clazz, boolean c2s) {
            // The same registration again is a restarted game in the same JVM (tests); a clash is not.
            Boolean old = toServer.putIfAbsent(clazz, c2s);
            if (old != null && old != c2s) {
                throw new IllegalStateException("Packet " + clazz.getName() + " is already registered on " + id);
            }
        }

        @Override
        public void sendToServer(IPacket packet) {
            check(packet, true);
            ServerPlayer sender = localPlayer;
            if (sender == null) {
                return; // not connected to a server: nothing receives it
            }
            deliver(packet, new Context(sender, false));
        }

        @Override
        public void sendToPlayer(IPacket packet, ServerPlayer player) {
            check(packet, false);
            Objects.requireNonNull(player, "player");
            if (player != localPlayer) {
                return; // that player has no client in this JVM
            }
            deliver(packet, new Context(null, true));
        }

        private synchronized void check(IPacket packet, boolean c2s) {
            Boolean dir = toServer.get(packet.getClass());
            if (dir == null || dir != c2s) {
                throw new IllegalArgumentException("Packet " + packet.getClass().getName() + " is not registered as "
                        + (c2s ? "C2S" : "S2C") + " on channel " + id + " (" + version + ")");
            }
        }

        private static void deliver(IPacket packet, IHandlerContext context) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            packet.encode(buf);
            IPacket received;
            try {
                Constructor<? extends IPacket> ctor = packet.getClass().getDeclaredConstructor();
                ctor.setAccessible(true);
                received = ctor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Packet " + packet.getClass().getName() + " needs a no-arg constructor", e);
            }
            received.decode(buf);
            java.util.function.Consumer<IPacket> hook = deliveryHook;
            if (hook != null) {
                hook.accept(received);
            }
            received.execute(context);
        }
    }
}
