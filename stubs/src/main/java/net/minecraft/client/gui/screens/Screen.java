// Stand-in for Minecraft's Screen (net.minecraft.client.gui.screens): what the Stamp Album mod and
// the LowDragLib / Modern UI stand-ins call or override. The host dispatches input and rendering
// through the SRG-named methods below; the base versions do nothing and report "not handled".
package net.minecraft.client.gui.screens;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class Screen {
    /** title */
    protected final Component f_96539_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** minecraft (set by init) */
    protected Minecraft f_96541_;
    /** font (set by init) */
    protected Font f_96547_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return f_96539_;
    }

    /** init(Minecraft, width, height): called by Minecraft.setScreen; sets the size, then init(). */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    /** init(): subclasses build their content here. */
    protected void m_7856_() {
    }

    /** tick */
    public void m_86600_() {
    }

    /** render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** mouseClicked */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** keyPressed: Escape closes the screen, as in the game. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** charTyped */
    public boolean m_5534_(char codePoint, int modifiers) {
        return false;
    }

    /** onClose: leaves this screen. */
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /** removed: called when another screen (or none) replaces this one. */
    public void m_7861_() {
    }

    /** getTooltipFromItem: the item's tooltip lines as the client player sees them. */
    public static List<Component> m_280152_(Minecraft minecraft, ItemStack stack) {
        return stack.m_41651_(minecraft.f_91074_, TooltipFlag.Default.f_256752_);
    }

    /** hasShiftDown */
    public static boolean m_96638_() {
        return InputConstants.m_84830_(0L, GLFW.GLFW_KEY_LEFT_SHIFT)
                || InputConstants.m_84830_(0L, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /** hasControlDown */
    public static boolean m_96637_() {
        return InputConstants.m_84830_(0L, GLFW.GLFW_KEY_LEFT_CONTROL)
                || InputConstants.m_84830_(0L, GLFW.GLFW_KEY_RIGHT_CONTROL);
    }
}
