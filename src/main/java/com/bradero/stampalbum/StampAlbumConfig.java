/*
 * Defines the mod's configuration entries and keeps a static copy of each value in a plain field,
 * so the rest of the program can read settings without using the config handles. Every entry is
 * declared on one shared builder, and SPEC is built from it once the last entry exists. onLoad
 * copies every handle's value into its field when the mod event bus delivers a config event. Each
 * runtime setter writes the handle, then the field, then raises a dirty flag. saveIfDirty later
 * writes the file in one pass. applyServerConfig overwrites only the three unlock toggles and does
 * not raise the flag.
 */
package com.bradero.stampalbum;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Puts the class's static handler, onLoad, on the mod event bus for the id stampalbum. That id
 * string has to match the mod's declared id for the subscription to belong to this mod.
 */
@Mod.EventBusSubscriber(modid = "stampalbum", bus = Mod.EventBusSubscriber.Bus.MOD)
public class StampAlbumConfig {

    /**
     * Collects every entry below in declaration order. Because push and pop are never called, all
     * keys sit at the top level of the config file, and the banner comments in this source do not
     * become file sections. The key strings passed to define are the file keys, so renaming one
     * leaves any value already stored under the old key unread.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // ===================== Unlock Settings =====================

    private static final ForgeConfigSpec.BooleanValue ENABLE_UNLOCKING = BUILDER
            .comment("Master toggle: enable the item unlock system. When false, no items will be unlocked automatically (pickup/craft). Commands still work for admins.")
            .define("enableUnlocking", true);

    /**
     * Each per-trigger toggle is stored independently of enableUnlocking, and nothing in this
     * class combines a trigger toggle with the master toggle.
     */
    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_PICKUP = BUILDER
            .comment("Automatically unlock items when the player picks them up")
            .define("autoUnlockOnPickup", true);

    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_CRAFT = BUILDER
            .comment("Automatically unlock items when the player crafts them")
            .define("autoUnlockOnCraft", true);

    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_USE = BUILDER
            .comment("Automatically unlock items when the player uses (right-clicks) them")
            .define("autoUnlockOnUse", true);

    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_EQUIP = BUILDER
            .comment("Automatically unlock items when the player equips them (armor/offhand)")
            .define("autoUnlockOnEquip", true);

    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_BREW = BUILDER
            .comment("Automatically unlock potion items when the player takes them from a brewing stand")
            .define("autoUnlockOnBrew", true);

    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_SMELT = BUILDER
            .comment("Automatically unlock items when the player takes smelted results from a furnace")
            .define("autoUnlockOnSmelt", true);

    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_TRADE = BUILDER
            .comment("Automatically unlock items obtained through villager/wandering trader trades")
            .define("autoUnlockOnTrade", true);

    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_FISH = BUILDER
            .comment("Automatically unlock items obtained through fishing")
            .define("autoUnlockOnFish", true);

    /**
     * Defaults to off, unlike the event-based triggers above, so periodic scanning only runs when
     * a player or admin turns it on.
     */
    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_INVENTORY_SCAN = BUILDER
            .comment("Periodically scan the player's inventory and unlock any items found. Useful for items obtained by non-standard means.")
            .define("autoUnlockOnInventoryScan", false);

    /**
     * At 20 ticks per second, the allowed range of 20 to 6000 ticks means one scan every 1 second
     * up to one every 5 minutes. The default of 100 ticks is a scan every 5 seconds.
     */
    private static final ForgeConfigSpec.IntValue INVENTORY_SCAN_INTERVAL_TICKS = BUILDER
            .comment("How often (in ticks, 20 = 1 second) to scan the player's inventory for unlock. Only used when autoUnlockOnInventoryScan is enabled.")
            .defineInRange("inventoryScanIntervalTicks", 100, 20, 6000);

    // ===================== Display Settings =====================

    private static final ForgeConfigSpec.BooleanValue SHOW_LOCKED_ITEMS = BUILDER
            .comment("Show locked items as silhouettes in the album UI")
            .define("showLockedItems", true);

    /**
     * Allows 4 to 18 columns with a default of 9, so any layout code reading gridColumns only has
     * to handle widths in that span.
     */
    private static final ForgeConfigSpec.IntValue GRID_COLUMNS = BUILDER
            .comment("Number of columns in the item grid")
            .defineInRange("gridColumns", 9, 4, 18);

    private static final ForgeConfigSpec.BooleanValue ROUNDED_SLOTS = BUILDER
            .comment("Enable rounded-corner slot backgrounds in list/grid/detail views")
            .define("roundedSlots", true);

