// Stand-in for LowDragLib's ModularUI (com.lowdragmc.lowdraglib.gui.modular): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.modular;

import com.lowdragmc.lowdraglib.gui.widget.TextFieldWidget;
import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.gui.widget.WidgetGroup;
import com.lowdragmc.lowdraglib.utils.Position;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;

/**
 * One open UI: the root widget group (its size is the UI's size), the holder and the player. The
 * screen showing it calls {@link #updateScreenSize} so the root is centred on screen.
 */
public final class ModularUI {

    public final WidgetGroup mainGroup;
    public final IUIHolder holder;
    @Nullable
    public final Player entityPlayer;
    @Nullable
    private ModularUIGuiContainer modularUIGui;
    private int screenWidth, screenHeight;
    @Nullable
    private Widget focus;

    public ModularUI(WidgetGroup mainGroup, IUIHolder holder, @Nullable Player entityPlayer) {
        this.mainGroup = mainGroup;
        this.holder = holder;
        this.entityPlayer = entityPlayer;
    }

    /** Attaches every widget of the tree to this UI. */
    public void initWidgets() {
        mainGroup.setGui(this);
    }

    public int getWidth() {
        return mainGroup.getSizeWidth();
    }

    public int getHeight() {
        return mainGroup.getSizeHeight();
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /** Places the root so the UI is centred in a screen of the given size. */
    public void updateScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        mainGroup.setParentPosition(new Position((screenWidth - getWidth()) / 2, (screenHeight - getHeight()) / 2));
    }

    @Nullable
    public ModularUIGuiContainer getModularUIGui() {
        return modularUIGui;
    }

    public void setModularUIGui(@Nullable ModularUIGuiContainer modularUIGui) {
        this.modularUIGui = modularUIGui;
    }

    /** Gives the keyboard focus to a widget (null: to none); a text field losing it is unfocused. */
    public void setFocus(@Nullable Widget widget) {
        if (focus != widget && focus instanceof TextFieldWidget field) {
            field.setFocused(false);
        }
        focus = widget;
    }

    @Nullable
    public Widget getFocus() {
        return focus;
    }
}
