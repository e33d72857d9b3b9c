/*
 * Runs the leash plugin in the stub server with a boat leashed to a holder 2 blocks away, and
 * checks the status, reload and usage replies and the velocity the plugin gives a boarded boat.
 * board() ticks once with the boat empty, adds a rider, moves the holder onto the boat's spot at
 * 0.2 along x, ticks again and returns the boat velocity.
 */
package de.belnelio.strongleash;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.*;
import org.bukkit.util.Vector;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class StrongLeashTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit creates a new instance for each test, so these entities and their vectors start fresh
     * every time.
     */
    private final Player holder = new Player();
    private final Boat boat = new Boat();
    private Server server;

    @Before
    public void start() throws Exception {
        server = new Server(folder.getRoot());
        boat.position = new Vector(2, 0, 0);
        boat.leashHolder = holder;
        server.getWorlds().get(0).getEntities().addAll(List.of(holder, boat));
    }

    private String run(String line) {
        // Replies are appended without separators, so a reply sent as several messages compares as
        // one joined string.
        StringBuilder said = new StringBuilder();
        server.dispatch(said::append, line);
        return said.toString();
    }

    private String board() {
        server.tick(1);
        boat.passengers.add(new Player());
        holder.position = new Vector(2, 0, 0);
        holder.velocity = new Vector(0.2, 0, 0);
        server.tick(1);
        return boat.velocity.toString();
    }

    @Test
    public void enableAndCommands() throws Exception {
        Path config = folder.getRoot().toPath().resolve("StrongLeash/config.yml");
        String status = "§eStrongLeash 2.1 §7| gelernte Boote: §f0§7position-strength=§f0.32 §7max-correction=§f0.55 §7gravity=§f0.04";
        assertEquals(status, run("strongleash status"));
        // This edit raises position-strength to 0.5 and turns every true in the file to false, so
        // status must then show 0.5 and boarding must leave x at its preset 0.10.
        Files.writeString(config, Files.readString(config).replace("0.32", "0.5").replace("true", "false"));
        assertEquals("§aStrongLeash: Config neu geladen.", run("strongleash reload"));
        assertEquals(status.replace("0.32", "0.5"), run("strongleash status"));
        assertEquals("§e/strongleash reload §7oder §e/strongleash status", run("strongleash foo"));
        boat.velocity = new Vector(0.1, 0, 0);
        assertEquals("0.10 0.04 0.00", board());
    }

    @Test
    public void holdsLearnedOffset() {
        // 0.2 + 2 × 0.32 capped to 0.55, + 0.04
        assertEquals("0.75 0.04 0.00", board());
        boat.leashHolder = null;
        server.tick(1);
        // Removing the leash and ticking once more must bring the count of learned boats back to
        // zero.
        assertTrue(run("strongleash status").contains("Boote: §f0§"));
    }

    @Test
    public void disableStopsTaskAndDropsOffsets() {
        server.tick(1);
        server.plugin.onDisable();
        assertTrue(run("strongleash status").contains("Boote: §f0§"));
        // With the task cancelled, nothing sets the boat's velocity, so it stays at zero.
        assertEquals("0.00 0.00 0.00", board());
    }
}
