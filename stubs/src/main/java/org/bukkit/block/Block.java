// Stand-in for the server API (Bukkit/Paper): only the members the plug-in calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
}
