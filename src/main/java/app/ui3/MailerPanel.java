/*
 * Swing form for emailing a performance: the user fills To, Subject and Note and picks what to
 * attach, and Send turns the form into an EmailMessage that the song loader sends. Small listener
 * classes forward button, checkbox, key, slider and player events to the package-private on*
 * methods here. The constructor must build the widgets, then take the view, profile source and
 * frame from the ScriptRunner before loadSettings or any handler reads them. The shared recording
 * buffer drives the Play and Stop buttons through its state events, and updateSendEnabled gates
 * the Send button after every change that matters.
 */
package app.ui3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

import R.PlayerEvent;
import R.WaveFilePlayer;
import app.PlaybackController;
import app.SkinDecorator;
import app.SslSmtpMailer;
import app.context.ScriptRunner;
import app.profile.ItemManager;
import app.profile.Profile;
import app.ui2.EmailMessage;
import app.ui2.Evaluation;
import layout.AlignedFlowLayout;
import ipas.AppConstants;
import ui.beans.BookCoverPanel;
import ui.beans.LayeredLabel;

public class MailerPanel extends JPanel
{
	private PlaybackController app;
	private Frame frame;
	private ItemManager userSource;
	/**
	 * Base path of the selected playlist; "dat", "wav" and "png" are appended directly to it to
	 * name the evaluation, recording and graph files. It is set in loadSettings.
	 */
	private String playlistFile;
	
	/**
	 * Keeps every listener passed to addSendListener.
	 */
	private Vector listeners = new Vector();
	private ScriptRunner host;
	private JPanel northPanel = new JPanel();
	private BorderLayout mainLayout = new BorderLayout();
	private LayeredLabel titleLabel = new LayeredLabel();
	private JPanel southPanel = new JPanel();
	private JPanel centerPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private BorderLayout southLayout = new BorderLayout();
	private BookCoverPanel sendButton = new BookCoverPanel();
	private BookCoverPanel cancelButton = new BookCoverPanel();
	private JPanel toPanel = new JPanel();
	private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
	private JLabel toLabel = new JLabel();
	private JTextField toField = new JTextField();
	private BorderLayout toLayout = new BorderLayout();
	private JPanel subjectPanel = new JPanel();
	private JLabel subjectLabel = new JLabel();
	private JTextField subjectField = new JTextField();
	private BorderLayout subjectLayout = new BorderLayout();
	private JPanel notePanel = new JPanel();
	private JLabel noteLabel = new JLabel();
	private JTextArea noteArea = new JTextArea();
	private BorderLayout noteLayout = new BorderLayout();
	private JPanel optionsPanel = new JPanel();
	private JLabel optionsLabel = new JLabel();
	private BorderLayout optionsLayout = new BorderLayout();
	private JPanel checkboxPanel = new JPanel();
	private JCheckBox gradeCheckBox = new JCheckBox();
	private JCheckBox recordingCheckBox = new JCheckBox();
	private JCheckBox graphCheckBox = new JCheckBox();
	private AlignedFlowLayout checkboxLayout = new AlignedFlowLayout();
	private JPanel playbackPanel = new JPanel();
	private Border indentBorder;
	private BorderLayout fromLayout = new BorderLayout();
	private JTextField fromField = new JTextField();
	private JLabel fromLabel = new JLabel();
	private JPanel fromPanel = new JPanel();
	private JButton changeButton = new JButton();
	private Border noteBorder;
	private JPanel transportPanel = new JPanel();
	private BookCoverPanel stopButton = new BookCoverPanel();
	private BookCoverPanel playButton = new BookCoverPanel();
	private AlignedFlowLayout transportLayout = new AlignedFlowLayout();
	private JPanel sliderPanel = new JPanel();
	private BorderLayout playbackLayout = new BorderLayout();
	private JSlider volumeSlider = new JSlider();
	/**
	 * Shows why Send is disabled, or nothing when sending is allowed.
	 */
	private JLabel statusLabel = new JLabel();
	
