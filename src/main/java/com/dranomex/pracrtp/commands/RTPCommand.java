/*
 * Handles /rtp for players only. The single argument "reload" is an admin path that reloads the
 * config and the party manager. Every other form, including extra or unknown arguments, goes
 * through the use-permission check and the current world's cooldown before the selection GUI
 * opens.
 */
package com.dranomex.pracrtp.commands;

import com.dranomex.pracrtp.PracRTP;
import com.dranomex.pracrtp.gui.RTPGUI;
import com.dranomex.pracrtp.managers.ConfigManager;
import com.dranomex.pracrtp.managers.CooldownManager;

import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class RTPCommand implements CommandExecutor, TabCompleter {

    private final PracRTP plugin;

    public RTPCommand(PracRTP plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Console and other non-player senders get a plain text refusal, since the rest of the
        // command needs a world and a UUID.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cOnly players can use /rtp.");
            return true;
        }
        Player player = (Player) sender;

        ConfigManager cfg = plugin.getConfigManager();

        // /rtp reload — admins only
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            // The path is taken only when "reload" is the sole argument, compared
            // case-insensitively, so "/rtp reload x" falls through and opens the GUI instead.
            if (!player.hasPermission(cfg.getPermAdmin())) {
                player.sendMessage(cfg.getMessage("no_permission"));
                return true;
            }
            // The config is reloaded before the party manager, and the confirmation is sent only
            // after both calls return.
            cfg.load();
            plugin.getPartyRTPManager().reload();
            player.sendMessage(cfg.getMessage("config_reloaded"));
            return true;
        }

        // /rtp — opens the GUI
        if (!player.hasPermission(cfg.getPermUse())) {
            player.sendMessage(cfg.getMessage("no_permission"));
            return true;
        }

        // cooldown check before opening GUI
        CooldownManager cd = plugin.getCooldownManager();
        String worldName   = player.getWorld().getName();

        // Players with the bypass permission skip the lookup entirely. Others are measured against
        // the effective cooldown of the world they stand in, which may be a per-world override.
        if (!player.hasPermission(cfg.getPermBypassCooldown())) {
            int seconds = cd.getRemaining(player.getUniqueId(), cfg.getEffectiveCooldown(worldName));
            if (seconds > 0) {
                // The {time} placeholder receives the remaining whole seconds. The channel must
                // equal "ACTION_BAR" exactly, case included, to show above the hotbar; any other
                // value falls back to chat.
                String msg = cfg.getMessage("cooldown", "{time}", String.valueOf(seconds));
                // honor the configured cooldown channel
                if (cfg.getCooldownChannel().equals("ACTION_BAR")) {
                    player.spigot().sendMessage(
                            ChatMessageType.ACTION_BAR,
                            new TextComponent(msg));
                } else {
                    player.sendMessage(msg);
                }
                return true;
            }
        }

        // The GUI is reached only when the remaining cooldown is zero or less, or was bypassed.
        RTPGUI.open(player);
        return true;
    }

    /**
     * Non-admins get no suggestions at all, and nothing is offered beyond the first argument.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // /rtp <tab> — suggest "reload" to admins only
        if (args.length == 1 && sender.hasPermission(plugin.getConfigManager().getPermAdmin())) {
            return Collections.singletonList("reload");
        }
        return Collections.emptyList();
    }
}
