/*
 * Checks the Database query methods against rows written straight into the MySQL test schema. Each
 * test seeds tables through TestDatabase.sql with timestamps measured back from one instant, then
 * calls a query and compares counts, user order or text. A fresh Database comes from
 * TestDatabase.database() before every test.
 */
package me.melbelio.PlayerScreen;

import static me.melbelio.PlayerScreen.TestDatabase.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.melbelio.PlayerScreen.Gui.MainForm.SQLSort;
import me.melbelio.PlayerScreen.Models.SAction;
import me.melbelio.PlayerScreen.Models.SChat;
import me.melbelio.PlayerScreen.Models.SCommand;
import me.melbelio.PlayerScreen.Models.SCommandResult;
import me.melbelio.PlayerScreen.Models.SPlayer;

import org.junit.Before;
import org.junit.Test;

/**
 * The queries that the client's tabs and windows rest on.
 */
public class DatabaseTest {
    private static final long SECOND = 1000;
    /**
     * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000; because SECOND is a long, the last
     * multiplication is done in long arithmetic.
     */
    private static final long DAY = 24 * 3600 * SECOND;
    private Database database;
    /**
     * Taken once per test instance, so every ago() offset and every query's upper bound share the
     * same instant.
     */
    private final Date now = new Date();

    @Before
    public void clear() throws Exception {
        database = TestDatabase.database();
    }

    /**
     * Returns a Timestamp, so the same value serves as an insert parameter and as a Date bound for
     * the queries.
     */
    private Timestamp ago(long millis) {
        return new Timestamp(now.getTime() - millis);
    }

    /**
     * Joins the user names in result order, e.g. "Alex,Steve", so an ordering can be checked as
     * one string; a row that is neither SCommand nor SPlayer fails the cast.
     */
    private static String users(List<?> rows) {
        List<String> names = new ArrayList<>();
        for (Object row : rows) {
            names.add(row instanceof SCommand ? ((SCommand) row).getUser().getName() : ((SPlayer) row).getName());
        }
        return String.join(",", names);
    }

    @Test
    public void commandsAreFilteredByWholeUserTextPartAndDatesThenSortedAndLimited() throws Exception {
        // Steve's one-hour-old op give, Alex's two-hour-old give and help, and Steve's
        // three-day-old give, which lies outside a one-day window.
        sql("INSERT INTO ps_commands (user, command, op, gamemode, date) VALUES (?, ?, ?, ?, ?), (?, ?, ?, ?, ?), (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)",
                "Steve", "/give Steve diamond", "true", "CREATIVE", ago(3600 * SECOND),
                "Alex", "/give Alex stone", "false", "SURVIVAL", ago(7200 * SECOND),
                "Alex", "/help", "false", "SURVIVAL", ago(7200 * SECOND),
                "Steve", "/give Steve dirt", "false", "ADVENTURE", ago(3 * DAY));
        Date dayAgo = ago(DAY);

        List<SCommand> steve = database.getCommands("Steve", "", dayAgo, now, 10, SQLSort.NO_SORT, "date");
        assertEquals(1, steve.size());
        assertTrue(steve.get(0).isOp());
        assertEquals(MainScreen.GameMode.CREATIVE, steve.get(0).getGameMode());
        // "Stev" finds nothing, so the user filter matches the whole name, not a prefix.
        assertEquals(0, database.getCommands("Stev", "", dayAgo, now, 10, SQLSort.NO_SORT, "date").size());
        // "give" drops /help and the three-day row; ascending by date puts Alex (two hours ago)
        // before Steve (one hour ago).
        assertEquals("Alex,Steve", users(database.getCommands("", "give", dayAgo, now, 10, SQLSort.ASC, "date")));
        // Descending with a limit of 1 keeps only the newest, Steve's.
        assertEquals("Steve", users(database.getCommands("", "give", dayAgo, now, 1, SQLSort.DESC, "date")));
        // A four-day window brings in Steve's old dirt give, and sorting by user gives
        // Alex,Steve,Steve.
        assertEquals("Alex,Steve,Steve", users(database.getCommands("", "give", ago(4 * DAY), now, 10, SQLSort.ASC, "user")));
    }

