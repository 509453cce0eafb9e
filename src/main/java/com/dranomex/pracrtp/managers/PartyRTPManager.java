/*
 * Collects players into one shared waiting room and teleports them together to one safe location
 * in the world of the first member still online. join adds a player and, for the first member,
 * starts a once-a-second countdown; the group fires either when it reaches the configured size or
 * when the countdown runs out. firePartyRTP copies and empties the room before the asynchronous
 * location search, so anyone joining afterwards starts a new room. The waiting room, countdownTask
 * and countdownSeconds are shared between the command methods and the scheduled task, all running
 * on the server thread.
 */
package com.dranomex.pracrtp.managers;

import com.dranomex.pracrtp.PracRTP;
import com.dranomex.pracrtp.util.LocationFinder;
import com.dranomex.pracrtp.util.TeleportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class PartyRTPManager {

    private final PracRTP plugin;
    /**
     * Join order matters: the first online entry decides the destination world.
     */
    private final List<UUID> waitingRoom = new ArrayList<>();
    /**
     * Null whenever no countdown is running.
     */
    private BukkitTask countdownTask;
    private int countdownSeconds;
    private int partySize;
    private int countdownDuration;

    public PartyRTPManager(PracRTP plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * Read from the plugin config with defaults 2 and 30; a running countdown keeps its current
     * seconds, and only the next startCountdown picks up a new duration.
     */
    public void reload() {
        this.partySize = plugin.getConfig().getInt("party_rtp.party_size", 2);
        this.countdownDuration = plugin.getConfig().getInt("party_rtp.countdown_seconds", 30);
    }

    public boolean join(Player player) {
        UUID uuid = player.getUniqueId();
        // A repeated join returns false without any message.
        if (waitingRoom.contains(uuid)) return false;

        waitingRoom.add(uuid);
        broadcastToRoom(colorize("&8[&6RTP&8] &f" + player.getName()
                + " &7joined the party! &e(" + waitingRoom.size() + "/" + partySize + ")"));

        // A duration of zero or less starts no timer, so the room fires only on reaching
        // partySize.
        if (waitingRoom.size() == 1 && countdownDuration > 0) {
            startCountdown();
        }

        // The join broadcast already went out, so members see the full count before firing; with
        // partySize 1 or less the first join starts and at once cancels the countdown, then fires.
        if (waitingRoom.size() >= partySize) {
            cancelCountdown();
            firePartyRTP();
        }

        return true;
    }

    public boolean leave(Player player) {
        boolean removed = waitingRoom.remove(player.getUniqueId());
        if (removed) {
            player.sendMessage(colorize("&8[&6RTP&8] &7You left the party waiting room."));
            broadcastToRoom(colorize("&8[&6RTP&8] &f" + player.getName()
                    + " &7left. &e(" + waitingRoom.size() + "/" + partySize + ")"));
            // Leaving does not restart or shorten the countdown; it stops only once the room is
            // empty.
            if (waitingRoom.isEmpty()) cancelCountdown();
        }
        return removed;
    }

    public boolean isWaiting(UUID uuid) {
        return waitingRoom.contains(uuid);
    }

    public int getWaitingCount() { return waitingRoom.size(); }
    public int getPartySize() { return partySize; }

    /**
     * Returns a read-only snapshot; entries whose player cannot be found show as (offline).
     */
    public List<String> getWaitingNames() {
        List<String> names = new ArrayList<String>();
        for (UUID uuid : waitingRoom) {
            Player p = plugin.getServer().getPlayer(uuid);
            names.add(p != null ? p.getName() : "(offline)");
        }
        return Collections.unmodifiableList(names);
    }

    /**
     * Zero when no countdown is running.
     */
    public int getCountdownRemaining() { return countdownSeconds; }

    public void shutdown() {
        cancelCountdown();
        waitingRoom.clear();
    }

    private void startCountdown() {
        countdownSeconds = countdownDuration;
        // First run after 20 ticks; with a duration of 30 it announces at 30, 20, 10, 5, 4, 3, 2,
        // 1 and 0, and after the 0 run the value becomes -1 and the party fires, about 31 seconds
        // after the first join.
        countdownTask = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            // Offline members are dropped on every tick, so counts stay accurate and an emptied
            // room stops the timer.
            waitingRoom.removeIf(uuid -> {
                Player p = plugin.getServer().getPlayer(uuid);
                return p == null || !p.isOnline();
            });

            if (waitingRoom.isEmpty()) { cancelCountdown(); return; }

            if (countdownSeconds <= 5 || countdownSeconds % 10 == 0) {
                broadcastToRoom(colorize("&8[&6RTP&8] &7Party RTP in &e" + countdownSeconds
                        + "s &8— &e" + waitingRoom.size() + "/" + partySize
                        + " &7player(s). &7Type &f/rtpq &7to join!"));
            }

            countdownSeconds--;
            if (countdownSeconds < 0) {
                cancelCountdown();
                if (!waitingRoom.isEmpty()) {
                    broadcastToRoom(colorize("&8[&6RTP&8] &6⏱ Countdown ended! Teleporting &e"
                            + waitingRoom.size() + " &6player(s) now..."));
                    firePartyRTP();
                }
            }
        }, 20L, 20L);
    }

    private void cancelCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        countdownSeconds = 0;
    }

    private void firePartyRTP() {
        // Copying and then clearing frees the room for new joins while this group's search is
        // still in progress.
        final List<UUID> party = new ArrayList<UUID>(waitingRoom);
        waitingRoom.clear();
        cancelCountdown();

        if (party.isEmpty()) return;

        List<Player> players = new ArrayList<Player>();
        for (UUID uuid : party) {
            Player p = plugin.getServer().getPlayer(uuid);
            if (p != null && p.isOnline()) players.add(p);
        }
        if (players.isEmpty()) return;

        // The leader's current world is the destination; the disabled-world check matches the one
        // in RTPQueueManager.doTeleport.
        Player leader = players.get(0);
        String worldName = leader.getWorld().getName();
        ConfigManager cfg = plugin.getConfigManager();

        World world = plugin.getServer().getWorld(worldName);
        if (world == null || (cfg.isMultiworldEnabled() && !cfg.isWorldAllowed(worldName))) {
            for (Player p : players) {
                p.sendMessage(colorize("&8[&6RTP&8] &cParty RTP failed: world is disabled."));
            }
            return;
        }

        for (Player p : players) {
            p.sendMessage(colorize("&8[&6RTP&8] &eFinding a safe location for your party..."));
        }

        // Both configured radius values are passed to the search unchanged.
        final int[] radius = cfg.getWorldRadius(worldName);

        // The callback looks members up again by UUID, so anyone who quit during the search is
        // left out; on a failed search the room is already empty and players must rejoin.
        LocationFinder.findSafeAsync(plugin, world, radius[0], radius[1], cfg,
                plugin.getServer().getOnlinePlayers(), loc -> {
            List<Player> online = new ArrayList<Player>();
            for (UUID uuid : party) {
                Player p = plugin.getServer().getPlayer(uuid);
                if (p != null && p.isOnline()) online.add(p);
            }
            if (online.isEmpty()) return;

            if (loc == null) {
                for (Player p : online) {
                    p.sendMessage(colorize("&8[&6RTP&8] &cCould not find a safe location. Try again."));
                }
                return;
            }

            // Small offsets so party members don't land on top of each other
            double[] offsets = {0, 0.6, -0.6, 1.0, -1.0, 0.3, -0.3, 1.3, -1.3};
            // Member i is shifted offsets[i] on X and half that on Z, except the first member, who
            // lands on the spot itself; the third member gets X -0.6, Z -0.3, and members from the
            // ninth on all share -1.3 and -0.65.
            for (int i = 0; i < online.size(); i++) {
                double ox = offsets[Math.min(i, offsets.length - 1)];
                Location dest = loc.clone().add(ox, 0, i > 0 ? ox * 0.5 : 0);
                online.get(i).teleport(dest);
                TeleportUtil.playTeleportEffects(online.get(i), cfg);
                // Cooldown is set only for members who were actually teleported.
                plugin.getCooldownManager().set(online.get(i).getUniqueId());
            }

            // Lists only the members who arrived, so the title matches who was moved.
            String names = buildNameList(online);
            for (Player p : online) {
                p.sendTitle(colorize("&6&lParty RTP!"), colorize("&7Arrived with: &f" + names),
                        10, 60, 10);
            }
        });
    }

    private String buildNameList(List<Player> players) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < players.size(); i++) {
            if (i > 0) sb.append("&7, &f");
            sb.append(players.get(i).getName());
        }
        return colorize(sb.toString());
    }

    private void broadcastToRoom(String message) {
        // Iterates over a copy of the room.
        for (UUID uuid : new ArrayList<UUID>(waitingRoom)) {
            Player p = plugin.getServer().getPlayer(uuid);
            if (p != null && p.isOnline()) p.sendMessage(message);
        }
    }

    /**
     * Every ampersand becomes the section sign that starts a legacy color code.
     */
    private String colorize(String s) {
        return s.replace("&", "§");
    }
}