    /**
     * Stored as an integer code rather than an enum. The range 0 to 2 limits the value to exactly
     * the three levels named in the entry's text.
     */
    private static final ForgeConfigSpec.IntValue TOOLTIP_DETAIL = BUILDER
            .comment("Tooltip detail level: 0=minimal, 1=normal, 2=verbose")
            .defineInRange("tooltipDetail", 1, 0, 2);

    /**
     * Percent rather than a fraction: the default 110 stands for 1.1 times, and the range 75 to
     * 160 covers 0.75 to 1.6 times.
     */
    private static final ForgeConfigSpec.IntValue UI_SCALE_PERCENT = BUILDER
            .comment("Overall Stamp Album UI scale percent")
            .defineInRange("uiScalePercent", 110, 75, 160);

    private static final ForgeConfigSpec.BooleanValue COMPACT_LAYOUT = BUILDER
            .comment("Use a more compact two-page layout")
            .define("compactLayout", false);

    /**
     * Allows only 2 to 5 columns for the detail page, a narrower span than the 4 to 18 allowed for
     * the main grid.
     */
    private static final ForgeConfigSpec.IntValue DETAIL_SLOT_COLUMNS = BUILDER
            .comment("Number of columns used by the detail-page slot grid")
            .defineInRange("detailSlotColumns", 4, 2, 5);

    /**
     * An integer code bounded to 0 and 1, so a reader switching on it only sees the two listed
     * views.
     */
    private static final ForgeConfigSpec.IntValue LAYOUT_MODE = BUILDER
            .comment("Layout mode: 0=Classic book view, 1=Grid view")
            .defineInRange("layoutMode", 0, 0, 1);

    /**
     * An integer code bounded to the two listed sort orders; a third order would need this range
     * widened as well as a new code.
     */
    private static final ForgeConfigSpec.IntValue SORT_MODE = BUILDER
            .comment("Sort mode: 0=Name, 1=Status (unlocked first)")
            .defineInRange("sortMode", 0, 0, 1);

    private static final ForgeConfigSpec.BooleanValue ENABLE_FAVORITES = BUILDER
            .comment("Enable the favorites system (star items)")
            .define("enableFavorites", true);

    private static final ForgeConfigSpec.BooleanValue SHOW_PROGRESS_BAR = BUILDER
            .comment("Show visual progress bar in the album header")
            .define("showProgressBar", true);

    private static final ForgeConfigSpec.BooleanValue SHOW_UNLOCK_TIME = BUILDER
            .comment("Show unlock timestamp in detail view and tooltips")
            .define("showUnlockTime", true);

    /**
     * The range 0 to 4 matches the five filter codes in the entry text one for one. Adding a
     * filter means raising the upper bound here too.
     */
    private static final ForgeConfigSpec.IntValue FILTER_MODE = BUILDER
            .comment("Filter mode: 0=All, 1=Unlocked, 2=Locked, 3=Favorites, 4=Recently Unlocked")
            .defineInRange("filterMode", 0, 0, 4);

    /**
     * Three styles coded 0 to 2. This value is separate from showLockedItems, and this class never
     * relates the two.
     */
    private static final ForgeConfigSpec.IntValue LOCKED_DISPLAY_STYLE = BUILDER
            .comment("Locked item display style: 0=Silhouette (grey tint + overlay), 1=Lock icon in corner, 2=Question mark only")
            .defineInRange("lockedDisplayStyle", 0, 0, 2);

    private static final ForgeConfigSpec.BooleanValue SHOW_RECIPES = BUILDER
            .comment("Show recipe information in the detail view")
            .define("showRecipes", true);

    private static final ForgeConfigSpec.BooleanValue SHOW_PROPERTIES = BUILDER
            .comment("Show item properties section in the detail view")
            .define("showProperties", true);

    private static final ForgeConfigSpec.BooleanValue SHOW_ACQUISITION = BUILDER
            .comment("Show acquisition section in the detail view")
            .define("showAcquisition", true);

    private static final ForgeConfigSpec.BooleanValue SHOW_UNLOCK_TOAST = BUILDER
            .comment("Show a toast notification popup when items are unlocked during gameplay")
            .define("showUnlockToast", true);

    /**
     * Bounded 0 to 3. It is stored alongside showUnlockToast and showEntityUnlockToast; this class
     * keeps all three as separate values and does not reconcile them.
     */
    private static final ForgeConfigSpec.IntValue UNLOCK_NOTIFICATION_STYLE = BUILDER
            .comment("Unlock notification style: 0=Toast only, 1=Chat only, 2=Both, 3=None")
            .defineInRange("unlockNotificationStyle", 0, 0, 3);

