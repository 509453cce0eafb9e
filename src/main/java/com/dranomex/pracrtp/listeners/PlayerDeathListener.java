package com.dranomex.pracrtp.listeners;

import com.dranomex.pracrtp.PracRTP;
import com.dranomex.pracrtp.managers.ConfigManager;
import com.dranomex.pracrtp.managers.RTPQueueManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PlayerDeathListener implements Listener {

    private final PracRTP plugin;

    public PlayerDeathListener(PracRTP plugin) {
        this.plugin = plugin;
    }

    /**
     * respawn_rtp.delay_ticks after a respawn, the player is sent to a random spot in the world
     * they respawned in: at once with skip_delay, else after the same stand-still countdown as /rtp.
     */
    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        ConfigManager cfg = plugin.getConfigManager();
        RTPQueueManager queue = plugin.getQueueManager();
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (cfg.isRespawnSkipDelay()) {
                queue.teleportOnRespawn(player);
            } else {
                plugin.getDelayManager().startDelay(player, player.getWorld().getName(), queue::teleportOnRespawn);
            }
        }, cfg.getRespawnDelayTicks());
    }
}
