/*
 * Resolves the spawn egg item stack for an entity type and memoises every answer, including empty
 * ones, in a static cache. A lookup first asks ForgeSpawnEggItem.fromEntityType. If that yields
 * nothing or throws, it tries two item ids built from the entity's registry name. The
 * ResourceLocation overloads and the hasSpawnEgg checks all funnel into the EntityType lookup, so
 * they share one cache, and clearCache makes every type be searched again.
 */
package com.bradero.stampalbum.util;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * 生物刷怪蛋辅助类
 * 提供生物实体到刷怪蛋的映射功能，支持原版Forge注册的刷怪蛋
 */
public final class SpawnEggHelper {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * 刷怪蛋映射缓存
     */
    private static final Map<EntityType<?>, ItemStack> CACHE = new HashMap<>();

    /**
     * 私有构造函数，防止实例化
     */
    private SpawnEggHelper() {
        // 工具类，不允许实例化
    }

    /**
     * 获取指定实体类型的刷怪蛋物品
     * @param entityType 生物类型
     * @return 对应的刷怪蛋物品堆栈，如果没有对应的刷怪蛋则返回空ItemStack
     */
    public static ItemStack getSpawnEggStack(@Nullable final EntityType<?> entityType) {
        // Null yields ItemStack.f_41583_, the same value returned for a type with no egg, so
        // callers cannot tell the two cases apart.
        if (entityType == null) {
            return ItemStack.f_41583_;
        }

        // 检查缓存
        final ItemStack cachedStack = CACHE.get(entityType);
        // A cached entry is returned as stored, so every caller for a type gets the same instance;
        // cached empty results also end here, so a type without an egg is searched only once.
        if (cachedStack != null) {
            return cachedStack;
        }

        ItemStack spawnEggStack = ItemStack.f_41583_;

        // 使用 Forge 的 SpawnEggItem 方法获取刷怪蛋
        try {
            // Any Throwable from this call is swallowed, leaving spawnEggStack at f_41583_ so the
            // name search below still runs.
            final SpawnEggItem spawnEggItem = ForgeSpawnEggItem.fromEntityType(entityType);
            if (spawnEggItem != null) {
                spawnEggStack = spawnEggItem.m_7968_();
            }
        } catch (Throwable _ignored) {
            // 忽略异常，继续尝试其他方法
        }

        // 如果上面的方法失败，尝试通过注册名查找
        if (spawnEggStack.m_41619_()) {
            // Reached only when the Forge path left a stack for which m_41619_ is true.
            spawnEggStack = tryRegistryNameLookup(entityType);
        }

        // 缓存结果
        CACHE.put(entityType, spawnEggStack);

        return spawnEggStack;
    }

    /**
     * 通过ResourceLocation获取生物刷怪蛋
     * @param entityId 生物实体的ResourceLocation
     * @return 对应的刷怪蛋物品堆栈，如果没有则返回空ItemStack
     */
    public static ItemStack getSpawnEggStack(@Nullable final ResourceLocation entityId) {
        // An unregistered id would get the registry's default type (pig) and its egg.
        if (entityId == null || !ForgeRegistries.ENTITY_TYPES.containsKey(entityId)) {
            return ItemStack.f_41583_;
        }
        
        final EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        // The containsKey check above guarantees a registered id, so this is the type actually
        // registered under it.
        return getSpawnEggStack(entityType);
    }

    /**
     * 检查指定实体类型是否有对应的刷怪蛋
     * @param entityType 生物类型
     * @return 如果有对应的刷怪蛋则返回true
     */
    public static boolean hasSpawnEgg(@Nullable final EntityType<?> entityType) {
        // Calling this fills the cache for the type as a side effect, just as a direct lookup
        // does.
        return !getSpawnEggStack(entityType).m_41619_();
    }

    /**
     * 检查指定ResourceLocation的生物是否有对应的刷怪蛋
     * @param entityId 生物实体的ResourceLocation
     * @return 如果有对应的刷怪蛋则返回true
     */
    public static boolean hasSpawnEgg(@Nullable final ResourceLocation entityId) {
        return !getSpawnEggStack(entityId).m_41619_();
    }

    /**
     * 通过注册名查找刷怪蛋
     * @param entityType 生物类型
     * @return 找到的刷怪蛋堆栈或空堆栈
     */
    private static ItemStack tryRegistryNameLookup(final EntityType<?> entityType) {
        // An entity type without a registry key gives no names to build from, so the result is
        // empty.
        final ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entityType);
        if (entityId == null) {
            return ItemStack.f_41583_;
        }

        // 尝试 [namespace]:[name]_spawn_egg
        final ResourceLocation spawnEggId1 = new ResourceLocation(entityId.m_135827_(), entityId.m_135815_() + "_spawn_egg");
        final Item item1 = ForgeRegistries.ITEMS.getValue(spawnEggId1);
        // A hit counts only when the item is non-null and not Items.f_41852_.
        if (item1 != null && item1 != Items.f_41852_) {
            return new ItemStack(item1);
        }

        // 尝试 [namespace]:spawn_egg_[name]
        final ResourceLocation spawnEggId2 = new ResourceLocation(entityId.m_135827_(), "spawn_egg_" + entityId.m_135815_());
        final Item item2 = ForgeRegistries.ITEMS.getValue(spawnEggId2);
        if (item2 != null && item2 != Items.f_41852_) {
            return new ItemStack(item2);
        }

        return ItemStack.f_41583_;
    }

    /**
     * 清除缓存
     */
    public static void clearCache() {
        // After clearing, the next lookup of each type reruns both the Forge call and the name
        // search.
        CACHE.clear();
    }
}
