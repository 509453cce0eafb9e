// Stand-in for the server API (Bukkit/Paper): only the members the plug-in calls.
package org.bukkit.inventory;

import com.dranomex.standin.StandInItemMeta;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }

    /** A copy of the item's meta, or null for air, which has none. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta == null ? new StandInItemMeta() : ((StandInItemMeta) meta).copy();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = ((StandInItemMeta) meta).copy();
        return true;
    }
}
