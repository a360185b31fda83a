// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only the members that PlayerScreen and the example host call.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Runs the tasks still waiting in the scheduler, then stops it.
     */
    public void shutdown() throws InterruptedException {
        scheduler.shutdown();
    }
}
