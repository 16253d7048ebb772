// Stand-in for Forge's Dist (net.minecraftforge.api.distmarker): only what the Stamp Album mod and the host use.
package net.minecraftforge.api.distmarker;

/** The physical side a class or subscriber is meant for. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isDedicatedServer() {
        return this == DEDICATED_SERVER;
    }
}