    @Test
    public void chatIsFilteredByTextPartAndDates() throws Exception {
        sql("INSERT INTO ps_chat (user, chat, date) VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?)",
                "Steve", "hello all", ago(60 * SECOND),
                "Alex", "bye", ago(60 * SECOND),
                "Alex", "hello again", ago(2 * DAY));
        // "ello" matches inside both hello lines, but only Steve's is within the last day.
        List<SChat> chats = database.getChats("", "ello", ago(DAY), now, 10, SQLSort.DESC, "date");
        assertEquals(1, chats.size());
        assertEquals("Steve: hello all", chats.get(0).getUser().getName() + ": " + chats.get(0).getMessage());
    }

    @Test
    public void actionsAreFilteredByTheirNoteNotTheirKind() throws Exception {
        sql("INSERT INTO ps_actions (user, action, actionNote, loc, date) VALUES (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)",
                "Steve", "LOGIN", "", "world, 1, 2, 3", ago(60 * SECOND),
                "Steve", "EVENT", "found a diamond", "world, 1, 2, 3", ago(60 * SECOND));
        // Text "LOGIN" finds nothing although that row's action is LOGIN, so the text filter reads
        // actionNote only.
        assertEquals(0, database.getActions("Steve", "LOGIN", ago(DAY), now, 10, SQLSort.NO_SORT, "date").size());
        List<SAction> found = database.getActions("Steve", "diamond", ago(DAY), now, 10, SQLSort.NO_SORT, "date");
        assertEquals(1, found.size());
        assertEquals(MainScreen.LocationAction.EVENT, found.get(0).getAction());
        // Empty user and text filter nothing out: both rows come back.
        assertEquals(2, database.getActions("", "", ago(DAY), now, 10, SQLSort.NO_SORT, "date").size());
    }

    @Test
    public void usersAreFoundByWholeNameOrPartOfTheirIp() throws Exception {
        sql("INSERT INTO ps_user (user, uuid, ip) VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?), (?, ?, ?)",
                "Bob", null, "127.0.0.5", "Alex", null, "127.0.0.5", "Carl", null, "127.0.0.6", "Dan", null, null);
        assertEquals("Alex,Bob", users(database.getUser("", "127.0.0.5", 10, SQLSort.ASC, "user")));
        assertEquals("Bob", users(database.getUser("", "127.0.0.5", 1, SQLSort.DESC, "user")));
        // An empty ip text with a user name finds that player alone.
        assertEquals("Carl", users(database.getUser("Carl", "", 10, SQLSort.NO_SORT, "user")));
        // A player with no stored ip is left out of the search.
        assertEquals(3, database.getUser("", "", 10, SQLSort.NO_SORT, "user").size());
    }

    @Test
    public void aCommandsResultIsWhatWasLoggedWithinAMinuteOfIt() throws Exception {
        // The command ran 300 s ago; the console rows 362, 359, 241 and 238 s ago are 62, 59, 59
        // and 62 s from it, so only the middle two fall within a minute.
        sql("INSERT INTO ps_commands (id, user, command, op, gamemode, date) VALUES (?, ?, ?, ?, ?, ?)", 7, "Steve", "/give Steve diamond", "false", "SURVIVAL", ago(300 * SECOND));
        sql("INSERT INTO ps_console (string, date) VALUES (?, ?), (?, ?), (?, ?), (?, ?)",
                "too early", ago(362 * SECOND), "before", ago(359 * SECOND), "after", ago(241 * SECOND), "too late", ago(238 * SECOND));
        // The message at 299 s is 1 s after the command; the one at 200 s is 100 s after, outside
        // the window.
        sql("INSERT INTO ps_messages (string, date) VALUES (?, ?), (?, ?)", "Gave 1 Diamond", ago(299 * SECOND), "later", ago(200 * SECOND));

        SCommandResult result = database.getCommandResult(database.getCommandById("7"));
        assertEquals("Steve", result.getCommand().getUser().getName());
        // Lines come back oldest first, each followed by a newline.
        assertEquals("before\nafter\n", result.getConsole());
        assertEquals("Gave 1 Diamond\n", result.getChat());
        // An id with no row gives null instead of a command.
        assertNull(database.getCommandById(8));
    }
}
