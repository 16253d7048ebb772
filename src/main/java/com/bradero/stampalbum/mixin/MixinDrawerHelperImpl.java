/*
 * Replaces a null first ItemStack argument of the library's drawTooltip at method head with
 * ItemStack.f_41583_, so the rest of drawTooltip never receives null for that parameter.
 */
package com.bradero.stampalbum.mixin;

import com.lowdragmc.lowdraglib.gui.util.forge.DrawerHelperImpl;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = DrawerHelperImpl.class, remap = false)
public class MixinDrawerHelperImpl {

    @ModifyVariable(method = "drawTooltip", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private static ItemStack stampalbum$fixNullTooltipStack(ItemStack tooltipStack) {
        return tooltipStack != null ? tooltipStack : ItemStack.f_41583_;
    }
}
