/*
 * Builds the Swing login card: a title, a message, a form with an ID-or-name field, a password
 * field and an instrument box, a LOG IN button, and a notice with a mode toggle button. Key
 * releases in the two text fields and clicks on the toggle come back through small listener
 * classes to onIdKey, onPasswordKey and onToggleId. The studentIdMode flag is the shared state:
 * setStudentIdMode flips it together with the labels and the password row, and the getters read it
 * to decide whether the one text field holds a student ID or a name. Callers attach to the button
 * with addLoginListener and then read the form through the getters or buildInfo. A working panel
 * needs the ScriptRunner constructor, since it sets the session and account that mode switching
 * and buildInfo read.
 */
package app.ui3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import app.PlaybackController;
import app.context.ScriptRunner;
import app.dance.SongList;
import app.profile.ItemManager;
import app.profile.Profile;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import ui.beans.BookCoverPanel;
import ui.beans.LayeredLabel;

public class LoginPanel extends JPanel
{
	/**
	 * True while the panel asks for a student ID and password, false while it asks only for a
	 * name; getStudentId, getName and isStudentIdMode all read it.
	 */
	boolean studentIdMode = true;
	/**
	 * Set only by the ScriptRunner constructor; setStudentIdMode reads its settings, so mode
	 * switching depends on that constructor having run.
	 */
	private PlaybackController session;

	private AlignedFlowLayout layout = new AlignedFlowLayout();
	private JPanel wrapper = new JPanel();
	private LayeredLabel titleLabel = new LayeredLabel();

	private Border compoundBorder;
	private Border emptyBorder, bottomBorder;

	private JPanel buttonPanel = new JPanel();
	private BorderLayout northLayout = new BorderLayout();
	private BorderLayout centerLayout = new BorderLayout();
	private BookCoverPanel loginButton = new BookCoverPanel();
	private JPanel card = new JPanel();
	private LayeredLabel messageLabel = new LayeredLabel();
	private JPanel messagePanel = new JPanel();
	private JPanel southPanel = new JPanel();
	/**
	 * Supplies the model handed to each Profile that buildInfo creates.
	 */
	private ItemManager account;
	private JPanel noticePanel = new JPanel();
	private BorderLayout southLayout = new BorderLayout();
	private AlignedFlowLayout buttonLayout = new AlignedFlowLayout();
	private JPanel formPanel = new JPanel();
	private AlignedFlowLayout formLayout = new AlignedFlowLayout();
	private JPanel studentIdPanel = new JPanel();
	private JLabel idLabel = new JLabel();
	private JTextField idField = new JTextField();
	private JPanel passwordPanel = new JPanel();
	private JLabel passwordLabel = new JLabel();
	private JPanel instrumentPanel = new JPanel();
	private JLabel instrumentLabel = new JLabel();
	private JComboBox instrumentBox = new JComboBox();
	private JPasswordField passwordField = new JPasswordField();
	private ColumnLayout studentIdLayout = new ColumnLayout();
	private ColumnLayout passwordLayout = new ColumnLayout();
	private ColumnLayout instrumentLayout = new ColumnLayout();
	private JPanel spacerPanel = new JPanel();
	private JPanel spacerPanel2 = new JPanel();
	private JButton withoutIdButton = new JButton();
	private JLabel noteLabel = new JLabel();
	private JPanel altPanel = new JPanel();
	private AlignedFlowLayout noticeLayout = new AlignedFlowLayout();

