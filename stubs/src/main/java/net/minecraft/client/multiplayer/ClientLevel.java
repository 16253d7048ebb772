// Stand-in for Minecraft's ClientLevel (net.minecraft.client.multiplayer): the client's copy of the
// world. Everything the Stamp Album mod reads from it (registries, recipes) comes from Level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** For the host, on login. */
    public ClientLevel() {
        super(true);
    }
}
