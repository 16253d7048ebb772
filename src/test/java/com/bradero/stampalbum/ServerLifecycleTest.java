/*
 * Drives the mod through a Host started on a temporary game directory, sending commands and
 * simulated player actions with host.run and checking the text lines it returns. Each test starts
 * and stops its own hosts. Between starts, state carries over only through files under that
 * directory: the JSON files in config/stampalbum, the COMMON toml and the world folder, which
 * tests delete to stand for a new world. setConfig must run before a start for that start to read
 * the change.
 */
package com.bradero.stampalbum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bradero.stampalbum.data.StampCollection;
import com.bradero.stampalbum.data.StampCollectionCapability;
import host.Host;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Server and common life of the mod through the host: setup, the COMMON config file, the scans at
 * server start, the login sync, cross-save progress and the collection kept across relog and death.
 */
class ServerLifecycleTest {

    /**
     * JUnit gives each test a fresh directory, so every test begins with no config, no saved
     * collections and no world.
     */
    @TempDir
    Path dir;

    @Test
    void setupMakesDataDirectoryAndLoadsSavedCollectionsAndLayout() throws Exception {
        Host host = start();
        Path data = dir.resolve("config/stampalbum");
        assertTrue(Files.isDirectory(data));
        // Read before stopping so the written file can key an entry by this player's id, next to a
        // key that is not an id and must not stop the valid one from loading.
        String uuid = host.player().m_20148_().toString();
        host.stop();
        // Files as an older version wrote them (players at the top level), with one bad player key.
        String entry = "{\"entries\": [{\"id\": \"minecraft:diamond\", \"unlocked\": true, \"source\": \"pickup\"}],"
                + " \"achievements\": {\"gem_hunter\": 1234},"
                + " \"entityEntries\": [{\"id\": \"minecraft:zombie\", \"unlockTime\": 1234, \"source\": \"kill\"}]}";
        Files.writeString(data.resolve("collection_data.json"),
                "{\"players\": {\"not-a-uuid\": " + entry + ", \"" + uuid + "\": " + entry + "}}");
        Files.writeString(data.resolve("layout_settings.json"), "{\"titleText\": \"Grandpa Stamps\"}");
        // With the world gone, the collection can come back only from collection_data.json.
        deleteTree(dir.resolve("world"));

        host = start();
        // The saved entry lists one item, minecraft:diamond, so the stats begin "1 /".
        assertTrue(itemCount(host).startsWith("1 /"));
        StampCollection loaded = (StampCollection) host.player().getCapability(StampCollectionCapability.STAMP_COLLECTION).orElse(null);
        assertEquals(1234, loaded.getAchievementGrantTime("gem_hunter"), "the saved grant time is kept");
        assertEquals(1234, loaded.getEntityUnlockTime(new net.minecraft.resources.ResourceLocation("minecraft:zombie")), "and the mob's unlock time");
        // The UI factory opens the album for the command; its title comes from the loaded layout.
        host.run("/stampalbum open");
        List<String> screen = host.run("screen");
        assertTrue(screen.contains("[screen] ModularUIGuiContainer"), screen.toString());
        assertTrue(screen.stream().anyMatch(l -> l.contains("\"Grandpa Stamps\"")), screen.toString());
        host.stop();
        // After this stop the layout file still carries the loaded title.
        assertTrue(Files.readString(data.resolve("layout_settings.json")).contains("Grandpa Stamps"));
    }

    @Test
    void configFileIsCreatedWithDefaultsAndAnEditIsReadOnTheNextStart() throws Exception {
        start().stop();
        // The first stop writes the default file, which is read back here.
        String toml = Files.readString(toml());
        assertTrue(toml.contains("autoUnlockOnPickup = true") && toml.contains("enableCrossSaveProgress = true")
                && toml.contains("#Range: 20 ~ 6000") && toml.contains("entityNearbyRange = 8.0"), toml);

        setConfig("autoUnlockOnPickup", "false");
        Host host = start();
        // With pickup unlocking off, a pickup prints nothing and the count stays at 0. Crafting
        // still unlocks the item and shows a toast, giving 1.
        assertEquals(List.of(), host.run("pickup minecraft:diamond"));
        assertTrue(itemCount(host).startsWith("0 /"));
        assertTrue(host.run("craft minecraft:diamond").stream().anyMatch(l -> l.startsWith("[toast]")));
        assertTrue(itemCount(host).startsWith("1 /"));
        host.stop();
        // The user's edit is still in the file after a start and stop.
        assertTrue(Files.readString(toml()).contains("autoUnlockOnPickup = false"));
    }

