// Stand-in for Minecraft's GameRenderer (net.minecraft.client.renderer): only what the Stamp Album mod calls.
package net.minecraft.client.renderer;

public class GameRenderer {
    /** A shader getter; there are no shaders here, so it gives null as before shaders load. */
    public static ShaderInstance m_172820_() {
        return null;
    }
}
