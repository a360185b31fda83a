/*
 * Value object for one chat-log row; the constructor fixes id, sender, text and time, and the
 * getters only read them back.
 */
package me.melbelio.PlayerScreen.Models;

import java.util.Date;

/**
 * Holds one recorded chat line: who wrote it, the text and when.
 */
public class SChat {
    private int id;
    /**
     * For rows read from the chat log, this SPlayer carries only the name.
     */
    private SPlayer user;
    private String message;
    private Date timestamp;

    public SChat(int id, SPlayer user, String message, Date timestamp) {
        this.id = id;
        this.user = user;
        this.message = message;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public SPlayer getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
