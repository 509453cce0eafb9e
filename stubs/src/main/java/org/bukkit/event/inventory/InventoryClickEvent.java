// Stand-in for the server API (Bukkit/Paper): only the members the plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final Inventory clicked;
    private final int slot;
    private final HumanEntity whoClicked;
    private boolean cancelled;

    /** The slot counts within the clicked inventory: the one opened, or the player's own below it. */
    public InventoryClickEvent(InventoryView view, Inventory clicked, int slot, HumanEntity whoClicked) {
        this.view = view; this.clicked = clicked; this.slot = slot; this.whoClicked = whoClicked;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    public Inventory getClickedInventory() { return clicked; }
    public ItemStack getCurrentItem() { return clicked.getItem(slot); }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
