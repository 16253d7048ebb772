// Stand-in for Minecraft's InventoryScreen (net.minecraft.client.gui.screens.inventory): only what
// the Stamp Album mod calls. The entity is not rendered; the draw is recorded in the GuiGraphics.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {

    /** Draws an entity standing at (x, y) with the given scale, turned by the two angles. */
    public static void renderEntityInInventoryFollowsAngle(GuiGraphics graphics, int x, int y, int scale,
                                                           float angleXComponent, float angleYComponent,
                                                           LivingEntity entity) {
        graphics.recordEntity(entity, x, y, scale);
    }
}
