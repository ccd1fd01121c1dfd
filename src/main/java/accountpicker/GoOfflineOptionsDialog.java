/*
 * Shows a small modal dialog that asks the user to confirm one file by name and path, both
 * read-only. The caller builds it with the (frame, name, path) constructor and calls showDialog,
 * which blocks until the dialog is hidden and then returns the confirmed flag. The cancel button
 * is wired to onCancel, which hides the dialog without setting the flag; within this class only
 * onConfirm sets it to true.
 */
package accountpicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.core.Messages;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import app.util.WindowUtils;
import app.widgets.FlatLabel;

/*
 * JPanel 1 (contentPanel) is located in the JDialog, providing the return routines
 * JPanel 2 (buttonPanel) contains the button bar, localized to the right.
 * JPanel 3 (centerPanel) contains the various row panels.
 */
public class GoOfflineOptionsDialog extends JDialog {
	
	private JPanel contentPanel = new JPanel();
	private JButton cancelButton = new JButton();
	private JButton confirmButton = new JButton();
	/**
	 * Read by showDialog once the dialog is hidden; it stays false unless onConfirm runs.
	 */
	private boolean confirmed = false;
	private FlatLabel nameLabel = new FlatLabel();
	private JTextField nameField = new JTextField();
	private FlatLabel pathLabel = new FlatLabel();
	private JTextField pathField = new JTextField();
	private JPanel buttonPanel = new JPanel();
	private JPanel buttonBar = new JPanel();
	private BorderLayout buttonLayout = new BorderLayout();
	private AlignedFlowLayout rowLayout = new AlignedFlowLayout();
	private JPanel centerPanel = new JPanel();
	private JPanel pathPanel = new JPanel();
	private JPanel namePanel = new JPanel();
	private ColumnLayout nameLayout = new ColumnLayout();
	private ColumnLayout pathLayout = new ColumnLayout();
	private BorderLayout contentLayout = new BorderLayout();
	
	/**
	 * Construct the frame
	 */
	public GoOfflineOptionsDialog(Frame frame, String title, boolean modal) {
		// The frame may be null, as the no-argument constructor passes.
		super(frame, title, modal);
		
		// Setup errors are printed and swallowed, so a partly built dialog can still be shown.
		try {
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
	public GoOfflineOptionsDialog() {
		// Non-modal, so showDialog returns at once and reports false.
		this(null,  "", false);
	}
	

	/**
	 * Configure the dialog options.
	 */
	public GoOfflineOptionsDialog(Frame frame, String name, String path) {
		// Modal, so showDialog blocks until the dialog is hidden.
		this(frame, Messages.getString("GoOfflineOptionsDialog.1"), true);  //$NON-NLS-1$
		
		// Copy the supplied parameters into the dialog.
		nameField.setText(name);
		pathField.setText(path);
	}

	/**
	 * Component initialization
	 */
	private void layoutComponents()  {
		// Fixed 340 by 133 size; resizing is turned off further down, so longer names or paths
		// must fit the text fields.
		this.setSize(new Dimension(340, 133));
		pathField.setEditable(false);
		nameField.setEditable(false);
		nameLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		// The labels are 100 pixels wide so that both rows line up in the narrower dialog.
		nameLabel.setPreferredSize(new Dimension(100, 15));
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText(Messages.getString("GoOfflineOptionsDialog.3"));   //$NON-NLS-1$
		pathLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		pathLabel.setPreferredSize(new Dimension(100, 15));
		pathLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		pathLabel.setText(Messages.getString("GoOfflineOptionsDialog.5"));   //$NON-NLS-1$
		contentPanel.setLayout(contentLayout);

	
		cancelButton.setFont(new java.awt.Font("Dialog", 0, 11));
		cancelButton.setFocusPainted(false);
		cancelButton.setText(Messages.getString("common.Cancel"));   //$NON-NLS-1$
		cancelButton.addActionListener(new GoOfflineCancelListener(this));
		
		confirmButton.setFont(new java.awt.Font("Dialog", 0, 11));
		confirmButton.setForeground(Color.red);
		confirmButton.setFocusPainted(false);
		confirmButton.setText(Messages.getString("GoOfflineOptionsDialog.9"));   //$NON-NLS-1$
		// Unlike the cancel button, confirm is wired through a general listener that gets the
		// dialog itself.
		confirmButton.addActionListener(new ParentActionListener(this));
		setResizable(false);
		
		// Layout for the button panel.
		buttonPanel.setLayout(buttonLayout);
		centerPanel.setLayout(rowLayout);
		
		// Layout the panels.
		namePanel.setLayout( nameLayout );
		pathPanel.setLayout( pathLayout );
		namePanel.setFont(new java.awt.Font("Dialog", 0, 11));

		// View the dialog box with the correct controls
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		buttonBar.add(confirmButton, null);
		buttonBar.add(cancelButton, null);

		// The name row is added before the path row, so it appears above it.
		centerPanel.add(namePanel, null);
		centerPanel.add(pathPanel, null);
		namePanel.add(nameLabel, null);
		namePanel.add(nameField, null);
		pathPanel.add(pathLabel, null);
		pathPanel.add(pathField, null);
		
		// Configure the buttons.
		buttonPanel.add(buttonBar, BorderLayout.EAST);
		
		// View the dialog box with the correct controls
		contentPanel.add(centerPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		
	}
	
	// ================================================================
	// Listener support. 
	// ================================================================
	void onConfirm(ActionEvent e) {
		// Set before hiding, because hiding the modal dialog lets the waiting showDialog call
		// return and read it.
		confirmed = true;
		this.setVisible(false);
	}
	
	void onCancel(ActionEvent e) {
		this.setVisible(false);
	}
	
	// ================================================================
	// Normal methods 
	// ================================================================
	public boolean showDialog() {
		// Blocks here while the dialog is modal; cancelling or closing the window returns false.
		this.setVisible(true);
		return confirmed;
	}

}
