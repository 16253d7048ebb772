// Stand-in for LowDragLib's Widget (com.lowdragmc.lowdraglib.gui.widget): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.widget;

import com.lowdragmc.lowdraglib.gui.modular.ModularUI;
import com.lowdragmc.lowdraglib.gui.texture.GuiTextureGroup;
import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib.utils.Position;
import com.lowdragmc.lowdraglib.utils.Size;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A rectangle in a widget tree. Its self position is relative to its parent's origin;
 * {@link #getPosition()} is the absolute screen position, worked out on each call so moving or
 * scrolling a parent moves its children. Event methods return true when they used the event.
 */
public class Widget {

    /** The UI this widget is shown in, or null before it joins one. */
    @Nullable
    protected ModularUI gui;
    @Nullable
    private WidgetGroup parent;
    private Position selfPosition;
    /** Origin of a widget without a parent (the root of a UI): where the UI is placed on screen. */
    private Position parentPosition = Position.ORIGIN;
    private Size size;
    private boolean isVisible = true;
    private boolean isActive = true;
    private boolean isClientSideWidget;
    @Nullable
    protected IGuiTexture backgroundTexture;
    protected final List<Component> tooltipTexts = new ArrayList<>();

    public Widget(int x, int y, int width, int height) {
        this(new Position(x, y), new Size(width, height));
    }

    public Widget(Position selfPosition, Size size) {
        this.selfPosition = selfPosition;
        this.size = size;
    }

    // ===== Tree and UI =====

    public void setGui(@Nullable ModularUI gui) {
        this.gui = gui;
    }

    @Nullable
    public ModularUI getGui() {
        return gui;
    }

    @Nullable
    public WidgetGroup getParent() {
        return parent;
    }

    void setParent(@Nullable WidgetGroup parent) {
        this.parent = parent;
    }

    /** Sets the origin used while this widget has no parent (the UI root's screen position). */
    public void setParentPosition(Position parentPosition) {
        this.parentPosition = parentPosition;
    }

    // ===== Position and size =====

    public Position getSelfPosition() {
        return selfPosition;
    }

    public Widget setSelfPosition(int x, int y) {
        return setSelfPosition(new Position(x, y));
    }

    public Widget setSelfPosition(Position selfPosition) {
        this.selfPosition = selfPosition;
        return this;
    }

    /** Absolute position on screen. */
    public Position getPosition() {
        Position origin = parent != null ? parent.getChildOrigin() : parentPosition;
        return origin.add(selfPosition);
    }

    public Size getSize() {
        return size;
    }

    public int getSizeWidth() {
        return size.width;
    }

    public int getSizeHeight() {
        return size.height;
    }

    public Widget setSize(int width, int height) {
        return setSize(new Size(width, height));
    }

    public Widget setSize(Size size) {
        this.size = size;
        return this;
    }

    // ===== State =====

    public boolean isVisible() {
        return isVisible;
    }

    public Widget setVisible(boolean visible) {
        this.isVisible = visible;
        return this;
    }

    public boolean isActive() {
        return isActive;
    }

    public Widget setActive(boolean active) {
        this.isActive = active;
        return this;
    }

    /** Marks the widget as living on the client only (no server sync); kept as a flag. */
    public Widget setClientSideWidget() {
        this.isClientSideWidget = true;
        return this;
    }

    public boolean isClientSideWidget() {
        return isClientSideWidget;
    }

    /** One texture is used as is; several are drawn in order. */
    public Widget setBackground(IGuiTexture... backgroundTexture) {
        this.backgroundTexture = backgroundTexture == null || backgroundTexture.length == 0 ? null
                : backgroundTexture.length == 1 ? backgroundTexture[0] : new GuiTextureGroup(backgroundTexture);
        return this;
    }

    /** Lines shown as a tooltip while the mouse is over the widget. */
    public Widget setHoverTooltips(Component... tooltipTexts) {
        this.tooltipTexts.clear();
        if (tooltipTexts != null) {
            for (Component text : tooltipTexts) {
                if (text != null) this.tooltipTexts.add(text);
            }
        }
        return this;
    }

    // ===== Drawing =====

    public boolean isMouseOverElement(double mouseX, double mouseY) {
        Position pos = getPosition();
        return isMouseOver(pos.x, pos.y, size.width, size.height, mouseX, mouseY);
    }

    /** Whether the mouse is inside the rectangle; the right and bottom edges are outside. */
    public static boolean isMouseOver(int x, int y, int width, int height, double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** Draws the background texture over the whole widget. */
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        drawBackgroundTexture(graphics, mouseX, mouseY);
    }

    /** Drawn after every background; by default publishes the hover tooltip. */
    public void drawInForeground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        if (!tooltipTexts.isEmpty() && isMouseOverElement(mouseX, mouseY) && gui != null && gui.getModularUIGui() != null) {
            gui.getModularUIGui().setHoverTooltip(tooltipTexts, ItemStack.f_41583_, null, null);
        }
    }

    protected void drawBackgroundTexture(@Nonnull GuiGraphics graphics, int mouseX, int mouseY) {
        if (backgroundTexture != null) {
            Position pos = getPosition();
            backgroundTexture.draw(graphics, mouseX, mouseY, pos.x, pos.y, size.width, size.height);
        }
    }

    // ===== Input =====

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    public boolean mouseWheelMove(double mouseX, double mouseY, double wheelDelta) {
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char codePoint, int modifiers) {
        return false;
    }

    /** The stand-in has no sound engine, so the click sound is not played. */
    protected void playButtonClickSound() {
    }
}
