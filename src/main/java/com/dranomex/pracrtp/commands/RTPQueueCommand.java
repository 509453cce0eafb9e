/*
 * Drives the party waiting room through /rtpq, delegating all room state to the shared party
 * manager held by the plugin. A bare command joins, or shows the status for someone already
 * waiting. The "leave" and "info" subcommands are open to all players. The "kick" and "clear"
 * subcommands require the admin permission, and anything unrecognised prints help. Messages are
 * written with '&' colour codes and converted by a small helper before sending.
 */
package com.dranomex.pracrtp.commands;

import com.dranomex.pracrtp.PracRTP;
import com.dranomex.pracrtp.managers.PartyRTPManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class RTPQueueCommand implements CommandExecutor, TabCompleter {

    private final PracRTP plugin;

    public RTPQueueCommand(PracRTP plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            // The room is keyed by player UUID, so non-player senders are turned away before any
            // manager call.
            sender.sendMessage(c("&8[&6RTP&8] &cOnly players can use this command."));
            return true;
        }

        Player player = (Player) sender;
        PartyRTPManager pm = plugin.getPartyRTPManager();

        // A player already waiting sees the status instead of joining twice. When the manager
        // refuses a join, the status is shown so the player can see why the room is unavailable.
        if (args.length == 0) {
            if (pm.isWaiting(player.getUniqueId())) {
                sendStatus(player, pm);
            } else {
                boolean joined = pm.join(player);
                if (!joined) sendStatus(player, pm);
            }
            return true;
        }

        // Subcommands are matched after lower-casing, so "LEAVE" and "leave" behave the same. Text
        // that matches none of them reaches the help screen below.
        String sub = args[0].toLowerCase();

        // ── leave ──
        if (sub.equals("leave")) {
            if (!pm.leave(player)) {
                player.sendMessage(c("&8[&6RTP&8] &7You are not in a party waiting room."));
            }
            return true;
        }

        // ── info ──
        if (sub.equals("info")) {
            sendStatus(player, pm);
            return true;
        }

        // ── kick <player>  (admin only) ──
        if (sub.equals("kick")) {
            // The admin check runs before argument validation, so unprivileged players never see
            // the usage line.
            if (!sender.hasPermission(plugin.getConfigManager().getPermAdmin())) {
                player.sendMessage(c("&8[&6RTP&8] &cNo permission."));
                return true;
            }
            if (args.length < 2) {
                player.sendMessage(c("&8[&6RTP&8] &cUsage: /rtpq kick <player>"));
                return true;
            }
            // Only online players resolve; a null result means nobody by that name is online.
            Player target = plugin.getServer().getPlayer(args[1]);
            if (target == null) {
                player.sendMessage(c("&8[&6RTP&8] &cPlayer not found: &f" + args[1]));
                return true;
            }
            // Kicking reuses the ordinary leave path. Its boolean result decides whether the
            // target is notified or the admin is told the target was not waiting.
            boolean removed = pm.leave(target);
            if (removed) {
                target.sendMessage(c("&8[&6RTP&8] &cYou were kicked from the party waiting room."));
                player.sendMessage(c("&8[&6RTP&8] &aKicked &f" + target.getName() + " &afrom the waiting room."));
            } else {
                player.sendMessage(c("&8[&6RTP&8] &f" + target.getName() + " &cis not in the waiting room."));
            }
            return true;
        }

        // ── clear  (admin only) ──
        if (sub.equals("clear")) {
            if (!sender.hasPermission(plugin.getConfigManager().getPermAdmin())) {
                player.sendMessage(c("&8[&6RTP&8] &cNo permission."));
                return true;
            }
            // Clearing calls the same manager shutdown that the plugin runs on disable, and it
            // reports success unconditionally.
            plugin.getPartyRTPManager().shutdown();
            player.sendMessage(c("&8[&6RTP&8] &aCleared the party waiting room."));
            return true;
        }

        // ── unknown subcommand → show help ──
        sendHelp(player);
        return true;
    }

    /**
     * Builds a snapshot of the room from four separate manager reads. The counts and names come
     * from the moment the command runs.
     */
    private void sendStatus(Player player, PartyRTPManager pm) {
        int waiting   = pm.getWaitingCount();
        int required  = pm.getPartySize();
        int countdown = pm.getCountdownRemaining();
        List<String> names = pm.getWaitingNames();

        player.sendMessage(c("&8&m-----------------------------"));
        player.sendMessage(c("&6&l  Party RTP — Waiting Room"));
        player.sendMessage(c("&8&m-----------------------------"));
        player.sendMessage(c("  &7Players: &e" + waiting + " &7/ &e" + required));

        if (!names.isEmpty()) {
            player.sendMessage(c("  &7Members: &f" + String.join("&7, &f", names)));
        }

        // A positive countdown means an auto-launch is pending. Otherwise the shortfall is shown,
        // e.g. a required size of 4 with 1 waiting prints "Waiting for 3 more".
        if (countdown > 0) {
            player.sendMessage(c("  &7Auto-launch in: &e" + countdown + "s"));
        } else {
            player.sendMessage(c("  &7Waiting for &e" + (required - waiting) + " &7more player(s)..."));
        }

        // The footer depends on the viewer's own membership, so the same room reads differently
        // for members and outsiders.
        if (!pm.isWaiting(player.getUniqueId())) {
            player.sendMessage(c("  &a▶ Type &f/rtpq &ato join!"));
        } else {
            player.sendMessage(c("  &a✔ You are in the waiting room."));
            player.sendMessage(c("  &c▶ Type &f/rtpq leave &cto leave."));
        }
        player.sendMessage(c("&8&m-----------------------------"));
    }

    /**
     * Admin-only lines appear only for holders of the admin permission, mirroring the checks in
     * the kick and clear branches.
     */
    private void sendHelp(Player player) {
        player.sendMessage(c("&8[&6RTP&8] &7Party RTP commands:"));
        player.sendMessage(c("  &f/rtpq          &8— &7Join the party waiting room"));
        player.sendMessage(c("  &f/rtpq leave     &8— &7Leave the waiting room"));
        player.sendMessage(c("  &f/rtpq info      &8— &7Show waiting room status"));
        if (player.hasPermission(plugin.getConfigManager().getPermAdmin())) {
            player.sendMessage(c("  &f/rtpq kick <p>  &8— &7Kick a player (admin)"));
            player.sendMessage(c("  &f/rtpq clear     &8— &7Clear the room (admin)"));
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // First-argument suggestions depend on the admin permission. The second argument is
        // completed only after "kick", using the current waiting-room names.
        if (args.length == 1) {
            if (sender.hasPermission(plugin.getConfigManager().getPermAdmin())) {
                return Arrays.asList("leave", "info", "kick", "clear");
            }
            return Arrays.asList("leave", "info");
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("kick")) {
            // suggest names currently in the waiting room
            return plugin.getPartyRTPManager().getWaitingNames();
        }
        return Collections.emptyList();
    }

    /**
     * Replaces every '&' with the section sign so legacy colour codes render. Any literal '&' in
     * the text, such as a typed player name, is converted as well.
     */
    private String c(String s)    { return s.replace("&", "§"); }
}