    private static final ForgeConfigSpec.BooleanValue SHOW_UNLOCK_SOURCE_IN_TOAST = BUILDER
            .comment("Show the unlock source (pickup, craft, etc.) in the toast notification")
            .define("showUnlockSourceInToast", true);

    private static final ForgeConfigSpec.BooleanValue PLAY_UNLOCK_SOUND = BUILDER
            .comment("Play a sound effect when items are unlocked")
            .define("playUnlockSound", true);

    /**
     * Measured in milliseconds, with an upper bound of 10000, which is 10 seconds. Zero is inside
     * the range, so it cannot be told apart from an explicit setting except by its meaning in the
     * entry text.
     */
    private static final ForgeConfigSpec.IntValue UNLOCK_TOAST_DURATION = BUILDER
            .comment("Duration (in milliseconds) to display unlock toasts. 0 uses default (3500ms)")
            .defineInRange("unlockToastDuration", 0, 0, 10000);

    private static final ForgeConfigSpec.BooleanValue SHOW_ENTITY_UNLOCK_TOAST = BUILDER
            .comment("Show a separate toast notification when entities are unlocked")
            .define("showEntityUnlockToast", true);

    // ===================== Cross-Save Progress =====================

    private static final ForgeConfigSpec.BooleanValue ENABLE_CROSS_SAVE_PROGRESS = BUILDER
            .comment("Persist collection progress to a global config file and merge it across different saves/worlds")
            .define("enableCrossSaveProgress", true);

    /**
     * Bounded to the two codes 0 and 1. It sits next to enableCrossSaveProgress but is stored on
     * its own whether or not that toggle is on.
     */
    private static final ForgeConfigSpec.IntValue CROSS_SAVE_SCOPE = BUILDER
            .comment("Cross-save progress scope: 0=Global shared, 1=Per world/server")
            .defineInRange("crossSaveScope", 0, 0, 1);

    /**
     * Accepts 1 to 20 with a default of 3. At the minimum of 1, any single unlock already meets
     * the threshold.
     */
    private static final ForgeConfigSpec.IntValue TOAST_COALESCE_THRESHOLD = BUILDER
            .comment("Number of unlocks within a short time before showing a batch toast instead of individual ones")
            .defineInRange("toastCoalesceThreshold", 3, 1, 20);

    private static final ForgeConfigSpec.BooleanValue SHOW_VANILLA_TOOLTIP_IN_ALBUM = BUILDER
            .comment("Show vanilla item tooltip info (enchantments, attributes, durability etc.) in album tooltips")
            .define("showVanillaTooltipInAlbum", true);

    // ===================== Entity Album Settings =====================

    private static final ForgeConfigSpec.BooleanValue ENABLE_ENTITY_ALBUM = BUILDER
            .comment("Enable the entity album feature. When enabled, entities can be tracked and unlocked similar to items.")
            .define("enableEntityAlbum", true);

    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_ENTITY_KILL = BUILDER
            .comment("Automatically unlock entities when the player kills them")
            .define("autoUnlockOnEntityKill", true);

    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_ENTITY_INTERACT = BUILDER
            .comment("Automatically unlock entities when the player interacts with them (right-click)")
            .define("autoUnlockOnEntityInteract", true);

    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_ENTITY_BREED = BUILDER
            .comment("Automatically unlock baby entities when the player breeds animals")
            .define("autoUnlockOnEntityBreed", true);

    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_ENTITY_TAME = BUILDER
            .comment("Automatically unlock entities when the player tames them")
            .define("autoUnlockOnEntityTame", true);

    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_ENTITY_NEARBY = BUILDER
            .comment("Automatically unlock entities when the player gets close to them")
            .define("autoUnlockOnEntityNearby", false);

    /**
     * A double handle in blocks, from 2.0 to 64.0. The default of 8.0 is copied into the double
     * field entityNearbyRange.
     */
    private static final ForgeConfigSpec.DoubleValue ENTITY_NEARBY_RANGE = BUILDER
            .comment("Range (in blocks) for nearby entity auto-unlock. Only used when autoUnlockOnEntityNearby is enabled.")
            .defineInRange("entityNearbyRange", 8.0, 2.0, 64.0);

    /**
     * The default of 60 ticks is a nearby scan every 3 seconds. The range of 20 to 6000 ticks is
     * the same as for the inventory and structure scan intervals.
     */
    private static final ForgeConfigSpec.IntValue ENTITY_NEARBY_SCAN_INTERVAL_TICKS = BUILDER
            .comment("How often (in ticks) to scan for nearby entities. Only used when autoUnlockOnEntityNearby is enabled.")
            .defineInRange("entityNearbyScanIntervalTicks", 60, 20, 6000);

