// Stand-in for Minecraft's ClientPacketListener (net.minecraft.client.multiplayer): only what the
// Stamp Album mod calls. Commands the client sends go to the sink the host gives (which runs them
// on the server as the logged-in player).
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

public class ClientPacketListener {
    private final Consumer<String> commandSink;

    /** commandSink receives each command line without its leading slash. */
    public ClientPacketListener(Consumer<String> commandSink) {
        this.commandSink = commandSink;
    }

    /** sendCommand */
    public void m_246623_(String command) {
        commandSink.accept(command);
    }
}
