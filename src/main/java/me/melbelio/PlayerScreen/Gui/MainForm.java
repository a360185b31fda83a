/*
 * Builds a Swing window that connects through a Database object, lets the user filter by user,
 * text, date range, limit and sort, and shows the results in four tabbed tables of players,
 * commands, chat and actions. The form is its own listener: actionPerformed handles connecting and
 * searching, stateChanged drives auto reload on a java.util.Timer, and mouseClicked turns an IP
 * address into player names or opens a command's result. Each search goes through
 * currentTabRefresh into refreshTabTable, which queries only the selected tab and refills that
 * tab's existing table model. Connection settings are read from and written to a Preferences node.
 * The query controls and tabs stay disabled until a connection succeeds.
 */
package me.melbelio.PlayerScreen.Gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.xml.bind.DatatypeConverter;

import me.melbelio.PlayerScreen.Database;
import me.melbelio.PlayerScreen.MainScreen;
import me.melbelio.PlayerScreen.Models.SAction;
import me.melbelio.PlayerScreen.Models.SChat;
import me.melbelio.PlayerScreen.Models.SCommand;
import me.melbelio.PlayerScreen.Models.SPlayer;
import me.melbelio.PlayerScreen.Utils;

/**
 * A single frame that owns every widget, the Database handle and the reload timer. Because it
 * implements all three listener interfaces, each handler tells events apart by comparing
 * e.getSource() with the component fields.
 */
