/*
 * Tests the stand-still countdown. It checks how far a player may move before the countdown is
 * cancelled, that a second request during a countdown is refused, and that with delay.enabled off
 * the player is queued at once.
 */
package com.dranomex.pracrtp.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranomex.pracrtp.PluginHarness;

import org.junit.jupiter.api.Test;

class DelayManagerTest extends PluginHarness {

    @Test
    void movingMoreThanFifteenHundredthsOfABlockCancels() throws Exception {
        start();
        type(alice, "/rtp");
        server.click(alice, 12);
        server.tick(25);
        // A horizontal step of 0.1 on both x and z moves √0.02 ≈ 0.141 blocks, just under 0.15, so
        // the countdown must continue.
        alice.moveTo(alice.getLocation().add(0.1, 0, 0.1));
        server.tick(20);
        assertFalse(alice.saw("Teleport cancelled!"));
        // A 0.2 step upward exceeds 0.15 whether the distance is measured from the start or from
        // the last spot.
        alice.moveTo(alice.getLocation().add(0, 0.2, 0));
        server.tick(200);
        assertTrue(alice.saw("action bar: Teleport cancelled!"));
        assertFalse(alice.saw("teleported to"));
    }

    @Test
    void aSecondRequestWhileCountingDownIsRefused() throws Exception {
        start();
        type(alice, "/rtp");
        server.click(alice, 12);
        type(alice, "/rtp");
        // The click on the End is refused, so the first pick stands and alice ends up in
        // world_nether.
        server.click(alice, 14);
        assertTrue(alice.saw("[RTP] You are already waiting to teleport."));
        server.tick(200);
        assertEquals("world_nether", alice.getWorld().getName());
    }

    @Test
    void withTheDelayOffThePlayerIsQueuedAtOnce() throws Exception {
        start("delay.enabled", false);
        type(alice, "/rtp");
        server.click(alice, 12);
        assertFalse(alice.saw("Teleporting in"));
        assertTrue(alice.saw("[RTP] You are #1 in the teleport queue."));
    }
}
