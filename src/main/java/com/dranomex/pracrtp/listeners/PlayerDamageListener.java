/*
 * Finds whether a damaged entity is a player whose teleport countdown is running, and if so hands
 * that player's id to the delay manager to stop it. The event itself is never cancelled or
 * changed, and damage to other entities or to players not counting down is ignored.
 */
package com.dranomex.pracrtp.listeners;

import com.dranomex.pracrtp.PracRTP;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class PlayerDamageListener implements Listener {

    private final PracRTP plugin;

    public PlayerDamageListener(PracRTP plugin) {
        this.plugin = plugin;
    }

    /**
     * Damage stops a pending teleport countdown; cancelOnDamage checks delay.cancel_on_damage and
     * sends the cancelled message.
     */
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        Player player = (Player) event.getEntity();
        if (plugin.getDelayManager().isWaiting(player.getUniqueId())) {
            plugin.getDelayManager().cancelOnDamage(player.getUniqueId());
        }
    }
}
