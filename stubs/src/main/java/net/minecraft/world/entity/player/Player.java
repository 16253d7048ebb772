// Stand-in for Minecraft's Player (net.minecraft.world.entity.player): only what the Stamp Album mod
// calls, plus plain fields the host sets (permission level) and the chat it received.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /**
     * Host hook: receives every message shown to any player (system chat and client messages).
     * Null prints nothing.
     */
    @Nullable
    public static Consumer<Component> chatHook;

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    /** Host hook: operator permission level (0 = none, 2 = cheats/commands, 4 = owner). */
    public int permissionLevel;
    /** Every message shown to this player, in order. */
    public final List<Component> receivedMessages = new ArrayList<>();

    public Player(@Nullable Level level, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        m_20084_(gameProfile.getId());
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** displayClientMessage: chat line, or action-bar text when {@code actionBar}. */
    public void m_5661_(Component message, boolean actionBar) {
        receive(message);
    }

    /** Records a message and passes it to the host's chat hook. */
    protected void receive(Component message) {
        receivedMessages.add(message);
        Consumer<Component> hook = chatHook;
        if (hook != null) {
            hook.accept(message);
        }
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return inventory.f_35975_;
    }

    @Override
    public ItemStack m_21206_() {
        return inventory.f_35976_.get(0);
    }
}
