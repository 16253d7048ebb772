/*
 * Builds and keeps the album's categories from the item registry: scan groups every registered
 * item id by namespace and creates an "all" category plus one category per namespace. All state
 * lives in static collections shared by every caller, so scan must run before the getters return
 * anything, and each scan discards any custom categories added since. Custom categories can then
 * be added or removed by id, with "all" protected from removal. Lookup methods resolve a category
 * id, or the "all" view minus hidden categories, into a set of item ids.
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
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * 物品扫描器。
 * 遍历 ForgeRegistries.ITEMS，按 modid 归类。
 */
public class StampItemScanner {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The list keeps display order and the map gives lookup by id; every mutator updates both so
     * they hold the same categories.
     */
    private static final List<StampCategory> categories = new ArrayList<>();
    private static final Map<String, StampCategory> categoryById = new LinkedHashMap<>();
    private static final List<ResourceLocation> allItemIds = new ArrayList<>();

    /**
     * 执行全量扫描。
     */
    public static void scan() {
        // Clearing first makes repeated scans rebuild from scratch instead of appending
        // duplicates.
        categories.clear();
        categoryById.clear();
        allItemIds.clear();

        // 收集所有物品并按 modid 分组
        Map<String, List<ResourceLocation>> grouped = new TreeMap<>();
        for (Map.Entry<ResourceKey<Item>, Item> entry : ForgeRegistries.ITEMS.getEntries()) {
            ResourceLocation id = entry.getKey().m_135782_();
            allItemIds.add(id);
            grouped.computeIfAbsent(id.m_135827_(), k -> new ArrayList<>()).add(id);
        }

        // 创建 "all" 全部分类
        StampCategory allCat = new StampCategory("all",
                Component.m_237115_("stampalbum.category.all"));
        // -1 places "all" before every namespace category, whose orders start at 0.
        allCat.setSortOrder(-1);
        allCat.getItemIds().addAll(allItemIds);
        allCat.setIconItemId(new ResourceLocation("minecraft", "compass"));
        categories.add(allCat);
        categoryById.put("all", allCat);

        // 每个 modid 一个分类
        int order = 0;
        // Each namespace gets the next order number, so with namespaces "a" and "minecraft" they
        // get 0 and 1.
        for (var entry : grouped.entrySet()) {
            String namespace = entry.getKey();
            StampCategory cat = new StampCategory(namespace,
                    Component.m_237113_(formatModName(namespace)));
            cat.setSortOrder(order++);
            cat.getItemIds().addAll(entry.getValue());

            if (!entry.getValue().isEmpty()) {
                // The icon is the first item of that namespace in registry iteration order.
                cat.setIconItemId(entry.getValue().get(0));
            }

            categories.add(cat);
            categoryById.put(namespace, cat);
        }

        LOGGER.info("StampAlbum: Scanned {} items across {} mod categories",
                allItemIds.size(), grouped.size());
    }

    public static List<StampCategory> getCategories() {
        return Collections.unmodifiableList(categories);
    }

    public static Map<String, StampCategory> getCategoryById() {
        return Collections.unmodifiableMap(categoryById);
    }

    public static StampCategory getCategory(String id) {
        return categoryById.get(id);
    }

    /**
     * 添加自定义分类（ID 已存在时忽略）。
     */
    public static void addCustomCategory(StampCategory category) {
        // A duplicate id is silently ignored, so the first category registered under an id wins,
        // including scanned ones.
        if (!categoryById.containsKey(category.getId())) {
            categories.add(category);
            categoryById.put(category.getId(), category);
        }
    }

    /**
     * 按ID删除分类。不允许删除 "all" 虚拟分类。
     *
     * @return true 如果成功删除
     */
    public static boolean removeCategory(String id) {
        if (id == null || "all".equals(id)) {
            return false;
        }
        // Removing through the map first finds the exact instance, which is then removed from the
        // list.
        StampCategory removed = categoryById.remove(id);
        if (removed != null) {
            categories.remove(removed);
            return true;
        }
        return false;
    }

    /**
     * 清除所有非 "all" 分类。
     */
    public static void removeAllCategories() {
        // Both collections are filtered so that only the "all" category remains in each.
        categoryById.keySet().removeIf(k -> !"all".equals(k));
        categories.removeIf(c -> !"all".equals(c.getId()));
    }

    public static List<ResourceLocation> getAllItemIds() {
        return Collections.unmodifiableList(allItemIds);
    }

    /**
     * 获取所有分类的物品ID（去重），排除指定隐藏分类。
     * 用于"全部"视图，避免重复物品。
     */
    public static Set<ResourceLocation> getVisibleItemIds(Set<String> hiddenCategoryIds) {
        // A LinkedHashSet drops items that appear in several categories while keeping first-seen
        // order across the category list.
        Set<ResourceLocation> visible = new LinkedHashSet<>();
        for (StampCategory cat : categories) {
            if ("all".equals(cat.getId())) {
                continue;
            }
            // A null hidden set hides nothing.
            if (hiddenCategoryIds != null && hiddenCategoryIds.contains(cat.getId())) {
                continue;
            }
            visible.addAll(cat.getItemIds());
        }
        return visible;
    }

    /**
     * 根据分类 ID 获取物品集合。
     */
    public static Set<ResourceLocation> getEffectiveItemIds(String categoryId, Set<String> hiddenCategoryIds) {
        // "all" is resolved from the other categories rather than from its own id list, so hidden
        // categories are left out.
        if ("all".equals(categoryId)) {
            return getVisibleItemIds(hiddenCategoryIds);
        }
        StampCategory cat = categoryById.get(categoryId);
        if (cat == null) {
            return Collections.emptySet();
        }
        // A copy is returned, so callers can change the set without touching the category.
        return new LinkedHashSet<>(cat.getItemIds());
    }

    private static String formatModName(String namespace) {
        // Splits on underscores and hyphens and capitalises each piece: "my_cool-mod" becomes "My
        // Cool Mod", and "a__b" becomes "A  B" because the empty piece stays as an extra space.
        return Arrays.stream(namespace.split("[_\\-]"))
                .map(s -> s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1))
                .collect(Collectors.joining(" "));
    }
}
