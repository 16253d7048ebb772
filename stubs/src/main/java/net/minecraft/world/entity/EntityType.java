// Stand-in for Minecraft's EntityType (net.minecraft.world.entity): the entity types of the stand-in
// world (real vanilla ids, sizes, spawn categories and default attributes), registered in
// ForgeRegistries.ENTITY_TYPES. Only what the Stamp Album mod calls, plus the constants it names.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.StandInNames;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class EntityType<T extends Entity> {
    /** Makes a new entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable
        T create(EntityType<T> type, Level level);
    }

    // Registered in vanilla's (alphabetical) order; the constants named by SRG are the real ones.
    private static final EntityType<LivingEntity> ARMOR_STAND = register("armor_stand", LivingEntity::new,
            MobCategory.MISC, 0.5f, 1.975f, living(20, 0.7));
    private static final EntityType<Animal> AXOLOTL = register("axolotl", Animal::new,
            MobCategory.AXOLOTLS, 0.75f, 0.42f, living(14, 1.0).m_22268_(Attributes.f_22281_, 2));
    private static final EntityType<Mob> BAT = register("bat", Mob::new,
            MobCategory.AMBIENT, 0.5f, 0.9f, living(6, 0.7));
    private static final EntityType<Animal> CAT = register("cat", Animal::new,
            MobCategory.CREATURE, 0.6f, 0.7f, living(10, 0.3).m_22268_(Attributes.f_22281_, 3));
    private static final EntityType<Animal> CHICKEN = register("chicken", Animal::new,
            MobCategory.CREATURE, 0.4f, 0.7f, living(4, 0.25));
    private static final EntityType<Mob> COD = register("cod", Mob::new,
            MobCategory.WATER_AMBIENT, 0.5f, 0.3f, living(3, 0.7));
    private static final EntityType<Animal> COW = register("cow", Animal::new,
            MobCategory.CREATURE, 0.9f, 1.4f, living(10, 0.2));
    /** CREEPER */
    public static final EntityType<Mob> f_20558_ = register("creeper", Mob::new,
            MobCategory.MONSTER, 0.6f, 1.7f, monster(20, 0.25, 2));
    /** ENDER_DRAGON */
    public static final EntityType<Mob> f_20565_ = register("ender_dragon", Mob::new,
            MobCategory.MONSTER, 16.0f, 8.0f, living(200, 0.7));
    private static final EntityType<Mob> GLOW_SQUID = register("glow_squid", Mob::new,
            MobCategory.UNDERGROUND_WATER_CREATURE, 0.8f, 0.8f, living(10, 0.7));
    private static final EntityType<Mob> IRON_GOLEM = register("iron_golem", Mob::new,
            MobCategory.MISC, 1.4f, 2.7f, living(100, 0.25).m_22268_(Attributes.f_22281_, 15));
    /** ITEM */
    public static final EntityType<ItemEntity> f_20461_ = register("item", ItemEntity::new,
            MobCategory.MISC, 0.25f, 0.25f, null);
    private static final EntityType<Animal> PIG = register("pig", Animal::new,
            MobCategory.CREATURE, 0.9f, 0.9f, living(10, 0.25));
    /** PIGLIN */
    public static final EntityType<Mob> f_20511_ = register("piglin", Mob::new,
            MobCategory.MONSTER, 0.6f, 1.95f, monster(16, 0.35, 5));
    private static final EntityType<Animal> SHEEP = register("sheep", Animal::new,
            MobCategory.CREATURE, 0.9f, 1.3f, living(8, 0.23));
    /** SKELETON */
    public static final EntityType<Mob> f_20524_ = register("skeleton", Mob::new,
            MobCategory.MONSTER, 0.6f, 1.99f, monster(20, 0.25, 2));
    private static final EntityType<Mob> SQUID = register("squid", Mob::new,
            MobCategory.WATER_CREATURE, 0.8f, 0.8f, living(10, 0.7));
    private static final EntityType<AgeableMob> VILLAGER = register("villager", AgeableMob::new,
            MobCategory.MISC, 0.6f, 1.95f, living(20, 0.5));
    private static final EntityType<Mob> WITHER = register("wither", Mob::new,
            MobCategory.MONSTER, 0.9f, 3.5f, living(300, 0.6).m_22268_(Attributes.f_22284_, 4));
    /** WITHER_SKELETON */
    public static final EntityType<Mob> f_20497_ = register("wither_skeleton", Mob::new,
            MobCategory.MONSTER, 0.7f, 2.4f, monster(20, 0.25, 2));
    private static final EntityType<Animal> WOLF = register("wolf", Animal::new,
            MobCategory.CREATURE, 0.6f, 0.85f, living(8, 0.3).m_22268_(Attributes.f_22281_, 2));
    /** ZOMBIE */
    public static final EntityType<Mob> f_20501_ = register("zombie", Mob::new,
            MobCategory.MONSTER, 0.6f, 1.95f, monster(20, 0.23, 3).m_22268_(Attributes.f_22284_, 2));
    /** PLAYER (players are made by the server, not by the type) */
    public static final EntityType<Player> f_20532_ = register("player", (type, level) -> null,
            MobCategory.MISC, 0.6f, 1.8f, living(20, 0.1).m_22268_(Attributes.f_22281_, 1));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    @Nullable
    private String descriptionId;
    @Nullable
    private ResourceLocation lootTable;

    /**
     * Minecraft's constructor also takes summon, save and fire-immunity flags, tracking range and
     * update interval, among others; this constructor keeps only the factory, category and size.
     */
    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    /**
     * Minecraft's base mob attribute set also includes knockback resistance, armor toughness and
     * follow range; this builder adds only three attributes.
     */
    private static AttributeSupplier.Builder living(double maxHealth, double speed) {
        return AttributeSupplier.m_22244_()
                .m_22268_(Attributes.f_22276_, maxHealth)
                .m_22268_(Attributes.f_22279_, speed)
                .m_22266_(Attributes.f_22284_);
    }

    private static AttributeSupplier.Builder monster(double maxHealth, double speed, double attack) {
        return living(maxHealth, speed).m_22268_(Attributes.f_22281_, attack);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> register(String path, EntityFactory<T> factory,
            MobCategory category, float width, float height, @Nullable AttributeSupplier.Builder attributes) {
        EntityType<T> type = new EntityType<>(factory, category, width, height);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", path), type);
        // Default attributes are stored here as each type registers; in Minecraft they come from
        // DefaultAttributes' own fixed table instead.
        if (attributes != null) {
            DefaultAttributes.put((EntityType<? extends LivingEntity>) (EntityType<?>) type, attributes.m_22265_());
        }
        return type;
    }

    /** The registered type with that vanilla path (stand-in world use; no bootstrap). */
    public static EntityType<?> byPath(String path) {
        return ((ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES).getRegistry()
                .m_7745_(new ResourceLocation("minecraft", path));
    }

    /** create: a new entity of this type in the level, or null for types not made this way. */
    @Nullable
    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    /** getCategory */
    public MobCategory m_20674_() {
        return category;
    }

    /** getDescriptionId */
    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
            descriptionId = "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    /** getDescription: the translated name, or English made from the id. */
    public Component m_20676_() {
        String key = m_20675_();
        return StandInNames.translatableOr(key, StandInNames.fromId(key.substring(key.lastIndexOf('.') + 1)));
    }

    /** getDefaultLootTable: "namespace:entities/path". */
    public ResourceLocation m_20677_() {
        if (lootTable == null) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
            lootTable = new ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_());
        }
        return lootTable;
    }

    /** getWidth */
    public float m_20678_() {
        return width;
    }

    /** getHeight */
    public float m_20679_() {
        return height;
    }

    @Override
    public String toString() {
        return m_20675_();
    }
}
