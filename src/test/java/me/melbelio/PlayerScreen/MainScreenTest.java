/*
 * Loads the plugin through ExampleServer on a Bukkit Server, then fires Bukkit events, log4j
 * console lines and ProtocolLib chat packets at it and reads back what lands in the MySQL test
 * tables. Startup deletes the config and drops every table, starts once to write the defaults,
 * puts in the database keys and starts again to connect. Before each test the saved config bytes
 * are restored, the config is reloaded and the tables are cleared. startOn adds further instances
 * on their own Server to check what an extra start, a disable or a switched-off source changes.
 */
package me.melbelio.PlayerScreen;

import static me.melbelio.PlayerScreen.TestDatabase.count;
import static me.melbelio.PlayerScreen.TestDatabase.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.mysql.cj.jdbc.JdbcConnection;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import host.ExampleServer;
import me.melbelio.PlayerScreen.Events.PlayerScreenLogEvent;

import org.apache.logging.log4j.LogManager;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plugin as the host starts it: one instance for the class, since its packet listener stays
 * for the JVM's life.
 */
public class MainScreenTest {
    /**
     * Relative to the working directory, where the plugin keeps its config.
     */
    private static final Path CONFIG = Paths.get("plugins", "PlayerScreen", "config.yml");
    /**
     * x = 10.5 and z = -3.5 give block coordinates 10 and -4, as the LOGIN location "world, 10,
     * 64, -4" shows.
     */
    private static final Player STEVE = player("Steve", 10.5);
    /**
     * The tables the age cleanup and the capture tests touch; ps_user is not among them.
     */
    private static final String[] LOG_TABLES = {"ps_commands", "ps_chat", "ps_console", "ps_messages", "ps_actions"};
    /**
     * The config exactly as the first start wrote it, read before any set() edits.
     */
    private static FileConfiguration firstConfig = new FileConfiguration();
    /**
     * The config with the database keys filled in; it is written back before each test so a test's
     * set() edits do not last.
     */
    private static byte[] config;
    private static JavaPlugin plugin;
    private static PluginManager events;

    /**
     * A first start, then the database put into the config, then the start that connects.
     */
    @BeforeClass
    public static void start() throws Exception {
        // Without a config file or tables, the first start writes its defaults and enabling
        // creates every table anew.
        Files.deleteIfExists(CONFIG);
        for (String table : TestDatabase.TABLES) {
            sql("DROP TABLE IF EXISTS " + table);
        }
        Bukkit.setServer(new Server());
        // This instance is loaded but never enabled; the file it leaves is what firstConfig reads.
        ExampleServer.loadPlugin().onLoad();
        firstConfig.load(CONFIG.toFile());
        set("Database", TestDatabase.NAME);
        set("User", TestDatabase.USER);
        set("Password", TestDatabase.PASSWORD);
        config = Files.readAllBytes(CONFIG);
        plugin = ExampleServer.loadPlugin();
        plugin.onLoad();
        // This enabled instance owns the listeners the tests call through events, along with its
        // packet listener and console capture.
        plugin.onEnable();
        events = Bukkit.getServer().getPluginManager();
    }

    @Before
    public void reset() throws Exception {
        Files.write(CONFIG, config);
        plugin.reloadConfig();
        TestDatabase.clear();
    }

