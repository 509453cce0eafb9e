/*
 * Tests how ConfigManager reads the per-world settings: which icon each enabled world gets, and
 * how per-world cooldown and delay overrides combine with the global values. It also checks that
 * those values reach the menu's lore.
 */
package com.dranomex.pracrtp.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dranomex.pracrtp.PluginHarness;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class ConfigManagerTest extends PluginHarness {

    @Test
    void iconsAreGuessedFromTheWorldNameUnlessOneParses() throws Exception {
        start();
        // Setting the whole multiworld.worlds map replaces the default worlds. "closed" is
        // disabled, so it is expected to be absent from the result.
        configure("multiworld.worlds", Map.of(
                "my_nether", Map.of("enabled", true),
                "legend", Map.of("enabled", true, "gui_icon", "no_such_block"),
                "lobby", Map.of("enabled", true),
                "arena", Map.of("enabled", true, "gui_icon", "red_wool"),
                "closed", Map.of("enabled", false)));
        Map<String, Material> icons = new HashMap<>();
        plugin.getConfigManager().getWorldConfigs().forEach((name, world) -> icons.put(name, world.guiIcon));
        // A gui_icon that is set and parses, such as red_wool in lower case, is used. An
        // unparsable one falls back like a missing one, to a guess from the name: "my_nether"
        // gives NETHERRACK, "legend" gives END_STONE, and "lobby" gives GRASS_BLOCK.
        assertEquals(Map.of("my_nether", Material.NETHERRACK, "legend", Material.END_STONE,
                "lobby", Material.GRASS_BLOCK, "arena", Material.RED_WOOL), icons);
    }

    @Test
    void negativeOverridesFallBackToTheGlobalCooldownAndDelay() throws Exception {
        start();
        configure("multiworld.worlds.world_nether.cooldown_override", 0,
                "multiworld.worlds.world_nether.delay_override", 2,
                "multiworld.worlds.world_the_end.cooldown_override", 45);
        ConfigManager cfg = plugin.getConfigManager();
        // An override of 0 is kept as no cooldown, and 45 replaces the global value. A world with
        // no override, or one not listed, gets the global 30.
        assertEquals(List.of(30, 0, 45, 30), List.of(cfg.getEffectiveCooldown("world"), cfg.getEffectiveCooldown("world_nether"),
                cfg.getEffectiveCooldown("world_the_end"), cfg.getEffectiveCooldown("unlisted")));
        assertEquals(List.of(5, 2, 5), List.of(cfg.getEffectiveDelay("world"), cfg.getEffectiveDelay("world_nether"),
                cfg.getEffectiveDelay("unlisted")));
        type(alice, "/rtp");
        List<String> lore = alice.getOpenInventory().getItem(12).getItemMeta().getLore();
        assertEquals(List.of("§7⏱ §7Delay:    §f2s §7(stand still)", "§7❄ §7Cooldown: §anone"), lore.subList(2, 4));
    }
}
