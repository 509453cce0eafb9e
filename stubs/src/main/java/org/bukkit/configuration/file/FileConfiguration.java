// Stand-in for the server API (Bukkit/Paper): only the members the plug-in calls.
package org.bukkit.configuration.file;

import java.util.Map;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    protected FileConfiguration(Map<?, ?> values) { super(values); }
}
