// Stand-in for Minecraft's MerchantOffer (net.minecraft.world.item.trading): one villager trade; only
// what the Stamp Album mod reads (the result).
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack result;

    public MerchantOffer(ItemStack baseCostA, ItemStack result) {
        this.baseCostA = baseCostA;
        this.result = result;
    }

    /** getResult */
    public ItemStack m_45368_() {
        return result;
    }
}
