/*
 * Records server activity (commands, chat, console output, messages, player actions and logins) in
 * MySQL through JDBC, and reads it back as model objects for the GUI forms. connect must succeed
 * first, because every other method uses the one shared Connection field. initDB should then run
 * to create the tables. The insert methods turn Bukkit Player events into rows. The query methods
 * filter with LIKE patterns, date ranges, an optional sort and a row limit. SQL errors are printed
 * and swallowed, so callers get empty lists, null or no effect instead of exceptions.
 */
package me.melbelio.PlayerScreen;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import me.melbelio.PlayerScreen.Gui.MainForm;
import me.melbelio.PlayerScreen.Models.SAction;
import me.melbelio.PlayerScreen.Models.SChat;
import me.melbelio.PlayerScreen.Models.SCommand;
import me.melbelio.PlayerScreen.Models.SCommandResult;
import me.melbelio.PlayerScreen.Models.SPlayer;

import org.bukkit.entity.Player;

public class Database {
    /**
     * Shared by all methods and null until connect succeeds. Only initDB and cleanDB check
     * isConnected, so the insert and query methods must not be called before a successful connect.
     */
    private Connection con;

    public void connect(String dbHost, int dbPort, String database, String dbUser, String dbPassword) {
        try {
            // Loads the driver class by name so DriverManager can resolve the jdbc:mysql URL.
            Class.forName("com.mysql.jdbc.Driver");
            con = DriverManager.getConnection("jdbc:mysql://" + dbHost + ":" + dbPort + "/" + database + "?" + "user=" + dbUser + "&" + "password=" + dbPassword);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            System.out.println(">>>>>>>>>>>> MySQL DRIVER NOT FOUND <<<<<<<<<<<<");
            e.printStackTrace();
        }
    }

