// Stand-in for LowDragLib's WidgetGroup (com.lowdragmc.lowdraglib.gui.widget): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.widget;

import com.lowdragmc.lowdraglib.gui.modular.ModularUI;
import com.lowdragmc.lowdraglib.utils.Position;
import com.lowdragmc.lowdraglib.utils.Size;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A widget holding children. Children draw in insertion order over the group's background; input
 * goes to visible, active children from the last added to the first until one uses it.
 */
public class WidgetGroup extends Widget {

    public final List<Widget> widgets = new ArrayList<>();

    public WidgetGroup() {
        this(0, 0, 0, 0);
    }

    public WidgetGroup(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public WidgetGroup(Position position, Size size) {
        super(position, size);
    }

    /** Where children's self positions are measured from. */
    protected Position getChildOrigin() {
        return getPosition();
    }

    public WidgetGroup addWidget(Widget widget) {
        if (widget.getParent() != null) {
            widget.getParent().removeWidget(widget);
        }
        widgets.add(widget);
        widget.setParent(this);
        widget.setGui(gui);
        return this;
    }

    public void removeWidget(Widget widget) {
        if (widgets.remove(widget)) {
            widget.setParent(null);
            widget.setGui(null);
        }
    }

    public void clearAllWidgets() {
        for (Widget widget : widgets) {
            widget.setParent(null);
            widget.setGui(null);
        }
        widgets.clear();
    }

    @Override
    public void setGui(@Nullable ModularUI gui) {
        super.setGui(gui);
        for (Widget widget : widgets) {
            widget.setGui(gui);
        }
    }

    /** A copy, so handlers may add or remove widgets while the loop runs. */
    protected List<Widget> snapshot() {
        return new ArrayList<>(widgets);
    }

    @Override
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        drawBackgroundTexture(graphics, mouseX, mouseY);
        drawWidgetsBackground(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawInForeground(graphics, mouseX, mouseY, partialTicks);
        drawWidgetsForeground(graphics, mouseX, mouseY, partialTicks);
    }

    protected void drawWidgetsBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        for (Widget widget : snapshot()) {
            if (widget.isVisible()) widget.drawInBackground(graphics, mouseX, mouseY, partialTicks);
        }
    }

    protected void drawWidgetsForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        for (Widget widget : snapshot()) {
            if (widget.isVisible()) widget.drawInForeground(graphics, mouseX, mouseY, partialTicks);
        }
    }

    private interface Dispatch {
        boolean send(Widget widget);
    }

    /** Last child first; stops at the first that uses the event. */
    private boolean dispatch(Dispatch event) {
        List<Widget> children = snapshot();
        for (int i = children.size() - 1; i >= 0; i--) {
            Widget widget = children.get(i);
            if (widget.getParent() == this && widget.isVisible() && widget.isActive() && event.send(widget)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return dispatch(w -> w.mouseClicked(mouseX, mouseY, button));
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return dispatch(w -> w.mouseReleased(mouseX, mouseY, button));
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return dispatch(w -> w.mouseDragged(mouseX, mouseY, button, dragX, dragY));
    }

    @Override
    public boolean mouseWheelMove(double mouseX, double mouseY, double wheelDelta) {
        return dispatch(w -> w.mouseWheelMove(mouseX, mouseY, wheelDelta));
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return dispatch(w -> w.keyPressed(keyCode, scanCode, modifiers));
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return dispatch(w -> w.charTyped(codePoint, modifiers));
    }
}
