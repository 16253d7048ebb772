// Stand-in for LowDragLib's DraggableScrollableWidgetGroup (com.lowdragmc.lowdraglib.gui.widget): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.widget;

import com.lowdragmc.lowdraglib.utils.Position;

import javax.annotation.Nonnull;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A group whose content scrolls vertically. The scroll offset shifts the origin of every child, so
 * children are drawn and hit-tested where they appear. Children receive mouse input only while the
 * mouse is inside the group; with scissor on, drawing is clipped to the group.
 */
public class DraggableScrollableWidgetGroup extends WidgetGroup {

    /** Pixels moved per wheel notch. */
    private static final int WHEEL_STEP = 13;
    /** Mouse position given to children while the mouse is outside the group. */
    private static final int OUTSIDE = -100000;

    private boolean scrollable = true;
    private boolean draggable;
    private boolean useScissor = true;
    private int scrollYOffset;
    private boolean dragging;

    public DraggableScrollableWidgetGroup(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public DraggableScrollableWidgetGroup setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        return this;
    }

    public DraggableScrollableWidgetGroup setDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public DraggableScrollableWidgetGroup setUseScissor(boolean useScissor) {
        this.useScissor = useScissor;
        return this;
    }

    public int getScrollYOffset() {
        return scrollYOffset;
    }

    /** Clamped to 0..(content height - group height). */
    public void setScrollYOffset(int offset) {
        this.scrollYOffset = Math.max(0, Math.min(offset, getMaxScrollY()));
    }

    /** How far the content reaches below the group's top edge, minus the group's height. */
    public int getMaxScrollY() {
        int bottom = 0;
        for (Widget widget : widgets) {
            if (widget.isVisible()) {
                bottom = Math.max(bottom, widget.getSelfPosition().y + widget.getSizeHeight());
            }
        }
        return Math.max(0, bottom - getSizeHeight());
    }

    @Override
    protected Position getChildOrigin() {
        Position pos = getPosition();
        return new Position(pos.x, pos.y - scrollYOffset);
    }

    @Override
    public void clearAllWidgets() {
        super.clearAllWidgets();
        scrollYOffset = 0;
    }

    @Override
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        setScrollYOffset(scrollYOffset);
        drawBackgroundTexture(graphics, mouseX, mouseY);
        boolean over = isMouseOverElement(mouseX, mouseY);
        Position pos = getPosition();
        if (useScissor) graphics.m_280588_(pos.x, pos.y, pos.x + getSizeWidth(), pos.y + getSizeHeight());
        int top = pos.y, bottom = pos.y + getSizeHeight();
        for (Widget widget : snapshot()) {
            if (!widget.isVisible()) continue;
            int wy = widget.getPosition().y;
            // Children wholly outside the clip are skipped, as the scissor would hide them anyway.
            if (useScissor && (wy >= bottom || wy + widget.getSizeHeight() <= top)) continue;
            widget.drawInBackground(graphics, over ? mouseX : OUTSIDE, over ? mouseY : OUTSIDE, partialTicks);
        }
        if (useScissor) graphics.m_280618_();
    }

    @Override
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        boolean over = isMouseOverElement(mouseX, mouseY);
        super.drawInForeground(graphics, over ? mouseX : OUTSIDE, over ? mouseY : OUTSIDE, partialTicks);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOverElement(mouseX, mouseY)) return false;
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (draggable && button == 0) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging) {
            setScrollYOffset(scrollYOffset - (int) dragY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (dragging) {
            dragging = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseWheelMove(double mouseX, double mouseY, double wheelDelta) {
        if (!isMouseOverElement(mouseX, mouseY)) return false;
        if (super.mouseWheelMove(mouseX, mouseY, wheelDelta)) return true;
        if (!scrollable) return false;
        setScrollYOffset(scrollYOffset - (int) Math.round(wheelDelta * WHEEL_STEP));
        return true;
    }
}
