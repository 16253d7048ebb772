/*
 * Opens the album on a running game host and checks the rendered lines: which ribbon is selected,
 * footer counts and page numbers, detail-pane positions before and after scrolling, colours, and
 * packets captured through LDLNetworking.deliveryHook. start can load mods and, with kubejs, runs
 * Script so diamond gets a rarity and zombie gets a long page. stop clears the hook and both
 * customization registries before stopping the host. One more test loads the album classes in a
 * class loader that refuses classes whose names start with "icyllis." and checks which of them
 * still load.
 */
package com.bradero.stampalbum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bradero.stampalbum.client.SettingsFragment;
import com.bradero.stampalbum.data.StampCollection;
import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.integration.kjs.StampEntityCustomizationRegistry;
import com.bradero.stampalbum.gui.StampAlbumPanel;
import com.bradero.stampalbum.integration.kjs.StampEntryCustomizationRegistry;
import com.bradero.stampalbum.network.CPacketToggleFavorite;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.lowdragmc.lowdraglib.networking.LDLNetworking;
import host.Host;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The album screen driven through the host: opening, modes, list controls, favourites, panes, settings. */
class AlbumScreenTest {

    /**
     * Static, unlike the per-test list in AlbumEditTest, so start clears it on every run.
     */
    private static final List<IPacket> SENT = new ArrayList<>();
    private Host host;

    /** Stands in for a KubeJS script: a rare diamond and a zombie page long enough to scroll. */
    public static class Script implements Runnable {
        @Override
        public void run() {
            // scriptRarityColourIsTaken depends on diamond being "rare".
            StampEntryCustomizationRegistry.setRarity(new ResourceLocation("minecraft:diamond"), "rare");
            for (int i = 1; i <= 12; i++) {
                StampEntityCustomizationRegistry.addBehaviorNote(new ResourceLocation("minecraft:zombie"), "Note " + i);
            }
        }
    }

    private Host start(String... mods) throws Exception {
        Host.Options options = new Host.Options();
        options.mods.addAll(List.of(mods));
        if (List.of(mods).contains("kubejs")) {
            // The script is passed by class name and only when kubejs is among the mods.
            options.scriptClass = Script.class.getName();
        }
        host = Host.start(options);
        // Cleared after the host has started, then the hook is set, so only packets sent by the
        // test itself are recorded.
        SENT.clear();
        LDLNetworking.deliveryHook = SENT::add;
        return host;
    }

    @AfterEach
    void stop() throws Exception {
        LDLNetworking.deliveryHook = null;
        // The registries are static and the script fills them, so they are cleared to keep other
        // tests unaffected.
        StampEntryCustomizationRegistry.clearAll();
        StampEntityCustomizationRegistry.clearAll();
        if (host != null) {
            host.stop();
        }
    }

    private List<String> screen() throws Exception {
        return host.run("screen");
    }

