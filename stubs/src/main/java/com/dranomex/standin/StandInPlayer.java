// Stand-in for the game server: an online player and all that it is shown.
package com.dranomex.standin;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInPlayer extends StandInSender implements Player {
    private Location location;
    private StandInInventory open;
    /** The player's own items, shown below any inventory they open. */
    public final StandInInventory inventory = new StandInInventory(36, "Inventory");
    boolean online = true;

    public StandInPlayer(StandInServer server, String name, Location location) {
        super(server, name, false);
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        // Always the name-based offline-mode id, where an online-mode server gives the account's
        // own id.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
    }

    @Override public World getWorld() { return location.getWorld(); }
    @Override public Location getLocation() { return location.clone(); }
    @Override public boolean isOnline() { return online; }

    /** Puts the player somewhere without a teleport, as walking or respawning does. */
    public void moveTo(Location to) { location = to.clone(); }

    /**
     * Always succeeds and fires no teleport event, where the server returns false when a listener
     * cancels the teleport.
     */
    @Override
    public boolean teleport(Location to) {
        moveTo(to);
        show("teleported to " + to);
        return true;
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title: " + title + " | " + subtitle);
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) { show("sound: " + sound); }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent component) {
                show(position.name().toLowerCase(Locale.ROOT).replace('_', ' ') + ": " + component.toPlainText());
            }
        };
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        open = (StandInInventory) inventory;
        show("opens \"" + open.getTitle() + "\"");
        for (int slot = 0; slot < open.getSize(); slot++) {
            ItemMeta meta = open.getItem(slot) == null ? null : open.getItem(slot).getItemMeta();
            // Filler carries a blank name.
            if (meta == null || meta.getDisplayName() == null || meta.getDisplayName().replaceAll("§.", "").isEmpty()) continue;
            show("slot " + slot + " " + open.getItem(slot).getType() + " \"" + meta.getDisplayName() + "\""
                    + (meta.getLore() == null ? "" : " " + String.join(" / ", meta.getLore())));
        }
        return open;
    }

    public StandInInventory getOpenInventory() { return open; }

    @Override
    public void closeInventory() {
        if (open == null) return;
        open = null;
        show("closes the inventory");
    }
}
