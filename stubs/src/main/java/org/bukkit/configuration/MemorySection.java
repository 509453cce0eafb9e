// Stand-in for the server API (Bukkit/Paper): only the members the plug-in calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Answers dotted paths over the maps that the YAML parser gives. */
public class MemorySection implements ConfigurationSection {
    private final Map<?, ?> values;

    public MemorySection(Map<?, ?> values) { this.values = values; }

    public Object get(String path) {
        Object value = values;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            // Parts are looked up as strings, so a key the YAML parser read as a number is missed;
            // Bukkit keeps every key as text.
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        // deep is ignored, so only top-level keys come back.
        Set<String> keys = new LinkedHashSet<>();
        values.keySet().forEach(k -> keys.add(k.toString()));
        return keys;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map ? def : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> l) l.forEach(v -> list.add(String.valueOf(v)));
        return list;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof Map;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> m ? new MemorySection(m) : null;
    }
}