    /**
     * Defaults to on, unlike the nearby trigger, so being hit by a mob counts without any config
     * change.
     */
    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_ENTITY_HURT_BY = BUILDER
            .comment("Automatically unlock entities when they damage the player (e.g. getting hit by a zombie unlocks the zombie)")
            .define("autoUnlockOnEntityHurtBy", true);

    // ===================== Edit Mode & Feature Toggles =====================

    private static final ForgeConfigSpec.BooleanValue ENABLE_EDIT_MODE = BUILDER
            .comment("Show the edit mode button in the album header. Edit mode allows per-item layout customization.")
            .define("enableEditMode", true);

    private static final ForgeConfigSpec.BooleanValue ENABLE_CATEGORY_MANAGEMENT = BUILDER
            .comment("Show the category management button in the album header. Allows hiding/showing categories.")
            .define("enableCategoryManagement", true);

    // ===================== Structure Album Settings =====================

    private static final ForgeConfigSpec.BooleanValue ENABLE_STRUCTURE_ALBUM = BUILDER
            .comment("Enable the structure album feature. When enabled, structures can be tracked and unlocked by exploring.")
            .define("enableStructureAlbum", true);

    private static final ForgeConfigSpec.BooleanValue AUTO_UNLOCK_ON_STRUCTURE_ENTER = BUILDER
            .comment("Automatically unlock structures when the player enters their bounding box")
            .define("autoUnlockOnStructureEnter", true);

    /**
     * The default of 100 ticks is a structure scan every 5 seconds at 20 ticks per second.
     */
    private static final ForgeConfigSpec.IntValue STRUCTURE_SCAN_INTERVAL_TICKS = BUILDER
            .comment("How often (in ticks) to scan for structure proximity. Only used when structure album is enabled.")
            .defineInRange("structureScanIntervalTicks", 100, 20, 6000);

    /**
     * Built once, after every define above. An entry defined below this line would not belong to
     * SPEC. The field is package-private, so only code in this package can reach it.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();

    // ===================== Cached Values =====================

    public static volatile boolean enableUnlocking = true;
    /**
     * These fields mirror the spec values. Each one starts at the same value as its spec default,
     * so code that reads a field before the first config event sees the defaults. The fields from
     * enableUnlocking through inventoryScanIntervalTicks are volatile, so a write by onLoad, a
     * setter or applyServerConfig on one thread becomes visible to readers on other threads.
     */
    public static volatile boolean autoUnlockOnPickup = true;
    public static volatile boolean autoUnlockOnCraft = true;
    public static volatile boolean autoUnlockOnUse = true;
    public static volatile boolean autoUnlockOnEquip = true;
    public static volatile boolean autoUnlockOnBrew = true;
    public static volatile boolean autoUnlockOnSmelt = true;
    public static volatile boolean autoUnlockOnTrade = true;
    public static volatile boolean autoUnlockOnFish = true;
    public static volatile boolean autoUnlockOnInventoryScan = false;
    /**
     * An int copy of the handle's Integer; at the default of 100 ticks the scan runs every 5
     * seconds.
     */
    public static volatile int inventoryScanIntervalTicks = 100;
    /**
     * The fields from here on are not volatile. Under the Java memory model, a write to them from
     * one thread has no visibility guarantee for another thread unless some other synchronization
     * exists.
     */
    public static boolean showLockedItems = true;
    public static int gridColumns = 9;
    public static boolean roundedSlots = true;
    public static int tooltipDetail = 1;
    public static int uiScalePercent = 110;
    public static boolean compactLayout = false;
    public static int detailSlotColumns = 4;
    public static int layoutMode = 0;
    public static int sortMode = 0;
    public static boolean enableFavorites = true;
    public static boolean showProgressBar = true;
    public static boolean showUnlockTime = true;
    public static int filterMode = 0;
    public static int lockedDisplayStyle = 0;
    public static boolean showRecipes = true;
    public static boolean showProperties = true;
    public static boolean showAcquisition = true;
    public static boolean showUnlockToast = true;
    public static int unlockNotificationStyle = 0;
    public static boolean showUnlockSourceInToast = true;
    public static boolean playUnlockSound = true;
    /**
     * Holds the raw duration from the handle; a value of 0 is copied here unchanged and is not
     * replaced by any duration in this class.
     */
    public static int unlockToastDuration = 0;
    public static boolean showEntityUnlockToast = true;

