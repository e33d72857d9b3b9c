// Stand-in for the server API's player.
package org.bukkit.entity;

public class Player extends Entity {
}
