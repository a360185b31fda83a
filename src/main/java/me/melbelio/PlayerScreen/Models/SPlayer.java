package me.melbelio.PlayerScreen.Models;

import java.util.Date;
import java.util.UUID;

/**
 * Holds one player as ps_user stores it. Rows read from the log tables carry only the name, so
 * the other fields are then null.
 */
public class SPlayer {
    private String name;
    private UUID uuid;
    private String ip;
    private Date loginTimestamp;
    private Date logoutTimestamp;

    public SPlayer(String name) {
        this.name = name;
    }

    public SPlayer(String name, UUID uuid, String ip, Date loginTimestamp, Date logoutTimestamp) {
        this.name = name;
        this.uuid = uuid;
        this.ip = ip;
        this.loginTimestamp = loginTimestamp;
        this.logoutTimestamp = logoutTimestamp;
    }

    public String getName() {
        return name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getIp() {
        return ip;
    }

    public Date getLoginTimestamp() {
        return loginTimestamp;
    }

    public Date getLogoutTimestamp() {
        return logoutTimestamp;
    }
}
