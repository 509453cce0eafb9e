/*
 * Finds a random safe teleport spot for a player in a ring around the world origin (0,0). Each try
 * picks a point, rejects it if it is too close to spawn or to online players in the same world,
 * then loads its chunk asynchronously and checks the column's top block on the main thread. A
 * failed try starts the next one, up to the configured try limit, after which the callback
 * receives null. The deprecated synchronous variant runs the same pick-and-validate loop without
 * the async chunk step.
 */
package com.dranomex.pracrtp.util;

import com.dranomex.pracrtp.managers.ConfigManager;

import java.util.Collection;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class LocationFinder {

    private static final Random RAND = new Random();
    private static final int CAVE_SCAN_HEIGHT = 48;

    /**
     * Find a safe location asynchronously without blocking the server.
     * Chunk loading is async; validation happens on the main thread.
     *
     * @param callback called on the main thread with result (or null if failed)
     */
    public static void findSafeAsync(Plugin plugin, World world, int minR, int maxR,
                                     ConfigManager cfg, Collection<? extends Player> onlinePlayers,
                                     Consumer<Location> callback) {
        Params params = Params.from(world, minR, maxR, cfg);
        attempt(plugin, world, params, onlinePlayers, 0, callback);
    }

    /**
     * One attempt: pick a random candidate, load its chunk async, then validate on main thread.
     * On failure, recursively tries again until maxTries exhausted.
     */
    private static void attempt(Plugin plugin, World world, Params params,
                                 Collection<? extends Player> onlinePlayers, int triesSoFar,
                                 Consumer<Location> callback) {
        // Every rejected candidate, failed validation or failed chunk load counts as one try, so
        // the chain ends after maxTries attempts.
        if (triesSoFar >= params.maxTries) {
            runOnMain(plugin, () -> callback.accept(null));
            return;
        }

        Candidate cand = pickCandidate(world, params, onlinePlayers);
        if (cand == null) {
            // Position rejected by spawn/player distance checks — retry immediately without chunk loading
            attempt(plugin, world, params, onlinePlayers, triesSoFar + 1, callback);
            return;
        }

        // An arithmetic shift by 4 floors the block coordinate to its chunk index, which also
        // holds for negatives: x = -1 gives chunk -1, and x = 31 gives chunk 1.
        int chunkX = cand.x >> 4;
        int chunkZ = cand.z >> 4;

        CompletableFuture<Chunk> fut = world.getChunkAtAsync(chunkX, chunkZ);
        // The future may complete off the main thread, so validation is moved onto the main thread
        // before blocks are read.
        fut.thenAccept(chunk -> runOnMain(plugin, () -> {
            Location safe = validateOnMainThread(world, cand.x, cand.z, params);
            if (safe != null) {
                callback.accept(safe);
            } else {
                attempt(plugin, world, params, onlinePlayers, triesSoFar + 1, callback);
            }
        })).exceptionally(ex -> {
            // A chunk-load exception is treated like a failed validation: retry on the main thread
            // with one more try used.
            runOnMain(plugin, () -> attempt(plugin, world, params, onlinePlayers, triesSoFar + 1, callback));
            return null;
        });
    }

    private static void runOnMain(Plugin plugin, Runnable r) {
        // When this is already on the main thread the task runs inline, so retries started from
        // the main thread chain directly until the next async chunk load.
        if (Bukkit.isPrimaryThread()) {
            r.run();
        } else {
            Bukkit.getScheduler().runTask(plugin, r);
        }
    }

    /**
     * Legacy synchronous search.
     * Loads chunks synchronously and can block the server.
     */
    @Deprecated
    public static Location findSafe(World world, int minR, int maxR, ConfigManager cfg,
                                    Collection<? extends Player> onlinePlayers) {
        Params params = Params.from(world, minR, maxR, cfg);
        for (int i = 0; i < params.maxTries; i++) {
            Candidate cand = pickCandidate(world, params, onlinePlayers);
            if (cand == null) continue;
            Location loc = validateOnMainThread(world, cand.x, cand.z, params);
            if (loc != null) return loc;
        }
        return null;
    }

    private static final class Params {
        boolean denyWater, denyLava, denyAir, denyCave;
        Set<Material> denyMats;
        boolean distCheck;
        int minDist2;
        int minSpawn;
        int minY, maxY;
        int maxTries;
        int minR, range;      // range = maxR - minR, at least 1
        int spawnX, spawnZ;

        static Params from(World world, int minR, int maxR, ConfigManager cfg) {
            Params p = new Params();
            p.denyWater = cfg.isDenyWater();
            p.denyLava  = cfg.isDenyLava();
            p.denyAir   = cfg.isDenyAir();
            p.denyCave  = cfg.isDenyCave();
            p.denyMats  = cfg.getDenyMaterials();
            p.distCheck = cfg.isDistanceEnabled();
            // The squared distance is stored so player checks can compare squared distances
            // without a square root.
            p.minDist2  = cfg.getMinDistance() * cfg.getMinDistance();
            p.minSpawn  = cfg.getMinDistanceFromSpawn();
            p.minY      = cfg.getMinY();
            p.maxY      = cfg.getMaxY();
            p.maxTries  = Math.max(1, cfg.getMaxTries());
            p.minR      = minR;
            // If maxR is not above minR, range becomes 1, so candidates land at distance minR or
            // minR + 1.
            p.range     = Math.max(1, maxR - minR);
            Location spawn = world.getSpawnLocation();
            p.spawnX    = spawn.getBlockX();
            p.spawnZ    = spawn.getBlockZ();
            return p;
        }
    }

    private static final class Candidate {
        final int x, z;
        Candidate(int x, int z) { this.x = x; this.z = z; }
    }

    /** Pick a random (x,z) in the ring and apply distance checks. No block access. */
    private static Candidate pickCandidate(World world, Params p, Collection<? extends Player> onlinePlayers) {
        double angle = RAND.nextDouble() * Math.PI * 2;
        // The distance is inclusive of both ends: minR = 100 and maxR = 500 give nextInt(401), so
        // 100..500.
        int dist = p.minR + RAND.nextInt(p.range + 1);
        // The int cast truncates toward zero, so the point can lie slightly inside the chosen
        // distance.
        int cx = (int) (Math.cos(angle) * dist);
        int cz = (int) (Math.sin(angle) * dist);

        // Spawn distance check
        if (p.minSpawn > 0) {
            int dx = p.spawnX - cx;
            int dz = p.spawnZ - cz;
            // The long arithmetic keeps large coordinate differences from overflowing when
            // squared.
            if ((long) dx * dx + (long) dz * dz < (long) p.minSpawn * p.minSpawn) return null;
        }

        // Player distance check
        if (p.distCheck && !onlinePlayers.isEmpty()) {
            for (Player pl : onlinePlayers) {
                if (!pl.getWorld().equals(world)) continue;
                int dx = pl.getLocation().getBlockX() - cx;
                int dz = pl.getLocation().getBlockZ() - cz;
                if ((long) dx * dx + (long) dz * dz < p.minDist2) return null;
            }
        }

        return new Candidate(cx, cz);
    }

    /** Must be called on the main thread. */
    private static Location validateOnMainThread(World world, int cx, int cz, Params p) {
        // The highest block is treated as ground; feet and head are the two blocks above it.
        int y = world.getHighestBlockYAt(cx, cz);

        if (y < world.getMinHeight() + 1) return null;
        if (y < p.minY) return null;
        // A maxY of zero or less disables the upper height limit.
        if (p.maxY > 0 && y > p.maxY) return null;

        Block ground = world.getBlockAt(cx, y, cz);
        Block feet   = world.getBlockAt(cx, y + 1, cz);
        Block head   = world.getBlockAt(cx, y + 2, cz);

        if (p.denyWater && (ground.getType() == Material.WATER || feet.getType() == Material.WATER)) return null;
        if (p.denyLava  && (ground.getType() == Material.LAVA  || feet.getType() == Material.LAVA))  return null;
        if (p.denyAir   && ground.getType() == Material.AIR) return null;
        if (p.denyCave  && isCave(world, cx, y, cz)) return null;
        if (!p.denyMats.isEmpty() && (p.denyMats.contains(ground.getType()) || p.denyMats.contains(feet.getType()))) return null;
        // Non-solid blocks such as plants still pass here; only solid blocks at feet or head
        // reject the spot.
        if (!feet.getType().isAir() && feet.getType().isSolid()) return null;
        if (!head.getType().isAir() && head.getType().isSolid()) return null;

        // Adding 0.5 centres the player on the block, standing on top of the ground block.
        return new Location(world, cx + 0.5, y + 1, cz + 0.5);
    }

    /** Scans a fixed number of blocks upward — not to world max, which would be a full column scan. */
    private static boolean isCave(World world, int x, int y, int z) {
        // The scan is capped at the world's max height; for y = 64 it checks 65..112, which is 48
        // blocks.
        int top = Math.min(world.getMaxHeight(), y + 1 + CAVE_SCAN_HEIGHT);
        for (int sy = y + 1; sy < top; sy++) {
            if (world.getBlockAt(x, sy, z).getType().isSolid()) return true;
        }
        return false;
    }
}
