// Stand-in for Minecraft's Toast (net.minecraft.client.gui.components.toasts): only what the Stamp Album mod uses.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {

    /** Whether the toast stays on screen after a frame. */
    enum Visibility {
        SHOW,
        HIDE
    }

    /** render: draws the toast at (0, 0); timeSinceLastVisible is in milliseconds. */
    Visibility m_7172_(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceLastVisible);

    /** width */
    default int m_7828_() {
        return 160;
    }

    /** height */
    default int m_94899_() {
        return 32;
    }
}
