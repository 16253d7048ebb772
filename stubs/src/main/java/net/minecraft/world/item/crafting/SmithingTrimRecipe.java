// Stand-in for Minecraft's SmithingTrimRecipe (net.minecraft.world.item.crafting): adds an armour trim.
// As in Minecraft, its result is an example (a trimmed iron chestplate) and it does not list its
// ingredients.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class SmithingTrimRecipe implements SmithingRecipe {
    private final ResourceLocation id;
    final Ingredient template;
    final Ingredient base;
    final Ingredient addition;

    public SmithingTrimRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition) {
        this.id = id;
        this.template = template;
        this.base = base;
        this.addition = addition;
    }

    /** getResultItem: an iron chestplate carrying the first template's trim, as an example. */
    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        ItemStack example = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "iron_chestplate")));
        ItemStack[] templates = template.m_43908_();
        if (templates.length > 0) {
            String templatePath = String.valueOf(ForgeRegistries.ITEMS.getKey(templates[0].m_41720_()));
            CompoundTag trim = new CompoundTag();
            trim.m_128359_("pattern", templatePath.replace("_armor_trim_smithing_template", ""));
            trim.m_128359_("material", "minecraft:redstone");
            example.m_41784_().m_128365_("Trim", trim);
        }
        return example;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }
}
