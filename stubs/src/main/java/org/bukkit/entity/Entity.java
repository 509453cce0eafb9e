// Stand-in for the server API (Bukkit/Paper): only the members the plug-in calls.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    UUID getUniqueId();
    World getWorld();
    Location getLocation();
    boolean teleport(Location location);
}
