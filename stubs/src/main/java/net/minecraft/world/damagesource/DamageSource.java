// Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource): what the Stamp Album mod
// reads (the entity that caused the damage).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    @Nullable
    private final Entity causingEntity;

    /** A damage of the given kind (e.g. "mob", "player", "fall"), caused by an entity or by none. */
    public DamageSource(String msgId, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
    }

    /** getEntity: the entity responsible for the damage, or null. */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
