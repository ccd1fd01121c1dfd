/*
 * Shows a modal form for editing firewall connection settings (host, user, password, port, type
 * and an enable flag) held in a shared IniFile under the Firewall section. The settings
 * constructor builds the widgets through buildLayout, fills the type list, then calls loadSettings
 * to copy the stored values into the fields. The Save and Cancel buttons reach onSave and onCancel
 * through the SaveListener and CancelListener adapters. onSave runs saveSettings, which copies the
 * fields back into the IniFile, checks them with isInputValid and writes the file. Any exception
 * is shown to the user and leaves the dialog open.
 */
package app.lesson;

import app.util.IniFile;
import app.util.WindowUtils;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/*
 * Used to get login information for users whose programs pass through a
 * local firewall.
 */

public class FirewallDialog extends JDialog {

    /**
     * Parent for the message boxes raised on save; set only by the settings constructor, so it
     * stays null otherwise.
     */
    private Frame owner;

    JPanel mainPanel = new JPanel();
    BorderLayout mainLayout = new BorderLayout();
    JPanel bottomPanel = new JPanel();
    JPanel centerPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JButton saveButton = new JButton();
    JButton cancelButton = new JButton();
    BorderLayout bottomLayout = new BorderLayout();
    JPanel topPanel = new JPanel();
    JTextArea helpText = new JTextArea();
    BorderLayout topLayout = new BorderLayout();
    /**
     * These borders stay null here and are created at the start of buildLayout, before any
     * component uses them.
     */
    Border topBorder;
    Border mainBorder;
    AlignedFlowLayout formLayout = new AlignedFlowLayout();
    JPanel hostRow = new JPanel();
    JLabel hostLabel = new JLabel();
    JTextField hostField = new JTextField();
    JPanel hostSpacer = new JPanel();
    ColumnLayout hostRowLayout = new ColumnLayout();
    JPanel userSpacer = new JPanel();
    ColumnLayout userRowLayout = new ColumnLayout();
    JLabel userLabel = new JLabel();
    JTextField userField = new JTextField();
    JPanel userRow = new JPanel();
    JPanel passwordSpacer = new JPanel();
    ColumnLayout passwordRowLayout = new ColumnLayout();
    JLabel passwordLabel = new JLabel();
    JPanel passwordRow = new JPanel();
    JPanel portSpacer = new JPanel();
    ColumnLayout portRowLayout = new ColumnLayout();
    JLabel portLabel = new JLabel();
    JTextField portField = new JTextField();
    JPanel portRow = new JPanel();
    JPanel typeSpacer = new JPanel();
    ColumnLayout typeRowLayout = new ColumnLayout();
    JLabel typeLabel = new JLabel();
    JPanel typeRow = new JPanel();
    /**
     * Shared settings object read by loadSettings and written by saveSettings; it is null unless
     * the settings constructor is used, and both methods need it.
     */
    IniFile settings;
    /**
     * Filled with the three firewall types by the settings constructor; the stored Type string
     * selects one of them.
     */
    JComboBox typeCombo = new JComboBox();
    /**
     * When cleared, isInputValid accepts the form with empty fields.
     */
    JCheckBox enableCheck = new JCheckBox();
    JPasswordField passwordField = new JPasswordField();
    JLabel portHint = new JLabel();
    Border typeBorder;
    Border portBorder;