public class MainForm
        extends JFrame
        implements ActionListener,
        ChangeListener,
        MouseListener {

    /**
     * Root panel built by $$$setupUI$$$, added to the frame in createUIComponents and returned by
     * $$$getRootComponent$$$.
     */
    private JPanel panel1;

    /**
     * Tab indices 0 to 3 are fixed by the addTab order in createUIComponents, and refreshTabTable
     * switches on them.
     */
    private JTabbedPane tabbedPannel;
    private JTextField dbHost;
    private JTextField dbName;
    private JTextField dbUser;
    private JPasswordField dbPassword;
    private JButton dbConnect;
    /**
     * Its child components are all disabled together once a connect succeeds.
     */
    private JPanel dbSettings;
    /**
     * Its child components, labels included, are all enabled together once a connect succeeds.
     */
    private JPanel querySettings;

    private JTextField sUsername;
    private JTextField sText;
    private JSpinner firstDate;
    private JSpinner secondDate;
    private JButton btnSearch;
    private JSpinner sLimit;
    private JRadioButton sASC;
    private JRadioButton sDESC;
    private JRadioButton sNoSort;
    /**
     * When checked, the second date is set to the current time before each query and its spinner
     * is disabled.
     */
    private JCheckBox sTimeNow;
    private JComboBox sSortType;
    /**
     * Reload interval in seconds; 0 turns auto reload off.
     */
    private JSpinner sAutoReload;
    /**
     * The four scroll panes are created in the constructor rather than in $$$setupUI$$$, and each
     * holds the JTable that updateTable puts in its viewport.
     */
    private JScrollPane tabCommands;
    private JScrollPane tabChat;
    private JScrollPane tabUser;
    private JScrollPane tabActions;
    /**
     * Shared by every query, the IP lookup and the Click Me! lookup; it is connected only through
     * the Connect button.
     */
    private Database mysql;
    /**
     * One timer for the whole form; auto reload cancels and replaces tasks on it instead of
     * creating new timers.
     */
    private Timer timer;
    /**
     * The task currently scheduled for auto reload, or null before auto reload is first turned on.
     */
    private TimerTask timerTask;


    /**
     * Header rows for the four tables. Each array's length and order must match the Object[] rows
     * built for that tab in refreshTabTable; for example, seven commands headers go with seven
     * values, and ID sits in column 0, which mouseClicked reads.
     */
    private static final String[] COLUMN_NAMES_COMMANDS = {"ID", "User", "Command", "isOP", "GameMode", "Result", "Timestamp"};
    private static final String[] COLUMN_NAMES_CHAT = {"ID", "User", "Chat", "Timestamp"};
    private static final String[] COLUMN_NAMES_USER = {"User", "UUID", "IP", "Login Timestamp", "Logout Timestamp"};
    private static final String[] COLUMN_NAMES_ACTIONS = {"ID", "User", "Action Type", "Note", "Minecraft Location", "Timestamp"};

    /**
     * Sort direction passed through to the Database query methods; NO_SORT is also used by the
     * default refresh and by the IP lookup.
     */
    public enum SQLSort{
        ASC,
        DESC,
        NO_SORT
    }

    /**
     * Keys under which the connection fields are kept in the Preferences node; the value under
     * DB_PASSWORD is Base64 encoded.
     */
    private static final String DB_HOST = "db_Host";
    private static final String DB_NAME = "db_Name";
    private static final String DB_USER = "db_Username";
    private static final String DB_PASSWORD = "db_Password";
    /**
     * User-level preference node for this package, read in createUIComponents and written after
     * each successful connect.
     */
    Preferences prefs;

    /**
     * The order matters: $$$setupUI$$$ must create the components first, and the scroll panes,
     * Database, Timer and prefs must exist before createUIComponents adds the tabs and reads the
     * stored settings. pack then sizes the frame to the finished layout.
     */
    public MainForm() {
        $$$setupUI$$$();
        tabCommands = new JScrollPane();
        tabChat = new JScrollPane();
        tabUser = new JScrollPane();
        tabActions = new JScrollPane();
        mysql = new Database();
        timer = new Timer();
        prefs = Preferences.userNodeForPackage(MainForm.class);
        createUIComponents();
        setTitle("PlayerScreen GUI Client");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Creates and shows the frame on the Swing event thread.
     */
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                MainForm form = new MainForm();
                form.setVisible(true);
            }
        });
    }

    /**
     * Builds a DefaultTableModel with the given headers, loads the given rows, and puts a new
     * JTable on it into the pane's viewport. At startup it is called with empty rows; later
     * refreshes reuse that model through resetTable and tableAddRow.
     */
    private void updateTable(JScrollPane jScrollPane, Object[][] rowData, String []columnData){
        DefaultTableModel tm  = new DefaultTableModel(columnData, 0);
        for (Object[] row: rowData) {
            tm.addRow(row);
        }
        // The anonymous subclass colours each cell according to the value in its model.
        JTable table = new JTable(tm){
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                Component c = super.prepareRenderer(renderer, row, column);
                // Renderer components are shared between cells, so the background is reset first.
                // Without this, a colour set for one cell would carry over to later cells.
                c.setBackground(null);
                // Any cell holding the string "true", such as the isOp value that refreshTabTable
                // stores as text, turns orange.
                if(getModel().getValueAt(row, column).equals("true")) {
                    c.setBackground(Color.ORANGE);
                }
                // Cells holding the CREATIVE game mode name turn green; this check runs second, so
                // it overrides orange in the same cell.
                if(getModel().getValueAt(row, column).equals(MainScreen.GameMode.CREATIVE.toString())){
                    c.setBackground(Color.GREEN);
                }
                return c;
            }
        };
        // Every table reports clicks to mouseClicked, which acts only on Click Me! cells.
        table.addMouseListener(this);
        jScrollPane.setViewportView(table);
    }

    /**
     * Clears all rows but keeps the columns. The casts hold only because updateTable put a JTable
     * with a DefaultTableModel into this pane's viewport.
     */
    private void resetTable(JScrollPane jScrollPane){
        ((DefaultTableModel)((JTable)jScrollPane.getViewport().getView()).getModel()).setRowCount(0);
    }

    /**
     * Appends one row to the model already in the pane, so the row's values must follow the header
     * order given to updateTable.
     */
    private void tableAddRow(JScrollPane jScrollPane, Object[] row){
        ((DefaultTableModel)((JTable)jScrollPane.getViewport().getView()).getModel()).addRow(row);
    }

    /**
     * Fires each time the auto reload spinner changes, and each change reschedules or stops the
     * refresh.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == sAutoReload){
            Integer value  = (Integer) sAutoReload.getValue();
            // With 0, the Search button is enabled again and the running task is stopped.
            if(value == 0){
                btnSearch.setEnabled(true);
                timerTask.cancel();
            }else{
                // Search is disabled while auto reload is on.
                btnSearch.setEnabled(false);
                // A TimerTask can be scheduled only once, so the old task is cancelled and a new
                // one is built for each new interval.
                if(timerTask!= null){
                    timerTask.cancel();
                }
                timerTask = new TimerTask()
                {
                    public void run() {
                        // The refresh reads and changes the components, so it is handed to the
                        // Swing event thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                currentTabRefresh();
                            }
                        });
                    }
                };
                // The spinner value is in seconds and the Timer takes milliseconds. For example, 5
                // gives a first run after 5000 ms, then one every 5000 ms.
                timer.scheduleAtFixedRate(timerTask, value * 1000, value * 1000);
            }
        }
    }

    /**
     * Handles two kinds of click. A click on the user field expands an IP address into player
     * names. A click on a table cell opens a command result.
     */
    @Override
    public void mouseClicked(final MouseEvent e) {
        if (e.getSource() == sUsername){
            // Replace an IP address with the names of the players that used it
            if (Utils.isValidIP4Address(sUsername.getText())){
                // The address is passed as the search argument with an empty user, limit 500 and
                // no sort. For example, an IP used by players A and B turns the field into "A, B".
                ArrayList<SPlayer> sPlayerList = mysql.getUser("", sUsername.getText(), 500, SQLSort.NO_SORT, "user");
                // With no matching player, the field keeps the IP text.
                if(sPlayerList.size() > 0){
                    sUsername.setText("");
                    for (SPlayer sPlayer : sPlayerList){
                        // The separator goes only between names, so the first name is written
                        // alone.
                        if(sUsername.getText().equals("")){
                            sUsername.setText(sPlayer.getName());
                        }else{
                            sUsername.setText(sUsername.getText() + ", " + sPlayer.getName());
                        }
                    }
                }
            }
        }
        // The clicked cell's value is read as text and compared with the fixed markers that
        // refreshTabTable writes.
        if(e.getSource() instanceof JTable) {
            String clickedText = ((JTable) e.getSource())
                    .getValueAt(((JTable) e.getSource())
                            .rowAtPoint(e.getPoint()), ((JTable) e.getSource())
                            .columnAtPoint(e.getPoint()))
                    .toString();
            // Kept final so the Runnable below can still read the row after this handler returns.
            final int rowAtPoint = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
            switch (clickedText) {
                // Only the commands table writes this text, into its Result column. The ID in
                // column 0 of the clicked row is used to load the command, then its result, which
                // is shown in a CommandResultBox.
                case "Click Me!":
                    // The lookup and the dialog run in a later event-thread task.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            CommandResultBox resultBox = new CommandResultBox(
                                    mysql.getCommandResult(mysql.getCommandById(((JTable) e.getSource())
                                            .getValueAt(rowAtPoint, 0)
                                            .toString()))
                            );
                            resultBox.setVisible(true);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * The remaining MouseListener methods are required by the interface and do nothing; only
     * clicks are handled.
     */
    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    /**
     * Handles the Connect button, the Search button and the Now checkbox, each chosen by event
     * source.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == dbConnect){
            // The host field must have the form host:port. Without a colon, reading index [1]
            // throws, and a port that is not a number makes parseInt throw. Either way the connect
            // call is never reached and the failure below is shown.
            try {
                mysql.connect(
                        dbHost.getText().split(":")[0],
                        Integer.parseInt(dbHost.getText().split(":")[1]),
                        dbName.getText(),
                        dbUser.getText(),
                        new String(dbPassword.getPassword()));
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException ex) {
                // Only the stack trace is printed here; isConnected below decides whether the
                // error dialog appears.
                ex.printStackTrace();
            }
            // The outcome is judged by the connection state, not by whether connect returned, so
            // any failure inside connect also ends in the dialog.
            if(mysql.isConnected()){
                tabbedPannel.setEnabled(true);
                querySettings.setEnabled(true);
                // getComponents returns children in the order they were added, and the second date
                // spinner comes before the Now box. So the loop first enables that spinner, and
                // the check on reaching sTimeNow then disables it again while Now is checked.
                for ( Component component : querySettings.getComponents() ) {
                    if(component.equals(sTimeNow)){
                        secondDate.setEnabled(!sTimeNow.isSelected());
                    }
                    component.setEnabled(true);
                }
                // After connecting, the connection fields and the Connect button are disabled, so
                // a second connect cannot be started from the form.
                dbSettings.setEnabled(false);
                for(Component component : dbSettings.getComponents()){
                        component.setEnabled(false);
                }
                // Settings are saved only after a successful connect, so a failed attempt leaves
                // the previously stored values in place.
                prefs.put(DB_HOST, dbHost.getText());
                prefs.put(DB_NAME, dbName.getText());
                prefs.put(DB_USER, dbUser.getText());
                // The password is turned into bytes with the platform default charset and then
                // Base64 encoded; createUIComponents decodes it with the same charset.
                prefs.put(DB_PASSWORD, DatatypeConverter.printBase64Binary(new String(dbPassword.getPassword()).getBytes()));
                // Fills the selected tab, which is User because the tabs were disabled until now,
                // using empty filters, limit 1000 and no sort.
                refreshTabTable("", "", (Date)firstDate.getValue(), (Date)secondDate.getValue());
            }else {
                JOptionPane.showMessageDialog(null,
                        "Error: Database connection failed.",
                        "Connection Failed",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        // A manual search runs the same path that auto reload uses.
        if(e.getSource() == btnSearch){
            currentTabRefresh();
        }
        // Keeps the second date spinner disabled while Now is checked and enabled while it is not.
        if(e.getSource() == sTimeNow){
            secondDate.setEnabled(!sTimeNow.isSelected());
        }
    }

    /**
     * This method runs on the Swing event thread, both when the Search button is pressed and when
     * auto reload fires.
     */
    private void currentTabRefresh(){
        // With Now checked, the second date is moved to the current time first, so both the query
        // and the visible spinner use it.
        if(sTimeNow.isSelected()){
            secondDate.setValue(new Date());
        }
        // The three branches differ only in the sort value. DESC starts selected in the button
        // group, so one branch runs once a choice exists.
        if (sNoSort.isSelected()){
            refreshTabTable(sUsername.getText(),
                    sText.getText(),
                    (Date)firstDate.getValue(),
                    (Date)secondDate.getValue(),
                    (Integer)sLimit.getValue(),
                    SQLSort.NO_SORT,
                    (String) sSortType.getSelectedItem());
        }else if(sASC.isSelected()) {
            refreshTabTable(sUsername.getText(),
                    sText.getText(),
                    (Date) firstDate.getValue(),
                    (Date) secondDate.getValue(),
                    (Integer) sLimit.getValue(),
                    SQLSort.ASC,
                    (String) sSortType.getSelectedItem());
        }else if(sDESC.isSelected()) {
            refreshTabTable(sUsername.getText(),
                    sText.getText(),
                    (Date) firstDate.getValue(),
                    (Date) secondDate.getValue(),
                    (Integer) sLimit.getValue(),
                    SQLSort.DESC,
                    (String) sSortType.getSelectedItem());
        }
    }

    /**
     * Overload used right after connecting, with limit 1000, no sort and sort column "user".
     */
    private void refreshTabTable(String user, String search, Date firstDate, Date secondDate) {
        refreshTabTable(user, search, firstDate, secondDate, 1000, SQLSort.NO_SORT, "user");
    }

    /**
     * Queries the Database for the selected tab and rebuilds that tab's rows in place. The dates,
     * limit, sort and sort column are passed straight through to the query.
     */
    private void refreshTabTable(String user, String search, Date firstDate, Date secondDate, Integer limit, SQLSort sqlSort, String sqlSortColumn) {
        // Same pattern as the date spinner editors, so table timestamps read the same way as the
        // filter inputs.
        SimpleDateFormat sdf = new SimpleDateFormat("d.MM.yy HH:mm:ss");

        // Only the selected tab is queried and refilled, and the other tabs keep the rows from
        // their last refresh. An index outside 0 to 3, such as -1 with no tab selected, matches no
        // case and changes nothing.
        switch (tabbedPannel.getSelectedIndex()){
            case 0:
                // The user query takes no date arguments, so the date range does not filter this
                // tab.
                resetTable(tabUser);
                for(SPlayer sPlayer : mysql.getUser(user, search, limit, sqlSort, sqlSortColumn)){
                    // A null login or logout time is shown as the current time, not as a blank
                    // cell; the other tabs do the same with their timestamps.
                    tableAddRow(
                            tabUser,
                            new Object[]{
                                    sPlayer.getName(),
                                    sPlayer.getUuid().toString(),
                                    sPlayer.getIp(),
                                    sdf.format(sPlayer.getLoginTimestamp() == null ? new Date() : sPlayer.getLoginTimestamp()),
                                    sdf.format(sPlayer.getLogoutTimestamp() == null ? new Date() : sPlayer.getLogoutTimestamp())

                    });
                }
                break;
            case 1:
                // The isOp value is stored as a string so the renderer's "true" check matches.
                // Result holds the fixed text Click Me!, which mouseClicked looks for.
                resetTable(tabCommands);
                for(SCommand sCommand : mysql.getCommands(user, search, firstDate, secondDate, limit, sqlSort, sqlSortColumn)){
                    tableAddRow(
                            tabCommands,
                            new Object[]{
                                    sCommand.getId(),
                                    sCommand.getUser().getName(),
                                    sCommand.getCommand(),
                                    sCommand.isOp().toString(),
                                    sCommand.getGameMode().toString(),
                                    "Click Me!",
                                    sdf.format(sCommand.getTimestamp() == null ? new Date() : sCommand.getTimestamp())

                    });
                }
                break;
            case 2:
                // Chat rows hold ID, user name, message and timestamp, in the order of
                // COLUMN_NAMES_CHAT.
                resetTable(tabChat);
                for(SChat sChat : mysql.getChats(user, search, firstDate, secondDate, limit, sqlSort, sqlSortColumn)){
                    tableAddRow(
                            tabChat,
                            new Object[]{
                                    sChat.getId(),
                                    sChat.getUser().getName(),
                                    sChat.getMessage(),
                                    sdf.format(sChat.getTimestamp() == null ? new Date() : sChat.getTimestamp())

                    });
                }
                break;
            case 3:
                // Action rows use the action's toString and the location object directly, in the
                // order of COLUMN_NAMES_ACTIONS.
                resetTable(tabActions);
                for(SAction sAction : mysql.getActions(user, search, firstDate, secondDate, limit, sqlSort, sqlSortColumn)){
                    tableAddRow(
                            tabActions,
                            new Object[]{
                                    sAction.getId(),
                                    sAction.getUser().getName(),
                                    sAction.getAction().toString(),
                                    sAction.getActionNote(),
                                    sAction.getLocation(),
                                    sdf.format(sAction.getTimestamp() == null ? new Date() : sAction.getTimestamp())

                    });
                }
                break;
        }
    }


    /**
     * Finishes the setup that $$$setupUI$$$ leaves undone: it loads the stored settings, adds the
     * tabs with empty tables, installs the spinner and combo models, and registers the listeners.
     */
    private void createUIComponents() {
        // Adds the root panel to the frame's content pane; this needs panel1 from $$$setupUI$$$.
        add(panel1);

        // Stored values take priority; each second argument is used only while no preference
        // exists yet.
        dbHost.setText(prefs.get(DB_HOST, "localhost:3306"));
        dbName.setText(prefs.get(DB_NAME, "minecraft"));
        dbUser.setText(prefs.get(DB_USER, "minecraft-user"));
        // The stored password is Base64 decoded back to text with the platform charset. The
        // default is itself a Base64 string, so it goes through the same decoding.
        dbPassword.setText(new String(DatatypeConverter.parseBase64Binary(prefs.get(DB_PASSWORD, "dGVzdA=="))));


        // This addTab order fixes the indices used by refreshTabTable: User 0, Commands 1, Chat 2,
        // Actions 3.
        tabbedPannel.addTab("User", tabUser);
        tabbedPannel.addTab("Commands", tabCommands);
        tabbedPannel.addTab("Chat", tabChat);
        tabbedPannel.addTab("Actions", tabActions);

        // Installs a table with headers and no rows in each pane, so later resetTable and
        // tableAddRow calls always find a DefaultTableModel.
        updateTable(tabUser, new Object[][]{},COLUMN_NAMES_USER);
        updateTable(tabCommands,new Object[][]{},COLUMN_NAMES_COMMANDS);
        updateTable(tabChat,new Object[][]{},COLUMN_NAMES_CHAT);
        updateTable(tabActions,new Object[][]{},COLUMN_NAMES_ACTIONS);

        // Each spinner gets its own date model, and its editor uses the same pattern as the table
        // timestamps.
        SpinnerDateModel firstDateModel = new SpinnerDateModel();
        SpinnerDateModel secondDateModel = new SpinnerDateModel();
        firstDate.setModel(firstDateModel);
        secondDate.setModel(secondDateModel);
        JSpinner.DateEditor firstDateEditor = new JSpinner.DateEditor(firstDate, "d.MM.yy HH:mm:ss");
        JSpinner.DateEditor secondDateEditor = new JSpinner.DateEditor(secondDate, "d.MM.yy HH:mm:ss");
        firstDate.setEditor(firstDateEditor);
        secondDate.setEditor(secondDateEditor);
        // The first date starts one month back and the second starts now. Calendar clamps the day,
        // so the 31st becomes the last day of a shorter previous month.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, -1);
        firstDate.setValue(cal.getTime());
        secondDate.setValue(new Date());

        // The limit starts at 1000 and ranges from 1 to 999999999 in steps of 10.
        sLimit.setModel(new SpinnerNumberModel(1000, 1, 999999999, 10));
        // Auto reload runs from 0 (off) to 1000 seconds. At 1000, stateChanged schedules every
        // 1000000 ms, which still fits an int.
        sAutoReload.setModel(new SpinnerNumberModel(0, 0, 1000, 1));

        // The group makes the three sort buttons mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(sASC);
        group.add(sDESC);
        group.add(sNoSort);

        // Each entry is passed unchanged as the sort column argument. The model selects the first
        // entry, date, at the start.
        Vector comboBoxItems = new Vector();
        comboBoxItems.add("date");
        comboBoxItems.add("user");
        comboBoxItems.add("chat");
        comboBoxItems.add("command");
        comboBoxItems.add("actionNote");
        comboBoxItems.add("loginTS");
        comboBoxItems.add("logoutTS");
        comboBoxItems.add("ip");
        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(comboBoxItems);
        sSortType.setModel(comboBoxModel);

        // Listeners are registered last, so the model and value changes made above trigger none of
        // the handlers.
        dbConnect.addActionListener(this);
        btnSearch.addActionListener(this);
        sTimeNow.addActionListener(this);
        sUsername.addMouseListener(this);
        sAutoReload.addChangeListener(this);
    }

    /**
     * Builds the component tree with GridLayoutManager and stores each widget in its field. Every
     * query control, every query label and the tabs start disabled.
     */
    private void $$$setupUI$$$() {
        JPanel mainPanel = new JPanel();
        this.panel1 = mainPanel;
        // Two rows: the settings strip on top and the tabbed tables below, which is the only part
        // allowed to grow vertically.
        mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        topPanel.setDoubleBuffered(true);
        mainPanel.add(topPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(500, 62), null));
        JPanel querySettingsPanel = new JPanel();
        querySettings = querySettingsPanel;
        // Seven rows by five columns; labels sit in column 0 and inputs span columns 1 to 4.
        querySettingsPanel.setLayout(new GridLayoutManager(7, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        querySettingsPanel.setEnabled(false);
        topPanel.add(querySettingsPanel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(24, 73), null));
        JTextField usernameField = new JTextField();
        sUsername = usernameField;
        usernameField.setEnabled(false);
        querySettingsPanel.add(usernameField, new GridConstraints(0, 1, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        JTextField searchField = new JTextField();
        sText = searchField;
        searchField.setEnabled(false);
        querySettingsPanel.add(searchField, new GridConstraints(1, 1, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        JLabel searchLabel = new JLabel();
        searchLabel.setText("Search:");
        searchLabel.setEnabled(false);
        querySettingsPanel.add(searchLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JLabel userLabel = new JLabel();
        userLabel.setText("User:");
        userLabel.setEnabled(false);
        querySettingsPanel.add(userLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JLabel firstDateLabel = new JLabel();
        firstDateLabel.setText("first Date:");
        firstDateLabel.setEnabled(false);
        querySettingsPanel.add(firstDateLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JSpinner firstDateSpinner = new JSpinner();
        firstDate = firstDateSpinner;
        firstDateSpinner.setEnabled(false);
        querySettingsPanel.add(firstDateSpinner, new GridConstraints(2, 1, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JSpinner secondDateSpinner = new JSpinner();
        secondDate = secondDateSpinner;
        secondDateSpinner.setEnabled(false);
        // The second date spans only three columns, which leaves column 4 of row 3 for the Now
        // box. It is added before that box, and the connect loop in actionPerformed depends on
        // that order.
        querySettingsPanel.add(secondDateSpinner, new GridConstraints(3, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JLabel secondDateLabel = new JLabel();
        secondDateLabel.setText("second Date:");
        secondDateLabel.setEnabled(false);
        querySettingsPanel.add(secondDateLabel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JSpinner limitSpinner = new JSpinner();
        sLimit = limitSpinner;
        limitSpinner.setEnabled(false);
        querySettingsPanel.add(limitSpinner, new GridConstraints(4, 1, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JLabel limitLabel = new JLabel();
        limitLabel.setText("Limit:");
        limitLabel.setEnabled(false);
        querySettingsPanel.add(limitLabel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JRadioButton ascButton = new JRadioButton();
        sASC = ascButton;
        ascButton.setEnabled(false);
        ascButton.setLabel("ASC");
        ascButton.setText("ASC");
        querySettingsPanel.add(ascButton, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JRadioButton descButton = new JRadioButton();
        sDESC = descButton;
        descButton.setEnabled(false);
        descButton.setLabel("DESC");
        // DESC starts selected, so the sort group is never empty at the first search.
        descButton.setSelected(true);
        descButton.setText("DESC");
        querySettingsPanel.add(descButton, new GridConstraints(5, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JLabel sortLabel = new JLabel();
        sortLabel.setText("Sort:");
        sortLabel.setEnabled(false);
        querySettingsPanel.add(sortLabel, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JRadioButton noSortButton = new JRadioButton();
        sNoSort = noSortButton;
        noSortButton.setEnabled(false);
        noSortButton.setSelected(false);
        noSortButton.setText("no Sort");
        querySettingsPanel.add(noSortButton, new GridConstraints(5, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JCheckBox timeNowBox = new JCheckBox();
        sTimeNow = timeNowBox;
        timeNowBox.setText("Now");
        timeNowBox.setEnabled(false);
        // Now starts checked, so the second date follows the current time until the user unchecks
        // it.
        timeNowBox.setSelected(true);
        querySettingsPanel.add(timeNowBox, new GridConstraints(3, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JComboBox sortTypeBox = new JComboBox();
        sSortType = sortTypeBox;
        sortTypeBox.setEnabled(false);
        querySettingsPanel.add(sortTypeBox, new GridConstraints(5, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JSpinner autoReloadSpinner = new JSpinner();
        sAutoReload = autoReloadSpinner;
        autoReloadSpinner.setEnabled(false);
        querySettingsPanel.add(autoReloadSpinner, new GridConstraints(6, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JButton searchButton = new JButton();
        btnSearch = searchButton;
        searchButton.setText("Search");
        searchButton.setEnabled(false);
        // Search spans columns 0 to 2 of row 6, and the auto reload label and spinner take columns
        // 3 and 4.
        querySettingsPanel.add(searchButton, new GridConstraints(6, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JLabel autoReloadLabel = new JLabel();
        autoReloadLabel.setText("Auto Reload:");
        autoReloadLabel.setEnabled(false);
        querySettingsPanel.add(autoReloadLabel, new GridConstraints(6, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JPanel dbSettingsPanel = new JPanel();
        dbSettings = dbSettingsPanel;
        // Five rows by two columns: four label and field pairs, then the Connect button in the
        // last row.
        dbSettingsPanel.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        dbSettingsPanel.setVisible(true);
        topPanel.add(dbSettingsPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(24, 73), null));
        JTextField dbHostField = new JTextField();
        dbHost = dbHostField;
        dbHostField.setText("");
        dbSettingsPanel.add(dbHostField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        JTextField dbNameField = new JTextField();
        dbName = dbNameField;
        dbSettingsPanel.add(dbNameField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        JLabel dbHostLabel = new JLabel();
        // The label states the host:port form that actionPerformed splits on the colon.
        dbHostLabel.setText("Database Host(IP:PORT):");
        dbSettingsPanel.add(dbHostLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JLabel dbNameLabel = new JLabel();
        dbNameLabel.setText("Database Name:");
        dbSettingsPanel.add(dbNameLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JTextField dbUserField = new JTextField();
        dbUser = dbUserField;
        dbSettingsPanel.add(dbUserField, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        JLabel dbUserLabel = new JLabel();
        dbUserLabel.setText("Username:");
        dbSettingsPanel.add(dbUserLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JPasswordField dbPasswordField = new JPasswordField();
        dbPassword = dbPasswordField;
        dbSettingsPanel.add(dbPasswordField, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        JLabel dbPasswordLabel = new JLabel();
        dbPasswordLabel.setText("Database Password:");
        dbSettingsPanel.add(dbPasswordLabel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JButton dbConnectButton = new JButton();
        dbConnect = dbConnectButton;
        dbConnectButton.setText("Connect Database");
        dbSettingsPanel.add(dbConnectButton, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPannel = tabbedPane;
        // The tabs stay disabled until a connect succeeds, so the User tab remains selected until
        // then.
        tabbedPane.setEnabled(false);
        mainPanel.add(tabbedPane, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(200, 200), null));
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() { return panel1; }
}
