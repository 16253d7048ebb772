// Stand-in for Minecraft's PotionItem (and its splash and lingering kinds, net.minecraft.world.item):
// a bottle whose name and tooltip come from the potion in its NBT.
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.StandInNames;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Takes its drink, splash or lingering kind as a constructor argument, where Minecraft uses the
 * SplashPotionItem and LingeringPotionItem subclasses instead.
 */
public class PotionItem extends Item {
    /** Drinkable, splash or lingering. */
    public enum Kind { DRINK, SPLASH, LINGERING }

    private final Kind kind;

    public PotionItem(Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    /** getDefaultInstance: a bottle of water. */
    @Override
    public ItemStack m_7968_() {
        return PotionUtils.m_43549_(super.m_7968_(), Potions.f_43599_);
    }

    /** getDescriptionId: "item.minecraft.potion.effect.water" and the like. */
    @Override
    public String m_5671_(ItemStack stack) {
        return PotionUtils.m_43579_(stack).m_43492_(m_5524_() + ".effect.");
    }

    @Override
    protected String englishName(ItemStack stack) {
        Potion potion = PotionUtils.m_43579_(stack);
        String path = String.valueOf(ForgeRegistries.POTIONS.getKey(potion));
        path = path.substring(path.indexOf(':') + 1);
        String kindWord = kind == Kind.SPLASH ? "Splash" : kind == Kind.LINGERING ? "Lingering" : "";
        String prefix = kindWord.isEmpty() ? "" : kindWord + " ";
        switch (path) {
            case "water":
                return prefix + "Water Bottle";
            case "empty":
                return prefix + "Uncraftable Potion";
            case "awkward":
            case "mundane":
            case "thick":
                return StandInNames.fromId(path) + " " + prefix + "Potion";
            default:
                return prefix + "Potion of " + StandInNames.fromId(path);
        }
    }

    /**
     * Adds a single line: the stored effect text, always in blue, or gray "No Effects"; Minecraft
     * lists each effect, shows harmful ones in red and adds attribute lines.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String effect = PotionUtils.m_43579_(stack).effectDescription();
        tooltip.add(effect == null
                ? StandInNames.translatableOr("effect.none", "No Effects").m_130940_(ChatFormatting.GRAY)
                : Component.m_237113_(effect).m_130940_(ChatFormatting.BLUE));
    }
}
