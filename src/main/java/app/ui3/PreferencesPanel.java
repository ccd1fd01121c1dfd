/*
 * Shows and edits the program's preferences: assignment timers, sound effects, update checks, the
 * log-on method, a locked school-account section, firewall setup and a developer launch button.
 * The two-argument constructor builds the widgets, then loadSettings copies values from the
 * controller's AppPreferences and sets loaded. After that, the change handlers mark the update
 * settings dirty. saveSettings, called from outside, always writes the timer, sound, log-on and
 * account values. It writes the offline-mirror choice only if the section was unlocked with a
 * mirror allowed, and the update-check values only when dirty. Small listener classes route button
 * and spinner events back to the package-private on… handlers.
 */
package app.ui3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

import app.AppPreferences;
import app.PlaybackController;
import app.activation.ui.Settings;
import app.lesson.FirewallDialog;
import ipas.AppConstants;
import ui.beans.LayeredLabel;
import ui.beans.NumberSpinner;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import app.util.FileUtil;

public class PreferencesPanel extends JPanel
{
	private PlaybackController	app;
	private Frame			frame;
	/**
	 * loaded turns true at the end of loadSettings, so widget changes made while loading are not
	 * counted. After that, dirty records any user change to the update settings, and saveSettings
	 * writes those settings only when it is set.
	 */
	private boolean			loaded = false, dirty = false;

	private LayeredLabel		header = new LayeredLabel();
	private BorderLayout		mainLayout = new BorderLayout();
	private JPanel				content = new JPanel();
	private JCheckBox			lessonTimers = new JCheckBox();
	private AlignedFlowLayout	contentLayout = new AlignedFlowLayout();
	private Border				contentBorder;
	private JCheckBox			soundEffects = new JCheckBox();
	private JPanel				updateRow = new JPanel();
	private NumberSpinner		updateInterval = new NumberSpinner();
	private JLabel				daysLabel = new JLabel();
	private JCheckBox			checkUpdates = new JCheckBox();
	private JPanel				updatePanel = new JPanel();
	private BorderLayout		updatePanelLayout = new BorderLayout();
	private ColumnLayout		updateRowLayout = new ColumnLayout();
	private JPanel				schoolPanel = new JPanel();
	private JLabel				schoolTitle = new JLabel();
	private AlignedFlowLayout	schoolLayout = new AlignedFlowLayout();
	private JPanel				accountNamePanel = new JPanel();
	private JLabel				accountNameLabel = new JLabel();
	private JTextField			accountNameField = new JTextField();
	private JPanel				accountIdPanel = new JPanel();
	private JLabel				accountIdLabel = new JLabel();
	private JTextField			accountIdField = new JTextField();
	private ColumnLayout		accountNameLayout = new ColumnLayout();
	private ColumnLayout		accountIdLayout = new ColumnLayout();
	private JPanel				serverIdPanel = new JPanel();
	private JLabel				accountHelpLabel = new JLabel();
	private JPanel			directConnPanel = new JPanel();
	private JCheckBox			useOfflineMirror = new JCheckBox();
	private BorderLayout		directConnLayout = new BorderLayout();
	private JPanel				unlockPanel = new JPanel();
	private BorderLayout		unlockLayout = new BorderLayout();
	private JButton				unlockButton = new JButton();
	/**
	 * Copied from prefs.hasOfflineMirror in loadSettings; unlocking enables the direct-connection
	 * box only when this is true.
	 */
	boolean mirrorAllowed = false;
	private JPanel				unlockHolder = new JPanel();
	private JPanel				spacer = new JPanel();
	private BorderLayout		holderLayout = new BorderLayout();
	private Border				etchedBorder;
	private Border				updateBorder;
	private JLabel				serverIdLabel = new JLabel();
	private BorderLayout		serverIdLayout = new BorderLayout();
	private JPanel				firewallPanel = new JPanel();
	private JButton				firewallButton = new JButton();
	private BorderLayout		firewallLayout = new BorderLayout();
	private Border				firewallBorder;
	private JLabel				restartNote = new JLabel();
	private JPanel logonPanel = new JPanel();
	private JLabel logonLabel = new JLabel();
	private JRadioButton personalUse = new JRadioButton();
	private JRadioButton labUse = new JRadioButton();
	private ColumnLayout logonLayout = new ColumnLayout();
	private ButtonGroup logonGroup = new ButtonGroup();
	/**
	 * Leaves a 20-pixel gap below the log-on row.
	 */
	private Border logonBorder = BorderFactory.createEmptyBorder(0,0,20,0);
	private final JButton obfuscatorButton = new JButton();
	private final JPanel obfuscatorPanel = new JPanel();

