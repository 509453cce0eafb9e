// Stand-in for the server API (Bukkit/Paper): only the members the plug-in calls.
package org.bukkit;

public enum Material {
    AIR(false), WATER(false), LAVA(false), STONE(true), DIRT(true), GRASS_BLOCK(true), NETHERRACK(true),
    END_STONE(true), LIME_WOOL(true), RED_WOOL(true), BLACK_STAINED_GLASS_PANE(true);

    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }

    public boolean isAir() { return this == AIR; }
    public boolean isSolid() { return solid; }
}
