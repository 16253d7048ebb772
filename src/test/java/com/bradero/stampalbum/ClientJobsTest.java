/*
 * Drives a started game host through text commands and checks what the client shows after stamp
 * unlocks. It covers toast and chat notices under different config values, the album's item
 * tooltips, texture overrides read from a resource pack, the client collection cache across logout
 * and login, and Chest Cavity organ data on the entity page. Each test starts its own host and
 * reads results from the lines host.run returns or from static client caches. Config is changed by
 * editing the TOML a previous start wrote and then starting again, so a stop must come before each
 * edit.
 */
package com.bradero.stampalbum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bradero.stampalbum.integration.chestcavity.ChestCavityClientCache;
import com.bradero.stampalbum.integration.kjs.StampKubeJSEventGroup;
import com.bradero.stampalbum.integration.kjs.StampRegisterTooltipEventJS;
import com.bradero.stampalbum.network.ClientCollectionCache;
import host.Host;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Client side: unlock toasts and chat, album tooltips, texture overrides, client cache, Chest Cavity. */
class ClientJobsTest {

    /**
     * JUnit makes a fresh directory for each test, so game directories under it never carry config
     * or world data from another test.
     */
    @TempDir
    Path dir;

    /**
     * Only the game directory is set and every other option keeps its Host.Options default, so
     * starting twice on the same directory keeps the config and world.
     */
    private static Host start(Path gameDir) throws Exception {
        Host.Options options = new Host.Options();
        options.gameDir = gameDir;
        return Host.start(options);
    }

    /** Sets one key of the COMMON config TOML that the first start wrote. */
    private static void setConfig(Path gameDir, String key, Object value) throws Exception {
        // The file must already exist, since readString throws otherwise; callers start the game
        // once before this so that the first start writes it.
        Path toml = gameDir.resolve("config/stampalbum-common.toml");
        String text = Files.readString(toml);
        // The multiline pattern needs a line of optional indentation followed by 'key = '. The
        // assertion fails early when the key is absent, because replaceAll would otherwise leave
        // the file unchanged and the test would quietly run with the default.
        assertTrue(Pattern.compile("(?m)^\\s*" + key + " = ").matcher(text).find(), key + " not in " + toml);
        // Group 1 keeps the indentation and the 'key = ' part, and the rest of the line becomes
        // the value's string form, so '  unlockNotificationStyle = <old>' becomes '
        // unlockNotificationStyle = 2'. The change only takes effect at the next start.
        Files.writeString(toml, text.replaceAll("(?m)^(\\s*" + key + " = ).*$", "$1" + value));
    }

