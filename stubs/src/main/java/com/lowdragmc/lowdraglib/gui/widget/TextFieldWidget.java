// Stand-in for LowDragLib's TextFieldWidget (com.lowdragmc.lowdraglib.gui.widget): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.widget;

import com.lowdragmc.lowdraglib.utils.Position;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * A one-line text box. A click inside focuses it (and takes focus from any other field of the UI);
 * while focused it takes typed characters and Backspace, and each change is passed to the
 * responder. While not focused it shows the supplier's text, when there is a supplier.
 */
public class TextFieldWidget extends Widget {

    private static final int KEY_ESCAPE = 256;
    private static final int KEY_ENTER = 257;
    private static final int KEY_BACKSPACE = 259;

    @Nullable
    private final Supplier<String> textSupplier;
    @Nullable
    private final Consumer<String> textResponder;
    private String currentString = "";
    private boolean focused;
    private int textColor = -1;

    public TextFieldWidget(int x, int y, int width, int height, @Nullable Supplier<String> textSupplier,
                           @Nullable Consumer<String> textResponder) {
        super(x, y, width, height);
        this.textSupplier = textSupplier;
        this.textResponder = textResponder;
        if (textSupplier != null) {
            String initial = textSupplier.get();
            currentString = initial == null ? "" : initial;
        }
    }

    /** Replaces the text without calling the responder. */
    public void setCurrentString(Object currentString) {
        this.currentString = currentString == null ? "" : currentString.toString();
    }

    public String getCurrentString() {
        return currentString;
    }

    public boolean isFocused() {
        return focused;
    }

    /** Called by the UI when another widget takes the focus. */
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    private void changeText(String text) {
        currentString = text;
        if (textResponder != null) textResponder.accept(text);
    }

    @Override
    public void drawInBackground(@Nonnull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.drawInBackground(graphics, mouseX, mouseY, partialTicks);
        if (!focused && textSupplier != null) {
            String supplied = textSupplier.get();
            if (supplied != null) currentString = supplied;
        }
        Font font = Minecraft.m_91087_().f_91062_;
        Position pos = getPosition();
        String shown = focused ? currentString + "_" : currentString;
        int maxWidth = Math.max(0, getSizeWidth() - 4);
        // Keeps the end of the text (where typing happens) in view.
        while (!shown.isEmpty() && font.m_92895_(shown) > maxWidth) {
            shown = shown.substring(1);
        }
        if (shown.isEmpty()) return;
        graphics.m_280056_(font, shown, pos.x + 2, pos.y + (getSizeHeight() - font.f_92710_) / 2, textColor, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (isMouseOverElement(mouseX, mouseY)) {
            focused = true;
            if (gui != null) gui.setFocus(this);
            return true;
        }
        focused = false;
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!focused || keyCode == KEY_ESCAPE) return false;
        if (keyCode == KEY_BACKSPACE) {
            if (!currentString.isEmpty()) {
                changeText(currentString.substring(0, currentString.offsetByCodePoints(currentString.length(), -1)));
            }
        } else if (keyCode == KEY_ENTER) {
            focused = false;
        }
        // A focused field keeps other keys (letters included) from reaching the screen.
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!focused) return false;
        // The characters Minecraft allows in chat: no section sign, no control characters.
        if (codePoint != '\u00a7' && codePoint >= ' ' && codePoint != 127) {
            changeText(currentString + codePoint);
        }
        return true;
    }
}
