/*
 * Reads the plugin's config file into typed fields and hands them out through getters, with a
 * default for most keys. load re-reads the file and overwrites every field; the constructor calls
 * it, and it can be called again to apply edits. Per-world settings are kept as WorldConfig
 * entries keyed by world name, and only worlds marked enabled are stored. The cooldown and delay
 * lookups fall back to the global values when a world has no override, and messages are prefixed
 * and colorized on demand by getMessage.
 */
package com.dranomex.pracrtp.managers;

import com.dranomex.pracrtp.PracRTP;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final PracRTP plugin;

    // Safety
    private boolean denyWater, denyLava, denyAir, denyCave;
    /**
     * Material constants parsed from safety.deny_materials; names that don't match a constant are
     * dropped.
     */
    private Set<Material> denyMaterials;
    /**
     * After load, maxTries is at least 1, while maxY defaults to -1 and minY to 62.
     */
    private int maxTries, minY, maxY;

    // Delay / wait effects
    private boolean delayEnabled;
    private int delaySeconds;
    private boolean cancelOnMove, cancelOnDamage;
    /**
     * Channel names are stored upper-cased so callers can compare them against constants like
     * "ACTION_BAR" however they were written in the config.
     */
    private String countdownChannel, cancelledChannel;
    /**
     * These templates are kept raw, with their & codes and the {time} placeholder still in place.
     */
    private String countdownMessage, cancelledMessage;
    private boolean waitEffectEnabled;
    private String waitParticle;
    private int waitParticleCount;
    private boolean waitSoundEnabled;
    private String waitSound;
    private double waitSoundVolume, waitSoundPitch;

    // Distance
    private boolean distanceEnabled;
    private int minDistance, minDistanceFromSpawn;

    // Respawn RTP
    private boolean respawnRTP;
    private int respawnDelayTicks;
    private boolean respawnSkipDelay;

    // Queue
    private boolean queueEnabled;
    private int queueInterval, maxQueueSize, queueNotifyInterval;

    // Cooldown
    private int cooldownSeconds;
    private String cooldownChannel;
    private boolean showCooldownBar;

    // GUI
    private String guiTitle;
    /**
     * guiRows is clamped to 1..6; confirmSlot and cancelSlot default to -1.
     */
    private int guiRows, confirmSlot, cancelSlot;
    /**
     * Each falls back to a fixed wool or glass pane material when the configured name is not a
     * Material.
     */
    private Material confirmMaterial, cancelMaterial, fillerMaterial;
    private boolean closeOnConfirm, teleportNowEnabled;

    // TP effects
    private String tpSound, tpParticle;
    private double tpSoundVolume, tpSoundPitch;
    private int tpParticleCount;
    private String tpTitle, tpSubtitle;
    private int titleFadeIn, titleStay, titleFadeOut;

    // Multiworld
    private boolean multiworldEnabled;
    private String grassBlockWorld;
    /**
     * Insertion-ordered and holding only worlds whose enabled flag is true, in the order getKeys
     * returns them.
     */
    private Map<String, WorldConfig> worldConfigs;

    // Permissions
    private String permUse, permAdmin, permBypassCooldown, permBypassDelay, permBypassDistance;

    // Messages
    private Map<String, String> messages;

    /**
     * Construction loads immediately, so the getters are populated as soon as the instance exists.
     */
    public ConfigManager(PracRTP plugin) {
        this.plugin = plugin;
        load();
    }

    public void load() {
        // reloadConfig re-reads the file before getConfig, so a second load picks up edits made
        // since startup.
        plugin.reloadConfig();
        FileConfiguration c = plugin.getConfig();

        denyWater = c.getBoolean("safety.deny_water", true);
        denyLava  = c.getBoolean("safety.deny_lava", true);
        denyAir   = c.getBoolean("safety.deny_air", true);
        denyCave  = c.getBoolean("safety.deny_cave", true);
        // The value is clamped to at least 1, so 0 or -5 in the config becomes 1.
        maxTries  = Math.max(1, c.getInt("safety.max_tries", 25));
        minY      = c.getInt("safety.min_y", 62);
        maxY      = c.getInt("safety.max_y", -1);
        denyMaterials = new HashSet<>();
        for (String s : c.getStringList("safety.deny_materials")) {
            // Material.valueOf here is case-sensitive, unlike parseMaterial, which upper-cases
            // first. So "stone" is skipped silently while "STONE" is kept.
            try { denyMaterials.add(Material.valueOf(s)); } catch (Exception ignored) {}
        }

        delayEnabled     = c.getBoolean("delay.enabled", true);
        delaySeconds     = c.getInt("delay.seconds", 5);
        cancelOnMove     = c.getBoolean("delay.cancel_on_move", true);
        cancelOnDamage   = c.getBoolean("delay.cancel_on_damage", true);
        countdownChannel = c.getString("delay.countdown_channel", "ACTION_BAR").toUpperCase();
        cancelledChannel = c.getString("delay.cancelled_channel", "ACTION_BAR").toUpperCase();
        countdownMessage = c.getString("delay.countdown_message", "&eTeleporting in &6{time}s&e — stand still!");
        cancelledMessage = c.getString("delay.cancelled_message", "&cTeleport cancelled!");

        waitEffectEnabled  = c.getBoolean("wait_effect.enabled", true);
        waitParticle       = c.getString("wait_effect.particle", "PORTAL");
        waitParticleCount  = c.getInt("wait_effect.particle_count", 10);
        waitSoundEnabled   = c.getBoolean("wait_effect.sound_enabled", true);
        waitSound          = c.getString("wait_effect.sound", "BLOCK_NOTE_BLOCK_PLING");
        waitSoundVolume    = c.getDouble("wait_effect.volume", 1.0);
        waitSoundPitch     = c.getDouble("wait_effect.pitch", 1.0);

        distanceEnabled      = c.getBoolean("distance_from_players.enabled", true);
        minDistance          = c.getInt("distance_from_players.min_distance", 500);
        minDistanceFromSpawn = c.getInt("distance_from_players.min_distance_from_spawn", 200);

        respawnRTP        = c.getBoolean("respawn_rtp.enabled", false);
        respawnDelayTicks = c.getInt("respawn_rtp.delay_ticks", 20);
        respawnSkipDelay  = c.getBoolean("respawn_rtp.skip_delay", true);

        queueEnabled        = c.getBoolean("rtp_queue.enabled", true);
        queueInterval       = c.getInt("rtp_queue.process_interval_ticks", 10);
        maxQueueSize        = c.getInt("rtp_queue.max_queue_size", 20);
        queueNotifyInterval = c.getInt("rtp_queue.notify_interval_ticks", 60);

        cooldownSeconds = c.getInt("cooldown.seconds", 30);
        cooldownChannel = c.getString("cooldown.message_channel", "CHAT").toUpperCase();
        showCooldownBar = c.getBoolean("cooldown.show_countdown_bar", false);

        guiTitle         = c.getString("gui.title", "&6&lRandom Teleport");
        // The value is clamped into 1..6: 0 becomes 1, 8 becomes 6 and 4 stays 4.
        guiRows          = Math.min(6, Math.max(1, c.getInt("gui.rows", 3)));
        confirmSlot      = c.getInt("gui.confirm_slot", -1);
        cancelSlot       = c.getInt("gui.cancel_slot", -1);
        closeOnConfirm   = c.getBoolean("gui.close_on_confirm", true);
        teleportNowEnabled = c.getBoolean("gui.teleport_now_enabled", true);

        confirmMaterial  = parseMaterial(c.getString("gui.confirm_material", "LIME_WOOL"), Material.LIME_WOOL);
        cancelMaterial   = parseMaterial(c.getString("gui.cancel_material", "RED_WOOL"), Material.RED_WOOL);
        fillerMaterial   = parseMaterial(c.getString("gui.filler_material", "BLACK_STAINED_GLASS_PANE"), Material.BLACK_STAINED_GLASS_PANE);

        tpSound      = c.getString("teleport_effects.sound_on_teleport", "ENTITY_ENDERMAN_TELEPORT");
        tpSoundVolume = c.getDouble("teleport_effects.sound_volume", 1.0);
        tpSoundPitch  = c.getDouble("teleport_effects.sound_pitch", 1.0);
        tpParticle    = c.getString("teleport_effects.particle_on_teleport", "PORTAL");
        tpParticleCount = c.getInt("teleport_effects.particle_count", 30);
        tpTitle       = c.getString("teleport_effects.title", "&6&lTeleported!");
        tpSubtitle    = c.getString("teleport_effects.subtitle", "&7You are now in a new location.");
        titleFadeIn   = c.getInt("teleport_effects.title_fade_in", 10);
        titleStay     = c.getInt("teleport_effects.title_stay", 40);
        titleFadeOut  = c.getInt("teleport_effects.title_fade_out", 10);

        multiworldEnabled = c.getBoolean("multiworld.enabled", true);
        grassBlockWorld   = c.getString("multiworld.grass_block_world", "world");
        worldConfigs = new LinkedHashMap<>();
        // A missing multiworld.worlds section leaves the map empty, so isWorldAllowed then rejects
        // every world.
        if (c.isConfigurationSection("multiworld.worlds")) {
            for (String w : c.getConfigurationSection("multiworld.worlds").getKeys(false)) {
                String path = "multiworld.worlds." + w;
                // Worlds without enabled set to true are skipped entirely and therefore act as
                // disallowed.
                if (c.getBoolean(path + ".enabled", false)) {
                    int min = c.getInt(path + ".min_radius", 500);
                    int max = c.getInt(path + ".max_radius", 10000);
                    String iconStr = c.getString(path + ".gui_icon", "");
                    // A blank or absent gui_icon picks an icon from the world name, and an
                    // unparseable one also falls back to that icon. For example, "world_nether"
                    // with gui_icon "foo" gets NETHERRACK.
                    Material icon = iconStr.isEmpty() ? autoIcon(w) : parseMaterial(iconStr, autoIcon(w));
                    String dispName = c.getString(path + ".display_name", "&f" + w);
                    // -1 means no override: getEffectiveCooldown and getEffectiveDelay use these
                    // values only when they are 0 or more.
                    int cdOver = c.getInt(path + ".cooldown_override", -1);
                    int delOver = c.getInt(path + ".delay_override", -1);
                    worldConfigs.put(w, new WorldConfig(min, max, icon, dispName, cdOver, delOver));
                }
            }
        }

        permUse              = c.getString("permissions.use", "pracrtp.use");
        permAdmin            = c.getString("permissions.admin", "pracrtp.admin");
        permBypassCooldown   = c.getString("permissions.bypass_cooldown", "pracrtp.bypass.cooldown");
        permBypassDelay      = c.getString("permissions.bypass_delay", "pracrtp.bypass.delay");
        permBypassDistance   = c.getString("permissions.bypass_distance", "pracrtp.bypass.distance");

        // Every key under messages is copied as a raw string, and nothing is colorized until
        // getMessage.
        messages = new HashMap<>();
        if (c.isConfigurationSection("messages")) {
            for (String key : c.getConfigurationSection("messages").getKeys(false)) {
                messages.put(key, c.getString("messages." + key, ""));
            }
        }
    }

    /**
     * The name is upper-cased before lookup, so "lime_wool" matches LIME_WOOL. A null or unknown
     * name yields the fallback because any exception is caught.
     */
    private Material parseMaterial(String s, Material fallback) {
        try { return Material.valueOf(s.toUpperCase()); } catch (Exception e) { return fallback; }
    }

    /**
     * The substring checks are case-sensitive and nether is tested first. "world_nether" gives
     * NETHERRACK, "world_the_end" gives END_STONE, and a name containing neither substring gives
     * GRASS_BLOCK.
     */
    private Material autoIcon(String worldName) {
        if (worldName.contains("nether")) return Material.NETHERRACK;
        return worldName.contains("end") ? Material.END_STONE : Material.GRASS_BLOCK;
    }

    /**
     * Every & becomes §, including ones not followed by a formatting code, and null becomes an
     * empty string.
     */
    public String colorize(String s) { return s == null ? "" : s.replace("&", "§"); }

    /**
     * Prefix and message are joined before colorizing. A missing key returns the key itself after
     * the prefix, so an absent "world_disabled" shows the prefix followed by the literal text
     * world_disabled.
     */
    public String getMessage(String key) {
        String prefix = messages.getOrDefault("prefix", "&8[&6RTP&8] &r");
        String msg = messages.getOrDefault(key, key);
        return colorize(prefix + msg);
    }
    /**
     * Placeholders come in pairs of token and value, and each replaces all occurrences, so
     * ("{time}", "12") turns "Wait {time}s" into "Wait 12s". A trailing unpaired token is ignored.
     * Replacement runs after colorizing, so any & inside a value stays literal.
     */
    public String getMessage(String key, String... placeholders) {
        String msg = getMessage(key);
        for (int i = 0; i + 1 < placeholders.length; i += 2)
            msg = msg.replace(placeholders[i], placeholders[i + 1]);
        return msg;
    }

    // Safety
    public boolean isDenyWater() { return denyWater; }
    public boolean isDenyLava()  { return denyLava; }
    public boolean isDenyAir()   { return denyAir; }
    public boolean isDenyCave()  { return denyCave; }
    /**
     * Returns the set built by the latest load; each load replaces it with a new set.
     */
    public Set<Material> getDenyMaterials() { return denyMaterials; }
    public int getMaxTries() { return maxTries; }
    public int getMinY() { return minY; }
    public int getMaxY() { return maxY; }

    // Delay
    public boolean isDelayEnabled()      { return delayEnabled; }
    public int getDelaySeconds()         { return delaySeconds; }
    public boolean isCancelOnMove()      { return cancelOnMove; }
    public boolean isCancelOnDamage()    { return cancelOnDamage; }
    public String getCountdownChannel()  { return countdownChannel; }
    public String getCancelledChannel()  { return cancelledChannel; }
    public String getCountdownMessage()  { return countdownMessage; }
    public String getCancelledMessage()  { return cancelledMessage; }
    public boolean isWaitEffectEnabled() { return waitEffectEnabled; }
    public String getWaitParticle()      { return waitParticle; }
    public int getWaitParticleCount()    { return waitParticleCount; }
    public boolean isWaitSoundEnabled()  { return waitSoundEnabled; }
    public String getWaitSound()         { return waitSound; }
    public double getWaitSoundVolume()   { return waitSoundVolume; }
    public double getWaitSoundPitch()    { return waitSoundPitch; }

    // Distance
    public boolean isDistanceEnabled()      { return distanceEnabled; }
    public int getMinDistance()             { return minDistance; }
    public int getMinDistanceFromSpawn()    { return minDistanceFromSpawn; }

    // Respawn RTP
    public boolean isRespawnRTPEnabled()    { return respawnRTP; }
    public int getRespawnDelayTicks()       { return respawnDelayTicks; }
    public boolean isRespawnSkipDelay()     { return respawnSkipDelay; }

    // Queue
    public boolean isQueueEnabled()         { return queueEnabled; }
    public int getQueueInterval()           { return queueInterval; }
    public int getMaxQueueSize()            { return maxQueueSize; }
    public int getQueueNotifyInterval()     { return queueNotifyInterval; }

    // Cooldown
    public int getCooldownSeconds()         { return cooldownSeconds; }
    public String getCooldownChannel()      { return cooldownChannel; }
    public boolean isShowCooldownBar()      { return showCooldownBar; }

    // GUI
    public String getGuiTitle()             { return guiTitle; }
    public int getGuiRows()                 { return guiRows; }
    public int getConfirmSlot()             { return confirmSlot; }
    public int getCancelSlot()              { return cancelSlot; }
    public boolean isCloseOnConfirm()       { return closeOnConfirm; }
    public boolean isTeleportNowEnabled()   { return teleportNowEnabled; }
    public Material getConfirmMaterial()    { return confirmMaterial; }
    public Material getCancelMaterial()     { return cancelMaterial; }
    public Material getFillerMaterial()     { return fillerMaterial; }

    // TP effects
    public String getTpSound()              { return tpSound; }
    public double getTpSoundVolume()        { return tpSoundVolume; }
    public double getTpSoundPitch()         { return tpSoundPitch; }
    public String getTpParticle()           { return tpParticle; }
    public int getTpParticleCount()         { return tpParticleCount; }
    public String getTpTitle()              { return tpTitle; }
    public String getTpSubtitle()           { return tpSubtitle; }
    public int getTitleFadeIn()             { return titleFadeIn; }
    public int getTitleStay()               { return titleStay; }
    public int getTitleFadeOut()            { return titleFadeOut; }

    // Multiworld
    public boolean isMultiworldEnabled()            { return multiworldEnabled; }
    public String getGrassBlockWorld()              { return grassBlockWorld; }
    public Map<String, WorldConfig> getWorldConfigs(){ return worldConfigs; }
    /**
     * True only for worlds stored at load, meaning worlds that are both listed and enabled.
     */
    public boolean isWorldAllowed(String w)         { return worldConfigs.containsKey(w); }
    /**
     * An unknown world gets a fresh default entry on each call. It has the same radii as the
     * per-world defaults in load, a grass block icon, the bare world name as display name, and no
     * overrides.
     */
    public WorldConfig getWorldConfig(String w) {
        return worldConfigs.getOrDefault(w, new WorldConfig(500, 10000, Material.GRASS_BLOCK, w, -1, -1));
    }

    /**
     * Builds a new map on each call, in the same order as worldConfigs, with each value as
     * {minRadius, maxRadius}.
     */
    public Map<String, int[]> getWorldRadii() {
        Map<String, int[]> m = new LinkedHashMap<>();
        worldConfigs.forEach((k, v) -> m.put(k, new int[]{v.minRadius, v.maxRadius}));
        return m;
    }
    public int[] getWorldRadius(String w) {
        WorldConfig wc = worldConfigs.get(w);
        // An unknown world gets {500, 10000}, matching the per-world defaults in load.
        return wc != null ? new int[]{wc.minRadius, wc.maxRadius} : new int[]{500, 10000};
    }

    // Permissions
    public String getPermUse()              { return permUse; }
    public String getPermAdmin()            { return permAdmin; }
    public String getPermBypassCooldown()   { return permBypassCooldown; }
    public String getPermBypassDelay()      { return permBypassDelay; }
    public String getPermBypassDistance()   { return permBypassDistance; }

    // Per-world cooldown/delay with fallback to global
    public int getEffectiveCooldown(String worldName) {
        // A world with cooldown_override 0 returns 0, while one with -1, or one not stored,
        // returns the global cooldown.seconds (30 by default).
        WorldConfig wc = worldConfigs.get(worldName);
        return (wc != null && wc.cooldownOverride >= 0) ? wc.cooldownOverride : cooldownSeconds;
    }

    public int getEffectiveDelay(String worldName) {
        // Same rule as the cooldown, falling back to delay.seconds (5 by default).
        WorldConfig wc = worldConfigs.get(worldName);
        return (wc != null && wc.delayOverride >= 0) ? wc.delayOverride : delaySeconds;
    }

    /**
     * Immutable per-world settings, where the override fields use -1 to mean that the global value
     * applies.
     */
    public static class WorldConfig {
        public final int minRadius, maxRadius, cooldownOverride, delayOverride;
        public final Material guiIcon;
        public final String displayName;
        public WorldConfig(int minRadius, int maxRadius, Material guiIcon, String displayName,
                           int cooldownOverride, int delayOverride) {
            this.minRadius = minRadius; this.maxRadius = maxRadius;
            this.guiIcon = guiIcon; this.displayName = displayName;
            this.cooldownOverride = cooldownOverride; this.delayOverride = delayOverride;
        }
    }
}