	public MailerPanel(ScriptRunner host)
	{
		try {
			// Widgets are built before host, app, userSource and frame are stored, so nothing in
			// initComponents may use those fields.
			initComponents();
			this.host = host;
			app = host.getView();
			userSource = host.getContext();
			frame = host.getFrame();
			
			playbackPanel.setVisible(false);
			
			// Needs app, so it has to come after the assignments above.
			registerPlayerListener();
			// Fills From from the profile, To from settings, and Subject and playlistFile from the
			// control state.
			loadSettings();
			
			//We need a From address at this point
			if (fromField.getText().trim().length() == 0){
				JOptionPane.showMessageDialog(frame, "Your email address is required.  Click OK to continue.",
					"iPAS Mailer", JOptionPane.ERROR_MESSAGE);
				// The click runs onChangeEmail, which checks credentials and opens the profile
				// editor; if the user backs out, From stays as it was and updateSendEnabled below
				// keeps Send disabled.
				changeButton.doClick();
			}else if (!isValidEmail(fromField.getText().trim())){//valid email address?
				JOptionPane.showMessageDialog(frame, "You must have a valid email address to email from iPAS.\n\nClick OK to continue.",
					"iPAS Mailer", JOptionPane.ERROR_MESSAGE);
				changeButton.doClick();
			}
			
			// Runs after any From edit so the status label describes the final address.
			updateSendEnabled();
			// Brings Play and Stop in line with whether the buffer is already playing, since the
			// listener only hears later state changes.
			onPlayerStateChanged(PlayerEvent.ofState(app.getRecordingBuffer(), app.getRecordingBuffer().isPlaying() ? WaveFilePlayer.STATE_PLAYING : WaveFilePlayer.STATE_STOPPED));
			
		}catch(Exception e){
			// A failure leaves the panel partly set up; the trace is printed and construction
			// still returns.
			e.printStackTrace();
		}
	}
	
