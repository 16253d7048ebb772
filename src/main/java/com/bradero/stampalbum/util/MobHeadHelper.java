/*
 * Maps entity types to head item stacks using two static tables. One is a fixed built-in table of
 * six entries, filled once in the static block; the other is a custom table filled at run time
 * through registerHead. Lookups by EntityType or by ResourceLocation check the custom table first,
 * so a registered head shadows a built-in one for the same type. clearCustomHeads resets only the
 * custom table.
 */
package com.bradero.stampalbum.util;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 生物头颅辅助类
 * 提供原版生物头颅的获取和注册功能
 */
public final class MobHeadHelper {

    /**
     * 内置生物头颅映射
     */
    private static final Map<EntityType<?>, ItemStack> VANILLA_HEADS = new HashMap<>();

    /**
     * 动态注册的自定义头颅映射
     */
    private static final Map<EntityType<?>, ItemStack> CUSTOM_HEADS = new HashMap<>();

    static {
        // 注册原版生物头颅
        VANILLA_HEADS.put(EntityType.f_20524_, new ItemStack(Items.f_42678_));
        VANILLA_HEADS.put(EntityType.f_20497_, new ItemStack(Items.f_42679_));
        VANILLA_HEADS.put(EntityType.f_20501_, new ItemStack(Items.f_42681_));
        VANILLA_HEADS.put(EntityType.f_20558_, new ItemStack(Items.f_42682_));
        VANILLA_HEADS.put(EntityType.f_20565_, new ItemStack(Items.f_42683_));
        VANILLA_HEADS.put(EntityType.f_20511_, new ItemStack(Items.f_260451_));
    }

    /**
     * 私有构造函数，防止实例化
     */
    private MobHeadHelper() {
        // 工具类，不允许实例化
    }

    /**
     * 获取指定实体类型的头颅物品
     * @param entityType 生物类型
     * @return 对应的头颅物品堆栈，如果没有则返回null
     */
    @Nullable
    public static ItemStack getHeadStack(final EntityType<?> entityType) {
        // A null type yields null rather than an empty stack, so callers must null-check the
        // result.
        if (entityType == null) {
            return null;
        }

        // 优先检查自定义头颅
        final ItemStack customHead = CUSTOM_HEADS.get(entityType);
        // Custom entries win: if a type is in both tables, the built-in stack is never reached.
        if (customHead != null) {
            // 返回拷贝以防止外部修改
            return customHead.m_41777_();
        }

        // 检查内置头颅
        final ItemStack vanillaHead = VANILLA_HEADS.get(entityType);
        if (vanillaHead != null) {
            // 返回拷贝以防止外部修改
            return vanillaHead.m_41777_();
        }

        // 没有找到头颅
        return null;
    }

    /**
     * 通过ResourceLocation获取生物头颅
     * @param entityId 生物实体的ResourceLocation
     * @return 对应的头颅物品堆栈，如果没有则返回null
     */
    @Nullable
    public static ItemStack getHeadStack(final ResourceLocation entityId) {
        if (entityId == null) {
            return null;
        }
        
        // The id is resolved through the Forge entity registry and then handed to the EntityType
        // overload, so both overloads follow the same two-table order.
        final EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        return getHeadStack(entityType);
    }

    /**
     * 检查指定实体类型是否有对应的头颅物品
     * @param entityType 生物类型
     * @return 如果有对应的头颅则返回true
     */
    public static boolean hasHead(final EntityType<?> entityType) {
        // Neither table ever holds a null key, because the static block puts none and registerHead
        // rejects null types, so a null type gives false here.
        return CUSTOM_HEADS.containsKey(entityType) || VANILLA_HEADS.containsKey(entityType);
    }

    /**
     * 检查指定ResourceLocation的生物是否有对应的头颅物品
     * @param entityId 生物实体的ResourceLocation
     * @return 如果有对应的头颅则返回true
     */
    public static boolean hasHead(final ResourceLocation entityId) {
        if (entityId == null) {
            return false;
        }
        
        final EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        return entityType != null && hasHead(entityType);
    }

    /**
     * 动态注册自定义生物头颅
     * @param entityType 生物类型
     * @param headStack 头颅物品堆栈
     */
    public static void registerHead(final EntityType<?> entityType, final ItemStack headStack) {
        // Null arguments and stacks for which m_41619_ is true are dropped without notice; a
        // second call for the same type replaces the earlier stack.
        if (entityType == null || headStack == null || headStack.m_41619_()) {
            return;
        }
        
        // 存储头颅的拷贝以防止外部修改
        CUSTOM_HEADS.put(entityType, headStack.m_41777_());
    }

    /**
     * 清除所有自定义注册的头颅
     */
    public static void clearCustomHeads() {
        // Only the custom table is emptied, and the six built-in heads stay available afterwards.
        CUSTOM_HEADS.clear();
    }
}