    /**
     * The cross-save group is stored here only. Merging or file handling for it does not appear in
     * this class.
     */
    public static boolean enableCrossSaveProgress = true;
    public static int crossSaveScope = 0;
    public static int toastCoalesceThreshold = 3;

    public static boolean showVanillaTooltipInAlbum = true;

    public static boolean enableEntityAlbum = true;
    public static boolean autoUnlockOnEntityKill = true;
    public static boolean autoUnlockOnEntityInteract = true;
    public static boolean autoUnlockOnEntityBreed = true;
    public static boolean autoUnlockOnEntityTame = true;
    public static boolean autoUnlockOnEntityNearby = false;
    /**
     * A double, so a reader comparing distances against it keeps the fractional part, for example
     * 8.5 blocks.
     */
    public static double entityNearbyRange = 8.0;
    public static int entityNearbyScanIntervalTicks = 60;
    public static boolean autoUnlockOnEntityHurtBy = true;
    public static boolean enableEditMode = true;
    public static boolean enableCategoryManagement = true;

    public static boolean enableStructureAlbum = true;
    public static boolean autoUnlockOnStructureEnter = true;
    /**
     * Read by onLoad from its handle, but no runtime setter exists for it or for the other two
     * structure fields, so they only change through the config file.
     */
    public static int structureScanIntervalTicks = 100;

    /**
     * Forge posts ModConfigEvent subclasses both when the file is first loaded and when it is
     * reloaded, so edits made to the file while the game runs also reach these fields. The handler
     * does not check which config the event is for, and it copies every value each time. In Forge,
     * calling get on a handle before its config is loaded throws, whereas the fields can be read
     * from class initialisation onward.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // Each assignment unboxes the handle's Boolean or Integer into the primitive field. The
        // assignments are independent of one another, so their order does not matter.
        enableUnlocking = ENABLE_UNLOCKING.get();
        autoUnlockOnPickup = AUTO_UNLOCK_ON_PICKUP.get();
        autoUnlockOnCraft = AUTO_UNLOCK_ON_CRAFT.get();
        autoUnlockOnUse = AUTO_UNLOCK_ON_USE.get();
        autoUnlockOnEquip = AUTO_UNLOCK_ON_EQUIP.get();
        autoUnlockOnBrew = AUTO_UNLOCK_ON_BREW.get();
        autoUnlockOnSmelt = AUTO_UNLOCK_ON_SMELT.get();
        autoUnlockOnTrade = AUTO_UNLOCK_ON_TRADE.get();
        autoUnlockOnFish = AUTO_UNLOCK_ON_FISH.get();
        autoUnlockOnInventoryScan = AUTO_UNLOCK_ON_INVENTORY_SCAN.get();
        inventoryScanIntervalTicks = INVENTORY_SCAN_INTERVAL_TICKS.get();
        showLockedItems = SHOW_LOCKED_ITEMS.get();
        gridColumns = GRID_COLUMNS.get();
        roundedSlots = ROUNDED_SLOTS.get();
        tooltipDetail = TOOLTIP_DETAIL.get();
        uiScalePercent = UI_SCALE_PERCENT.get();
        compactLayout = COMPACT_LAYOUT.get();
        detailSlotColumns = DETAIL_SLOT_COLUMNS.get();
        layoutMode = LAYOUT_MODE.get();
        sortMode = SORT_MODE.get();
        enableFavorites = ENABLE_FAVORITES.get();
        showProgressBar = SHOW_PROGRESS_BAR.get();
        showUnlockTime = SHOW_UNLOCK_TIME.get();
        filterMode = FILTER_MODE.get();
        lockedDisplayStyle = LOCKED_DISPLAY_STYLE.get();
        showRecipes = SHOW_RECIPES.get();
        showProperties = SHOW_PROPERTIES.get();
        showAcquisition = SHOW_ACQUISITION.get();
        showUnlockToast = SHOW_UNLOCK_TOAST.get();
        unlockNotificationStyle = UNLOCK_NOTIFICATION_STYLE.get();
        showUnlockSourceInToast = SHOW_UNLOCK_SOURCE_IN_TOAST.get();
        playUnlockSound = PLAY_UNLOCK_SOUND.get();
        unlockToastDuration = UNLOCK_TOAST_DURATION.get();
        showEntityUnlockToast = SHOW_ENTITY_UNLOCK_TOAST.get();
        enableCrossSaveProgress = ENABLE_CROSS_SAVE_PROGRESS.get();
        crossSaveScope = CROSS_SAVE_SCOPE.get();
        toastCoalesceThreshold = TOAST_COALESCE_THRESHOLD.get();
        showVanillaTooltipInAlbum = SHOW_VANILLA_TOOLTIP_IN_ALBUM.get();
        enableEntityAlbum = ENABLE_ENTITY_ALBUM.get();
        autoUnlockOnEntityKill = AUTO_UNLOCK_ON_ENTITY_KILL.get();
        autoUnlockOnEntityInteract = AUTO_UNLOCK_ON_ENTITY_INTERACT.get();
        autoUnlockOnEntityBreed = AUTO_UNLOCK_ON_ENTITY_BREED.get();
        autoUnlockOnEntityTame = AUTO_UNLOCK_ON_ENTITY_TAME.get();
        autoUnlockOnEntityNearby = AUTO_UNLOCK_ON_ENTITY_NEARBY.get();
        // The only double assignment; the handle returns a Double, which is unboxed into
        // entityNearbyRange.
        entityNearbyRange = ENTITY_NEARBY_RANGE.get();
        entityNearbyScanIntervalTicks = ENTITY_NEARBY_SCAN_INTERVAL_TICKS.get();
        autoUnlockOnEntityHurtBy = AUTO_UNLOCK_ON_ENTITY_HURT_BY.get();
        enableEditMode = ENABLE_EDIT_MODE.get();
        enableCategoryManagement = ENABLE_CATEGORY_MANAGEMENT.get();
        enableStructureAlbum = ENABLE_STRUCTURE_ALBUM.get();
        autoUnlockOnStructureEnter = AUTO_UNLOCK_ON_STRUCTURE_ENTER.get();
        structureScanIntervalTicks = STRUCTURE_SCAN_INTERVAL_TICKS.get();
    }

    // ===================== Runtime Setters =====================

    /** Dirty flag: set to true when a setter changes a value; cleared by saveIfDirty. */
    public static volatile boolean configDirty = false;

