/*
 * Builds the 45-slot random-teleport menu from config. It first floods every slot with a filler
 * pane, then places up to four world icons on the second row, an optional teleport-now button and
 * a close button. Later writes overwrite earlier ones, so a button configured onto a world slot
 * replaces that world's icon. Each world icon carries its world name in persistent data under a
 * plugin-scoped key. That key is public so other code can read back which world an icon stands
 * for.
 */
package com.dranomex.pracrtp.gui;

import com.dranomex.pracrtp.PracRTP;
import com.dranomex.pracrtp.managers.ConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class RTPGUI {

    // Namespaced key scoped to the PracRTP plugin, created lazily
    private static NamespacedKey worldKeyInstance;
    /**
     * The key is built on first use from the plugin singleton, so it requires onEnable to have set
     * the instance. After that the same key object is returned every time.
     */
    public static NamespacedKey getWorldKey() {
        if (worldKeyInstance == null) {
            worldKeyInstance = new NamespacedKey(PracRTP.getInstance(), "rtp_world");
        }
        return worldKeyInstance;
    }

    // Layout:
    //  0–44:   filler panes
    //  10:     world 1  (x = 1, 2nd row)  — full info, click to RTP
    //  12:     world 2  (x = 3, 2nd row)
    //  14:     world 3  (x = 5, 2nd row)
    //  16:     world 4  (x = 7, 2nd row)
    //  31:     teleport now (center item on 4th row)
    //  33:     close (4th row, 7th column)
    private static final int ROWS = 5;
    /**
     * Five rows of nine give 45 slots, numbered 0 to 44.
     */
    private static final int SIZE = ROWS * 9;

    /**
     * Slot 31 is row index 3, column 4 (3*9+4), the centre of the fourth row. Slot 33 is two
     * columns to its right.
     */
    private static final int TELEPORT_SLOT = 31;  // center of 4th row
    private static final int CANCEL_SLOT   = 33;   // (row 4, col 7)

    // Slots reserved for world items — up to 4 fit on the second row
    private static final int[] WORLD_SLOTS = {10, 12, 14, 16};

    /**
     * Each call builds a fresh inventory, so config changes take effect the next time the menu
     * opens.
     */
    public static void open(Player player) {
        PracRTP      plugin = PracRTP.getInstance();
        ConfigManager cfg   = plugin.getConfigManager();

        String title = cfg.colorize(cfg.getGuiTitle());
        Inventory inv = Bukkit.createInventory(null, SIZE, title);

        // Fill all slots with the configured filler pane first
        ItemStack filler = glassPane(cfg.getFillerMaterial());
        // Filling first guarantees that no slot stays empty; any slot not overwritten below keeps
        // the pane.
        for (int i = 0; i < SIZE; i++) {
            inv.setItem(i, filler);
        }

        // Place world items
        Map<String, ConfigManager.WorldConfig> worlds = cfg.getWorldConfigs();
        int wi = 0;
        // Worlds are placed in the map's iteration order. Entries beyond the fourth are silently
        // left out because only four world slots exist.
        for (Map.Entry<String, ConfigManager.WorldConfig> entry : worlds.entrySet()) {
            if (wi >= WORLD_SLOTS.length) break;
            inv.setItem(WORLD_SLOTS[wi], makeWorldItem(entry.getKey(), entry.getValue(), cfg));
            wi++;
        }

        // Center teleport-now button
        if (cfg.isTeleportNowEnabled()) {
            // A negative configured slot selects the built-in default of 31; any value of zero or
            // more is used as given.
            int confirmSlot = cfg.getConfirmSlot() >= 0 ? cfg.getConfirmSlot() : TELEPORT_SLOT;
            inv.setItem(confirmSlot, makeTeleportNowItem(cfg));
        }

        // Cancel button
        int cancelSlot = cfg.getCancelSlot() >= 0 ? cfg.getCancelSlot() : CANCEL_SLOT;
        // The cancel button is placed last, so it wins if its slot coincides with the teleport-now
        // slot.
        inv.setItem(cancelSlot, makeCancelItem(cfg));

        player.openInventory(inv);
    }

    // ── Teleport-Now button ──────────────────────────────────────────────────

    private static ItemStack makeTeleportNowItem(ConfigManager cfg) {
        // This button describes the global cooldown and delay only. Per-world overrides appear
        // solely on the world icons.
        String cdText = cfg.getCooldownSeconds() > 0
                ? "§f" + cfg.getCooldownSeconds() + "s"
                : "§anone";
        String delayText = cfg.isDelayEnabled()
                ? "§f" + cfg.getDelaySeconds() + "s §7(stand still)"
                : "§anone";

        List<String> lore = new ArrayList<>(Arrays.asList(
                "§8▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬",
                "§7Teleports you to a random",
                "§7location in your §fcurrent world§7.",
                "",
                "§7⏱ §7Delay:    " + delayText,
                "§7❄ §7Cooldown: " + cdText,
                "",
                "§8▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬",
                "§e▶ Click to RTP!"
        ));

        return makeItem(cfg.getConfirmMaterial(), "§a§lTeleport Now", lore);
    }

    // ── Individual world item ────────────────────────────────────────────────

    /**
     * Format inside world items:
     *   ▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬   (separator)
     *   📍 Range:    500 — 3000 blocks
     *   ⏱ Delay:    3s  (stand still)
     *   ❄ Cooldown: 20s
     *   (blank)
     *   ▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬   (separator)
     *   ▶ Click to RTP here!
     */
    private static ItemStack makeWorldItem(String worldName,
                                            ConfigManager.WorldConfig wc,
                                            ConfigManager cfg) {
        String dispName = cfg.colorize(wc.displayName);

        // A negative override means the world uses the global value. For example, an override of
        // -1 with a global cooldown of 20 shows "20s", while an override of 0 shows "none".
        int cd    = wc.cooldownOverride >= 0 ? wc.cooldownOverride : cfg.getCooldownSeconds();
        int delay = wc.delayOverride    >= 0 ? wc.delayOverride    : cfg.getDelaySeconds();

        String cdText    = cd    > 0 ? "§f" + cd    + "s" : "§anone";
        // A positive delay is still shown as "none" when delays are disabled globally.
        String delayText = (delay > 0 && cfg.isDelayEnabled())
                ? "§f" + delay + "s §7(stand still)" : "§anone";

        List<String> lore = new ArrayList<>(Arrays.asList(
                "§8▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬",
                "§7📍 §7Range:    §f" + wc.minRadius + " §8— §f" + wc.maxRadius + " §7blocks",
                "§7⏱ §7Delay:    " + delayText,
                "§7❄ §7Cooldown: " + cdText,
                "",
                "§8▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬",
                "§e▶ Click to RTP here!"
        ));

        ItemStack item = makeItem(wc.guiIcon, dispName, lore);
        ItemMeta  meta = item.getItemMeta();
        if (meta != null) {
            // The tag is skipped when the material yields no item meta, leaving an icon with no
            // world attached.
            meta.getPersistentDataContainer().set(getWorldKey(), PersistentDataType.STRING, worldName);
            item.setItemMeta(meta);
        }
        return item;
    }

    // ── Cancel button ────────────────────────────────────────────────────────

    private static ItemStack makeCancelItem(ConfigManager cfg) {
        return makeItem(cfg.getCancelMaterial(),
                "§c§lClose",
                new ArrayList<>(Arrays.asList(
                        "§8▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬",
                        "§7Close this menu.",
                        "",
                        "§c▶ Click to close!"
                ))
        );
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static ItemStack glassPane(Material mat) {
        // The "§r" name resets formatting, so hovering the pane shows an empty name instead of the
        // material name.
        ItemStack item = new ItemStack(mat);
        ItemMeta  meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§r");
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * A material without meta is returned bare, with no name or lore. A null or empty lore list
     * leaves the lore untouched.
     */
    public static ItemStack makeItem(Material mat, String name, List<String> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta  meta = item.getItemMeta();
        if (meta == null) return item;
        meta.setDisplayName(name);
        if (lore != null && !lore.isEmpty()) meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Varargs convenience wrapper; calling it with no lore strings produces an empty list, so no
     * lore is set.
     */
    public static ItemStack makeItem(Material mat, String name, String... lore) {
        return makeItem(mat, name, Arrays.asList(lore));
    }
}
