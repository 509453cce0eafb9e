// Stand-in for the server API (Bukkit/Paper): only the members the plug-in calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares just the server lookups, scheduler, command and inventory calls used here.
 */
public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    boolean isPrimaryThread();
    Player getPlayer(UUID id);
    Player getPlayer(String name);
    World getWorld(String name);
    Collection<? extends Player> getOnlinePlayers();
    PluginCommand getPluginCommand(String name);
    Inventory createInventory(InventoryHolder owner, int size, String title);
}
