/*
 * Forge event handlers for the stampalbum mod, registered on the game event bus, that turn player
 * actions into album unlocks for items, entity types and structures, and keep each player's client
 * view and saved progress current. Server start runs the scanners and then fires the KubeJS
 * registration events. Login seeds and merges the player's collection, applies default category
 * locks and syncs it; logout, server stop and a periodic tick autosave store cross-save snapshots.
 * Unlock paths share one order: call unlock on the player's collection capability, let KubeJS veto
 * where the path asks, roll back with the matching lock call on a veto, then open affected
 * categories for items, notify, sync and check progress milestones. A weak map of per-player tick
 * counts paces the equip, inventory, nearby-entity and structure scans.
 */
package com.bradero.stampalbum;

import com.mojang.logging.LogUtils;
import com.bradero.stampalbum.command.StampAlbumCommands;
import com.bradero.stampalbum.data.CollectionDataStorage;
import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampCollection;
import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.data.StampEntityScanner;
import com.bradero.stampalbum.data.StampItemScanner;
import com.bradero.stampalbum.data.StampStructureScanner;
import com.bradero.stampalbum.integration.chestcavity.ChestCavityCompat;
import com.bradero.stampalbum.integration.kjs.StampKubeJSEvents;
import com.bradero.stampalbum.network.StampNetworking;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.AnimalTameEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * 事件处理
 */
@Mod.EventBusSubscriber(modid = "stampalbum")
public class StampAlbumEvents {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Milestone percentages walked in ascending order by checkProgressMilestones; each one fires
     * only on the call where a category's percentage crosses it from below.
     */
    private static final int[] PROGRESS_THRESHOLDS = {25, 50, 75, 100};
    /**
     * Autosave period measured on the per-player counter in SCAN_TICK_COUNTER; at the 20 ticks per
     * second this class assumes elsewhere, 6000 ticks is one snapshot every five minutes.
     */
    private static final int CROSS_SAVE_AUTOSAVE_TICKS = 6000;

    /** 玩家Tick计数器，用于定时扫描 */
    private static final java.util.WeakHashMap<ServerPlayer, Integer> SCAN_TICK_COUNTER = new java.util.WeakHashMap<>();