    private static void write(Path file, String text) throws Exception {
        // Creates the parent directories so that pack paths several levels deep can be written in
        // one call.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** The tooltip box drawn with the mouse at (x, y), as the screen print shows it. */
    private static String tooltipAt(Host host, int x, int y) throws Exception {
        // Returns the first printed line containing 'tooltip: ', or an empty string when nothing
        // is hovered, so a caller's contains check fails and prints that empty text.
        return host.run("screen " + x + " " + y).stream().filter(l -> l.contains("tooltip: ")).findFirst().orElse("");
    }

    @Test
    void unlockToastsAndChatFollowTheConfig() throws Exception {
        Path game = dir.resolve("game");
        // Collects the output of the first two sessions for the untranslated-key check at the end,
        // taking each session's host.output before it stops.
        List<String> all = new ArrayList<>();
        Host host = start(game);
        // Defaults: toasts only, one per kind.
        assertEquals(List.of("[toast] [minecraft:diamond] | Stamp Album | Diamond | Pickup"), host.run("pickup minecraft:diamond"));
        assertEquals(List.of("[toast] [minecraft:zombie_head] | New Mob Stamp! | Zombie | Kill"), host.run("kill minecraft:zombie"));
        assertTrue(host.run("enter minecraft:village_plains").contains("[toast] Stamp Album | village_plains | Explore"));
        // The category must be locked first, because unlocking a category that is not locked only
        // answers that it was not locked and no category toast appears.
        host.run("/stampalbum lockcategory Player minecraft");
        assertTrue(host.run("/stampalbum unlockcategory Player minecraft").contains("[toast] Category Unlocked! | Minecraft"));
        all.addAll(host.output);
        host.stop();

        // Toast and chat, but no entity toasts.
        setConfig(game, "unlockNotificationStyle", 2);
        // With this set, entity unlocks give only the chat line, as the skeleton kill below shows,
        // while item unlocks still toast.
        setConfig(game, "showEntityUnlockToast", false);
        // Config is read at start, which is why the host was stopped before the TOML edits and is
        // started again here.
        host = start(game);
        assertEquals(List.of("[toast] [minecraft:stick] | Stamp Album | Stick | Craft",
                "[chat] [Stamp Album] Unlocked Stick (Craft)"), host.run("craft minecraft:stick"));
        assertEquals(List.of("[chat] [Stamp Album] Unlocked Skeleton (Kill)"), host.run("kill minecraft:skeleton"));
        host.run("/stampalbum lockcategory Player minecraft");
        List<String> category = host.run("/stampalbum unlockcategory Player minecraft");
        assertTrue(category.contains("[toast] Category Unlocked! | Minecraft"), category.toString());
        assertTrue(category.contains("[chat] [Stamp Album] Unlocked Minecraft (Command)"), category.toString());
        all.addAll(host.output);
        host.stop();

        // Style 3: nothing at all.
        setConfig(game, "unlockNotificationStyle", 3);
        host = start(game);
        assertEquals(List.of(), host.run("pickup minecraft:emerald"));
        assertEquals(List.of(), host.run("kill minecraft:creeper"));
        host.stop();
        // Only the first two sessions were collected; style 3 prints nothing, as asserted above,
        // so it adds nothing to check.
        assertTrue(all.stream().noneMatch(l -> l.contains("stampalbum.")), "untranslated key in " + all);
    }

    /** Stands in for a KubeJS script that adds a tooltip line. */
    public static class TooltipScript implements Runnable {
        @Override
        public void run() {
            StampKubeJSEventGroup.REGISTER_TOOLTIPS.listen((StampRegisterTooltipEventJS e) -> e.addLine("minecraft:diamond", "Shiny"));
        }
    }

    @Test
    void albumTooltipsShowTheStampState() throws Exception {
        Host.Options options = new Host.Options();
        options.gameDir = dir.resolve("game");
        // The kubejs mod must be listed for the script class to run; TooltipScript adds the
        // 'Shiny' line to diamonds.
        options.mods.add("kubejs");
        options.scriptClass = TooltipScript.class.getName();
        Host host = Host.start(options);
        // Unlocks the diamond, so the album below shows it as unlocked with source 'Picked up'.
        host.run("pickup minecraft:diamond");
        // Outside the album only the script's line is added.
        assertEquals(List.of("[tooltip] Diamond", "[tooltip] ", "[tooltip] Shiny"), host.run("tooltip minecraft:diamond"));

        // Opens the album, clicks at a fixed spot and types 'diamond'. The tooltip checks below
        // depend on this layout placing the Diamond at (100, 76) and the locked Diamond Boots at
        // (100, 95).
        host.run("key J");
        host.run("click 150 58");
        host.run("type diamond");
        String unlocked = tooltipAt(host, 100, 76);
        // Inside the album the script line appears twice: once right after the name, and again
        // indented in the stamp section after the categories line.
        assertTrue(unlocked.contains("tooltip: Diamond |  | Shiny | ───────────── | ● Unlocked |   Source: Picked up |   Unlocked: "), unlocked);
        assertTrue(unlocked.contains("|   Categories: Minecraft |") && unlocked.contains("|   Shiny |"), unlocked);
        String locked = tooltipAt(host, 100, 95);
        assertTrue(locked.contains("Diamond Boots | ───────────── | ● Locked |   Obtain this item to unlock it"), locked);
        // The album context ends with the hover.
        assertEquals(3, host.run("tooltip minecraft:diamond").size());
        host.stop();
    }

    /**
     * Pulls the resource location out of each 'texture <id> <w>x<h>' line of a screen print. Item
     * lines and other draws are ignored, so only directly drawn textures are collected.
     */
    private static List<String> textures(List<String> screen) {
        List<String> out = new ArrayList<>();
        Pattern p = Pattern.compile("texture (\\S+) \\d+x\\d+");
        for (String line : screen) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                out.add(m.group(1));
            }
        }
        return out;
    }

    @Test
    void textureOverridesFromAResourcePack() throws Exception {
        // A malformed stamp_textures.json is reported and skipped: the album keeps its defaults.
        Path bad = dir.resolve("bad");
        write(bad.resolve("assets/stampalbum/stamp_textures.json"), "{ \"overrides\": ");
        Host.Options options = new Host.Options();
        options.resourcePackDir = bad;
        // Start logs the load failure to standard error, so stderr is redirected into a buffer for
        // the start only. The finally block restores the real stream even when start throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        Host host;
        try {
            host = Host.start(options);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Failed to load stamp_textures.json"), log.toString());
        host.run("key J");
        List<String> items = host.run("screen");
        // With the file rejected, position (96, 6) keeps drawing the compass item, which is the
        // spot where the good pack below draws its 'all' category icon.
        assertTrue(items.stream().anyMatch(l -> l.matches("\\s*96,\\s+6  item minecraft:compass")), items.toString());
        // Every texture the album draws (items list and grid, entities, structures, edit mode)
        // ships with the mod, and no label is an untranslated key.
        List<String> screens = new ArrayList<>(items);
        // Each click moves to another album view and that view's screen print is added, so
        // textures from all of them are checked.
        for (String click : List.of("click 380 13", "click 48 100", "click 48 150", "click 418 13")) {
            host.run(click);
            screens.addAll(host.run("screen"));
        }
        assertTrue(screens.stream().noneMatch(l -> l.contains("\"stampalbum.")), screens.toString());
        List<String> drawn = textures(screens);
        assertFalse(drawn.isEmpty());
        for (String texture : drawn) {
            ResourceLocation id = new ResourceLocation(texture);
            // Each drawn texture id must resolve to a resource on the test classpath under
            // assets/, built from the two parts of the id; the failure message names the texture
            // that is absent.
            assertNotNull(getClass().getClassLoader().getResource("assets/" + id.m_135827_() + "/" + id.m_135815_()), texture);
        }
        host.stop();

        // A good file: its overrides are drawn; a bad entry is skipped and the rest kept.
        Path pack = dir.resolve("pack");
        // detail_slot_background has an unknown type, so only that entry is dropped; the grid slot
        // and 'all' category icon overrides still apply, as the next two asserts show.
        write(pack.resolve("assets/stampalbum/stamp_textures.json"), """
                {"overrides": {"grid_slot_background": {"path": "stampalbum:textures/gui/pack_slot.png"},
                               "detail_slot_background": {"type": "bogus"}},
                 "category_icons": {"all": {"path": "stampalbum:textures/gui/pack_all.png"}}}
                """);
        options = new Host.Options();
        options.resourcePackDir = pack;
        host = Host.start(options);
        host.run("key J");
        assertTrue(host.run("screen").contains("    96,   6  texture stampalbum:textures/gui/pack_all.png 16x16"));
        // This is the same click that reached the grid view in the first session, and the grid's
        // slot background is now the pack's texture.
        host.run("click 380 13");
        assertTrue(textures(host.run("screen")).contains("stampalbum:textures/gui/pack_slot.png"));
        host.stop();
    }

    @Test
    void clientCacheFilledOnLoginAndClearedOnLogout() throws Exception {
        Path game = dir.resolve("game");
        // A first start and stop writes the default config so that setConfig can find the key.
        start(game).stop();
        // Without cross-save progress the cleared cache stays empty until the server syncs again.
        setConfig(game, "enableCrossSaveProgress", false);
        Host host = start(game);
        ResourceLocation apple = new ResourceLocation("minecraft:apple");
        host.run("pickup minecraft:apple");
        // The cache is a static read directly in the test JVM, so unlocks show in it as soon as
        // run returns.
        assertTrue(ClientCollectionCache.get().isUnlocked(apple));
        host.run("logout");
        assertFalse(ClientCollectionCache.get().isUnlocked(apple));
        host.run("login");
        // Login refills the emptied cache from the server's sync, since with cross-save off there
        // is no other source.
        assertTrue(ClientCollectionCache.get().isUnlocked(apple));
        host.stop();
    }

    @Test
    void chestCavityOrgansShownOnTheEntityPage() throws Exception {
        Path cc = dir.resolve("pack/data/chestcavity");
        // Two bones sit in the zombie's cavity and each scores 1 health, so health sums to 2.
        // Strength is given as the string "0.5" and still shows, and xp of 1e9 per bone adds up to
        // 2000000000.
        write(cc.resolve("organs/bone.json"), """
                {"itemID": "minecraft:bone", "organScores": [{"id": "chestcavity:health", "value": 1},
                                                             {"id": "chestcavity:strength", "value": "0.5"},
                                                             {"id": "chestcavity:xp", "value": 1e9}]}""");
        // A file that fails to parse is skipped.
        write(cc.resolve("organs/broken.json"), "{\"itemID\": \"x\", \"organScores\": [{\"id\": \"x\", \"value\": \"abc\"}]}");
        write(cc.resolve("entity_assignment/zombie.json"), "{\"chestcavity\": \"chestcavity:types/zombie.json\", \"entities\": [\"minecraft:zombie\"]}");
        write(cc.resolve("types/zombie.json"), """
                {"defaultChestCavity": [{"item": "minecraft:bone"}, {"item": "minecraft:bone"}],
                 "baseOrganScores": [{"id": "chestcavity:speed", "value": 0.25}]}""");
        Host.Options options = new Host.Options();
        // Data pack files under data/chestcavity are read at start, and the chestcavity mod must
        // be listed for the integration to load them.
        options.dataPackDir = dir.resolve("pack");
        options.mods.add("chestcavity");
        Host host = Host.start(options);
        ResourceLocation zombie = new ResourceLocation("minecraft:zombie");
        assertTrue(ChestCavityClientCache.hasChestCavity(zombie));
        assertEquals(2f, ChestCavityClientCache.getOrganScores(zombie).get("health"));
        // The cavity lists the bone twice, but the organ item ids hold it only once.
        assertEquals(List.of("minecraft:bone"), ChestCavityClientCache.getOrganItemIds(zombie));

        host.run("kill minecraft:zombie");
        host.run("key J");
        host.run("click 48 100"); // entities ribbon
        host.run("click 95 40");  // "Unlocked" filter
        host.run("click 100 76"); // the zombie
        List<String> page = host.run("screen");
        // Speed 0.25 comes from baseOrganScores and shows as 0.3 with one decimal. The strength
        // line is matched only by its start, and the Xp line by its total.
        for (String expected : List.of("text \"Chest Cavity\"", "text \"♥ Health: 2\"", "text \"» Speed: 0.3\"",
                "text \"⚔ Stren", "text \"● Xp.. 2000000000\"", "text \"Organs\"", "item minecraft:bone")) {
            assertTrue(page.stream().anyMatch(l -> l.contains(expected)), expected + " not in " + page);
        }
        host.stop();
    }
}
