/*
 * Shows a student's announcement text in a modal, scrollable dialog with an Exit button and a
 * checkbox that writes a "Show Announcements" preference. The text is read from a .anc file in the
 * online sync folder. The four-argument constructor first builds and centres the UI through the
 * frame constructor, then looks up the student and loads the file if it exists. showIfNeeded opens
 * the dialog only when a file was found and its text is not empty. ExitListener and
 * DontShowListener route the button and checkbox actions back into onExit and onDontShowChanged.
 */
package app.ui2;

import app.CaseInsensitiveSettings;
import app.lesson.OnlineSyncDialog;
import app.lesson.StoredProfile;
import app.profile.Profile;
import ui.beans.LayeredLabel;
import app.util.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class AnnouncementDialog extends JDialog {

    JPanel panel = new JPanel();
    BorderLayout layout = new BorderLayout();
    JPanel headerPanel = new JPanel();
    JPanel footerPanel = new JPanel();
    JPanel contentPanel = new JPanel();
    JButton exitButton = new JButton();
    LayeredLabel titleLabel = new LayeredLabel();
    JTextArea textArea = new JTextArea();
    BorderLayout contentLayout = new BorderLayout();
    Border contentBorder;
    JCheckBox dontShowCheckBox = new JCheckBox();
    BorderLayout footerLayout = new BorderLayout();
    Border footerBorder;
    /**
     * Assigned only in the four-argument constructor; onDontShowChanged writes through it, so it
     * must be set before the checkbox is used.
     */
    CaseInsensitiveSettings preferences;
    JScrollPane scrollPane = new JScrollPane();

    /**
     * True only when the student's .anc file existed at construction; it stays false when the
     * student lookup fails.
     */
    boolean hasAnnouncement = false;

    public AnnouncementDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            initComponents();
            // Packing before centring gives the dialog its preferred size before it is positioned
            // over the frame.
            pack();
            WindowUtils.centerOver(frame, this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AnnouncementDialog() {
        this(null, "", false);
    }

    public AnnouncementDialog(Frame frame,
        CaseInsensitiveSettings preferences,
        OnlineSyncDialog osd,
        Profile student) {
        this(frame, "iPAS Online Manager", true);
        this.preferences = preferences;

        // An unknown student returns early, leaving the default title, an empty text area and
        // hasAnnouncement false, so showIfNeeded shows nothing.
        StoredProfile spro = osd.findStudent(student.getStudentId());
        if (spro == null) return;

        titleLabel.setText("Announcements for " + spro.getName());
        // The stem is appended straight onto the local path with no separator added, e.g. a path
        // "sync/" and stem "s01" give "sync/s01.anc".
        String path = osd.getLocalPath() + spro.getFileStem() + ".anc";
        hasAnnouncement = new File(path).exists();
        if (hasAnnouncement){
            loadAnnouncement(path);
        }
    }

    private void initComponents() {

        contentBorder = BorderFactory.createEmptyBorder(0, 10, 0, 10);
        footerBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        panel.setLayout(layout);
        exitButton.setPreferredSize(new Dimension(60, 23));
        exitButton.setText("Exit");
        exitButton.addActionListener(new ExitListener(this));


        textArea.setFont(new java.awt.Font("Monospaced", 0, 12));
        textArea.setMaximumSize(new Dimension(2147483647, 2147483647));
        textArea.setOpaque(false);
        textArea.setEditable(false);
        textArea.setMargin(new Insets(5, 5, 5, 5));
        // Word wrapping inside the fixed 700x500 scroll pane means long lines need only vertical
        // scrolling.
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        contentPanel.setLayout(contentLayout);
        contentPanel.setBorder(contentBorder);
        dontShowCheckBox.setFont(new java.awt.Font("Dialog", 1, 12));
        dontShowCheckBox.setForeground(Color.red);
        dontShowCheckBox.setBorder(BorderFactory.createRaisedBevelBorder());
        dontShowCheckBox.setToolTipText("");
        dontShowCheckBox.setActionCommand("");
        dontShowCheckBox.setFocusPainted(false);
        dontShowCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        dontShowCheckBox.setText("Click here if you don't want to see this " +
            "announcement again today.");
        dontShowCheckBox.addActionListener(new DontShowListener(this));
        footerPanel.setLayout(footerLayout);
        footerPanel.setBorder(footerBorder);
        titleLabel.setFont(new java.awt.Font("Dialog", 0, 24));
        titleLabel.setText("Announcements");
        scrollPane.getViewport().setBackground(Color.white);
        scrollPane.setPreferredSize(new Dimension(700, 500));

        setResizable(false);
        getContentPane().add(panel);
        panel.add(headerPanel, BorderLayout.NORTH);
        headerPanel.add(titleLabel, null);
        panel.add(footerPanel, BorderLayout.SOUTH);
        footerPanel.add(dontShowCheckBox, BorderLayout.CENTER);
        footerPanel.add(exitButton, BorderLayout.EAST);
        panel.add(contentPanel, BorderLayout.CENTER);
        contentPanel.add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(textArea, null);

    }

    /**
     * Reads the whole file line by line with the platform default charset and puts a '\n' after
     * every line. A last line with no terminator still gains one, and "\r\n" endings come back as
     * "\n".
     */
    private String readFile(String path) throws IOException {

        BufferedReader r = new BufferedReader(
            new InputStreamReader(new FileInputStream(path))
        );
        StringBuffer sb = new StringBuffer();
        String s;
        while ( (s=r.readLine()) != null) {
            sb.append(s);
            sb.append('\n');
        }
        r.close();
        return sb.toString();
    }

    private void loadAnnouncement(String path) {

        try {
            textArea.setText(readFile(path));

        }
        catch (IOException ex) {
            // The error text is shown in place of the announcement; it also makes the text
            // non-empty, so showIfNeeded will display it.
            textArea.setText("Problem reading file: " + ex.getMessage());
        }

    }

    /**
     * On each toggle, stores 0 under "Show Announcements" when the box is ticked and 1 when it is
     * cleared.
     */
    void onDontShowChanged(ActionEvent e) {

        if (dontShowCheckBox.isSelected())
            preferences.putInt("Show Announcements", 0);
        else
            preferences.putInt("Show Announcements", 1);
    }

    /**
     * Hides rather than disposes, so the same dialog can be shown again.
     */
    void onExit(ActionEvent e) {
        setVisible(false);
    }

    /**
     * Both checks matter: a file can exist but be empty, and the text stays empty when no file was
     * loaded.
     */
    public void showIfNeeded(){
          if (hasAnnouncement && textArea.getText().length() > 0) setVisible(true);
    }
}
