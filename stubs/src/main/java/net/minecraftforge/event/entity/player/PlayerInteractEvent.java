// Stand-in for Forge's PlayerInteractEvent (net.minecraftforge.event.entity.player): only the nested events the Stamp Album mod handles.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerInteractEvent extends PlayerEvent {
    protected PlayerInteractEvent(Player player) {
        super(player);
    }

    /** A player right-clicks an entity. */
    @Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, Entity target) {
            super(player);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    /** A player right-clicks with an item (the stack in the used hand). */
    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        private final ItemStack stack;

        public RightClickItem(Player player, ItemStack stack) {
            super(player);
            this.stack = stack;
        }

        public ItemStack getItemStack() {
            return stack;
        }
    }
}
