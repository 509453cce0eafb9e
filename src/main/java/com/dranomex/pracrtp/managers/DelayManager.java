/*
 * Runs a per-player countdown before handing the player to a callback, ticking once a second on
 * the server scheduler and stopping early if the player goes offline, moves or takes damage.
 * startDelay registers one repeating task per player UUID, and the tasks and startLoc maps share
 * that key; cancel clears both, so a player can start a new delay only after the last one ends.
 * Countdown and cancellation texts go out through sendToChannel according to the configured
 * channel names.
 */
package com.dranomex.pracrtp.managers;

import com.dranomex.pracrtp.PracRTP;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class DelayManager {

    private final PracRTP plugin;
    /**
     * One running timer per player; whether a key is present is what isWaiting and the duplicate
     * check in startDelay test.
     */
    private final Map<UUID, BukkitTask> tasks = new HashMap<>();
    /**
     * Position at the start of each delay, compared on every tick by hasMoved and removed together
     * with the task in cancel.
     */
    private final Map<UUID, Location> startLoc = new HashMap<>();

    public DelayManager(PracRTP plugin) { this.plugin = plugin; }

    public void startDelay(Player player, String worldName, Consumer<Player> onDone) {
        ConfigManager cfg = plugin.getConfigManager();
        UUID uuid = player.getUniqueId();

        if (tasks.containsKey(uuid)) {
            player.sendMessage(cfg.getMessage("already_waiting"));
            return;
        }

        // With delays disabled or an effective delay of zero or less, onDone runs at once, in this
        // call, and nothing is stored.
        int seconds = cfg.getEffectiveDelay(worldName);
        if (!cfg.isDelayEnabled() || seconds <= 0) { onDone.accept(player); return; }

        // Cloned so the stored start point cannot be changed through the returned Location.
        startLoc.put(uuid, player.getLocation().clone());
        // One-element array because the lambda cannot reassign a captured local.
        final int[] remaining = {seconds};

        // Runs at once, then every 20 ticks; with seconds = 3 it shows 3, 2, 1, 0, and on the run
        // showing 0 remaining drops to -1 and onDone fires, about three seconds after the start.
        BukkitTask task = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            Player p = plugin.getServer().getPlayer(uuid);
            if (p == null || !p.isOnline()) { cancel(uuid); return; }

            if (cfg.isCancelOnMove() && hasMoved(startLoc.get(uuid), p.getLocation())) {
                sendCancelMessage(p, cfg);
                cancel(uuid);
                return;
            }

            playWaitEffects(p, cfg);

            String msg = cfg.colorize(cfg.getCountdownMessage()
                    .replace("{time}", String.valueOf(remaining[0])));
            sendToChannel(p, cfg.getCountdownChannel(), msg);

            remaining[0]--;
            // Cancelling first clears the waiting state before onDone runs, so the callback sees
            // the player as no longer waiting.
            if (remaining[0] < 0) { cancel(uuid); onDone.accept(p); }
        }, 0L, 20L);

        tasks.put(uuid, task);
    }

    /**
     * Acts only when the player can be looked up and damage cancellation is enabled in the config.
     */
    public void cancelOnDamage(UUID uuid) {
        Player p = plugin.getServer().getPlayer(uuid);
        if (p != null && plugin.getConfigManager().isCancelOnDamage()) {
            sendCancelMessage(p, plugin.getConfigManager());
            cancel(uuid);
        }
    }

    public boolean isWaiting(UUID uuid) { return tasks.containsKey(uuid); }

    /**
     * Works for a player with no delay: both removals are no-ops and no task is cancelled.
     */
    public void cancel(UUID uuid) {
        BukkitTask t = tasks.remove(uuid);
        if (t != null) t.cancel();
        startLoc.remove(uuid);
    }

    public void cancelAll() {
        tasks.values().forEach(BukkitTask::cancel);
        tasks.clear();
        startLoc.clear();
    }

    /**
     * A missing location counts as no movement; each axis may shift up to 0.15 blocks, so a
     * 0.2-block step on X cancels while 0.1 does not, and turning the head never counts.
     */
    private boolean hasMoved(Location from, Location to) {
        if (from == null || to == null) return false;
        return Math.abs(from.getX() - to.getX()) > 0.15
            || Math.abs(from.getZ() - to.getZ()) > 0.15
            || Math.abs(from.getY() - to.getY()) > 0.15;
    }

    /**
     * Unknown channel names fall through to the action bar; BOTH means chat plus action bar, and
     * TITLE shows an empty title with the text as subtitle for 25 ticks without fades.
     */
    private void sendToChannel(Player p, String channel, String msg) {
        switch (channel) {
            case "CHAT": p.sendMessage(msg); break;
            case "TITLE": p.sendTitle("", msg, 0, 25, 0); break;
            case "BOTH":
                p.sendMessage(msg);
                p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
                break;
            case "ACTION_BAR":
            default:
                p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
                break;
        }
    }

    private void sendCancelMessage(Player p, ConfigManager cfg) {
        String msg = cfg.colorize(cfg.getCancelledMessage());
        sendToChannel(p, cfg.getCancelledChannel(), msg);
    }

    /**
     * An invalid particle or sound name makes valueOf throw; the exception is swallowed, so that
     * effect is skipped while the countdown continues.
     */
    private void playWaitEffects(Player p, ConfigManager cfg) {
        if (cfg.isWaitEffectEnabled()) {
            try {
                Particle pt = Particle.valueOf(cfg.getWaitParticle());
                p.getWorld().spawnParticle(pt, p.getLocation().add(0, 1, 0),
                    cfg.getWaitParticleCount(), 0.3, 0.5, 0.3, 0);
            } catch (Exception ignored) {}
        }
        if (cfg.isWaitSoundEnabled()) {
            try {
                Sound s = Sound.valueOf(cfg.getWaitSound());
                p.playSound(p.getLocation(), s,
                    (float) cfg.getWaitSoundVolume(), (float) cfg.getWaitSoundPitch());
            } catch (Exception ignored) {}
        }
    }
}
