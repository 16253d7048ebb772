// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d.systems): only what the Stamp Album mod calls.
// There is no GPU state here; every call is a no-op.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    private RenderSystem() {
    }

    /** setShaderColor */
    public static void m_157429_(float red, float green, float blue, float alpha) {
    }

    /** enableBlend */
    public static void m_69478_() {
    }

    /** defaultBlendFunc */
    public static void m_69453_() {
    }

    /** disableDepthTest */
    public static void m_69465_() {
    }

    /** depthMask */
    public static void m_69458_(boolean flag) {
    }

    /** disableCull */
    public static void m_69464_() {
    }

    /** setShader */
    public static void m_157427_(Supplier<ShaderInstance> shader) {
    }
}
