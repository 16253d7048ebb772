package com.bradero.stampalbum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Automatic unlocks from play (items, entities, structures), each reaching the client through its
 * packet (seen as the toast and chat it prints) and counted by the stats commands; and the config
 * switches that turn the sources off.
 */
class AutoUnlockTest {

    /** Starts the game with the given lines in the COMMON config file; style 2 = toast and chat. */
    private static Host start(String toml) throws Exception {
        Host.Options options = new Host.Options();
        options.gameDir = Files.createTempDirectory("autounlock");
        Path config = options.gameDir.resolve("config/stampalbum-common.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "unlockNotificationStyle = 2\n" + toml);
        return Host.start(options);
    }

    /** The line prints both the toast (with its heading) and the chat message "Unlocked NAME (SOURCE)". */
    private static void assertUnlocked(Host host, String line, String toast, String chat) throws Exception {
        List<String> out = host.run(line);
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[toast]") && l.contains(toast)), line + " -> " + out);
        assertTrue(out.contains("[chat] [Stamp Album] Unlocked " + chat), line + " -> " + out);
    }

    private static void assertSilent(Host host, String line) throws Exception {
        List<String> out = host.run(line);
        assertTrue(out.stream().noneMatch(l -> l.startsWith("[toast]") || l.startsWith("[chat]")), line + " -> " + out);
    }

    private static void assertStats(Host host, String command, String total) throws Exception {
        List<String> out = host.run(command);
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[chat] Player") && l.contains(total)), command + " -> " + out);
    }

    @Test
    void itemUnlocksFromEverySource() throws Exception {
        Host host = start("autoUnlockOnInventoryScan = true\n");
        host.run("/stampalbum lockcategory Player minecraft");
        // The first item of a locked category unlocks the category too (SPacketCategoryUnlocked).
        assertUnlocked(host, "pickup minecraft:diamond", "Category Unlocked! | Minecraft", "Minecraft (Items)");
        assertUnlocked(host, "pickup minecraft:diamond_ore", "Diamond Ore | Pickup", "Diamond Ore (Pickup)");
        assertUnlocked(host, "craft minecraft:stick", "Stick | Craft", "Stick (Craft)");
        assertUnlocked(host, "use minecraft:bread", "Bread | Use", "Bread (Use)");
        assertUnlocked(host, "trade minecraft:emerald", "Emerald | Trade", "Emerald (Trade)");
        assertUnlocked(host, "smelt minecraft:iron_ingot", "Iron Ingot | Smelt", "Iron Ingot (Smelt)");
        assertUnlocked(host, "equip minecraft:diamond_boots", "Diamond Boots | Equip", "Diamond Boots (Equip)");
        assertUnlocked(host, "inventory minecraft:apple", "Apple | Inventory", "Apple (Inventory)");
        // An item already held is not announced again.
        assertSilent(host, "pickup minecraft:diamond");
        assertStats(host, "/stampalbum stats", "8 / ");
        host.stop();
    }

    @Test
    void entityUnlocksFromEverySource() throws Exception {
        Host host = start("autoUnlockOnEntityNearby = true\n");
        assertUnlocked(host, "kill minecraft:zombie", "New Mob Stamp! | Zombie | Kill", "Zombie (Kill)");
        assertUnlocked(host, "interact minecraft:cow", "Cow | Interact", "Cow (Interact)");
        assertUnlocked(host, "breed minecraft:sheep", "Sheep | Breed", "Sheep (Breed)");
        assertUnlocked(host, "tame minecraft:wolf", "Wolf | Tame", "Wolf (Tame)");
        assertUnlocked(host, "hurtby minecraft:skeleton", "Skeleton | Hurt", "Skeleton (Hurt)");
        assertUnlocked(host, "near minecraft:pig", "Pig | Nearby", "Pig (Nearby)");
        // Misc entities (armour stands, villagers, golems) are never unlocked by kill, interact or hurt.
        assertSilent(host, "kill minecraft:armor_stand");
        assertSilent(host, "interact minecraft:villager");
        assertSilent(host, "hurtby minecraft:iron_golem");
        assertStats(host, "/stampalbum entitystats", "6 / ");
        host.stop();
    }

    @Test
    void enteringAStructureUnlocksIt() throws Exception {
        Host host = start("");
        assertUnlocked(host, "enter minecraft:village_plains", "village_plains | Explore", "Village Plains (Explore)");
        assertSilent(host, "enter minecraft:village_plains");
        assertStats(host, "/stampalbum structurestats", "1 / ");
        host.stop();
    }

    @Test
    void configSwitchesTurnSourcesOff() throws Exception {
        String[] lines = {"pickup minecraft:diamond", "craft minecraft:stick", "use minecraft:bread",
                "trade minecraft:emerald", "smelt minecraft:iron_ingot", "equip minecraft:diamond_boots",
                "inventory minecraft:apple", "kill minecraft:zombie", "interact minecraft:cow",
                "breed minecraft:sheep", "tame minecraft:wolf", "hurtby minecraft:skeleton", "near minecraft:pig",
                "enter minecraft:village_plains"};
        // Each source switched off on its own (inventory scan and nearby are off by default).
        Host host = start("""
                autoUnlockOnPickup = false
                autoUnlockOnCraft = false
                autoUnlockOnUse = false
                autoUnlockOnTrade = false
                autoUnlockOnSmelt = false
                autoUnlockOnEquip = false
                autoUnlockOnEntityKill = false
                autoUnlockOnEntityInteract = false
                autoUnlockOnEntityBreed = false
                autoUnlockOnEntityTame = false
                autoUnlockOnEntityHurtBy = false
                autoUnlockOnStructureEnter = false
                """);
        for (String line : lines) {
            assertSilent(host, line);
        }
        assertStats(host, "/stampalbum stats", " 0 / ");
        host.stop();
        // The master switch turns every source off, even with the others (and both scans) on.
        host = start("enableUnlocking = false\nautoUnlockOnInventoryScan = true\nautoUnlockOnEntityNearby = true\n");
        for (String line : lines) {
            assertSilent(host, line);
        }
        assertStats(host, "/stampalbum entitystats", " 0 / ");
        assertStats(host, "/stampalbum structurestats", " 0 / ");
        host.stop();
        // The entity and structure albums switched off take their sources with them.
        host = start("enableEntityAlbum = false\nenableStructureAlbum = false\nautoUnlockOnEntityNearby = true\n");
        for (String line : List.of(lines).subList(7, lines.length)) {
            assertSilent(host, line);
        }
        assertEquals(1, host.run("pickup minecraft:diamond").stream().filter(l -> l.startsWith("[toast]")).count());
        host.stop();
    }
}
