/*
 * Shows a modal sign-on form where the user picks guest or named-account access, enters a user
 * name, password and server, and then logs on, saves the entries or cancels. The three-argument
 * constructor builds the widgets, fills them from the job's UserSettings and picks a radio button.
 * Small listener classes in this package forward each widget event to the package-private on...
 * methods here. onLogin checks the typed entry against the session's AccessList, shows
 * WrongPasswordDialog on a mismatch and allows three tries. finish then reports the outcome either
 * to a registered ActionListener or by hiding the dialog, and setActionListener hides Cancel and
 * makes Log-On blink until finish runs.
 */
package app.signon;

import app.core.AccessEntry;
import app.core.AccessList;
import app.core.Account;
import app.core.Messages;
import app.core.UserSettings;
import app.model.FtpJobManager;
import app.util.WindowUtils;
import app.widgets.FlatLabel;
import app.widgets.FlatRadioButton;
import app.widgets.HeavyweightComboBox;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/** Dialog allowing user to select their sign on credentials before establishing an FTP connection. */
public class SignOnDialog extends JDialog {

    /**
     * Parent for the WrongPasswordDialog opened after a failed attempt; null when built through
     * the other constructors.
     */
    private Frame owner;
    private boolean cancelled = false;
    /**
     * Reset by populateFields; once it reaches three, onLogin reports failure instead of letting
     * the user retry.
     */
    private int failedAttempts = 0; // number of failed sign on attempts
    private FtpJobManager session; // current job session
    /**
     * Stays null unless onLogin matched a stored entry, so getResult returns null after a cancel
     * or a third failure.
     */
    private AccessEntry result = null; // matched entry after a successful sign on
    private UserSettings store; // settings store for this job
    private Account account; // account being signed on to
    /**
     * When null, finish hides the dialog itself; when set, finish leaves the dialog visible and
     * only sends the event.
     */
    private ActionListener actionListener = null; // notified when sign on passes, fails or is cancelled

