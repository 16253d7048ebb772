// Stand-in for Minecraft's Mth (net.minecraft.util): only what the Stamp Album mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** lerp: start + delta * (end - start). */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
