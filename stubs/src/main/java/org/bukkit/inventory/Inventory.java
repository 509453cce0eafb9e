// Stand-in for the server API (Bukkit/Paper): only the members the plug-in calls.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
}