    public void initDB() {
        // With no connection this returns quietly and creates no tables.
        if (!isConnected()) return;
        try (Statement stm = con.createStatement()) {
            // The five log tables share one shape: an auto-increment id and a date that defaults
            // to insert time. Inserts never set date, so cleanDB and the date filters rely on this
            // default.
            stm.execute("CREATE TABLE IF NOT EXISTS `ps_commands` ( `id` INT(10) NOT NULL AUTO_INCREMENT, `user` VARCHAR(50) NULL DEFAULT NULL, `command` VARCHAR(100) NULL DEFAULT NULL, `op` VARCHAR(50) NULL DEFAULT NULL, `gamemode` VARCHAR(50) NULL DEFAULT NULL, `date` TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP, INDEX `key1` (`id`) )");
            stm.execute("CREATE TABLE IF NOT EXISTS `ps_chat` ( `id` INT(10) NOT NULL AUTO_INCREMENT, `user` VARCHAR(50) NULL DEFAULT NULL, `chat` VARCHAR(255) NULL DEFAULT NULL, `date` TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP, INDEX `key1` (`id`) )");
            stm.execute("CREATE TABLE IF NOT EXISTS `ps_console` ( `id` INT(10) NOT NULL AUTO_INCREMENT, `string` TEXT NULL DEFAULT NULL, `date` TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP, INDEX `key1` (`id`) )");
            stm.execute("CREATE TABLE IF NOT EXISTS `ps_messages` ( `id` INT(10) NOT NULL AUTO_INCREMENT, `string` TEXT NULL DEFAULT NULL, `date` TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP, INDEX `key1` (`id`) )");
            stm.execute("CREATE TABLE IF NOT EXISTS `ps_actions` ( `id` INT(10) NOT NULL AUTO_INCREMENT, `user` VARCHAR(50) NULL DEFAULT NULL, `action` VARCHAR(100) NULL DEFAULT NULL, `actionNote` VARCHAR(255) NULL DEFAULT NULL, `loc` VARCHAR(255) NULL DEFAULT NULL, `date` TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP, INDEX `key1` (`id`) )");
            // Keyed by player name, so there is one row per name. The ON DUPLICATE KEY upserts in
            // insertAction depend on this primary key.
            stm.execute("CREATE TABLE IF NOT EXISTS `ps_user` ( `user` VARCHAR(255) NOT NULL, `ip` VARCHAR(255) NULL DEFAULT NULL, `loginTS` TIMESTAMP NULL DEFAULT NULL, `logoutTS` TIMESTAMP NULL DEFAULT NULL, PRIMARY KEY (`user`) )");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Fails once the column exists; that is expected and ignored
        try (Statement stm = con.createStatement()) {
            stm.execute("ALTER TABLE `ps_user` ADD COLUMN `uuid` VARCHAR(100) NULL AFTER `user`");
        } catch (SQLException e) {}

    }

    /**
     * Removes rows older than the given number of days from the five log tables and leaves ps_user
     * alone. With days=30, any row dated before NOW() minus 30 days is deleted. All deletes share
     * one try, so a failing statement skips the ones after it.
     */
    public void cleanDB(Integer days) {
        if (!isConnected()) return;
        try (Statement stm = con.createStatement()) {
            stm.execute("DELETE FROM `ps_commands` WHERE date < DATE_SUB(NOW(), INTERVAL " + days + " DAY)");
            stm.execute("DELETE FROM `ps_chat` WHERE date < DATE_SUB(NOW(), INTERVAL " + days + " DAY)");
            stm.execute("DELETE FROM `ps_actions` WHERE date < DATE_SUB(NOW(), INTERVAL " + days + " DAY)");
            stm.execute("DELETE FROM `ps_console` WHERE date < DATE_SUB(NOW(), INTERVAL " + days + " DAY)");
            stm.execute("DELETE FROM `ps_messages` WHERE date < DATE_SUB(NOW(), INTERVAL " + days + " DAY)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        try {
            // Also counts as disconnected if isClosed itself throws.
            return con != null && !con.isClosed();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void insertAction(Player p, MainScreen.LocationAction action) {
        // Logs the action with an empty note, so it still matches the "%%%" text filter in
        // getActions.
        insertAction(p, action, "");
    }

    /**
     * Always writes one ps_actions row. LOGIN and LOGOUT also update the player's ps_user row.
     */
    public void insertAction(Player p, MainScreen.LocationAction action, String actionNote) {
        try (PreparedStatement actionStm = con.prepareStatement("INSERT INTO `ps_actions` (user, action, actionNote, loc) VALUES (?, ?, ?, ?)")) {
            actionStm.setString(1, p.getName());
            actionStm.setString(2, action.toString());
            actionStm.setString(3, actionNote);
            // Stores the player's position as text from Utils.blockLocToString, read back unparsed
            // as the loc string.
            actionStm.setString(4, Utils.blockLocToString(p.getLocation()));
            actionStm.execute();

            PreparedStatement stm;
            // Actions other than LOGIN and LOGOUT produce only the log row above.
            switch (action) {
                case LOGIN:
                    // The first login under a name inserts the row; later logins update loginTS
                    // and refresh uuid. The timestamp is bound as the string form of
                    // Utils.SQL_NOW().
                    stm = con.prepareStatement("INSERT INTO `ps_user` (user, uuid, loginTS) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE loginTS=?,uuid=?");
                    stm.setString(1, p.getName());
                    stm.setString(2, p.getUniqueId().toString());
                    stm.setString(3, String.valueOf(Utils.SQL_NOW()));
                    stm.setString(4, String.valueOf(Utils.SQL_NOW()));
                    stm.setString(5, p.getUniqueId().toString());
                    stm.execute();
                    stm.close();
                    // A second upsert sets ip. The row already exists after the statement above,
                    // so this normally takes the UPDATE branch.
                    stm = con.prepareStatement("INSERT INTO `ps_user` (user, uuid, ip) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE ip=?,uuid=?");
                    stm.setString(1, p.getName());
                    stm.setString(2, p.getUniqueId().toString());
                    stm.setString(3, p.getAddress().getAddress().getHostAddress().toString());
                    stm.setString(4, p.getAddress().getAddress().getHostAddress().toString());
                    stm.setString(5, p.getUniqueId().toString());
                    stm.execute();
                    stm.close();
                    break;
                case LOGOUT:
                    // Only logoutTS and uuid change; the last loginTS and ip are kept.
                    stm = con.prepareStatement("INSERT INTO `ps_user` (user, uuid, logoutTS) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE logoutTS=?,uuid=?");
                    stm.setString(1, p.getName());
                    stm.setString(2, p.getUniqueId().toString());
                    stm.setString(3, String.valueOf(Utils.SQL_NOW()));
                    stm.setString(4, String.valueOf(Utils.SQL_NOW()));
                    stm.setString(5, p.getUniqueId().toString());
                    stm.execute();
                    stm.close();
                    break;
                default:
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertConsole(String string) {
        try (PreparedStatement stm = con.prepareStatement("INSERT INTO `ps_console` (string) VALUES (?)")) {
            // Single quotes are stripped, so the stored text can differ from the input; for
            // example, "don't" is stored as "dont".
            stm.setString(1, string.replace("'", ""));
            stm.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertMessage(String string) {
        try (PreparedStatement stm = con.prepareStatement("INSERT INTO `ps_messages` (string) VALUES (?)")) {
            // These rows are read back by getCommandResult, matched only by time.
            stm.setString(1, string.replace("'", ""));
            stm.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertCommand(Player p, String command) {
        try (PreparedStatement stm = con.prepareStatement("INSERT INTO `ps_commands` (user, command, op, gamemode) VALUES (?, ?, ?, ?)")) {
            stm.setString(1, p.getName());
            stm.setString(2, command.replace("'", ""));
            // op is stored as the text "true" or "false" and read back with getBoolean in
            // getCommands and getCommandById.
            stm.setString(3, String.valueOf(p.isOp()));
            // Stores the Bukkit GameMode name, which is read back through
            // MainScreen.GameMode.valueOf. The two enums therefore need constants with matching
            // names.
            stm.setString(4, p.getGameMode().toString());
            stm.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertChat(Player p, String chat) {
        try (PreparedStatement stm = con.prepareStatement("INSERT INTO `ps_chat` (user, chat) VALUES (?, ?)")) {
            stm.setString(1, p.getName());
            stm.setString(2, chat.replace("'", ""));
            stm.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public ArrayList<SPlayer> getUser() {
        // Caps the unfiltered listing at 1000 rows.
        return getUser(1000);
    }

    /**
     * Returns up to limit rows in no set order.
     */
    public ArrayList<SPlayer> getUser(Integer limit) {
        ArrayList<SPlayer> sPlayers = new ArrayList<SPlayer>();

        try (Statement stm = con.createStatement()) {
            ResultSet rs = stm.executeQuery("SELECT * from `ps_user` LIMIT " + limit);

            while (rs.next()) {
                // Rows with no uuid get a fresh random UUID, which differs on every call.
                sPlayers.add(new SPlayer(rs.getString("user"), rs.getString("uuid") == null ? UUID.randomUUID() : UUID.fromString(rs.getString("uuid")), rs.getString("ip"), rs.getTimestamp("loginTS"), rs.getTimestamp("logoutTS")));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sPlayers;
    }

    /**
     * NO_SORT falls back to the unordered query. Otherwise the list is ordered by name, and
     * sqlSort.toString() is pasted in as the SQL direction keyword.
     */
    public ArrayList<SPlayer> getUser(Integer limit, MainForm.SQLSort sqlSort) {
        if (sqlSort == MainForm.SQLSort.NO_SORT) return getUser(limit);
        ArrayList<SPlayer> sPlayers = new ArrayList<SPlayer>();

        try (Statement stm = con.createStatement()) {
            ResultSet rs = stm.executeQuery("SELECT * from `ps_user` ORDER BY user " + sqlSort.toString() + " LIMIT " + limit);

            while (rs.next()) {
                sPlayers.add(new SPlayer(rs.getString("user"), rs.getString("uuid") == null ? UUID.randomUUID() : UUID.fromString(rs.getString("uuid")), rs.getString("ip"), rs.getTimestamp("loginTS"), rs.getTimestamp("logoutTS")));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sPlayers;
    }

    /**
     * Searches players by name and IP. The name is an exact LIKE pattern and the IP a substring:
     * user "" becomes "%" and ip "12" becomes "%12%". Because NULL never satisfies LIKE, rows with
     * a null ip are never returned.
     */
    public ArrayList<SPlayer> getUser(String user, String ip, Integer limit, MainForm.SQLSort sqlSort, String sqlSortColumn) {
        // Any % or _ typed into user still acts as a wildcard, since the value is bound unescaped.
        String userPattern = user.equals("") ? "%" : user;
        String ipPattern = "%" + (ip.equals("") ? "%" : ip) + "%";
        String query = "SELECT * from `ps_user` WHERE user LIKE ? AND ip LIKE ?";

        if (sqlSort != MainForm.SQLSort.NO_SORT) {
            // The column name goes through quoteIdentifier. The direction comes from the enum, not
            // from free text.
            query += " ORDER BY " + quoteIdentifier(sqlSortColumn) + " " + sqlSort.toString();
        }
        // limit is concatenated in, so a null limit produces invalid SQL, and the resulting
        // SQLException is caught and printed.
        query += " LIMIT " + limit;
        ArrayList<SPlayer> sPlayers = new ArrayList<SPlayer>();

        try (PreparedStatement stm = con.prepareStatement(query)) {
            stm.setString(1, userPattern);
            stm.setString(2, ipPattern);
            ResultSet rs = stm.executeQuery();

            while (rs.next()) {
                sPlayers.add(new SPlayer(rs.getString("user"), rs.getString("uuid") == null ? UUID.randomUUID() : UUID.fromString(rs.getString("uuid")), rs.getString("ip"), rs.getTimestamp("loginTS"), rs.getTimestamp("logoutTS")));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sPlayers;
    }

    /**
     * Returns commands whose text contains the search string and whose date falls within the
     * inclusive BETWEEN range. For example, text "tp" becomes "%tp%". Both dates are formatted
     * with Utils.SQL_DATEFORMAT and bound as strings.
     */
    public ArrayList<SCommand> getCommands(String user, String text, Date firstDate, Date secondDate, Integer limit, MainForm.SQLSort sqlSort, String sqlSortColumn) {
        String userPattern = user.equals("") ? "%" : user;
        String textPattern = "%" + (text.equals("") ? "%" : text) + "%";
        String fromDate = Utils.SQL_DATEFORMAT.format(firstDate);
        String toDate = Utils.SQL_DATEFORMAT.format(secondDate);
        String query = "SELECT id,user,command,op,gameMode,date from `ps_commands` WHERE user LIKE ? AND command LIKE ? AND date BETWEEN ? AND ?";

        if (sqlSort != MainForm.SQLSort.NO_SORT) {
            query += " ORDER BY " + quoteIdentifier(sqlSortColumn) + " " + sqlSort.toString();
        }
        query += " LIMIT " + limit;

        ArrayList<SCommand> sCommands = new ArrayList<SCommand>();
        try (PreparedStatement stm = con.prepareStatement(query)) {
            stm.setString(1, userPattern);
            stm.setString(2, textPattern);
            stm.setString(3, fromDate);
            stm.setString(4, toDate);
            ResultSet rs = stm.executeQuery();

            while (rs.next()) {
                // valueOf throws IllegalArgumentException for an unknown mode name. That exception
                // is not an SQLException, so it escapes this method.
                sCommands.add(new SCommand(rs.getInt("id"), new SPlayer(rs.getString("user")), rs.getString("command"), rs.getBoolean("op"), MainScreen.GameMode.valueOf(rs.getString("gamemode")), rs.getTimestamp("date")));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return sCommands;
    }

    /**
     * Same filtering as getCommands, matched against the chat text.
     */
    public ArrayList<SChat> getChats(String user, String text, Date firstDate, Date secondDate, Integer limit, MainForm.SQLSort sqlSort, String sqlSortColumn) {
        String userPattern = user.equals("") ? "%" : user;
        String textPattern = "%" + (text.equals("") ? "%" : text) + "%";
        String fromDate = Utils.SQL_DATEFORMAT.format(firstDate);
        String toDate = Utils.SQL_DATEFORMAT.format(secondDate);
        String query = "SELECT * from `ps_chat` WHERE user LIKE ? AND chat LIKE ? AND date BETWEEN ? AND ?";

        if (sqlSort != MainForm.SQLSort.NO_SORT) {
            query += " ORDER BY " + quoteIdentifier(sqlSortColumn) + " " + sqlSort.toString();
        }
        query += " LIMIT " + limit;

        ArrayList<SChat> sChats = new ArrayList<SChat>();
        try (PreparedStatement stm = con.prepareStatement(query)) {
            stm.setString(1, userPattern);
            stm.setString(2, textPattern);
            stm.setString(3, fromDate);
            stm.setString(4, toDate);
            ResultSet rs = stm.executeQuery();

            while (rs.next()) {
                sChats.add(new SChat(rs.getInt("id"), new SPlayer(rs.getString("user")), rs.getString("chat"), rs.getTimestamp("date")));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sChats;
    }

    /**
     * The text filter matches actionNote, not the action name. Rows with a null note would never
     * match.
     */
    public ArrayList<SAction> getActions(String user, String text, Date firstDate, Date secondDate, Integer limit, MainForm.SQLSort sqlSort, String sqlSortColumn) {
        String userPattern = user.equals("") ? "%" : user;
        String textPattern = "%" + (text.equals("") ? "%" : text) + "%";
        String fromDate = Utils.SQL_DATEFORMAT.format(firstDate);
        String toDate = Utils.SQL_DATEFORMAT.format(secondDate);
        String query = "SELECT * from `ps_actions` WHERE user LIKE ? AND actionNote LIKE ? AND date BETWEEN ? AND ?";

        if (sqlSort != MainForm.SQLSort.NO_SORT) {
            query += " ORDER BY " + quoteIdentifier(sqlSortColumn) + " " + sqlSort.toString();
        }
        query += " LIMIT " + limit;

        ArrayList<SAction> sActions = new ArrayList<SAction>();
        try (PreparedStatement stm = con.prepareStatement(query)) {
            stm.setString(1, userPattern);
            stm.setString(2, textPattern);
            stm.setString(3, fromDate);
            stm.setString(4, toDate);
            ResultSet rs = stm.executeQuery();

            while (rs.next()) {
                // This reads back the value insertAction wrote with action.toString(), so it
                // round-trips only while that returns the constant name.
                sActions.add(new SAction(rs.getInt("id"), new SPlayer(rs.getString("user")), MainScreen.LocationAction.valueOf(rs.getString("action")), rs.getString("actionNote"), rs.getString("loc"), rs.getTimestamp("date")));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return sActions;
    }

    /**
     * Collects console and message rows within one minute either side of the command. For a
     * command at 12:00:30, that covers 11:59:30 through 12:01:30. Rows are matched only by time,
     * so output from other activity in that window is included. Each row is followed by "\n", and
     * the strings stay empty when nothing matches.
     */
    public SCommandResult getCommandResult(SCommand command) {
        String console = "";
        String messages = "";
        // Collect console output and messages logged within one minute of the command
        Calendar future = Calendar.getInstance();
        future.setTime(command.getTimestamp());
        future.add(Calendar.MINUTE, 1);
        Calendar past = Calendar.getInstance();
        past.setTime(command.getTimestamp());
        past.add(Calendar.MINUTE, -1);
        // The boundaries are written into the SQL as quoted literals in the Utils.SQL_DATEFORMAT
        // format.
        String query = "SELECT * from `ps_console` WHERE date BETWEEN '" + Utils.SQL_DATEFORMAT.format(past.getTime()) + "' AND '" + Utils.SQL_DATEFORMAT.format(future.getTime()) + "'";

        try (Statement stm = con.createStatement()) {
            ResultSet rs = stm.executeQuery(query);

            while (rs.next()) {
                console += rs.getString("string") + "\n";
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Reuses the same past and future window as the console query.
        query = "SELECT * from `ps_messages` WHERE date BETWEEN '" + Utils.SQL_DATEFORMAT.format(past.getTime()) + "' AND '" + Utils.SQL_DATEFORMAT.format(future.getTime()) + "'";

        try (Statement stm = con.createStatement()) {
            ResultSet rs = stm.executeQuery(query);

            while (rs.next()) {
                messages += rs.getString("string") + "\n";
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new SCommandResult(command, console, messages);
    }

    /**
     * Wraps the name in backticks and doubles any backtick inside it. For example, date becomes
     * `date` and a`b becomes `a``b`, so the input stays a single identifier.
     */
    private static String quoteIdentifier(String identifier) {
        return "`" + identifier.replace("`", "``") + "`";
    }

    public SCommand getCommandById(String id) {
           // Integer.parseInt throws NumberFormatException for non-numeric text, and nothing here
           // catches it.
           return getCommandById(Integer.parseInt(id));
    }

    /**
     * Returns null when no row has this id or when the query fails.
     */
    public SCommand getCommandById(int id) {
        String query = "SELECT * from `ps_commands` WHERE id=" + id + "";

        try (Statement stm = con.createStatement()) {
            ResultSet rs = stm.executeQuery(query);
            if (!rs.next()) return null;
            return new SCommand(rs.getInt("id"), new SPlayer(rs.getString("user")), rs.getString("command"), rs.getBoolean("op"), MainScreen.GameMode.valueOf(rs.getString("gamemode")), rs.getTimestamp("date"));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }
}
