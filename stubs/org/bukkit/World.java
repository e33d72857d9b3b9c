// Stand-in for the server API's world.
package org.bukkit;

import java.util.*;

import org.bukkit.entity.Entity;

public class World {
    private final List<Entity> entities = new ArrayList<>();

    public List<Entity> getEntities() { return entities; }
}
