/*
 * Tests teleporting after respawn. When respawn_rtp is enabled, the player is sent to a random
 * spot in the world of the respawn, either at once or after the stand-still countdown. The feature
 * is off by default.
 */
package com.dranomex.pracrtp.listeners;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranomex.pracrtp.PluginHarness;

import java.util.List;

import org.junit.jupiter.api.Test;

class PlayerDeathListenerTest extends PluginHarness {

    @Test
    void respawnTeleportsOnceTheDelayTicksHavePassed() throws Exception {
        // Nothing is seen at tick 19 but a teleport is seen by tick 79. The trailing space in
        // "world " keeps world_nether and world_the_end from matching.
        start("respawn_rtp.enabled", true);
        server.die(alice);
        server.tick(19);
        assertFalse(alice.saw("teleported to"));
        server.tick(60);
        assertTrue(alice.saw("teleported to world "));
    }

    @Test
    void withoutSkipDelayTheCountdownComesFirst() throws Exception {
        start("respawn_rtp.enabled", true, "respawn_rtp.skip_delay", false);
        server.die(alice);
        server.tick(200);
        // With skip_delay off, the 5 second stand-still message must come before the location
        // search and the teleport.
        assertLinesMatch(List.of(">> joined, died >>", "action bar: Teleporting in 5s — stand still!",
                ">> countdown >>", "[RTP] Finding a safe location...", "teleported to world .*", ">> effects >>"), alice.seen);
    }

    @Test
    void respawnRtpIsOffByDefault() throws Exception {
        start();
        server.die(alice);
        server.tick(200);
        assertFalse(alice.saw("teleported to"));
    }
}
