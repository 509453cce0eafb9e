// Stand-in for the server API (Bukkit/Paper): only the members the plug-in calls.
package org.bukkit;

public enum Sound { BLOCK_NOTE_BLOCK_PLING, ENTITY_ENDERMAN_TELEPORT }
