// Stand-in for the server API's entity.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    public Vector position = new Vector(0, 0, 0);
    public Vector velocity = new Vector(0, 0, 0);
    public final List<Entity> passengers = new ArrayList<>();

    public UUID getUniqueId() { return uniqueId; }
    /**
     * This is always true here, whereas Bukkit reports false once the entity is dead or removed.
     */
    public boolean isValid() { return true; }
    public Location getLocation() { return new Location(position); }
    public Vector getVelocity() { return velocity; }
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
    public List<Entity> getPassengers() { return passengers; }
}
