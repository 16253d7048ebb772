// Stand-in for Minecraft's ShaderInstance (net.minecraft.client.renderer): a placeholder type only,
// so that RenderSystem.setShader(GameRenderer::...) compiles.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