    /**
     * Changing the master toggle touches only this entry; the per-trigger toggles keep their own
     * values.
     */
    public static void setEnableUnlocking(boolean value) {
        ENABLE_UNLOCKING.set(value);
        enableUnlocking = value;
        markDirty();
    }

    public static void setAutoUnlockOnPickup(boolean value) {
        AUTO_UNLOCK_ON_PICKUP.set(value);
        autoUnlockOnPickup = value;
        markDirty();
    }

    public static void setAutoUnlockOnCraft(boolean value) {
        AUTO_UNLOCK_ON_CRAFT.set(value);
        autoUnlockOnCraft = value;
        markDirty();
    }

    public static void setAutoUnlockOnUse(boolean value) {
        AUTO_UNLOCK_ON_USE.set(value);
        autoUnlockOnUse = value;
        markDirty();
    }

    public static void setAutoUnlockOnEquip(boolean value) {
        AUTO_UNLOCK_ON_EQUIP.set(value);
        autoUnlockOnEquip = value;
        markDirty();
    }

    public static void setAutoUnlockOnBrew(boolean value) {
        AUTO_UNLOCK_ON_BREW.set(value);
        autoUnlockOnBrew = value;
        markDirty();
    }

    public static void setAutoUnlockOnSmelt(boolean value) {
        AUTO_UNLOCK_ON_SMELT.set(value);
        autoUnlockOnSmelt = value;
        markDirty();
    }

    public static void setAutoUnlockOnTrade(boolean value) {
        AUTO_UNLOCK_ON_TRADE.set(value);
        autoUnlockOnTrade = value;
        markDirty();
    }

    public static void setAutoUnlockOnFish(boolean value) {
        AUTO_UNLOCK_ON_FISH.set(value);
        autoUnlockOnFish = value;
        markDirty();
    }

    public static void setAutoUnlockOnInventoryScan(boolean value) {
        AUTO_UNLOCK_ON_INVENTORY_SCAN.set(value);
        autoUnlockOnInventoryScan = value;
        markDirty();
    }

    /**
     * The value is stored as given. The setter itself does no clamping to the declared range of 20
     * to 6000 ticks.
     */
    public static void setInventoryScanIntervalTicks(int value) {
        INVENTORY_SCAN_INTERVAL_TICKS.set(value);
        inventoryScanIntervalTicks = value;
        markDirty();
    }

    public static void setShowLockedItems(boolean value) {
        SHOW_LOCKED_ITEMS.set(value);
        showLockedItems = value;
        markDirty();
    }

    /**
     * Passes the value straight through. The declared range for this key is 4 to 18 columns.
     */
    public static void setGridColumns(int value) {
        GRID_COLUMNS.set(value);
        gridColumns = value;
        markDirty();
    }

