package me.melbelio.PlayerScreen;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The tests' MariaDB database on localhost:3306, as .ci/run creates it.
 */
public class TestDatabase {
    public static final String NAME = "ps_test";
    public static final String USER = "minecraft-user";
    public static final String PASSWORD = "test";
    public static final String[] TABLES = {"ps_commands", "ps_chat", "ps_console", "ps_messages", "ps_actions", "ps_user"};
    private static Connection con;

    /**
     * Runs the statement with its parameters; returns the first column of a query's first row, or
     * null.
     */
    public static String sql(String sql, Object... params) throws SQLException {
        // Opened on first use and kept for every later call.
        if (con == null) con = DriverManager.getConnection("jdbc:mysql://localhost:3306/" + NAME, USER, PASSWORD);
        PreparedStatement stm = con.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            stm.setObject(i + 1, params[i]);
        }
        // execute gives false for statements without a result set, such as TRUNCATE, so they
        // return null.
        if (!stm.execute()) return null;
        ResultSet rs = stm.getResultSet();
        return rs.next() ? rs.getString(1) : null;
    }

    /**
     * Needs a query whose first cell is a number, such as SELECT COUNT(*); no row gives null,
     * which parseInt rejects with NumberFormatException.
     */
    public static int count(String sql, Object... params) throws SQLException {
        return Integer.parseInt(sql(sql, params));
    }

    /**
     * The tables as the project's Database makes them, emptied.
     */
    public static Database database() throws SQLException {
        Database database = new Database();
        database.connect("localhost", 3306, NAME, USER, PASSWORD);
        database.initDB();
        // Emptied only after initDB, so every table in TABLES exists to truncate.
        clear();
        return database;
    }

    public static void clear() throws SQLException {
        for (String table : TABLES) {
            // Table names can't be bound as parameters, so they are joined into the text.
            sql("TRUNCATE TABLE " + table);
        }
    }
}
