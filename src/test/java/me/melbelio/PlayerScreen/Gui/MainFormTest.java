/*
 * Drives the Swing client end to end. start() runs MainForm.main, waits for the form and fills in
 * the connection fields, and connect() also clicks Connect. Tests then seed MySQL rows, choose a
 * tab, type the user and search text and click Search, and read back table cells, renderer
 * colours, dialogs, highlights and saved preferences. Controls are found by exact class and by
 * index in a depth-first walk of the content pane. edt and get block on invokeAndWait, while await
 * polls a condition for up to about ten seconds.
 */
package me.melbelio.PlayerScreen.Gui;

import static me.melbelio.PlayerScreen.TestDatabase.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import me.melbelio.PlayerScreen.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The client under a display, started as its main starts it; its controls are found in its
 * component tree in the order the form adds them. Every read and change of a component runs on
 * the event thread.
 */
public class MainFormTest {
    /**
     * Indices among the content pane's JTextFields, in walk order: user filter, search text, then
     * host, database name and database user.
     */
    private static final int USER = 0, SEARCH = 1, HOST = 2, NAME = 3, DB_USER = 4;
    /**
     * Search comes before Connect among the buttons.
     */
    private static final int SEARCH_BUTTON = 0, CONNECT_BUTTON = 1;
    /**
     * JSpinner indices for the end date, the row limit and the auto-reload interval; index 0 is
     * not used here.
     */
    private static final int SECOND_DATE = 1, LIMIT = 2, AUTO_RELOAD = 3;
    /**
     * Each tab's index is also the index of its scroll pane in the tabbed pane.
     */
    private static final int USER_TAB = 0, COMMANDS_TAB = 1, CHAT_TAB = 2, ACTIONS_TAB = 3;
    /**
     * Set by start(); find() walks its content pane.
     */
    private MainForm form;

    @Before
    public void clear() throws Exception {
        // Called only for its effect on the test schema; the returned Database is unused, because
        // the form connects through its own fields.
        TestDatabase.database();
    }

