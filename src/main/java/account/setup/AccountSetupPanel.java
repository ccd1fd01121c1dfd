/*
 * Builds a Swing form for an account name, account ID, group name and group password, and runs a
 * test of those values against the online service. Key listeners call updateTestButton, so the
 * test button is enabled only while name and ID are non-empty. A click writes the name and ID into
 * the preferences and queues a chain of connection tasks on the shared job manager.
 * SetupStatusHandler, registered on that manager in start(), reports progress and either calls
 * verifyGroup after a finished job or restores the saved values after an abort. start() must run
 * before a test and stop() after it, because they add and remove that listener and take the
 * snapshot used for restoring.
 */
package account.setup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import app.AppPreferences;
import app.PlaybackController;
import app.SkinDecorator;
import app.core.AccessEntry;
import app.core.AccessList;
import app.core.Account;
import app.model.AssignmentAction;
import app.model.BusyException;
import app.model.CartListener;
import app.model.ConnectDialogs;
import app.model.FtpJobManager;
import app.widgets.FlashLabel;
import app.widgets.FlatButton;
import ui.beans.LayeredLabel;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;

/**
 * A panel which allows the user to test the 3D account name and id along with
 * the group name and password.
 */
public class AccountSetupPanel extends JPanel {
	/**
	 * Preference store that the test writes the name, ID, ID prefix, group and password into; it
	 * stays null when only the no-argument constructor runs.
	 */
	AppPreferences account;

	/**
	 * Source of the job manager, the preferences and the dialog service used for every message
	 * this panel shows.
	 */
	PlaybackController host;

	private FtpJobManager session;
	/**
	 * Captured once when the panel is constructed and passed to every AssignmentAction, so
	 * repeated tests share the same start time.
	 */
	private long startTime = System.currentTimeMillis();

	private BorderLayout mainLayout = new BorderLayout();
	private JPanel centerPanel = new JPanel();
	private JPanel northPanel = new JPanel();
	private LayeredLabel headerBar = new LayeredLabel();
	private JPanel formPanel = new JPanel();
	private JPanel namePanel = new JPanel();
	private JLabel nameLabel = new JLabel();
	private JTextField nameField = new JTextField();
	private ColumnLayout centerLayout = new ColumnLayout();
	private AlignedFlowLayout formLayout = new AlignedFlowLayout();
	private JPanel idPanel = new JPanel();
	private JLabel idLabel = new JLabel();
	private JTextField idField = new JTextField();
	private JPanel groupPanel = new JPanel();
	private JLabel groupLabel = new JLabel();
	private JTextField groupField = new JTextField();
	private JPanel passwordPanel = new JPanel();
	private JLabel passwordLabel = new JLabel();
	private JTextField passwordField = new JTextField();
	private ColumnLayout namePanelLayout = new ColumnLayout();
	private ColumnLayout idPanelLayout = new ColumnLayout();
	private ColumnLayout groupPanelLayout = new ColumnLayout();
	private ColumnLayout passwordPanelLayout = new ColumnLayout();
	private JPanel namePad = new JPanel();
	private JPanel idPad = new JPanel();
	private JPanel groupPad = new JPanel();
	private JPanel passwordPad = new JPanel();
	private JTextArea instructionsArea = new JTextArea();
	private JPanel buttonPanel = new JPanel();
	private FlatButton testButton = new FlatButton();
	private Border buttonBorder = BorderFactory.createEmptyBorder(20, 0, 0, 0);
	JPanel progressPanel = new JPanel();
	private JLabel progressLabel = new JLabel();
	FlashLabel statusLabel = new FlashLabel();
	private AlignedFlowLayout progressLayout = new AlignedFlowLayout();
	private JPanel instructionsPanel = new JPanel();
	private BorderLayout instructionsLayout = new BorderLayout();
	private Border namePanelBorder = BorderFactory.createEmptyBorder(20, 0, 0, 0);

	/**
	 * Snapshot taken in start() that SetupStatusHandler writes back when a test is aborted;
	 * originalGroup holds getFtpSid(), the ID prefix, not the group field's text.
	 */
	String originalName = "";
	String originalId = "";
	String originalGroup = "";

	/**
	 * Added to the job manager in start() and removed in stop(); it routes job events back into
	 * this panel.
	 */
	private CartListener statusListener = new SetupStatusHandler(this);

	/**
	 * Called by saveAccount with no null check, so it must be set through setCompletionListener
	 * before a test can pass.
	 */
	private ActionListener completionListener = null;