	private void initComponents()
	{
		// Adds 20 pixels of padding on the right of the center column.
		indentBorder = BorderFactory.createEmptyBorder(0,0,0,20);
		noteBorder = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(178, 178, 178))
			,BorderFactory.createEmptyBorder(4,4,4,4));
		this.setLayout(mainLayout);
		southPanel.setLayout(southLayout);
		sendButton.setBorderPainted(false);
		sendButton.setPreferredSize(new Dimension(100, 50));
		sendButton.setText("Send");
		// The internal send handler is attached here; outside code adds its own through
		// addSendListener.
		sendButton.addActionListener(new SendListener(this));
		cancelButton.setBorderPainted(false);
		cancelButton.setPreferredSize(new Dimension(100, 50));
		cancelButton.setText("Cancel");
		titleLabel.setText("eMail a Performance");
		centerPanel.setLayout(centerLayout);
		toLabel.setPreferredSize(new Dimension(80, 17));
		toLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		toLabel.setText("To:  ");
		toPanel.setLayout(toLayout);
		subjectLabel.setPreferredSize(new Dimension(80, 17));
		subjectLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		subjectLabel.setText("Subject:  ");
		subjectPanel.setLayout(subjectLayout);
		noteLabel.setPreferredSize(new Dimension(80, 17));
		noteLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		noteLabel.setText("Note:  ");
		noteLabel.setVerticalAlignment(SwingConstants.TOP);
		noteArea.setBorder(noteBorder);
		noteArea.setPreferredSize(new Dimension(59, 60));
		noteArea.setToolTipText("");
		notePanel.setLayout(noteLayout);
		optionsLabel.setPreferredSize(new Dimension(80, 17));
		optionsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		optionsLabel.setText("Options:  ");
		optionsPanel.setLayout(optionsLayout);
		checkboxPanel.setBackground(Color.white);
		checkboxPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		checkboxPanel.setLayout(checkboxLayout);
		// Disabled and preselected, so the user cannot drop the grade block that buildNote adds.
		gradeCheckBox.setEnabled(false);
		gradeCheckBox.setOpaque(false);
		gradeCheckBox.setFocusPainted(false);
		gradeCheckBox.setSelected(true);
		gradeCheckBox.setText("Include My Grade (always included)");
		recordingCheckBox.setOpaque(false);
		recordingCheckBox.setFocusPainted(false);
		recordingCheckBox.setText("Include My Recording");
		// Toggling the recording option shows or hides the Play, Stop and volume controls.
		recordingCheckBox.addActionListener(new RecordingToggleListener(this));
		graphCheckBox.setOpaque(false);
		graphCheckBox.setFocusPainted(false);
		graphCheckBox.setText("Include My Graph");
		playbackPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		playbackPanel.setMinimumSize(new Dimension(75, 50));
		playbackPanel.setPreferredSize(new Dimension(120, 10));
		playbackPanel.setLayout(playbackLayout);
		centerLayout.setAlignment(1);
		centerPanel.setBorder(indentBorder);
		centerPanel.setOpaque(false);
		setOpaque(false);
		northPanel.setOpaque(false);
		southPanel.setOpaque(false);
		buttonPanel.setOpaque(false);
		toPanel.setOpaque(false);
		subjectPanel.setOpaque(false);
		notePanel.setOpaque(false);
		optionsPanel.setOpaque(false);
		fromLabel.setPreferredSize(new Dimension(80, 17));
		fromLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		fromLabel.setText("From: ");
		fromPanel.setLayout(fromLayout);
		fromPanel.setOpaque(false);
		// From cannot be typed into; it changes only through the change button and the profile
		// editor.
		fromField.setEditable(false);
		changeButton.setFont(new Font("Dialog", 1, 9));
		changeButton.setFocusPainted(false);
		changeButton.setText("change");
		changeButton.addActionListener(new ChangeEmailListener(this));
		toField.setEditable(true);
		// Each key typed in To rechecks whether Send may be enabled.
		toField.addKeyListener(new ToFieldKeyListener(this));
		// Stop starts disabled; onPlayerStateChanged turns it on while the recording plays.
		stopButton.setEnabled(false);
		stopButton.setBorderPainted(false);
		stopButton.setText("Stop");
		stopButton.addActionListener(new StopListener(this));
		playButton.setBorderPainted(false);
		playButton.setText("Play");
		playButton.addActionListener(new PlayListener(this));
		transportPanel.setLayout(transportLayout);
		transportLayout.setAlignment(1);
		transportLayout.setVgap(0);
		volumeSlider.setOrientation(JSlider.VERTICAL);
		volumeSlider.setPreferredSize(new Dimension(24, 80));
		volumeSlider.addChangeListener(new VolumeListener(this));
		statusLabel.setFont(new Font("Dialog", 1, 13));
		statusLabel.setForeground(Color.red);
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// Layout: title on top, the form column in the center, and the status text with Cancel and
		// Send along the bottom.
		this.add(northPanel, BorderLayout.NORTH);
		northPanel.add(titleLabel, null);
		this.add(southPanel, BorderLayout.SOUTH);
		southPanel.add(buttonPanel,  BorderLayout.EAST);
		buttonPanel.add(cancelButton, null);
		buttonPanel.add(sendButton, null);
		this.add(centerPanel, BorderLayout.CENTER);
		fromPanel.add(fromLabel, BorderLayout.WEST);
		fromPanel.add(fromField, BorderLayout.CENTER);
		fromPanel.add(changeButton, BorderLayout.EAST);
		centerPanel.add(toPanel, null);
		toPanel.add(toLabel, BorderLayout.WEST);
		toPanel.add(toField, BorderLayout.CENTER);
		centerPanel.add(fromPanel, null);
		centerPanel.add(subjectPanel, null);
		subjectPanel.add(subjectLabel, BorderLayout.WEST);
		subjectPanel.add(subjectField, BorderLayout.CENTER);
		centerPanel.add(notePanel, null);
		notePanel.add(noteLabel, BorderLayout.WEST);
		notePanel.add(noteArea, BorderLayout.CENTER);
		centerPanel.add(optionsPanel, null);
		optionsPanel.add(optionsLabel, BorderLayout.WEST);
		optionsPanel.add(checkboxPanel, BorderLayout.CENTER);
		checkboxPanel.add(gradeCheckBox, null);
		checkboxPanel.add(recordingCheckBox, null);
		checkboxPanel.add(graphCheckBox, null);
		// Playback controls sit to the right of the checkboxes and stay hidden until recording is
		// selected.
		optionsPanel.add(playbackPanel, BorderLayout.EAST);
		playbackPanel.add(sliderPanel, BorderLayout.EAST);
		sliderPanel.add(volumeSlider, null);
		playbackPanel.add(transportPanel, BorderLayout.CENTER);
		transportPanel.add(playButton, null);
		transportPanel.add(stopButton, null);
		southPanel.add(statusLabel, BorderLayout.CENTER);
	}
	
	public void applyStyle(SkinDecorator sd)
	{
		// Uses the skin's title font at size 28.
		sd.applyFont(titleLabel, 28);
	}
	
	public void setHeading(String newHeading)
	{
		this.titleLabel.setText(newHeading);
	}
	
	private void registerPlayerListener()
	{
		PlayerEventListener l;
		l = new PlayerEventListener(this);
		// Events from the shared recording buffer now reach onPlayerStateChanged.
		app.getRecordingBuffer().addListener(l);
	}
	
	public void addSendListener(ActionListener l)
	{
		// The same listener hears both Send and Cancel, so it has to tell them apart by the event
		// source.
		sendButton.addActionListener(l);
		cancelButton.addActionListener(l);
		listeners.addElement(l);
	}//addSendListener
	
	void onRecordingToggled(ActionEvent e)
	{
		//show, hide playback controls
		playbackPanel.setVisible(recordingCheckBox.isSelected());
	}//onRecordingToggled
	
	
	/*  This in no way guarantees an email address is valid, but simply
	 * catches the very obvious and impossible ones. */
	private boolean isValidEmail(String toBeChecked)
	{
		boolean result = true;
		int firstPos, lastPos;//the @ sign
		
		firstPos = toBeChecked.indexOf('@');
		lastPos = toBeChecked.lastIndexOf('@');
		
		if (firstPos == -1) result = false;//missing an email address
		else if (firstPos != lastPos) result = false;//more than one @ is invalid

		//Is there a dot after the @?  If not, invalid.  If yes, might not be valid but we'll let it go.
		if (toBeChecked.substring(firstPos + 1).indexOf('.') == -1) result = false;
		
		//probably ok (at least good enough for a quick check)
		return result;

	}//isValidEmail
	
	public void updateSendEnabled(){
	// we are ready to send as long as required fields are populated.

		boolean fromEntered, toEntered, enable;
		
		// An empty From also fails isValidEmail below because it has no @, so the "not valid"
		// message appears.
		fromEntered = (fromField.getText().trim().length() > 0);
		toEntered = toField.getText().length() > 0;
		
		enable = (fromEntered && toEntered);
		
		// Only the first failing condition sets the status text, checked in this order: loader
		// busy, bad From, not registered. An empty To sets no message and falls through to
		// clearing it, yet Send stays off because enable is already false.
		if (app.getSongLoader().isRunning())
		{
			enable = false;
			statusLabel.setText("Mailer busy.  Try again in a minute.");
		}
		else if (!isValidEmail(fromField.getText().trim()))
		{
			enable = false;
			statusLabel.setText("The \"From\" email address is not valid.  Click [change].");
		}
		else if (!app.getSettings().isRegistrationSent())
		{
			enable = false;
			statusLabel.setText("You must be registered to email.");
		}
		else
		{
			//clear any existing message
			statusLabel.setText("");
		}
		
		// This is the only place in this class that enables Send; the constructor, key typing and
		// onChangeEmail all call it.
		sendButton.setEnabled(enable);
	}//updateSendEnabled

	void onPlayerStateChanged(PlayerEvent ev)
	{
		// States other than stopped and playing leave both buttons as they are.
		if (ev.getState() == WaveFilePlayer.STATE_STOPPED)
		{
			//make previews available
			playButton.setEnabled(true);
			stopButton.setEnabled(false);
		}
		
		if (ev.getState() == WaveFilePlayer.STATE_PLAYING)
		{
			//prevent multiple recordings from piling on top of each other
			playButton.setEnabled(false);
			stopButton.setEnabled(true);
		}
		
	}//onPlayerStateChanged
	
	void onVolumeChanged(ChangeEvent e)
	{
		// Passes the slider value straight to the player; the event is never read, which is why
		// onPlay can call this with null.
		app.getRecordingBuffer().setVolume(volumeSlider.getValue());
	}//onVolumeChanged
	
	void onKeyTyped(KeyEvent e)
	{
		updateSendEnabled();
	}//onKeyTyped
	
	private String buildNote()
	{
		// The note body is the user's text followed by the grade block, when that block is
		// included.
		StringBuffer noteText = new StringBuffer();
		
		//start with user-editable contents
		noteText.append(noteArea.getText());
		
		// The grade checkbox starts selected and disabled, so this block runs unless some other
		// code deselects it.
		if (this.gradeCheckBox.isSelected())
		{
			//add grade details
			if (noteText.length() > 0)
			{
				//separate this stuff from text they typed
				noteText.append(AppConstants.LINE_SEPARATOR);
				// The divider is added only when the user typed something, so an empty note starts
				// directly with the grade lines.
				noteText.append("--------------------------------------------------------");
				noteText.append(AppConstants.LINE_SEPARATOR);
			}//if
			
			// Adds the performer, instrument, title, grade and tempo lines, or a single fallback
			// line if the evaluation cannot be read.
			noteText.append(buildGradeInfo());
			
			//Add an advertising plug
			noteText.append("--------------------------------------------------------");
			noteText.append(AppConstants.LINE_SEPARATOR); noteText.append("This performance recorded and assessed by Brightnote iPAS.");
			noteText.append(AppConstants.LINE_SEPARATOR); noteText.append("Go to " + AppConstants.WEB_ADDRESS + " for information.");
		}//if
		
		return noteText.toString();
	}//buildNote
	
	private String buildGradeInfo()
	{
		String resultText[];
		StringBuffer result;
		Evaluation eval;
		
		try{
			// The evaluation is stored under the playlist base path with "dat" appended.
			String filename = playlistFile + "dat";
			eval = Evaluation.load(filename);
			resultText = eval.getScoreLines();
			
			result = new StringBuffer();
			
			result.append("Performer: " + eval.performer.getName());
			result.append(AppConstants.LINE_SEPARATOR);
			result.append("Instrument: " + eval.performer.getSchoolCode());
			result.append(AppConstants.LINE_SEPARATOR);
			result.append("Performance: " + eval.title);
			result.append(AppConstants.LINE_SEPARATOR);
			// Tempo shows grade as a whole percent: 0.875 times 100 is 87.5, which rounds to 88%.
			result.append("Grade: " + eval.score + "    Tempo: " + Math.round(eval.grade * 100.0F) + "%");
			result.append(AppConstants.LINE_SEPARATOR);
			
			// All score lines go on one line, each followed by four spaces.
			for(int i = 0; i < resultText.length; i++)
			{
				result.append(resultText[i] + "    ");
			}//for
			
			result.append(AppConstants.LINE_SEPARATOR);
		}catch(Exception exn){
			// Any exception while loading or formatting replaces the whole block with this one
			// line.
			result = new StringBuffer("Grade information not available.");
		}//try
		
		return result.toString();
	}//buildGradeInfo

	private void loadSettings()
	{
		// From comes from the selected profile, not from the FromAddress value that saveSettings
		// stores; To comes from saved settings and is empty if nothing was saved.
		this.fromField.setText(userSource.getSelectedItem().getEmail());
		this.toField.setText(app.getSettings().getEMailString("ToAddresses", ""));//retrieving multiple ToAddresses
		// The playlist title becomes the default Subject, and the file base is kept for
		// attachments, playback and the grade lookup.
		this.playlistFile = app.getControlState().getString("Playlist Selection File");
		String playlistTitle = this.app.getControlState().getString("Playlist Selection Title");
		this.subjectField.setText(playlistTitle);
		
	}//loadSettings
	
	
	
	private void saveSettings(){
	//Perform any data store updates here.
		app.getSettings().setEMailString("FromAddress", this.fromField.getText());
		// ToAddresses is the key loadSettings reads back the next time the panel is built.
		app.getSettings().setEMailString("ToAddresses", this.toField.getText());//storing multiple ToAddresses
	
	}//saveSettings

	public EmailMessage buildMessage(){
	//Build a mail message using specs, caller sends it
	

		EmailMessage msg = new EmailMessage(EmailMessage.TYPE_EMAIL);
		
		//wire the requested recipients, subject, and note body
		msg.setRecipient(toField.getText());
		// The body comes from buildNote, so the grade block is added at send time, not shown in
		// the note field.
		msg.setSender(fromField.getText());
		msg.setSubject(subjectField.getText());
		msg.setBody(this.buildNote());
		msg.setSender(this.fromField.getText());		
	
		// Attachments use the playlist base with a suffix added directly: the same names
		// buildGradeInfo and onPlay use.
		if (graphCheckBox.isSelected())
		{
			msg.addLine(this.playlistFile + "png");
		}
		
		if (recordingCheckBox.isSelected())
		{
			msg.addLine(this.playlistFile + "wav");
		}
		
		return msg;
	}//buildMessage

	void onSend(ActionEvent e)
	{
		//let app know we need to send something
		EmailMessage msg = buildMessage();
		
		//remember the addresses only when the mailer accepted the message
		if (app.getSongLoader().send(msg, null, SslSmtpMailer.MODE_HIDDEN))
		{
			// If send returns false, the stored addresses stay as they were.
			saveSettings();
		}
		
	}//onSend

	void onChangeEmail(ActionEvent e)
	{
		Profile p;
		
		//make sure current user can edit a profile
		p = userSource.getSelectedItem();
		// Stops here if the credentials check fails or is cancelled, leaving From unchanged.
		if (!p.confirmCredentials(frame, app)) return;
		
		//let them change their email address
		if (userSource.editItem(frame, host, p)){
			
			//populate our field with the new address
			this.fromField.setText(p.getEmail());
			//re/validate
			updateSendEnabled();
			}
		
	}//onChangeEmail
	
	void onPlay(ActionEvent e)
	{
		String wavFileName;
		WaveFilePlayer recorder;
		
		// The recording shares the playlist base path, with "wav" appended.
		wavFileName = playlistFile + "wav";
		recorder = this.app.getRecordingBuffer();
		
		try{
			// Points the shared recording buffer at this file and starts it; its state event then
			// disables Play and enables Stop.
			recorder.setFile(wavFileName);
			recorder.start();
			
			//apply the slider's volume
			onVolumeChanged(null);
		}catch (Exception exn){
			// Errors go to the app log, and the buttons keep their current state.
			app.logMessage("Problem playing recording.\n" + exn.getMessage());
		}
	}//onPlay
	
	void onStop(ActionEvent e)
	{
		app.getRecordingBuffer().stop();
	}//onStop
	
	public synchronized void stopPlayback()
	{
		
		// Has the same effect as the Stop button, but can be called from outside the panel.
		app.getRecordingBuffer().stop();
		
	}//stopPlayback
	
}//class
