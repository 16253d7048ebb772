// Stand-in for LowDragLib's IUIHolder (com.lowdragmc.lowdraglib.gui.modular): only what the Stamp Album mod calls.
package com.lowdragmc.lowdraglib.gui.modular;

/** The object a UI belongs to (a block entity, an item, ...). */
public interface IUIHolder {
    /** A holder standing for nothing, for UIs that belong to no object. */
    IUIHolder EMPTY = new IUIHolder() {
    };
}
