/*
 * Modal dialog that collects a school account name and ID, stores them in the application
 * preferences and asks the online sync service to verify them. Typing in either field enables Save
 * only while both fields hold text. Save splits the ID at its first hyphen, writes both parts to
 * the preferences, configures the sync service from them, queues one task, registers a
 * CallbackAdapter and then displays the service. The adapter routes the outcome to handleValid or
 * handleInvalid. Each of these detaches the listener, reports the result, records it in
 * accountValid and hides the dialog, so the caller can then read isAccountValid.
 */
package school.account;

import app.AppPreferences;
import app.PlaybackController;
import app.activation.ui.Settings;
import app.lesson.ErrorEvent;
import app.lesson.MonitorListener;
import app.lesson.OnlineSyncDialog;
import app.lesson.ResultChunk;
import app.util.BrowserLauncher;
import app.util.WindowUtils;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import ipas.AppConstants;
import ui.beans.LayeredLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class AccountSetupDialog extends JDialog {
	private Frame ownerFrame;
	private AppPreferences settings;
	/**
	 * Shared sync service. This dialog keeps a listener on it only for the length of one
	 * verification.
	 */
	private OnlineSyncDialog accountService;
	private MonitorListener callback = null;
	/**
	 * Starts false and is set only by the two result handlers, so Skip leaves it unchanged.
	 */
	private boolean accountValid = false;
	private JPanel mainPanel = new JPanel();
	private BorderLayout mainLayout = new BorderLayout();
	private JPanel centerPanel = new JPanel();
	private JPanel northPanel = new JPanel();
	private JPanel southPanel = new JPanel();
	private JButton saveButton = new JButton();
	private JButton skipButton = new JButton();
	private LayeredLabel headerLabel = new LayeredLabel();
	private JTextArea introText = new JTextArea();
	private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
	private JPanel accountPanel = new JPanel();
	private JLabel nameLabel = new JLabel();
	private JPanel idPanel = new JPanel();
	private JLabel idLabel = new JLabel();
	private JTextField nameField = new JTextField();
	private JTextField idField = new JTextField();
	private JPanel nameRowFiller = new JPanel();
	private JPanel idRowFiller = new JPanel();
	private ColumnLayout accountLayout = new ColumnLayout();
	private ColumnLayout idLayout = new ColumnLayout();
	private JTextArea warningText = new JTextArea();
	private JPanel buttonPanel = new JPanel();
	private BorderLayout southLayout = new BorderLayout();
	private GridLayout buttonLayout = new GridLayout();
	private Border emptyBorder;
	private JButton detailsButton = new JButton();
	private JPanel detailsPanel = new JPanel();
	/**
	 * Taken when the dialog is constructed and passed to the sync service when its task list is
	 * reset.
	 */
	private long startTime = System.currentTimeMillis();

    /**
     * Any exception from building, packing or centering is printed and swallowed, so a partly
     * built dialog is still returned.
     */
    public AccountSetupDialog (Frame frame, String title, boolean modal) {

		super(frame, title, modal);
		try  {
			initComponents();
			pack();
			WindowUtils.centerOver(frame, this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves settings and accountService null, and saving needs both.
	 */
	public AccountSetupDialog () {
		this(null,"",false);
	}

	/**
	 * Only this constructor sets settings and accountService, which saving and verification use.
	 */
	public AccountSetupDialog(Frame ownerFrame, PlaybackController playback) {
		this(ownerFrame, "iPAS Online Manager", true);
		settings = playback.getSettings();
		this.ownerFrame = ownerFrame;

		accountService = playback.getSyncDialog();

		// On a restricted installation both fields are disabled and the name field shows a notice.
		// Save starts disabled and is re-enabled only by key releases in these fields.
		if(playback.getDisplayManager().isSecurityBitSet(Settings.RESTRICTED_INSTALL) == true) {
			nameField.setText("Restricted Installation - Not Accessable");
			nameField.setEnabled(false);
			idField.setEnabled(false);
		}
	}

	private void initComponents() {
		emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		mainPanel.setLayout(mainLayout);
		saveButton.setEnabled(false);
		saveButton.setText("Save");
		saveButton.addActionListener(new SaveButtonListener(this));
		skipButton.setText("Skip");
		skipButton.addActionListener(new SkipButtonListener(this));
		headerLabel.setFont(new Font("Dialog", 0, 24));
		headerLabel.setText("Online School Account Setup");
		introText.setOpaque(false);
		introText.setEditable(false);
		introText.setMargin(new Insets(0, 20, 0, 20));
		introText.setText("" +
		"If your school has an iPAS Online School Account, you can use " + 
		"special online iPAS features.\n" +
		"   1) Automatically pick up your class assignments and \n        " + 
		"teachers custom lessons online.\n" +
		"   2) See your classes top 10 performers on each lesson.\n" +
		"   3) See class announcements and teachers notes.\n" +
		"   4) Automatically turn in your assignment results and recordings, " +
				"downloaded\n        directly into the iPAS Student Manager on " + 
		"your teachers computer.");
		introText.setLineWrap(true);
		introText.setWrapStyleWord(true);
		centerPanel.setLayout(centerLayout);
		nameLabel.setForeground(Color.black);
		nameLabel.setMaximumSize(new Dimension(110, 15));
		nameLabel.setPreferredSize(new Dimension(150, 15));
		nameLabel.setHorizontalAlignment(4);
		nameLabel.setText("School Account Name:  ");
		idLabel.setPreferredSize(new Dimension(150, 15));
		idLabel.setHorizontalAlignment(4);
		idLabel.setText("School Account ID:  ");
		// Width is capped at 300 and height is left unbounded.
		nameField.setMaximumSize(new Dimension(300, 2147483647));
		nameField.setPreferredSize(new Dimension(300, 20));
		nameField.setText("");
		nameField.addKeyListener(new NameFieldKeyListener(this));
		idField.setMaximumSize(new Dimension(100, 2147483647));
		idField.setPreferredSize(new Dimension(100, 20));
		idField.setText("");
		idField.addKeyListener(new IdFieldKeyListener(this));
		accountPanel.setLayout(accountLayout);
		idPanel.setLayout(idLayout);
		warningText.setFont(new Font("Dialog", 1, 12));
		warningText.setForeground(Color.red);
		warningText.setOpaque(false);
		warningText.setRequestFocusEnabled(true);
		warningText.setEditable(false);
		warningText.setMargin(new Insets(0, 20, 10, 20));
		warningText.setText("Your teacher will provide you with your school's " + 
				"account name and ID.  If you don't have the information " +
				"right now, click Skip.");
		warningText.setLineWrap(true);
		warningText.setWrapStyleWord(true);
		southPanel.setLayout(southLayout);
		buttonPanel.setLayout(buttonLayout);
		buttonPanel.setPreferredSize(new Dimension(150, 23));
		southPanel.setBorder(emptyBorder);
		detailsButton.setText("Click here for details");
		detailsButton.addActionListener(new DetailsButtonListener(this));
		mainPanel.setMinimumSize(new Dimension(493, 334));
		mainPanel.setPreferredSize(new Dimension(500, 370));
		getContentPane().add(mainPanel);
		mainPanel.add(centerPanel, "Center");
		mainPanel.add(northPanel, "North");
		southPanel.add(buttonPanel, "East");
		buttonPanel.add(saveButton, null);
		buttonPanel.add(skipButton, null);
		northPanel.add(headerLabel, null);
		mainPanel.add(southPanel, "South");
		centerPanel.add(introText, null);
		centerPanel.add(detailsPanel, null);
		detailsPanel.add(detailsButton, null);
		centerPanel.add(warningText, null);
		centerPanel.add(accountPanel, null);
		accountPanel.add(nameLabel, null);
		accountPanel.add(nameField, null);
		accountPanel.add(nameRowFiller, null);
		centerPanel.add(idPanel, null);
		idPanel.add(idLabel, null);
		idPanel.add(idField, null);
		idPanel.add(idRowFiller, null);
	}

	/**
	 * Creates a new adapter each time, so the listener a result handler removes is the one added
	 * here.
	 */
	private void registerCallback() {
		callback = new CallbackAdapter(this);
		accountService.addListener(callback);
	}

	// Part of the account ID after the first hyphen, or the whole ID if there is none.
	private String getIdSuffix() {
		// For "AB-1234" this gives "1234". For "A-B-C" it gives "B-C", because only the first
		// hyphen splits.
		String s = idField.getText().trim();
		int index = s.indexOf('-');
		if(index == -1)
			return s;
		
		return s.substring(index + 1);
	}

	// Part of the account ID before the first hyphen, or "" if there is none.
	private String getIdPrefix() {
		// For "AB-1234" this gives "AB". For "1234" it gives "", which onSaveClicked still stores
		// as the session ID.
		String s = idField.getText().trim();
		int index = s.indexOf('-');
		if(index == -1)
			return "";
		
		return s.substring(0, index);
	}

	void handleValid(ErrorEvent result) {
		// Detaches first, so later events from the shared service no longer reach this dialog.
		accountService.removeListener(callback);
		JOptionPane.showMessageDialog(ownerFrame, 
				"The iPAS School Account is valid.", 
				"iPAS Online Librarian", 
				JOptionPane.INFORMATION_MESSAGE);
		accountValid = true;
		setVisible(false);
	}

	void handleInvalid(ErrorEvent error) {
		accountService.removeListener(callback);
		String s = "Invalid Account Information.\nReason:  " + 
			error.getCauseMessage();
		JOptionPane.showMessageDialog(ownerFrame, 
				s, 
				"iPAS Online Librarian", 
				JOptionPane.ERROR_MESSAGE);

		// Clears the account and session ID that onSaveClicked stored, so rejected details are not
		// kept in the preferences.
		settings.clearFtpAccount();
		settings.setFtpSid("");
		accountValid = false;
		setVisible(false);
	}

	private void startVerification() {
		JOptionPane.showMessageDialog(ownerFrame, 
				"iPAS will need to connect to the " + 
				"online to verify the school account setup.", 
				"iPAS Online Manager", 
				JOptionPane.INFORMATION_MESSAGE);

		// Configures the service from the values just saved: the decrypted account if one is set,
		// and the session ID.
		accountService.setRemoteFolder(settings.getDecryptedFtpAccountIfSet());
		accountService.setSessionId(settings.getFtpSid());
		// The task list is reset with the dialog's start time and then given a single search task.
		accountService.resetTasks(startTime);
		accountService.addTask(ResultChunk.create(null, 
				false, 
				"Searching for school account."));
		// The listener is added before display() is called, so the result handlers are attached
		// while the service runs.
		registerCallback();
		accountService.display();
	}

	void onSaveClicked(ActionEvent e) {
		// The trimmed ID is split at its first hyphen. The prefix becomes the session ID and the
		// suffix becomes the account, stored together with the untrimmed name.
		String s1 = getIdPrefix();
		String s2 = getIdSuffix();
		if(s1 == null | s2 == null) {
			JOptionPane.showMessageDialog(ownerFrame, 
					"Invalid Account ID, please try again.", 
					"iPAS Online Manager", 
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		settings.setFtpAccountNoLock(s2, nameField.getText());
		settings.setFtpSid(s1);
		startVerification();
	}

	void onSkipClicked(ActionEvent e) {
		setVisible(false);
	}

	void onNameKeyReleased(KeyEvent e) {
		// Both key handlers apply this same rule to untrimmed text, so a field holding only spaces
		// still enables Save.
		saveButton.setEnabled(nameField.getText().length() > 0 && 
				idField.getText().length() > 0);
	}

	void onIdKeyReleased(KeyEvent e) {
		saveButton.setEnabled(nameField.getText().length() > 0 && 
				idField.getText().length() > 0);
	}

	void onDetailsClicked(ActionEvent e) {
		// If the default browser cannot be opened, the information address is shown in a message
		// instead.
		if(BrowserLauncher.openUrl(AppConstants.INFO_URL) == false) {
			JOptionPane.showMessageDialog(ownerFrame, 
					"Unable to launch your default browser.\n" +
					"For the requested information, go to " + 
					AppConstants.INFO_URL);
		}
	}

	/**
	 * Meant to be read by the caller once the modal dialog is hidden. It is true only after a
	 * verification that ended in handleValid.
	 */
	public boolean isAccountValid() {
		return accountValid;
	}

}
