/*
 * Tests that damage during the stand-still countdown stops the teleport only when
 * delay.cancel_on_damage is on. Damage while no countdown runs must send no cancel message.
 */
package com.dranomex.pracrtp.listeners;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranomex.pracrtp.PluginHarness;

import org.junit.jupiter.api.Test;

class PlayerDamageListenerTest extends PluginHarness {

    private void pickTheNetherAndTakeDamage() {
        type(alice, "/rtp");
        server.click(alice, 12);
        // 30 ticks lands inside the 5 second (100 tick) countdown for the Nether.
        server.tick(30);
        server.damage(alice);
        server.tick(200);
    }

    @Test
    void damageCancelsACountdownAndNothingElse() throws Exception {
        start();
        // No countdown is running yet, so this hit must stay silent.
        server.damage(alice);
        assertFalse(alice.saw("Teleport cancelled!"));
        pickTheNetherAndTakeDamage();
        assertTrue(alice.saw("action bar: Teleport cancelled!"));
        assertFalse(alice.saw("teleported to"));
    }

    @Test
    void withCancelOnDamageOffTheTeleportGoesOn() throws Exception {
        start("delay.cancel_on_damage", false);
        pickTheNetherAndTakeDamage();
        assertFalse(alice.saw("Teleport cancelled!"));
        assertTrue(alice.saw("teleported to world_nether"));
    }
}
