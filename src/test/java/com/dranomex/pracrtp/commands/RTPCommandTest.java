/*
 * Tests /rtp by typing it as the console and as players, then reading the opened menu and the
 * lines each sender saw. Settings are changed between steps with configure, which writes
 * config.yml and reloads it. The tests cover the menu layout, the refusals for the console, for a
 * missing permission and for a cooldown, and the admin-only reload subcommand.
 */
package com.dranomex.pracrtp.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranomex.pracrtp.PluginHarness;
import com.dranomex.standin.StandInPlayer;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class RTPCommandTest extends PluginHarness {

    @Test
    void menuHoldsFillerEachEnabledWorldTeleportNowAndClose() throws Exception {
        start();
        type(alice, "/rtp");
        Inventory menu = alice.getOpenInventory();
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, menu.getItem(0).getType());
        // The default config enables three worlds, so slots 10, 12 and 14 get their icons and slot
        // 16 stays filler.
        assertEquals(List.of(Material.GRASS_BLOCK, Material.NETHERRACK, Material.END_STONE, Material.BLACK_STAINED_GLASS_PANE),
                List.of(menu.getItem(10).getType(), menu.getItem(12).getType(), menu.getItem(14).getType(), menu.getItem(16).getType()));
        ItemMeta nether = menu.getItem(12).getItemMeta();
        assertEquals("§cThe Nether", nether.getDisplayName());
        // These figures come from the default config: a range of 500 to 10000 blocks, a delay of 5
        // seconds and a cooldown of 30 seconds.
        assertTrue(nether.getLore().containsAll(List.of("§7📍 §7Range:    §f500 §8— §f10000 §7blocks",
                "§7⏱ §7Delay:    §f5s §7(stand still)", "§7❄ §7Cooldown: §f30s")));
        assertEquals("§a§lTeleport Now", menu.getItem(31).getItemMeta().getDisplayName());
        assertEquals(Material.RED_WOOL, menu.getItem(33).getType());
    }

    @Test
    void refusesTheConsoleThoseWithoutPermissionAndThoseOnCooldown() throws Exception {
        start();
        type(server.console, "/rtp");
        assertTrue(server.console.saw("Only players can use /rtp."));

        // alice has pracrtp.use but not pracrtp.vip, so this refuses her. The next configure
        // restores the setting so the cooldown steps are not refused for permission.
        configure("permissions.use", "pracrtp.vip");
        type(alice, "/rtp");
        assertTrue(alice.saw("[RTP] You don't have permission to do that."));
        configure("permissions.use", "pracrtp.use");

        // This sets the cooldown directly, without a teleport, so the next /rtp meets a full 30
        // second wait.
        plugin.getCooldownManager().set(alice.getUniqueId());
        type(alice, "/rtp");
        assertTrue(alice.saw("[RTP] You must wait 30s before teleporting again."));
        configure("cooldown.message_channel", "action_bar");
        type(alice, "/rtp");
        // With message_channel set to action_bar, the same refusal must reach the action bar
        // instead of chat.
        assertTrue(alice.saw("action bar: [RTP] You must wait"));
        // Neither refused /rtp may open the menu.
        assertNull(alice.getOpenInventory());
    }

    @Test
    void reloadIsForAdminsAndAppliesTheNewConfig() throws Exception {
        start();
        StandInPlayer bob = server.join("bob", "world");
        // An op counts as an admin, so only alice is offered the reload word.
        alice.op = true;
        assertEquals(List.of("reload"), server.tabComplete(alice, "/rtp "));
        assertEquals(List.of(), server.tabComplete(bob, "/rtp "));

        type(bob, "/rtp reload");
        assertTrue(bob.saw("You don't have permission to do that."));

        configure("gui.title", "&bPick a world");
        type(alice, "/rtp reload");
        assertTrue(alice.saw("[RTP] Config reloaded."));
        type(alice, "/rtp");
        assertEquals("§bPick a world", alice.getOpenInventory().getTitle());
    }

    @Test
    void reloadAppliesTheNewPartySize() throws Exception {
        start();
        alice.op = true;
        // write changes the file on disk only, so "0 / 4" can come only from /rtp reload rereading
        // party_rtp.party_size.
        write("party_rtp.party_size", 4);
        type(alice, "/rtp reload");
        type(alice, "/rtpq info");
        assertTrue(alice.saw("Players: 0 / 4"));
    }
}
