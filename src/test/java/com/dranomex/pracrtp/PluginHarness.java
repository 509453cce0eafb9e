package com.dranomex.pracrtp;

import com.dranomex.standin.StandInPlayer;
import com.dranomex.standin.StandInServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Loads the plug-in on the stand-in server from its plugin.yml, with alice online in world. */
public abstract class PluginHarness {

    @TempDir protected Path dir;
    protected StandInServer server;
    protected PracRTP plugin;
    protected StandInPlayer alice;

    /** Starts with these config entries (dotted path, value, ...) written before the plug-in enables. */
    protected void start(Object... settings) throws Exception {
        server = new StandInServer(dir.toFile());
        write(settings);
        plugin = (PracRTP) server.load(getClass().getClassLoader());
        alice = server.join("alice", "world");
    }

    /** Changes config entries on disk, then reloads them as /rtp reload does. */
    protected void configure(Object... settings) throws IOException {
        write(settings);
        plugin.getConfigManager().load();
        plugin.getPartyRTPManager().reload();
    }

    protected void type(CommandSender sender, String line) {
        server.dispatch(sender, line);
    }

    /** Changes config entries on disk only. */
    @SuppressWarnings("unchecked")
    protected void write(Object... settings) throws IOException {
        Path file = dir.resolve("plugins/PracRTP/config.yml");
        Map<String, Object> root;
        try (InputStream in = Files.exists(file) ? Files.newInputStream(file) : getClass().getResourceAsStream("/config.yml")) {
            root = new Yaml().load(in);
        }
        for (int i = 0; i < settings.length; i += 2) {
            String[] path = ((String) settings[i]).split("\\.");
            Map<String, Object> section = root;
            for (int j = 0; j < path.length - 1; j++) {
                section = (Map<String, Object>) section.computeIfAbsent(path[j], k -> new LinkedHashMap<>());
            }
            section.put(path[path.length - 1], settings[i + 1]);
        }
        Files.createDirectories(file.getParent());
        Files.writeString(file, new Yaml().dump(root));
    }
}
