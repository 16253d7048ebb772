// Stand-in for LowDragLib's ClickData (com.lowdragmc.lowdraglib.gui.util): the argument of ButtonWidget's press callback.
package com.lowdragmc.lowdraglib.gui.util;

/** Which mouse button pressed a button, with the modifier state and side. */
public final class ClickData {
    public final int button;
    public final boolean isShiftClick;
    public final boolean isCtrlClick;
    public final boolean isRemote;

    public ClickData(int button, boolean isShiftClick, boolean isCtrlClick, boolean isRemote) {
        this.button = button;
        this.isShiftClick = isShiftClick;
        this.isCtrlClick = isCtrlClick;
        this.isRemote = isRemote;
    }
}
