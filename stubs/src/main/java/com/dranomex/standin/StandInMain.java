// Stand-in for the game server's console: loads every jar in plugins/, then takes one action a line from standard input.
package com.dranomex.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import org.bukkit.Location;

public final class StandInMain {
    private StandInMain() {}

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        StandInServer server = new StandInServer(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInMain.class.getClassLoader()));
            } catch (Exception | LinkageError e) {
                System.out.println("! could not load " + jar + ": " + e);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank()) continue;
            try {
                act(server, line);
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
        }
        server.stop();
    }

    /** The line less its first words, trailing spaces kept (they start a new word to complete). */
    private static String rest(String line, int words) {
        return line.stripLeading().split("\\s+", words + 1)[words];
    }

    private static void act(StandInServer server, String line) {
        String[] w = line.trim().split("\\s+");
        if (w.length > 1 && w[1].startsWith("/")) {
            // Any named player can be made to run a command from this console. A real server's
            // console always sends commands as itself.
            server.dispatch(w[0].equals("console") ? server.console : server.player(w[0]), rest(line, 1).trim());
            return;
        }
        if (w.length < 2) throw new IllegalArgumentException("unknown action: " + line.trim());
        switch (w[0]) {
            case "join" -> server.join(w[1], w.length > 2 ? w[2] : "world");
            case "op" -> server.player(w[1]).op = true;
            case "perm" -> server.player(w[1]).granted.add(w[2]);
            case "tab" -> System.out.println("completions: " + server.tabComplete(server.player(w[1]), rest(line, 2)));
            case "click" -> server.click(server.player(w[1]), Integer.parseInt(w[2]));
            case "damage" -> server.damage(server.player(w[1]));
            case "die" -> server.die(server.player(w[1]));
            case "quit" -> server.quit(server.player(w[1]));
            case "tick" -> server.tick(Integer.parseInt(w[1]));
            case "move" -> {
                StandInPlayer player = server.player(w[1]);
                Location to = new Location(player.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                player.moveTo(to);
                player.show("moved to " + to);
            }
            default -> throw new IllegalArgumentException("unknown action: " + w[0]);
        }
    }
}