    /**
     * The order matters: the item scan always runs first, the entity and structure scans follow
     * only when their albums are enabled, and the KubeJS registration events fire after every scan
     * has run. The debug line reports 0 entities when the entity album is off, not the scanner's
     * size.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // 扫描物品
        StampItemScanner.scan();

        // 如果启用了生物图鉴，扫描生物数据
        if (StampAlbumConfig.enableEntityAlbum) {
            StampEntityScanner.scan();
        }

        // 如果启用了结构图鉴，扫描结构数据
        if (StampAlbumConfig.enableStructureAlbum) {
            // The structure scanner reads from the value the server returns from m_206579_, so it
            // runs only here, after the server has started, and only while the structure album is
            // enabled.
            StampStructureScanner.scanFromServer(event.getServer().m_206579_());
        }

        // 重新加载胸腔组件数据
        ChestCavityCompat.loadFromServer(event.getServer());

        // 触发 KubeJS 集成事件（如果 KubeJS 已安装）
        if (isKubeJSLoaded()) {
            // All six KubeJS fire calls share one try, so a Throwable from any of them skips the
            // calls after it but never stops server start; the catch only logs a warning.
            try {
                StampKubeJSEvents.fireRegisterCategories();
                StampKubeJSEvents.fireRegisterEntries();
                StampKubeJSEvents.fireRegisterAchievements();
                StampKubeJSEvents.fireRegisterTooltips();
                // 触发生物图鉴的 KubeJS 事件
                if (StampAlbumConfig.enableEntityAlbum) {
                    // Entity entry and tooltip events are tied to the entity album flag, so
                    // scripts get no chance to register entity data while that album is off.
                    StampKubeJSEvents.fireRegisterEntityEntries();
                    StampKubeJSEvents.fireRegisterEntityTooltips();
                }
                if (StampAlbumConfig.enableStructureAlbum) {
                    StampKubeJSEvents.fireRegisterStructureEntries();
                    StampKubeJSEvents.fireRegisterStructureTooltips();
                }
            } catch (Throwable e) {
                LOGGER.warn("[StampAlbum] KubeJS integration failed during startup, falling back to vanilla behavior", e);
            }
        }

        // 添加调试日志，确认配置状态
        LOGGER.debug("[StampAlbum] Scanned {} items, {} entities, enableUnlocking={}, autoPickup={}, autoCraft={}",
                StampItemScanner.getAllItemIds().size(),
                StampAlbumConfig.enableEntityAlbum ? StampEntityScanner.getAllEntityIds().size() : 0,
                StampAlbumConfig.enableUnlocking, StampAlbumConfig.autoUnlockOnPickup, StampAlbumConfig.autoUnlockOnCraft);
    }

    /**
     * Hands the command dispatcher to StampAlbumCommands each time Forge raises the register
     * event.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        StampAlbumCommands.register(event.getDispatcher());
    }

    /**
     * Runs the login sequence in a fixed order: create an entry for every scanned item id, merge
     * and save cross-save progress, apply default category locks, then send the album and chest
     * cavity data. Both syncs run even when the player has no collection capability, since they
     * sit outside the ifPresent block.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // Players without the stamp collection capability skip seeding, merging and lock setup
            // entirely.
            serverPlayer.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                for (ResourceLocation itemId : StampItemScanner.getAllItemIds()) {
                    // Calls getOrCreate for every scanned item id so the collection has one entry
                    // per known item before any merge or lock check reads it; an id already
                    // present is left to getOrCreate.
                    coll.getOrCreate(itemId);
                }

                if (StampAlbumConfig.enableCrossSaveProgress) {
                    String scopeId = getCrossSaveScopeId(serverPlayer);
                    // The boolean from mergeIntoRuntime is used only to decide whether to log; the
                    // snapshot save below runs either way.
                    if (CollectionDataStorage.mergeIntoRuntime(serverPlayer.m_20148_(), scopeId, coll)) {
                        LOGGER.debug("[StampAlbum] Merged cross-save progress for {}",
                                serverPlayer.m_36316_().getName());
                    }
                    // Saves a snapshot right after the merge, keyed by the player's m_20148_ value
                    // and the scope id, so the stored progress matches the merged runtime
                    // collection from the start of the session.
                    CollectionDataStorage.saveRuntimeSnapshot(serverPlayer.m_20148_(), scopeId, coll);
                }

                // 为默认锁定的分类初始化锁定状态
                // It runs after the cross-save merge, so carried-over unlocks keep a category open.
                initializeLockedCategories(coll);
            });
            // 登录时同步图鉴数据
            StampNetworking.syncToPlayer(serverPlayer);
            // 登录时同步胸腔组件数据
            StampNetworking.syncChestCavityData(serverPlayer);
        }
    }

    /**
     * The config check comes before the player check, so when cross-save is off this handler
     * returns at once and writes nothing.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!StampAlbumConfig.enableCrossSaveProgress) return;

        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            String scopeId = getCrossSaveScopeId(serverPlayer);
            serverPlayer.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                CollectionDataStorage.saveRuntimeSnapshot(serverPlayer.m_20148_(), scopeId, coll);
            });
        }
    }

    /**
     * Snapshots every player on the list from m_6846_().m_11314_() and only then calls
     * saveAllCollections, so the snapshots taken here are already stored when the final save runs.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        if (!StampAlbumConfig.enableCrossSaveProgress) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            String scopeId = getCrossSaveScopeId(player);
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                CollectionDataStorage.saveRuntimeSnapshot(player.m_20148_(), scopeId, coll);
            });
        }
        CollectionDataStorage.saveAllCollections();
    }

    /**
     * Chooses the key that cross-save snapshots are stored under: scope setting 0 shares one
     * "global" key across all worlds; any other value derives a per-world key from a path on the
     * server.
     */
    private static String getCrossSaveScopeId(ServerPlayer player) {
        if (StampAlbumConfig.crossSaveScope == 0) {
            return "global";
        }

        try {
            // The path is made absolute, normalized and lowercased with Locale.ROOT, so two
            // spellings of the same folder that differ only in case or in "." and ".." segments
            // give the same key.
            String worldRoot = player.f_8924_.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_)
                    .toAbsolutePath()
                    .normalize()
                    .toString()
                    .toLowerCase(Locale.ROOT);
            // Integer.toHexString prints negative hashes as unsigned, so a hash of -1 gives
            // "world:ffffffff" and a hash of 255 gives "world:ff"; keys are never negative-signed.
            return "world:" + Integer.toHexString(worldRoot.hashCode());
        } catch (Exception ignored) {
            // Any exception while resolving the path falls back to one shared "world:default" key
            // rather than failing login, logout or save.
            return "world:default";
        }
    }

    /**
     * 初始化默认锁定的分类锁定状态
     * 只对没有任何物品解锁且尚未锁定的分类应用默认锁定
     */
    private static void initializeLockedCategories(StampCollection coll) {
        // The "all" category is skipped because it stands for the whole album; only categories
        // flagged default-locked are considered.
        for (StampCategory cat : StampItemScanner.getCategories()) {
            if ("all".equals(cat.getId())) continue;
            if (!cat.isDefaultLocked()) continue;

            // 获取此分类的有效物品列表
            Set<ResourceLocation> catItems = StampItemScanner.getEffectiveItemIds(cat.getId(), coll.getHiddenCategoryIds());

            // 检查是否有任何物品已解锁
            boolean hasUnlockedItem = false;
            // Stops at the first unlocked item; a category with no effective items leaves
            // hasUnlockedItem false and is locked.
            for (ResourceLocation itemId : catItems) {
                if (coll.isUnlocked(itemId)) {
                    hasUnlockedItem = true;
                    break;
                }
            }

            // 只在没有物品解锁 且 尚未锁定 时才应用默认锁定
            if (!hasUnlockedItem && !coll.getLockedCategoryIds().contains(cat.getId())) {
                // Runs on every login, but a category already in the locked set or with one
                // unlocked item is left alone, so repeated logins do not lock anything twice or
                // relock a category that has been opened.
                coll.lockCategory(cat.getId());
            }
        }
    }

    /**
     * 捡起物品时解锁（EntityItemPickupEvent 版本）
     */
    @SubscribeEvent
    public static void onEntityItemPickup(EntityItemPickupEvent event) {
        // Three config switches gate pickup unlocks; any one being off ends the handler before the
        // item is even read.
        if (!StampAlbumConfig.enableUnlocking) return;
        if (!StampAlbumConfig.autoUnlockOnPickup) return;
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        // The event's item entity can be absent, and m_32055_ below is called on it, so this check
        // must stay before that call.
        if (event.getItem() == null) return;

        ItemStack stack = event.getItem().m_32055_();
        if (stack == null || stack.m_41619_()) return;
        // Items missing from the Forge item registry give a null key and are ignored rather than
        // unlocked under a null id.
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) return;

        serverPlayer.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            // The rest runs only when unlock reports true for this item and source "pickup".
            if (coll.unlock(itemId, "pickup")) {
                // KubeJS 拦截：如果脚本取消了此次解锁，回滚
                if (!fireKubeJSUnlock(serverPlayer, itemId, "pickup")) {
                    // A script veto from fireKubeJSUnlock undoes the unlock with lock and returns
                    // before any category unlock, packet, sync or milestone check, so the client
                    // never hears of it.
                    coll.lock(itemId);
                    return;
                }
                // Categories are opened before the sync below, so the single sync already carries
                // both the item and any category it opened.
                checkCategoryUnlocks(serverPlayer, coll, itemId);
                StampNetworking.sendItemUnlocked(serverPlayer, itemId, "pickup");
                StampNetworking.syncToPlayer(serverPlayer);
                // The milestone check gets only this one id as new, so prevUnlocked in
                // checkProgressMilestones is the category count minus at most one.
                fireKubeJSProgress(serverPlayer, coll, Set.of(itemId));
            }
        });
    }

    /**
     * Same flow as onEntityItemPickup, with the same "pickup" source, but the stack comes straight
     * from the event instead of from an item entity.
     */
    @SubscribeEvent
    public static void onItemPickup(PlayerEvent.ItemPickupEvent event) {
        if (!StampAlbumConfig.enableUnlocking) return;
        if (!StampAlbumConfig.autoUnlockOnPickup) return;
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        ItemStack stack = event.getStack();
        if (stack == null || stack.m_41619_()) return;
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) return;

        serverPlayer.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            if (coll.unlock(itemId, "pickup")) {
                if (!fireKubeJSUnlock(serverPlayer, itemId, "pickup")) {
                    coll.lock(itemId);
                    return;
                }
                checkCategoryUnlocks(serverPlayer, coll, itemId);
                StampNetworking.sendItemUnlocked(serverPlayer, itemId, "pickup");
                StampNetworking.syncToPlayer(serverPlayer);
                fireKubeJSProgress(serverPlayer, coll, Set.of(itemId));
            }
        });
    }

    /**
     * Crafting unlocks follow the pickup flow exactly, with the source string "crafting" used for
     * the unlock call, the KubeJS event and the packet.
     */
    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!StampAlbumConfig.enableUnlocking) return;
        if (!StampAlbumConfig.autoUnlockOnCraft) return;
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        ItemStack stack = event.getCrafting();
        if (stack == null || stack.m_41619_()) return;
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) return;

        serverPlayer.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            if (coll.unlock(itemId, "crafting")) {
                if (!fireKubeJSUnlock(serverPlayer, itemId, "crafting")) {
                    coll.lock(itemId);
                    return;
                }
                checkCategoryUnlocks(serverPlayer, coll, itemId);
                StampNetworking.sendItemUnlocked(serverPlayer, itemId, "crafting");
                StampNetworking.syncToPlayer(serverPlayer);
                fireKubeJSProgress(serverPlayer, coll, Set.of(itemId));
            }
        });
    }

    /**
     * 生物死亡时解锁
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // The entity album, the unlock master switch and the kill switch must all be on; credit
        // goes only to a ServerPlayer returned by the damage source's m_7639_.
        if (!StampAlbumConfig.enableEntityAlbum) return;
        if (!StampAlbumConfig.enableUnlocking) return;
        if (!StampAlbumConfig.autoUnlockOnEntityKill) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer serverPlayer)) return;

        LivingEntity killed = event.getEntity();
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(killed.m_6095_());
        if (entityId == null) return;

        // 排除装饰性/杂项实体
        if (killed.m_6095_().m_20674_() == net.minecraft.world.entity.MobCategory.MISC) return;

        serverPlayer.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            // Entity kills handle the KubeJS veto inline rather than through tryUnlockEntity; a
            // script that throws is logged and the unlock stands, only an explicit false rolls it
            // back.
            if (coll.unlockEntity(entityId, "kill")) {
                // KubeJS 拦截
                if (isKubeJSLoaded()) {
                    try {
                        boolean allowed = StampKubeJSEvents.fireEntityUnlock(serverPlayer, entityId, "kill");
                        if (!allowed) {
                            // lockEntity undoes the unlock and the return skips logging, the
                            // packet and the sync.
                            coll.lockEntity(entityId);
                            return;
                        }
                    } catch (Throwable e) {
                        LOGGER.warn("[StampAlbum] KubeJS entityUnlock event failed, proceeding with unlock", e);
                    }
                }
                LOGGER.debug("[StampAlbum] Entity '{}' unlocked by {} via kill", entityId, serverPlayer.m_7755_().getString());
                StampNetworking.sendEntityUnlocked(serverPlayer, entityId, "kill");
                // Entity unlocks resync the client but run no category or milestone checks, unlike
                // item unlocks.
                StampNetworking.syncToPlayer(serverPlayer);
            }
        });
    }

    /**
     * 生物交互时解锁
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Interaction unlocks need the entity album, the unlock switch and the interact switch,
        // and only count targets that are LivingEntity instances.
        if (!StampAlbumConfig.enableEntityAlbum) return;
        if (!StampAlbumConfig.enableUnlocking) return;
        if (!StampAlbumConfig.autoUnlockOnEntityInteract) return;
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        // Targets that are not living entities end the handler, so the registry lookup below
        // always has a living entity's type.
        if (!(event.getTarget() instanceof LivingEntity target)) return;

        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        if (entityId == null) return;

        // 排除装饰性/杂项实体
        if (target.m_6095_().m_20674_() == net.minecraft.world.entity.MobCategory.MISC) return;

        serverPlayer.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            // Same veto, rollback and notify sequence as onLivingDeath, with the source
            // "interact".
            if (coll.unlockEntity(entityId, "interact")) {
                if (isKubeJSLoaded()) {
                    try {
                        boolean allowed = StampKubeJSEvents.fireEntityUnlock(serverPlayer, entityId, "interact");
                        if (!allowed) {
                            coll.lockEntity(entityId);
                            return;
                        }
                    } catch (Throwable e) {
                        LOGGER.warn("[StampAlbum] KubeJS entityUnlock event failed, proceeding with unlock", e);
                    }
                }
                LOGGER.debug("[StampAlbum] Entity '{}' unlocked by {} via interact", entityId, serverPlayer.m_7755_().getString());
                StampNetworking.sendEntityUnlocked(serverPlayer, entityId, "interact");
                StampNetworking.syncToPlayer(serverPlayer);
            }
        });
    }

    /**
     * 跨维度时同步图鉴数据
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Only resends album data on a dimension change; nothing is unlocked or saved here.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            StampNetworking.syncToPlayer(serverPlayer);
        }
    }

    /**
     * 使用物品时解锁（右键物品）
     */
    @SubscribeEvent
    public static void onItemRightClick(PlayerInteractEvent.RightClickItem event) {
        // Right-click unlocks go through tryUnlockItem, where a KubeJS script gets the event after
        // the unlock is made and its result is not used to roll back.
        if (!StampAlbumConfig.enableUnlocking) return;
        if (!StampAlbumConfig.autoUnlockOnUse) return;
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        ItemStack stack = event.getItemStack();
        if (stack == null || stack.m_41619_()) return;
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) return;

        // 使用物品也算作"拥有"物品
        tryUnlockItem(serverPlayer, itemId, "use");
    }

    /**
     * 村民交易时解锁
     */
    @SubscribeEvent
    public static void onTradeWithVillager(TradeWithVillagerEvent event) {
        // The unlocked item is the stack from the merchant offer's m_45368_, not anything the
        // player handed over; empty or unregistered stacks end the handler.
        if (!StampAlbumConfig.enableUnlocking) return;
        if (!StampAlbumConfig.autoUnlockOnTrade) return;
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        // 获取交易结果物品
        ItemStack result = event.getMerchantOffer().m_45368_();
        if (result == null || result.m_41619_()) return;
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(result.m_41720_());
        if (itemId == null) return;

        // 交易获得的物品算作拥有物品
        tryUnlockItem(serverPlayer, itemId, "trade");
    }

    /**
     * 烧炼物品时解锁
     */
    @SubscribeEvent
    public static void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
        // Smelting unlocks read the finished stack from getSmelting and pass it to tryUnlockItem
        // with the source "smelt".
        if (!StampAlbumConfig.enableUnlocking) return;
        if (!StampAlbumConfig.autoUnlockOnSmelt) return;
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        // 烧炼完成的物品
        ItemStack stack = event.getSmelting();
        if (stack == null || stack.m_41619_()) return;
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) return;

        // 烧炼获得的物品算作拥有物品
        tryUnlockItem(serverPlayer, itemId, "smelt");
    }

    /**
     * 生物繁殖时解锁
     */
    @SubscribeEvent
    public static void onBabyEntitySpawn(BabyEntitySpawnEvent event) {
        // Needs the entity album, the unlock switch, the breed switch and a ServerPlayer behind
        // the breeding.
        if (!StampAlbumConfig.enableEntityAlbum) return;
        if (!StampAlbumConfig.enableUnlocking) return;
        if (!StampAlbumConfig.autoUnlockOnEntityBreed) return;
        if (event.getCausedByPlayer() == null) return;
        if (!(event.getCausedByPlayer() instanceof ServerPlayer serverPlayer)) return;

        // 解锁父母和子代（全部解锁）
        if (event.getParentA() != null) {
            // Each non-null parent and the child go through tryUnlockEntity separately, so two
            // parents of one type make two calls with the same id and can send separate syncs.
            ResourceLocation parentAId = ForgeRegistries.ENTITY_TYPES.getKey(event.getParentA().m_6095_());
            if (parentAId != null) {
                tryUnlockEntity(serverPlayer, parentAId, "breed");
            }
        }
        if (event.getParentB() != null) {
            ResourceLocation parentBId = ForgeRegistries.ENTITY_TYPES.getKey(event.getParentB().m_6095_());
            if (parentBId != null) {
                tryUnlockEntity(serverPlayer, parentBId, "breed");
            }
        }
        if (event.getChild() != null) {
            ResourceLocation childId = ForgeRegistries.ENTITY_TYPES.getKey(event.getChild().m_6095_());
            if (childId != null) {
                tryUnlockEntity(serverPlayer, childId, "breed");
            }
        }
    }

    /**
     * 驯服动物时解锁
     */
    @SubscribeEvent
    public static void onAnimalTame(AnimalTameEvent event) {
        // Taming unlocks need the entity album, the unlock switch and the tame switch, and a tamer
        // that is a ServerPlayer.
        if (!StampAlbumConfig.enableEntityAlbum) return;
        if (!StampAlbumConfig.enableUnlocking) return;
        if (!StampAlbumConfig.autoUnlockOnEntityTame) return;
        if (!(event.getTamer() instanceof ServerPlayer serverPlayer)) return;

        Animal tamed = event.getAnimal();
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(tamed.m_6095_());
        if (entityId == null) return;

        // Uses the shared tryUnlockEntity path, so a KubeJS veto rolls the tame unlock back like
        // the other entity sources.
        tryUnlockEntity(serverPlayer, entityId, "tame");
    }

    /**
     * 受到生物攻击时解锁攻击源的图鉴（method="hurt_by"）
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Fires when the player is the one hurt; the unlocked entry is the attacker's type, with
        // the source "hurt_by".
        if (!StampAlbumConfig.enableEntityAlbum) return;
        if (!StampAlbumConfig.enableUnlocking) return;
        if (!StampAlbumConfig.autoUnlockOnEntityHurtBy) return;
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        // --- 实体攻击 (hurt_by) ---
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            // Sources whose m_7639_ is not a living entity unlock nothing; unregistered and MISC
            // category attackers end the handler through these returns.
            ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(attacker.m_6095_());
            if (entityId == null) return;
            if (attacker.m_6095_().m_20674_() == net.minecraft.world.entity.MobCategory.MISC) return;
            tryUnlockEntity(serverPlayer, entityId, "hurt_by");
        }
    }
    /**
     * 玩家Tick事件（END阶段）：定期扫描装备物品、背包、周围生物和结构
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Works once per tick in the END phase; START calls and non-server players return at once.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer serverPlayer)) return;
        // 总开关检查
        if (!StampAlbumConfig.enableUnlocking) return;

        // [性能优化] 如果所有定时扫描都被禁用，直接跳过
        boolean needInventoryScan = StampAlbumConfig.autoUnlockOnInventoryScan;
        boolean needEquipScan = StampAlbumConfig.autoUnlockOnEquip;
        boolean needNearbyEntityScan = StampAlbumConfig.enableEntityAlbum && StampAlbumConfig.autoUnlockOnEntityNearby;
        boolean needStructureScan = StampAlbumConfig.enableStructureAlbum && StampAlbumConfig.autoUnlockOnStructureEnter;

        // Returning here also stops the tick counter from advancing, and the cross-save autosave
        // below lives after this return, so it only runs while at least one periodic scan is
        // enabled.
        if (!needInventoryScan && !needEquipScan && !needNearbyEntityScan && !needStructureScan) return;

        // The count starts at 1 on a player's first counted tick; the weak map lets the entry go
        // once the ServerPlayer object is no longer referenced, and a new player object starts
        // again from 1.
        int tick = SCAN_TICK_COUNTER.getOrDefault(serverPlayer, 0) + 1;
        SCAN_TICK_COUNTER.put(serverPlayer, tick);

        // With cross-save on, snapshots are saved when the counter hits 6000, 12000 and so on, the
        // same save the logout handler makes.
        if (StampAlbumConfig.enableCrossSaveProgress && tick % CROSS_SAVE_AUTOSAVE_TICKS == 0) {
            String scopeId = getCrossSaveScopeId(serverPlayer);
            serverPlayer.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                CollectionDataStorage.saveRuntimeSnapshot(serverPlayer.m_20148_(), scopeId, coll);
            });
        }

        // 装备扫描：每20tick（1秒）扫描一次，不与背包扫描共用间隔
        if (needEquipScan && tick % 20 == 0) {
            // Fixed at every 20th count (20, 40, 60 ...), separate from the configurable inventory
            // interval.
            scanEquippedItems(serverPlayer);
        }

        // 扫描背包和周围生物使用独立可配间隔
        if (needInventoryScan && tick % StampAlbumConfig.inventoryScanIntervalTicks == 0) {
            // The configured intervals are used as divisors, so they must be nonzero; an interval
            // of 100 scans on counts 100, 200, 300 and so on.
            scanPlayerInventory(serverPlayer);
        }
        if (needNearbyEntityScan && tick % StampAlbumConfig.entityNearbyScanIntervalTicks == 0) {
            // The nearby scan uses its own interval, so with intervals 100 and 40 both scans
            // coincide only on multiples of 200.
            scanNearbyEntities(serverPlayer);
        }

        // 结构检测
        if (needStructureScan && tick % StampAlbumConfig.structureScanIntervalTicks == 0) {
            // The structure scan has its own interval too, and needStructureScan already requires
            // the structure album to be enabled.
            scanNearbyStructures(serverPlayer);
        }
    }
    /**
     * 扫描玩家装备的装备物品（护甲、副手）
     * 单独每 20 tick（1秒）扫描一次
     */
    private static void scanEquippedItems(ServerPlayer player) {
        // Walks the stacks from m_6168_, then the single stack from m_21206_, collecting the ids
        // that survive any KubeJS veto so milestones and sync run once for the batch rather than
        // per item.
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            Set<ResourceLocation> newIds = new HashSet<>();
            // 扫描护甲栏
            for (ItemStack armorStack : player.m_6168_()) {
                if (armorStack == null || armorStack.m_41619_()) continue;
                ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(armorStack.m_41720_());
                // unlock runs only for a registered id; a false result leaves the slot with no
                // effect.
                if (itemId != null && coll.unlock(itemId, "equip")) {
                    if (!fireKubeJSUnlock(player, itemId, "equip")) {
                        coll.lock(itemId);
                        // A vetoed item is locked again and skipped, so it is never added to
                        // newIds or sent to the client.
                        continue;
                    }
                    checkCategoryUnlocks(player, coll, itemId);
                    StampNetworking.sendItemUnlocked(player, itemId, "equip");
                    newIds.add(itemId);
                }
            }
            // 扫描副手
            ItemStack offhand = player.m_21206_();
            if (offhand != null && !offhand.m_41619_()) {
                ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(offhand.m_41720_());
                if (itemId != null && coll.unlock(itemId, "equip")) {
                    // The offhand uses if/else instead of continue because it is not in a loop;
                    // the veto and success branches match the armor loop.
                    if (!fireKubeJSUnlock(player, itemId, "equip")) {
                        coll.lock(itemId);
                    } else {
                        checkCategoryUnlocks(player, coll, itemId);
                        StampNetworking.sendItemUnlocked(player, itemId, "equip");
                        newIds.add(itemId);
                    }
                }
            }
            // 如有新解锁物品，立即同步到客户端
            if (!newIds.isEmpty()) {
                // Milestones are checked before the sync here, and every id in newIds counts as
                // new, so one batch can cross several thresholds at once.
                fireKubeJSProgress(player, coll, newIds);
                StampNetworking.syncToPlayer(player);
            }
        });
    }

    /**
     * 扫描玩家背包中的所有物品
     */
    private static void scanPlayerInventory(ServerPlayer player) {
        // Walks every slot index from 0 to m_6643_() of m_150109_(); unlike the equip scan there
        // is no veto, since the four-argument fireKubeJSUnlock ignores the script's answer.
        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            Set<ResourceLocation> newIds = new HashSet<>();
            // 扫描背包所有槽位
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (stack == null || stack.m_41619_()) continue;
                ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                if (itemId != null && coll.unlock(itemId, "inventory")) {
                    checkCategoryUnlocks(player, coll, itemId);
                    StampNetworking.sendItemUnlocked(player, itemId, "inventory");
                    // Passing null for the collection makes fireKubeJSUnlock skip its own
                    // milestone check, which is done once for the whole batch below instead of
                    // once per item.
                    fireKubeJSUnlock(player, itemId, "inventory", null);
                    newIds.add(itemId);
                }
            }
            // 如有新解锁物品，检查进度里程碑并同步到客户端
            if (!newIds.isEmpty()) {
                // The batch is checked once, so with total 8 and three items unlocked in this scan
                // taking a category from 1 to 4, prevPct is 12 and pct is 50, and both the 25 and
                // 50 milestones fire.
                safeCheckProgressMilestones(player, coll, newIds);
                StampNetworking.syncToPlayer(player);
            }
        });
    }

    /**
     * 扫描玩家周围的生物（解锁生物图鉴条目）
     */
    private static void scanNearbyEntities(ServerPlayer player) {
        // Living entities inside the player's m_20191_ box grown with m_82400_ by the configured
        // range are collected; the filter drops the player itself and MISC category types.
        double range = StampAlbumConfig.entityNearbyRange;
        // 收集周围所有生物
        List<LivingEntity> nearbyEntities = player.m_9236_().m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(range),
                e -> e != player && e.m_6095_().m_20674_() != net.minecraft.world.entity.MobCategory.MISC
        );
        // An empty result returns before the capability is read, so scans with nothing nearby do
        // no further work.
        if (nearbyEntities.isEmpty()) return;

        player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            boolean anyNew = false;
            for (LivingEntity entity : nearbyEntities) {
                ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
                if (entityId == null) continue;
                // Several nearby entities of one type each reach unlockEntity; whether the later
                // calls report true is up to the collection.
                if (coll.unlockEntity(entityId, "nearby")) {
                    // KubeJS 拦截
                    if (isKubeJSLoaded()) {
                        try {
                            boolean allowed = StampKubeJSEvents.fireEntityUnlock(player, entityId, "nearby");
                            if (!allowed) {
                                coll.lockEntity(entityId);
                                // A vetoed type is locked again and the loop moves to the next
                                // entity, so it never sets anyNew.
                                continue;
                            }
                        } catch (Throwable e) {
                            LOGGER.warn("[StampAlbum] KubeJS entityUnlock event failed, proceeding with unlock", e);
                        }
                    }
                    LOGGER.debug("[StampAlbum] Entity '{}' unlocked by {} via nearby", entityId, player.m_7755_().getString());
                    StampNetworking.sendEntityUnlocked(player, entityId, "nearby");
                    anyNew = true;
                }
            }
            if (anyNew) {
                // One sync covers every entity unlocked in this scan.
                StampNetworking.syncToPlayer(player);
            }
        });
    }
    /**
     * 扫描玩家周围的结构
     * 当玩家位于结构内部时，自动解锁该结构的图鉴条目
     */
    private static void scanNearbyStructures(ServerPlayer player) {
        // Only server levels are scanned; any other level ends the scan without touching the
        // collection.
        if (!(player.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel)) return;

        // The whole scan shares one try; any Exception, including one from a KubeJS call below,
        // ends the scan for this call and logs only its message.
        try {
            net.minecraft.world.level.StructureManager structureManager = serverLevel.m_215010_();
            net.minecraft.core.BlockPos playerPos = player.m_20183_();

            // 快速检查：当前位置是否有结构
            if (!structureManager.m_220486_(playerPos)) return;

            // 获取结构注册表用于获取 ResourceLocation
            net.minecraft.core.Registry<net.minecraft.world.level.levelgen.structure.Structure> structureRegistry =
                    serverLevel.m_9598_().m_175515_(net.minecraft.core.registries.Registries.f_256944_);

            // 获取当前位置的所有结构及其引用
            Map<net.minecraft.world.level.levelgen.structure.Structure, LongSet> structuresAt =
                    structureManager.m_220522_(playerPos);

            // An empty structure map ends the scan before the capability is read.
            if (structuresAt.isEmpty()) return;

            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                boolean anyNew = false;

                for (Map.Entry<net.minecraft.world.level.levelgen.structure.Structure, LongSet> entry : structuresAt.entrySet()) {
                    net.minecraft.world.level.levelgen.structure.Structure structure = entry.getKey();
                    // Structures that the registry from m_175515_ gives no id are skipped.
                    ResourceLocation structureId = structureRegistry.m_7981_(structure);
                    if (structureId == null) continue;

                    // 已解锁的跳过（性能优化）
                    if (coll.isStructureUnlocked(structureId)) continue;

                    // 进一步确认玩家在结构内部：检查结构起始是否包含玩家位置
                    net.minecraft.world.level.levelgen.structure.StructureStart structureStart =
                            structureManager.m_220494_(playerPos, structure);

                    // The start from m_220494_ is used first; only when its m_73603_ check is
                    // false does the scan fall back to the starts stored in the referenced chunks.
                    boolean isInside = structureStart.m_73603_();
                    if (!isInside) {
                        // 结构起始无效时，从引用的区块中获取真实起始并检查包围盒
                        List<net.minecraft.world.level.levelgen.structure.StructureStart> starts =
                                getStructureStartsFromReferences(serverLevel, entry.getValue(), structure);
                        // The first reference start that passes both m_73603_ and the bounds test
                        // ends the search.
                        for (net.minecraft.world.level.levelgen.structure.StructureStart start : starts) {
                            if (start != null && start.m_73603_()) {
                                net.minecraft.world.level.levelgen.structure.BoundingBox bbox = start.m_73601_();
                                // The first two coordinate pairs must fall inside the box exactly,
                                // while the third is widened by 4 below and 16 above; a box
                                // spanning 60 to 70 on that axis accepts 56 through 86.
                                if (playerPos.m_123341_() >= bbox.m_162395_() && playerPos.m_123341_() <= bbox.m_162399_()
                                        && playerPos.m_123343_() >= bbox.m_162398_() && playerPos.m_123343_() <= bbox.m_162401_()
                                        && playerPos.m_123342_() >= bbox.m_162396_() - 4 && playerPos.m_123342_() <= bbox.m_162400_() + 16) {
                                    isInside = true;
                                    break;
                                }
                            }
                        }
                    }

                    // The inside test runs only for structures not yet unlocked, because already
                    // unlocked ones were skipped earlier.
                    if (isInside) {
                        // 解锁结构图鉴条目
                        if (coll.unlockStructure(structureId, "exploration")) {
                            // KubeJS 拦截
                            if (isKubeJSLoaded() && !StampKubeJSEvents.fireStructureUnlock(player, structureId, "exploration")) {
                                // A KubeJS veto locks the structure again and moves to the next
                                // entry without logging, notifying or setting anyNew.
                                coll.lockStructure(structureId);
                                continue;
                            }
                            // Structure unlocks log at info level with the player's position,
                            // unlike entity unlocks, which log at debug.
                            LOGGER.info("[StampAlbum] Structure '{}' unlocked by {} via exploration at {}",
                                    structureId, player.m_7755_().getString(), playerPos);
                            StampNetworking.sendStructureUnlocked(player, structureId, "exploration");
                            anyNew = true;
                        }
                    }
                }

                if (anyNew) {
                    // One sync covers every structure unlocked in this call.
                    StampNetworking.syncToPlayer(player);
                }
            });
        } catch (Exception e) {
            LOGGER.warn("[StampAlbum] Structure scan failed for {}: {}", player.m_7755_().getString(), e.getMessage());
        }
    }

    /**
     * 从 references 指向的已加载区块中获取结构起始列表
     */
    private static List<StructureStart> getStructureStartsFromReferences(
            net.minecraft.server.level.ServerLevel level,
            LongSet references,
            net.minecraft.world.level.levelgen.structure.Structure structure) {
        // Turns each packed chunk reference into a ChunkPos, fetches that chunk through m_6522_,
        // and collects the start it holds for the given structure; an empty reference set gives an
        // empty list.
        List<StructureStart> starts = new ArrayList<>();
        for (long ref : references) {
            try {
                net.minecraft.world.level.ChunkPos chunkPos = new net.minecraft.world.level.ChunkPos(ref);
                // m_6522_ may give null here; null chunks and null starts are skipped rather than
                // added.
                net.minecraft.world.level.chunk.ChunkAccess chunk = level.m_6522_(chunkPos.f_45578_, chunkPos.f_45579_, net.minecraft.world.level.chunk.ChunkStatus.f_62315_, false);
                if (chunk != null) {
                    net.minecraft.world.level.levelgen.structure.StructureStart start = chunk.m_213652_(structure);
                    if (start != null) {
                        starts.add(start);
                    }
                }
            } catch (Exception ignored) {
                // 获取区块失败，跳过此引用
            }
        }
        // Each reference has its own try, so one failing lookup drops only that reference and the
        // rest are still collected.
        return starts;
    }

    // ========== 解锁辅助方法 ==========

    private static void tryUnlockItem(ServerPlayer serverPlayer, ResourceLocation itemId, String source) {
        // Unlocks, opens categories, notifies and syncs before KubeJS hears anything, and the
        // script's answer is never used to roll back; milestones for this one id are checked only
        // inside that KubeJS call, and only when KubeJS is loaded and the event does not throw.
        serverPlayer.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            if (coll.unlock(itemId, source)) {
                checkCategoryUnlocks(serverPlayer, coll, itemId);
                StampNetworking.sendItemUnlocked(serverPlayer, itemId, source);
                StampNetworking.syncToPlayer(serverPlayer);
                // KubeJS 解锁事件与进度检查
                fireKubeJSUnlock(serverPlayer, itemId, source, coll);
            }
        });
    }

    /**
     * Shared entity path used by breeding, taming and hurt_by; it matches the inline blocks in the
     * kill, interact and nearby handlers, with the source passed through to the veto, log and
     * packet.
     */
    private static void tryUnlockEntity(ServerPlayer serverPlayer, ResourceLocation entityId, String source) {
        serverPlayer.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            if (coll.unlockEntity(entityId, source)) {
                // KubeJS 拦截：如果脚本取消了此次解锁，回滚
                if (isKubeJSLoaded()) {
                    try {
                        boolean allowed = StampKubeJSEvents.fireEntityUnlock(serverPlayer, entityId, source);
                        if (!allowed) {
                            coll.lockEntity(entityId);
                            return;
                        }
                    } catch (Throwable e) {
                        LOGGER.warn("[StampAlbum] KubeJS entityUnlock event failed, proceeding with unlock", e);
                    }
                }
                LOGGER.debug("[StampAlbum] Entity '{}' unlocked by {} via {}", entityId, serverPlayer.m_7755_().getString(), source);
                StampNetworking.sendEntityUnlocked(serverPlayer, entityId, source);
                StampNetworking.syncToPlayer(serverPlayer);
            }
        });
    }

    /**
     * 动态检查 KubeJS 是否已加载（通过 ModList）
     */
    private static boolean isKubeJSLoaded() {
        // The KubeJS state is queried on every call, and any Throwable from ModList is treated as
        // not loaded, so callers then take the path without KubeJS.
        try {
            return ModList.get().isLoaded("kubejs");
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 安全地触发 KubeJS 解锁事件
     * @return true = 允许解锁, false = 被脚本取消
     */
    private static boolean fireKubeJSUnlock(ServerPlayer player, ResourceLocation itemId, String source) {
        // Returns true both when KubeJS is absent and when the event throws, so only an explicit
        // false from a script makes callers roll an unlock back.
        if (!isKubeJSLoaded()) return true;
        try {
            return StampKubeJSEvents.fireUnlock(player, itemId, source);
        } catch (Throwable e) {
            LOGGER.warn("[StampAlbum] KubeJS unlock event failed, falling back to vanilla behavior", e);
            return true;
        }
    }

    /**
     * 安全地触发 KubeJS 解锁事件 + 进度里程碑检查（忽略脚本的取消结果）
     */
    private static void fireKubeJSUnlock(ServerPlayer player, ResourceLocation itemId, String source, StampCollection coll) {
        // The overload with a collection discards fireUnlock's result; with a non-null collection
        // it also runs the milestone check for the single id, and a throw from either call is
        // logged without undoing the unlock.
        if (!isKubeJSLoaded()) return;
        try {
            StampKubeJSEvents.fireUnlock(player, itemId, source);
            // Callers that batch their own milestone check, like the inventory scan, pass null to
            // skip this one.
            if (coll != null) {
                checkProgressMilestones(player, coll, Set.of(itemId));
            }
        } catch (Throwable e) {
            LOGGER.warn("[StampAlbum] KubeJS unlock event failed, falling back to vanilla behavior", e);
        }
    }

    /**
     * 安全触发进度里程碑检查（已知解锁成功后）
     */
    private static void fireKubeJSProgress(ServerPlayer player, StampCollection coll, Set<ResourceLocation> newIds) {
        // Same guard as safeCheckProgressMilestones plus a null collection check; both wrap
        // checkProgressMilestones so a script failure is logged instead of reaching the event
        // handler.
        if (!isKubeJSLoaded() || coll == null) return;
        try {
            checkProgressMilestones(player, coll, newIds);
        } catch (Throwable e) {
            LOGGER.warn("[StampAlbum] KubeJS progress milestones check failed", e);
        }
    }

    /**
     * 安全触发进度里程碑检查
     */
    private static void safeCheckProgressMilestones(ServerPlayer player, StampCollection coll, Set<ResourceLocation> newIds) {
        if (!isKubeJSLoaded()) return;
        try {
            checkProgressMilestones(player, coll, newIds);
        } catch (Throwable e) {
            LOGGER.warn("[StampAlbum] KubeJS progress milestones check failed", e);
        }
    }

    /**
     * 解锁包含本次解锁物品的所有已锁定分类
     */
    private static void checkCategoryUnlocks(ServerPlayer player, StampCollection coll, ResourceLocation itemId) {
        // Works on a copy of the locked ids so any change unlockCategory makes to the collection's
        // own set cannot disturb the loop; no locked categories means nothing to do.
        Set<String> lockedIds = new HashSet<>(coll.getLockedCategoryIds());
        if (lockedIds.isEmpty()) return;

        for (String lockedCatId : lockedIds) {
            // Locked ids the scanner no longer knows return null and stay locked.
            StampCategory cat = StampItemScanner.getCategory(lockedCatId);
            if (cat == null) continue;
            // Membership is tested on getItemIds without the hidden-category filter, unlike
            // initializeLockedCategories, which uses the effective ids.
            if (!cat.getItemIds().contains(itemId)) continue; // 本次解锁的物品不属于此分类
            // One item can open several categories in one call, each with its own log line, packet
            // and KubeJS event.
            coll.unlockCategory(lockedCatId);
            LOGGER.info("[StampAlbum] Category '{}' unlocked for player {} (triggered by item {})", lockedCatId, player.m_7755_().getString(), itemId);
            StampNetworking.sendCategoryUnlocked(player, lockedCatId, "item_unlock");
            if (isKubeJSLoaded()) {
                try {
                    // A script failure here is logged and the category stays unlocked; the
                    // remaining categories are still processed.
                    StampKubeJSEvents.fireCategoryUnlocked(player, lockedCatId, "item_unlock");
                } catch (Throwable e) {
                    LOGGER.warn("[StampAlbum] KubeJS category unlocked event failed", e);
                }
            }
        }
    }

    /**
     * 检查进度里程碑并在达到阈值时触发 KubeJS 事件
     * newIds are the items unlocked since the last check: a category's count before them is its
     * count less the ones it holds.
     */
    private static void checkProgressMilestones(ServerPlayer player, StampCollection coll, Set<ResourceLocation> newIds) {
        // Checked again here because checkProgressMilestones is also reached from
        // fireKubeJSUnlock; with KubeJS absent no progress events fire.
        if (!isKubeJSLoaded()) return;
        Set<String> hidden = coll.getHiddenCategoryIds();
        for (StampCategory cat : StampItemScanner.getCategories()) {
            if ("all".equals(cat.getId())) continue;
            // Hidden categories never report progress, and the "all" category is handled by the
            // combined block at the end instead.
            if (hidden.contains(cat.getId())) continue;
            Set<ResourceLocation> items = StampItemScanner.getEffectiveItemIds(cat.getId(), hidden);
            // Categories with no effective items are skipped, which keeps total above zero for the
            // divisions below.
            if (items.isEmpty()) continue;
            int total = items.size();
            int unlocked = coll.getUnlockedCount(items);
            // The multiply is done in long so large counts cannot overflow, and integer division
            // floors: total 3 with 2 unlocked gives 66, so 75 is not yet reached.
            int pct = (int) (unlocked * 100L / total);
            // The count before this check's new unlocks. Example: total 8, unlocked 2 with one of
            // them new gives pct 25 and prevPct 12, so the 25 milestone fires; a category with no
            // new unlocks fires nothing.
            int prevUnlocked = unlocked - (int) newIds.stream().filter(items::contains).count();

            // Several thresholds can fire in one call: total 4 going from 0 to 4 unlocked in one
            // batch gives prevPct 0 and pct 100, so 25, 50, 75 and 100 all fire in order.
            for (int threshold : PROGRESS_THRESHOLDS) {
                int prevPct = total > 0 ? (int)(prevUnlocked * 100L / total) : 0;
                if (pct >= threshold && prevPct < threshold) {
                    StampKubeJSEvents.fireCollectionProgress(player, cat.getId(), unlocked, total, pct, threshold);
                }
            }

            // Fires when this check's new unlocks fill the category.
            if (unlocked == total && prevUnlocked < total) {
                // The complete event fires alongside the 100 milestone on the same call.
                StampKubeJSEvents.fireCategoryComplete(player, cat.getId(), total);
            }
        }
        // 全部物品进度
        Set<ResourceLocation> allVisible = StampItemScanner.getVisibleItemIds(hidden);
        // With no visible items the overall block is skipped entirely.
        if (!allVisible.isEmpty()) {
            int total = allVisible.size();
            int unlocked = coll.getUnlockedCount(allVisible);
            int pct = (int) (unlocked * 100L / total);
            // prevUnlocked counts only new ids that are among the visible items, so new ids in
            // hidden categories do not shift the overall percentage.
            int prevUnlocked = unlocked - (int) newIds.stream().filter(allVisible::contains).count();
            for (int threshold : PROGRESS_THRESHOLDS) {
                // Same test as for single categories, applied to all visible items under the
                // "all" id.
                int prevPct = total > 0 ? (int)(prevUnlocked * 100L / total) : 0;
                if (pct >= threshold && prevPct < threshold) {
                    // The combined progress is reported under the category id "all", the same id
                    // the per-category loop skips.
                    StampKubeJSEvents.fireCollectionProgress(player, "all", unlocked, total, pct, threshold);
                }
            }
        }
    }
}
