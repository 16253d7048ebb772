package com.bradero.stampalbum;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The host launcher loads the mod, logs the player in and answers the mod's own command. */
class HostStartTest {

    @Test
    void startAnswersStats() throws Exception {
        Host host = Host.start(new Host.Options());
        List<String> out = host.run("/stampalbum stats");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[chat] Player") && l.contains("/")), out.toString());
        host.stop();
        // A second start in the same JVM (as tests that restart the game do) works too.
        Host again = Host.start(new Host.Options());
        assertTrue(again.run("/stampalbum stats").stream().anyMatch(l -> l.startsWith("[chat] Player")));
    }
}
