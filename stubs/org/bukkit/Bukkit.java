// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only the members that PlayerScreen and the example host call.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    public static Server getServer() {
        return server;
    }

    /**
     * Replaces any server; Bukkit throws once one is set.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }
}
