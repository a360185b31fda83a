// Stand-in for the Bukkit API of a Minecraft server, which no registry here serves: only the members that PlayerScreen and the example host call.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;

public class Player {
    private final String name;
    private final UUID uniqueId;
    private final InetSocketAddress address;
    private final Location location;
    private final boolean op;
    /**
     * Fixed here; a server changes it after a game mode change event.
     */
    private final GameMode gameMode;

    public Player(String name, UUID uniqueId, InetSocketAddress address, Location location, boolean op, GameMode gameMode) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.address = address;
        this.location = location;
        this.op = op;
        this.gameMode = gameMode;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isOp() {
        return op;
    }

    public GameMode getGameMode() {
        return gameMode;
    }
}
