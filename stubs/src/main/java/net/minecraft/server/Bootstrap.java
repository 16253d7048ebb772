// Stand-in for Minecraft's Bootstrap (net.minecraft.server): registers the content of the stand-in
// world — the vanilla blocks, items, entity types and potions, item tags, structures, recipes and a
// Forge brewing recipe. Registry reads call it first, so the content is there whoever asks first;
// the host may call m_135870_() up front as Minecraft does.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.crafting.SmithingTrimRecipe;
import net.minecraft.world.item.crafting.SmokingRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class Bootstrap {
    /** The structures of the stand-in world (vanilla ids, in vanilla's registry order). */
    private static final String[] STRUCTURES = {
            "pillager_outpost", "mineshaft", "mansion", "jungle_pyramid", "desert_pyramid", "igloo",
            "shipwreck", "swamp_hut", "stronghold", "monument", "fortress", "end_city", "buried_treasure",
            "bastion_remnant", "village_plains", "village_desert", "ruined_portal", "ancient_city",
            "trail_ruins"};

    private static boolean bootstrapped;
    private static RegistryAccess registryAccess;
    private static RecipeManager recipeManager;

    private Bootstrap() {
    }

    /** bootStrap: registers everything once; later calls (and calls made while it runs) return at once. */
    public static synchronized void m_135870_() {
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;
        Blocks.f_50016_.getClass();
        Items.f_41852_.getClass();
        EntityType.f_20501_.getClass();
        Potions.f_43598_.getClass();
        // Minecraft's bootstrap binds no tags, adds no recipes and registers no structures; it
        // gets those from data packs when a server loads. Here they are fixed content built once
        // in this method and shared by every server and level.
        bindItemTags();

        RegistryAccess access = new RegistryAccess();
        access.add(((ForgeRegistry<Item>) ForgeRegistries.ITEMS).getRegistry());
        Registry<Structure> structures = access.add(new Registry<>(Registries.f_256944_));
        for (String id : STRUCTURES) {
            structures.register(id(id), new Structure());
        }
        registryAccess = access;

        recipeManager = new RecipeManager();
        addRecipes(recipeManager);
        BrewingRecipeRegistry.addRecipe(Ingredient.m_43929_(Items.f_42589_), Ingredient.m_43929_(Items.f_42648_),
                PotionUtils.m_43549_(new ItemStack(Items.f_42589_),
                        ForgeRegistries.POTIONS.getValue(id("leaping"))));
    }

    /** Stand-in hook: the registries every level and the server share (items, structures). */
    public static RegistryAccess registryAccess() {
        // Because of the early return in m_135870_, a call made from this thread while m_135870_
        // is still running gets null here, as registryAccess and recipeManager are assigned only
        // near its end. The same holds for recipeManager() below.
        m_135870_();
        return registryAccess;
    }

    /** Stand-in hook: the recipes every level and the server share. */
    public static RecipeManager recipeManager() {
        m_135870_();
        return recipeManager;
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("minecraft", path);
    }

    private static Item item(String path) {
        return ForgeRegistries.ITEMS.getValue(id(path));
    }

    private static Ingredient of(String... paths) {
        Item[] items = new Item[paths.length];
        for (int i = 0; i < paths.length; i++) {
            items[i] = item(paths[i]);
        }
        return Ingredient.m_43929_(items);
    }

    private static ItemStack stack(String path, int count) {
        return new ItemStack(item(path), count);
    }

    private static void bindItemTags() {
        Map<Item, List<TagKey<Item>>> tags = new IdentityHashMap<>();
        tag(tags, "minecraft:planks", "oak_planks");
        tag(tags, "minecraft:logs", "oak_log");
        tag(tags, "minecraft:coals", "coal", "charcoal");
        tag(tags, "minecraft:swords", "iron_sword", "diamond_sword", "netherite_sword");
        tag(tags, "minecraft:pickaxes", "wooden_pickaxe", "iron_pickaxe", "diamond_pickaxe", "netherite_pickaxe");
        tag(tags, "minecraft:trimmable_armor", "turtle_helmet", "iron_chestplate", "diamond_boots");
        tag(tags, "minecraft:trim_materials", "iron_ingot", "gold_ingot", "emerald", "redstone", "diamond",
                "netherite_ingot");
        tag(tags, "minecraft:trim_templates", "coast_armor_trim_smithing_template");
        tag(tags, "minecraft:beacon_payment_items", "netherite_ingot", "emerald", "diamond", "gold_ingot",
                "iron_ingot");
        tag(tags, "minecraft:boats", "oak_boat");
        tag(tags, "minecraft:fishes", "cod", "tropical_fish", "pufferfish");
        tag(tags, "minecraft:piglin_loved", "gold_ingot", "bell", "gilded_blackstone", "golden_apple",
                "enchanted_golden_apple", "golden_carrot", "glistering_melon_slice");
        tag(tags, "forge:gems/diamond", "diamond");
        tag(tags, "forge:ingots/iron", "iron_ingot");
        tag(tags, "forge:ores", "iron_ore", "diamond_ore");
        tags.forEach((item, keys) -> item.m_204114_().bindTags(keys));
    }

    private static void tag(Map<Item, List<TagKey<Item>>> tags, String tagId, String... itemPaths) {
        TagKey<Item> key = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(tagId));
        for (String path : itemPaths) {
            tags.computeIfAbsent(item(path), i -> new ArrayList<>()).add(key);
        }
    }

    private static void addRecipes(RecipeManager recipes) {
        Ingredient none = Ingredient.f_43901_;
        Ingredient planks = Ingredient.m_204132_(TagKey.m_203882_(Registries.f_256913_, id("planks")));
        Ingredient stick = of("stick");
        Ingredient diamond = of("diamond");
        Ingredient cobble = of("cobblestone");
        recipes.add(new ShapedRecipe(id("crafting_table"), 2, 2,
                List.of(planks, planks, planks, planks), stack("crafting_table", 1)));
        recipes.add(new ShapedRecipe(id("stick"), 1, 2, List.of(planks, planks), stack("stick", 4)));
        recipes.add(new ShapedRecipe(id("diamond_pickaxe"), 3, 3,
                List.of(diamond, diamond, diamond, none, stick, none, none, stick, none), stack("diamond_pickaxe", 1)));
        recipes.add(new ShapedRecipe(id("iron_sword"), 1, 3,
                List.of(of("iron_ingot"), of("iron_ingot"), stick), stack("iron_sword", 1)));
        recipes.add(new ShapedRecipe(id("diamond_boots"), 3, 2,
                List.of(diamond, none, diamond, diamond, none, diamond), stack("diamond_boots", 1)));
        recipes.add(new ShapedRecipe(id("furnace"), 3, 3,
                List.of(cobble, cobble, cobble, cobble, none, cobble, cobble, cobble, cobble), stack("furnace", 1)));
        recipes.add(new ShapelessRecipe(id("oak_planks"), stack("oak_planks", 4), List.of(of("oak_log"))));
        recipes.add(new ShapelessRecipe(id("fermented_spider_eye"), stack("fermented_spider_eye", 1),
                List.of(of("spider_eye"), of("brown_mushroom"), of("sugar"))));

        recipes.add(new SmeltingRecipe(id("iron_ingot_from_smelting_raw_iron"), of("raw_iron"), stack("iron_ingot", 1)));
        recipes.add(new SmeltingRecipe(id("iron_ingot_from_smelting_iron_ore"), of("iron_ore"), stack("iron_ingot", 1)));
        recipes.add(new SmeltingRecipe(id("diamond_from_smelting_diamond_ore"), of("diamond_ore"), stack("diamond", 1)));
        recipes.add(new SmeltingRecipe(id("stone"), cobble, stack("stone", 1)));
        recipes.add(new SmeltingRecipe(id("charcoal"), Ingredient.m_204132_(TagKey.m_203882_(Registries.f_256913_, id("logs"))),
                stack("charcoal", 1)));
        recipes.add(new SmeltingRecipe(id("cooked_beef"), of("beef"), stack("cooked_beef", 1)));
        recipes.add(new BlastingRecipe(id("iron_ingot_from_blasting_raw_iron"), of("raw_iron"), stack("iron_ingot", 1)));
        recipes.add(new SmokingRecipe(id("cooked_beef_from_smoking"), of("beef"), stack("cooked_beef", 1)));
        recipes.add(new CampfireCookingRecipe(id("cooked_beef_from_campfire_cooking"), of("beef"), stack("cooked_beef", 1)));

        recipes.add(new StonecutterRecipe(id("stone_bricks_from_stone_stonecutting"), of("stone"), stack("stone_bricks", 1)));

        Ingredient upgrade = of("netherite_upgrade_smithing_template");
        recipes.add(new SmithingTransformRecipe(id("netherite_sword_smithing"), upgrade, of("diamond_sword"),
                of("netherite_ingot"), stack("netherite_sword", 1)));
        recipes.add(new SmithingTransformRecipe(id("netherite_pickaxe_smithing"), upgrade, of("diamond_pickaxe"),
                of("netherite_ingot"), stack("netherite_pickaxe", 1)));
        recipes.add(new SmithingTrimRecipe(id("coast_armor_trim_smithing_template_smithing_trim"),
                of("coast_armor_trim_smithing_template"),
                Ingredient.m_204132_(TagKey.m_203882_(Registries.f_256913_, id("trimmable_armor"))),
                Ingredient.m_204132_(TagKey.m_203882_(Registries.f_256913_, id("trim_materials")))));
    }
}