    public static void setRoundedSlots(boolean value) {
        ROUNDED_SLOTS.set(value);
        roundedSlots = value;
        markDirty();
    }

    /**
     * Expects one of the codes 0, 1 or 2 from the entry's declared range; nothing here checks it.
     */
    public static void setTooltipDetail(int value) {
        TOOLTIP_DETAIL.set(value);
        tooltipDetail = value;
        markDirty();
    }

    /**
     * Stored as given. The declared range for this key is 75 to 160 percent.
     */
    public static void setUiScalePercent(int value) {
        UI_SCALE_PERCENT.set(value);
        uiScalePercent = value;
        markDirty();
    }

    public static void setCompactLayout(boolean value) {
        COMPACT_LAYOUT.set(value);
        compactLayout = value;
        markDirty();
    }

    /**
     * Stored as given. The declared range for this key is 2 to 5 columns.
     */
    public static void setDetailSlotColumns(int value) {
        DETAIL_SLOT_COLUMNS.set(value);
        detailSlotColumns = value;
        markDirty();
    }

    public static void setLayoutMode(int value) {
        LAYOUT_MODE.set(value);
        layoutMode = value;
        markDirty();
    }

    public static void setSortMode(int value) {
        SORT_MODE.set(value);
        sortMode = value;
        markDirty();
    }

    public static void setEnableFavorites(boolean value) {
        ENABLE_FAVORITES.set(value);
        enableFavorites = value;
        markDirty();
    }

    public static void setShowProgressBar(boolean value) {
        SHOW_PROGRESS_BAR.set(value);
        showProgressBar = value;
        markDirty();
    }

    public static void setShowUnlockTime(boolean value) {
        SHOW_UNLOCK_TIME.set(value);
        showUnlockTime = value;
        markDirty();
    }

    /**
     * Expects a filter code from 0 to 4, as declared for this key.
     */
    public static void setFilterMode(int value) {
        FILTER_MODE.set(value);
        filterMode = value;
        markDirty();
    }

    public static void setLockedDisplayStyle(int value) {
        LOCKED_DISPLAY_STYLE.set(value);
        lockedDisplayStyle = value;
        markDirty();
    }

    public static void setShowRecipes(boolean value) {
        SHOW_RECIPES.set(value);
        showRecipes = value;
        markDirty();
    }

    public static void setShowProperties(boolean value) {
        SHOW_PROPERTIES.set(value);
        showProperties = value;
        markDirty();
    }

    public static void setShowAcquisition(boolean value) {
        SHOW_ACQUISITION.set(value);
        showAcquisition = value;
        markDirty();
    }

    public static void setShowUnlockToast(boolean value) {
        SHOW_UNLOCK_TOAST.set(value);
        showUnlockToast = value;
        markDirty();
    }

    /**
     * Expects a style code from 0 to 3. It does not change showUnlockToast, which has its own
     * setter.
     */
    public static void setUnlockNotificationStyle(int value) {
        UNLOCK_NOTIFICATION_STYLE.set(value);
        unlockNotificationStyle = value;
        markDirty();
    }

    public static void setShowUnlockSourceInToast(boolean value) {
        SHOW_UNLOCK_SOURCE_IN_TOAST.set(value);
        showUnlockSourceInToast = value;
        markDirty();
    }

    public static void setPlayUnlockSound(boolean value) {
        PLAY_UNLOCK_SOUND.set(value);
        playUnlockSound = value;
        markDirty();
    }

    /**
     * Takes milliseconds; 0 is accepted and stored like any other value in the declared range of 0
     * to 10000.
     */
    public static void setUnlockToastDuration(int value) {
        UNLOCK_TOAST_DURATION.set(value);
        unlockToastDuration = value;
        markDirty();
    }

    public static void setShowEntityUnlockToast(boolean value) {
        SHOW_ENTITY_UNLOCK_TOAST.set(value);
        showEntityUnlockToast = value;
        markDirty();
    }

    public static void setEnableCrossSaveProgress(boolean value) {
        ENABLE_CROSS_SAVE_PROGRESS.set(value);
        enableCrossSaveProgress = value;
        markDirty();
    }

    /**
     * Expects 0 or 1. It does not change enableCrossSaveProgress, which has its own setter.
     */
    public static void setCrossSaveScope(int value) {
        CROSS_SAVE_SCOPE.set(value);
        crossSaveScope = value;
        markDirty();
    }

