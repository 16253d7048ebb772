/*
 * Runs the /stampalbum sub-commands through a host, with a fresh game per start. It checks the
 * chat replies, the toast and chat notices the commands cause and, through the stats commands, the
 * counts they change. expect is the single check point: it runs one line, requires each given text
 * somewhere in the output and rejects any raw lang key. Every test runs at permission level 4; the
 * last one also starts a level-0 player to check that admin sub-commands are refused while open
 * and stats still answer.
 */
package com.bradero.stampalbum;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The /stampalbum sub-commands as a player types them: each changes the target's collection (seen
 * through the stats commands and the notices the client prints) and answers in chat; their error
 * replies; and the operator check.
 */
class CommandsTest {

    /** Starts the game with toast and chat notices on and the player at the given permission level. */
    private static Host start(int permissionLevel) throws Exception {
        Host.Options options = new Host.Options();
        // createTempDirectory gives each start its own game, so counts begin at zero in every
        // test.
        options.gameDir = Files.createTempDirectory("commands");
        options.permissionLevel = permissionLevel;
        Path config = options.gameDir.resolve("config/stampalbum-common.toml");
        Files.createDirectories(config.getParent());
        // The config is written before the first start and sets only the notice style to 2 (toast
        // and chat); every other key takes its default.
        Files.writeString(config, "unlockNotificationStyle = 2\n");
        return Host.start(options);
    }

    /** Runs the line and checks that every expected text is printed on some line; no raw lang key shows. */
    private static List<String> expect(Host host, String line, String... texts) throws Exception {
        List<String> out = host.run(line);
        for (String text : texts) {
            // Each text may appear on any line, and lines may hold more than the text, so neither
            // order nor extra output is checked.
            assertTrue(out.stream().anyMatch(l -> l.contains(text)), line + " should print " + text + ": " + out);
        }
        // The pattern catches 'stampalbum.' followed by a lowercase word and another dot anywhere
        // in a line, which is the shape of an untranslated key.
        assertTrue(out.stream().noneMatch(l -> l.matches(".*stampalbum\\.[a-z_]+\\..*")), line + " printed a raw key: " + out);
        return out;
    }

    @Test
    void itemCommands() throws Exception {
        Host host = start(4);
        // Level 4 lets admin sub-commands run. The chat reply, the client toast with source
        // Command and the chat notice all come from this one unlock.
        expect(host, "/stampalbum unlock Player minecraft:diamond", "[chat] Unlocked minecraft:diamond for Player",
                "[toast] [minecraft:diamond] | Stamp Album | Diamond | Command", "[chat] [Stamp Album] Unlocked Diamond (Command)");
        // Given without a namespace, 'diamond' resolves to minecraft:diamond, which is already
        // unlocked.
        expect(host, "/stampalbum unlock Player diamond", "[chat] Item already unlocked.");
        // Stats without a target reports the player who ran it. Percentages are rounded down, so 1
        // of 118 shows 0%.
        expect(host, "/stampalbum stats", "[chat] Player — 1 / 118 (0%)", "[chat]   Minecraft: 1/118 (0%)");
        expect(host, "/stampalbum lock Player minecraft:diamond", "[chat] Locked minecraft:diamond for Player");
        expect(host, "/stampalbum lock Player minecraft:diamond", "[chat] Item was not unlocked.");
        // The @s selector resolves to the running player, so all 118 items end up unlocked.
        expect(host, "/stampalbum unlockall @s", "[chat] Unlocked all items for Player");
        expect(host, "/stampalbum stats Player", "[chat] Player — 118 / 118 (100%)");
        expect(host, "/stampalbum reset Player", "[chat] Reset collection for Player");
        expect(host, "/stampalbum stats", "[chat] Player — 0 / 118 (0%)");
    }

    @Test
    void entityCommands() throws Exception {
        Host host = start(4);
        expect(host, "/stampalbum unlockentity Player minecraft:zombie", "[chat] Unlocked entity minecraft:zombie for Player",
                "[toast] [minecraft:zombie_head] | New Mob Stamp! | Zombie | Command", "[chat] [Stamp Album] Unlocked Zombie (Command)");
        expect(host, "/stampalbum unlockentity Player minecraft:zombie", "[chat] Entity already unlocked.");
        // 1 of 18 shows 5% and 1 of 7 shows 14%, both rounded down rather than to nearest.
        expect(host, "/stampalbum entitystats", "[chat] Player Entity Album — 1 / 18 (5%)", "[chat]   Hostile: 1/7 (14%)");
        expect(host, "/stampalbum lockentity Player minecraft:zombie", "[chat] Locked entity minecraft:zombie for Player");
        expect(host, "/stampalbum lockentity Player minecraft:zombie", "[chat] Entity was not unlocked.");
        // Unlocks every entity and reports the count, 18, which matches the total entitystats
        // shows.
        expect(host, "/stampalbum unlockallentities Player", "[chat] Unlocked all entities (18) for Player");
        expect(host, "/stampalbum entitystats Player", "[chat] Player Entity Album — 18 / 18 (100%)", "[chat]   Boss: 2/2 (100%)");
    }

