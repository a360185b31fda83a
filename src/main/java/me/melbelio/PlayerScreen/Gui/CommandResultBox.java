/*
 * Builds a Swing window that shows one stored command result, with its console output and its chat
 * output in two stacked, word-wrapped text areas. The constructor first builds the panel and text
 * areas in $$$setupUI$$$. It then fills and styles them in createUIComponents, marking the
 * player's name in orange and the command text in yellow. The order matters because
 * createUIComponents uses the text area fields, which are null until $$$setupUI$$$ has assigned
 * them. The title is the player name and the command, separated by " | ".
 */
package me.melbelio.PlayerScreen.Gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import me.melbelio.PlayerScreen.Models.SCommandResult;
import me.melbelio.PlayerScreen.Utils;

public class CommandResultBox extends JFrame{
    private JTextArea consoleText;
    private JPanel panel1;
    private JTextArea messagesText;
    /**
     * Source of all the text shown. It is assigned before the UI is built, because
     * createUIComponents and the title read from it.
     */
    private SCommandResult sCommandResult;

    public CommandResultBox(SCommandResult command){
        sCommandResult=command;
        $$$setupUI$$$();
        createUIComponents();
        // Set the title for this JFrame.
        this.setTitle(sCommandResult.getCommand().getUser().getName()+" | "+command.getCommand().getCommand());
        this.setSize(900,600);
        // Centers this window (JFrame) on the screen.
        this.setLocationRelativeTo(null);
    }

    String consoleLogWords[] = {"mc_name","mc_cmd","issued server command"};
    /**
     * Both areas get the same wrapping, font and colours. The text is loaded before the highlight
     * calls, so they work on the final content. Each area gets two separate highlight passes: the
     * player name in orange, then the command in yellow.
     */
    private void createUIComponents() {
        consoleText.setText(sCommandResult.getConsole());
        messagesText.setText(sCommandResult.getChat());
        consoleText.setLineWrap(true);
        consoleText.setWrapStyleWord(true);
        consoleText.setFont(new Font("Lucida Console",20,12));
        messagesText.setLineWrap(true);
        messagesText.setWrapStyleWord(true);
        messagesText.setFont(new Font("Lucida Console",20,12));
        consoleText.setBackground(Color.GRAY);
        messagesText.setBackground(Color.GRAY);
        consoleText.setForeground(Color.BLACK);
        messagesText.setForeground(Color.BLACK);
        Utils.highLight(consoleText,new String[]{sCommandResult.getCommand().getUser().getName()},new Utils.NameHighlightPainter(Color.orange),false);
        Utils.highLight(consoleText,new String[]{sCommandResult.getCommand().getCommand()},new Utils.NameHighlightPainter(Color.yellow),false);
        Utils.highLight(messagesText,new String[]{sCommandResult.getCommand().getUser().getName()},new Utils.NameHighlightPainter(Color.orange),false);
        Utils.highLight(messagesText,new String[]{sCommandResult.getCommand().getCommand()},new Utils.NameHighlightPainter(Color.yellow),false);
        // panel1 was created by $$$setupUI$$$. Adding it here puts the filled text areas into the
        // frame.
        this.add(panel1);
    }

    // Builds the panel with the console and messages text areas, one above the other.
    private void $$$setupUI$$$(){
        JPanel panel=new JPanel();
        panel1=panel;
        // Two rows in a single column with no outer insets. The console sits in row 0 and the
        // messages in row 1.
        panel.setLayout(new GridLayoutManager(2,1,new Insets(0,0,0,0),-1,-1,false,false));
        JScrollPane consolePane=new JScrollPane();
        // Row 0, column 0. FILL_BOTH together with the grow and shrink policies lets the console
        // pane take its share of the space as the window is resized.
        panel.add(consolePane,new GridConstraints(0,0,1,1,GridConstraints.ANCHOR_CENTER,GridConstraints.FILL_BOTH,GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_WANT_GROW,GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_WANT_GROW,null,null,null));
        JTextArea consoleArea=new JTextArea();
        consoleText=consoleArea;
        // Each text area sits inside its own scroll pane, so long logs scroll instead of
        // stretching the window.
        consolePane.setViewportView(consoleArea);
        JScrollPane messagesPane=new JScrollPane();
        // Row 1 has the same constraints as the console pane, so both panes share the space alike.
        panel.add(messagesPane,new GridConstraints(1,0,1,1,GridConstraints.ANCHOR_CENTER,GridConstraints.FILL_BOTH,GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_WANT_GROW,GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_WANT_GROW,null,null,null));
        JTextArea messagesArea=new JTextArea();
        messagesText=messagesArea;
        messagesPane.setViewportView(messagesArea);
    }

    /**
     * Returns the panel built in $$$setupUI$$$. The constructor always runs that first, so the
     * result is never null on a built instance.
     */
    public JComponent $$$getRootComponent$$$(){
        return panel1;
    }
}
