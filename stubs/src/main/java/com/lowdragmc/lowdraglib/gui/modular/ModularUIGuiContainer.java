// Stand-in for LowDragLib's ModularUIGuiContainer (com.lowdragmc.lowdraglib.gui.modular): the screen that shows a ModularUI.
package com.lowdragmc.lowdraglib.gui.modular;

import com.lowdragmc.lowdraglib.gui.util.DrawerHelper;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A screen that centres a {@link ModularUI} and forwards drawing and input to its widget tree.
 * Widgets publish a hover tooltip while drawing their foreground; it is drawn last, then cleared.
 */
public class ModularUIGuiContainer extends Screen {

    /** Screen size used until the screen is initialised with the real one. */
    public static final int DEFAULT_WIDTH = 427, DEFAULT_HEIGHT = 240;

    public final ModularUI modularUI;
    private final List<Component> tooltipTexts = new ArrayList<>();
    private ItemStack tooltipStack = ItemStack.f_41583_;
    @Nullable
    private Font tooltipFont;
    @Nullable
    private Object tooltipComponent;

    public ModularUIGuiContainer(ModularUI modularUI) {
        super(Component.m_237113_(""));
        this.modularUI = modularUI;
        modularUI.setModularUIGui(this);
        modularUI.updateScreenSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * Sets the tooltip drawn at the end of this frame. The last parameter stands for Minecraft's
     * TooltipComponent (an image tooltip), which the stand-in does not draw.
     */
    public void setHoverTooltip(List<Component> tooltipTexts, ItemStack tooltipStack, @Nullable Font tooltipFont,
                                @Nullable Object tooltipComponent) {
        this.tooltipTexts.clear();
        if (tooltipTexts != null) this.tooltipTexts.addAll(tooltipTexts);
        this.tooltipStack = tooltipStack;
        this.tooltipFont = tooltipFont;
        this.tooltipComponent = tooltipComponent;
    }

    @Override
    protected void m_7856_() {
        int w = f_96543_ > 0 ? f_96543_ : DEFAULT_WIDTH;
        int h = f_96544_ > 0 ? f_96544_ : DEFAULT_HEIGHT;
        modularUI.updateScreenSize(w, h);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        tooltipTexts.clear();
        if (modularUI.mainGroup.isVisible()) {
            modularUI.mainGroup.drawInBackground(graphics, mouseX, mouseY, partialTicks);
            modularUI.mainGroup.drawInForeground(graphics, mouseX, mouseY, partialTicks);
        }
        if (!tooltipTexts.isEmpty()) {
            DrawerHelper.drawTooltip(graphics, mouseX, mouseY, new ArrayList<>(tooltipTexts), tooltipStack,
                    tooltipComponent, tooltipFont);
            tooltipTexts.clear();
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A click anywhere takes the keyboard focus away; a text field clicked takes it back.
        modularUI.setFocus(null);
        return modularUI.mainGroup.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return modularUI.mainGroup.mouseReleased(mouseX, mouseY, button);
    }

    /** Mouse drag (Screen.mouseDragged). */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return modularUI.mainGroup.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return modularUI.mainGroup.mouseWheelMove(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (modularUI.mainGroup.keyPressed(keyCode, scanCode, modifiers)) return true;
        // Unused keys go to Screen, which closes on Escape.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return modularUI.mainGroup.charTyped(codePoint, modifiers);
    }

    @Override
    public void m_7379_() {
        modularUI.setFocus(null);
        modularUI.setModularUIGui(null);
        super.m_7379_();
    }
}
