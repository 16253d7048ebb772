// Stand-in for Forge's ServerStoppingEvent (net.minecraftforge.event.server): the server is about to stop.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
