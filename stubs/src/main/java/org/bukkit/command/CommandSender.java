// Stand-in for the server API (Bukkit/Paper): only the members the plug-in calls.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String name);
    String getName();
    Server getServer();
}
