// Stand-in for the game server: a world made of blocks by a fixed rule of x and z, which the host may change.
package com.dranomex.standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;

public class StandInWorld extends Observed implements World {
    private final Material surface;
    private final Map<List<Integer>, Material> changed = new HashMap<>();

    public StandInWorld(String name) {
        super(name);
        surface = name.endsWith("nether") ? Material.NETHERRACK : name.endsWith("end") ? Material.END_STONE : Material.GRASS_BLOCK;
    }

    /** Land between 60 and 80, stone below the surface block; in one chunk of ten water, in one lava. */
    public Material getType(int x, int y, int z) {
        Material set = changed.get(List.of(x, y, z));
        if (set != null) return set;
        int top = 70 + (int) (5 * Math.sin(x / 40.0) + 5 * Math.cos(z / 40.0));
        if (y > top || y < getMinHeight()) return Material.AIR;
        if (y < top) return Material.STONE;
        int kind = Math.floorMod((x >> 4) * 31 + (z >> 4) * 17 + 5, 10);
        return kind == 0 ? Material.WATER : kind == 1 ? Material.LAVA : surface;
    }

    public void setType(int x, int y, int z, Material type) { changed.put(List.of(x, y, z), type); }

    @Override public int getMinHeight() { return -64; }
    @Override public int getMaxHeight() { return 320; }
    @Override public Block getBlockAt(int x, int y, int z) { return () -> getType(x, y, z); }

    @Override
    public int getHighestBlockYAt(int x, int z) {
        int y = getMaxHeight() - 1;
        while (y > getMinHeight() && getType(x, y, z).isAir()) y--;
        return y;
    }

    @Override
    public Location getSpawnLocation() { return new Location(this, 0.5, getHighestBlockYAt(0, 0) + 1, 0.5); }

    /** Completes on the next tick, as a chunk loaded off the main thread would. */
    @Override
    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) {
        CompletableFuture<Chunk> future = new CompletableFuture<>();
        Bukkit.getScheduler().runTask(null, () -> future.complete(new Chunk() {}));
        return future;
    }

    @Override
    public void spawnParticle(Particle particle, Location at, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        show("particle: " + particle + " x" + count + " at " + at);
    }
}