    /**
     * Sets the config key with this last name in the file, as a user edits it.
     */
    private static void set(String key, Object value) throws Exception {
        String text = new String(Files.readAllBytes(CONFIG), StandardCharsets.UTF_8);
        // With (?m), ^ and $ match at each line, so only a line whose key is exactly this name
        // changes and group 1 keeps its indentation; the same name in two sections would change
        // both, and a value holding $ or \ is read as a group reference or escape.
        Files.write(CONFIG, text.replaceAll("(?m)^( *" + key + "): .*$", "$1: " + value).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Starts another instance on this server, with the config as the file holds it.
     */
    private static JavaPlugin startOn(Server server) throws Exception {
        // Bukkit.getServer() is swapped for the call so the new instance registers on the given
        // server, then put back so later calls see the main one.
        Server main = Bukkit.getServer();
        Bukkit.setServer(server);
        JavaPlugin another = ExampleServer.loadPlugin();
        another.onLoad();
        another.onEnable();
        Bukkit.setServer(main);
        return another;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so an inherited field is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static Player player(String name, double x) {
        // Every player built here is logged with op "true" and SURVIVAL, as the command test
        // shows; the UUID comes from the name's bytes, so it is the same on every run.
        return new Player(name, UUID.nameUUIDFromBytes(name.getBytes()), new InetSocketAddress("127.0.0.1", 50123), new Location(new World("world"), x, 64, -3.5), true, GameMode.SURVIVAL);
    }

    private static void sendChat(String json) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.CHAT);
        packet.getChatComponents().write(0, WrappedChatComponent.fromJson(json));
        // Sent to Steve, so the plugin's packet listener sees it with that player as recipient.
        ProtocolLibrary.getProtocolManager().sendServerPacket(STEVE, packet);
    }

    @Test
    public void firstStartWritesEveryKeyWithItsDefault() {
        assertEquals("localhost", firstConfig.getString("PlayerScreen.MySQL.Host"));
        assertEquals(3306, firstConfig.getInt("PlayerScreen.MySQL.Port"));
        assertEquals("ps_minecraft", firstConfig.getString("PlayerScreen.MySQL.Database"));
        assertEquals("<username>", firstConfig.getString("PlayerScreen.MySQL.User"));
        assertEquals("<password>", firstConfig.getString("PlayerScreen.MySQL.Password"));
        // The key itself is the assert message, so a failure names the key.
        for (String on : new String[]{"Listener.Commands", "Listener.CommandsExtended.ConsoleOutput", "Listener.CommandsExtended.ChatOutput", "Listener.Chat", "Listener.Locations.Login", "Listener.Locations.Logout", "Listener.Locations.GameModeChange", "Listener.Locations.CustomEvents", "Delete.Old.Logs"}) {
            assertEquals(on, "true", firstConfig.getString("PlayerScreen." + on));
        }
        assertEquals("false", firstConfig.getString("PlayerScreen.Listener.CommandsExtended.Async"));
        assertEquals("false", firstConfig.getString("PlayerScreen.Listener.Locations.Teleport"));
        assertEquals(60, firstConfig.getInt("PlayerScreen.Delete.Old.Days"));
    }

    @Test
    public void enableMakesTheTables() throws Exception {
        for (String table : TestDatabase.TABLES) {
            assertEquals(table, 1, count("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = ? AND table_name = ?", TestDatabase.NAME, table));
        }
        assertEquals(1, count("SELECT COUNT(*) FROM information_schema.columns WHERE table_schema = ? AND table_name = ? AND column_name = ?", TestDatabase.NAME, "ps_user", "uuid"));
    }

    @Test
    public void aSecondStartDeletesOldLogsAndAddsNoCaptureThatIsSwitchedOff() throws Exception {
        for (String table : LOG_TABLES) {
            // Each log table gets one row 61 days old and one 59 days old, either side of the
            // 60-day default.
            sql("INSERT INTO " + table + " (date) VALUES (NOW() - INTERVAL 61 DAY), (NOW() - INTERVAL 59 DAY)");
        }
        set("ConsoleOutput", false);
        set("ChatOutput", false);
        // The second start runs the cleanup, and of each pair only the 59-day row is left.
        startOn(new Server());
        for (String table : LOG_TABLES) {
            assertEquals(table, 1, count("SELECT COUNT(*) FROM " + table + " WHERE date > NOW() - INTERVAL 60 DAY"));
            assertEquals(table, 1, count("SELECT COUNT(*) FROM " + table));
        }

        // Only the first start's capture writes these.
        LogManager.getLogger().info("after the second start");
        sendChat("{\"text\":\"hi\"}");
        // One row each, so the second instance, with console and chat output switched off, added
        // none.
        assertEquals(1, count("SELECT COUNT(*) FROM ps_console WHERE string LIKE ?", "%after the second start"));
        assertEquals(1, count("SELECT COUNT(*) FROM ps_messages WHERE string LIKE ?", "%hi"));
    }

    @Test
    public void aCommandIsLoggedWithoutApostrophes() throws Exception {
        events.callEvent(new PlayerCommandPreprocessEvent(STEVE, "/say it's me"));
        // The apostrophe in "it's" is gone from the logged command.
        assertEquals("Steve|/say its me|true|SURVIVAL", sql("SELECT CONCAT_WS('|', user, command, op, gamemode) FROM ps_commands"));
    }

    @Test
    public void chatIsLogged() throws Exception {
        events.callEvent(new AsyncPlayerChatEvent(STEVE, "hello all"));
        assertEquals("Steve|hello all", sql("SELECT CONCAT_WS('|', user, chat) FROM ps_chat"));
    }

    @Test
    public void loginAndLogoutAreLoggedAndKeptInTheUserTable() throws Exception {
        events.callEvent(new PlayerJoinEvent(STEVE));
        assertEquals("Steve|LOGIN|world, 10, 64, -4", sql("SELECT CONCAT_WS('|', user, action, loc) FROM ps_actions"));
        // Joining stores the UUID and the IP and sets loginTS while leaving logoutTS null.
        assertEquals(STEVE.getUniqueId() + "|127.0.0.1", sql("SELECT CONCAT_WS('|', uuid, ip) FROM ps_user WHERE user = ? AND loginTS IS NOT NULL AND logoutTS IS NULL", "Steve"));

        events.callEvent(new PlayerQuitEvent(STEVE));
        assertEquals(1, count("SELECT COUNT(*) FROM ps_actions WHERE action = ?", "LOGOUT"));
        // Quitting adds a LOGOUT action and fills logoutTS on the same user row.
        assertEquals(1, count("SELECT COUNT(*) FROM ps_user WHERE loginTS IS NOT NULL AND logoutTS IS NOT NULL"));
    }

    @Test
    public void aTeleportFromTheStoredSpotIsSkippedUntilDisableWhichAlsoEndsTheConsoleCapture() throws Exception {
        set("Teleport", true);
        set("ChatOutput", false);
        Server server = new Server();
        JavaPlugin another = startOn(server);
        Player alex = player("Alex", 0.5);
        server.getPluginManager().callEvent(new PlayerTeleportEvent(alex));
        server.getPluginManager().callEvent(new PlayerTeleportEvent(alex));
        server.getPluginManager().callEvent(new PlayerTeleportEvent(player("Alex", 20.5)));
        // Alex at 0.5 twice, then at 20.5, gives 2 rows: the second teleport from the stored spot
        // adds nothing.
        assertEquals(2, count("SELECT COUNT(*) FROM ps_actions WHERE action = ?", "TELEPORT"));

        another.onDisable();
        server.getPluginManager().callEvent(new PlayerTeleportEvent(alex));
        // After onDisable the same teleport that was skipped adds a third row.
        assertEquals(3, count("SELECT COUNT(*) FROM ps_actions WHERE action = ?", "TELEPORT"));
        // Only the first start's capture is left.
        LogManager.getLogger().info("after a disable");
        // One row, so the disabled instance no longer writes console lines.
        assertEquals(1, count("SELECT COUNT(*) FROM ps_console WHERE string LIKE ?", "%after a disable"));
    }

    @Test
    public void aGameModeChangeIsLoggedWithTheNewMode() throws Exception {
        events.callEvent(new PlayerGameModeChangeEvent(STEVE, GameMode.CREATIVE));
        // The action name is stored as spelled, and the note holds the new mode.
        assertEquals("GAME_MODE_CHANE|CREATIVE", sql("SELECT CONCAT_WS('|', action, actionNote) FROM ps_actions"));
    }

    @Test
    public void anotherPluginsEventIsLoggedWithItsComment() throws Exception {
        events.callEvent(new PlayerScreenLogEvent(STEVE, "found a diamond"));
        assertEquals("EVENT|found a diamond", sql("SELECT CONCAT_WS('|', action, actionNote) FROM ps_actions"));
    }

    @Test
    public void consoleLinesAndChatPacketsAreLogged() throws Exception {
        LogManager.getLogger("Minecraft").info("Done (1.2s)!");
        // Console lines are stored as level, hh:mm:ss time and message.
        assertEquals(1, count("SELECT COUNT(*) FROM ps_console WHERE string REGEXP ?", "^INFO [0-9]{2}:[0-9]{2}:[0-9]{2} Done \\(1.2s\\)!$"));

        sendChat("{\"translate\":\"commands.give.success\",\"with\":[\"Diamond\",{\"text\":\" x1\"}],\"extra\":[{\"text\":\" to \",\"extra\":[\"Steve\"]}]}");
        // The translate key is not read: "with" gives "Diamond" and " x1", "extra" gives " to "
        // then "Steve", which joined make "Diamond x1 to Steve", after the time and the
        // recipient's name.
        assertEquals(1, count("SELECT COUNT(*) FROM ps_messages WHERE string REGEXP ?", "^ [0-9]{2}:[0-9]{2}:[0-9]{2}  Steve Diamond x1 to Steve$"));
    }

    @Test
    public void withAsyncOnTheRowsAreWrittenOnTheSchedulersThread() throws Exception {
        set("Async", true);
        // Reloading picks up the Async key set just above.
        plugin.reloadConfig();
        LogManager.getLogger().info("written later");
        // A plain JSON string is a single text piece.
        sendChat("\"hello later\"");
        // Polls up to 50 times, 100 ms apart, until the two rows written off this thread have
        // arrived.
        for (int i = 0; i < 50 && count("SELECT COUNT(*) FROM ps_console") + count("SELECT COUNT(*) FROM ps_messages") < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, count("SELECT COUNT(*) FROM ps_console WHERE string LIKE ?", "INFO %written later"));
        assertEquals(1, count("SELECT COUNT(*) FROM ps_messages WHERE string LIKE ?", "%Steve hello later"));
    }

    @Test
    public void loggingLeavesNoStatementOpen() throws Exception {
        events.callEvent(new PlayerJoinEvent(STEVE));
        events.callEvent(new PlayerCommandPreprocessEvent(STEVE, "/help"));
        events.callEvent(new AsyncPlayerChatEvent(STEVE, "hello"));
        events.callEvent(new PlayerQuitEvent(STEVE));
        LogManager.getLogger().info("a console line");
        sendChat("\"a chat packet\"");
        // Reflection reaches the plugin's mysql field and then its con connection; a count of 0
        // shows that each logging path closed its statement.
        assertEquals(0, ((JdbcConnection) field(field(plugin, "mysql"), "con")).getActiveStatementCount());
    }

    @Test
    public void aSourceSwitchedOffWritesNothing() throws Exception {
        for (String key : new String[]{"Commands", "Chat", "Login", "Logout", "GameModeChange", "CustomEvents"}) {
            set(key, false);
        }
        // Reloaded so that all six switched-off sources take effect before the events fire.
        plugin.reloadConfig();
        events.callEvent(new PlayerJoinEvent(STEVE));
        events.callEvent(new PlayerCommandPreprocessEvent(STEVE, "/help"));
        events.callEvent(new AsyncPlayerChatEvent(STEVE, "hello"));
        events.callEvent(new PlayerTeleportEvent(STEVE));
        events.callEvent(new PlayerGameModeChangeEvent(STEVE, GameMode.CREATIVE));
        events.callEvent(new PlayerScreenLogEvent(STEVE, "found a diamond"));
        events.callEvent(new PlayerQuitEvent(STEVE));
        for (String table : new String[]{"ps_commands", "ps_chat", "ps_actions", "ps_user"}) {
            // None of the switched-off sources, logins included, writes to any of these tables.
            assertEquals(table, 0, count("SELECT COUNT(*) FROM " + table));
        }
    }
}