    /**
     * Builds and packs the form, then forces a fixed 425 by 375 size, which replaces the packed
     * size, and centers the dialog over frame. Layout errors are printed rather than thrown, so
     * the dialog is still returned.
     */
    public FirewallDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            buildLayout();
            pack();
            setSize(new Dimension(425, 375));
            WindowUtils.centerOver(frame, this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FirewallDialog() {
        this(null, "", false);
        try {
            buildLayout();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new firewall setup dialog.
     * @param parent owner frame.
     * @param settings settings to show and edit.
     */
    public FirewallDialog(Frame parent, IniFile settings) {
        // Delegating first makes this dialog modal and fully laid out before the settings-specific
        // steps run.
        this(parent, "Firewall Setup", true);
        owner = parent;
        this.settings = settings;

        // Items are added before loadSettings because setSelectedItem on a non-editable combo box
        // leaves the selection unchanged when the string is not in the list; an unknown stored
        // type therefore shows Tunnel, the first item added.
        typeCombo.addItem("Tunnel");
        typeCombo.addItem("SOCKS4");
        typeCombo.addItem("SOCKS5");
        loadSettings();
    }

    /**
     * Build layout on screen.
     */
    private void buildLayout() {
        // A lowered bevel with white highlights and grey shadows frames the help text; the empty
        // border inside it adds 5 pixels of padding on each side.
        Border bb = BorderFactory
            .createBevelBorder(BevelBorder.LOWERED, java.awt.Color.white, java.awt.Color.white,
            new java.awt.Color(109, 109, 110), new java.awt.Color(156, 156, 158));

        topBorder = BorderFactory.createCompoundBorder(bb, BorderFactory.createEmptyBorder(5, 5, 5, 5));

        mainBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        // 10 pixels above the type row and 10 below the port row set that pair apart from the rows
        // and checkbox around it.
        typeBorder = BorderFactory.createEmptyBorder(10, 0, 0, 0);

        portBorder = BorderFactory.createEmptyBorder(0, 0, 10, 0);

        
        mainPanel.setLayout(mainLayout);

        saveButton.setMinimumSize(new Dimension(80, 23));
        saveButton.setPreferredSize(new Dimension(80, 23));
        saveButton.setText("Save");
        saveButton.addActionListener(new SaveListener(this));

        cancelButton.setMinimumSize(new Dimension(80, 23));
        cancelButton.setPreferredSize(new Dimension(80, 23));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new CancelListener(this));

        bottomPanel.setLayout(bottomLayout);

        // Style 0 is Font.PLAIN.
        helpText.setFont(new java.awt.Font("Dialog", 0, 12));

        // Non-opaque so the light grey background of topPanel shows behind the text.
        helpText.setOpaque(false);

        helpText.setEditable(false);
        helpText
            .setText(
            "Some local area networks (LAN's) use firewalls to protect against unauthorized access.  If your LAN implements a firewall you will need to enter the information below in order for your firewall to allow this program to send and receive data.  Your Network Administrator will be able to provide you with the necessary values.");
        // Word wrapping lets the long help text fit within the fixed dialog width.
        helpText.setLineWrap(true);
        helpText.setWrapStyleWord(true);

        topPanel.setLayout(topLayout);
        topPanel.setBackground(Color.lightGray);

        topPanel.setBorder(topBorder);

        mainPanel.setBorder(mainBorder);

        centerPanel.setLayout(formLayout);

        // Every row label uses the same 100 by 15 preferred size with right alignment; the two
        // trailing spaces in each text keep it off its field.
        hostLabel.setPreferredSize(new Dimension(100, 15));

        hostLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        hostLabel.setText("Host:  ");

        // 2147483647 is Integer.MAX_VALUE, so only the width is capped at 200 and the height is
        // left unbounded.
        hostField.setMaximumSize(new Dimension(200, 2147483647));

        hostField.setPreferredSize(new Dimension(200, 20));

        hostRow.setLayout(hostRowLayout);

        userLabel.setText("User:  ");

        userLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        userLabel.setPreferredSize(new Dimension(100, 15));

        userField.setPreferredSize(new Dimension(200, 20));

        userField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

        userRow.setLayout(userRowLayout);

        passwordLabel.setText("Password:  ");

        passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        passwordLabel.setPreferredSize(new Dimension(100, 15));
        passwordRow.setLayout(passwordRowLayout);

        portLabel.setText("Port:  ");
        portLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        portLabel.setPreferredSize(new Dimension(100, 15));

        // The port field is narrower, 75 pixels, and is followed by portHint in the same row.
        portField.setPreferredSize(new Dimension(75, 20));

        portField.setMaximumSize(new Dimension(75, 2147483647));
        portRow.setLayout(portRowLayout);

        typeLabel.setText("Type:  ");
        typeLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        typeLabel.setPreferredSize(new Dimension(100, 15));
        typeRow.setLayout(typeRowLayout);
        formLayout.setAlignment(FlowLayout.CENTER);
        buttonPanel.setDebugGraphicsOptions(0);
        
        enableCheck.setFocusPainted(false);
        enableCheck.setHorizontalAlignment(SwingConstants.CENTER);
        // Checked by default; loadSettings overwrites this from the stored Enable value.
        enableCheck.setSelected(true);

        enableCheck.setText("Enable firewall settings.");
        passwordField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        passwordField.setPreferredSize(new Dimension(200, 22));

        passwordField.setText("jPasswordField1");

        portHint.setText("  (0=Use the firewall types default.)");

        typeRow.setBorder(typeBorder);

        portRow.setBorder(portBorder);

        // Components are attached after configuration: buttons at the south-east, the form in the
        // center and the help text at the top of mainPanel.
        getContentPane().add(mainPanel);
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);
        bottomPanel.add(buttonPanel, BorderLayout.EAST);

        buttonPanel.add(saveButton, null);
        buttonPanel.add(cancelButton, null);
        mainPanel.add(centerPanel, BorderLayout.CENTER);


        mainPanel.add(topPanel, BorderLayout.NORTH);
        topPanel.add(helpText, BorderLayout.CENTER);

        // Each row holds a label, its field and a trailing spacer panel; the port row also has the
        // hint between field and spacer.
        userRow.add(userLabel, null);
        userRow.add(userField, null);
        userRow.add(userSpacer, null);

        passwordRow.add(passwordLabel, null);
        passwordRow.add(passwordField, null);
        passwordRow.add(passwordSpacer, null);

        portRow.add(portLabel, null);
        portRow.add(portField, null);
        portRow.add(portHint, null);
        portRow.add(portSpacer, null);

        typeRow.add(typeLabel, null);

        hostRow.add(hostLabel, null);
        hostRow.add(hostField, null);
        hostRow.add(hostSpacer, null);

        // Rows are added top to bottom as host, user, password, type, port, followed by the enable
        // checkbox.
        centerPanel.add(hostRow, null);

        centerPanel.add(userRow, null);

        centerPanel.add(passwordRow, null);

        centerPanel.add(typeRow, null);

        centerPanel.add(portRow, null);

        // Added after typeRow joined centerPanel but before display, so the row still reads label,
        // combo, spacer.
        typeRow.add(typeCombo, null);
        typeRow.add(typeSpacer, null);

        centerPanel.add(enableCheck, null);
    }

    /**
     * Loads the firewall settings into the fields.
     */
    private void loadSettings() {
        // Defaults apply when a key is missing: enabled, empty host, user and password, port 80
        // and type Tunnel.
        enableCheck.setSelected(settings.getBoolean("Firewall", "Enable", true));
        hostField.setText(settings.getString("Firewall", "Host", ""));
        userField.setText(settings.getString("Firewall", "User", ""));
        passwordField.setText(settings.getString("Firewall", "Password", ""));
        portField.setText(settings.getString("Firewall", "Port", "80"));
        typeCombo.setSelectedItem(settings.getString("Firewall", "Type", "Tunnel"));
    }

    /**
     * Returns true if the fields are properly filled out, false if not.
     * If firewall is disabled, it doesn't matter.
     */
    private boolean isInputValid() {
        // A disabled firewall needs no values, so the form passes with every field empty.
        if (!enableCheck.isSelected()) {
            return true;
        }

        // Each required field is checked only for emptiness, so whitespace-only text passes; the
        // port's numeric form is checked by the parse in saveSettings instead.
        if (hostField.getText().length() == 0) {
            return false;
        }

        if (userField.getText().length() == 0) {
            return false;
        }

        // getPassword returns a char array, so it is wrapped in a String to measure its length.
        if (new String(passwordField.getPassword()).length() == 0) {
            return false;
        }

        if (portField.getText().length() == 0) {
            return false;
        }

        return true;
    }

    private void saveSettings() throws Exception {
        // Parsing normalizes the port, so 080 is stored as 80; empty or non-numeric text throws
        // NumberFormatException here, before any setting is touched, and onSave shows its message.
        String temp = new Integer(portField.getText()).toString();
        // The values go into the in-memory settings first; save() below is reached only if
        // isInputValid then passes, otherwise the exception message reaches onSave.
        settings.setBoolean("Firewall", "Enable", enableCheck.isSelected());
        settings.setString("Firewall", "Host", hostField.getText());
        settings.setString("Firewall", "User", userField.getText());
        settings.setString("Firewall", "Password", new String(passwordField.getPassword()));
        settings.setString("Firewall", "Port", temp);
        // Stores the visible item text, one of Tunnel, SOCKS4 or SOCKS5.
        settings.setString("Firewall", "Type", (String) typeCombo.getSelectedItem());

        if (!isInputValid()) {
            throw new Exception("Not all fields have been completed.");
        }

        // Any exception from save() also propagates to onSave.
        settings.save();

        JOptionPane
            .showMessageDialog(owner, "Changes may not take effect until you restart the program.", "Example App",
            JOptionPane.INFORMATION_MESSAGE);
    }

    // event handlers below ===================================================

    void onCancel(ActionEvent e) {
        // Hides without touching settings; the fields are not reloaded, so showing this same
        // instance again shows the unsaved edits.
        setVisible(false);
    }

    void onSave(ActionEvent e) {
        try {
            // The dialog is hidden only after saveSettings returns normally; on any exception it
            // stays open so the user can correct the fields.
            saveSettings();
            JOptionPane.showMessageDialog(owner, "Restart the program for these changes to take effect.");
            setVisible(false);
        }
        catch (Exception ex) {
            // The exception message follows a line break, such as the missing-fields text from
            // saveSettings.
            JOptionPane.showMessageDialog(owner, "Unable to save changes.\n" + ex.getMessage());
        }
    }

}