    @Test
    void structureCommands() throws Exception {
        Host host = start(4);
        expect(host, "/stampalbum unlockstructure Player minecraft:igloo", "[chat] Unlocked structure minecraft:igloo for Player");
        expect(host, "/stampalbum unlockstructure Player minecraft:igloo", "[chat] Structure already unlocked.");
        // An id missing from the structure list is rejected by unlock and by lock alike.
        expect(host, "/stampalbum unlockstructure Player minecraft:nosuch", "[chat] Unknown structure: minecraft:nosuch");
        expect(host, "/stampalbum lockstructure Player minecraft:nosuch", "[chat] Unknown structure: minecraft:nosuch");
        // 1 of 19 rounds down to 5%, and Igloo is its own category holding one structure.
        expect(host, "/stampalbum structurestats", "[chat] Player Structure Album — 1 / 19 (5%)", "[chat]   Igloo: 1/1 (100%)");
        expect(host, "/stampalbum lockstructure Player minecraft:igloo", "[chat] Locked structure minecraft:igloo for Player");
        expect(host, "/stampalbum lockstructure Player minecraft:igloo", "[chat] Structure was not unlocked.");
        expect(host, "/stampalbum unlockallstructures Player", "[chat] Unlocked all structures (19) for Player");
        expect(host, "/stampalbum structurestats Player", "[chat] Player Structure Album — 19 / 19 (100%)", "[chat]   Village: 2/2 (100%)");
    }

    @Test
    void categoryCommands() throws Exception {
        Host host = start(4);
        expect(host, "/stampalbum lockcategory Player minecraft", "[chat] Locked category 'minecraft' for Player");
        expect(host, "/stampalbum lockcategory Player minecraft", "[chat] Category already locked.");
        // A locked category keeps its counts and is marked [LOCKED] in the stats.
        expect(host, "/stampalbum stats", "[chat]   Minecraft: 0/118 (0%) [LOCKED]");
        // The quoted category name is accepted the same as the bare one, and unlocking it sends
        // the 'Category Unlocked!' toast.
        expect(host, "/stampalbum unlockcategory Player \"minecraft\"", "[chat] Unlocked category 'minecraft' for Player",
                "[toast] Category Unlocked! | Minecraft");
        expect(host, "/stampalbum unlockcategory Player minecraft", "[chat] Category was not locked.");
        expect(host, "/stampalbum lockcategory Player nosuch", "[chat] Category not found: nosuch");
        expect(host, "/stampalbum unlockcategory Player nosuch", "[chat] Category not found: nosuch");

        expect(host, "/stampalbum lockstructurecategory Player structure_type_village",
                "[chat] Locked structure category 'structure_type_village' for Player");
        expect(host, "/stampalbum lockstructurecategory Player structure_type_village", "[chat] Structure category already locked.");
        expect(host, "/stampalbum structurestats", "[chat]   Village: 0/2 (0%) [LOCKED]");
        expect(host, "/stampalbum unlockstructurecategory Player structure_type_village",
                "[chat] Unlocked structure category 'structure_type_village' for Player");
        expect(host, "/stampalbum unlockstructurecategory Player structure_type_village", "[chat] Structure category was not locked.");
        // structure_all cannot be locked; the refusal has its own reply rather than 'not found'.
        expect(host, "/stampalbum lockstructurecategory Player structure_all", "[chat] Cannot lock structure_all category.");
        expect(host, "/stampalbum lockstructurecategory Player nosuch", "[chat] Structure category not found: nosuch");
        expect(host, "/stampalbum unlockstructurecategory Player nosuch", "[chat] Structure category not found: nosuch");
    }

    @Test
    void openErrorsAndPermissions() throws Exception {
        Host host = start(4);
        host.run("/stampalbum open");
        // The open command shows the album container at page 1 of 8, with 0 of 118 stamps unlocked
        // in this fresh game.
        expect(host, "screen", "[screen] ModularUIGuiContainer", "\"Stamp Album\"", "Page 1/8 · 0/118 unlocked");
        expect(host, "/stampalbum unlock Nobody minecraft:diamond", "[chat] Error: No player was found");
        // A three-part id is rejected by the parser, which echoes the end of the input up to the
        // error mark.
        expect(host, "/stampalbum unlock Player a:b:c", "[chat] Invalid ID", "[chat] ...ck Player a:b:c<--[HERE]");
        expect(host, "/stampalbum unlock Player", "[chat] Unknown or incomplete command, see below for error");
        expect(host, "/stampalbum bogus", "[chat] Incorrect argument for command", "[chat] ...tampalbum bogus<--[HERE]");
        host.stop();

        // Permission level 0: every admin sub-command is refused and changes nothing; open and the
        // stats commands still answer.
        Host guest = start(0);
        List<String> refused = new ArrayList<>();
        for (String line : List.of("unlock Player minecraft:diamond", "lock Player minecraft:diamond", "unlockall Player",
                "reset Player", "lockcategory Player minecraft", "unlockcategory Player minecraft",
                "unlockentity Player minecraft:zombie", "lockentity Player minecraft:zombie", "unlockallentities Player",
                "unlockstructure Player minecraft:igloo", "lockstructure Player minecraft:igloo", "unlockallstructures Player",
                "lockstructurecategory Player structure_all", "unlockstructurecategory Player structure_all")) {
            // At level 0, each admin line fails to parse and the error echo ends with that
            // sub-command. All replies are kept for the check below.
            refused.addAll(expect(guest, "/stampalbum " + line, "[chat] Incorrect argument for command", line + "<--[HERE]"));
        }
        // No reply may report an unlock or lock or come with a toast, which shows the refused
        // commands changed nothing.
        assertTrue(refused.stream().noneMatch(l -> l.contains("Unlocked") || l.contains("Locked") || l.startsWith("[toast]")), refused.toString());
        // The stats answers at level 0 show the collection still empty.
        expect(guest, "/stampalbum stats", "[chat] Player — 0 / 118 (0%)");
        expect(guest, "/stampalbum entitystats", "[chat] Player Entity Album — 0 / 18 (0%)");
        expect(guest, "/stampalbum structurestats", "[chat] Player Structure Album — 0 / 19 (0%)");
        guest.run("/stampalbum open");
        expect(guest, "screen", "[screen] ModularUIGuiContainer", "\"Stamp Album\"");
    }
}
