// Stand-in for Minecraft's RecipeType (net.minecraft.world.item.crafting): the vanilla recipe kinds
// the Stamp Album mod names.
package net.minecraft.world.item.crafting;

/**
 * Seven fixed kinds with no registry; Minecraft's RecipeType is an interface whose kinds are
 * registered, including those that mods add.
 */
public final class RecipeType<T extends Recipe<?>> {
    /** CRAFTING */
    public static final RecipeType<CraftingRecipe> f_44107_ = new RecipeType<>("crafting");
    /** SMELTING */
    public static final RecipeType<SmeltingRecipe> f_44108_ = new RecipeType<>("smelting");
    /** BLASTING */
    public static final RecipeType<BlastingRecipe> f_44109_ = new RecipeType<>("blasting");
    /** SMOKING */
    public static final RecipeType<SmokingRecipe> f_44110_ = new RecipeType<>("smoking");
    /** CAMPFIRE_COOKING */
    public static final RecipeType<CampfireCookingRecipe> f_44111_ = new RecipeType<>("campfire_cooking");
    /** STONECUTTING */
    public static final RecipeType<StonecutterRecipe> f_44112_ = new RecipeType<>("stonecutting");
    /** SMITHING */
    public static final RecipeType<SmithingRecipe> f_44113_ = new RecipeType<>("smithing");

    private final String id;

    private RecipeType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
