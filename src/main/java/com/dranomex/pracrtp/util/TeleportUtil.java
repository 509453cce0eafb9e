/*
 * Plays the configured teleport feedback to one player: a sound, a particle burst, an optional
 * title and a chat message. It reads sound and particle names from config.
 */
package com.dranomex.pracrtp.util;

import com.dranomex.pracrtp.managers.ConfigManager;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class TeleportUtil {

    public static void playTeleportEffects(Player player, ConfigManager cfg) {
        // Sound
        try {
            // An unknown name makes valueOf throw, which skips only this effect and leaves the
            // others running.
            Sound sound = Sound.valueOf(cfg.getTpSound());
            player.playSound(player.getLocation(), sound,
                (float) cfg.getTpSoundVolume(), (float) cfg.getTpSoundPitch());
        } catch (Exception ignored) {}

        // Particle
        try {
            Particle particle = Particle.valueOf(cfg.getTpParticle());
            // Particles start one block above the player's feet, with spread 0.5/0.8/0.5 and speed
            // 0.05.
            player.getWorld().spawnParticle(particle, player.getLocation().add(0, 1, 0),
                cfg.getTpParticleCount(), 0.5, 0.8, 0.5, 0.05);
        } catch (Exception ignored) {}

        // Title / subtitle
        String title    = cfg.colorize(cfg.getTpTitle());
        String subtitle = cfg.colorize(cfg.getTpSubtitle());
        // The title is sent when at least one of title or subtitle is non-empty.
        if (!title.isEmpty() || !subtitle.isEmpty()) {
            player.sendTitle(title, subtitle,
                cfg.getTitleFadeIn(), cfg.getTitleStay(), cfg.getTitleFadeOut());
        }

        // Chat message (always send)
        player.sendMessage(cfg.getMessage("teleported"));
    }
}