	public LoginPanel()
	{
		// An exception while laying out is printed and swallowed, so construction still finishes
		// with whatever components were built before it.
		try
		{
			initComponents();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public LoginPanel(ScriptRunner runner)
	{
		this();
		session = runner.getView();
		account = runner.getContext();
		session.getMainPanel().applyFont(titleLabel, 24);
		// The song list is used directly as the combo box model, so the instrument choices are
		// whatever the runner's settings hold.
		SongList songList = runner.getSettings().getSongList();
		instrumentBox.setModel(songList);
		// Start mode follows whether an online school account is set, so without one it starts in
		// name-only mode.
		setStudentIdMode(session.getSettings().hasFtpAccount());
	}

	private void initComponents()
	{
		compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(93, 93, 93), new Color(134, 134, 134)), BorderFactory.createEmptyBorder(5, 5, 5, 5));
		emptyBorder = BorderFactory.createEmptyBorder();
		bottomBorder = BorderFactory.createEmptyBorder(0,0,10,0);
		this.setLayout(layout);
		layout.setAlignment(1);
		layout.setVgap(20);
		layout.setFillWidth(true);
		layout.setFillHeight(false);
		wrapper.setOpaque(false);
		wrapper.setPreferredSize(new Dimension(475, 245));
		this.setBackground(Color.gray);
		this.setOpaque(false);
		titleLabel.setText("");
		titleLabel.setFont(new Font("Dialog", Font.PLAIN, 24));
		buttonPanel.setLayout(buttonLayout);
		buttonPanel.setBorder(BorderFactory.createEtchedBorder());
		buttonPanel.setOpaque(false);
		buttonPanel.setPreferredSize(new Dimension(115, 53));
		loginButton.setBorderPainted(false);
		// The button starts disabled; only updateLoginEnabled turns it on, once the required
		// fields hold text.
		loginButton.setEnabled(false);
		loginButton.setPreferredSize(new Dimension(110,110));
		loginButton.setText("LOG IN");
		loginButton.setFont(new Font("Dialog", Font.BOLD, 14));
		card.setBackground(Color.lightGray);
		card.setBorder(compoundBorder);
		card.setMinimumSize(new Dimension(450, 47));
		card.setPreferredSize(new Dimension(420, 220));
		card.setLayout(centerLayout);
		messageLabel.setRaised(false);
		messageLabel.setText("Enter your log in information.");
		messageLabel.setToolTipText("");
		messageLabel.setFont(new Font("Dialog", Font.PLAIN, 24));
		messagePanel.setBorder(bottomBorder);
		messagePanel.setOpaque(false);
		messagePanel.setLayout(northLayout);
		southPanel.setBorder(emptyBorder);
		southPanel.setOpaque(false);
		southPanel.setLayout(southLayout);
		noticePanel.setOpaque(false);
		noticePanel.setPreferredSize(new Dimension(609, 55));
		noticePanel.setLayout(noticeLayout);
		buttonLayout.setAlignment(1);
		buttonLayout.setHgap(0);
		buttonLayout.setVgap(0);
		formPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		formPanel.setLayout(formLayout);
		idLabel.setPreferredSize(new Dimension(85, 15));
		// 4 is SwingConstants.RIGHT, so each label's text sits against its field; the shared
		// 85-pixel width lines the rows up.
		idLabel.setHorizontalAlignment(4);
		idLabel.setText("Student ID: ");
		idField.setMaximumSize(new Dimension(120, Integer.MAX_VALUE));
		idField.setPreferredSize(new Dimension(120, 20));
		// keyReleased fires after the field's text has changed, so the enable check sees the key
		// just typed.
		idField.addKeyListener(new StudentIdKeyListener(this));
		passwordLabel.setPreferredSize(new Dimension(85, 15));
		passwordLabel.setHorizontalAlignment(4);
		passwordLabel.setText("Password:  ");
		instrumentLabel.setPreferredSize(new Dimension(85, 15));
		instrumentLabel.setHorizontalAlignment(4);
		instrumentLabel.setText("Instrument:  ");
		passwordField.setMaximumSize(new Dimension(80, Integer.MAX_VALUE));
		passwordField.setPreferredSize(new Dimension(80, 22));
		passwordField.addKeyListener(new PasswordKeyListener(this));
		studentIdPanel.setLayout(studentIdLayout);
		passwordPanel.setLayout(passwordLayout);
		instrumentPanel.setLayout(instrumentLayout);
		formLayout.setAlignment(1);
		withoutIdButton.setFocusPainted(false);
		withoutIdButton.setText("Log me in WITHOUT a Student ID");
		withoutIdButton.addActionListener(new ToggleIdListener(this));
		noteLabel.setFont(new Font("Dialog", Font.PLAIN, 9));
		noteLabel.setForeground(Color.red);
		noteLabel.setHorizontalAlignment(SwingConstants.CENTER);
		noteLabel.setText("Note: Without a Student ID, your grades cannot be sent to the online school account.");
		noticeLayout.setAlignment(2);
		noticeLayout.setVgap(0);
		altPanel.setOpaque(false);
		// The card uses BorderLayout: button on the east, notice and toggle on the south, message
		// on the north and the form in the centre.
		card.add(buttonPanel, BorderLayout.EAST);
		buttonPanel.add(loginButton, null);
		card.add(southPanel, BorderLayout.SOUTH);
		southPanel.add(noticePanel, BorderLayout.CENTER);
		noticePanel.add(noteLabel, null);
		noticePanel.add(altPanel, null);
		altPanel.add(withoutIdButton, null);
		card.add(messagePanel, BorderLayout.NORTH);
		messagePanel.add(messageLabel, BorderLayout.CENTER);
		card.add(formPanel, BorderLayout.CENTER);
		formPanel.add(studentIdPanel, null);
		studentIdPanel.add(idLabel, null);
		studentIdPanel.add(idField, null);
		studentIdPanel.add(spacerPanel2, null);
		formPanel.add(passwordPanel, null);
		passwordPanel.add(passwordLabel, null);
		passwordPanel.add(passwordField, null);
		passwordPanel.add(spacerPanel, null);
		formPanel.add(instrumentPanel, null);
		instrumentPanel.add(instrumentLabel, null);
		instrumentPanel.add(instrumentBox, null);
		wrapper.add(card,null);
		this.add(titleLabel, null);
		this.add(wrapper,null);
		wrapper.setVisible(true);
	}

