// Stand-in for the game server: loads plug-ins from their plugin.yml, runs commands, events, ticks, worlds and players.
package com.dranomex.standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
    private record Handler(Listener listener, Method method) {}

    private final Thread mainThread = Thread.currentThread();
    private final File root;
    private final StandInScheduler scheduler = new StandInScheduler();
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    public final StandInSender console = new StandInSender(this, "console", true);

    /** The thread that makes the server is its main thread, the one that runs the ticks. */
    public StandInServer(File root) {
        this.root = root;
        for (String name : List.of("world", "world_nether", "world_the_end")) worlds.put(name, new StandInWorld(name));
        Bukkit.setServer(this);
    }

    /** Loads the plug-in whose plugin.yml the loader holds, as a server does, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException, java.io.IOException {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(Objects.requireNonNull(in, "no plugin.yml"));
        }
        String name = (String) yml.get("name");
        String main = (String) yml.get("main");
        JavaPlugin plugin = (JavaPlugin) Class.forName(main, true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, new PluginDescriptionFile(name, String.valueOf(yml.get("version"))),
                new File(root, "plugins/" + name), loader);
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((label, props) -> {
            PluginCommand command = new PluginCommand(label, plugin);
            commands.put(label, command);
            if (props != null) ((List<String>) props.getOrDefault("aliases", List.of())).forEach(a -> commands.put(a, command));
        });
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of()))
                .forEach((permission, props) -> permissionDefaults.put(permission, String.valueOf(props.get("default"))));
        plugins.add(plugin);
        // Only onEnable runs; the server calls onLoad on each plug-in before enabling any.
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        // Tasks and listeners stay registered; the server cancels and unregisters them, and
        // disables plug-ins in reverse order.
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }

    /** Without a grant, a permission's plugin.yml default decides; one that no plug-in declares is for ops. */
    boolean permissionDefault(String permission, boolean op) {
        // Only true, false and not op are read, exactly as written; spellings the server also
        // takes, such as notop or !op, count as op here.
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    public StandInWorld world(String name) { return Objects.requireNonNull(worlds.get(name), "no world named " + name); }

    public StandInPlayer player(String name) {
        return Objects.requireNonNull(players.get(name.toLowerCase(Locale.ROOT)), "no player named " + name);
    }

    /** The player joins standing at the world's spawn. */
    public StandInPlayer join(String name, String world) {
        StandInPlayer player = new StandInPlayer(this, name, world(world).getSpawnLocation());
        players.put(name.toLowerCase(Locale.ROOT), player);
        player.show("joined " + world);
        return player;
    }

    public void quit(StandInPlayer player) {
        player.online = false;
        players.remove(player.getName().toLowerCase(Locale.ROOT));
        player.show("left the game");
    }

    /** A command line as typed, with or without its slash. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        // No permission is checked, and a false return from onCommand never shows the plugin.yml
        // usage, unlike the server.
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) sender.sendMessage("Unknown command: " + words[0]);
        else command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for the last word of a partly typed command line. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        // With no completer this gives nothing, where the server offers the names of online
        // players.
        if (command == null || command.getTabCompleter() == null) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Slots past the end of the open inventory are the player's own, counted on from there. Unless
     * a listener cancels the click, the item is taken out of the slot.
     */
    public void click(StandInPlayer player, int slot) {
        StandInInventory open = player.getOpenInventory();
        if (open == null) {
            player.show("has no inventory open");
            return;
        }
        StandInInventory clicked = slot < open.getSize() ? open : player.inventory;
        int at = slot < open.getSize() ? slot : slot - open.getSize();
        InventoryClickEvent event = new InventoryClickEvent(open, clicked, at, player);
        callEvent(event);
        if (!event.isCancelled()) clicked.setItem(at, null);
    }

    public void damage(StandInPlayer player) {
        player.show("takes damage");
        callEvent(new EntityDamageEvent(player));
    }

    public void die(StandInPlayer player) {
        player.moveTo(player.getWorld().getSpawnLocation());
        player.show("died and respawned at " + player.getLocation());
        callEvent(new PlayerRespawnEvent(player));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are seen, and handlers run in the order reflection gives; the server
        // also takes private handlers and sorts them by priority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                // A failing handler stops the event here; the server logs the error and goes on to
                // the next handler.
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override public PluginManager getPluginManager() { return this; }
    @Override public StandInScheduler getScheduler() { return scheduler; }
    @Override public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }
    /**
     * Only an exact name, in any case, is found; the server's getPlayer also matches the beginning
     * of a name.
     */
    @Override public StandInPlayer getPlayer(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }
    @Override public StandInWorld getWorld(String name) { return worlds.get(name); }
    @Override public Collection<StandInPlayer> getOnlinePlayers() { return Collections.unmodifiableCollection(players.values()); }
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) { return new StandInInventory(size, title); }

    @Override
    public StandInPlayer getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }
}