    /**
     * Stored as given. The declared range for this key is 1 to 20.
     */
    public static void setToastCoalesceThreshold(int value) {
        TOAST_COALESCE_THRESHOLD.set(value);
        toastCoalesceThreshold = value;
        markDirty();
    }

    public static void setShowVanillaTooltipInAlbum(boolean value) {
        SHOW_VANILLA_TOOLTIP_IN_ALBUM.set(value);
        showVanillaTooltipInAlbum = value;
        markDirty();
    }

    public static void setEnableEntityAlbum(boolean value) {
        ENABLE_ENTITY_ALBUM.set(value);
        enableEntityAlbum = value;
        markDirty();
    }

    public static void setAutoUnlockOnEntityKill(boolean value) {
        AUTO_UNLOCK_ON_ENTITY_KILL.set(value);
        autoUnlockOnEntityKill = value;
        markDirty();
    }

    public static void setAutoUnlockOnEntityInteract(boolean value) {
        AUTO_UNLOCK_ON_ENTITY_INTERACT.set(value);
        autoUnlockOnEntityInteract = value;
        markDirty();
    }

    public static void setAutoUnlockOnEntityBreed(boolean value) {
        AUTO_UNLOCK_ON_ENTITY_BREED.set(value);
        autoUnlockOnEntityBreed = value;
        markDirty();
    }

    public static void setAutoUnlockOnEntityTame(boolean value) {
        AUTO_UNLOCK_ON_ENTITY_TAME.set(value);
        autoUnlockOnEntityTame = value;
        markDirty();
    }

    public static void setAutoUnlockOnEntityNearby(boolean value) {
        AUTO_UNLOCK_ON_ENTITY_NEARBY.set(value);
        autoUnlockOnEntityNearby = value;
        markDirty();
    }

    /**
     * Takes a double in blocks. The declared range for this key is 2.0 to 64.0.
     */
    public static void setEntityNearbyRange(double value) {
        ENTITY_NEARBY_RANGE.set(value);
        entityNearbyRange = value;
        markDirty();
    }

    /**
     * Stored as given. The declared range for this key is 20 to 6000 ticks.
     */
    public static void setEntityNearbyScanIntervalTicks(int value) {
        ENTITY_NEARBY_SCAN_INTERVAL_TICKS.set(value);
        entityNearbyScanIntervalTicks = value;
        markDirty();
    }

    public static void setAutoUnlockOnEntityHurtBy(boolean value) {
        AUTO_UNLOCK_ON_ENTITY_HURT_BY.set(value);
        autoUnlockOnEntityHurtBy = value;
        markDirty();
    }

    public static void setEnableEditMode(boolean value) {
        ENABLE_EDIT_MODE.set(value);
        enableEditMode = value;
        markDirty();
    }

    public static void setEnableCategoryManagement(boolean value) {
        ENABLE_CATEGORY_MANAGEMENT.set(value);
        enableCategoryManagement = value;
        markDirty();
    }

    /**
     * Only raises the flag. Any number of setter calls between two saves collapse into a single
     * file write.
     */
    private static void markDirty() {
        configDirty = true;
    }

    /**
     * Apply the server's unlock config values to the cached fields and the spec values.
     * Does not save the spec to disk.
     */
    public static void applyServerConfig(boolean unlocking, boolean pickupUnlock, boolean craftUnlock) {
        // Unlike the setters, this path never calls markDirty. The server's values reach disk only
        // if a setter raises the flag later and saveIfDirty then runs. The three fields it writes
        // are volatile, so readers on other threads see them immediately.
        enableUnlocking = unlocking;
        autoUnlockOnPickup = pickupUnlock;
        autoUnlockOnCraft = craftUnlock;
        // Also set the spec values so they persist when saved
        try {
            ENABLE_UNLOCKING.set(unlocking);
            AUTO_UNLOCK_ON_PICKUP.set(pickupUnlock);
            AUTO_UNLOCK_ON_CRAFT.set(craftUnlock);
        } catch (Exception ignored) {
            // on failure only the cached fields are updated
        }
    }

    /** Save the config spec to disk if any values were changed since last save. */
    public static void saveIfDirty() {
        // The flag is read and cleared before the save starts. A setter that runs during the save
        // raises the flag again, and the next call picks up that change. If the save throws, the
        // exception is dropped and the flag stays cleared, so those values are not written until
        // some setter marks the config dirty again.
        if (configDirty) {
            configDirty = false;
            try {
                // Writes the whole spec, so values that applyServerConfig put into the handles are
                // included whenever a setter has triggered this save.
                SPEC.save();
            } catch (Exception ignored) {
            }
        }
    }
}