    /**
     * Builds the widgets, centres the dialog over the frame and hands Log-On and Cancel to
     * WindowUtils.bindDefaultAndEscape; any exception is only printed, leaving a partly built
     * dialog.
     */
    public SignOnDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            initComponents();
            WindowUtils.centerOver(frame, this);
            WindowUtils.bindDefaultAndEscape(getRootPane(), loginButton, cancelButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default Constructor
     */
    public SignOnDialog() {
        // Non-modal and without owner, session or account, so populateFields never runs and the
        // fields stay empty.
        this(null, "", false);
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Construct new sign on dialog to login to specified account
     * @param owner Parent window
     * @param session current application session
     * @param account An app.core.Account
     */
    public SignOnDialog(Frame owner, FtpJobManager session, Account account) {
        // Session and account must be non-null, because the title and populateFields dereference
        // both straight away.
        this(owner, "", true); // call constructor above
        this.owner = owner;
        this.session = session;
        this.account = account;
        this.setTitle(Messages.getString("SignOnDialog.2") + account.getKeySuffix());
        populateFields();
        userNameField.requestFocus();
    }

    /** CTOR actions */
    private void initComponents() {
        // Fixed size; the setResizable(false) call further down keeps it.
        this.setSize(new Dimension(475, 230));
        contentPanel.setLayout(mainLayout);
        serverLabel.setFont(new Font("Dialog", 0, 11));
        serverLabel.setPreferredSize(new Dimension(130, 15));
        serverLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Save starts disabled and is enabled only by the typing and server-change handlers.
        saveButton.setEnabled(false);
        saveButton.setFont(new Font("Dialog", 0, 11));
        saveButton.setFont(new java.awt.Font("Dialog", 0, 10));
        saveButton.setFocusPainted(false);
        saveButton.setText(Messages.getString("SignOnDialog.6"));
        saveButton.addActionListener(new SaveCredentialsListener(this));

        guestRadio.setFont(new Font("Dialog", 1, 12));
        guestRadio.setOpaque(false);
        guestRadio.setActionCommand("Anonymous Guest");
        guestRadio.setFocusPainted(false);
        guestRadio.setText(Messages.getString("SignOnDialog.9"));
        guestRadio.addMouseListener(new GuestDoubleClickListener(this));
        guestRadio.addActionListener(new GuestSelectListener(this));

        accountRadio.setFont(new Font("Dialog", 1, 12));
        accountRadio.setOpaque(false);
        accountRadio.setFocusPainted(false);
        accountRadio.setText(Messages.getString("SignOnDialog.11"));
        accountRadio.addMouseListener(new AccountDoubleClickListener(this));
        accountRadio.addActionListener(new AccountSelectListener(this));

        userNameLabel.setFont(new Font("Dialog", 0, 11));
        userNameLabel.setPreferredSize(new Dimension(130, 15));
        userNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        userNameLabel.setText(Messages.getString("SignOnDialog.13"));

        loginButton.setFont(new Font("Dialog", 1, 12));
        // Starts red, and the blink timer then alternates it between red and white.
        loginButton.setForeground(Color.red);
        loginButton.setFocusPainted(false);
        loginButton.setText(Messages.getString("SignOnDialog.15"));
        loginButton.addActionListener(new LoginListener(this));

        headerLabel.setFont(new Font("Dialog", 1, 12));
        headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        headerLabel.setText(Messages.getString("SignOnDialog.17"));

        passwordLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        passwordLabel.setPreferredSize(new Dimension(130, 15));
        passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        passwordLabel.setText(Messages.getString("SignOnDialog.19"));

        serverLabel.setText(Messages.getString("SignOnDialog.20"));

        serverCombo.setFont(new Font("Dialog", 0, 11));
        // Editable so a server name can be typed; updateFieldStates later overrides this for each
        // mode and virtual-host setting.
        serverCombo.setEditable(true);
        // Both a selection change and a typed key count as an edit and enable Save.
        serverCombo.addItemListener(new ServerChangeListener(this));
        serverCombo.addKeyListener(new ServerKeyListener(this));

        userNameField.addKeyListener(new UserNameKeyListener(this));
        passwordField.addKeyListener(new PasswordKeyListener(this));

        setResizable(false);
        cancelButton.setFont(new Font("Dialog", 0, 12));
        cancelButton.setText(Messages.getString("common.Cancel"));
        cancelButton.addActionListener(new CancelListener(this));

        southPanel.setLayout(borderLayout);
        centerPanel.setLayout(centerLayout);
        serverRow.setLayout(serverRowLayout);
        passwordRow.setLayout(passwordRowLayout);
        userNameRow.setLayout(userNameRowLayout);
        accountRow.setLayout(accountRowLayout);
        guestRow.setLayout(guestRowLayout);
        centerPanel.setBorder(null);
        centerPanel.setOpaque(false);
        contentPanel.setOpaque(true);
        southPanel.setOpaque(false);
        guestRow.setOpaque(false);
        accountRow.setOpaque(false);
        userNameRow.setOpaque(false);
        passwordRow.setOpaque(false);
        serverRow.setOpaque(false);
        savePanel.setOpaque(false);
        buttonPanel.setOpaque(false);
        buttonPanel.setRequestFocusEnabled(false);

        userNameField.setFont(new Font("Dialog", 0, 12));
        userNameField.setPreferredSize(new Dimension(120, 20));
        passwordField.setFont(new Font("Dialog", 0, 12));

        // Header and five rows stack in centerPanel; Save sits west and Log-On/Cancel east in
        // southPanel.
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        savePanel.add(saveButton, null);
        buttonPanel.add(loginButton, null);
        buttonPanel.add(cancelButton, null);
        centerPanel.add(headerLabel, null);
        centerPanel.add(guestRow, null);
        centerPanel.add(accountRow, null);
        centerPanel.add(userNameRow, null);
        centerPanel.add(passwordRow, null);
        centerPanel.add(serverRow, null);
        guestRow.add(guestRadio, null);
        accountRow.add(accountRadio, null);
        userNameRow.add(userNameLabel, null);
        userNameRow.add(userNameField, null);
        passwordRow.add(passwordLabel, null);
        passwordRow.add(passwordField, null);
        serverRow.add(serverLabel, null);
        serverRow.add(serverCombo, null);
        southPanel.add(savePanel, java.awt.BorderLayout.WEST);
        southPanel.add(buttonPanel, java.awt.BorderLayout.EAST);
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        contentPanel.add(southPanel, BorderLayout.SOUTH);
    }

    /** Populate fields with stored credentials if any */
    private void populateFields() {
        // guestSet comes from the FTP parameters and accountSet from whether the account store has
        // an anonymous entry; both feed the radio choice below.
        boolean guestSet = session.getFtpParameters().guestAccountAccess;
        boolean accountSet = session.getAccountPrefs().getStore().hasAnonymous();
        store = session.getJobSettings();

        userNameField.setText(store.getSignOnUser(account));
        // The saved password is filled in only when isSignOnShown is true; otherwise the field
        // stays empty.
        if (store.isSignOnShown(account))
            passwordField.setText(store.getSignOnPassword(account));
        // The stored FTP location is added first, ahead of three fixed entries.
        serverCombo.addItem(store.getFtpLocation());
        serverCombo.addItem(Messages.getString("SignOnDialog.26"));
        serverCombo.addItem(Messages.getString("SignOnDialog.27"));
        serverCombo.addItem(Messages.getString("SignOnDialog.28"));
        // A home account with a saved user name gets account mode; otherwise guest is disabled
        // unless guestSet and accountSet both hold, and when both hold a stored FTP user picks
        // account mode and its absence picks guest.
        if(account.isHome() && store.getSignOnUser(account).length()>0) {
            accountRadio.setSelected(true);
        }
        else if (!(guestSet & accountSet)) {
            guestRadio.setEnabled(false);
            accountRadio.setSelected(true);
        } else {
            if (store.hasFtpUser() || !accountSet) {
                accountRadio.setSelected(true);
            } else {
                guestRadio.setSelected(true);
            }
        }
        // An unblocked store overrides the choice above: guest is forced and account disabled; if
        // guest was also disabled above, both radios end up disabled.
        if (store.isUnblocked()) {
            accountRadio.setEnabled(false);
            accountRadio.setSelected(false);
            guestRadio.setSelected(true);
        }
        // Applies the chosen mode to the fields before Save is reset.
        updateFieldStates();
        // Re-disabled because the ServerChangeListener was attached before the combo items were
        // added, so item events from filling it may already have enabled Save.
        saveButton.setEnabled(false);
        // Each sign-on starts with no failures and a cleared cancelled flag.
        cancelled = false;
        failedAttempts = 0;

        // No valid credentials - disable Log-On button
        if ((!accountRadio.isEnabled()) && (!guestRadio.isEnabled())) {
            // Example: not a home account with a saved user, guest access off and store unblocked
            // leaves guest selected but disabled and account disabled, so nothing could be logged
            // on.
            loginButton.setEnabled(false);
        }
    }

    /** Start/stop blinking Log-On button */
    private void setBlinking(boolean blinking) {
        // A repeating 500 ms timer, so the button changes colour twice a second.
        if (blinking) {
            blinkTimer.setRepeats(true);
            blinkTimer.start();
        } else {
            // Stopping resets the foreground to black, which the blink listener treats as not red
            // if blinking restarts.
            blinkTimer.stop();
            loginButton.setForeground(Color.black);
        }
    }

    /**
     * Sign-on completed, success or failure, update dialog accordingly
     * @param cancelled True if sign on succeeded, False if it failed or was cancelled
     * @param message Arbitrary message passed to action listener / event
     */
    private void finish(boolean cancelled, String message) {
        this.cancelled = cancelled;
        // Blinking stops first, whatever the outcome.
        setBlinking(false);
        if (actionListener != null) {
            // The event carries this dialog as source, id 0 and the message as command string,
            // such as SignOnDialog Passed, Failed or Cancelled; the dialog is not hidden in this
            // branch.
            actionListener.actionPerformed(
                    new ActionEvent(
                            this, // source
                            0, // event ID
                            message)); // message passed to action listener
        } else {
            // Without a listener the dialog just hides, returning control to whoever showed it,
            // and the caller can then read getResult.
            this.setVisible(false);
        }
    }

    /**
     * Convenience method converting the password char array into a String
     * @return Current password
     */
    private String getPasswordText() {
        // JPasswordField hands back a char array, which is copied into a String for AccessEntry
        // and the settings store.
        char[] chars1 = passwordField.getPassword();
        StringBuffer buff = new StringBuffer();
        buff.append(chars1);
        return buff.toString();
    }

    /* Convenience method to return trimmed user name */
    private String getUserNameText() {
        return userNameField.getText().trim();
    }

    /** Cancel sign on dialog (stop blinking and tell action listener) */
    void onCancel(ActionEvent e) {
        finish(false, "SignOnDialog Cancelled");
    }

    /** Attempt to log on with current credentials */
    void onLogin(ActionEvent e) {
        AccessEntry attempt;
        // Guest mode ignores the fields and uses the anonymous entry; account mode takes the raw
        // user name (untrimmed, unlike onSaveCredentials), the password, and the selected server
        // as the entry's note.
        if (guestRadio.isSelected()) {
            attempt = AccessEntry.newAnonymous();
        } else {
            attempt = new AccessEntry();
            attempt.setName(userNameField.getText());
            attempt.setPassword(getPasswordText());
            attempt.setNote((String) serverCombo.getSelectedItem());
        }

        // Check if account is Valid
        boolean knownEntry = true;
        AccessList accessList = session.getAccountPrefs().getStore();
        // A null lookup marks the name as unknown, which selects the account hint rather than the
        // password hint below.
        AccessEntry stored = accessList.findSameUser(attempt);
        if (stored == null) { // account unknown
            knownEntry = false;
        }
        // On a match the stored entry, not the typed attempt, becomes the result.
        if (attempt.matchesLogin(stored)) { // account password is good
            result = stored;
            finish(true, "SignOnDialog Passed");
        } else { // password doesn't match
            // Example: the first and second failures show the dialog with updated OK text and
            // return so the user can retry; the third shows it with the default OK text and then
            // calls finish(false), and every later failure does the same.
            failedAttempts++;

            // The dialog's contact details come from the store's admin entry, not from the typed
            // attempt.
            WrongPasswordDialog invalidAccountDialog = new WrongPasswordDialog(owner,
                    accessList.findAdmin(), attempt); // pass wrong pass dialog the associated entries
            if (knownEntry) {
                invalidAccountDialog.showPasswordHint();
            } else { // name is blank or wrong
                invalidAccountDialog.showAccountHint();
            }
            if (failedAttempts < 3) { // update the text
                invalidAccountDialog.updateOkText();
            }
            // The dialog is modal, so this call blocks until the user presses OK, and only then
            // does the code below run.
            invalidAccountDialog.setVisible(true); // show the dialog...
            if (failedAttempts < 3) { // if there is a chance for this to succeed, we return now
                return;
            } else { // we're done, pass failed message back to listener...
                finish(false, "SignOnDialog Failed");
            }
        }
    }

    /** Enable/disable fields depending on Guest vs User Account selection */
    private void updateFieldStates() {
        // Guest mode locks every credential widget: the user name field becomes read-only while
        // the password field is also disabled and greyed.
        if (guestRadio.isSelected()) {
            userNameField.setEditable(false);
            passwordField.setEnabled(false);
            passwordLabel.setEnabled(false);
            passwordField.setEditable(false);
            passwordField.setBackground(Color.lightGray);
            serverLabel.setEnabled(false);
            userNameLabel.setEnabled(false);
            serverCombo.setEnabled(false);
            serverCombo.setEditable(false);
        } else {
            userNameField.setEditable(true);
            passwordField.setEnabled(true);
            passwordField.setBackground(Color.white);
            passwordField.setEditable(true);
            userNameLabel.setEnabled(true);
            passwordLabel.setEnabled(true);
            serverLabel.setEnabled(true);
            // The server combo is usable only when the FTP parameters enable virtual hosts;
            // otherwise it stays disabled even in account mode.
            if (session.getFtpParameters().useVirtualHost) {
                serverCombo.setEnabled(true);
                serverCombo.setEditable(true);
            } else {
                serverCombo.setEnabled(false);
                serverCombo.setEditable(false);
            }
            // Focus ends in the user name field, since the second grabFocus wins.
            passwordField.grabFocus();
            userNameField.grabFocus();
        }
    }

    /** Guest selected, update fields accordingly */
    void onGuestSelected(ActionEvent e) {
        // Each selection handler sets both radios, keeping exactly one of them selected.
        guestRadio.setSelected(true);
        accountRadio.setSelected(false);
        updateFieldStates();
    }

    /** User account selected, update fields accordingly */
    final void onAccountSelected(ActionEvent e) {
        accountRadio.setSelected(true);
        guestRadio.setSelected(false);
        updateFieldStates();
    }

    /* Save current credentials */
    final void onSaveCredentials(ActionEvent e) {
        // Closing the prompt without answering counts as No, since only YES_OPTION yields true.
        int decision = JOptionPane.showConfirmDialog(this,
                Messages.getString("SignOnDialog.32"),
                Messages.getString("SignOnDialog.0"),
                JOptionPane.YES_NO_OPTION);
        UserSettings store = session.getJobSettings();
        // The yes/no answer becomes setSignOn's last argument; populateFields separately consults
        // isSignOnShown before refilling the password.
        store.setSignOn(account, getUserNameText(), getPasswordText(), decision == JOptionPane.YES_OPTION);
        // The server choice is saved as the FTP location, and flush runs after both writes.
        store.setFtpLocation((String) serverCombo.getSelectedItem());
        store.flush();
    }

    /** Enable Save button once username entered into field */
    void onUserNameTyped(KeyEvent e) {
        // Typing a name while guest is selected clicks the account radio, whose listener switches
        // to account mode and unlocks the fields.
        saveButton.setEnabled(true);
        if (!accountRadio.isSelected())
            accountRadio.doClick();
    }

    /** Enable Save button once password entered into field */
    void onPasswordTyped(KeyEvent e) {
        saveButton.setEnabled(true);
    }

    /** Enable Save button once server entered into field */
    void onServerKeyTyped(KeyEvent e) {
        saveButton.setEnabled(true);
    }

    /** Enable Save button once server selection changes */
    void onServerChanged(ItemEvent e) {
        saveButton.setEnabled(true);
    }

    /** Click Log-On button when guest double clicked */
    void onGuestDoubleClick(MouseEvent e) {
        // Only a click count of exactly two triggers log-on; the first click has already selected
        // this radio through its action listener.
        if (e.getClickCount() == 2) {
            loginButton.doClick();
        }
    }

    /** Click Log-On button when account double clicked */
    void onAccountDoubleClick(MouseEvent e) {
        if (e.getClickCount() == 2) {
            loginButton.doClick();
        }
    }

    /**
     * Null until a successful log-on.
     */
    public AccessEntry getResult() {
        return result;
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * Only one listener is kept, and a later call replaces it; registering also hides Cancel and
     * starts the Log-On button blinking until finish stops it.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
        cancelButton.setVisible(false); // hide
        setBlinking(true);
    }

    // Components

    private final JPanel contentPanel = new JPanel();
    /**
     * Package-private so BlinkTimerListener can change its colour.
     */
    final JButton loginButton = new JButton();
    private final FlatLabel headerLabel = new FlatLabel();
    private final FlatLabel passwordLabel = new FlatLabel();
    private final javax.swing.JPasswordField passwordField = new javax.swing.JPasswordField();
    private final FlatLabel serverLabel = new FlatLabel();
    private final HeavyweightComboBox serverCombo = new HeavyweightComboBox();
    private final javax.swing.JButton saveButton = new javax.swing.JButton();
    private final FlatRadioButton guestRadio = new FlatRadioButton();
    private final FlatRadioButton accountRadio = new FlatRadioButton();
    private final JTextField userNameField = new JTextField();
    private final FlatLabel userNameLabel = new FlatLabel();
    private final JButton cancelButton = new JButton();
    private final JPanel southPanel = new JPanel();
    private final JPanel buttonPanel = new JPanel();
    private final JPanel savePanel = new JPanel();
    private final BorderLayout borderLayout = new BorderLayout();
    private final JPanel centerPanel = new JPanel();
    private final AlignedFlowLayout centerLayout = new AlignedFlowLayout();
    private final JPanel serverRow = new JPanel();
    private final JPanel passwordRow = new JPanel();
    private final JPanel userNameRow = new JPanel();
    private final JPanel accountRow = new JPanel();
    private final JPanel guestRow = new JPanel();
    private final ColumnLayout serverRowLayout = new ColumnLayout();
    private final ColumnLayout passwordRowLayout = new ColumnLayout();
    private final ColumnLayout userNameRowLayout = new ColumnLayout();
    private final ColumnLayout accountRowLayout = new ColumnLayout();
    private final ColumnLayout guestRowLayout = new ColumnLayout();
    private final BorderLayout mainLayout = new BorderLayout();
    /**
     * 500 ms blink period; the timer is not started until setActionListener runs.
     */
    private final Timer blinkTimer = new Timer(500, new BlinkTimerListener(this));

}
