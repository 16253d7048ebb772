/*
 * Builds the entity categories of the album from the entity registry and keeps them in static
 * state shared by every caller. scan clears the lists and rebuilds them: it keeps every non-MISC
 * entity plus the known boss ids, then creates an All category, one category per mob-type group,
 * an optional boss category, and one category per namespace. Later calls read this state, filter
 * it by hidden entities and categories, or change it by adding and removing categories. Nothing is
 * filled until scan runs, and each scan discards any custom categories added before it.
 */
package com.bradero.stampalbum.data;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * 生物实体注册表扫描器 — 扫描所有生物实体类型（含 Boss）并自动生成分类。
 *
 * <p>扫描范围：</p>
 * <ul>
 *   <li>ForgeRegistries.ENTITY_TYPES 中排除
 *       {@link MobCategory#MISC}（玩家/投射物等）的所有实体</li>
 *   <li>已知 Boss 生物强制包含（即使 MobCategory 为 MISC）</li>
 * </ul>
 *
 * <p>自动分类规则：</p>
 * <ol>
 *   <li>自动分类「All」— 所有生物</li>
 *   <li>按 {@link MobCategory}: 敌对(hostile) / 被动(passive) / 水生(aquatic) / 环境(ambient) / 其他(other)</li>
 *   <li>Boss 分类 — 已知 Boss 生物单独一组</li>
 *   <li>按 modid: 每个命名空间一个分类</li>
 * </ol>
 */
public class StampEntityScanner {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * categories keeps insertion order and categoryById indexes the same objects by id; the add
     * and remove methods update both so they stay in step.
     */
    private static final List<StampCategory> categories = new ArrayList<>();
    private static final Map<String, StampCategory> categoryById = new LinkedHashMap<>();
    private static final List<ResourceLocation> allEntityIds = new ArrayList<>();
    private static boolean scanned = false;

    /** 已知 Boss 生物 ID 列表 */
    private static final Set<String> BOSS_IDS = new LinkedHashSet<>(List.of(
            "minecraft:ender_dragon",
            "minecraft:wither"
    ));

    /** 添加自定义 Boss 生物 ID */
    public static void addBossId(String entityId) {
        BOSS_IDS.add(entityId);
    }

    /** 移除 Boss 生物 ID */
    public static void removeBossId(String entityId) {
        BOSS_IDS.remove(entityId);
    }

    /** 扫描实体注册表并重新生成分类 */
    public static void scan() {
        // All three collections are cleared first, so a repeated scan replaces earlier results,
        // custom categories included.
        categories.clear();
        categoryById.clear();
        allEntityIds.clear();

        Map<String, List<ResourceLocation>> byMobCategory = new LinkedHashMap<>();
        // The TreeMap sorts namespaces alphabetically, while the LinkedHashMap above keeps mob
        // groups in the order they are first met in the registry.
        Map<String, List<ResourceLocation>> byMod = new TreeMap<>();
        List<ResourceLocation> bossIds = new ArrayList<>();

        // 遍历所有 EntityType，只收集非 MISC 的生物 + Boss
        for (Map.Entry<ResourceKey<EntityType<?>>, EntityType<?>> entry
                : ForgeRegistries.ENTITY_TYPES.getEntries()) {
            ResourceLocation id = entry.getKey().m_135782_();
            EntityType<?> entityType = entry.getValue();
            MobCategory mobCat = entityType.m_20674_();

            // 跳过 MISC 类实体（玩家、投射物等），但保留已知 Boss
            boolean isBoss = BOSS_IDS.contains(id.toString());
            // A boss whose MobCategory is MISC passes here and later lands in the other group
            // through mobCategoryToKey.
            if (mobCat == MobCategory.MISC && !isBoss) continue;

            allEntityIds.add(id);

            // 按 modid 分组
            byMod.computeIfAbsent(id.m_135827_(), k -> new ArrayList<>()).add(id);

            // 标记 Boss
            if (isBoss) {
                bossIds.add(id);
            }

            // 按 MobCategory 分组
            String catKey = mobCategoryToKey(mobCat);
            byMobCategory.computeIfAbsent(catKey, k -> new ArrayList<>()).add(id);
        }

        // ===== 自动分类 "All" =====
        StampCategory allCat = new StampCategory("entity_all",
                Component.m_237115_("stampalbum.entity.category.all"));
        // -1 puts All ahead of the type groups, which start at 0.
        allCat.setSortOrder(-1);
        allCat.getItemIds().addAll(allEntityIds);
        allCat.setIconItemId(new ResourceLocation("minecraft", "spawner"));
        categories.add(allCat);
        categoryById.put("entity_all", allCat);

        // ===== MobCategory 子分类 =====
        int order = 0;
        for (Map.Entry<String, List<ResourceLocation>> e : byMobCategory.entrySet()) {
            String key = e.getKey();
            StampCategory cat = new StampCategory("entity_type_" + key,
                    Component.m_237115_("stampalbum.entity.category." + key));
            // One counter runs through the type, boss and mod categories. For example, with four
            // type groups they get 0 to 3, the boss group gets 4, and the namespaces get 105, 106
            // and so on after 100 is added.
            cat.setSortOrder(order++);
            cat.getItemIds().addAll(e.getValue());
            cat.setIconItemId(getCategoryIcon(key));
            categories.add(cat);
            categoryById.put(cat.getId(), cat);
        }

        // ===== Boss 分类 =====
        if (!bossIds.isEmpty()) {
            StampCategory bossCat = new StampCategory("entity_type_boss",
                    Component.m_237115_("stampalbum.entity.category.boss"));
            bossCat.setSortOrder(order++);
            bossCat.getItemIds().addAll(bossIds);
            bossCat.setIconItemId(new ResourceLocation("minecraft", "nether_star"));
            categories.add(bossCat);
            categoryById.put("entity_type_boss", bossCat);
        }

        // ===== Modid 子分类 =====
        for (Map.Entry<String, List<ResourceLocation>> e : byMod.entrySet()) {
            String ns = e.getKey();
            StampCategory cat = new StampCategory("entity_mod_" + ns,
                    Component.m_237113_(formatModName(ns)));
            cat.setSortOrder(100 + order++);
            cat.getItemIds().addAll(e.getValue());
            if (!e.getValue().isEmpty()) {
                cat.setIconItemId(getModIcon(ns));
            }
            categories.add(cat);
            categoryById.put(cat.getId(), cat);
        }

        // Set only after every category has been built.
        scanned = true;
        LOGGER.info("StampAlbum: Entity scanner found {} entities across {} type categories, "
                + "{} mod namespaces", allEntityIds.size(), byMobCategory.size(), byMod.size());
    }

    /** 是否已完成扫描 */
    public static boolean isScanned() {
        return scanned;
    }

    /** 获取所有生物分类（只读视图） */
    public static List<StampCategory> getCategories() {
        // A read-only view over the live list, so it reflects later scans and custom changes.
        return Collections.unmodifiableList(categories);
    }

    /** 根据 ID 获取分类（含自定义分类） */
    public static StampCategory getCategory(String id) {
        return categoryById.get(id);
    }

    /** 获取扫描到的所有生物 ID（只读视图） */
    public static List<ResourceLocation> getAllEntityIds() {
        return Collections.unmodifiableList(allEntityIds);
    }

    /** 获取可见的生物 ID，排除被隐藏的生物和被隐藏分类内的生物 */
    public static Set<ResourceLocation> getVisibleEntityIds(Set<ResourceLocation> hiddenEntityIds,
                                                             Set<String> hiddenCategoryIds) {
        Set<ResourceLocation> visible = new LinkedHashSet<>();
        for (StampCategory cat : categories) {
            // All is skipped because it contains every entity, and including it would undo the
            // hiding of a category. An entity in several categories stays visible if any of its
            // categories is not hidden.
            if ("entity_all".equals(cat.getId())) continue;
            if (hiddenCategoryIds != null && hiddenCategoryIds.contains(cat.getId())) continue;
            for (ResourceLocation entityId : cat.getItemIds()) {
                if (hiddenEntityIds != null && hiddenEntityIds.contains(entityId)) continue;
                visible.add(entityId);
            }
        }
        return visible;
    }

    /** 获取指定分类的所有有效生物 ID（已过滤被隐藏的生物） */
    public static Set<ResourceLocation> getEffectiveEntityIds(String categoryId,
                                                               Set<ResourceLocation> hiddenEntityIds,
                                                               Set<String> hiddenCategoryIds) {
        // For a named category only hidden entities are removed, and hiddenCategoryIds matters
        // only for All; an unknown id gives an empty set.
        if ("entity_all".equals(categoryId)) {
            return getVisibleEntityIds(hiddenEntityIds, hiddenCategoryIds);
        }
        StampCategory cat = categoryById.get(categoryId);
        if (cat == null) return Collections.emptySet();
        Set<ResourceLocation> result = new LinkedHashSet<>();
        for (ResourceLocation entityId : cat.getItemIds()) {
            if (hiddenEntityIds != null && hiddenEntityIds.contains(entityId)) continue;
            result.add(entityId);
        }
        return result;
    }

    /** 获取指定生物类型的显示名 */
    public static Component getEntityName(ResourceLocation entityId) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        if (type != null) {
            return type.m_20676_();
        }
        // An id not in the registry falls back to its id string as a literal name.
        return Component.m_237113_(entityId.toString());
    }

    /** 获取生物类型 */
    public static MobCategory getMobCategory(ResourceLocation entityId) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        // Unregistered ids are reported as MISC.
        return type != null ? type.m_20674_() : MobCategory.MISC;
    }

    /** 检查生物是否为已知 Boss */
    public static boolean isBoss(ResourceLocation entityId) {
        return BOSS_IDS.contains(entityId.toString());
    }

    /** MobCategory → String key */
    private static String mobCategoryToKey(MobCategory cat) {
        return switch (cat) {
            case MONSTER -> "hostile";
            case CREATURE -> "passive";
            case WATER_CREATURE, WATER_AMBIENT, UNDERGROUND_WATER_CREATURE -> "aquatic";
            case AMBIENT -> "ambient";
            case AXOLOTLS -> "aquatic"; // 蝾螈归入水生
            // Covers MISC, which reaches here only for a forced boss, and any other category not
            // listed above.
            default -> "other"; // 其余（如被强制包含的 MISC Boss）
        };
    }

    /** 生物分类的默认图标 */
    private static ResourceLocation getCategoryIcon(String key) {
        return switch (key) {
            case "hostile" -> new ResourceLocation("minecraft", "iron_sword");
            case "passive" -> new ResourceLocation("minecraft", "wheat");
            case "aquatic" -> new ResourceLocation("minecraft", "tropical_fish");
            case "ambient" -> new ResourceLocation("minecraft", "feather");
            default -> new ResourceLocation("minecraft", "egg");
        };
    }

    /** modid 命名空间对应的分类图标 */
    private static ResourceLocation getModIcon(String namespace) {
        return switch (namespace) {
            case "minecraft" -> new ResourceLocation("minecraft", "spawner");
            default -> new ResourceLocation("minecraft", "egg");
        };
    }

    /** 格式化 mod 命名空间为可读名称 */
    private static String formatModName(String namespace) {
        // Splits on underscores and hyphens and capitalizes each piece, so my-cool_mod becomes My
        // Cool Mod; consecutive separators leave an empty piece, which gives a double space.
        return Arrays.stream(namespace.split("[_\\-]"))
                .map(s -> s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1))
                .collect(Collectors.joining(" "));
    }

    // ===== 自定义分类管理 =====

    /** 添加自定义生物分类（已存在时合并物品） */
    public static void addCustomCategory(StampCategory cat) {
        // An existing id keeps its category object and has the new ids appended without a
        // duplicate check; only a new category also extends All, skipping ids that All already
        // has.
        if (categoryById.containsKey(cat.getId())) {
            StampCategory existing = categoryById.get(cat.getId());
            existing.getItemIds().addAll(cat.getItemIds());
        } else {
            categories.add(cat);
            categoryById.put(cat.getId(), cat);
            StampCategory allCat = categoryById.get("entity_all");
            if (allCat != null) {
                for (ResourceLocation id : cat.getItemIds()) {
                    if (!allCat.getItemIds().contains(id)) {
                        allCat.getItemIds().add(id);
                    }
                }
            }
        }
    }

    /** 移除分类（不能移除 All） */
    public static boolean removeCategory(String categoryId) {
        // All cannot be removed; removing any other category leaves its entities in All.
        if ("entity_all".equals(categoryId)) return false;
        StampCategory removed = categoryById.remove(categoryId);
        if (removed != null) {
            categories.remove(removed);
            return true;
        }
        return false;
    }

    /** 清空所有分类（保留 All） */
    public static void removeAllCategories() {
        // All is kept with its full id list, and scanned stays true.
        StampCategory allCat = categoryById.get("entity_all");
        categories.clear();
        categoryById.clear();
        if (allCat != null) {
            categories.add(allCat);
            categoryById.put("entity_all", allCat);
        }
    }
}
