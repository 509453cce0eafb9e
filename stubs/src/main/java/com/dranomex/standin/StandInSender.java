// Stand-in for the game server: a command sender (the console, and the base of a player).
package com.dranomex.standin;

import java.util.HashSet;
import java.util.Set;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class StandInSender extends Observed implements CommandSender {
    private final StandInServer server;
    public boolean op;
    public final Set<String> granted = new HashSet<>();

    public StandInSender(StandInServer server, String name, boolean op) {
        super(name);
        this.server = server;
        this.op = op;
    }

    @Override
    public void sendMessage(String message) { show(message); }

    @Override
    public boolean hasPermission(String name) {
        return granted.contains(name) || server.permissionDefault(name, op);
    }

    @Override
    public StandInServer getServer() { return server; }
}
