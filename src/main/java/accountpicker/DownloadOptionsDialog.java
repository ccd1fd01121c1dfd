/*
 * Shows a modal confirm-or-cancel dialog for one file, with its name and path in read-only fields
 * and an optional red warning note. The caller builds it with the three-argument (frame, name,
 * path) constructor, may then call showWarning and one of the offline setters, and finally calls
 * showDialog, which blocks until a button hides the dialog and returns whether confirm was
 * pressed. Button clicks arrive through small listener objects that call back into onConfirm,
 * onCancel and onOffline. The confirmed flag is the only state the caller reads back, and only
 * onConfirm sets it.
 */
package accountpicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import app.core.Messages;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import app.util.WindowUtils;
import app.widgets.FlatCheckBox;
import app.widgets.FlatLabel;
import app.widgets.WrappedTextArea;

/*
 * JPanel 1 (contentPanel) is located in the JDialog, providing the return routines
 * JPanel 2 (buttonPanel) contains the button bar, localized to the right.
 * JPanel 3 (centerPanel) contains the various row panels.
 */
public class DownloadOptionsDialog extends JDialog {
	
	/**
	 * Parent for the warning box shown by onOffline; it is set only by the (frame, name, path)
	 * constructor and stays null otherwise.
	 */
	private Frame owner;
	private JPanel contentPanel = new JPanel();
	private WrappedTextArea warningLabel = new WrappedTextArea();
	private JButton cancelButton = new JButton();
	private JButton confirmButton = new JButton();
	private FlatCheckBox offlineCheckBox = new FlatCheckBox();
	/**
	 * Result read by showDialog; it starts false, so cancelling or closing the window reports no
	 * confirmation.
	 */
	private boolean confirmed = false;
	private FlatLabel nameLabel = new FlatLabel();
	private JTextField nameField = new JTextField();
	private FlatLabel pathLabel = new FlatLabel();
	private JTextField pathField = new JTextField();
	private JButton offlineButton = new JButton();
	/**
	 * Cleared by onOffline and read nowhere in this class.
	 */
	private boolean offlineAllowed = true;
	private JPanel buttonPanel = new JPanel();
	private JPanel buttonBar = new JPanel();
	private BorderLayout buttonLayout = new BorderLayout();
	private JPanel centerPanel = new JPanel();
	private AlignedFlowLayout rowLayout = new AlignedFlowLayout();
	private JPanel namePanel = new JPanel();
	private JPanel pathPanel = new JPanel();
	private JPanel spacerPanel = new JPanel();
	private JPanel separatorPanel = new JPanel();
	private WrappedTextArea offlineNoteLabel = new WrappedTextArea();
	private JPanel notePanel = new JPanel();
	private BorderLayout noteLayout = new BorderLayout();
	/**
	 * Lowered bevel around the warning note plus 5 pixels of inner padding on each side, so the
	 * text does not touch the bevel.
	 */
	private Border noteBorder = 
		BorderFactory.createCompoundBorder(
				BorderFactory.createBevelBorder(BevelBorder.LOWERED,
						new java.awt.Color(255, 255, 255),
						new java.awt.Color(255, 255, 255),
						new java.awt.Color(109, 109, 110),
						new java.awt.Color(156, 156, 158)),
				BorderFactory.createEmptyBorder(5, 5, 5, 5));
	private ColumnLayout nameLayout = new ColumnLayout();
	private ColumnLayout pathLayout = new ColumnLayout();
	private ColumnLayout spacerLayout = new ColumnLayout();
	private BorderLayout separatorLayout = new BorderLayout();
	private BorderLayout contentLayout = new BorderLayout();
	private Border contentBorder = BorderFactory.createEmptyBorder(10,10,10,10);
	
