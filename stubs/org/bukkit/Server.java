// Stand-in for the game server, with one world and a console.
package org.bukkit;

import java.io.File;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final World world = new World();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final Map<String, Object> description;
    public final JavaPlugin plugin;

    public Server(File pluginsFolder) throws Exception {
        description = new Yaml().load(Server.class.getResource("/plugin.yml").openStream());
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.server = this;
        plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
        plugin.onEnable();
    }

    public List<World> getWorlds() { return List.of(world); }

    /**
     * Bukkit returns a separate BukkitScheduler here, but this stub hands back the server itself,
     * whose runTaskTimer ignores the plugin argument.
     */
    public Server getScheduler() { return this; }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tasks.forEach(BukkitTask::tick);
            // Entities only move by their velocity here, with no gravity or drag as in the game.
            for (Entity entity : world.getEntities()) entity.position.add(entity.velocity);
        }
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        if (!((Map<?, ?>) description.get("commands")).containsKey(words[0])) sender.sendMessage("Unknown command: " + words[0]);
        else plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        Entity holder = new Entity();
        Boat boat = new Boat();
        boat.position = new Vector(3, 0, 1);
        boat.leashHolder = holder;
        server.world.getEntities().addAll(List.of(holder, boat));
        server.tick(20);
        boat.passengers.add(new Player());
        holder.velocity = new Vector(0.2, 0, 0.1);
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            String line = in.nextLine();
            if (!line.isBlank()) server.dispatch(System.out::println, line);
            server.tick(20);
            System.out.println("holder " + holder.position + " boat " + boat.position);
        }
        server.plugin.onDisable();
    }
}
