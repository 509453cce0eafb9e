package com.dranomex.pracrtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PracRTPTest extends PluginHarness {

    @Test
    void enablesFromPluginYmlWritesConfigAndRtpOpensTheMenu() throws Exception {
        start();
        assertTrue(Files.exists(dir.resolve("plugins/PracRTP/config.yml")));
        type(alice, "/rtp");
        assertEquals("§6§lRandom Teleport", alice.getOpenInventory().getTitle());
    }

    @Test
    void disablingStopsAPendingTeleport() throws Exception {
        start();
        type(alice, "/rtp");
        // Slot 12 holds the Nether icon, so this click starts the stand-still countdown that
        // server.stop must then cut short.
        server.click(alice, 12);
        server.stop();
        server.tick(400);
        assertFalse(alice.saw("teleported to"));
    }
}
