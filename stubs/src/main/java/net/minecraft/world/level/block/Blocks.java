// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block): the blocks of the stand-in world
// (real vanilla ids), registered in ForgeRegistries.BLOCKS. The constants the Stamp Album mod names
// by SRG are the real ones; the rest are reached through the registry.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Only the blocks listed here are registered, unlike Minecraft, whose Blocks holds every vanilla
 * block as a public constant.
 */
public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", null);
    private static final Block STONE = register("stone", null);
    private static final Block COBBLESTONE = register("cobblestone", null);
    private static final Block DIRT = register("dirt", null);
    private static final Block OAK_PLANKS = register("oak_planks", null);
    private static final Block OAK_LOG = register("oak_log", null);
    private static final Block IRON_ORE = register("iron_ore", null);
    private static final Block DIAMOND_ORE = register("diamond_ore", null);
    private static final Block BROWN_MUSHROOM = register("brown_mushroom", null);
    private static final Block CHEST = register("chest", null);
    /** CRAFTING_TABLE */
    public static final Block f_50091_ = register("crafting_table", null);
    /** FURNACE */
    public static final Block f_50094_ = register("furnace", null);
    private static final Block STONE_BRICKS = register("stone_bricks", null);
    private static final Block TNT = register("tnt", null);
    private static final Block SPAWNER = register("spawner", "Monster Spawner");
    private static final Block REDSTONE_TORCH = register("redstone_torch", null);
    private static final Block SNOW_BLOCK = register("snow_block", "Snow Block");
    private static final Block IRON_BARS = register("iron_bars", null);
    /** BREWING_STAND */
    public static final Block f_50255_ = register("brewing_stand", null);
    private static final Block CAULDRON = register("cauldron", null);
    private static final Block COMMAND_BLOCK = register("command_block", null);
    private static final Block BARRIER = register("barrier", null);
    private static final Block SKELETON_SKULL = register("skeleton_skull", null);
    private static final Block WITHER_SKELETON_SKULL = register("wither_skeleton_skull", null);
    private static final Block ZOMBIE_HEAD = register("zombie_head", null);
    private static final Block CREEPER_HEAD = register("creeper_head", null);
    private static final Block DRAGON_HEAD = register("dragon_head", null);
    private static final Block PIGLIN_HEAD = register("piglin_head", null);
    /** SMOKER */
    public static final Block f_50619_ = register("smoker", null);
    /** BLAST_FURNACE */
    public static final Block f_50620_ = register("blast_furnace", null);
    /** SMITHING_TABLE */
    public static final Block f_50625_ = register("smithing_table", null);
    /** STONECUTTER */
    public static final Block f_50679_ = register("stonecutter", null);
    private static final Block BELL = register("bell", null);
    /** CAMPFIRE */
    public static final Block f_50683_ = register("campfire", null);
    private static final Block CRYING_OBSIDIAN = register("crying_obsidian", null);
    private static final Block GILDED_BLACKSTONE = register("gilded_blackstone", null);
    private static final Block SCULK_SHRIEKER = register("sculk_shrieker", null);

    private Blocks() {
    }

    /**
     * Blocks here carry no properties or block states, only an optional English name, unlike
     * Minecraft's, which are built from BlockBehaviour.Properties.
     */
    private static Block register(String path, @Nullable String englishName) {
        Block block = new Block(englishName);
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", path), block);
        return block;
    }

    /** The registered block with that vanilla path (stand-in world use). */
    public static Block byPath(String path) {
        return ((ForgeRegistry<Block>) ForgeRegistries.BLOCKS).getRegistry().m_7745_(new ResourceLocation("minecraft", path));
    }
}
