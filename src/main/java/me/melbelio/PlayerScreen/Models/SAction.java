/*
 * Value object for one row of the action log; the constructor sets each field once and, with no
 * setters, the getters return those same values. The block location is kept as text rather than as
 * a Bukkit location.
 */
package me.melbelio.PlayerScreen.Models;

import java.util.Date;

import me.melbelio.PlayerScreen.MainScreen;

/**
 * Holds one recorded action: who, which kind, its note, the block location and when.
 */
public class SAction {
    private int id;
    private SPlayer user;
    /**
     * The kind of action, as a MainScreen.LocationAction constant such as LOGIN or EVENT; any free
     * text goes in actionNote.
     */
    private MainScreen.LocationAction action;
    private String actionNote;
    /**
     * Text in the form Utils.blockLocToString writes, e.g. "world, 10, 64, -4".
     */
    private String location;
    private Date timestamp;

    public SAction(int id, SPlayer user, MainScreen.LocationAction action, String actionNote, String location, Date timestamp) {
        this.id = id;
        this.user = user;
        this.action = action;
        this.actionNote = actionNote;
        this.location = location;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public SPlayer getUser() {
        return user;
    }

    public MainScreen.LocationAction getAction() {
        return action;
    }

    public String getActionNote() {
        return actionNote;
    }

    public String getLocation() {
        return location;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
