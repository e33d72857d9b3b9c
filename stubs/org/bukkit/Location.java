// Stand-in for the server API's location.
package org.bukkit;

import org.bukkit.util.Vector;

public record Location(Vector position) {
    public Vector toVector() { return position.clone(); }
}
