/*
 * Builds a survey form that asks for a performing group's name, its city and country, and its
 * approximate size, then mails a registration report when Continue is pressed. The host wizard
 * calls setStyle first to supply the session and prefill the city, then refresh to fetch the
 * license validator and start a 500 ms timer; reset stops the timer. updateContinueState enables
 * the button only when all three answers are given. onContinue builds the message through
 * buildRegistration and buildReport, sends it, sets the "Skip" registration flag and announces
 * completion with a "PanelState" property change.
 */
package activation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;

import app.AppPaths;
import app.AppPreferences;
import app.LicenseManager;
import app.PlaybackController;
import app.SkinDecorator;
import app.SslSmtpMailer;
import app.activation.ui.Settings;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import app.model.AccountPrefs;
import app.drill2.PluginEntry;
import app.ui2.EmailMessage;
import app.util.CountryList;
import app.util.LicenseValidator;
import app.util.WindowUtils;
import app.widgets.FlatButton;
import app.widgets.WrappedTextArea;
import ipas.AppConstants;

/**
 * Survey panel asking for the performing group's name, location and size
 * before the activation is sent.
 */
public class GroupRegistrationPanel extends SettingsPanel
{
	/**
	 * Host session taken from the wizard in setStyle; every report and send method dereferences
	 * it, so they fail if setStyle has not run.
	 */
	private PlaybackController session;
	/**
	 * Loaded in the constructor and used as the country combo's model, so the combo's selected
	 * index is also the row the report reads the country name from.
	 */
	private CountryList countryList;
	/**
	 * Assigned in refresh rather than in the constructor, so buildReport and buildRegistration
	 * need refresh to have run first.
	 */
	private LicenseValidator license;
	private BorderLayout mainLayout = new BorderLayout();
	private JPanel wrapperPanel = new JPanel();
	private JPanel groupPanel = new JPanel();
	private JPanel namePanel = new JPanel();
	private JLabel nameLabel = new JLabel();
	private JTextField nameField = new JTextField();
	private ColumnLayout contentLayout = new ColumnLayout();
	private AlignedFlowLayout groupLayout = new AlignedFlowLayout();
	private JPanel cityPanel = new JPanel();
	private JLabel cityLabel = new JLabel();
	private JTextField cityField = new JTextField();
	private JPanel continuePanel = new JPanel();
	FlatButton continueButton = new FlatButton();
	private JPanel sizePanel = new JPanel();
	private JLabel sizeLabel = new JLabel();
	private JComboBox countryCombo = new JComboBox();
	private JPanel surveyPanel = new JPanel();
	private Border surveyBorder = BorderFactory.createEmptyBorder(0, 0, 20, 0);
	private Border continueBorder = BorderFactory.createEmptyBorder(20, 0, 0, 0);
	private JPanel buttonHolder = new JPanel();
	private JPanel noticePanel = new JPanel();
	private WrappedTextArea noticeArea = new WrappedTextArea();
	private AlignedFlowLayout namePanelLayout = new AlignedFlowLayout();
	private AlignedFlowLayout cityLayout = new AlignedFlowLayout();
	private AlignedFlowLayout noticeLayout = new AlignedFlowLayout();
	private JPanel countryPanel = new JPanel();
	private GridLayout countryLayout = new GridLayout();
	private JComboBox sizeCombo = new JComboBox();
	private BorderLayout sizeLayout = new BorderLayout();
	private Border sizeBorder = BorderFactory.createEmptyBorder(5, 0, 0, 0);

	/**
	 * Fires every 500 ms into a ColorToggleListener bound to this panel; refresh starts it and
	 * reset stops it.
	 */
	private Timer timer = new Timer(500, new ColorToggleListener(this));

