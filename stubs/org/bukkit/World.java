// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only the members that PlayerScreen and the example host call.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
