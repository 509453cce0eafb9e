/*
 * Tests /rtpq, also reachable as /rtpqueue, which gathers players in a waiting room and sends them
 * out together when it fills or when its countdown runs out. Each test drives the commands as
 * players or the console, advances ticks, and reads the lines each one saw. It also checks that
 * kick and clear need admin rights and that help and tab completion show the admin words only to
 * ops.
 */
package com.dranomex.pracrtp.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranomex.pracrtp.PluginHarness;
import com.dranomex.standin.StandInPlayer;

import java.util.List;

import org.junit.jupiter.api.Test;

class RTPQueueCommandTest extends PluginHarness {

    @Test
    void joinShowsTheStatusToMembersAndLeaveAndInfoAnswer() throws Exception {
        start();
        type(alice, "/rtpq");
        // The default party size is 2, so one member shows as 1/2.
        assertTrue(alice.saw("[RTP] alice joined the party! (1/2)"));
        // A second /rtpq from a member shows the status instead of joining twice.
        type(alice, "/rtpq");
        assertTrue(alice.saw("  ✔ You are in the waiting room."));
        // 20 ticks is one second, so the 30 second auto-launch countdown now shows 29s.
        server.tick(20);
        type(alice, "/rtpq info");
        assertTrue(alice.saw("  Players: 1 / 2"));
        assertTrue(alice.saw("  Auto-launch in: 29s"));
        type(alice, "/rtpq leave");
        assertTrue(alice.saw("[RTP] You left the party waiting room."));
        type(alice, "/rtpq leave");
        assertTrue(alice.saw("[RTP] You are not in a party waiting room."));
        type(alice, "/rtpq info");
        // After leaving, the room holds 0 of 2, so 2 more are needed.
        assertTrue(alice.saw("  Waiting for 2 more player(s)..."));
    }

    @Test
    void theCountdownLaunchesWhoeverWaits() throws Exception {
        start();
        type(alice, "/rtpq");
        // 30 × 20 = 600 ticks covers the whole 30 second countdown, yet no teleport has happened
        // yet. The further 80 ticks leave room for the launch and the location search.
        server.tick(30 * 20);
        assertFalse(alice.saw("teleported to"));
        server.tick(80);
        assertTrue(alice.saw("[RTP] ⏱ Countdown ended! Teleporting 1 player(s) now..."));
        assertTrue(alice.saw("title: Party RTP! | Arrived with: alice"));
    }

    @Test
    void aFullRoomLaunchesAtOnceToOneSpotWithSmallOffsets() throws Exception {
        start();
        StandInPlayer bob = server.join("bob", "world");
        type(alice, "/rtpq");
        type(bob, "/rtpq");
        // The second member fills the room of 2, so the launch starts without waiting for the
        // countdown.
        server.tick(60);
        assertTrue(bob.saw("title: Party RTP! | Arrived with: alice, bob"));
        // Both players arrive at one spot, with bob set 0.6 blocks along x and 0.3 along z from
        // alice and at the same height.
        assertEquals(0.6, bob.getLocation().getX() - alice.getLocation().getX(), 1e-9);
        assertEquals(0.3, bob.getLocation().getZ() - alice.getLocation().getZ(), 1e-9);
        assertEquals(alice.getLocation().getY(), bob.getLocation().getY());
    }

    @Test
    void kickAndClearAreForAdmins() throws Exception {
        start();
        StandInPlayer bob = server.join("bob", "world");
        type(bob, "/rtpq kick alice");
        type(bob, "/rtpq clear");
        // bob is not an op, so both kick and clear must each give exactly one "No permission."
        // line.
        assertEquals(2, bob.seen.stream().filter(line -> line.equals("[RTP] No permission.")).count());

        alice.op = true;
        // These three steps cover a missing name, a name that matches no player, and an online
        // player who is not waiting.
        type(alice, "/rtpq kick");
        assertTrue(alice.saw("[RTP] Usage: /rtpq kick <player>"));
        type(alice, "/rtpq kick nobody");
        assertTrue(alice.saw("[RTP] Player not found: nobody"));
        type(alice, "/rtpq kick bob");
        assertTrue(alice.saw("[RTP] bob is not in the waiting room."));
        type(bob, "/rtpq");
        type(alice, "/rtpq kick bob");
        assertTrue(bob.saw("[RTP] You were kicked from the party waiting room."));
        assertTrue(alice.saw("[RTP] Kicked bob from the waiting room."));
        type(bob, "/rtpq");
        type(alice, "/rtpq clear");
        assertTrue(alice.saw("[RTP] Cleared the party waiting room."));
        // After clear, the manager reports an empty room.
        assertEquals(0, plugin.getPartyRTPManager().getWaitingCount());
    }

    @Test
    void helpAndCompletionShowAdminWordsToAdminsOnly() throws Exception {
        start();
        type(server.console, "/rtpq");
        assertTrue(server.console.saw("[RTP] Only players can use this command."));
        // An unknown word prints the help. For a non-op the help has no lines marked "(admin)".
        type(alice, "/rtpq what");
        assertTrue(alice.saw("[RTP] Party RTP commands:"));
        assertFalse(alice.saw("(admin)"));
        assertEquals(List.of("leave", "info"), server.tabComplete(alice, "/rtpq "));

        alice.op = true;
        // The /rtpqueue alias behaves like /rtpq, and an op's help includes the admin lines.
        type(alice, "/rtpqueue what");
        assertTrue(alice.saw("Kick a player (admin)"));
        assertEquals(List.of("leave", "info", "kick", "clear"), server.tabComplete(alice, "/rtpq "));
        type(alice, "/rtpq");
        // After alice joins, completion after "kick " offers her name.
        assertEquals(List.of("alice"), server.tabComplete(alice, "/rtpq kick "));
    }
}