	/**
	 * Runs the no-argument constructor first so the widgets exist before the host's job manager
	 * and preferences are attached; the progress panel stays hidden until a test begins.
	 */
	public AccountSetupPanel(PlaybackController host) {
		this();

		this.host = host;
		this.session = host.getFtpCache();
		this.account = host.getSettings();

		progressPanel.setVisible(false);
	}

	/**
	 * Builds only the widgets and leaves host, session and account null; an exception from buildUi
	 * is printed and swallowed, which can leave the panel partly built.
	 */
	public AccountSetupPanel() {
		try {
			buildUi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays out a header in the north and a fixed 440-pixel-wide column in the centre holding
	 * instructions, the four labelled fields, the test button and the progress row.
	 */
	private void buildUi() {
		this.setLayout(mainLayout);
		headerBar.setText("3D Online Account Setup");
		formPanel.setLayout(formLayout);
		// Font style 1 is bold and 0 is plain; each label is 135 pixels wide and right-aligned so
		// the text fields start at the same x position.
		nameLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		nameLabel.setPreferredSize(new Dimension(135, 15));
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText("3D Account Name:  ");
		nameField.setFont(new java.awt.Font("Dialog", 0, 12));
		nameField.setPreferredSize(new Dimension(275, 20));
		nameField.setText("");
		// Every key release in the name, ID and group fields re-runs updateTestButton.
		nameField.addKeyListener(new AccountNameKeyListener(this));
		formPanel.setBorder(null);
		formPanel.setMaximumSize(new Dimension(420, 32767));
		formPanel.setMinimumSize(new Dimension(440, 272));
		formPanel.setOpaque(false);
		formPanel.setPreferredSize(new Dimension(440, 10));
		centerPanel.setLayout(centerLayout);
		centerLayout.setAlignment(1);
		idLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		idLabel.setPreferredSize(new Dimension(135, 15));
		idLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		idLabel.setText("3D Account ID:  ");
		idField.setFont(new java.awt.Font("Dialog", 0, 12));
		idField.setMaximumSize(new Dimension(100, Integer.MAX_VALUE));
		idField.setPreferredSize(new Dimension(100, 20));
		idField.setText("");
		idField.addKeyListener(new AccountIdKeyListener(this));
		groupLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		groupLabel.setPreferredSize(new Dimension(135, 15));
		groupLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		groupLabel.setText("Group Name:  ");
		groupField.setFont(new java.awt.Font("Dialog", 0, 12));
		groupField.setMaximumSize(new Dimension(150, Integer.MAX_VALUE));
		groupField.setPreferredSize(new Dimension(150, 20));
		// This default matches the name that saveAccount and verifyGroup use when the group field
		// is empty.
		groupField.setText("Anonymous Guest");
		groupField.addKeyListener(new GroupNameKeyListener(this));
		passwordLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		passwordLabel.setPreferredSize(new Dimension(135, 15));
		passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		passwordLabel.setText("Group Password:  ");
		passwordField.setFont(new java.awt.Font("Dialog", 0, 12));
		passwordField.setMaximumSize(new Dimension(75, Integer.MAX_VALUE));
		passwordField.setPreferredSize(new Dimension(75, 20));
		// The password field gets no key listener, because the test button's state does not depend
		// on it.
		passwordField.setText("");
		formLayout.setAlignment(1);
		formLayout.setVgap(2);
		namePanel.setLayout(namePanelLayout);
		idPanel.setLayout(idPanelLayout);
		groupPanel.setLayout(groupPanelLayout);
		passwordPanel.setLayout(passwordPanelLayout);
		instructionsArea.setFont(new java.awt.Font("Dialog", 1, 12));
		instructionsArea.setForeground(Color.red);
		instructionsArea.setOpaque(false);
		instructionsArea.setMargin(new Insets(10, 10, 10, 10));
		instructionsArea
				.setText("Your director or drill designer will provide you with a 3D Online Account Name and ID.  They may also give you an account sign in Group Name and Password.   If you don't have this information right now, you can enter it later.");
		instructionsArea.setLineWrap(true);
		instructionsArea.setWrapStyleWord(true);
		centerPanel.setMaximumSize(new Dimension(440, 280));
		centerPanel.setMinimumSize(new Dimension(440, 280));
		centerPanel.setOpaque(false);
		centerPanel.setPreferredSize(new Dimension(440, 280));
		namePanel.setBorder(namePanelBorder);
		namePanel.setOpaque(false);
		namePad.setOpaque(false);
		idPanel.setOpaque(false);
		idPad.setOpaque(false);
		groupPanel.setOpaque(false);
		groupPad.setOpaque(false);
		passwordPanel.setOpaque(false);
		passwordPad.setOpaque(false);
		northPanel.setOpaque(false);
		testButton.setFont(new java.awt.Font("Dialog", 1, 14));
		testButton.setText(" Click Here To Test This Setup ");
		// The button's only action forwards to onTestClicked.
		testButton.addActionListener(new TestButtonListener(this));
		buttonPanel.setBorder(buttonBorder);
		buttonPanel.setOpaque(false);
		progressLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		progressLabel.setHorizontalAlignment(SwingConstants.CENTER);
		progressLabel.setText("Progress");
		statusLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		statusLabel.setForeground(Color.red);
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		statusLabel.setText("...");
		progressPanel.setLayout(progressLayout);
		progressPanel.setBorder(BorderFactory.createEtchedBorder());
		instructionsPanel.setLayout(instructionsLayout);
		instructionsPanel.setBorder(BorderFactory.createEtchedBorder());
		this.setOpaque(false);
		this.add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(formPanel, null);

		progressPanel.add(progressLabel, null);
		progressPanel.add(statusLabel, null);

		// The order of these calls sets the top-to-bottom order of the rows in the form's flow
		// layout.
		formPanel.add(instructionsPanel, null);
		formPanel.add(namePanel, null);
		formPanel.add(idPanel, null);
		formPanel.add(groupPanel, null);
		formPanel.add(passwordPanel, null);
		formPanel.add(buttonPanel, null);
		buttonPanel.add(testButton, null);
		passwordPanel.add(passwordLabel, null);
		passwordPanel.add(passwordField, null);
		passwordPanel.add(passwordPad, null);
		groupPanel.add(groupLabel, null);
		groupPanel.add(groupField, null);
		groupPanel.add(groupPad, null);
		idPanel.add(idLabel, null);
		idPanel.add(idField, null);
		idPanel.add(idPad, null);
		namePanel.add(nameLabel, null);
		namePanel.add(nameField, null);
		namePanel.add(namePad, null);

		// The progress row comes last, below the button; onTestClicked shows it and hides the
		// button while a test runs.
		formPanel.add(progressPanel, null);

		this.add(northPanel, BorderLayout.NORTH);
		northPanel.add(headerBar, null);
		instructionsPanel.add(instructionsArea, BorderLayout.CENTER);
	}

	/**
	 * Returns the trimmed ID text after the first dash, for example "ab-1234" gives "1234" and
	 * "a-b-c" gives "b-c"; text with no dash is returned whole.
	 */
	private String getIdSuffix() {
		String temp = idField.getText().trim();
		int idx = temp.indexOf('-');

		if (idx == -1)
			return temp;

		return temp.substring(idx + 1);
	}

	/**
	 * Returns the trimmed ID text before the first dash, for example "ab-1234" gives "ab"; with no
	 * dash it returns "aa", and "-1234" gives an empty string.
	 */
	private String getIdPrefix() {
		String temp = idField.getText().trim();
		int idx = temp.indexOf('-');

		if (idx == -1)
			return "aa";

		return temp.substring(0, idx);
	}

	/**
	 * Hiding the button while the progress row shows prevents a second test from starting while
	 * one is queued.
	 */
	void onTestClicked(ActionEvent e) {
		progressPanel.setVisible(true);
		testButton.setVisible(false);

		String alphaId = getIdSuffix();
		String sid = getIdPrefix();

		// The name and ID suffix must be stored before the Account is built, because that Account
		// is made from the stored value returned by getDecryptedFtpAccount.
		account.setFtpAccountNoLock(alphaId, nameField.getText());

		// An ID such as "-1234" yields an empty prefix, so the previously stored prefix is kept.
		if (sid.length() > 0)
			account.setFtpSid(sid);

		Account accessAccount = new Account(
				account.getDecryptedFtpAccount(), "home");

		// Get the 3D Online account information

		try {
			// Four tasks run in this order: open a session, fetch the list header, open the
			// account, and fetch the size header; the outcome reaches SetupStatusHandler through
			// the listener added in start().
			AssignmentAction setup = new AssignmentAction(
					startTime, session);

			setup.addTask(ConnectDialogs.createSession(session, "Connecting to a Fieldstep 3D server..."));
			setup.addTask(ConnectDialogs.createListHeader(session));
			setup.addTask(ConnectDialogs.createForAccount(
					session, accessAccount, false, true, 
					"Opening 3D Online Account: "
							+ accessAccount.getKeySuffix()));
			setup.addTask(ConnectDialogs.createSizeHeader(session));

			setup.execute();
		} catch (BusyException ex) {
			progressPanel.setVisible(false);
			testButton.setVisible(true);
		}
	}

	/**
	 * Reloads all four fields from the preferences, so anything typed and not saved is replaced by
	 * the stored values.
	 */
	final void refreshFields() {
		progressPanel.setVisible(false);
		testButton.setVisible(true);

		nameField.setText(account.getFtpUserDomain());
		idField.setText(account.getFtpAccountName());
		groupField.setText(account.getFtpUser());
		passwordField.setText(account.getFtpPassword());

		// Calling setText does not fire key events, so the button state has to be re-checked here
		// by hand.
		updateTestButton();
		nameField.requestFocus();
	}

	/**
	 * The button is disabled first and enabled only when both checks pass; the lengths are not
	 * trimmed, so a field holding only spaces still counts as filled.
	 */
	final void updateTestButton() {
		testButton.setEnabled(false);

		if (nameField.getText().length() == 0) {
			return;
		}

		if (idField.getText().length() == 0) {
			return;
		}

		testButton.setEnabled(true);
	}

	/**
	 * Hides progress and shows the message; then refreshFields restores the button and replaces
	 * the typed group and password with the stored ones.
	 */
	private void showError(String message) {
		progressPanel.setVisible(false);

		host.getDataCache().showDialog("Online Account Manager", message + "  \n\nClick OK and check your information.", null);

		refreshFields();
	}

	/**
	 * Runs only after verifyGroup accepts the group; it stores the group and password, sets the
	 * home directory to the account, and flushes the preferences before notifying the completion
	 * listener.
	 */
	private void saveAccount() {
		String g = groupField.getText();

		if (g.length() == 0) {
			g = "Anonymous Guest";
		}

		account.setFtpUser(g);
		account.setFtpPassword(passwordField.getText());
		account
				.setHomeDirectory(account.getDecryptedFtpAccount());
		account.flushPreferences();
		progressPanel.setVisible(false);

		host.getDataCache().showDefaultDialog("Online Account Manager",
				"The 3D Online Account information has been verified and saved.", null);

		// The completion listener receives this panel as the event source, with ID 0 and the
		// command "Setup3DAccount Passed".
		completionListener.actionPerformed(new ActionEvent(this, 0,
				"Setup3DAccount Passed"));
	}

	/**
	 * Looks up the group in the access list held by the job manager's account preferences and
	 * checks three things in order: the group exists, the password matches ignoring case, and the
	 * access level is not LEVEL_NONE. The first failing check shows its error; if all pass, the
	 * account is saved.
	 */
	final void verifyGroup() {
		AccessList accounts = session.getAccountPrefs().getStore();
		String g = groupField.getText();

		if (g.length() == 0) {
			g = "Anonymous Guest";
		}

		// An empty group field is looked up as "Anonymous Guest", the same default that
		// saveAccount stores.
		AccessEntry entry = accounts.findByName(g);

		if (entry == null) {
			showError("The Group Name ["
					+ g + "] was not found.");
		} else if (!entry.getPassword().equalsIgnoreCase(passwordField.getText())) {
			showError("The Group Password is incorrect.");
		} else if (entry.getLevel() == AccessEntry.LEVEL_NONE) {
			showError("The group ["
					+ entry.getName() + "] does not have access privileges.");
		} else {
			saveAccount();
		}
	}

	public void setCompletionListener(ActionListener l) {
		completionListener = l;
	}

	public void applyTheme(SkinDecorator skin) {
		headerBar.setForeground(skin.stageFontColor);
	}

	/**
	 * Snapshots the current preference values before a test can change them, registers the status
	 * listener, and locks the name and ID fields when the account is school-locked.
	 */
	public synchronized void start() {
		originalName = account.getFtpUserDomain();
		originalId = account.getFtpAccountName();
		originalGroup = account.getFtpSid();

		session.addTaskListener(statusListener);

		nameField.setEnabled(!account.isFtpSchoolLocked());
		idField.setEnabled(!account.isFtpSchoolLocked());

		refreshFields();
	}

	/**
	 * Aborts any queued tasks before detaching the listener, so no test keeps running against a
	 * panel that is no longer shown.
	 */
	public synchronized void stop() {
		session.abortTasks();
		session.removeTaskListener(statusListener);
	}
}
