// Stand-in for the server API (Bukkit/Paper): only the members the plug-in calls.
package org.bukkit;

import java.util.concurrent.CompletableFuture;
import org.bukkit.block.Block;

public interface World {
    String getName();
    CompletableFuture<Chunk> getChunkAtAsync(int x, int z);
    Location getSpawnLocation();
    int getHighestBlockYAt(int x, int z);
    int getMinHeight();
    int getMaxHeight();
    Block getBlockAt(int x, int y, int z);
    void spawnParticle(Particle particle, Location location, int count,
                       double offsetX, double offsetY, double offsetZ, double extra);
}
