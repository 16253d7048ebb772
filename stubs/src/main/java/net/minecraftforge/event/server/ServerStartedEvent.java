// Stand-in for Forge's ServerStartedEvent (net.minecraftforge.event.server): the server has finished starting.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