    @After
    public void close() throws Exception {
        // Disposes every window, dialogs and result boxes included, so the next test's showing()
        // sees only its own windows.
        edt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    private static Timestamp minutesAgo(int minutes) {
        // The 60000L makes the product a long: in int arithmetic anything over 35,791 minutes
        // overflows, and the 40-day row needs 57,600 minutes.
        return new Timestamp(System.currentTimeMillis() - minutes * 60000L);
    }

    private static void edt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * Runs the callable on the event thread and returns its value; task.get() rethrows any
     * exception from the callable, wrapped in an ExecutionException.
     */
    private static <T> T get(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 100 checks 100 ms apart, about ten seconds in all; the final assert fails the test
        // if the condition is still false.
        for (int i = 0; i < 100 && !get(condition); i++) {
            Thread.sleep(100);
        }
        assertTrue(get(condition));
    }

    /**
     * The first showing window of the type in Window.getWindows() order, or null if none is
     * showing.
     */
    private static <T extends Window> T showing(Class<T> type) {
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) return type.cast(window);
        }
        return null;
    }

    private <T> T find(Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        collect(form.getContentPane(), type, found);
        // Throws IndexOutOfBoundsException when fewer than index + 1 controls of the type exist.
        return found.get(index);
    }

    private static <T> void collect(Container parent, Class<T> type, List<T> found) {
        for (Component child : parent.getComponents()) {
            // An exact class match, so a JPasswordField (a JTextField subclass) is not counted and
            // the text-field indices skip the password box.
            if (child.getClass() == type) found.add(type.cast(child));
            // Recursing right after the check gives a depth-first, pre-order walk, which is the
            // order the index constants assume.
            if (child instanceof Container) collect((Container) child, type, found);
        }
    }

    private JTextField field(int index) {
        return find(JTextField.class, index);
    }

    private JTable table(int tab) {
        // The viewport view of each tab's scroll pane is its table; any other tab component would
        // fail the cast.
        return (JTable) ((JScrollPane) find(JTabbedPane.class, 0).getComponentAt(tab)).getViewport().getView();
    }

    private String row(int tab, int row) {
        List<Object> cells = new ArrayList<>();
        for (int column = 0; column < table(tab).getColumnCount(); column++) {
            // The row becomes its cells' toString list, e.g. "[1, Steve, hello all, ...]", so
            // tests can match a prefix and leave the later cells open.
            cells.add(table(tab).getValueAt(row, column));
        }
        return cells.toString();
    }

    /**
     * Starts the client and types in the test database with this password.
     */
    private void start(String password) throws Exception {
        // The form is looked up only after it shows, so the lookup waits until it is showing.
        MainForm.main(new String[0]);
        await(() -> showing(MainForm.class) != null);
        form = get(() -> showing(MainForm.class));
        edt(() -> {
            // Host and port go in one field.
            field(HOST).setText("localhost:3306");
            field(NAME).setText(TestDatabase.NAME);
            field(DB_USER).setText(TestDatabase.USER);
            // The first and only password field.
            find(JPasswordField.class, 0).setText(password);
        });
    }

    private void connect() throws Exception {
        start(TestDatabase.PASSWORD);
        // The click runs inside invokeAndWait, so this returns only after the click handler's work
        // on the event thread has finished.
        edt(() -> find(JButton.class, CONNECT_BUTTON).doClick());
    }

    private void search(int tab, String user, String text) throws Exception {
        edt(() -> {
            // The tab is chosen before the click, so Search queries that tab.
            find(JTabbedPane.class, 0).setSelectedIndex(tab);
            field(USER).setText(user);
            field(SEARCH).setText(text);
            find(JButton.class, SEARCH_BUTTON).doClick();
        });
    }

    private static void assertCentred(Window window) throws Exception {
        Rectangle bounds = get(window::getBounds);
        // The window's centre, truncated to int, must equal the screen's centre point.
        assertEquals(GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint(), new Point((int) bounds.getCenterX(), (int) bounds.getCenterY()));
    }

    private static void click(Component component, Point point) throws Exception {
        // A synthetic single MOUSE_CLICKED at the point, dispatched straight to the component so
        // that its mouse listeners run without a real pointer.
        edt(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, point.x, point.y, 1, false)));
    }

    @Test
    public void connectingUnlocksTheQueriesLocksAndSavesTheSettingsAndFillsTheUserTab() throws Exception {
        sql("INSERT INTO ps_user (user, uuid, ip, loginTS) VALUES (?, ?, ?, NOW())", "Steve", "825b1441-515b-4896-bd2f-f929356a8c8b", "127.0.0.5");
        connect();
        assertCentred(form);
        // Connecting enables the tabs and Search and disables the connection fields.
        assertTrue(get(() -> find(JTabbedPane.class, 0).isEnabled()));
        assertTrue(get(() -> find(JButton.class, SEARCH_BUTTON).isEnabled()));
        assertFalse(get(() -> field(HOST).isEnabled()));
        assertEquals("Steve", get(() -> table(USER_TAB).getValueAt(0, 0)));
        assertEquals("825b1441-515b-4896-bd2f-f929356a8c8b", get(() -> table(USER_TAB).getValueAt(0, 1)));

        Preferences prefs = Preferences.userNodeForPackage(MainForm.class);
        // The three connection settings are saved under db_Host, db_Name and db_Username.
        assertEquals("localhost:3306 ps_test minecraft-user", prefs.get("db_Host", "") + " " + prefs.get("db_Name", "") + " " + prefs.get("db_Username", ""));
        // The password is saved as Base64 of its bytes in the default charset.
        assertEquals(Base64.getEncoder().encodeToString(TestDatabase.PASSWORD.getBytes()), prefs.get("db_Password", ""));
    }

    @Test
    public void aFailedConnectShowsConnectionFailed() throws Exception {
        start("wrong");
        // Posted with invokeLater so the test thread is not held while the click handler runs; the
        // dialog is then awaited by its title.
        SwingUtilities.invokeLater(() -> find(JButton.class, CONNECT_BUTTON).doClick());
        await(() -> showing(JDialog.class) != null && "Connection Failed".equals(showing(JDialog.class).getTitle()));
        // After a failed connect the tabs stay disabled.
        assertFalse(get(() -> find(JTabbedPane.class, 0).isEnabled()));
    }

    @Test
    public void usersAreSearchedByIpWithTheLimitAndSortChosen() throws Exception {
        sql("INSERT INTO ps_user (user, ip) VALUES (?, ?), (?, ?), (?, ?)", "Alex", "127.0.0.5", "Bob", "127.0.0.5", "Carl", "127.0.0.6");
        connect();
        // DESC is chosen from the start.
        edt(() -> {
            // With DESC already chosen, a limit of 1 sorted by user keeps only the last name of
            // the matches.
            find(JSpinner.class, LIMIT).setValue(1);
            find(JComboBox.class, 0).setSelectedItem("user");
        });
        search(USER_TAB, "", "0.0.5");
        assertEquals(1, (int) get(() -> table(USER_TAB).getRowCount()));
        assertEquals("Bob", get(() -> table(USER_TAB).getValueAt(0, 0)));
    }

    @Test
    public void commandsAreSearchedInTheDateRangeWithOpAndCreativeColoured() throws Exception {
        sql("INSERT INTO ps_commands (user, command, op, gamemode, date) VALUES (?, ?, ?, ?, ?), (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)",
                "Steve", "/give Steve diamond", "true", "CREATIVE", minutesAgo(60),
                "Alex", "/help", "false", "SURVIVAL", minutesAgo(60),
                "Steve", "/give Steve dirt", "false", "SURVIVAL", minutesAgo(60 * 24 * 40));
        // The 40-day-old row lies outside the date range the form starts with.
        connect();
        search(COMMANDS_TAB, "Steve", "give");
        JTable table = get(() -> table(COMMANDS_TAB));
        assertEquals(1, (int) get(table::getRowCount));
        // Cells are id, user, command, op, game mode, the "Click Me!" cell, then the date.
        assertTrue(get(() -> row(COMMANDS_TAB, 0)).startsWith("[1, Steve, /give Steve diamond, true, CREATIVE, Click Me!, "));
        // An op command's op cell renders orange, and a creative game mode green.
        assertEquals(Color.ORANGE, get(() -> table.prepareRenderer(table.getCellRenderer(0, 3), 0, 3).getBackground()));
        assertEquals(Color.GREEN, get(() -> table.prepareRenderer(table.getCellRenderer(0, 4), 0, 4).getBackground()));

        // An unknown user empties the table rather than leaving the old rows.
        search(COMMANDS_TAB, "Nobody", "");
        assertEquals(0, (int) get(table::getRowCount));
    }

    @Test
    public void chatIsSearchedByText() throws Exception {
        sql("INSERT INTO ps_chat (user, chat, date) VALUES (?, ?, ?), (?, ?, ?)", "Steve", "hello all", minutesAgo(5), "Alex", "bye", minutesAgo(5));
        connect();
        search(CHAT_TAB, "", "hello");
        assertEquals(1, (int) get(() -> table(CHAT_TAB).getRowCount()));
        assertTrue(get(() -> row(CHAT_TAB, 0)).startsWith("[1, Steve, hello all, "));
    }

    @Test
    public void actionsAreSearchedByUserAndNote() throws Exception {
        sql("INSERT INTO ps_actions (user, action, actionNote, loc, date) VALUES (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)",
                "Steve", "LOGIN", "", "world, 10, 64, -4", minutesAgo(5), "Steve", "EVENT", "found a diamond", "world, 10, 64, -4", minutesAgo(5));
        connect();
        search(ACTIONS_TAB, "Steve", "diamond");
        assertEquals(1, (int) get(() -> table(ACTIONS_TAB).getRowCount()));
        // The location text's own commas run together with the list separators in this string.
        assertTrue(get(() -> row(ACTIONS_TAB, 0)).startsWith("[2, Steve, EVENT, found a diamond, world, 10, 64, -4, "));
    }

    @Test
    public void clickMeOpensTheCommandsResultCentredAndHighlighted() throws Exception {
        Timestamp ran = minutesAgo(10);
        sql("INSERT INTO ps_commands (user, command, op, gamemode, date) VALUES (?, ?, ?, ?, ?)", "Steve", "/give Steve diamond", "false", "SURVIVAL", ran);
        sql("INSERT INTO ps_console (string, date) VALUES (?, ?), (?, ?)", "INFO 12:00:00 Steve issued server command: /give Steve diamond", ran, "INFO 11:50:00 long before", minutesAgo(20));
        sql("INSERT INTO ps_messages (string, date) VALUES (?, ?)", " 12:00:00  Steve Gave 1 Diamond to Steve", ran);
        connect();
        search(COMMANDS_TAB, "", "");
        JTable table = get(() -> table(COMMANDS_TAB));
        // Column 5 is the "Click Me!" cell; the click lands 5 px inside it.
        Rectangle cell = get(() -> table.getCellRect(0, 5, true));
        click(table, new Point(cell.x + 5, cell.y + 5));
        await(() -> showing(CommandResultBox.class) != null);

        CommandResultBox box = get(() -> showing(CommandResultBox.class));
        // The box title is "user | command".
        assertEquals("Steve | /give Steve diamond", get(box::getTitle));
        assertCentred(box);
        List<JTextArea> areas = new ArrayList<>();
        edt(() -> collect(box.getContentPane(), JTextArea.class, areas));
        assertEquals("INFO 12:00:00 Steve issued server command: /give Steve diamond\n", get(areas.get(0)::getText));
        assertEquals(" 12:00:00  Steve Gave 1 Diamond to Steve\n", get(areas.get(1)::getText));
        // The name twice and the command once in the console, the name twice in the messages.
        assertEquals(3, (int) get(() -> areas.get(0).getHighlighter().getHighlights().length));
        assertEquals(2, (int) get(() -> areas.get(1).getHighlighter().getHighlights().length));
    }

    @Test
    public void clickingAnIpInTheUserFieldTurnsItIntoItsPlayersNames() throws Exception {
        sql("INSERT INTO ps_user (user, ip) VALUES (?, ?), (?, ?), (?, ?)", "Alex", "127.0.0.5", "Bob", "127.0.0.5", "Carl", "127.0.0.6");
        connect();
        // Clicking the user field while it holds an IP replaces the IP with that address's
        // players, joined with ", ".
        edt(() -> field(USER).setText("127.0.0.5"));
        click(get(() -> field(USER)), new Point(5, 5));
        assertEquals("Alex, Bob", get(() -> field(USER).getText()));
    }

    @Test
    public void autoReloadRefreshesTheTabUpToNowWithSearchOff() throws Exception {
        connect();
        edt(() -> find(JTabbedPane.class, 0).setSelectedIndex(COMMANDS_TAB));
        List<Boolean> onEventThread = new ArrayList<>();
        // Records, for each model change, whether it ran on the event thread.
        edt(() -> table(COMMANDS_TAB).getModel().addTableModelListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread())));
        // The end date before auto reload, used to show that reloads move it forward.
        Date before = (Date) get(() -> find(JSpinner.class, SECOND_DATE).getValue());
        // An interval of 1 turns auto reload on and disables Search; 0 later turns it off again.
        edt(() -> find(JSpinner.class, AUTO_RELOAD).setValue(1));
        assertFalse(get(() -> find(JButton.class, SEARCH_BUTTON).isEnabled()));
        // Inserted after auto reload starts and with no date value, so only a later reload can
        // find it.
        sql("INSERT INTO ps_commands (user, command, op, gamemode) VALUES (?, ?, ?, ?)", "Steve", "/time set day", "false", "SURVIVAL");
        await(() -> table(COMMANDS_TAB).getRowCount() == 1);
        // Every model change the reloads made came on the event thread.
        assertFalse(get(() -> onEventThread.contains(false)));
        assertTrue(((Date) get(() -> find(JSpinner.class, SECOND_DATE).getValue())).after(before));

        edt(() -> find(JSpinner.class, AUTO_RELOAD).setValue(0));
        assertTrue(get(() -> find(JButton.class, SEARCH_BUTTON).isEnabled()));
    }
}
