package com.dranomex.pracrtp;

import com.dranomex.pracrtp.commands.RTPCommand;
import com.dranomex.pracrtp.commands.RTPQueueCommand;
import com.dranomex.pracrtp.listeners.GUIListener;
import com.dranomex.pracrtp.listeners.PlayerDamageListener;
import com.dranomex.pracrtp.listeners.PlayerDeathListener;
import com.dranomex.pracrtp.managers.ConfigManager;
import com.dranomex.pracrtp.managers.CooldownManager;
import com.dranomex.pracrtp.managers.DelayManager;
import com.dranomex.pracrtp.managers.PartyRTPManager;
import com.dranomex.pracrtp.managers.RTPQueueManager;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class PracRTP extends JavaPlugin {

    private static PracRTP          instance;
    private ConfigManager           configManager;
    private CooldownManager         cooldownManager;
    private DelayManager            delayManager;
    private RTPQueueManager         queueManager;
    private PartyRTPManager         partyRTPManager;
    /** Stored so it can be cancelled cleanly on disable. */
    private BukkitTask              cooldownCleanupTask;

    @Override
    public void onEnable() {
        // Set before anything else, because other classes reach the plugin through getInstance(),
        // e.g. the GUI's world key.
        instance = this;
        // Writes the bundled config.yml only if none exists yet, so ConfigManager below has a file
        // to read.
        saveDefaultConfig();

        configManager   = new ConfigManager(this);
        cooldownManager = new CooldownManager();
        delayManager    = new DelayManager(this);
        queueManager    = new RTPQueueManager(this);
        partyRTPManager = new PartyRTPManager(this);

        RTPCommand cmd = new RTPCommand(this);
        getCommand("rtp").setExecutor(cmd);
        getCommand("rtp").setTabCompleter(cmd);

        RTPQueueCommand queueCmd = new RTPQueueCommand(this);
        getCommand("rtpqueue").setExecutor(queueCmd);
        getCommand("rtpqueue").setTabCompleter(queueCmd);

        getServer().getPluginManager().registerEvents(new PlayerDamageListener(this), this);
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);

        // Only register the death listener if respawn RTP is turned on in config.
        if (configManager.isRespawnRTPEnabled()) {
            // Checked once at enable; a later /rtp reload does not add or remove this listener.
            getServer().getPluginManager().registerEvents(new PlayerDeathListener(this), this);
        }

        // Evict stale cooldown entries on a schedule so the map can't grow forever.
        // Entries older than the longest configured cooldown (at least 60s) plus 30s are dropped.
        cooldownCleanupTask = getServer().getScheduler().runTaskTimer(this, () ->
                        cooldownManager.cleanup(Math.max(60, longestConfiguredCooldown(configManager)) + 30),
                20L * 60L * 5L,  // run every 5 minutes
                20L * 60L * 5L);

        getLogger().info("PracRTP v" + getDescription().getVersion() + " enabled! Owner: SampleAuthor | MIT");
    }

    /** Computes the highest cooldown across the default and the per-world overrides. */
    private static int longestConfiguredCooldown(ConfigManager cfg) {
        // Example: default 20s, overrides 45 and -1 give 45, so cleanup keeps entries for max(60,
        // 45) + 30 = 90s. The lambda calls this on every run, so reloaded values apply to the next
        // sweep. The timer period is 20 × 60 × 5 = 6000 ticks.
        int longest = cfg.getCooldownSeconds();
        for (ConfigManager.WorldConfig wc : cfg.getWorldConfigs().values()) {
            // A value only counts when it is larger, so a -1 override never raises the result.
            if (wc.cooldownOverride > longest) longest = wc.cooldownOverride;
        }
        return longest;
    }

    @Override
    public void onDisable() {
        // Each manager may still be null if onEnable threw before creating it.
        if (delayManager != null)    delayManager.cancelAll();
        if (queueManager != null)    queueManager.shutdown();
        if (partyRTPManager != null) partyRTPManager.shutdown();
        // Cancel the recurring cleanup task so it can't fire after the plugin is disabled.
        if (cooldownCleanupTask != null) cooldownCleanupTask.cancel();
        getLogger().info("PracRTP disabled.");
    }

    /**
     * Null until onEnable has run.
     */
    public static PracRTP        getInstance()        { return instance; }
    public ConfigManager         getConfigManager()   { return configManager; }
    public CooldownManager       getCooldownManager() { return cooldownManager; }
    public DelayManager          getDelayManager()    { return delayManager; }
    public RTPQueueManager       getQueueManager()    { return queueManager; }
    public PartyRTPManager       getPartyRTPManager() { return partyRTPManager; }
}
