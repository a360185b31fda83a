// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only the members that PlayerScreen and the example host call.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Runs the task on the scheduler's own thread once the delay has passed; a tick is 50 ms.
     */
    public void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        // Plugin ignored; Bukkit rejects a null or disabled one.
        executor.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
    }

    public void shutdown() throws InterruptedException {
        executor.shutdown();
        executor.awaitTermination(1, TimeUnit.MINUTES);
    }
}
