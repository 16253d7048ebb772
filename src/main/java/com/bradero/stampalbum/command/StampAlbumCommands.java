/*
 * Registers the server-side "stampalbum" command tree that lets players open their album and view
 * stats, and lets sources passing a requires check edit any player's item, category, entity and
 * structure collections. Each handler reads its arguments, fetches the target's stamp collection
 * capability and calls one mutator or query on it. Successful changes optionally fire KubeJS
 * events and then push the updated collection to the client with StampNetworking.syncToPlayer.
 * Structure handlers also consult StampStructureScanner, and several of them stop early until that
 * scanner has run.
 */
package com.bradero.stampalbum.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.bradero.stampalbum.data.StampCategory;
import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.data.StampEntityScanner;
import com.bradero.stampalbum.data.StampItemScanner;
import com.bradero.stampalbum.data.StampStructureScanner;
import com.bradero.stampalbum.gui.StampAlbumUIFactory;
import com.bradero.stampalbum.integration.kjs.StampKubeJSEvents;
import com.bradero.stampalbum.network.StampNetworking;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Stateless holder: every method is static, and all collection state lives in the player's
 * capability, not here.
 */
public class StampAlbumCommands {

    /**
     * Builds one root literal with twenty subcommands; open, stats, entitystats and structurestats
     * carry no requires predicate, while every other branch checks the source with the same
     * argument, 2. The three stats branches run directly against the executing source's player, or
     * take an optional player argument and report on that player instead.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every node is chained with then onto the single root, so all branches share the
        // "stampalbum" prefix and one dispatcher registration.
        dispatcher.register(Commands.m_82127_("stampalbum")
            .then(Commands.m_82127_("open")
                .executes(ctx -> openAlbum(ctx)))
            .then(Commands.m_82127_("unlock")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_())
                .executes(ctx -> unlockItem(ctx)))))
            .then(Commands.m_82127_("lock")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_())
                .executes(ctx -> lockItem(ctx)))))
            .then(Commands.m_82127_("unlockall")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(ctx -> unlockAll(ctx))))
            .then(Commands.m_82127_("reset")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(ctx -> reset(ctx))))
            .then(Commands.m_82127_("stats")
                .executes(ctx -> stats(ctx, ctx.getSource().m_81375_()))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(ctx -> stats(ctx, EntityArgument.m_91474_(ctx, "player")))))
            .then(Commands.m_82127_("lockcategory")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("categoryId", StringArgumentType.string())
                .executes(ctx -> lockCategory(ctx)))))
            .then(Commands.m_82127_("unlockcategory")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("categoryId", StringArgumentType.string())
                .executes(ctx -> unlockCategory(ctx)))))
            .then(Commands.m_82127_("unlockentity")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                .executes(ctx -> unlockEntity(ctx)))))
            .then(Commands.m_82127_("lockentity")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                .executes(ctx -> lockEntity(ctx)))))
            .then(Commands.m_82127_("unlockallentities")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(ctx -> unlockAllEntities(ctx))))
            .then(Commands.m_82127_("entitystats")
                .executes(ctx -> entityStats(ctx, ctx.getSource().m_81375_()))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(ctx -> entityStats(ctx, EntityArgument.m_91474_(ctx, "player")))))
            .then(Commands.m_82127_("unlockstructure")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("structure", ResourceLocationArgument.m_106984_())
                .executes(ctx -> unlockStructure(ctx)))))
            .then(Commands.m_82127_("lockstructure")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("structure", ResourceLocationArgument.m_106984_())
                .executes(ctx -> lockStructure(ctx)))))
            .then(Commands.m_82127_("unlockallstructures")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(ctx -> unlockAllStructures(ctx))))
            .then(Commands.m_82127_("structurestats")
                .executes(ctx -> structureStats(ctx, ctx.getSource().m_81375_()))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .executes(ctx -> structureStats(ctx, EntityArgument.m_91474_(ctx, "player")))))
            .then(Commands.m_82127_("lockstructurecategory")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("categoryId", StringArgumentType.string())
                .executes(ctx -> lockStructureCategory(ctx)))))
            .then(Commands.m_82127_("unlockstructurecategory")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("categoryId", StringArgumentType.string())
                .executes(ctx -> unlockStructureCategory(ctx))))));
    }

    /**
     * Any exception thrown while resolving the player or opening the UI is reported through the
     * source and gives 0. A normal open gives 1.
     */
    private static int openAlbum(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = ctx.getSource().m_81375_();
            StampAlbumUIFactory.INSTANCE.openAlbum(player);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Failed to open album: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Like the other mutating handlers, this returns 1 whenever no exception escapes, even if the
     * capability is absent or the item was already unlocked. Only a failure while parsing
     * arguments or applying the change returns 0.
     */
    private static int unlockItem(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            ResourceLocation itemId = ResourceLocationArgument.m_107011_(ctx, "item");
            // ifPresent does nothing when the player has no collection capability, so in that case
            // no message is sent at all.
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                // unlock returns false when the item is already in the collection. The KubeJS
                // event, packets and sync below run only on a real state change, so repeating the
                // command fires nothing twice.
                if (coll.unlock(itemId, "command")) {
                    // The Throwable catch swallows any error raised by the script event, including
                    // linkage errors, so the unlock still reaches the client.
                    try {
                        if (ModList.get().isLoaded("kubejs")) {
                            StampKubeJSEvents.fireUnlock(player, itemId, "command");
                        }
                    } catch (Throwable ignored) {}
                    // The unlock notification packet goes out before the full sync. Item lock
                    // sends only the sync and no matching notification.
                    StampNetworking.sendItemUnlocked(player, itemId, "command");
                    StampNetworking.syncToPlayer(player);
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("Unlocked " + itemId + " for " + player.m_7755_().getString()), true);
                } else {
                    ctx.getSource().m_81352_(Component.m_237113_("Item already unlocked."));
                }
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Mirrors unlockItem, but lock takes no source string, and a false result means the item was
     * not unlocked to begin with.
     */
    private static int lockItem(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            ResourceLocation itemId = ResourceLocationArgument.m_107011_(ctx, "item");
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                if (coll.lock(itemId)) {
                    try {
                        if (ModList.get().isLoaded("kubejs")) {
                            StampKubeJSEvents.fireLock(player, itemId);
                        }
                    } catch (Throwable ignored) {}
                    // The sync is the only packet here, and the client learns of the lock through
                    // it.
                    StampNetworking.syncToPlayer(player);
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("Locked " + itemId + " for " + player.m_7755_().getString()), true);
                } else {
                    ctx.getSource().m_81352_(Component.m_237113_("Item was not unlocked."));
                }
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Calls unlockAll without checking how many items changed, so it always reports success and
     * always syncs, even when everything was already unlocked.
     */
    private static int unlockAll(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                coll.unlockAll("command");
                StampNetworking.syncToPlayer(player);
                ctx.getSource().m_288197_(() ->
                    Component.m_237113_("Unlocked all items for " + player.m_7755_().getString()), true);
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Clears the collection through reset and then syncs, so the client's view is replaced by the
     * emptied state.
     */
    private static int reset(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                coll.reset();
                StampNetworking.syncToPlayer(player);
                ctx.getSource().m_288197_(() ->
                    Component.m_237113_("Reset collection for " + player.m_7755_().getString()), true);
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Has no try/catch, unlike the mutators. It prints one summary line followed by one line per
     * shown category, and always returns 1.
     */
    private static int stats(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        target.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            // Visibility depends on the target's own hidden categories, so two players can see
            // different totals for the same item pool.
            Set<ResourceLocation> visible = StampItemScanner.getVisibleItemIds(coll.getHiddenCategoryIds());
            int unlocked = coll.getUnlockedCount(visible);
            int total = coll.getTotalTracked(visible);
            // Integer percentage that truncates toward zero; the multiply is done in long so that
            // counts above about 21 million cannot overflow an int. For example, 37 unlocked of
            // 120 gives 3700 / 120 = 30, and a total of 0 gives 0 rather than a division by zero.
            int pct = total > 0 ? (int)((long) unlocked * 100 / total) : 0;
            ctx.getSource().m_288197_(() ->
                Component.m_237113_(target.m_7755_().getString() + " \u2014 " + unlocked + " / " + total + " (" + pct + "%)"), false);
            // Per-category breakdown
            for (StampCategory cat : StampItemScanner.getCategories()) {
                // The "all" category is skipped so the summary is not printed a second time.
                if ("all".equals(cat.getId())) continue;
                if (coll.isCategoryHidden(cat.getId())) continue;
                // Category sizes come from the effective item set after hidden categories are
                // applied. The header total comes from getTotalTracked instead, so the category
                // lines need not add up to it.
                Set<ResourceLocation> catItems = StampItemScanner.getEffectiveItemIds(cat.getId(), coll.getHiddenCategoryIds());
                // Categories with nothing left after filtering print no line at all, rather than
                // showing 0/0.
                if (catItems.isEmpty()) continue;
                int catUnlocked = coll.getUnlockedCount(catItems);
                // Since empty sets were skipped above, catTotal is at least 1 here and the zero
                // guard on the next line never takes effect.
                int catTotal = catItems.size();
                int catPct = catTotal > 0 ? (int)((long) catUnlocked * 100 / catTotal) : 0;
                String lockedStr = coll.isCategoryLocked(cat.getId()) ? " [LOCKED]" : "";
                ctx.getSource().m_288197_(() ->
                    Component.m_237113_("  " + cat.getDisplayName().getString()
                        + ": " + catUnlocked + "/" + catTotal + " (" + catPct + "%)" + lockedStr), false);
            }
        });
        return 1;
    }

    /**
     * The category id is resolved through StampItemScanner first, so an unknown id returns 0 and
     * never touches the capability.
     */
    private static int lockCategory(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            String categoryId = StringArgumentType.getString(ctx, "categoryId");
            StampCategory cat = StampItemScanner.getCategory(categoryId);
            if (cat == null) {
                ctx.getSource().m_81352_(Component.m_237113_("Category not found: " + categoryId));
                return 0;
            }
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                // A false result means the category was already locked, and in that case no event
                // fires and no sync is sent.
                if (coll.lockCategory(categoryId)) {
                    try {
                        if (ModList.get().isLoaded("kubejs")) {
                            StampKubeJSEvents.fireCategoryLocked(player, categoryId, "command");
                        }
                    } catch (Throwable ignored) {}
                    StampNetworking.syncToPlayer(player);
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("Locked category '" + categoryId + "' for " + player.m_7755_().getString()), true);
                } else {
                    ctx.getSource().m_81352_(Component.m_237113_("Category already locked."));
                }
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Same checks as lockCategory, but in the opposite direction; a false result means the
     * category was not locked.
     */
    private static int unlockCategory(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            String categoryId = StringArgumentType.getString(ctx, "categoryId");
            StampCategory cat = StampItemScanner.getCategory(categoryId);
            if (cat == null) {
                ctx.getSource().m_81352_(Component.m_237113_("Category not found: " + categoryId));
                return 0;
            }
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                if (coll.unlockCategory(categoryId)) {
                    // Here the notification packet is sent before the KubeJS event. In unlockItem
                    // the event fires first.
                    StampNetworking.sendCategoryUnlocked(player, categoryId, "command");
                    try {
                        if (ModList.get().isLoaded("kubejs")) {
                            StampKubeJSEvents.fireCategoryUnlocked(player, categoryId, "command");
                        }
                    } catch (Throwable ignored) {}
                    StampNetworking.syncToPlayer(player);
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("Unlocked category '" + categoryId + "' for " + player.m_7755_().getString()), true);
                } else {
                    ctx.getSource().m_81352_(Component.m_237113_("Category was not locked."));
                }
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * The entity id is not checked against StampEntityScanner, so any parsed resource location can
     * be added to the entity collection.
     */
    private static int unlockEntity(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            ResourceLocation entityId = ResourceLocationArgument.m_107011_(ctx, "entity");
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                if (coll.unlockEntity(entityId, "command")) {
                    // The KubeJS call is not wrapped in its own catch here. Any throwable that is
                    // an Exception reaches the outer catch and returns 0, after unlockEntity has
                    // already changed the collection and before the packets are sent.
                    if (ModList.get().isLoaded("kubejs")) {
                        StampKubeJSEvents.fireEntityUnlock(player, entityId, "command");
                    }
                    StampNetworking.sendEntityUnlocked(player, entityId, "command");
                    StampNetworking.syncToPlayer(player);
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("Unlocked entity " + entityId + " for " + player.m_7755_().getString()), true);
                } else {
                    ctx.getSource().m_81352_(Component.m_237113_("Entity already unlocked."));
                }
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Mirrors unlockEntity: the lock event fires, then the collection is synced. No notification
     * packet is sent for a lock.
     */
    private static int lockEntity(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            ResourceLocation entityId = ResourceLocationArgument.m_107011_(ctx, "entity");
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                if (coll.lockEntity(entityId)) {
                    if (ModList.get().isLoaded("kubejs")) {
                        StampKubeJSEvents.fireEntityLock(player, entityId);
                    }
                    StampNetworking.syncToPlayer(player);
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("Locked entity " + entityId + " for " + player.m_7755_().getString()), true);
                } else {
                    ctx.getSource().m_81352_(Component.m_237113_("Entity was not unlocked."));
                }
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Like unlockAll, this applies the change without comparing states, so it always syncs and
     * reports success.
     */
    private static int unlockAllEntities(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                coll.unlockAllEntities("command");
                StampNetworking.syncToPlayer(player);
                // The count is read after unlockAllEntities, so the message shows the resulting
                // total of unlocked entities, not how many were newly added.
                int count = coll.getUnlockedEntityCount();
                ctx.getSource().m_288197_(() ->
                    Component.m_237113_("Unlocked all entities (" + count + ") for " + player.m_7755_().getString()), true);
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Counts the unlocked entities directly from the capability, with no hidden-category
     * filtering, unlike stats and structureStats.
     */
    private static int entityStats(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        target.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            int unlocked = coll.getUnlockedEntityCount();
            // Before the entity scan has run, the total is 0, so the header shows the unlocked
            // count over 0 at 0%.
            int total = StampEntityScanner.isScanned() ? StampEntityScanner.getAllEntityIds().size() : 0;
            int pct = total > 0 ? (int)((long) unlocked * 100 / total) : 0;
            ctx.getSource().m_288197_(() ->
                Component.m_237113_(target.m_7755_().getString() + " Entity Album \u2014 "
                    + unlocked + " / " + total + " (" + pct + "%)"), false);
            // The per-category lines are printed only after the entity scan has run; otherwise
            // just the header is sent.
            if (StampEntityScanner.isScanned()) {
                for (StampCategory cat : StampEntityScanner.getCategories()) {
                    // Skipping "entity_all" keeps the combined category from repeating the header
                    // numbers.
                    if ("entity_all".equals(cat.getId())) continue;
                    int catTotal = cat.getItemIds().size();
                    if (catTotal == 0) continue;
                    int catUnlocked = 0;
                    for (ResourceLocation eid : cat.getItemIds()) {
                        if (coll.isEntityUnlocked(eid)) catUnlocked++;
                    }
                    int catPct = catTotal > 0 ? (int)((long) catUnlocked * 100 / catTotal) : 0;
                    // Copies catUnlocked into a fresh local because the counter changes inside the
                    // loop, and the message lambda can only capture effectively final variables.
                    int finalCatUnlocked = catUnlocked;
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("  " + cat.getDisplayName().getString()
                            + ": " + finalCatUnlocked + "/" + catTotal + " (" + catPct + "%)"), false);
                }
            }
        });
        return 1;
    }

    /**
     * Rejects ids the structure scanner does not know, or every id while the scan has not run,
     * before it reads the capability.
     */
    private static int unlockStructure(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            ResourceLocation structureId = ResourceLocationArgument.m_107011_(ctx, "structure");
            // Both conditions send the same "Unknown structure" message, so a scan that has not
            // run yet looks the same as a mistyped id.
            if (!StampStructureScanner.isScanned() || !StampStructureScanner.getAllStructureIds().contains(structureId)) {
                ctx.getSource().m_81352_(Component.m_237113_("Unknown structure: " + structureId));
                return 0;
            }
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                if (coll.unlockStructure(structureId, "command")) {
                    // allowed stays true when KubeJS is absent. Otherwise it takes the boolean
                    // returned by fireStructureUnlock, which lets a script veto the unlock.
                    boolean allowed = true;
                    if (ModList.get().isLoaded("kubejs")) {
                        allowed = StampKubeJSEvents.fireStructureUnlock(player, structureId, "command");
                    }
                    // The unlock has already been stored, so a veto undoes it with lockStructure
                    // and returns before syncing. The client never sees the brief unlock, and the
                    // handler still returns 1.
                    if (!allowed) {
                        coll.lockStructure(structureId);
                        ctx.getSource().m_81352_(Component.m_237113_("Structure unlock cancelled by KubeJS: " + structureId));
                        return;
                    }
                    StampNetworking.syncToPlayer(player);
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("Unlocked structure " + structureId + " for " + player.m_7755_().getString()), true);
                } else {
                    ctx.getSource().m_81352_(Component.m_237113_("Structure already unlocked."));
                }
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Uses the same known-id check as unlockStructure. A false result from lockStructure means the
     * structure was not unlocked, and the lock event itself cannot veto anything.
     */
    private static int lockStructure(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            ResourceLocation structureId = ResourceLocationArgument.m_107011_(ctx, "structure");
            if (!StampStructureScanner.isScanned() || !StampStructureScanner.getAllStructureIds().contains(structureId)) {
                ctx.getSource().m_81352_(Component.m_237113_("Unknown structure: " + structureId));
                return 0;
            }
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                if (coll.lockStructure(structureId)) {
                    if (ModList.get().isLoaded("kubejs")) {
                        StampKubeJSEvents.fireStructureLock(player, structureId);
                    }
                    StampNetworking.syncToPlayer(player);
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("Locked structure " + structureId + " for " + player.m_7755_().getString()), true);
                } else {
                    ctx.getSource().m_81352_(Component.m_237113_("Structure was not unlocked."));
                }
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Needs the structure scan to have finished, since there is no known structure set to unlock
     * before it runs. It returns 0 with a message in that case.
     */
    private static int unlockAllStructures(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            // Checked before the capability is read, so nothing is changed or synced while the
            // scanner is not ready.
            if (!StampStructureScanner.isScanned()) {
                ctx.getSource().m_81352_(Component.m_237113_("Structure scanner is not ready yet."));
                return 0;
            }
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                coll.unlockAllStructures("command");
                StampNetworking.syncToPlayer(player);
                int count = coll.getUnlockedStructureCount();
                ctx.getSource().m_288197_(() ->
                    Component.m_237113_("Unlocked all structures (" + count + ") for " + player.m_7755_().getString()), true);
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Returns 0 until the structure scanner is ready. After that it reports visible counts that
     * the capability computes itself and lists each shown structure category.
     */
    private static int structureStats(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        if (!StampStructureScanner.isScanned()) {
            ctx.getSource().m_81352_(Component.m_237113_("Structure scanner is not ready yet."));
            return 0;
        }
        target.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
            // Both the unlocked count and the total leave out hidden entries, so the percentage is
            // based only on what the player can see.
            int unlocked = coll.getVisibleUnlockedStructureCount();
            int total = coll.getVisibleStructureCount();
            int pct = total > 0 ? (int) ((long) unlocked * 100 / total) : 0;
            ctx.getSource().m_288197_(() ->
                Component.m_237113_(target.m_7755_().getString() + " Structure Album \u2014 " + unlocked + " / " + total + " (" + pct + "%)"), false);
            for (StampCategory cat : StampStructureScanner.getCategories()) {
                if ("structure_all".equals(cat.getId())) continue;
                if (coll.isStructureCategoryHidden(cat.getId())) continue;
                // Applies both the hidden individual structures and the hidden structure
                // categories, so one structure hidden on its own also drops out of every category
                // it belongs to.
                Set<ResourceLocation> catStructures = StampStructureScanner.getEffectiveStructureIds(
                    cat.getId(), coll.getHiddenStructureIds(), coll.getHiddenStructureCategoryIds());
                if (catStructures.isEmpty()) continue;
                int catUnlocked = 0;
                for (ResourceLocation sid : catStructures) {
                    if (coll.isStructureUnlocked(sid)) catUnlocked++;
                }
                int catTotal = catStructures.size();
                int catPct = catTotal > 0 ? (int) ((long) catUnlocked * 100 / catTotal) : 0;
                String lockedStr = coll.isStructureCategoryLocked(cat.getId()) ? " [LOCKED]" : "";
                // Effectively final copy of the loop counter, so the message lambda can capture
                // it.
                int finalCatUnlocked = catUnlocked;
                ctx.getSource().m_288197_(() ->
                    Component.m_237113_("  " + cat.getDisplayName().getString()
                        + ": " + finalCatUnlocked + "/" + catTotal + " (" + catPct + "%)" + lockedStr), false);
            }
        });
        return 1;
    }

    /**
     * Locking "structure_all" is refused before the category lookup, so the combined category can
     * never be locked through this command.
     */
    private static int lockStructureCategory(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            String categoryId = StringArgumentType.getString(ctx, "categoryId");
            // Compared exactly with equals, so only this exact id is refused.
            if ("structure_all".equals(categoryId)) {
                ctx.getSource().m_81352_(Component.m_237113_("Cannot lock structure_all category."));
                return 0;
            }
            // An id missing from the structure scanner gives 0 and a "not found" message without
            // touching the capability.
            StampCategory cat = StampStructureScanner.getCategory(categoryId);
            if (cat == null) {
                ctx.getSource().m_81352_(Component.m_237113_("Structure category not found: " + categoryId));
                return 0;
            }
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                if (coll.lockStructureCategory(categoryId)) {
                    StampNetworking.syncToPlayer(player);
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("Locked structure category '" + categoryId + "' for " + player.m_7755_().getString()), true);
                } else {
                    ctx.getSource().m_81352_(Component.m_237113_("Structure category already locked."));
                }
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Unlike lockStructureCategory, this has no special case for "structure_all"; any id the
     * structure scanner returns can be passed to unlockStructureCategory.
     */
    private static int unlockStructureCategory(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
            String categoryId = StringArgumentType.getString(ctx, "categoryId");
            StampCategory cat = StampStructureScanner.getCategory(categoryId);
            if (cat == null) {
                ctx.getSource().m_81352_(Component.m_237113_("Structure category not found: " + categoryId));
                return 0;
            }
            player.getCapability(StampCollectionCapability.STAMP_COLLECTION).ifPresent(coll -> {
                if (coll.unlockStructureCategory(categoryId)) {
                    StampNetworking.syncToPlayer(player);
                    ctx.getSource().m_288197_(() ->
                        Component.m_237113_("Unlocked structure category '" + categoryId + "' for " + player.m_7755_().getString()), true);
                } else {
                    ctx.getSource().m_81352_(Component.m_237113_("Structure category was not locked."));
                }
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }
}
