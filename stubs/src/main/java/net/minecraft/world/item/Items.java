// Stand-in for Minecraft's Items (net.minecraft.world.item): the items of the stand-in world (real
// vanilla ids, stack sizes, durabilities and rarities), registered in ForgeRegistries.ITEMS in
// vanilla's order. The constants the Stamp Album mod names by SRG are the real items; the rest are
// reached through the registry.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Builds the item set of this world at class initialisation: the static fields and static blocks
 * run in source order, so each call to register adds its item to ForgeRegistries.ITEMS in that
 * order, with air first. The helper block looks its block up in Blocks by path and wraps it in a
 * BlockItem, with head using uncommon rarity. spawnEgg looks its mob type up by path and registers
 * an egg under "<mob>_spawn_egg". Only the ids listed here are registered, whereas Minecraft
 * registers every vanilla item.
 */
public final class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new AirItem(Blocks.f_50016_, new Item.Properties()));

    static {
        block("stone");
        block("cobblestone");
        block("dirt");
        block("oak_planks");
        block("oak_log");
        block("iron_ore");
        block("diamond_ore");
        block("brown_mushroom");
        block("chest");
        register("crafting_table", new BlockItem(Blocks.f_50091_, new Item.Properties()));
        register("furnace", new BlockItem(Blocks.f_50094_, new Item.Properties()));
        block("stone_bricks");
        block("tnt");
        block("spawner");
        block("redstone_torch");
        block("snow_block");
        block("iron_bars");
        block("crying_obsidian");
        block("gilded_blackstone");
        block("sculk_shrieker");
        block("command_block", Rarity.EPIC);
        block("barrier", Rarity.EPIC);
    }

    /** TURTLE_HELMET */
    public static final Item f_42354_ = register("turtle_helmet", new Item(new Item.Properties().m_41503_(275)), "Turtle Shell");
    /** GUNPOWDER */
    public static final Item f_42403_ = register("gunpowder", new Item(new Item.Properties()));
    /** REDSTONE */
    public static final Item f_42451_ = register("redstone", new Item(new Item.Properties()), "Redstone Dust");

    static {
        register("oak_boat", new Item(new Item.Properties().m_41487_(1)));
        register("minecart", new Item(new Item.Properties().m_41487_(1)));
        register("stick", new Item(new Item.Properties()));
        register("coal", new Item(new Item.Properties()));
        register("charcoal", new Item(new Item.Properties()));
        register("diamond", new Item(new Item.Properties()));
        register("emerald", new Item(new Item.Properties()));
        register("iron_ingot", new Item(new Item.Properties()));
        register("raw_iron", new Item(new Item.Properties()));
        register("gold_ingot", new Item(new Item.Properties()));
        register("netherite_ingot", new Item(new Item.Properties()));
        register("wooden_pickaxe", new Item(new Item.Properties().m_41503_(59)));
        register("iron_sword", new Item(new Item.Properties().m_41503_(250)));
        register("iron_pickaxe", new Item(new Item.Properties().m_41503_(250)));
        register("diamond_sword", new Item(new Item.Properties().m_41503_(1561)));
        register("diamond_pickaxe", new Item(new Item.Properties().m_41503_(1561)));
        register("netherite_sword", new Item(new Item.Properties().m_41503_(2031)));
        register("netherite_pickaxe", new Item(new Item.Properties().m_41503_(2031)));
        register("feather", new Item(new Item.Properties()));
        register("wheat", new Item(new Item.Properties()));
        register("bread", new Item(new Item.Properties()));
        register("iron_chestplate", new Item(new Item.Properties().m_41503_(240)));
        register("diamond_boots", new Item(new Item.Properties().m_41503_(429)));
        register("apple", new Item(new Item.Properties()));
        register("golden_apple", new Item(new Item.Properties().m_41497_(Rarity.RARE)));
        register("enchanted_golden_apple", new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
        register("egg", new Item(new Item.Properties().m_41487_(16)));
    }

    /** COMPASS */
    public static final Item f_42522_ = register("compass", new Item(new Item.Properties()));
    /** GLOWSTONE_DUST */
    public static final Item f_42525_ = register("glowstone_dust", new Item(new Item.Properties()));

    static {
        register("cod", new Item(new Item.Properties()), "Raw Cod");
        register("tropical_fish", new Item(new Item.Properties()));
    }

    /** PUFFERFISH */
    public static final Item f_42529_ = register("pufferfish", new Item(new Item.Properties()));

    static {
        register("bone", new Item(new Item.Properties()));
    }

    /** SUGAR */
    public static final Item f_42501_ = register("sugar", new Item(new Item.Properties()));

    static {
        register("beef", new Item(new Item.Properties()), "Raw Beef");
        register("cooked_beef", new Item(new Item.Properties()), "Steak");
    }

    /** GHAST_TEAR */
    public static final Item f_42586_ = register("ghast_tear", new Item(new Item.Properties()));
    /** NETHER_WART */
    public static final Item f_42588_ = register("nether_wart", new Item(new Item.Properties()));
    /** POTION */
    public static final Item f_42589_ = register("potion", new PotionItem(new Item.Properties().m_41487_(1), PotionItem.Kind.DRINK));
    /** GLASS_BOTTLE */
    public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));
    /** SPIDER_EYE */
    public static final Item f_42591_ = register("spider_eye", new Item(new Item.Properties()));
    /** FERMENTED_SPIDER_EYE */
    public static final Item f_42592_ = register("fermented_spider_eye", new Item(new Item.Properties()));
    /** BLAZE_POWDER */
    public static final Item f_42593_ = register("blaze_powder", new Item(new Item.Properties()));
    /** MAGMA_CREAM */
    public static final Item f_42542_ = register("magma_cream", new Item(new Item.Properties()));

    static {
        register("brewing_stand", new BlockItem(Blocks.f_50255_, new Item.Properties()));
        block("cauldron");
        register("ender_eye", new Item(new Item.Properties()), "Eye of Ender");
    }

    /** GLISTERING_MELON_SLICE */
    public static final Item f_42546_ = register("glistering_melon_slice", new Item(new Item.Properties()));

    static {
        spawnEgg("bat");
        spawnEgg("cow");
        spawnEgg("creeper");
        spawnEgg("pig");
        spawnEgg("skeleton");
        spawnEgg("squid");
        spawnEgg("wolf");
        spawnEgg("zombie");
        register("writable_book", new Item(new Item.Properties().m_41487_(1)), "Book and Quill");
        register("filled_map", new Item(new Item.Properties()), "Map");
        register("map", new Item(new Item.Properties()), "Empty Map");
    }

    /** SKELETON_SKULL */
    public static final Item f_42678_ = head("skeleton_skull");
    /** WITHER_SKELETON_SKULL */
    public static final Item f_42679_ = head("wither_skeleton_skull");
    /** ZOMBIE_HEAD */
    public static final Item f_42681_ = head("zombie_head");
    /** CREEPER_HEAD */
    public static final Item f_42682_ = head("creeper_head");
    /** DRAGON_HEAD */
    public static final Item f_42683_ = head("dragon_head");
    /** GOLDEN_CARROT */
    public static final Item f_42677_ = register("golden_carrot", new Item(new Item.Properties()));

    static {
        register("nether_star", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
        register("nether_brick", new Item(new Item.Properties()));
        register("prismarine_shard", new Item(new Item.Properties()));
    }

    /** RABBIT_FOOT */
    public static final Item f_42648_ = register("rabbit_foot", new Item(new Item.Properties()), "Rabbit's Foot");

    static {
        register("lead", new Item(new Item.Properties()));
    }

    /** PHANTOM_MEMBRANE */
    public static final Item f_42714_ = register("phantom_membrane", new Item(new Item.Properties()));
    /** DRAGON_BREATH */
    public static final Item f_42735_ = register("dragon_breath", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)), "Dragon's Breath");
    /** SPLASH_POTION */
    public static final Item f_42736_ = register("splash_potion", new PotionItem(new Item.Properties().m_41487_(1), PotionItem.Kind.SPLASH));
    /** LINGERING_POTION */
    public static final Item f_42739_ = register("lingering_potion", new PotionItem(new Item.Properties().m_41487_(1), PotionItem.Kind.LINGERING));

    static {
        register("shield", new Item(new Item.Properties().m_41503_(336)));
        register("totem_of_undying", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
        register("shulker_shell", new Item(new Item.Properties()));
        register("nautilus_shell", new Item(new Item.Properties()));
        register("heart_of_the_sea", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
        register("crossbow", new Item(new Item.Properties().m_41503_(465)));
        block("bell");
        register("campfire", new BlockItem(Blocks.f_50683_, new Item.Properties()));
        register("smoker", new BlockItem(Blocks.f_50619_, new Item.Properties()));
        register("blast_furnace", new BlockItem(Blocks.f_50620_, new Item.Properties()));
        register("smithing_table", new BlockItem(Blocks.f_50625_, new Item.Properties()));
        register("stonecutter", new BlockItem(Blocks.f_50679_, new Item.Properties()));
        register("spyglass", new Item(new Item.Properties().m_41487_(1)));
        register("bundle", new Item(new Item.Properties().m_41487_(1)));
        register("netherite_upgrade_smithing_template", new Item(new Item.Properties()), "Smithing Template");
        register("coast_armor_trim_smithing_template", new Item(new Item.Properties()), "Smithing Template");
    }

    /** PIGLIN_HEAD */
    public static final Item f_260451_ = head("piglin_head");

    static {
        register("brush", new Item(new Item.Properties().m_41503_(64)));
    }

    private Items() {
    }

    private static <T extends Item> T register(String path, T item) {
        return register(path, item, null);
    }

    private static <T extends Item> T register(String path, T item, @Nullable String englishName) {
        item.englishName = englishName;
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", path), item);
        return item;
    }

    private static Item block(String path) {
        return block(path, Rarity.COMMON);
    }

    private static Item block(String path, Rarity rarity) {
        Block block = Blocks.byPath(path);
        return register(path, new BlockItem(block, new Item.Properties().m_41497_(rarity)));
    }

    private static Item head(String path) {
        return block(path, Rarity.UNCOMMON);
    }

    @SuppressWarnings("unchecked")
    private static void spawnEgg(String entity) {
        EntityType<? extends Mob> type = (EntityType<? extends Mob>) EntityType.byPath(entity);
        // Both egg colours are fixed at zero here, whereas Minecraft gives each spawn egg its
        // mob's own two colours.
        register(entity + "_spawn_egg", new SpawnEggItem(type, 0, 0, new Item.Properties()));
    }

    /** The air item: an item that is never in a non-empty stack. */
    private static final class AirItem extends BlockItem {
        AirItem(Block block, Item.Properties properties) {
            super(block, properties);
        }

        @Override
        public String m_5524_() {
            return "block.minecraft.air";
        }
    }
}