	public GroupRegistrationPanel()
	{
		try
		{
			// Components are built and wired before any data is loaded, so the combos already
			// exist when their model and items are set below.
			buildUi();
			// Any exception from here on is caught below and only printed, which also skips adding
			// the size items; an empty sizeCombo never reaches an index above 0, so Continue stays
			// disabled.
			countryList = new CountryList(AppPaths.resolveFromWorkingDir("lib/settings/ISO3166 Country Codes.txt"));
			countryCombo.setModel(new DefaultComboBoxModel(countryList));
			countryCombo.setSelectedIndex(countryList.getDefaultIndex());
			// The blank first entry at index 0 stands for "no answer"; updateContinueState treats
			// only indices above 0 as a chosen size.
			sizeCombo.addItem("");
			sizeCombo.addItem("up to 100");
			sizeCombo.addItem("100 to 200");
			sizeCombo.addItem("200 to 300");
			sizeCombo.addItem("300 to 400");
			sizeCombo.addItem("over 400");
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	private void buildUi()
	{
		this.setLayout(mainLayout);
		this.setOpaque(false);

		groupPanel.setLayout(groupLayout);
		groupPanel.setOpaque(false);
		groupPanel.setMaximumSize(new Dimension(460, 32767));
		groupPanel.setMinimumSize(new Dimension(460, 272));
		groupPanel.setPreferredSize(new Dimension(460, 10));
		wrapperPanel.setLayout(contentLayout);
		wrapperPanel.setOpaque(false);
		wrapperPanel.setMaximumSize(new Dimension(440, 280));
		wrapperPanel.setMinimumSize(new Dimension(440, 280));
		wrapperPanel.setPreferredSize(new Dimension(440, 280));
		nameLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		nameLabel.setText("What is the name of your performing group (or school)?");
		nameField.setFont(new Font("Dialog", Font.BOLD, 12));
		nameField.setText("");
		nameField.addKeyListener(new FirstFieldKeyListener(this));
		contentLayout.setAlignment(1);
		cityLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		cityLabel.setHorizontalAlignment(SwingConstants.LEFT);
		cityLabel.setText("What city and country is your performing group (or school) located?");
		cityField.setFont(new Font("Dialog", Font.BOLD, 12));
		cityField.setText("");
		cityField.addKeyListener(new SecondFieldKeyListener(this));
		groupLayout.setAlignment(FlowLayout.CENTER);
		groupLayout.setHgap(0);
		groupLayout.setVgap(10);
		namePanel.setLayout(namePanelLayout);
		cityPanel.setLayout(cityLayout);
		namePanel.setOpaque(false);
		cityPanel.setOpaque(false);
		continueButton.setFont(new Font("Dialog", Font.BOLD, 14));
		continueButton.setPreferredSize(new Dimension(120, 30));
		continueButton.setText("Continue");
		continueButton.addActionListener(new ContinueListener(this));
		continuePanel.setBorder(continueBorder);
		continuePanel.setOpaque(false);
		sizeLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		sizeLabel.setMinimumSize(new Dimension(150, 16));
		sizeLabel.setHorizontalAlignment(SwingConstants.LEFT);
		sizeLabel.setText("What is the approximate size of your performing group? ");
		sizePanel.setLayout(sizeLayout);
		sizePanel.setBorder(sizeBorder);
		sizePanel.setOpaque(false);
		countryCombo.setFont(new Font("Dialog", Font.BOLD, 12));
		surveyPanel.setBorder(surveyBorder);
		surveyPanel.setOpaque(false);
		buttonHolder.setBorder(BorderFactory.createRaisedBevelBorder());
		noticeArea.setFont(new Font("Dialog", Font.BOLD, 12));
		noticeArea.setOpaque(false);
		noticeArea.setEditable(false);
		noticeArea.setText("To complete the activation, answer the following three survey questions and click \"Continue.\"");
		noticeArea.setLineWrap(true);
		noticeArea.setWrapStyleWord(true);
		noticePanel.setLayout(noticeLayout);
		noticePanel.setBorder(BorderFactory.createRaisedBevelBorder());
		noticePanel.setPreferredSize(new Dimension(400, 50));
		countryPanel.setLayout(countryLayout);
		cityLayout.setHgap(0);
		namePanelLayout.setHgap(0);
		sizeCombo.setFont(new Font("Dialog", Font.BOLD, 12));
		sizeCombo.addItemListener(new ItemStateListener(this));
		// The order of the adds below sets the display order: groupPanel stacks the notice, the
		// name row, the city and country row, the size row and the Continue button in the order
		// they are added.
		this.add(wrapperPanel, BorderLayout.CENTER);
		wrapperPanel.add(groupPanel);
		groupPanel.add(surveyPanel);
		surveyPanel.add(noticePanel);
		groupPanel.add(namePanel);
		groupPanel.add(cityPanel);
		groupPanel.add(sizePanel);
		groupPanel.add(continuePanel);
		continuePanel.add(buttonHolder);
		buttonHolder.add(continueButton);
		// The city field and the country combo share one GridLayout row inside countryPanel.
		countryPanel.add(cityField);
		countryPanel.add(countryCombo);
		cityPanel.add(cityLabel);
		cityPanel.add(countryPanel);
		namePanel.add(nameLabel);
		namePanel.add(nameField);
		noticePanel.add(noticeArea, null);
		sizePanel.add(sizeCombo, BorderLayout.CENTER);
		// sizeLabel sits at WEST and the combo fills CENTER, so the combo takes whatever width the
		// label leaves.
		sizePanel.add(sizeLabel, BorderLayout.WEST);
	}

	/**
	 * Enables/Disables Continue button based on field contents.
	 */
	final void updateContinueState()
	{
		// Each check runs only if the previous one passed, and lengths are not trimmed, so a name
		// of a single space counts as filled. Example: name "Band", city "Oslo" and size index 0
		// leave the button disabled; choosing "up to 100" (index 1) enables it.
		boolean isEnabled = nameField.getText().length() > 0;
		if (isEnabled)
			isEnabled = cityField.getText().length() > 0 && isEnabled;
		if (isEnabled)
			isEnabled = sizeCombo.getSelectedIndex() > 0 && isEnabled;
		continueButton.setEnabled(isEnabled);
	}

	/**
	 * @return a "label: value" line ending with a line separator
	 */
	private String formatLine(String label, String value)
	{
		// Example: formatLine("Group Size", "up to 100") gives "Group Size: up to 100" followed by
		// AppConstants.LINE_SEPARATOR; a null label becomes "null" through String.valueOf, and a
		// null value is appended as "null".
		return new StringBuilder(String.valueOf(label)).append((": ")).append(value).append(AppConstants.LINE_SEPARATOR).toString();
	}

	/**
	 * @return the selected group size
	 */
	private String getGroupSize()
	{
		// Every item is a String added in the constructor, so the cast holds; index 0 yields the
		// empty string.
		return (String) sizeCombo.getSelectedItem();
	}

	/**
	 * @return the registration report sent as the message body
	 */
	private String buildReport()
	{
		// The report has three blocks divided by "***: " lines: the survey answers, then
		// application and license details, then account and install status.
		AppPreferences prefs = session.getSettings();
		LicenseManager licenseManager = session.getDisplayManager();
		StringBuffer report = new StringBuffer();
		// With an empty value this heading line reads "PPT Group Registration: ".
		report.append(formatLine("PPT Group Registration", ""));
		report.append(formatLine("***", ""));
		report.append(formatLine("Group Name", nameField.getText().trim()));
		report.append(formatLine("Group City", cityField.getText().trim()));
		report.append(formatLine("Group Country", countryList.getValue(CountryList.COLUMN_NAME,
			countryCombo.getSelectedIndex())));
		report.append(formatLine("Group Size", getGroupSize()));
		report.append(formatLine("Note", new StringBuilder("Group name should be similar to ")
			.append(prefs.getFtpUser()).toString()));
		report.append(formatLine("***", ""));
		report.append(formatLine("Application", prefs.getAppTitle()));
		report.append(formatLine("Product Code", licenseManager.getSnPrefix()));
		report.append(formatLine("VAR", licenseManager.getVar()));
		report.append(formatLine("SN", licenseManager.getSerialNumber()));
		report.append(formatLine("Installed", licenseManager.getInstallDate()));
		report.append(formatLine("Expires", licenseManager.getExpiryText()));
		report.append(formatLine("Version", AppConstants.APP_VERSION));
		// Any platform that WindowUtils does not report as Mac is labelled "Windows"; the actual
		// OS name follows on its own line.
		if (WindowUtils.isMac())
			report.append(formatLine("Platform", "Macintosh"));
		else
			report.append(formatLine("Platform", "Windows"));
		report.append(formatLine("OS", System.getProperty("os.name")));
		if (licenseManager.isSecurityBitSet(Settings.CD_INSTALLED_BIT))
			report.append(formatLine("CD", "YES"));
		else
			report.append(formatLine("CD", "NO"));
		report.append(formatLine("***", ""));
		AccountPrefs accountPrefs = session.getFtpCache().getAccountPrefs();
		report.append(formatLine("PPT Expires", licenseManager.getExpiryDisplay(3)));
		report.append(formatLine("PPT School Account", prefs.getDecryptedFtpAccount()));
		report.append(formatLine("PPT Group Name", prefs.getFtpUser()));
		report.append(formatLine("PPT Group Install", accountPrefs.getGroupProgress(license.getLicenseCode())));
		// When the group for this license code is full, a hold note is added as well;
		// buildRegistration checks the same condition to mark the subject.
		if (accountPrefs.isGroupFull(license.getLicenseCode()))
		{
			report.append(formatLine("PPT Install Count", "MAXIMUM INSTALLS EXCEEDED!!!"));
			report.append(formatLine("Note", "Set Status to HOLD for this PPT:GRP entry in this online account."));
		}
		else
			report.append(formatLine("PPT Install Count", "ok."));

		return report.toString();
	}

	/**
	 * Puts together the registration email with contact information.
	 */
	public EmailMessage buildRegistration()
	{
		// The same PluginEntry.REG_EMAIL address is used as both sender and recipient.
		EmailMessage message = new EmailMessage(EmailMessage.TYPE_EMAIL);
		message.setRecipient(PluginEntry.REG_EMAIL);
		message.setSender(PluginEntry.REG_EMAIL);
		AccountPrefs accountPrefs = session.getFtpCache().getAccountPrefs();
		// Example: a decrypted account "A12" gives "iPAS Group Registration (Account:A12)", and a
		// full group adds " MAXIMUM INSTALLS EXCEEDED!!!" at the end.
		String subject = new StringBuilder("iPAS Group Registration (Account:").append(
			session.getSettings().getDecryptedFtpAccount()).append((")")).toString();
		if (accountPrefs.isGroupFull(license.getLicenseCode()))
			subject = new StringBuilder(subject).append((" MAXIMUM INSTALLS EXCEEDED!!!")).toString();
		message.setSubject(subject);
		message.setBody(buildReport());
		return message;
	}

	/**
	 * Sends the registration and marks the panel as completed.
	 */
	void onContinue(ActionEvent e)
	{
		// The message goes out through the session's song loader along with a wait text; the flag
		// and the event below run once send returns, and no result from it is checked.
		session.getSongLoader().send(buildRegistration(), "Please wait, transmitting your activation.",
			SslSmtpMailer.MODE_DEFAULT);
		session.getSettings().setRegistrationBoolean("Skip", true);
		// The old value "" differs from "completed", so listeners registered for "PanelState"
		// receive this change.
		firePropertyChange("PanelState", "", "completed");
	}

	/**
	 * No-op; this panel ignores skin updates.
	 */
	@Override
	public void handleUpdate(SkinDecorator themer)
	{
	}

	/**
	 * Disables the Continue button, starts the timer and focuses the name field.
	 */
	@Override
	public synchronized void refresh()
	{
		// The validator comes from the inherited style object rather than from the session.
		license = style.getThemeStyle();
		// The button starts disabled on every refresh, even when setStyle has prefilled the city;
		// only updateContinueState enables it again.
		continueButton.setEnabled(false);
		timer.start();
		// Focus goes to the name field, which holds the first question.
		nameField.requestFocus();
	}

	/**
	 * Stops the timer.
	 */
	@Override
	public synchronized void reset()
	{
		// Stopping the timer halts its 500 ms callbacks after the panel is left; refresh starts
		// them again.
		timer.stop();
	}

	/**
	 * {@inheritDoc} <p/> Seeds the city field from the preferences.
	 */
	@Override
	public void setStyle(ActivationWizardPanel wizard) throws IOException
	{
		// Must run before refresh and any send, since it supplies the session those methods read.
		super.setStyle(wizard);
		session = wizard.getHost();
		// Prefills the city from the "City" registration string, falling back to empty.
		cityField.setText(session.getSettings().getRegistrationString("City", ""));
	}
}
