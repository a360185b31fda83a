/*
 * Defines a custom Bukkit event that carries a player and a changeable comment. MainScreen listens
 * for it and, when custom events are enabled in the config, stores it as an EVENT action with that
 * comment.
 */
package me.melbelio.PlayerScreen.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerScreenLogEvent extends Event {
    /**
     * Bukkit looks up listeners through the static getHandlerList, so both accessors return this
     * one shared list.
     */
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private String comment;

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public PlayerScreenLogEvent(Player player, String comment) {
        this.player = player;
        this.comment = comment;
    }

    public Player getPlayer() {
        return player;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
