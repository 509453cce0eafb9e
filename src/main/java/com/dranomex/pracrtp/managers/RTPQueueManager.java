/*
 * Puts players through the warm-up delay and then either teleports them directly or appends them
 * to a first-in, first-out queue from which a repeating task teleports one player per interval.
 * enqueue hands off to DelayManager.startDelay; its callback adds the UUID to queue and records
 * the requested world in queuedWorlds, and processNext takes from both. A second timer tells each
 * queued player their position. doTeleport performs the world check, the asynchronous
 * safe-location search, the teleport, effects and cooldown, and is shared by queue processing, the
 * no-queue path and respawn.
 */
package com.dranomex.pracrtp.managers;

import com.dranomex.pracrtp.PracRTP;
import com.dranomex.pracrtp.util.LocationFinder;
import com.dranomex.pracrtp.util.TeleportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class RTPQueueManager {

    private final PracRTP plugin;
    private final Queue<UUID> queue = new LinkedList<>();
    /** The world each queued player asked for. */
    private final Map<UUID, String> queuedWorlds = new HashMap<>();
    private BukkitTask processTask;
    private BukkitTask notifyTask;

    public RTPQueueManager(PracRTP plugin) {
        this.plugin = plugin;
        // The timers are created only if queueing is enabled when this manager is built.
        if (plugin.getConfigManager().isQueueEnabled()) startTasks();
    }

    private void startTasks() {
        ConfigManager cfg = plugin.getConfigManager();

        // The queue interval, in ticks, serves as both the first delay and the period.
        processTask = plugin.getServer().getScheduler().runTaskTimer(plugin,
                this::processNext, cfg.getQueueInterval(), cfg.getQueueInterval());

        // A notify interval of zero or less turns position messages off.
        if (cfg.getQueueNotifyInterval() > 0) {
            notifyTask = plugin.getServer().getScheduler().runTaskTimer(plugin,
                    this::notifyQueuedPlayers, cfg.getQueueNotifyInterval(), cfg.getQueueNotifyInterval());
        }
    }

    public void enqueue(Player player, String worldName) {
        ConfigManager cfg = plugin.getConfigManager();
        UUID uuid = player.getUniqueId();

        // Rejects a new request while this player's delay is still running.
        if (plugin.getDelayManager().isWaiting(uuid)) {
            player.sendMessage(cfg.getMessage("already_waiting")); return;
        }

        plugin.getDelayManager().startDelay(player, worldName, p -> {
            // The queue setting is read when the delay finishes, not when the request is made.
            if (!cfg.isQueueEnabled()) {
                doTeleport(p, worldName); return;
            }
            // A player already in the queue is silently ignored.
            if (queue.contains(uuid)) return;

            int max = cfg.getMaxQueueSize();
            // A max of zero or less means no limit; with max 10 and 10 queued, the next player is
            // refused.
            if (max > 0 && queue.size() >= max) {
                p.sendMessage(cfg.getMessage("queue_full")); return;
            }

            queue.add(uuid);
            queuedWorlds.put(uuid, worldName);
            // The reported position equals the queue size just after adding, which is 1-based.
            p.sendMessage(cfg.getMessage("queued", "{pos}", String.valueOf(queue.size())));
        });
    }

    private void processNext() {
        // An offline player still uses up this run's slot; the next entry waits for the next
        // interval. The teleport goes to the world given to enqueue.
        UUID uuid = queue.poll();
        if (uuid == null) return;
        String worldName = queuedWorlds.remove(uuid);
        Player player = plugin.getServer().getPlayer(uuid);
        if (player != null && player.isOnline())
            doTeleport(player, worldName);
    }

    /**
     * Offline entries still advance the counter, so the numbers match getPosition.
     */
    private void notifyQueuedPlayers() {
        ConfigManager cfg = plugin.getConfigManager();
        int pos = 1;
        for (UUID uuid : queue) {
            Player p = plugin.getServer().getPlayer(uuid);
            if (p != null && p.isOnline())
                p.sendMessage(cfg.getMessage("queued", "{pos}", String.valueOf(pos)));
            pos++;
        }
    }

    public void doTeleport(Player player, String worldName) {
        ConfigManager cfg = plugin.getConfigManager();
        World world = plugin.getServer().getWorld(worldName);

        if (world == null || (cfg.isMultiworldEnabled() && !cfg.isWorldAllowed(worldName))) {
            player.sendMessage(cfg.getMessage("world_disabled")); return;
        }

        int[] radius = cfg.getWorldRadius(worldName);
        player.sendMessage(cfg.getMessage("finding_location"));
        UUID uuid = player.getUniqueId();

        // The callback looks the player up again by UUID and gives up if they logged off during
        // the search.
        LocationFinder.findSafeAsync(plugin, world, radius[0], radius[1], cfg,
                player.getServer().getOnlinePlayers(), loc -> {
            Player p = plugin.getServer().getPlayer(uuid);
            if (p == null || !p.isOnline()) return;
            if (loc == null) { p.sendMessage(cfg.getMessage("no_safe_location")); return; }
            p.teleport(loc);
            TeleportUtil.playTeleportEffects(p, cfg);
            // The cooldown starts only after a successful teleport.
            plugin.getCooldownManager().set(p.getUniqueId());
        });
    }

    /**
     * Uses the world the player is in after respawning.
     */
    public void teleportOnRespawn(Player player) {
        doTeleport(player, player.getWorld().getName());
    }

    public boolean isInQueue(UUID uuid) { return queue.contains(uuid); }

    /**
     * 1-based position in queue order, or -1 when the player is not queued.
     */
    public int getPosition(UUID uuid) {
        int pos = 1;
        for (UUID u : queue) {
            if (u.equals(uuid)) return pos;
            pos++;
        }
        return -1;
    }

    public int getQueueSize() { return queue.size(); }

    public List<String> getQueueNames() {
        List<String> names = new ArrayList<String>();
        for (UUID uuid : queue) {
            Player p = plugin.getServer().getPlayer(uuid);
            names.add(p != null ? p.getName() : "(offline)");
        }
        return names;
    }

    public boolean removeFromQueue(UUID uuid) {
        return queue.remove(uuid);
    }

    /**
     * Returns how many entries were removed.
     */
    public int clearQueue() {
        int size = queue.size();
        queue.clear();
        return size;
    }

    public void shutdown() {
        if (processTask != null) processTask.cancel();
        if (notifyTask != null) notifyTask.cancel();
        queue.clear();
    }
}