	/**
	 * Builds the widgets only; app and frame stay null, so saveSettings and every handler that
	 * reaches app need the two-argument constructor.
	 */
	public PreferencesPanel()
	{
		try {
			jbInit();
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * The widgets exist before settings are loaded into them. The developer button is visible only
	 * when FileUtil.fileExists finds programmerLevel.tag; otherwise it stays hidden.
	 */
	public PreferencesPanel( Frame frame, PlaybackController app )
	{
		this();
		this.frame = frame;
		this.app = app;
		loadSettings();
		obfuscatorButton.setVisible( FileUtil.fileExists( "programmerLevel.tag" ) );
	}

	/**
	 * Styles and nests the widgets. The school section starts with a red etched border, read-only
	 * account fields and a disabled direct-connection box, and onUnlockClicked changes all three.
	 */
	private void jbInit()
	{
		contentBorder = BorderFactory.createEmptyBorder(10,10,10,10);
		etchedBorder = BorderFactory.createEtchedBorder(Color.red,new Color(156, 156, 158));
		firewallBorder = BorderFactory.createEmptyBorder(10,0,0,0);
		header.setText("Preferences");
		content.setBorder(contentBorder);
		content.setOpaque(false);
		content.setLayout(contentLayout);
		lessonTimers.setFont(new Font("Dialog", 0, 11));
		lessonTimers.setOpaque(false);
		lessonTimers.setFocusPainted(false);
		lessonTimers.setText("Use assignment timers (when in an assignment).");
		soundEffects.setFont(new Font("Dialog", 0, 11));
		soundEffects.setOpaque(false);
		soundEffects.setFocusPainted(false);
		soundEffects.setSelected(true);
		soundEffects.setText("Use sound effects.");
		daysLabel.setFont(new Font("Dialog", 0, 11));
		daysLabel.setForeground(Color.black);
		daysLabel.setText(" days.");
		updateInterval.setPreferredSize(new Dimension(55, 21));
		// The spinner accepts whole days from 0 to 365.
		updateInterval.setMinimum(0L);
		updateInterval.setMaximum(365L);
		updateInterval.setFont(new Font("Dialog", Font.BOLD, 12));
		// If setValue in loadSettings fires this listener, the loaded flag keeps that event from
		// marking the panel dirty.
		updateInterval.addChangeListener(new UpdateIntervalListener(this));
		updateRow.setOpaque(false);
		updateRow.setToolTipText("");
		updateRow.setLayout(updateRowLayout);
		checkUpdates.setFont(new Font("Dialog", 0, 11));
		checkUpdates.setOpaque(false);
		checkUpdates.setFocusPainted(false);
		checkUpdates.setText("Check online for iPAS updates every");
		checkUpdates.addActionListener(new UpdateCheckListener(this));
		updatePanel.setLayout(updatePanelLayout);
		updatePanel.setBorder(updateBorder);
		updatePanel.setOpaque(false);
		schoolTitle.setFont(new Font("Dialog", Font.BOLD, 12));
		schoolTitle.setOpaque(false);
		schoolTitle.setHorizontalAlignment(SwingConstants.LEFT);
		schoolTitle.setText(" iPAS School Account");
		schoolPanel.setLayout(schoolLayout);
		accountNameLabel.setFont(new Font("Dialog", 0, 11));
		accountNameLabel.setPreferredSize(new Dimension(100, 15));
		accountNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		accountNameLabel.setText("Account Name:  ");
		accountNameField.setFont(new Font("Dialog", 0, 11));
		// The maximum widths cap the account name field at 300 pixels and the ID field at 100,
		// while their heights may grow.
		accountNameField.setMaximumSize(new Dimension(300, Integer.MAX_VALUE));
		accountNameField.setPreferredSize(new Dimension(300, 20));
		accountNameField.setEditable(false);
		accountNameField.setText("");
		accountIdLabel.setFont(new Font("Dialog", 0, 11));
		accountIdLabel.setPreferredSize(new Dimension(100, 15));
		accountIdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		accountIdLabel.setText("Account ID:  ");
		accountIdField.setFont(new Font("Dialog", 0, 11));
		accountIdField.setMaximumSize(new Dimension(100, Integer.MAX_VALUE));
		accountIdField.setPreferredSize(new Dimension(100, 20));
		accountIdField.setEditable(false);
		accountIdField.setText("");
		accountNamePanel.setLayout(accountNameLayout);
		accountIdPanel.setLayout(accountIdLayout);
		schoolPanel.setBorder(etchedBorder);
		// Equal minimum and maximum widths ask for a 250-pixel-wide school section, at least 98
		// pixels high.
		schoolPanel.setMaximumSize(new Dimension(250, Short.MAX_VALUE));
		schoolPanel.setMinimumSize(new Dimension(250, 98));
		schoolPanel.setOpaque(false);
		accountNamePanel.setOpaque(false);
		accountIdPanel.setOpaque(false);
		serverIdPanel.setOpaque(false);
		serverIdPanel.setLayout(serverIdLayout);
		accountHelpLabel.setFont(new Font("Dialog", 0, 10));
		accountHelpLabel.setText("      If your school is using an online school account, your teacher will provide this information.");
		directConnPanel.setBorder(null);
		directConnPanel.setOpaque(false);
		directConnPanel.setLayout(directConnLayout);
		// Stays disabled until the section is unlocked; saveSettings stores this box only while it
		// is enabled.
		useOfflineMirror.setEnabled(false);
		useOfflineMirror.setFont(new Font("Dialog", 0, 11));
		useOfflineMirror.setOpaque(false);
		useOfflineMirror.setFocusPainted(false);
		useOfflineMirror.setText("Use faster direct connection to Student Manager located on this computer.");
		unlockPanel.setLayout(unlockLayout);
		unlockButton.setFont(new Font("Dialog", 0, 9));
		unlockButton.setForeground(Color.red);
		unlockButton.setFocusPainted(false);
		unlockButton.setText("Unlock This Section");
		unlockButton.addActionListener(new UnlockListener(this));
		unlockHolder.setLayout(holderLayout);
		spacer.setOpaque(false);
		spacer.setPreferredSize(new Dimension(15, 10));
		unlockPanel.setOpaque(false);
		unlockHolder.setOpaque(false);
		serverIdLabel.setFont(new Font("Dialog", 0, 10));
		serverIdLabel.setText("   (Server ID: --)");
		firewallButton.setFont(new Font("Dialog", 0, 11));
		firewallButton.setPreferredSize(new Dimension(150, 23));
		firewallButton.setFocusPainted(false);
		firewallButton.setText("Firewall Setup");
		firewallButton.addActionListener(new FirewallListener(this));
		firewallPanel.setLayout(firewallLayout);
		firewallPanel.setBorder(firewallBorder);
		firewallPanel.setOpaque(false);
		restartNote.setFont(new Font("Dialog", Font.BOLD, 11));
		restartNote.setHorizontalAlignment(SwingConstants.CENTER);
		restartNote.setText("iPAS School Account changes do not take effect until you restart the program.");
		logonLabel.setFont(new Font("Dialog", 0, 11));
		logonLabel.setText("User Log On Method:  ");
		personalUse.setFont(new Font("Dialog", 0, 11));
		personalUse.setOpaque(false);
		personalUse.setFocusPainted(false);
		personalUse.setText("Personal Use   ");
		labUse.setFont(new Font("Dialog", 0, 11));
		labUse.setOpaque(false);
		labUse.setFocusPainted(false);
		labUse.setText("Lab");
		logonPanel.setLayout(logonLayout);
		logonPanel.setBorder(logonBorder);
		logonPanel.setOpaque(false);
		this.setOpaque(false);
		updateRow.add(checkUpdates, null);
		updateRow.add(updateInterval, null);
		updateRow.add(daysLabel, null);
		schoolPanel.add(unlockPanel, null);
		unlockPanel.add(schoolTitle, BorderLayout.WEST);
		unlockPanel.add(unlockButton, BorderLayout.EAST);
		schoolPanel.add(accountHelpLabel, null);
		schoolPanel.add(accountNamePanel, null);
		accountNamePanel.add(accountNameLabel, null);
		accountNamePanel.add(accountNameField, null);
		accountNamePanel.add(directConnPanel, null);
		schoolPanel.add(accountIdPanel, null);
		accountIdPanel.add(accountIdLabel, null);
		accountIdPanel.add(accountIdField, null);
		accountIdPanel.add(serverIdPanel, null);
		serverIdPanel.add(serverIdLabel, BorderLayout.CENTER);
		schoolPanel.add(unlockHolder, null);
		schoolPanel.add(restartNote);
		unlockHolder.add(spacer, BorderLayout.WEST);
		unlockHolder.add(useOfflineMirror, BorderLayout.CENTER);
		firewallPanel.add(firewallButton, BorderLayout.WEST);
		updatePanel.add(updateRow, BorderLayout.WEST);
		content.add(lessonTimers, null);
		content.add(soundEffects, null);
		content.add(updatePanel, null);
		content.add(logonPanel);
		content.add(schoolPanel, null);
		content.add(firewallPanel, null);
		logonPanel.add(logonLabel);
		logonPanel.add(personalUse);
		logonPanel.add(labUse);
		this.setLayout(mainLayout);
		this.add(header, BorderLayout.NORTH);
		this.add(content, BorderLayout.CENTER);
		// The button group keeps the two log-on choices mutually exclusive, and loadSettings
		// selects exactly one of them.
		logonGroup.add(personalUse);
		logonGroup.add(labUse);
		// The developer button is added after the firewall row in the content panel's order; the
		// constructor decides whether it is visible.
		content.add(obfuscatorPanel);
		obfuscatorPanel.setOpaque(false);
		obfuscatorPanel.setLayout(new BorderLayout());
		obfuscatorPanel.add(obfuscatorButton, BorderLayout.WEST);
		obfuscatorButton.setForeground(Color.RED);
		obfuscatorButton.setFocusPainted(false);
		obfuscatorButton.addActionListener(new ObfuscatorListener(this));
		obfuscatorButton.setText("  Developer Obsfucator  ");
	}

	/**
	 * Copies the saved values into the widgets. The timer and sound defaults are the widgets'
	 * current states, off and on from jbInit. Update checks and the offline mirror default to
	 * true, and the interval falls back to AppConstants.DEFAULT_UPDATE_INTERVAL. loaded is set
	 * last.
	 */
	private void loadSettings()
	{
		AppPreferences prefs = app.getSettings();
		lessonTimers.setSelected( prefs.getPreferenceBoolean("LessonTimers", lessonTimers.isSelected()) );
		soundEffects.setSelected( prefs.getPreferenceBoolean("SoundEffects", soundEffects.isSelected()) );
		checkUpdates.setSelected( prefs.getPreferenceBoolean("CheckUpdates", true) );
		updateInterval.setValue( prefs.getPreferenceInt("CheckUpdateInterval", AppConstants.DEFAULT_UPDATE_INTERVAL) );
		// The spinner is enabled only while checking is on, though saveSettings still stores its
		// value when dirty.
		updateInterval.setEnabled( checkUpdates.isSelected() );
		useOfflineMirror.setSelected( prefs.getPreferenceBoolean("UseOfflineMirror", true) );
		mirrorAllowed = prefs.hasOfflineMirror();
		accountNameField.setText( prefs.getFtpUserDomain() );
		accountIdField.setText( prefs.getFtpAccountName() );
		// Shows the stored server ID in parentheses beside the account ID.
		serverIdLabel.setText( "  (Server ID: " + app.getSettings().getFtpSid() + ")" );
		// With a locked school account the unlock button is disabled, and it is the only path to
		// editable account fields, so the section stays read-only.
		unlockButton.setEnabled( ! prefs.isFtpSchoolLocked() );
		// Either way exactly one radio button ends up selected.
		if( prefs.isLabLogIn() )
			labUse.setSelected(true);
		else
			personalUse.setSelected(true);
		loaded = true;
	}

	/**
	 * Writes the widgets back into AppPreferences and flushes them. The timer, sound, log-on and
	 * account values are written on every call.
	 */
	public void saveSettings()
	{
		AppPreferences prefs = app.getSettings();
		prefs.setPreferenceBoolean( "LessonTimers", lessonTimers.isSelected() );
		prefs.setPreferenceBoolean( "SoundEffects", soundEffects.isSelected() );
		prefs.setLabLogIn( labUse.isSelected() );
		// The box is enabled only after an unlock with a mirror allowed; only then is the mirror
		// choice saved and passed to the sync dialog.
		if( useOfflineMirror.isEnabled() ) {
			prefs.setPreferenceBoolean( "UseOfflineMirror", useOfflineMirror.isSelected() );
			app.getSyncDialog().setOffline( useOfflineMirror.isSelected() );
		}
		// Update settings are written only if the user changed them after loading, and each branch
		// resets NextUpdate to 0. A beta build ignores the user's choice: it shows a notice and
		// forces checks on with an interval of 1.
		if( dirty ) {
			if( app.getSettings().isBetaBuild() ) {
				JOptionPane.showMessageDialog( frame, "Beta versions require daily update checks.", "iPAS Updater", JOptionPane.INFORMATION_MESSAGE );
				// Example: a beta user who unticks checks and sets 30 days still ends up with
				// CheckUpdates true and an interval of 1.
				prefs.setPreferenceBoolean( "CheckUpdates", true );
				prefs.setPreferenceInt( "CheckUpdateInterval", 1 );
				prefs.setPreferenceInt( "NextUpdate", 0 );
			}
			else {
				prefs.setPreferenceBoolean( "CheckUpdates", checkUpdates.isSelected() );
				// The spinner value is a long and is narrowed to int; the 0 to 365 range fits.
				prefs.setPreferenceInt( "CheckUpdateInterval", new Long(updateInterval.getValue()).intValue() );
				prefs.setPreferenceInt( "NextUpdate", 0 );
			}
		}

		// Example: "12-ABC" gives sid "12" and id "ABC". Only the first dash splits, so "12-AB-C"
		// gives id "AB-C". Without a dash, the whole trimmed text is the id and the stored server
		// ID is left as it was.
		String id = accountIdField.getText().trim();
		String sid = null;
		int n = id.indexOf("-");
		if( n != -1 ) {
			// A server ID given before the dash is split off and stored separately.
			sid = id.substring( 0, n );
			id = id.substring( n+1 );
		}
		// The account name is saved as typed, untrimmed, unlike the ID.
		prefs.setFtpAccountNoLock(id, accountNameField.getText() );
		if( sid != null )
			prefs.setFtpSid(sid);

		// Save all settings.
		prefs.flushPreferences();
	}

	/**
	 * Keeps the spinner's enabled state in step with the checkbox, and marks the update settings
	 * dirty once loading is done.
	 */
	void onCheckUpdatesChanged( ActionEvent e )
	{
		updateInterval.setEnabled( checkUpdates.isSelected() );
		if( loaded )
			dirty = true;
	}

	/**
	 * Marks the panel dirty after loading and uses the singular label only for a value of 1; 0 and
	 * all other values read " days.".
	 */
	void onIntervalChanged( ChangeEvent e )
	{
		if( loaded )
			dirty = true;

        if( updateInterval.getValue() == 1 )
            daysLabel.setText( " day." );
        else
            daysLabel.setText( " days." );
	}

	/**
	 * Refuses in a restricted version. Otherwise a Yes answer turns the border green and disables
	 * the unlock button, so this runs at most once. It also makes both account fields editable,
	 * enables the mirror box only if a mirror exists, and focuses the name field. A No, or a
	 * closed dialog, changes nothing.
	 */
	final void onUnlockClicked( ActionEvent e )
	{
		// Unlock section if the user confirms the teacher provided the changes.
		if( app.getDisplayManager().isRestricted( Settings.RESTRICTED ) ) {
			JOptionPane.showMessageDialog( frame, "This is a restricted version and does not connect to online accounts.", "iPAS Security", JOptionPane.ERROR_MESSAGE );
			return;
		}

		String msg = "Warning: Do not change information in this section\nunless instructed by your teacher.\n\nDid your teacher give you the changes for this section?\n";
		if( JOptionPane.showConfirmDialog(frame, msg, "iPAS Online Manager", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE) == JOptionPane.YES_OPTION ) {
			Border tempBorder = BorderFactory.createEtchedBorder(Color.green,new Color(156, 156, 158));
			schoolPanel.setBorder( tempBorder );
			unlockButton.setEnabled( false );
			accountIdField.setEditable( true );
			accountNameField.setEditable( true );
			useOfflineMirror.setEnabled( mirrorAllowed );
			accountNameField.requestFocus();
		}
	}

	/**
	 * Opens a firewall dialog over frame, passing the settings' preference store, and returns once
	 * setVisible does.
	 */
	final void onFirewallClicked( ActionEvent e )
	{
		FirewallDialog dlg = new FirewallDialog(frame, app.getSettings().getPrefStore() );
		dlg.setVisible( true );
	}

	/**
	 * Reads a command line from a text file named relative to the working directory and runs it as
	 * a separate process, then reports the launch. A missing file shows a message and stops there.
	 * Any exception is printed and shown with its message.
	 */
	final void onObfuscatorClicked( ActionEvent e )
	{
		FileInputStream ins = null;
		try {
			File srcFile = new File( "iPAS.PPT.Obsfucator.txt" );
			if( ! srcFile.exists() ) {
				JOptionPane.showMessageDialog(this, "Obsfucator config file not found." );
				return;
			}

			ins = new FileInputStream( srcFile);
			// A single read call fills at most 32000 bytes, so only what that call returns becomes
			// the command.
			byte[] data = new byte[32000];
			int len = ins.read(data);
			String call = new String(data, 0, len);
			ins.close();

			Runtime rt = Runtime.getRuntime();
			// Runtime.exec splits the string on whitespace into a program and its arguments, with
			// no shell, and returns without waiting; the success message means launched, not
			// finished.
			rt.exec( call );
			JOptionPane.showMessageDialog(this, "Obsfucator successfully launched." );
		}
		catch( Exception ue ) {
			ue.printStackTrace();
			JOptionPane.showMessageDialog(this, "Obsfucation failed. error: " + ue.getMessage() );
		}
	}
}
