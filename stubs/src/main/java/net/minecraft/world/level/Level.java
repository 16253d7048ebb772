// Stand-in for Minecraft's Level (net.minecraft.world.level): the world a player is in; only what the
// Stamp Album mod calls (registries, recipes, entities nearby).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.phys.AABB;

/**
 * Holds the entities the host put in it ({@link #entities}). Registries and recipes are the
 * stand-in world's ({@link Bootstrap}); the client and server levels share them.
 */
public abstract class Level {
    /** Host hook: the entities in this level (players included), searched by {@link #m_6443_}. */
    public final List<Entity> entities = new ArrayList<>();

    /** isClientSide */
    public final boolean f_46443_;

    protected Level(boolean clientSide) {
        Bootstrap.m_135870_();
        this.f_46443_ = clientSide;
    }

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return Bootstrap.registryAccess();
    }

    /** getRecipeManager */
    public RecipeManager m_7465_() {
        return Bootstrap.recipeManager();
    }

    /** Host hook: puts an entity in this level (and sets its level). */
    public <T extends Entity> T addEntity(T entity) {
        entity.level = this;
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return entity;
    }

    /** Host hook: takes an entity out of this level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** getEntitiesOfClass: entities of the class whose boxes intersect the area and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities)) {
            if (type.isInstance(entity)) {
                T cast = type.cast(entity);
                if (entity.m_20191_().m_82381_(area) && filter.test(cast)) {
                    result.add(cast);
                }
            }
        }
        return result;
    }
}
