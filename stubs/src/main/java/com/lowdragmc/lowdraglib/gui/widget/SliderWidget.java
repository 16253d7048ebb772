// Stand-in for LowDragLib's SliderWidget (com.lowdragmc.lowdraglib.gui.widget): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.widget;

import com.lowdragmc.lowdraglib.utils.Position;

import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A horizontal slider. Its value is the handle position from 0 (left) to 1 (right); clicking or
 * dragging moves the handle to the mouse and passes the new value to the callback. The amount range
 * is kept for callers that label it.
 */
public class SliderWidget extends Widget {

    private static final int HANDLE_WIDTH = 6;

    private float minAmount = 0f;
    private float maxAmount = 1f;
    private float value;
    private boolean dragging;
    @Nullable
    private Consumer<Float> sliderCallback;

    public SliderWidget(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public SliderWidget setMinAmount(float minAmount) {
        this.minAmount = minAmount;
        return this;
    }

    public SliderWidget setMaxAmount(float maxAmount) {
        this.maxAmount = maxAmount;
        return this;
    }

    public float getMinAmount() {
        return minAmount;
    }

    public float getMaxAmount() {
        return maxAmount;
    }

    /** Sets the handle position (0..1) without calling the callback. */
    public SliderWidget setValue(float value) {
        this.value = Math.max(0f, Math.min(1f, value));
        return this;
    }

    public float getValue() {
        return value;
    }

    public SliderWidget setSliderCallback(@Nullable Consumer<Float> sliderCallback) {
        this.sliderCallback = sliderCallback;
        return this;
    }

    private void moveTo(double mouseX) {
        int track = Math.max(1, getSizeWidth() - HANDLE_WIDTH);
        float newValue = (float) ((mouseX - getPosition().x - HANDLE_WIDTH / 2.0) / track);
        setValue(newValue);
        if (sliderCallback != null) sliderCallback.accept(value);
    }

    @Override
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawInBackground(graphics, mouseX, mouseY, partialTicks);
        Position pos = getPosition();
        int w = getSizeWidth(), h = getSizeHeight();
        int midY = pos.y + h / 2;
        graphics.m_280509_(pos.x, midY - 1, pos.x + w, midY + 1, 0xFF555555);
        int handleX = pos.x + Math.round(value * Math.max(0, w - HANDLE_WIDTH));
        graphics.m_280509_(handleX, pos.y, handleX + HANDLE_WIDTH, pos.y + h, dragging ? 0xFFFFFFFF : 0xFFBBBBBB);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOverElement(mouseX, mouseY)) return false;
        dragging = true;
        moveTo(mouseX);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!dragging) return false;
        moveTo(mouseX);
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (!dragging) return false;
        dragging = false;
        return true;
    }
}
