/*
 * Handles clicks in the random-teleport menu, which it recognises by matching the view title
 * against the colorized configured title. Every click in that view is cancelled, and a pressed
 * button either closes the menu, teleports to the world tagged on the icon, or teleports within
 * the player's current world. handleRTP then checks the cooldown and the world before passing the
 * request to the queue manager.
 */
package com.dranomex.pracrtp.listeners;

import com.dranomex.pracrtp.PracRTP;
import com.dranomex.pracrtp.gui.RTPGUI;
import com.dranomex.pracrtp.managers.ConfigManager;
import com.dranomex.pracrtp.managers.CooldownManager;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class GUIListener implements Listener {

    private final PracRTP plugin;

    public GUIListener(PracRTP plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        String title = event.getView().getTitle();
        // The stored title holds & codes, so it is colorized into § codes before being compared
        // with the view's title.
        String guiTitle = plugin.getConfigManager().colorize(plugin.getConfigManager().getGuiTitle());
        if (!title.equals(guiTitle)) return;
        event.setCancelled(true);
        // Clicks in the player's own inventory below the menu are cancelled too, but press no button.
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;
        Player player = (Player) event.getWhoClicked();
        ConfigManager cfg = plugin.getConfigManager();
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType() == Material.AIR) return;
        if (clicked.getType() == cfg.getFillerMaterial()) return;
        ItemMeta meta = clicked.getItemMeta();
        if (clicked.getType() == cfg.getCancelMaterial()) {
            player.closeInventory();
            return;
        }
        // This is checked before the confirm material, so a world-tagged icon goes to its tagged
        // world even if it uses the confirm material. An empty tag falls through to the confirm
        // check.
        if (meta != null && meta.getPersistentDataContainer().has(RTPGUI.getWorldKey(), PersistentDataType.STRING)) {
            String selectedWorld = meta.getPersistentDataContainer().get(RTPGUI.getWorldKey(), PersistentDataType.STRING);
            if (selectedWorld != null && !selectedWorld.isEmpty()) {
                if (cfg.isCloseOnConfirm()) player.closeInventory();
                handleRTP(player, selectedWorld);
                return;
            }
        }
        if (clicked.getType() == cfg.getConfirmMaterial()) {
            // The confirm button targets the player's current world by name, and it does nothing
            // when teleport-now is disabled.
            if (!cfg.isTeleportNowEnabled()) return;
            if (cfg.isCloseOnConfirm()) player.closeInventory();
            handleRTP(player, player.getWorld().getName());
        }
    }

    /**
     * The cooldown is checked first and skipped with the bypass permission. Only then is the world
     * checked, so a player on cooldown sees the cooldown message even for a disabled world.
     */
    private void handleRTP(Player player, String worldName) {
        ConfigManager cfg = plugin.getConfigManager();
        CooldownManager cd = plugin.getCooldownManager();

        if (!player.hasPermission(cfg.getPermBypassCooldown())) {
            int effectiveCooldown = cfg.getEffectiveCooldown(worldName);
            int remaining = cd.getRemaining(player.getUniqueId(), effectiveCooldown);
            if (remaining > 0) {
                String msg = cfg.getMessage("cooldown", "{time}", String.valueOf(remaining));
                // The channel was upper-cased at load, so action_bar written in any case picks the
                // action bar; any other value goes to chat.
                if (cfg.getCooldownChannel().equals("ACTION_BAR")) {
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                            new TextComponent(msg));
                } else {
                    player.sendMessage(msg);
                }
                return;
            }
        }
        if (!cfg.isWorldAllowed(worldName)) {
            player.sendMessage(cfg.getMessage("world_disabled"));
            return;
        }
        plugin.getQueueManager().enqueue(player, worldName);
    }
}