	/**
	 * Construct the frame
	 */
	public DownloadOptionsDialog(Frame frame, String title, boolean modal) {
		// The frame may be null, as the no-argument constructor passes, and is then passed on
		// unchanged to the window helpers.
		super(frame, title, modal);
		
		// Any exception during setup is printed and swallowed, so the constructor still returns a
		// dialog, possibly only partly laid out.
		try {
			// Runs before centering because the fixed 460 by 200 size is set inside
			// layoutComponents.
			layoutComponents();
			WindowUtils.centerOver(frame, this);
			WindowUtils.bindDefaultAndEscape(getRootPane(), confirmButton, cancelButton);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create an empty, non-modal dialog.
	 */	
	public DownloadOptionsDialog() {
		// Non-modal here, so showDialog would return at once with confirmed still false.
		this(null,  "", false);
	}
	

	/**
	 * Configure the dialog options.
	 */
	public DownloadOptionsDialog(Frame frame, String name, String path) {
		// Modal, so setVisible(true) in showDialog blocks until onConfirm or onCancel hides the
		// dialog.
		this(frame, Messages.getString("DownloadOptionsDialog.1"), true);  //$NON-NLS-1$
		
		// Copy the supplied parameters into the dialog.
		this.owner = frame;
		nameField.setText(name);
		pathField.setText(path);
		
		// Disable the offline button.
		offlineButton.setEnabled(false);

		// By default, make the warning note invisible (showWarning makes it visible).
		notePanel.setVisible(false);
	}

	/**
	 * Component initialization
	 */
	private void layoutComponents()  {
		// The size is fixed and resizing is off, so the layout must fit 460 by 200 pixels,
		// including a long warning once it wraps.
		this.setSize(new Dimension(460, 200));
		setResizable(false);
		pathField.setEditable(false);
		nameField.setEditable(false);
		// The second Font argument is the style: 0 is plain and 1 is bold, which is used for the
		// warning text.
		nameLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		nameLabel.setPreferredSize(new Dimension(120, 15));
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText(Messages.getString("DownloadOptionsDialog.3"));   //$NON-NLS-1$
		pathLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		pathLabel.setPreferredSize(new Dimension(120, 15));
		pathLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		pathLabel.setText(Messages.getString("DownloadOptionsDialog.5"));   //$NON-NLS-1$
		warningLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		// This default text is replaced whenever showWarning is called.
		warningLabel.setText(Messages.getString("DownloadOptionsDialog.7"));   //$NON-NLS-1$
		contentPanel.setLayout(contentLayout);
		warningLabel.setForeground(Color.red);
		warningLabel.setBorder( null);
		warningLabel.setOpaque(false);
		warningLabel.setEditable(false);
		warningLabel.setMargin(new Insets( 5, 5, 5, 5));
		warningLabel.setLineWrap(true);
		warningLabel.setWrapStyleWord(true);
	
		cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
		cancelButton.setFocusPainted(false);
		cancelButton.setText(Messages.getString("common.Cancel"));   //$NON-NLS-1$
		cancelButton.addActionListener(new DownloadOptionsCancelListener(this));
		
		confirmButton.setFont(new java.awt.Font("Dialog", 0, 11));
		confirmButton.setForeground(Color.red);
		confirmButton.setFocusPainted(false);
		confirmButton.setText(Messages.getString("DownloadOptionsDialog.11"));   //$NON-NLS-1$
		confirmButton.addActionListener(new DownloadOptionsConfirmListener(this));
		
		// Control check box widgets.
		offlineCheckBox.setFont(new java.awt.Font("Dialog", 0, 11));
		offlineCheckBox.setFocusPainted(false);
		offlineCheckBox.setText(Messages.getString("DownloadOptionsDialog.13"));  //$NON-NLS-1$
	
		// Offline button widget.
		offlineButton.setFont(new java.awt.Font("Dialog", 0, 10));
		offlineButton.setFocusPainted(false);
		offlineButton.setText(Messages.getString("DownloadOptionsDialog.15"));  //$NON-NLS-1$
		offlineButton.addActionListener(new DownloadOptionsOfflineListener(this));
		
		// Layout for the button panel.
		buttonPanel.setLayout(buttonLayout);
		centerPanel.setLayout(rowLayout);

		
		// Define the text area for describing the checkbox.
		offlineNoteLabel.setEnabled(false);
		offlineNoteLabel.setFont(new java.awt.Font("Dialog", 0, 10));
		offlineNoteLabel.setOpaque(false);
		offlineNoteLabel.setMargin( new Insets( 0, 30, 0, 0 ) );
		offlineNoteLabel.setText( Messages.getString("DownloadOptionsDialog.17") + Messages.getString("DownloadOptionsDialog.18") );  //$NON-NLS-1$ //$NON-NLS-2$
		offlineNoteLabel.setLineWrap(true);
		offlineNoteLabel.setWrapStyleWord(true);
		
		// Layout the note panel.
		notePanel.setLayout( noteLayout );
		notePanel.setBorder( noteBorder );		
		
		// Layout the panels.
		namePanel.setLayout( nameLayout );
		pathPanel.setLayout( pathLayout );
		spacerPanel.setLayout( spacerLayout );
		// 15 pixels of vertical space between the stacked rows in the center panel.
		rowLayout.setVgap(15);
		separatorPanel.setLayout( separatorLayout );

		// View the dialog box with the correct controls
		centerPanel.setBorder(contentBorder);
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		buttonBar.add(confirmButton, null);
		buttonBar.add(cancelButton, null);

		// The order of these adds sets the top-to-bottom order of the rows: name, path, spacer,
		// separator, then the warning note.
		centerPanel.add(namePanel, null);
		centerPanel.add(pathPanel, null);
		centerPanel.add(spacerPanel, null);
		centerPanel.add(separatorPanel, null);
		centerPanel.add(notePanel, null);
		
		pathPanel.add(pathLabel, null);
		pathPanel.add(pathField, null);
		namePanel.add(nameLabel, null);
		namePanel.add(nameField, null);
		
		// Configure the buttons and warning box.
		buttonPanel.add(buttonBar, BorderLayout.EAST);
		notePanel.add(warningLabel, BorderLayout.CENTER);
		
		// View the dialog box with the correct controls
		contentPanel.add(centerPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		
	}
	
	// ================================================================
	// Properties. 
	// ================================================================
	public void showWarning(String warning) {
		// Shows the box that the constructor hid, and sets the colour to red again each time.
		notePanel.setVisible(true);
		warningLabel.setText(warning);
		warningLabel.setForeground(Color.red);
	}
	
	/**
	 * Clears and disables the offline choice, so the user cannot turn it on.
	 */
	public void disableOffline() {
		offlineCheckBox.setSelected(false);
		offlineCheckBox.setEnabled(false);
		offlineNoteLabel.setEnabled(false);
	}
	
	/**
	 * Same end state as disableOffline: the check box is disabled and unselected, and its note is
	 * greyed.
	 */
	public void hideOffline() {
		offlineCheckBox.setEnabled(false);
		offlineCheckBox.setSelected(false);
		offlineNoteLabel.setEnabled(false);
	}
	
	/**
	 * Enables the check box and its note again, whatever an earlier disable call did.
	 */
	public void setOfflineSelected(boolean value) {
		offlineCheckBox.setEnabled(true);
		offlineCheckBox.setSelected(value);
		offlineNoteLabel.setEnabled(true);
	}
	
	// ================================================================
	// Listener support. 
	// ================================================================
	void onConfirm(ActionEvent e) {
		// Set before hiding, because hiding a modal dialog unblocks showDialog, which then reads
		// this flag.
		confirmed = true;
		this.setVisible(false);
	}
	
	void onCancel(ActionEvent e) {
		this.setVisible(false);
	}
	
	void onOffline(ActionEvent e) {
		// This warning is modal, so the check box changes below happen only after the user
		// dismisses it.
		JOptionPane.showMessageDialog(owner, 
				Messages.getString("DownloadOptionsDialog.19"), //$NON-NLS-1$
				Messages.getString("DownloadOptionsDialog.20"), //$NON-NLS-1$
				JOptionPane.WARNING_MESSAGE);
		
		// Select and enable the offline check box.
		offlineCheckBox.setSelected(true);
		offlineCheckBox.setEnabled(true);
		// Clear the offline-allowed flag.
		offlineAllowed = false;	
	}
	
	// ================================================================
	// Normal methods 
	// ================================================================
	public boolean showDialog() {
		// For a modal dialog this call blocks until a listener hides the window; for a non-modal
		// one it returns at once.
		this.setVisible(true);
		return confirmed;
	}

}
