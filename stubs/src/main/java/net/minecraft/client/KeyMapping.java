// Stand-in for Minecraft's KeyMapping (net.minecraft.client): only what the Stamp Album mod calls,
// plus a hook for the host to press a key by its GLFW key code.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    /** Every key mapping created, in order (the game's list is filled by the constructor too). */
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Type type;
    private final int keyCode;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** consumeClick: true once for every press not yet consumed. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Host accessor: the translation key of the binding's name. */
    public String getName() {
        return name;
    }

    /** Host accessor: the translation key of the binding's category. */
    public String getCategory() {
        return category;
    }

    /** Host accessor: the bound GLFW key code. */
    public int getKeyCode() {
        return keyCode;
    }

    /**
     * Host hook: a press of the keyboard key with this GLFW code. Every keyboard mapping bound to
     * it counts one click. Returns whether any mapping is bound to it.
     */
    public static boolean click(int glfwKeyCode) {
        boolean any = false;
        synchronized (ALL) {
            for (KeyMapping mapping : ALL) {
                if (mapping.type == InputConstants.Type.KEYSYM && mapping.keyCode == glfwKeyCode) {
                    mapping.clickCount++;
                    any = true;
                }
            }
        }
        return any;
    }
}
