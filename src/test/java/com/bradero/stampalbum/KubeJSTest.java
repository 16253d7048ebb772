/*
 * Starts hosts with the kubejs mod and a script class from this file and checks the album's KubeJS
 * side. This covers plugin registration, registration events, player events and their
 * cancellation, and script-driven unlocks, locks and achievements. Scripts record events in the
 * static SEEN list and keep their bindings in a static field; both, and every group listener, are
 * reset before each test because they outlive a host. on attaches listeners by event name, and
 * call invokes binding methods by reflection.
 */
package com.bradero.stampalbum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bradero.stampalbum.integration.kjs.*;
import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.event.EventJS;
import host.Host;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** KubeJS: the plugin, registration events, script events, operations and lock registries, achievements. */
class KubeJSTest {

    /** What the scripts saw, in order. */
    static final List<String> SEEN = new ArrayList<>();
    /**
     * Set by scripts that take the bindings map and left null for Runnable scripts, so call only
     * works in tests started with a Consumer script.
     */
    static Map<String, Object> bindings;

    /** Stands in for a script's {@code StampAlbumEvents.name(event => ...)}. */
    @SuppressWarnings("unchecked")
    static <E extends EventJS> void on(String name, Consumer<E> listener) {
        // The group is looked up by name in the KubeJS registry and the handler by event name; an
        // unknown event name makes get return null, and listen then throws.
        EventGroup group = EventGroup.getRegisteredGroups().get("StampAlbumEvents");
        // The cast is unchecked, so a listener typed for the wrong event class fails with
        // ClassCastException only when that event fires.
        group.getHandlers().get(name).listen((Consumer<EventJS>) e -> listener.accept((E) e));
    }

