// Stand-in for LowDragLib's ButtonWidget (com.lowdragmc.lowdraglib.gui.widget): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.widget;

import com.lowdragmc.lowdraglib.gui.texture.GuiTextureGroup;
import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib.gui.util.ClickData;
import com.lowdragmc.lowdraglib.utils.Position;

import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;

/** A clickable rectangle: its texture, the hover texture on top while hovered, and a press callback. */
public class ButtonWidget extends Widget {

    @Nullable
    protected IGuiTexture buttonTexture;
    @Nullable
    protected IGuiTexture hoverTexture;
    @Nullable
    protected Consumer<ClickData> onPressCallback;

    public ButtonWidget(int x, int y, int width, int height, @Nullable IGuiTexture buttonTexture,
                        @Nullable Consumer<ClickData> onPressed) {
        super(x, y, width, height);
        this.buttonTexture = buttonTexture;
        this.onPressCallback = onPressed;
    }

    public ButtonWidget setHoverTexture(IGuiTexture... hoverTexture) {
        this.hoverTexture = hoverTexture == null || hoverTexture.length == 0 ? null
                : hoverTexture.length == 1 ? hoverTexture[0] : new GuiTextureGroup(hoverTexture);
        return this;
    }

    @Override
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawInBackground(graphics, mouseX, mouseY, partialTicks);
        Position pos = getPosition();
        if (buttonTexture != null) {
            buttonTexture.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSizeWidth(), getSizeHeight());
        }
        if (hoverTexture != null && isMouseOverElement(mouseX, mouseY)) {
            hoverTexture.draw(graphics, mouseX, mouseY, pos.x, pos.y, getSizeWidth(), getSizeHeight());
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOverElement(mouseX, mouseY)) return false;
        if (onPressCallback != null) {
            // Shift and Ctrl are always passed as false here and isRemote as true. LowDragLib's
            // ButtonWidget instead reads the held modifier keys when the click happens.
            onPressCallback.accept(new ClickData(button, false, false, true));
        }
        playButtonClickSound();
        return true;
    }
}