	// Switches between student ID + password login and plain name login
	private void setStudentIdMode(boolean enabled)
	{
		// Both branches clear both fields, so switching modes never carries a typed ID over as a
		// name or the reverse.
		studentIdMode = enabled;
		if (enabled)
		{
			idLabel.setText("Student ID: ");
			withoutIdButton.setText("Log me in WITHOUT a Student ID");
			// The visibility of this row is what updateLoginEnabled tests, so showing it makes a
			// password required again.
			passwordPanel.setVisible(true);
			idField.setText("");
			passwordField.setText("");
		}
		else
		{
			idLabel.setText("Name: ");
			withoutIdButton.setText("I have an iPAS Student ID");
			// With the row hidden, updateLoginEnabled no longer asks for a password and the
			// field's cleared text is what getPassword returns.
			passwordPanel.setVisible(false);
			idField.setText("");
			passwordField.setText("");
		}
		// The notice and toggle button only show with an online school account, so without one the user
		// cannot switch modes.
		southPanel.setVisible(session.getSettings().hasFtpAccount());
	}

	void onToggleId(ActionEvent e)
	{
		// Each click flips the mode, from ID login to name login and back on the next click,
		// resetting the form each time.
		setStudentIdMode(!studentIdMode);
	}

	private void updateLoginEnabled()
	{
		// Row visibility stands in for the mode, kept in step by setStudentIdMode. Example: ID s12
		// with an empty password leaves the button disabled; in name mode the text Ann alone
		// enables it. The password goes through getPassword and is trimmed, so one of only spaces
		// counts as empty.
		if (passwordPanel.isVisible())
			loginButton.setEnabled(idField.getText().length() > 0 && getPassword().length() > 0);
		else
			loginButton.setEnabled(idField.getText().length() > 0);
	}

	void onIdKey(KeyEvent e)
	{
		updateLoginEnabled();
	}

	void onPasswordKey(KeyEvent e)
	{
		updateLoginEnabled();
	}

	public void setMessage(String message)
	{
		// An empty message hides the title rather than leaving a blank label; the message must not
		// be null, since its length is read.
		titleLabel.setVisible(message.length() > 0);
		titleLabel.setText(message);		
	}

	public void addLoginListener(ActionListener l)
	{
		// Listeners attach straight to the LOG IN button; on a click they read the form through
		// the getters or buildInfo.
		loginButton.addActionListener(l);
	}

	public void removeLoginListener(ActionListener l)
	{
		loginButton.removeActionListener(l);
	}

	public String getPassword()
	{
		// The field's char array becomes a String and is trimmed, so leading and trailing spaces
		// are never part of the password.
		return new String(passwordField.getPassword()).trim();
	}

	public String getStudentId()
	{
		// The single text field holds either an ID or a name, so this and getName never both
		// return text; in name mode the ID is empty.
		return studentIdMode ? idField.getText().trim() : "";
	}

	// The typed name when logging in without a student ID, otherwise empty
	@Override
	public String getName()
	{
		return !studentIdMode ? idField.getText().trim() : "";
	}

	public String getInstrument()
	{
		// Expects a selected item; the result is the toString text of the song list entry chosen.
		return instrumentBox.getSelectedItem().toString();
	}

	public boolean isStudentIdMode()
	{
		return studentIdMode;
	}

	// A non-empty previousName takes the place of the typed name
	public Profile buildInfo(String previousName)
	{
		// Both branches pass the same ID, password and instrument. Example: buildInfo("Ann") names
		// the profile Ann, while buildInfo("") takes getName(), which is empty in student ID mode.
		// previousName must not be null, since its length is read.
		return previousName.length() != 0 ? new Profile(account.getModel(), previousName, getStudentId(), getPassword(), getInstrument()) : new Profile(account.getModel(), getName(), getStudentId(), getPassword(), getInstrument());
	}
}
