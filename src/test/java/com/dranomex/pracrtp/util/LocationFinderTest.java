package com.dranomex.pracrtp.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranomex.pracrtp.PluginHarness;
import com.dranomex.standin.StandInWorld;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** Searches a ring of radius 0 to 1 around 0,0, so every candidate lies in the 3 × 3 columns there. */
class LocationFinderTest extends PluginHarness {

    @SuppressWarnings("deprecation")
    private Location find() {
        // alice is online in world, so she counts among the players that a candidate must keep
        // clear of.
        return LocationFinder.findSafe(server.getWorld("world"), 0, 0, plugin.getConfigManager(), server.getOnlinePlayers());
    }

    private void cover(Material material) {
        StandInWorld world = server.getWorld("world");
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++) world.setType(x, world.getHighestBlockYAt(x, z), z, material);
    }

    @Test
    void refusesWaterLavaDeniedMaterialsAndSpotsOutsideTheHeightBounds() throws Exception {
        // Both distance rules are switched off here, so only the safety settings decide.
        start("distance_from_players.enabled", false, "distance_from_players.min_distance_from_spawn", 0);
        assertNotNull(find());
        configure("safety.min_y", 100);
        assertNull(find());
        configure("safety.min_y", 62, "safety.max_y", 70);
        assertNull(find());
        // With GRASS_BLOCK denied the test expects no spot. The next step empties the list so that
        // only the covering material decides.
        configure("safety.max_y", -1, "safety.deny_materials", List.of("GRASS_BLOCK"));
        assertNull(find());
        configure("safety.deny_materials", List.of());
        cover(Material.LAVA);
        assertNull(find());
        cover(Material.WATER);
        assertNull(find());
    }

    @Test
    void refusesSpotsNearSpawnOrAnotherPlayer() throws Exception {
        // A spawn distance of 200 is far beyond the ring's radius of 1, so no candidate can
        // qualify until it is set to 0.
        start("distance_from_players.min_distance_from_spawn", 200);
        configure("distance_from_players.enabled", false);
        assertNull(find());
        configure("distance_from_players.min_distance_from_spawn", 0);
        assertNotNull(find());
        configure("distance_from_players.enabled", true);
        // With the player distance check back on, alice standing near 0,0 rules out every
        // candidate.
        assertNull(find());
    }

    @Test
    void whenEveryTryFailsThePlayerIsTold() throws Exception {
        // min_y 400 leaves no valid spot, so every try fails and the search must end with the
        // failure message.
        start("safety.min_y", 400);
        type(alice, "/rtp");
        server.click(alice, 12);
        server.tick(300);
        assertTrue(alice.saw("[RTP] Could not find a safe location. Try again."));
        assertFalse(alice.saw("teleported to"));
    }
}
