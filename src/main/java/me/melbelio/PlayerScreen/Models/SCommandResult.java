/*
 * Pairs an SCommand with the console and chat text tied to it, held as plain mutable fields.
 */
package me.melbelio.PlayerScreen.Models;

public class SCommandResult {
    private SCommand command;
    /**
     * The constructor always replaces these empty-string defaults, so passing null leaves the
     * field null.
     */
    private String console = "";
    private String chat = "";

    public SCommandResult(SCommand command, String console, String chat) {
        this.command = command;
        this.console = console;
        this.chat = chat;
    }

    public SCommand getCommand() {
        return command;
    }

    public void setCommand(SCommand command) {
        this.command = command;
    }

    public String getConsole() {
        return console;
    }

    public void setConsole(String console) {
        this.console = console;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }
}
