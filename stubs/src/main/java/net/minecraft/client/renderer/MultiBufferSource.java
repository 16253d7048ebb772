// Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer): only what the Stamp
// Album mod passes around. A BufferSource here is where GuiGraphics records its draw calls, so two
// GuiGraphics built on the same BufferSource (as the entity preview does) record into one list.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public interface MultiBufferSource {

    class BufferSource implements MultiBufferSource {
        /** Every draw recorded through a GuiGraphics on this source, in order. */
        public final List<GuiGraphics.Draw> draws = new ArrayList<>();
    }
}
