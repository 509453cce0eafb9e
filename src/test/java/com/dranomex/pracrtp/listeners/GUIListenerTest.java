/*
 * Tests clicks in the /rtp menu. Picking a world icon or Teleport Now runs the countdown, the
 * queue and the teleport, while Close shuts the menu. Clicks on filler, on empty slots or on the
 * player's own items must do nothing and move no item. A disabled world or an active cooldown
 * turns the click away with a message.
 */
package com.dranomex.pracrtp.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranomex.pracrtp.PluginHarness;
import com.dranomex.standin.StandInPlayer;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class GUIListenerTest extends PluginHarness {

    @Test
    void aWorldItemCountsDownQueuesAndTeleportsIntoThePickedWorld() throws Exception {
        start();
        type(alice, "/rtp");
        server.click(alice, 12);
        server.tick(200);
        // In assertLinesMatch, a line like ">> menu >>" skips any number of lines, and ".*"
        // matches as a regular expression. The order checked is: the menu closes, the countdown
        // runs from 5s to 0s, the player is queued, a spot is searched for, and then the teleport,
        // sound, title and message follow.
        assertLinesMatch(List.of(">> menu >>", "closes the inventory",
                ">> effects >>", "action bar: Teleporting in 5s — stand still!",
                ">> four more seconds >>", "action bar: Teleporting in 0s — stand still!",
                "[RTP] You are #1 in the teleport queue.", "[RTP] Finding a safe location...",
                "teleported to world_nether .*", "sound: ENTITY_ENDERMAN_TELEPORT",
                "title: Teleported! | You are now in a new location.", "[RTP] You have been teleported!"), alice.seen);
        assertEquals("world_nether", alice.getWorld().getName());
        // The successful teleport starts the 30 second cooldown.
        assertTrue(plugin.getCooldownManager().isOnCooldown(alice.getUniqueId(), 30));
    }

    @Test
    void teleportNowStaysInTheCurrentWorld() throws Exception {
        start();
        StandInPlayer bob = server.join("bob", "world_the_end");
        type(bob, "/rtp");
        // Slot 31 is Teleport Now. bob stands in world_the_end, so that is where he must be sent.
        server.click(bob, 31);
        server.tick(200);
        assertTrue(bob.saw("teleported to world_the_end"));
    }

    @Test
    void closeClosesAndFillerEmptySlotsOrOwnItemsDoNothingNorCanBeTaken() throws Exception {
        start();
        type(alice, "/rtp");
        Inventory menu = alice.getOpenInventory();
        // Slot 1 is emptied so that the click on it tests an empty slot.
        menu.setItem(1, null);
        alice.inventory.setItem(0, new ItemStack(Material.LIME_WOOL));
        // Red wool is also the Close button's material, so clicking it in her own inventory checks
        // that a look-alike item does not close the menu.
        alice.inventory.setItem(1, new ItemStack(Material.RED_WOOL));
        server.click(alice, 0);
        server.click(alice, 1);
        // Slots 45 and 46 lie below the menu, in alice's own inventory, where the two wool items
        // were placed.
        server.click(alice, 45);
        server.click(alice, 46);
        assertNotNull(menu.getItem(0));
        assertNotNull(alice.inventory.getItem(0));
        assertEquals(menu, alice.getOpenInventory());
        assertFalse(alice.saw("Teleporting"));
        server.click(alice, 33);
        assertNull(alice.getOpenInventory());
    }

    @Test
    void aDisabledWorldOrACooldownRefusesTheClick() throws Exception {
        // Only world_the_end is disabled. bob stands there, so his Teleport Now click must be
        // refused.
        start("multiworld.worlds.world_the_end.enabled", false);
        StandInPlayer bob = server.join("bob", "world_the_end");
        type(bob, "/rtp");
        server.click(bob, 31);
        assertTrue(bob.saw("[RTP] Random teleport is disabled in that world."));

        type(alice, "/rtp");
        // The cooldown is set after the menu has opened, so the click itself must check it again.
        plugin.getCooldownManager().set(alice.getUniqueId());
        server.click(alice, 12);
        server.tick(200);
        assertTrue(alice.saw("[RTP] You must wait 30s before teleporting again."));
        assertFalse(alice.saw("teleported to"));
    }
}