    @Test
    void serverStartScansItemsEntitiesAndStructuresIntoCategories() throws Exception {
        Host host = start();
        List<String> stats = host.run("/stampalbum stats");
        // The expected total is the size of the item registry, and the next check puts all of them
        // in the Minecraft category.
        int items = net.minecraftforge.registries.ForgeRegistries.ITEMS.getEntries().size();
        assertEquals("[chat] Player — 0 / " + items + " (0%)", stats.get(0));
        assertTrue(stats.contains("[chat]   Minecraft: 0/" + items + " (0%)"), stats.toString());
        List<String> entities = host.run("/stampalbum entitystats");
        assertTrue(entities.get(0).matches("\\[chat] Player Entity Album — 0 / [1-9]\\d* \\(0%\\)"), entities.toString());
        assertTrue(entities.stream().anyMatch(l -> l.startsWith("[chat]   Hostile: 0/")), entities.toString());
        List<String> structures = host.run("/stampalbum structurestats");
        assertTrue(structures.get(0).matches("\\[chat] Player Structure Album — 0 / [1-9]\\d* \\(0%\\)"), structures.toString());
        // The Village category holds 2 ids, so entering village_plains below gives 1/2, which is
        // 50%.
        assertTrue(structures.contains("[chat]   Village: 0/2 (0%)"), structures.toString());
        // Categories hold the scanned ids: unlocks land in them.
        host.run("kill minecraft:zombie");
        host.run("enter minecraft:village_plains");
        assertTrue(host.run("/stampalbum entitystats").stream().anyMatch(l -> l.startsWith("[chat]   Hostile: 1/")));
        assertTrue(host.run("/stampalbum structurestats").contains("[chat]   Village: 1/2 (50%)"));
    }

    @Test
    void loginSyncsTheCollectionToTheClientAlsoOnRelog() throws Exception {
        // Cross-save is off so the login after the world is deleted cannot restore the diamond
        // from the global file.
        setConfig("enableCrossSaveProgress", "false");
        Host host = start();
        assertTrue(albumCount(host).startsWith("0/"));
        host.run("pickup minecraft:diamond");
        host.run("relog");
        // albumCount reads what the client shows, so 1 here means the relog sent the server's
        // collection again.
        assertTrue(albumCount(host).startsWith("1/"));
        // The saved player is lost while logged out: the next login sends the fresh collection.
        host.run("logout");
        deleteTree(dir.resolve("world"));
        host.run("login");
        assertTrue(albumCount(host).startsWith("0/"));
        assertTrue(itemCount(host).startsWith("0 /"));
    }

    @Test
    void crossSaveProgressIsSavedAndMergedIntoANewWorldAsConfigured() throws Exception {
        Host host = start();
        host.run("pickup minecraft:diamond");
        host.run("kill minecraft:zombie");
        host.run("enter minecraft:village_plains");
        host.stop();
        // After the stop, the global file names both the item and the mob.
        String saved = Files.readString(dir.resolve("config/stampalbum/collection_data.json"));
        assertTrue(saved.contains("\"minecraft:diamond\"") && saved.contains("\"minecraft:zombie\""), saved);

        // A new world on the same game: items and entities come back, structures are not carried.
        deleteTree(dir.resolve("world"));
        host = start();
        assertTrue(itemCount(host).startsWith("1 /"));
        assertTrue(host.run("/stampalbum entitystats").get(0).contains("Entity Album — 1 /"));
        assertTrue(host.run("/stampalbum structurestats").get(0).contains("Structure Album — 0 /"));
        assertTrue(albumCount(host).startsWith("1/"));
        host.stop();

        // With cross-save off, a new world starts at 0 even though the global file still holds the
        // diamond.
        setConfig("enableCrossSaveProgress", "false");
        deleteTree(dir.resolve("world"));
        host = start();
        assertTrue(itemCount(host).startsWith("0 /"));
        host.stop();

        // Per-world scope: a world's record starts from the global one, then keeps its own.
        setConfig("enableCrossSaveProgress", "true");
        // Scope 1: the first new world starts with the global diamond (1). After the emerald, the
        // next new world shows 2. Back on scope 0 it shows 1, so the emerald was kept apart from
        // the global record.
        setConfig("crossSaveScope", "1");
        deleteTree(dir.resolve("world"));
        host = start();
        assertTrue(itemCount(host).startsWith("1 /"));
        host.run("pickup minecraft:emerald");
        host.stop();
        deleteTree(dir.resolve("world"));
        host = start();
        assertTrue(itemCount(host).startsWith("2 /"));
        host.stop();
        setConfig("crossSaveScope", "0");
        deleteTree(dir.resolve("world"));
        host = start();
        assertTrue(itemCount(host).startsWith("1 /"));
        host.stop();

        // A file that cannot be parsed is left as it is, not replaced by this one player's record.
        Path file = dir.resolve("config/stampalbum/collection_data.json");
        // Cutting at the last '}' leaves the JSON unterminated. The start and stop below must
        // leave those bytes unchanged.
        String broken = Files.readString(file).substring(0, Files.readString(file).lastIndexOf('}')); // cut short
        Files.writeString(file, broken);
        start().stop();
        assertEquals(broken, Files.readString(file));
    }

