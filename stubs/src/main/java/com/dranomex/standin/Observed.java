// Stand-in for the game server: what a player, the console or a world is shown is kept here and printed.
package com.dranomex.standin;

import java.util.ArrayList;
import java.util.List;

public abstract class Observed {
    private final String name;
    /** Every line shown so far, colour codes left out. */
    public final List<String> seen = new ArrayList<>();

    protected Observed(String name) { this.name = name; }

    public String getName() { return name; }

    public void show(String line) {
        String plain = line.replaceAll("§.", "");
        seen.add(plain);
        System.out.println("[" + name + "] " + plain);
    }

    public boolean saw(String text) {
        return seen.stream().anyMatch(line -> line.contains(text));
    }
}
