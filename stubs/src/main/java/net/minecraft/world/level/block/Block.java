// Stand-in for Minecraft's Block (net.minecraft.world.level.block): only what the stand-in world
// needs; the Stamp Album mod only makes item stacks of blocks. Registered in ForgeRegistries.BLOCKS.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.StandInNames;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Block implements ItemLike {
    @Nullable
    private final String englishName;
    @Nullable
    private String descriptionId;

    /** A block; {@code englishName} overrides the name made from its id (null: use the id). */
    public Block(@Nullable String englishName) {
        this.englishName = englishName;
    }

    /** asItem: the block's item, or air when it has none. */
    @Override
    public Item m_5456_() {
        Item item = Item.f_41373_.get(this);
        return item != null ? item : Items.f_41852_;
    }

    /** getDescriptionId: "block.namespace.path". */
    public String m_7705_() {
        if (descriptionId == null) {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
            descriptionId = "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    /** English fallback name (stand-in world). */
    public String englishName() {
        if (englishName != null) {
            return englishName;
        }
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return StandInNames.fromId(id == null ? "unknown" : id.m_135815_());
    }

    @Override
    public String toString() {
        return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}";
    }
}
