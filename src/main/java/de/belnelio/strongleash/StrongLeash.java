/*
 * Keeps leashed boats that carry a player at a fixed offset from their leash holder, using a timer
 * that runs every server tick. While a leashed boat has no player aboard, its offset to the holder
 * is stored under the boat's UUID. Once a player boards, that stored offset becomes the target and
 * the boat's velocity is steered toward it. A boat that is no longer leashed loses its stored
 * offset. Tuning values come from the plugin config and are reread by the reload command.
 */
package de.belnelio.strongleash;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public final class StrongLeash extends JavaPlugin {

    /**
     * Boat-to-holder offsets, learned while no player passenger is present.
     */
    private final Map<UUID, Vector> emptyOffsets = new HashMap<>();
    /**
     * Handle of the repeating tick timer, cancelled on disable.
     */
    private BukkitTask task;

    private double positionStrength;
    private double velocityFollow;
    private double maxSpeed;
    private double maxCorrection;
    private double gravityCompensation;
    private boolean lockHorizontal;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        loadSettings();
        // Starts after one tick, then repeats every tick.
        task = getServer().getScheduler().runTaskTimer(this, this::tick, 1L, 1L);
        getLogger().info("StrongLeash 2.1 successfully enabled! Empty boat offsets are learned and held while occupied.");
    }

    @Override
    public void onDisable() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        emptyOffsets.clear();
    }

    private void loadSettings() {
        // Rereads the file first so the reload command sees edits; any missing key falls back to
        // the default given beside it.
        reloadConfig();
        positionStrength = getConfig().getDouble("position-strength", 0.32);
        velocityFollow = getConfig().getDouble("holder-velocity-follow", 1.0);
        maxSpeed = getConfig().getDouble("max-speed", 1.25);
        maxCorrection = getConfig().getDouble("max-correction-per-tick", 0.55);
        gravityCompensation = getConfig().getDouble("gravity-compensation", 0.04);
        lockHorizontal = getConfig().getBoolean("lock-horizontal", true);
    }

    private void tick() {
        for (World world : getServer().getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (!(entity instanceof Boat boat) || !boat.isValid()) continue;

                if (!boat.isLeashed()) {
                    emptyOffsets.remove(boat.getUniqueId());
                    continue;
                }

                Entity holder;
                try {
                    holder = boat.getLeashHolder();
                } catch (IllegalStateException ignored) {
                    // If the holder lookup throws, the boat is treated as having no holder and
                    // skipped this tick.
                    continue;
                }
                if (holder == null || !holder.isValid()) continue;

                boolean occupied = hasPlayer(boat);
                // Boat position minus holder position, e.g. boat (10,64,5) and holder (8,64,5)
                // give (2,0,0).
                Vector currentOffset = boat.getLocation().toVector().subtract(holder.getLocation().toVector());

                if (!occupied) {
                    // Overwritten every tick while the boat is empty, so the target is wherever
                    // the boat last sat before a player boarded.
                    emptyOffsets.put(boat.getUniqueId(), currentOffset);
                    continue;
                }

                Vector targetOffset = emptyOffsets.get(boat.getUniqueId());
                if (targetOffset == null) {
                    // No learned offset yet: take the current occupied offset.
                    targetOffset = currentOffset;
                    emptyOffsets.put(boat.getUniqueId(), targetOffset);
                }

                holdPosition(boat, holder, targetOffset);
            }
        }
    }

    /**
     * Only a Player passenger counts, so a mob riding the boat still lets the offset be learned.
     */
    private boolean hasPlayer(Boat boat) {
        for (Entity passenger : boat.getPassengers()) {
            if (passenger instanceof Player) return true;
        }
        return false;
    }

    private void holdPosition(Boat boat, Entity holder, Vector targetOffset) {
        // Worked example: holder at (8,64,5) plus offset (2,0,0) gives target (10,64,5); a boat at
        // (11,64,5) gives diff (-1,0,0), and times 0.32 that is (-0.32,0,0), under the 0.55 cap.
        Vector targetPos = holder.getLocation().toVector().add(targetOffset);
        Vector diff = targetPos.subtract(boat.getLocation().toVector());
        // When lockHorizontal is false, only vertical correction remains and the boat keeps its
        // own horizontal velocity.
        if (!lockHorizontal) {
            diff.setX(0);
            diff.setZ(0);
        }
        Vector correction = diff.multiply(positionStrength);
        if (correction.length() > maxCorrection) {
            correction.normalize().multiply(maxCorrection);
        }

        // Cloned so scaling does not change the holder's velocity vector.
        Vector desired = holder.getVelocity().clone().multiply(velocityFollow);
        if (!lockHorizontal) {
            desired.setX(boat.getVelocity().getX());
            desired.setZ(boat.getVelocity().getZ());
        }
        desired.add(correction);
        // Added after the correction but before the speed cap, so the cap can shrink this lift as
        // well.
        desired.setY(desired.getY() + gravityCompensation);

        // Keeps the direction, e.g. a length of 2.5 with max 1.25 halves every component.
        if (desired.length() > maxSpeed) desired.normalize().multiply(maxSpeed);
        boat.setVelocity(desired);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("strongleash")) return false;
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            loadSettings();
            sender.sendMessage("§aStrongLeash: Config neu geladen.");
            return true;
        }
        if (args.length == 1 && args[0].equalsIgnoreCase("status")) {
            sender.sendMessage("§eStrongLeash 2.1 §7| gelernte Boote: §f" + emptyOffsets.size());
            sender.sendMessage("§7position-strength=§f" + positionStrength
                    + " §7max-correction=§f" + maxCorrection + " §7gravity=§f" + gravityCompensation);
            return true;
        }
        // Any other arguments print usage and still return true, so Bukkit shows no default usage
        // text.
        sender.sendMessage("§e/strongleash reload §7oder §e/strongleash status");
        return true;
    }
}