    /** Screen x, y of the first drawn text equal to {@code text} (or item with that id), or null. */
    private static int[] find(List<String> screen, String text) {
        for (String line : screen) {
            if (line.contains("text \"" + text + "\"") || line.endsWith("item " + text)) {
                String[] xy = line.trim().split(",\\s*|\\s+", 3);
                return new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])};
            }
        }
        return null;
    }

    /**
     * Returns the whole line, so callers can check the colour it ends with.
     */
    private static String line(List<String> screen, String text) {
        return screen.stream().filter(l -> l.contains("text \"" + text + "\"")).findFirst().orElse(null);
    }

    /** Clicks the middle of the drawn text or item (an optional button: 1 is right). */
    private List<String> click(String text, int... button) throws Exception {
        int[] at = find(screen(), text);
        assertTrue(at != null, "no " + text + " in " + screen());
        // Here any colon counts as an item id, with or without a space.
        int half = text.contains(":") ? 8 : text.codePointCount(0, text.length()) * 3; // 6 px a character
        return host.run("click " + (at[0] + half) + " " + (at[1] + 4) + (button.length > 0 ? " " + button[0] : ""));
    }

    private StampCollection collection() {
        return (StampCollection) host.player().getCapability(StampCollectionCapability.STAMP_COLLECTION).orElse(null);
    }

    @Test
    void keyJAndCommandOpenTheAlbum() throws Exception {
        start();
        host.run("key J");
        assertEquals("[screen] ModularUIGuiContainer", screen().get(0));
        assertTrue(find(screen(), "Stamp Album") != null);
        host.run("keypress ESCAPE");
        assertEquals("[screen] none", screen().get(0));
        host.run("/stampalbum open");
        assertTrue(find(screen(), "Stamp Album") != null);
    }

    @Test
    void bookmarkRibbonsSwitchModes() throws Exception {
        start();
        host.run("key J");
        // The widget draws the selected ribbon's icon in 0xFFFFFFFF and the others in 0xFF4C3825,
        // so a white ending marks the selected mode.
        assertTrue(line(screen(), "📦").endsWith("#FFFFFFFF"), "items ribbon selected");
        click("🐾");
        List<String> entities = screen();
        assertTrue(line(entities, "🐾").endsWith("#FFFFFFFF") && !line(entities, "📦").endsWith("#FFFFFFFF"));
        assertTrue(find(entities, "Encounter this mob to") != null, entities.toString());
        click("🏛");
        List<String> structures = screen();
        assertTrue(line(structures, "🏛").endsWith("#FFFFFFFF") && !line(structures, "🐾").endsWith("#FFFFFFFF"));
        assertTrue(find(structures, "Explore this structure to") != null, structures.toString());
        click("📦");
        assertTrue(line(screen(), "📦").endsWith("#FFFFFFFF"));
    }

    private List<String> footer() throws Exception {
        // Footer lines start with "Page " and also carry the unlocked counts.
        return screen().stream().filter(l -> l.contains("text \"Page ")).toList();
    }

    @Test
    void tabsFiltersSortSearchPagingAndLayoutChangeTheList() throws Exception {
        start();
        host.run("/stampalbum unlock Player minecraft:diamond");
        host.run("/stampalbum unlock Player minecraft:apple");
        host.run("key J");
        // The list layout shows 8 pages and the grid layout shows 2, so the page count shows which
        // page size is in use.
        assertTrue(footer().get(0).contains("Page 1/8"), footer().toString());
        click("⊞"); // the layout toggle takes the new layout's page size at once
        assertTrue(footer().get(0).contains("Page 1/2"), footer().toString());
        click("☰");
        assertTrue(footer().get(0).contains("Page 1/8"), footer().toString());
        assertTrue(find(screen(), "Diamond") == null, "Diamond is not on the first page by name");
        // A click at 220, 245 moves the list on to page 2, as the next assert checks.
        host.run("click 220 245");
        assertTrue(footer().get(0).contains("Page 2/"), footer().toString());

        // Clicking the "Name" sort label switches to status order, which puts the unlocked diamond
        // on page 1.
        click("Name"); // sort by status: unlocked first, back to page 1
        assertTrue(find(screen(), "Status") != null && find(screen(), "Diamond") != null, screen().toString());
        assertTrue(footer().get(0).contains("Page 1/"));

        click("Unlocked");
        assertTrue(footer().get(0).contains("2/2 unlocked"), footer().toString());
        click("All");
        // A click at 110, 58 focuses the search field, so the typed "dia" filters the list down to
        // Diamond.
        host.run("click 110 58");
        host.run("type dia");
        List<String> found = screen();
        assertTrue(find(found, "Diamond") != null && find(found, "Apple") == null, found.toString());

        assertTrue(find(screen(), "minecraft") != null, "list rows show the mod under the name");
        click("⊞"); // grid layout: icons without names
        List<String> grid = screen();
        // The grid shows the ☰ toggle back to the list and item icons by id, but no mod name
        // lines.
        assertTrue(find(grid, "☰") != null && find(grid, "minecraft") == null && find(grid, "minecraft:diamond") != null);

        click("🐾"); // category tabs (entities: all, then one per type)
        String all = footer().get(0);
        click("minecraft:tropical_fish");
        assertNotEquals(all, footer().get(0));
        // The tropical fish tab has its own total of 4, which differs from the "all" footer.
        assertTrue(footer().get(0).contains("/4 unlocked"), footer().toString());
    }

    @Test
    void favouriteIsSentAndKept() throws Exception {
        start();
        host.run("/stampalbum unlock Player minecraft:diamond");
        host.run("key J");
        click("Unlocked");
        click("Diamond");
        click("★");
        // The toggle is sent to the server as CPacketToggleFavorite, and the server-side
        // collection reflects it.
        assertTrue(SENT.stream().anyMatch(p -> p instanceof CPacketToggleFavorite));
        assertTrue(collection().isFavorite(new ResourceLocation("minecraft:diamond")));
        host.run("close");
        // After close and relog the favourite is still set, so the Favorites tab lists Diamond
        // with ★1 in the footer.
        host.run("relog");
        host.run("key J");
        click("Favorites");
        List<String> favourites = screen();
        assertTrue(find(favourites, "Diamond") != null && footer().get(0).contains("1/1 unlocked ★1"), favourites.toString());
        click("★"); // and off again
        assertFalse(collection().isFavorite(new ResourceLocation("minecraft:diamond")));
    }

    /** The y of a text drawn in the detail pane (x over 250), or -1. */
    private static int paneY(List<String> screen, String text) {
        // Lines with x over 250 belong to the detail pane. The x comes from splitting on the
        // comma, and the y is the second token after splitting on a comma or whitespace.
        return screen.stream().filter(l -> l.contains("text \"" + text + "\"") && Integer.parseInt(l.trim().split(",")[0]) > 250)
                .mapToInt(l -> Integer.parseInt(l.trim().split(",\\s*|\\s+")[1])).findFirst().orElse(-1);
    }

    @Test
    void detailPanesOpenFromTheListAndScroll() throws Exception {
        // kubejs runs Script, which gives the zombie page 12 notes so it is long enough to scroll.
        start("kubejs");
        host.run("/stampalbum unlock Player minecraft:diamond");
        host.run("/stampalbum unlockentity Player minecraft:zombie");
        host.run("/stampalbum unlockstructure Player minecraft:ancient_city");
        host.run("key J");
        click("Unlocked");
        click("Diamond");
        assertScrolls("▸ Acquisition");
        int top = paneY(screen(), "▸ Properties");
        // Leaves the diamond page scrolled down before the lock shortens it.
        host.run("scroll 320 150 -2");
        screen();
        host.run("/stampalbum lock Player minecraft:diamond"); // the locked page is short: back to its top
        screen(); // this frame measures the shorter page
        assertEquals(top, paneY(screen(), "▸ Properties"));
        click("🐾");
        click("Unlocked");
        click("Zombie");
        assertScrolls("Size:");
        click("🏛");
        click("Unlocked");
        click("Ancient City");
        // The heading's y before any scrolling, used as the top of a structure page.
        top = paneY(screen(), "§lInformation");
        assertScrolls("§lDiscovery");
        host.run("scroll 320 150 -2");
        click("All");
        // The click at 100, 95 opens a locked structure from the All tab after the unlocked page
        // was left scrolled.
        host.run("click 100 95"); // a locked structure: its short page starts at the top
        assertEquals(top, paneY(screen(), "Explore this structure to"));
    }

    /**
     * Scrolling by -2 must move the text up by exactly 16 px. Scrolling by +5 must bring it back
     * to its first y, so scrolling up stops at the top and does not move 40 px past it.
     */
    private void assertScrolls(String text) throws Exception {
        int before = paneY(screen(), text);
        assertTrue(before > 0, text + " not in " + screen());
        host.run("scroll 320 150 -2");
        assertEquals(before - 16, paneY(screen(), text), screen().toString());
        host.run("scroll 320 150 5");
        assertEquals(before, paneY(screen(), text));
    }

    @Test
    void albumLinksWithoutModernUi() throws Exception {
        List<URL> path = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            path.add(Path.of(entry).toUri().toURL());
        }
        // With the platform loader as parent, the test and mod classes are loaded by this loader's
        // findClass, so refusing "icyllis." names there hides those classes from everything it
        // loads.
        try (URLClassLoader withoutModernUi = new URLClassLoader(path.toArray(URL[]::new), ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                if (name.startsWith("icyllis.")) throw new ClassNotFoundException(name);
                return super.findClass(name);
            }
        }) {
            // Loading SettingsFragment with initialisation fails with NoClassDefFoundError, while
            // StampAlbumPanel, loaded the same way, must link and initialise.
            assertThrows(NoClassDefFoundError.class, () -> Class.forName(SettingsFragment.class.getName(), true, withoutModernUi));
            Class.forName(StampAlbumPanel.class.getName(), true, withoutModernUi); // links: verified without Modern UI
        }
    }

    @Test
    void scriptRarityColourIsTaken() throws Exception {
        start("kubejs"); // the script makes diamond "rare": 0xFF55FFFF, negative as an int
        host.run("/stampalbum unlock Player minecraft:diamond");
        host.run("key J");
        click("Unlocked");
        // Passing 70 78 to screen puts the mouse over the Diamond list entry, so the tooltip lines
        // are included.
        List<String> hovered = host.run("screen 70 78");
        assertTrue(line(hovered, "Diamond").endsWith("55FFFF"), "list entry: " + hovered);
        // The detail pane draws the title in the full rarity colour, #FF55FFFF.
        assertTrue(paneY(hovered, "Diamond") > 0 && hovered.stream().anyMatch(l -> l.matches(".*text \"Diamond\" #FF55FFFF")));
        assertTrue(hovered.stream().anyMatch(l -> l.contains("tooltip:") && l.contains("Rarity: RARE")), hovered.toString());
        click("⊞");
        // Hands a fresh GuiGraphics to the open screen's m_88315_ with the mouse at -1, -1, off
        // every element. It then checks that describe(true) lists a line ending in the rarity RGB
        // with alpha 0x40, the grid underline.
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.m_91087_().f_91080_.m_88315_(graphics, -1, -1, 0);
        assertTrue(graphics.describe(true).stream().anyMatch(l -> l.endsWith("#4055FFFF")), "grid underline");
    }
}
