/*
 * Tracks when each player's cooldown started, keyed by UUID. The length is supplied on each query,
 * so one timestamp can be checked against different per-world cooldowns.
 */
package com.dranomex.pracrtp.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CooldownManager {

    private final Map<UUID, Long> cooldowns = new HashMap<>();

    /** Returns remaining seconds, or 0 */
    public int getRemaining(UUID uuid, int cooldownSeconds) {
        if (!cooldowns.containsKey(uuid)) return 0;
        // Integer division truncates, so a 30 s cooldown with 12.9 s elapsed gives 18 remaining.
        long elapsed = (System.currentTimeMillis() - cooldowns.get(uuid)) / 1000;
        long remaining = cooldownSeconds - elapsed;
        return remaining > 0 ? (int) remaining : 0;
    }

    public boolean isOnCooldown(UUID uuid, int cooldownSeconds) {
        return getRemaining(uuid, cooldownSeconds) > 0;
    }

    public void set(UUID uuid) {
        cooldowns.put(uuid, System.currentTimeMillis());
    }

    public void clear(UUID uuid) {
        cooldowns.remove(uuid);
    }

    /** Prune expired cooldowns */
    public void cleanup(int cooldownSeconds) {
        long now = System.currentTimeMillis();
        // Removes every entry for which getRemaining with the same length would return 0.
        cooldowns.entrySet().removeIf(e -> (now - e.getValue()) / 1000 >= cooldownSeconds);
    }
}
