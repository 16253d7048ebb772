/*
 * Drives a running game host through text commands such as click, type, keypress and screen, then
 * checks results in three places: the rendered screen read back as lines, the player's
 * StampCollection, and packets captured through LDLNetworking.deliveryHook. Every test calls
 * start, which unlocks diamond and apple for Player and opens the album with J. stop clears the
 * hook, resets the static layout settings and stops the host, so one test cannot leak state into
 * the next. find reads the x, y at the start of a screen line, and click aims at the middle of
 * that text or icon.
 */
package com.bradero.stampalbum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bradero.stampalbum.data.CollectionDataStorage;
import com.bradero.stampalbum.data.CustomCategoryData;
import com.bradero.stampalbum.data.StampCollection;
import com.bradero.stampalbum.data.StampCollectionCapability;
import com.bradero.stampalbum.network.CPacketSyncConfig;
import com.bradero.stampalbum.network.CPacketUpdateCustomCategories;
import com.lowdragmc.lowdraglib.networking.IPacket;
import com.lowdragmc.lowdraglib.networking.LDLNetworking;
import host.Host;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Album edit mode, custom categories, the custom-info and visual editors, and the settings screen. */
class AlbumEditTest {

    /**
     * Used to check membership and per-entry settings of the diamond entry.
     */
    private static final ResourceLocation DIAMOND = new ResourceLocation("minecraft:diamond");
    /**
     * Each packet delivered while the hook is set is added in order. JUnit makes a new instance
     * for each test, so this list starts empty every time.
     */
    private final List<IPacket> sent = new ArrayList<>();
    private Host host;

    /**
     * Mod names are added to the host options. The hook is set only after Host.start, so only
     * packets sent from the unlock commands onward are recorded.
     */
    private void start(String... mods) throws Exception {
        Host.Options options = new Host.Options();
        options.mods.addAll(List.of(mods));
        host = Host.start(options);
        LDLNetworking.deliveryHook = sent::add;
        // With these two unlocks the Unlocked tab holds exactly apple and diamond, which is why
        // the new custom category ends up with two items.
        host.run("/stampalbum unlock Player minecraft:diamond");
        host.run("/stampalbum unlock Player minecraft:apple");
        host.run("key J");
    }

    @AfterEach
    void stop() throws Exception {
        LDLNetworking.deliveryHook = null;
        // Layout settings are static and the tests change them, through progressBarX and the
        // visual editor, so they are reset after each test.
        CollectionDataStorage.getLayoutSettings().reset();
        // host stays null if start failed before Host.start returned.
        if (host != null) {
            host.stop();
        }
    }

    private List<String> screen() throws Exception {
        return host.run("screen");
    }