    /** Stands in for a script's {@code Binding.method(args...)}: a static method of the bound class. */
    static Object call(String binding, String method, Object... args) {
        try {
            // Takes the first public method with this name and parameter count without comparing
            // argument types. Invoking with null as the receiver requires the method to be static.
            for (Method m : ((Class<?>) bindings.get(binding)).getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    return m.invoke(null, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            // An exception thrown by the method arrives as InvocationTargetException and is
            // rethrown wrapped, so a failing script call fails the test.
            throw new IllegalStateException(e);
        }
        // Reached when no method matched; the message names the binding and method that were asked
        // for.
        throw new IllegalArgumentException(binding + "." + method);
    }

    /** Script: keeps the server bindings it is handed. */
    public static class BindingsScript implements Consumer<Map<String, Object>> {
        @Override
        public void accept(Map<String, Object> b) {
            bindings = b;
        }
    }

    /** Script: registers content of every kind. */
    public static class RegisterScript implements Runnable {
        @Override
        public void run() {
            // Adds one listener per registration event, and registrationEventsTakeEffect checks
            // each effect in turn: the gem category in stats, the diamond's name and tooltip, the
            // bat and ancient city pages, and the emerald icon.
            on("registerCategories", (StampRegisterCategoryEventJS e) -> e.addCategoryWithItems("kjs_gems", "Script Gems",
                    new String[] {"minecraft:diamond", "minecraft:emerald"}));
            on("registerEntries", (StampRegisterEntryEventJS e) -> e.setDisplayName("minecraft:diamond", "Shiny Rock"));
            on("registerTooltips", (StampRegisterTooltipEventJS e) -> e.addLine("minecraft:diamond", "Item script line"));
            on("registerEntityEntries", (StampRegisterEntityEntryEventJS e) -> e.setDisplayName("minecraft:bat", "Night Flyer"));
            on("registerEntityTooltips", (StampRegisterEntityTooltipEventJS e) -> e.addLine("minecraft:bat", "Entity script line"));
            on("registerStructureEntries", (StampRegisterStructureEntryEventJS e) -> {
                e.setDisplayName("minecraft:ancient_city", "Deep Hall");
                e.setDescription("minecraft:ancient_city", new String[] {"Quiet please."});
            });
            on("registerStructureTooltips", (StampRegisterStructureTooltipEventJS e) -> e.addLine("minecraft:ancient_city", "Structure script line"));
            on("registerTextures", (StampRegisterTextureEventJS e) -> e.setCategoryItemIcon("kjs_gems", "minecraft:emerald"));
            // The achievement is registered here but never granted.
            on("registerAchievements", (StampRegisterAchievementEventJS e) -> e.register("gem_hunter", "Gem Hunter", "Find gems", "minecraft:diamond"));
        }
    }

    @BeforeEach
    void clearScripts() {
        SEEN.clear();
        bindings = null;
        // Listeners stay on the static group between tests, so without this an earlier script's
        // listeners would fire again in the next host.
        StampKubeJSEventGroup.GROUP.getHandlers().values().forEach(EventHandler::clearListeners);
    }

    private static Host start(String script) throws Exception {
        Host.Options o = new Host.Options();
        o.mods.add("kubejs");
        // Script classes are nested, so their binary name joins the outer and inner class with
        // '$'.
        o.scriptClass = KubeJSTest.class.getName() + "$" + script;
        return Host.start(o);
    }

    @Test
    void pluginRegistersEventGroupAndBindings() throws Exception {
        Host host = start("BindingsScript");
        assertTrue(host.kubeJS().getPlugins().stream().anyMatch(p -> p instanceof StampAlbumKubeJSPlugin), "named in kubejs.plugins.txt");
        assertTrue(host.kubeJS().getEventGroups().get("StampAlbumEvents").getHandlers().keySet()
                .containsAll(List.of("unlock", "achievementGranted", "registerStructureTooltips")));
        assertEquals(StampItemOperationsRegistry.class, bindings.get("StampItems"));
        assertEquals(StampStructureTooltipRegistry.class, bindings.get("StampStructureTooltips"));
        // There are sixteen binding names in all; the two checked above map to registry classes.
        assertEquals(16, bindings.size());
    }

    @Test
    void registrationEventsTakeEffect() throws Exception {
        Host host = start("RegisterScript");
        // addCategoryWithItems created a category holding the two gems, both still locked.
        assertTrue(host.run("/stampalbum stats").contains("[chat]   Script Gems: 0/2 (0%)"));
        // setDisplayName replaces the tooltip's first line, and addLine appends a line after the
        // blank one.
        assertEquals(List.of("[tooltip] Shiny Rock", "[tooltip] ", "[tooltip] Item script line"), host.run("tooltip minecraft:diamond"));
        // The bat and ancient city are unlocked so that their album pages show the script names
        // together with 'Unlocked'.
        host.run("/stampalbum unlockentity Player minecraft:bat");
        host.run("/stampalbum unlockstructure Player minecraft:ancient_city");
        host.run("key J");
        assertTrue(host.run("screen").stream().anyMatch(l -> l.endsWith("item minecraft:emerald")), "texture event: category icon");
        // Moves to the entity pages; screen with coordinates also prints the tooltip at that
        // point, which here is the bat's.
        host.run("click 46 97");
        String entities = String.join("\n", host.run("screen 90 226"));
        assertTrue(entities.contains("text \"Night Flyer\"") && entities.contains("tooltip: Night Flyer | Unlocked")
                && entities.contains("Entity script line"), entities);
        host.run("click 46 149");
        String structures = String.join("\n", host.run("screen 90 75"));
        assertTrue(structures.contains("text \"Deep Hall\"") && structures.contains("text \"Quiet please.\"")
                && structures.contains("tooltip: Deep Hall | Unlocked") && structures.contains("Structure script line"), structures);
    }

    /** Script: records every player event; cancels apple, creeper and igloo unlocks. */
    public static class EventsScript implements Runnable {
        @Override
        public void run() {
            on("registerCategories", (StampRegisterCategoryEventJS e) -> e.addCategoryWithItems("kjs_pair", "Pair",
                    new String[] {"minecraft:diamond", "minecraft:emerald"}));
            on("unlock", (StampUnlockEventJS e) -> {
                SEEN.add("unlock " + e.getItemId() + " " + e.getSource() + " " + e.getPlayer().m_7755_().getString());
                // Cancelling here keeps the apple locked, so after three pickups stats count 2 of
                // 118.
                if (e.getItemId().equals("minecraft:apple")) e.cancel();
            });
            on("lock", (StampLockEventJS e) -> SEEN.add("lock " + e.getItemId()));
            on("categoryUnlocked", (StampCategoryUnlockedEventJS e) -> SEEN.add("categoryUnlocked " + e.getCategoryId() + " " + e.getTrigger()));
            on("categoryLocked", (StampCategoryLockedEventJS e) -> SEEN.add("categoryLocked " + e.getCategoryId() + " " + e.getTrigger()));
            on("categoryComplete", (StampCategoryCompleteEventJS e) -> SEEN.add("categoryComplete " + e.getCategoryId() + " " + e.getTotalCount()));
            on("collectionProgress", (StampCollectionProgressEventJS e) -> SEEN.add("progress " + e.getCategoryId() + " "
                    + e.getUnlockedCount() + "/" + e.getTotalCount() + " " + e.getPercentage() + "% " + e.getThreshold()));
            on("entityUnlock", (StampEntityUnlockEventJS e) -> {
                SEEN.add("entityUnlock " + e.getEntityId() + " " + e.getSource());
                if (e.getEntityId().equals("minecraft:creeper")) e.cancel();
            });
            on("entityLock", (StampEntityLockEventJS e) -> SEEN.add("entityLock " + e.getEntityId()));
            on("structureUnlock", (StampStructureUnlockEventJS e) -> {
                SEEN.add("structureUnlock " + e.getStructureId() + " " + e.getSource());
                if (e.getStructureId().equals("minecraft:igloo")) e.cancel();
            });
            on("structureLock", (StampStructureLockEventJS e) -> SEEN.add("structureLock " + e.getStructureId()));
        }
    }

    @Test
    void playerEventsReachScriptsAndCancelsStop() throws Exception {
        Host host = start("EventsScript");
        host.run("pickup minecraft:diamond");
        host.run("pickup minecraft:apple");
        host.run("pickup minecraft:emerald");
        // 2 of 118 rounds down to 1%.
        assertTrue(host.run("/stampalbum stats").contains("[chat] Player \u2014 2 / 118 (1%)"), "cancelled apple stays locked");
        host.run("/stampalbum lock Player minecraft:diamond");
        // Locking the category records trigger 'command'; the diamond pickup after it reopens the
        // category with trigger item_unlock.
        host.run("/stampalbum lockcategory Player kjs_pair");
        host.run("pickup minecraft:diamond");
        host.run("kill minecraft:zombie");
        host.run("kill minecraft:creeper");
        assertTrue(host.run("/stampalbum entitystats").get(0).contains("1 / 18"), "cancelled creeper stays locked");
        host.run("/stampalbum lockentity Player minecraft:zombie");
        assertEquals(List.of("[chat] Structure unlock cancelled by KubeJS: minecraft:igloo"),
                host.run("/stampalbum unlockstructure Player minecraft:igloo"));
        host.run("/stampalbum unlockstructure Player minecraft:ancient_city");
        host.run("/stampalbum lockstructure Player minecraft:ancient_city");
        // Each unlock fires before the progress events it causes, and progress fires once per
        // milestone crossed, then categoryComplete follows. Diamond takes the category from 0 to
        // 50% and crosses 25 and 50; emerald goes from 50 to 100% and crosses 75 and 100. After
        // the diamond is locked back to 50% and picked up again, only 75 and 100 are crossed once
        // more. The cancelled apple's unlock appears twice.
        assertEquals(List.of("unlock minecraft:diamond pickup Player",
                "progress kjs_pair 1/2 50% 25", "progress kjs_pair 1/2 50% 50",
                "unlock minecraft:apple pickup Player", "unlock minecraft:apple pickup Player",
                "unlock minecraft:emerald pickup Player",
                "progress kjs_pair 2/2 100% 75", "progress kjs_pair 2/2 100% 100", "categoryComplete kjs_pair 2",
                "lock minecraft:diamond", "categoryLocked kjs_pair command",
                "unlock minecraft:diamond pickup Player", "categoryUnlocked kjs_pair item_unlock",
                "progress kjs_pair 2/2 100% 75", "progress kjs_pair 2/2 100% 100", "categoryComplete kjs_pair 2",
                "entityUnlock minecraft:zombie kill", "entityUnlock minecraft:creeper kill", "entityLock minecraft:zombie",
                "structureUnlock minecraft:igloo command", "structureUnlock minecraft:ancient_city command",
                "structureLock minecraft:ancient_city"), SEEN);
        // Entering a structure fires structureUnlock with source exploration. The igloo is
        // cancelled again so no toast appears, while the ancient city, locked just before, unlocks
        // and toasts.
        assertTrue(host.run("enter minecraft:igloo").stream().noneMatch(l -> l.startsWith("[toast]")), "cancelled igloo: no toast");
        assertTrue(host.run("enter minecraft:ancient_city").stream().anyMatch(l -> l.startsWith("[toast]")));
        assertTrue(host.run("/stampalbum structurestats").contains("[chat]   Igloo: 0/1 (0%)"), "cancelled igloo stays locked");
        assertTrue(SEEN.containsAll(List.of("structureUnlock minecraft:igloo exploration", "structureUnlock minecraft:ancient_city exploration")), SEEN.toString());
    }

    @Test
    void progressMilestonesFireOncePerCrossing() throws Exception {
        Host host = start("EventsScript");
        // The static config fields are set after start, so the config loaded at start does not
        // overwrite them; pickups then leave the gems locked until a scan runs.
        StampAlbumConfig.autoUnlockOnPickup = false;
        StampAlbumConfig.autoUnlockOnInventoryScan = true;
        host.run("pickup minecraft:diamond");
        host.run("pickup minecraft:emerald");
        host.run("tick 200"); // one scan unlocks both gems: 0% to 100% at once
        host.run("craft minecraft:gold_ingot"); // another category's unlock leaves kjs_pair's milestones alone
        // A jump from 0 to 100% still fires every milestone once, in ascending order, before the
        // completion event.
        assertEquals(List.of("progress kjs_pair 2/2 100% 25", "progress kjs_pair 2/2 100% 50", "progress kjs_pair 2/2 100% 75",
                "progress kjs_pair 2/2 100% 100", "categoryComplete kjs_pair 2"),
                SEEN.stream().filter(s -> s.contains("kjs_pair")).toList());
    }

    /**
     * Script (with the bindings): picking up a diamond unlocks an emerald, a zombie and an igloo and
     * opens the locked "kjs_vault" category; locking the diamond locks them all again.
     */
    public static class OperationsScript implements Consumer<Map<String, Object>> {
        @Override
        public void accept(Map<String, Object> b) {
            bindings = b;
            // The category starts locked, so stats show Vault with [LOCKED] until a script unlocks
            // it.
            on("registerCategories", (StampRegisterCategoryEventJS e) -> e.addLockedCategoryWithItems("kjs_vault", "Vault",
                    new String[] {"minecraft:gold_ingot"}));
            on("unlock", (StampUnlockEventJS e) -> {
                // The listener returns for any other item, including the emerald it unlocks
                // itself.
                if (!e.getItemId().equals("minecraft:diamond")) return;
                ServerPlayer p = e.getPlayer();
                call("StampItems", "unlock", p, "minecraft:emerald");
                call("StampEntities", "unlock", p, "minecraft:zombie");
                call("StampStructures", "unlock", p, "minecraft:igloo");
                // The binding returns whether the category changed, and the test expects true
                // here.
                SEEN.add("vault unlocked " + call("StampCategories", "unlock", p, "kjs_vault"));
            });
            on("lock", (StampLockEventJS e) -> {
                if (!e.getItemId().equals("minecraft:diamond")) return;
                ServerPlayer p = e.getPlayer();
                call("StampItems", "lock", p, "minecraft:emerald");
                call("StampEntities", "lock", p, "minecraft:zombie");
                call("StampStructures", "lock", p, "minecraft:igloo");
                SEEN.add("vault locked " + call("StampCategories", "lock", p, "kjs_vault"));
            });
            on("categoryUnlocked", (StampCategoryUnlockedEventJS e) -> SEEN.add("categoryUnlocked " + e.getCategoryId() + " " + e.getTrigger()));
        }
    }

    @Test
    void operationsAndLockRegistriesWorkFromScripts() throws Exception {
        Host host = start("OperationsScript");
        assertTrue(host.run("/stampalbum stats").contains("[chat]   Vault: 0/1 (0%) [LOCKED]"));
        // One diamond pickup, through this script's listener, unlocks the Vault, the emerald with
        // source Script and the zombie.
        assertTrue(host.run("pickup minecraft:diamond").containsAll(List.of("[toast] Category Unlocked! | Vault",
                "[toast] [minecraft:emerald] | Stamp Album | Emerald | Script", "[toast] [minecraft:zombie_head] | New Mob Stamp! | Zombie | Script")));
        assertTrue(host.run("/stampalbum stats").containsAll(List.of("[chat] Player \u2014 2 / 118 (1%)", "[chat]   Vault: 0/1 (0%)")));
        assertTrue(host.run("/stampalbum entitystats").contains("[chat]   Hostile: 1/7 (14%)"));
        assertTrue(host.run("/stampalbum structurestats").contains("[chat]   Igloo: 1/1 (100%)"));
        host.run("/stampalbum lock Player minecraft:diamond");
        // Locking the diamond undoes all of it: emerald, zombie and igloo are locked again and the
        // Vault is back to [LOCKED].
        assertTrue(host.run("/stampalbum stats").containsAll(List.of("[chat] Player \u2014 0 / 118 (0%)", "[chat]   Vault: 0/1 (0%) [LOCKED]")));
        assertTrue(host.run("/stampalbum entitystats").contains("[chat]   Hostile: 0/7 (0%)"));
        assertTrue(host.run("/stampalbum structurestats").contains("[chat]   Igloo: 0/1 (0%)"));
        // categoryUnlocked with trigger kubejs comes before 'vault unlocked true' because the
        // event fires inside the binding call, before that call returns.
        assertEquals(List.of("categoryUnlocked kjs_vault kubejs", "vault unlocked true", "vault locked true"), SEEN);
    }

    @Test
    void carriedOverUnlocksKeepADefaultLockedCategoryOpen(@TempDir Path dir) throws Exception {
        Host.Options o = new Host.Options();
        o.gameDir = dir;
        o.mods.add("kubejs");
        o.scriptClass = KubeJSTest.class.getName() + "$OperationsScript";
        Host host = Host.start(o);
        // The gold ingot belongs to the default-locked Vault; this unlock is the one that must
        // carry over.
        host.run("/stampalbum unlock Player minecraft:gold_ingot");
        host.run("logout");
        // With the world gone, login starts a new one, so only cross-save progress can bring the
        // gold ingot back.
        ServerLifecycleTest.deleteTree(dir.resolve("world")); // a new world: cross-save brings the gold back
        host.run("login");
        // Vault shows 1 of 1 with no [LOCKED] mark, so the carried-over unlock leaves the category
        // open.
        assertTrue(host.run("/stampalbum stats").contains("[chat]   Vault: 1/1 (100%)"));
    }

    /** Script: the "gem_hunter" achievement, granted once both gems are in the album. */
    public static class AchievementScript implements Consumer<Map<String, Object>> {
        @Override
        public void accept(Map<String, Object> b) {
            bindings = b;
            on("registerAchievements", (StampRegisterAchievementEventJS e) -> e.register("gem_hunter", "Gem Hunter", "Find both gems", "minecraft:diamond"));
            on("unlock", (StampUnlockEventJS e) -> {
                ServerPlayer p = e.getPlayer();
                // This check runs on every unlock, and the item being unlocked already counts as
                // unlocked, so the emerald pickup grants at once. The (boolean) casts unbox the
                // reflective results.
                if ((boolean) call("StampItems", "isUnlocked", p, "minecraft:diamond") && (boolean) call("StampItems", "isUnlocked", p, "minecraft:emerald")) {
                    call("StampAchievements", "grant", p, "gem_hunter");
                }
            });
            on("achievementGranted", (StampAchievementGrantedEventJS e) -> SEEN.add("granted " + e.getAchievementId() + " " + e.getPlayer().m_7755_().getString()));
        }
    }

    @Test
    void achievementIsGrantedOnceAndToasted() throws Exception {
        Host host = start("AchievementScript");
        String toast = "[toast] [minecraft:diamond] | Achievement Unlocked! | Gem Hunter";
        // With only the diamond picked up, the emerald is still locked, so nothing is granted.
        assertFalse(host.run("pickup minecraft:diamond").contains(toast));
        assertTrue(host.run("pickup minecraft:emerald").contains(toast));
        // The gold pickup meets the condition again and grant is called a second time, yet no
        // toast follows and SEEN holds one grant.
        assertFalse(host.run("pickup minecraft:gold_ingot").contains(toast), "granted only once");
        assertEquals(List.of("granted gem_hunter Player"), SEEN);
    }
}
