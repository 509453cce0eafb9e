/*
 * Tests the teleport queue, with the delay turned off so every pick joins the queue at once. It
 * checks that a full queue refuses new players, that waiting players are reminded of their place,
 * and that one player leaves the queue per processing interval.
 */
package com.dranomex.pracrtp.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranomex.pracrtp.PluginHarness;
import com.dranomex.standin.StandInPlayer;

import org.junit.jupiter.api.Test;

class RTPQueueManagerTest extends PluginHarness {

    /**
     * Joins a new player in world, opens the menu and picks the Nether icon in slot 12.
     */
    private StandInPlayer pick(String name) {
        StandInPlayer player = server.join(name, "world");
        type(player, "/rtp");
        server.click(player, 12);
        return player;
    }

    @Test
    void aFullQueueRefuses() throws Exception {
        start("delay.enabled", false, "rtp_queue.max_queue_size", 1);
        StandInPlayer bob = pick("bob");
        StandInPlayer carol = pick("carol");
        assertTrue(bob.saw("[RTP] You are #1 in the teleport queue."));
        assertTrue(carol.saw("[RTP] The teleport queue is full. Try again soon."));
    }

    @Test
    void remindsThePositionAndTakesOnePlayerEachInterval() throws Exception {
        start("delay.enabled", false, "rtp_queue.process_interval_ticks", 100, "rtp_queue.notify_interval_ticks", 40);
        StandInPlayer bob = pick("bob");
        StandInPlayer carol = pick("carol");
        server.tick(40);
        // carol sees #2 once on joining and once more from the reminder after 40 ticks.
        assertEquals(2, carol.seen.stream().filter(line -> line.equals("[RTP] You are #2 in the teleport queue.")).count());
        server.tick(90);
        // By tick 130 one interval of 100 has passed, so only bob, at the head of the queue, has
        // been taken.
        assertTrue(bob.saw("teleported to world_nether"));
        assertFalse(carol.saw("Finding a safe location"));
        server.tick(100);
        // By tick 230 a second interval has passed and carol's turn has come.
        assertTrue(carol.saw("teleported to world_nether"));
    }
}
