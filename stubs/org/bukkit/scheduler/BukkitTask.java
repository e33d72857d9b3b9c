// Stand-in for the server API's repeating task.
package org.bukkit.scheduler;

public class BukkitTask {
    private final Runnable task;
    private final long period;
    private long wait;
    private boolean cancelled;

    public BukkitTask(Runnable task, long delay, long period) { this.task = task; wait = delay; this.period = period; }
    public void cancel() { cancelled = true; }

    /**
     * Unlike the server, whose scheduler runs tasks by itself, this stub runs its task only when
     * tick is called.
     */
    public void tick() {
        if (!cancelled && --wait <= 0) {
            wait = period;
            task.run();
        }
    }
}
