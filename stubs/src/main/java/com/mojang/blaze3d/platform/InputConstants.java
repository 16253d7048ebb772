// Stand-in for Minecraft's InputConstants (com.mojang.blaze3d.platform): the key types the Stamp
// Album mod names, plus the held-key state that Screen.hasShiftDown/hasControlDown read.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    private static final Set<Integer> HELD = new HashSet<>();

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE
    }

    /** Host hook: marks a GLFW key code as held down or released. */
    public static void setKeyDown(int keyCode, boolean down) {
        if (down) {
            HELD.add(keyCode);
        } else {
            HELD.remove(keyCode);
        }
    }

    /** isKeyDown(window, key); the window handle is ignored (there is one window). */
    public static boolean m_84830_(long window, int keyCode) {
        return HELD.contains(keyCode);
    }
}
