/*
 * Holds one command entry as a mutable bean: the SPlayer who issued it, the command text, an op
 * flag, a MainScreen.GameMode, a Date timestamp and an int id. Every field is set by the
 * constructor and exposed through plain getters and setters with no checks.
 */
package me.melbelio.PlayerScreen.Models;

import java.util.Date;

import me.melbelio.PlayerScreen.MainScreen;

public class SCommand {
    /**
     * The constructor always assigns id, so this zero default never survives construction.
     */
    private int id = 0;
    private SPlayer user;
    private String command;
    /**
     * This is a boxed Boolean, so it may be null, and unboxing a null value, as in if
     * (cmd.isOp()), throws NullPointerException.
     */
    private Boolean op;
    private MainScreen.GameMode gameMode;
    private Date timestamp;

    public SCommand(int id, SPlayer user, String command, Boolean op, MainScreen.GameMode gameMode, Date timestamp) {
        this.id = id;
        this.user = user;
        this.command = command;
        this.op = op;
        this.gameMode = gameMode;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getOp() {
        return op;
    }
    /**
     * This returns the same field as getOp, so the two always agree.
     */
    public Boolean isOp() {
        return op;
    }

    public void setOp(Boolean op) {
        this.op = op;
    }

    public MainScreen.GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(MainScreen.GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public SPlayer getUser() {
        return user;
    }

    public void setUser(SPlayer user) {
        this.user = user;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // The user and timestamp print through their own toString, and only command is wrapped in
        // single quotes.
        return "SCommand{" +
                "id=" + id +
                ", user=" + user +
                ", command='" + command + '\'' +
                ", op=" + op +
                ", gameMode=" + gameMode +
                ", timestamp=" + timestamp +
                '}';
    }
}
