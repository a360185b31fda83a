/*
 * Runs as a Bukkit plugin that records player activity and server output into a MySQL database
 * through one shared Database instance. onLoad writes any missing config defaults to disk.
 * onEnable then connects, initialises the database and optionally prunes old rows. It also hooks a
 * log4j filter on the root logger that copies each console line into the database, and a
 * ProtocolLib listener that records every outgoing chat packet. The event handlers store commands,
 * chat, logins, logouts, teleports, game mode changes and custom PlayerScreenLogEvents, and each
 * one rereads its own config flag on every event. Writes can come from the server thread, chat
 * threads, logging threads and async tasks.
 */
package me.melbelio.PlayerScreen;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import me.melbelio.PlayerScreen.Events.PlayerScreenLogEvent;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.filter.CompositeFilter;
import org.apache.logging.log4j.message.Message;
import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MainScreen extends JavaPlugin implements Listener {


    /**
     * Used from the log4j filter thread, async scheduler tasks and the packet thread;
     * SimpleDateFormat keeps mutable state, so each thread formats with its own.
     */
    private final static ThreadLocal<SimpleDateFormat> simpleDateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat(" HH:mm:ss "));
    /**
     * One connection object shared by every handler, the log filter and the packet listener. It
     * may be called from several threads at once.
     */
    private Database mysql = new Database();
    /**
     * Maps a player name to the block location string stored at that player's last logged
     * teleport. It is only used to skip repeat teleports and is emptied on disable.
     */
    private HashMap<String, String> locMap = new HashMap<>();
    /**
     * Inside the anonymous Filter, PacketAdapter and Runnable classes, this refers to the inner
     * object. This field gives them the plugin for scheduler calls.
     */
    private final MainScreen plugin = this;
    /**
     * The console filter added to the root logger at enable, taken off again at disable.
     */
    private Filter consoleFilter;


    /**
     * Kinds of action passed to insertAction. GAME_MODE_CHANE is spelled as it stands, and
     * renaming it changes the value that reaches the database.
     */
    public static enum LocationAction {LOGIN, LOGOUT, TELEPORT, GAME_MODE_CHANE, EVENT}

    //Gamemode Enum
    public static enum GameMode {CREATIVE, SURVIVAL, ADVENTURE}

    @Override
    public void onDisable() {
        // Dropping the teleport memory means the first teleport after a re-enable is always
        // logged.
        locMap.clear();
        // log4j's removeFilter only takes off a logger's sole filter, so when there are several
        // the root's composite is replaced by one without this plugin's.
        LoggerConfig root = ((org.apache.logging.log4j.core.Logger) LogManager.getRootLogger()).getContext().getConfiguration().getLoggerConfig(LogManager.ROOT_LOGGER_NAME);
        Filter filter = root.getFilter();
        if (filter instanceof CompositeFilter) {
            // CompositeFilter.removeFilter returns a new composite instead of changing this one.
            // So the old composite is detached and the trimmed copy is attached in its place.
            root.removeFilter(filter);
            root.addFilter(((CompositeFilter) filter).removeFilter(consoleFilter));
        } else {
            root.removeFilter(consoleFilter);
        }
    }

    @Override
    public void onLoad() {
        // config
        getConfig().addDefault("PlayerScreen.MySQL.Host", "localhost");
        // addDefault only supplies values for keys missing from config.yml. With
        // copyDefaults(true), saveConfig writes those defaults into the file and leaves existing
        // values as they are. reloadConfig then reads the merged file back.
        getConfig().addDefault("PlayerScreen.MySQL.Port", 3306);
        getConfig().addDefault("PlayerScreen.MySQL.Database", "ps_minecraft");
        getConfig().addDefault("PlayerScreen.MySQL.User", "<username>");
        getConfig().addDefault("PlayerScreen.MySQL.Password", "<password>");

        getConfig().addDefault("PlayerScreen.Listener.Commands", true);
        getConfig().addDefault("PlayerScreen.Listener.CommandsExtended.ConsoleOutput", true);
        getConfig().addDefault("PlayerScreen.Listener.CommandsExtended.ChatOutput", true);
        // When true, database writes from the console filter and the chat packet listener are
        // handed to async scheduler tasks instead of running on the calling thread.
        getConfig().addDefault("PlayerScreen.Listener.CommandsExtended.Async", false);
        getConfig().addDefault("PlayerScreen.Listener.Chat", true);
        getConfig().addDefault("PlayerScreen.Listener.Locations.Login", true);
        getConfig().addDefault("PlayerScreen.Listener.Locations.Logout", true);
        getConfig().addDefault("PlayerScreen.Listener.Locations.Teleport", false);
        getConfig().addDefault("PlayerScreen.Listener.Locations.GameModeChange", true);
        getConfig().addDefault("PlayerScreen.Listener.Locations.CustomEvents", true);

        getConfig().addDefault("PlayerScreen.Delete.Old.Logs", true);
        // Retention in days passed to cleanDB. Cleaning runs only once, during onEnable.
        getConfig().addDefault("PlayerScreen.Delete.Old.Days", 60);

        getConfig().options().copyDefaults(true);
        saveConfig();
        reloadConfig();
    }

    @Override
    public void onEnable() {

        //register events
        getServer().getPluginManager().registerEvents(this, this);

        //connect to db
        mysql.connect(getConfig().getString("PlayerScreen.MySQL.Host"), getConfig().getInt("PlayerScreen.MySQL.Port"), getConfig().getString("PlayerScreen.MySQL.Database"), getConfig().getString("PlayerScreen.MySQL.User"), getConfig().getString("PlayerScreen.MySQL.Password"));
        // initDB follows connect and precedes cleanDB, so the database is ready before any rows
        // are pruned or inserted.
        mysql.initDB();
        if (getConfig().getBoolean("PlayerScreen.Delete.Old.Logs")) {
            mysql.cleanDB(getConfig().getInt("PlayerScreen.Delete.Old.Days"));
        }


        // Unlike the other flags, ConsoleOutput and ChatOutput are read only here. Changing them
        // takes effect on the next enable.
        if (getConfig().getBoolean("PlayerScreen.Listener.CommandsExtended.ConsoleOutput")) {
            ((org.apache.logging.log4j.core.Logger) LogManager.getRootLogger()).addFilter(consoleFilter = new Filter() {

                @Override
                public Result filter(LogEvent logEvent) {
                    // The Async flag is read for each log line, so it can change while the server
                    // runs once the config is reloaded.
                    if (getConfig().getBoolean("PlayerScreen.Listener.CommandsExtended.Async")) {
                        // A delay of 0 ticks queues the insert for the scheduler's async threads.
                        // It captures logEvent and formats it only when the task runs.
                        Bukkit.getServer().getScheduler().runTaskLaterAsynchronously(plugin, new Runnable() {
                            @Override
                            public void run() {
                                mysql.insertConsole(logEvent.getLevel().toString() + simpleDateFormat.get().format(logEvent.getMillis()) + logEvent.getMessage().getFormattedMessage());
                            }
                        }, 0);
                    } else {
                        // The stored line is the level name, then the time padded with spaces,
                        // then the message. For example, WARN at 08:15:30 with "Low memory"
                        // becomes "WARN 08:15:30 Low memory".
                        mysql.insertConsole(logEvent.getLevel().toString() + simpleDateFormat.get().format(logEvent.getMillis()) + logEvent.getMessage().getFormattedMessage());
                    }

                    // null is neither ACCEPT nor DENY, so log4j passes the event on to its normal
                    // output.
                    return null;
                }

                // Only the LogEvent overload records anything. These logger-level overloads return
                // null and store nothing.
                @Override
                public Result filter(org.apache.logging.log4j.core.Logger logger, Level level, Marker marker, String s, Object... objects) {
                    return null;
                }

                @Override
                public Result filter(org.apache.logging.log4j.core.Logger logger, Level level, Marker marker, Object o, Throwable throwable) {
                    return null;
                }

                @Override
                public Result filter(org.apache.logging.log4j.core.Logger logger, Level level, Marker marker, Message message, Throwable throwable) {
                    return null;
                }

                @Override
                public Result getOnMatch() {
                    return null;
                }

                @Override
                public Result getOnMismatch() {
                    return null;
                }
            });
        }

        if (getConfig().getBoolean("PlayerScreen.Listener.CommandsExtended.ChatOutput")) {
            // Listens to every outgoing CHAT packet, so it captures what each player is shown, not
            // only what players type.
            ProtocolLibrary.getProtocolManager().addPacketListener(
                    new PacketAdapter(this, PacketType.Play.Server.CHAT) {
                        @Override
                        public void onPacketSending(PacketEvent event) {
                            // Reads the first chat component of the packet.
                            WrappedChatComponent chat = event.getPacket().getChatComponents().read(0);
                            // A packet that carries its text in another field has no first chat
                            // component and is not logged.
                            if (chat == null) return;
                            // The prefix is the padded time, a space, the receiving player's name
                            // and a space. For Steve at 12:00:00 this gives " 12:00:00  Steve ",
                            // with two spaces before the name.
                            String message = simpleDateFormat.get().format(new Date()) + " " + event.getPlayer().getName() + " ";
                            // The text pieces pulled from the component's JSON are joined with no
                            // separator after the prefix.
                            for (String msg : Utils.getTextFromJSONMessage(chat.getJson())) {
                                message += msg;
                            }

                            // message is reassigned inside the loop, so it is not effectively
                            // final. The Runnable below needs this final copy.
                            final String finalMessage = message;
                            // As in the console filter, Async is reread for each packet.
                            if (getConfig().getBoolean("PlayerScreen.Listener.CommandsExtended.Async")) {
                                Bukkit.getServer().getScheduler().runTaskLaterAsynchronously(plugin, new Runnable() {
                                    @Override
                                    public void run() {
                                        //add to db
                                        mysql.insertMessage(finalMessage);
                                    }
                                }, 0);
                            } else {
                                //add to db
                                mysql.insertMessage(finalMessage);
                            }


                        }
                    });
        }
    }

    //Events

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerTeleportEvent(PlayerTeleportEvent e) {
        // Teleport logging is off by default, unlike the other location actions.
        if (!getConfig().getBoolean("PlayerScreen.Listener.Locations.Teleport")) return;
        //check if already in map
        if (locMap.containsKey(e.getPlayer().getName())) {
            // Compares with the block location stored at the player's last logged teleport.
            if (locMap.get(e.getPlayer().getName()).equals(Utils.blockLocToString(e.getPlayer().getLocation())))
                return;
            // The map is updated to the current block before the insert. A run of teleports that
            // all report the same block string then produces only one row.
            locMap.put(e.getPlayer().getName(), Utils.blockLocToString(e.getPlayer().getLocation()));
        } else {
            //first start of player
            locMap.put(e.getPlayer().getName(), Utils.blockLocToString(e.getPlayer().getLocation()));
        }

        //add to db
        mysql.insertAction(e.getPlayer(), LocationAction.TELEPORT);

    }

    /**
     * HIGHEST priority runs after lower-priority listeners, so the stored text includes their
     * changes. Because ignoreCancelled is left at its default, commands cancelled by other plugins
     * are still recorded.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent e) {
        // e.getMessage() is the whole command line as typed, including the leading slash and its
        // arguments.
        if (!getConfig().getBoolean("PlayerScreen.Listener.Commands")) return;
        //add to db
        mysql.insertCommand(e.getPlayer(), e.getMessage());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onAsyncPlayerChatEvent(AsyncPlayerChatEvent e) {
        // AsyncPlayerChatEvent can fire off the main server thread, so this insert may run
        // alongside other database calls.
        if (!getConfig().getBoolean("PlayerScreen.Listener.Chat")) return;
        //add to db
        mysql.insertChat(e.getPlayer(), e.getMessage());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerJoinEvent(PlayerJoinEvent e) {
        if (!getConfig().getBoolean("PlayerScreen.Listener.Locations.Login")) return;
        // No location string is passed. insertAction receives the player together with the action
        // kind.
        mysql.insertAction(e.getPlayer(), LocationAction.LOGIN);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerScreenLogEvent(PlayerScreenLogEvent e) {
        // The comment from the custom event, possibly changed by another listener through
        // setComment, is stored with the EVENT action.
        if (!getConfig().getBoolean("PlayerScreen.Listener.Locations.CustomEvents")) return;
        mysql.insertAction(e.getPlayer(), LocationAction.EVENT, e.getComment());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuitEvent(PlayerQuitEvent e) {
        if (!getConfig().getBoolean("PlayerScreen.Listener.Locations.Logout")) return;
        // Recorded while the player is still available to the event, so insertAction receives the
        // leaving player.
        mysql.insertAction(e.getPlayer(), LocationAction.LOGOUT);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerGameModeChangeEvent(PlayerGameModeChangeEvent e) {
        if (!getConfig().getBoolean("PlayerScreen.Listener.Locations.GameModeChange")) return;
        // The new mode's enum name, such as "CREATIVE", is stored as the comment. The player's
        // current mode is not stored.
        mysql.insertAction(e.getPlayer(), LocationAction.GAME_MODE_CHANE, e.getNewGameMode().toString());
    }


}
