/*
 * A modal dialog that shows a localized message with three buttons and records which button the
 * user pressed. Each button's listener calls onFirst, onSecond or onThird, which store the
 * matching CHOICE constant and hide the dialog, so a caller blocked on the dialog reads getChoice
 * once it returns. The choice starts as CHOICE_SECOND and changes only in those three handlers, so
 * closing the window without pressing a button leaves the previous value in place. setStatus
 * replaces the bold status line shown between the message and the buttons.
 */
package app.drill;

import app.config.ResourceStrings;
import app.util.WindowUtils;
import app.widgets.FlatLabel;
import app.widgets.WrappedTextArea;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class NoImageDialog extends JDialog {
    public static int CHOICE_FIRST = 0;
    public static int CHOICE_SECOND = 1;
    public static int CHOICE_THIRD = 2;
    int choice;
    //
    JPanel panel = new JPanel();
    WrappedTextArea messageArea = new WrappedTextArea();
    JButton firstButton = new JButton();
    JButton secondButton = new JButton();
    JButton thirdButton = new JButton();
    FlatLabel statusLabel = new FlatLabel();
    FlatLabel messageLabel = new FlatLabel();

    /**
     * Layout and centering run inside a try; any exception is printed and the dialog is still
     * constructed.
     */
    public NoImageDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        choice = CHOICE_SECOND;
        try {
            buildLayout();
            WindowUtils.centerOver(parent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NoImageDialog(Frame parent) {
        this(parent, "", true);
    }

    /**
     * Although modal is passed as false, buildLayout calls setModal(true), so every instance ends
     * up modal.
     */
    public NoImageDialog() {
        this(null, "", false);
    }

    /**
     * Absolute positioning with a null layout: the three buttons stack 24 pixels apart at x 185
     * inside a fixed, non-resizable 400 by 250 window.
     */
    void buildLayout() {
        this.setModal(true);
        this.setResizable(false);
        this.setTitle(ResourceStrings.lookup("drill.NoImageDlg.2"));
        messageLabel.setText(ResourceStrings.lookup("drill.NoImageDlg.3"));
        messageLabel.setBounds(new Rectangle(14, 92, 234, 17));
        messageArea.setFont(new Font("Dialog", 0, 12));
        messageArea.setOpaque(false);
        messageArea.setEditable(false);
        // The four message strings are joined with nothing between them, so any spacing must come
        // from the strings themselves.
        messageArea.setText(new StringBuilder(String.valueOf(
                ResourceStrings.lookup("drill.NoImageDlg.5"))).append(
                ResourceStrings.lookup("drill.NoImageDlg.6")).append(
                ResourceStrings.lookup("drill.NoImageDlg.7")).append(
                ResourceStrings.lookup("drill.NoImageDlg.8")).toString());
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setBounds(new Rectangle(14, 14, 373, 74));
        firstButton.setBounds(new Rectangle(185, 135, 200, 20));
        firstButton.setText(ResourceStrings.lookup("drill.NoImageDlg.9"));
        firstButton.addActionListener(new DialogFirstChoiceListener(this));
        secondButton.setBounds(new Rectangle(185, 159, 200, 20));
        secondButton.setText(ResourceStrings.lookup("drill.NoImageDlg.10"));
        secondButton.addActionListener(new DialogSecondChoiceListener(this));
        thirdButton.setBounds(new Rectangle(185, 183, 200, 20));
        thirdButton.setText(ResourceStrings.lookup("drill.NoImageDlg.11"));
        thirdButton.addActionListener(new DialogThirdChoiceListener(this));
        statusLabel.setText("...");
        statusLabel.setBounds(new Rectangle(33, 108, 352, 19));
        // Style 1 is Font.BOLD, so the status line is bold and smaller than the plain 12-point
        // message.
        statusLabel.setFont(new Font("Dialog", 1, 10));
        panel.setLayout(null);
        panel.add(messageArea, null);
        panel.add(secondButton, null);
        panel.add(thirdButton, null);
        panel.add(statusLabel, null);
        panel.add(messageLabel, null);
        panel.add(firstButton, null);
        getContentPane().add(panel, "Center");
        this.setSize(new Dimension(400, 250));
        // The constructor calls centerOver after this position is set.
        this.setLocation(50, 50);
    }

    void onFirst(ActionEvent e) {
        // Each handler records its choice before hiding, so the new value is in place when a
        // blocked caller resumes.
        choice = CHOICE_FIRST;
        this.setVisible(false);
    }

    void onSecond(ActionEvent e) {
        choice = CHOICE_SECOND;
        this.setVisible(false);
    }

    void onThird(ActionEvent e) {
        choice = CHOICE_THIRD;
        this.setVisible(false);
    }

    public void setStatus(String text) {
        statusLabel.setText(text);
    }

    public int getChoice() {
        return choice;
    }
}
