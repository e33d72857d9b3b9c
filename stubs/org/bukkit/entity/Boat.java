// Stand-in for the server API's boat.
package org.bukkit.entity;

public class Boat extends Entity {
    public Entity leashHolder;

    public boolean isLeashed() { return leashHolder != null; }

    public Entity getLeashHolder() {
        if (!isLeashed()) throw new IllegalStateException();
        return leashHolder;
    }
}