    /** Screen x, y of the first drawn text equal to {@code text} (or item with that id) at or below y, or null. */
    private static int[] find(List<String> screen, String text, int fromY) {
        for (String line : screen) {
            if (line.contains("text \"" + text + "\"") || line.endsWith("item " + text)) {
                String[] xy = line.trim().split(",\\s*|\\s+", 3);
                // fromY lets a caller skip matches above a row. The delete test uses it to reach
                // the X on the Jewels row and not an earlier X.
                if (Integer.parseInt(xy[1]) >= fromY) {
                    return new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])};
                }
            }
        }
        return null;
    }

    /**
     * Integer.MIN_VALUE accepts every y, so this returns the first match anywhere.
     */
    private static int[] find(List<String> screen, String text) {
        return find(screen, text, Integer.MIN_VALUE);
    }

    /** Clicks the middle of the drawn text or item (an optional button: 1 is right). */
    private void click(String text, int... button) throws Exception {
        int[] at = find(screen(), text);
        assertNotNull(at, "no " + text + " in " + screen());
        // Text without spaces but with a colon is taken as an item id, so the click lands 8 px
        // into the 16 px icon. Other text is treated as 6 px a code point, so "OK" gives 2 * 3 =
        // 6. "Custom Info: (none)" has a space and therefore counts as text. Code points are
        // counted so that "≡" or an emoji counts as one character.
        int half = text.contains(":") && !text.contains(" ") ? 8 : text.codePointCount(0, text.length()) * 3;
        // The y of the click is 4 px below the text's top. The button argument is added only when
        // one was given.
        host.run("click " + (at[0] + half) + " " + (at[1] + 4) + (button.length > 0 ? " " + button[0] : ""));
    }

    /** Clicks into the text field drawn below a label, clears it and types. */
    private void typeBelow(String label, String text, int fieldLength) throws Exception {
        // The label must be on screen. The field is taken to be 16 px below it and 10 px to the
        // right. fieldLength backspaces clear the old content first: 0 for a fresh field, 20 for
        // the icon id, 32 for the name.
        int[] at = find(screen(), label);
        host.run("click " + (at[0] + 10) + " " + (at[1] + 16));
        for (int i = 0; i < fieldLength; i++) {
            host.run("keypress BACKSPACE");
        }
        // With empty text nothing is typed, so the field is left cleared.
        if (!text.isEmpty()) {
            host.run("type " + text);
        }
    }

    private StampCollection collection() {
        // Reads the server player's capability, giving null when it is absent.
        return (StampCollection) host.player().getCapability(StampCollectionCapability.STAMP_COLLECTION).orElse(null);
    }

    private boolean sentAny(Class<?> packet) {
        // True if any packet of that class was recorded since start.
        return sent.stream().anyMatch(packet::isInstance);
    }

    @Test
    void customCategoriesAreCreatedEditedAndDeleted() throws Exception {
        start();
        click("Unlocked"); // the new category takes the entries in view: apple and diamond
        click("≡");
        click("+ Create Category");
        click("OK"); // an empty name creates nothing
        // The empty name sent no update packet, and the dialog closed without creating a category.
        assertFalse(sentAny(CPacketUpdateCustomCategories.class));
        assertNull(find(screen(), "Create Category"));

        click("≡");
        click("+ Create Category");
        typeBelow("Name:", "Gems and other shiny things found deep", 0); // 38 characters: cut to 32 and sent
        click("OK");
        List<CustomCategoryData> custom = collection().getCustomCategories();
        assertEquals(1, custom.size());
        // The id is built from the full 38-character name, lowercased with spaces turned into
        // underscores. Only the display name is cut to 32 characters, ending at "foun".
        assertEquals("custom:gems_and_other_shiny_things_found_deep", custom.get(0).getId());
        assertEquals("Gems and other shiny things foun", custom.get(0).getDisplayName());
        // Diamond and apple, the two entries in view when the category was created.
        assertTrue(custom.get(0).getItemIds().contains(DIAMOND) && custom.get(0).getItemIds().size() == 2);

        click("≡");
        // Existing categories are listed with a "★ " prefix in the ≡ menu.
        click("★ Gems and other shiny things foun");
        host.run("pickup minecraft:gold_ingot"); // a sync while the dialog is open: the edit still lands
        typeBelow("Icon item ID (e.g. minecraft:diamond):", "nope:nothing", 20);
        click("OK"); // not an item: the dialog stays with a message
        assertNotNull(find(screen(), "Unknown item ID"), screen().toString());
        typeBelow("Icon item ID (e.g. minecraft:diamond):", "minecraft:emerald", 20);
        typeBelow("Name:", "Jewels", 32);
        click("OK");
        assertEquals("Jewels", collection().getCustomCategories().get(0).getDisplayName());
        assertEquals(new ResourceLocation("minecraft:emerald"), collection().getCustomCategories().get(0).getIconItemId());
        // The tab draws the chosen icon as an item line with that id.
        assertNotNull(find(screen(), "minecraft:emerald"), "the new tab shows the icon");

        click("≡");
        int[] row = find(screen(), "★ Jewels");
        // Clicks 2 px into the X found on the Jewels row and 3 px below the row's top, which
        // deletes the category.
        host.run("click " + (find(screen(), "X", row[1])[0] + 2) + " " + (row[1] + 3));
        assertTrue(collection().getCustomCategories().isEmpty());
    }

    @Test
    void categoryDialogsWorkWhenTheHeaderHasNoRoomForTabs() throws Exception {
        start();
        host.run("close");
        // The value is static and is reset in stop.
        CollectionDataStorage.getLayoutSettings().progressBarX = 60; // the progress bar takes the tabs' room
        // The album is reopened so its header is built with the moved progress bar.
        host.run("key J");
        click("≡");
        click("+ Create Category");
        typeBelow("Name:", "Gems", 0);
        click("OK");
        assertEquals(1, collection().getCustomCategories().size());
    }

    @Test
    void editModeHidesCategoriesAndSetsPresentation() throws Exception {
        start();
        click("Unlocked");
        click("Diamond");
        click("✎");
        click("Layout: Default"); // entry presentation
        // One click steps the entry's layout template from 0 to 1, and the label then reads
        // Compact.
        assertEquals(1, collection().getOrCreate(DIAMOND).getLayoutTemplate());
        assertNotNull(find(screen(), "Layout: Compact"));
        // The preset label is drawn truncated, so the text is matched exactly as drawn. Two clicks
        // take the "all" preset from Default through Compact to 2.
        click("Category preset: Defaul"); // the preset of the selected category ("all")
        click("Category preset: Compac");
        assertEquals(2, collection().getCategoryTemplatePreset("all"));
        click("Apply preset to categor");
        // Applying the preset copies template 2 onto apple, another entry of the "all" category.
        assertEquals(2, collection().getOrCreate(new ResourceLocation("minecraft:apple")).getLayoutTemplate());

        click("minecraft:compass", 1); // right-click the "all" tab hides it
        assertTrue(collection().getHiddenCategoryIds().contains("all"), collection().getHiddenCategoryIds().toString());
        assertNull(find(screen(), "minecraft:compass"));
        // Switches to entity mode, where the same right-click hides an entity category tab.
        click("🐾");
        click("minecraft:tropical_fish", 1);
        assertFalse(collection().getHiddenEntityCategoryIds().isEmpty());
        assertNull(find(screen(), "minecraft:tropical_fish"));
        click("🏛");
        int[] firstTab = find(screen(), "minecraft:filled_map");
        // The structure tab is an icon, so the right-click (button 1) lands 8 px into it both
        // ways.
        host.run("click " + (firstTab[0] + 8) + " " + (firstTab[1] + 8) + " 1");
        assertFalse(collection().getHiddenStructureCategoryIds().isEmpty());
    }

    @Test
    void customInfoAndVisualEditorsSaveAndReset() throws Exception {
        start();
        click("Unlocked");
        click("Diamond");
        click("✎");
        click("Custom Info: (none)");
        // New entry fields are empty, so nothing needs clearing.
        typeBelow("Title (optional)", "Notes", 0);
        typeBelow("Custom Info", "Found deep", 0);
        click("OK");
        assertEquals("Notes", collection().getOrCreate(DIAMOND).getCustomInfoTitle());
        assertEquals(List.of("Found deep"), collection().getOrCreate(DIAMOND).getCustomInfoLines());
        // The button label is drawn truncated after "Fo".
        int[] info = find(screen(), "Custom Info: [Notes] Fo");
        assertNotNull(info, screen().toString());
        host.run("click " + (info[0] + 10) + " " + (info[1] + 4) + " 1"); // right-click clears
        assertEquals("", collection().getOrCreate(DIAMOND).getCustomInfoTitle());
        assertTrue(collection().getOrCreate(DIAMOND).getCustomInfoLines().isEmpty());

        click("🎨");
        // The number of backspaces equals the length of the default title, so it is removed
        // exactly; the same holds for "All" and "Properties" below.
        typeBelow("Title text", "My Album", "Stamp Album".length());
        click("Labels");
        assertNotNull(find(screen(), "Leave a field empty to use the default text"));
        typeBelow("all", "Everything", "All".length());
        // Scrolls the labels list so the properties field is drawn and find can reach it.
        host.run("scroll 200 150 -5");
        typeBelow("properties", "Traits", "Properties".length());
        click("Colors");
        assertNotNull(find(screen(), "Progress bar color"));
        for (String setting : List.of("Detail title color", "Footer color")) { // their seventh preset, 0xFF666699
            int[] label = find(screen(), setting);
            // Swatches are taken to start at the label's x, 16 px apart and 19 px below it, so 6 *
            // 16 + 7 is the middle of the seventh one. A label at x 100 gives a click at x 203.
            host.run("click " + (label[0] + 6 * 16 + 7) + " " + (label[1] + 19));
            // Scrolls so that the next setting, Footer color, comes on screen.
            host.run("scroll 200 150 -5");
        }
        click("Save");
        // Save has written the layout file, and the new title must be in it.
        String saved = Files.readString(CollectionDataStorage.getLayoutFilePath());
        assertTrue(saved.contains("My Album"), saved);
        host.run("close");
        // The reopened album is built from the saved settings.
        host.run("key J");
        List<String> edited = screen();
        assertNotNull(find(edited, "My Album"));
        assertTrue(find(edited, "Everything") != null && find(edited, "All") == null, edited.toString());
        // The Properties heading, renamed Traits, is matched as an exact line at 259, 94 in the
        // detail title colour, and the page footer in the footer colour.
        assertTrue(edited.contains("   259,  94  text \"▸ Traits\" #FF666699") && edited.stream().anyMatch(l -> l.matches(".*\"Page 1/.*#FF666699")), edited.toString());
        click("✎");
        click("🎨");
        click("Reset");
        List<String> reset = screen();
        assertNotNull(find(reset, "Stamp Album"));
        // After Reset the default texts return, with the footer in #FF6B5740 and the heading in
        // #FF4C3825. The file no longer holds the custom title.
        assertTrue(find(reset, "All") != null && reset.stream().anyMatch(l -> l.matches(".*\"Page 1/.*#FF6B5740")), reset.toString());
        assertTrue(reset.stream().anyMatch(l -> l.endsWith("text \"▸ Properties\" #FF4C3825")), reset.toString());
        assertFalse(Files.readString(CollectionDataStorage.getLayoutFilePath()).contains("My Album"));
    }

    @Test
    void settingsScreenChangesSettingsAndSyncsTheServer() throws Exception {
        // Loading modernui makes ⚙ open the FragmentScreen settings screen checked below.
        start("modernui");
        click("⚙");
        List<String> settings = screen();
        assertEquals("[screen] FragmentScreen", settings.get(0));
        // Takes the first "0" at or below the Sort Mode label, which is that setting's value.
        int[] sortValue = find(settings, "0", find(settings, "Sort Mode")[1]);
        host.run("click " + (sortValue[0] - 25) + " " + (sortValue[1] + 4)); // the right end of the Sort Mode bar
        assertEquals(1, StampAlbumConfig.sortMode);
        // The value shown next to the bar now reads 1.
        assertTrue(find(screen(), "1", sortValue[1]) != null);

        // Scrolls down far enough to reach the Unlock on Pickup row.
        host.run("scroll 200 150 -20");
        int[] pickupSwitch = find(screen(), "ON", find(screen(), "Unlock on Pickup")[1]);
        host.run("click " + (pickupSwitch[0] + 4) + " " + (pickupSwitch[1] + 4));
        // Turning the switch off sends CPacketSyncConfig at once, before the screen is left.
        assertTrue(sentAny(CPacketSyncConfig.class));
        assertFalse(StampAlbumConfig.autoUnlockOnPickup);
        // The switch now reads OFF on the same row.
        assertEquals(find(screen(), "OFF")[1], pickupSwitch[1]);

        host.run("keypress ESCAPE"); // saves, syncs and reopens the album
        List<String> album = screen();
        assertEquals("[screen] ModularUIGuiContainer", album.get(0));
        // A "Status" sort label shows that sort mode 1 took effect in the album.
        assertTrue(find(album, "Status") != null, "sorted by status");
        String toml = Files.readString(FMLPaths.CONFIGDIR.get().resolve("stampalbum-common.toml"));
        assertTrue(toml.contains("sortMode = 1") && toml.contains("autoUnlockOnPickup = false"), toml);
        host.run("close");
        // With pickup unlocking off, picking up emerald prints nothing that mentions Emerald.
        assertTrue(host.run("pickup minecraft:emerald").stream().noneMatch(l -> l.contains("Emerald")));
    }
}