    @Test
    void collectionSurvivesDeathRespawnAndRelog() throws Exception {
        setConfig("enableCrossSaveProgress", "false");
        Host host = start();
        host.run("pickup minecraft:diamond");
        host.run("kill minecraft:zombie");
        host.run("enter minecraft:village_plains");
        // Mixes respawns and relogs, checking all three albums after each step and passing the
        // step name as the failure message.
        for (String step : List.of("respawn", "relog", "respawn", "respawn", "relog")) {
            host.run(step);
            assertTrue(itemCount(host).startsWith("1 /"), step);
            assertTrue(host.run("/stampalbum entitystats").get(0).contains("Entity Album — 1 /"), step);
            assertTrue(host.run("/stampalbum structurestats").get(0).contains("Structure Album — 1 /"), step);
        }
        assertTrue(albumCount(host).startsWith("1/"));
    }

    // ---------------------------------------------------------------- helpers

    private Host start() throws Exception {
        // Every start uses the same directory, so files from earlier starts in the test are read
        // again.
        Host.Options options = new Host.Options();
        options.gameDir = dir;
        return Host.start(options);
    }

    private Path toml() {
        return dir.resolve("config/stampalbum-common.toml");
    }

    /** Edits one key of the COMMON config file as a user would (the file is written if missing). */
    private void setConfig(String key, String value) throws Exception {
        Path file = toml();
        Files.createDirectories(file.getParent());
        String text = Files.exists(file) ? Files.readString(file) : "";
        // (?m) lets ^ and $ match at each line, so only a line that begins with the key is
        // replaced. When there is no such line, the pair is appended with a newline.
        Matcher m = Pattern.compile("(?m)^" + key + " = .*$").matcher(text);
        text = m.find() ? m.replaceFirst(key + " = " + value) : text + key + " = " + value + "\n";
        Files.writeString(file, text, StandardCharsets.UTF_8);
    }

    /** "n / total (p%)" of the server's item stats for the player. */
    private static String itemCount(Host host) throws Exception {
        // Takes the first stats line, e.g. "[chat] Player — 1 / N (p%)", and leaves "1 / N (p%)".
        return host.run("/stampalbum stats").get(0).replace("[chat] Player — ", "");
    }

    /** "n/total" as the album (drawn from the client's cache) shows it in its footer. */
    private static String albumCount(Host host) throws Exception {
        host.run("/stampalbum open");
        List<String> screen = host.run("screen");
        // Closes the album so later steps run with no screen open.
        host.run("close");
        // Finds the first "n/total unlocked" in the joined screen lines. If the footer is missing,
        // the assert fails and prints the screen.
        Matcher m = Pattern.compile("(\\d+/\\d+) unlocked").matcher(String.join("\n", screen));
        assertTrue(m.find(), screen.toString());
        return m.group(1);
    }

    static void deleteTree(Path root) throws Exception {
        if (Files.exists(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                // Reverse order visits children before their parents, so each directory is empty
                // when it is deleted. The try block closes the walk's stream.
                for (Path p : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(p);
                }
            }
        }
    }
}
