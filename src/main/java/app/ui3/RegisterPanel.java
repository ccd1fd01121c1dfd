/*
 * Builds the Swing sign-up card that asks for a name, an e-mail and a group or school before a
 * competitor can start. Key releases in the three text fields reach onNameKey, onEmailKey and
 * onGroupKey through small listener classes, and each of these recomputes whether START is
 * enabled. Callers attach to START with addStartListener and then call buildInfo, which passes the
 * field texts to Profile.createAccount. The ScriptRunner constructor builds the components through
 * the no-arg one and then styles the title from the running session.
 */
package app.ui3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import app.PlaybackController;
import app.context.ScriptRunner;
import app.profile.Profile;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import ui.beans.BookCoverPanel;
import ui.beans.LayeredLabel;

public class RegisterPanel extends JPanel
{
	/**
	 * Set only by the ScriptRunner constructor, which uses it to style the title; no other method
	 * here reads it.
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
	private BookCoverPanel startButton = new BookCoverPanel();
	private JPanel card = new JPanel();
	private LayeredLabel messageLabel = new LayeredLabel();
	private JPanel messagePanel = new JPanel();
	private JPanel southPanel = new JPanel();
	private JPanel noticePanel = new JPanel();
	private BorderLayout southLayout = new BorderLayout();
	private AlignedFlowLayout buttonLayout = new AlignedFlowLayout();
	private JPanel formPanel = new JPanel();
	private AlignedFlowLayout formLayout = new AlignedFlowLayout();
	private JPanel namePanel = new JPanel();
	private JLabel nameLabel = new JLabel();
	private JTextField nameField = new JTextField();
	private JPanel groupPanel = new JPanel();
	private JLabel groupLabel = new JLabel();
	private JLabel performLabel = new JLabel();
	private JTextField groupField = new JTextField();
	private ColumnLayout nameLayout = new ColumnLayout();
	private ColumnLayout groupLayout = new ColumnLayout();
	private AlignedFlowLayout noticeLayout = new AlignedFlowLayout();
	private JPanel emailPanel = new JPanel();
	private ColumnLayout emailLayout = new ColumnLayout();
	private JLabel emailLabel = new JLabel();
	private JTextField emailField = new JTextField();
	private JLabel warningLabel = new JLabel();
	private JLabel privacyLabel = new JLabel();

	public RegisterPanel()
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

	public RegisterPanel(ScriptRunner runner)
	{
		this();
		session = runner.getView();
		// The title label takes the skin's stage font at size 24 and its colour.
		session.getMainPanel().applyFont(titleLabel, 24);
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
		startButton.setBorderPainted(false);
		// START begins disabled and is only turned on by updateStartEnabled once all three fields
		// hold text.
		startButton.setEnabled(false);
		startButton.setPreferredSize(new Dimension(110,110));
		startButton.setText("START");
		startButton.setFont(new Font("Dialog", Font.BOLD, 14));
		card.setBackground(Color.lightGray);
		card.setBorder(compoundBorder);
		card.setMinimumSize(new Dimension(450, 47));
		card.setPreferredSize(new Dimension(420, 220));
		card.setLayout(centerLayout);
		messageLabel.setRaised(false);
		messageLabel.setText("To compete, enter your information.");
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
		nameLabel.setFont(new Font("Dialog", Font.BOLD, 11));
		nameLabel.setPreferredSize(new Dimension(85, 15));
		// 4 is SwingConstants.RIGHT; with the shared 85-pixel width the labels of the three rows
		// line up against their fields.
		nameLabel.setHorizontalAlignment(4);
		nameLabel.setText("Name:  ");
		groupLabel.setFont(new Font("Dialog", Font.BOLD, 11));
		groupLabel.setPreferredSize(new Dimension(85, 15));
		groupLabel.setHorizontalAlignment(4);
		groupLabel.setText("Group/School:  ");
		performLabel.setFont(new Font("Dialog", Font.BOLD, 11));
		performLabel.setPreferredSize(new Dimension(85, 15));
		performLabel.setHorizontalAlignment(4);
		performLabel.setText("Perform as:  ");
		namePanel.setLayout(nameLayout);
		groupPanel.setLayout(groupLayout);
		formLayout.setAlignment(1);
		noticeLayout.setAlignment(1);
		noticeLayout.setVgap(0);
		emailPanel.setLayout(emailLayout);
		emailLabel.setFont(new Font("Dialog", Font.BOLD, 11));
		emailLabel.setPreferredSize(new Dimension(85, 15));
		emailLabel.setHorizontalAlignment(4);
		emailLabel.setText("eMail:  ");
		emailField.setFont(new Font("Dialog", Font.PLAIN, 11));
		emailField.setText("");
		// Each text field gets its own listener, and all three end in updateStartEnabled, so the
		// order in which fields are filled does not matter.
		emailField.addKeyListener(new EmailKeyListener(this));
		nameField.setFont(new Font("Dialog", Font.PLAIN, 11));
		nameField.addKeyListener(new NameKeyListener(this));
		groupField.setFont(new Font("Dialog", Font.PLAIN, 11));
		groupField.addKeyListener(new GroupKeyListener(this));
		warningLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		warningLabel.setForeground(Color.red);
		warningLabel.setHorizontalAlignment(SwingConstants.CENTER);
		warningLabel.setText("The above information will only be used to notify winners.");
		privacyLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
		privacyLabel.setHorizontalAlignment(SwingConstants.CENTER);
		privacyLabel.setText("Your name and school may be seen by other competitors on a Leader Board.");
		// The card uses BorderLayout: START on the east, the notice labels on the south, the
		// message on the north and the form in the centre.
		card.add(buttonPanel, BorderLayout.EAST);
		buttonPanel.add(startButton, null);
		card.add(southPanel, BorderLayout.SOUTH);
		southPanel.add(noticePanel, BorderLayout.CENTER);
		noticePanel.add(warningLabel);
		noticePanel.add(privacyLabel);
		card.add(messagePanel, BorderLayout.NORTH);
		messagePanel.add(messageLabel, BorderLayout.CENTER);
		card.add(formPanel, BorderLayout.CENTER);
		emailPanel.add(emailLabel);
		emailPanel.add(emailField);
		namePanel.add(nameLabel, null);
		namePanel.add(nameField, null);
		groupPanel.add(groupLabel, null);
		groupPanel.add(groupField, null);
		wrapper.add(card,null);
		this.add(titleLabel, null);
		this.add(wrapper,null);
		wrapper.setVisible(true);
		// The rows are added last, and this order sets the on-screen order: name, then e-mail,
		// then group.
		formPanel.add(namePanel);
		formPanel.add(emailPanel);
		formPanel.add(groupPanel);
	}

	// Start is only allowed once name, e-mail and group are all filled in
	private void updateStartEnabled()
	{
		// Each check runs only while the earlier ones passed. Example: name Ann, empty e-mail and
		// group X stops at the e-mail check and disables START. Lengths are taken untrimmed, so
		// any character, a space included, counts as filled.
		boolean enabled = true;
		if (enabled)
			enabled = (nameField.getText().length() > 0);
		if (enabled)
			enabled = (emailField.getText().length() > 0);
		if (enabled)
			enabled = (groupField.getText().length() > 0);
		startButton.setEnabled(enabled);
	}

	void onNameKey(KeyEvent e)
	{
		updateStartEnabled();
	}

	final void onEmailKey(KeyEvent e)
	{
		updateStartEnabled();
	}

	public void onGroupKey(KeyEvent e)
	{
		updateStartEnabled();
	}

	public void setMessage(String message)
	{
		// An empty message hides the title rather than leaving a blank label; the message must not
		// be null, since its length is read.
		titleLabel.setVisible(message.length() > 0);
		titleLabel.setText(message);
	}

	public void addStartListener(ActionListener l)
	{
		// Listeners attach straight to START; on a click they are expected to call buildInfo to
		// collect the entries.
		startButton.addActionListener(l);
	}

	public void removeStartListener(ActionListener l)
	{
		startButton.removeActionListener(l);
	}

	public synchronized void focusNameField()
	{
		// Lets a caller put the cursor in the name field, the first row of the form.
		nameField.requestFocus();
	}

	public Profile buildInfo()
	{
		// The texts go in as typed, without trimming, in name, e-mail, group order.
		return Profile.createAccount(nameField.getText(), emailField.getText(), groupField.getText());
	}
}
