// Stand-in for the server API's YAML configuration.
package org.bukkit.configuration.file;

import java.util.Map;

public record FileConfiguration(Map<?, ?> values) {
    /**
     * Dotted paths are read as literal keys here, while Bukkit walks nested sections.
     */
    public double getDouble(String path, double def) { return values.get(path) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBoolean(String path, boolean def) { return values.get(path) instanceof Boolean b ? b : def; }
}
