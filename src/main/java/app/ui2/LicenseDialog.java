/*
 * Shows the license text read from "User License.txt" and reports whether the user accepted it.
 * The one-argument constructor builds a modal dialog in view mode, with only the Exit button
 * visible. showLicense switches to the agree and disagree buttons, loads the text, and blocks in
 * setVisible until a button hides the dialog. It then returns the accepted flag.
 */
package app.ui2;

import app.util.WindowUtils;
import app.widgets.WrappedTextArea;
import ipas.AppConstants;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A dialog window that shows the license agreement and lets the user accept
 * or decline it.
 *
 */
public class LicenseDialog extends JDialog
{
  private Frame owner;
  /**
   * Set true only by onAgree and never cleared, so once the user has agreed, later calls to
   * showLicense keep returning true.
   */
  private boolean accepted = false;
	private BorderLayout rootLayout = new BorderLayout();
	private JPanel buttonPanel = new JPanel();
	private JPanel contentPanel = new JPanel();
	private BorderLayout contentLayout = new BorderLayout();
	private JButton agreeButton = new JButton();
	private JButton disagreeButton = new JButton();
	private JScrollPane textScroll = new JScrollPane();
	private JButton exitButton = new JButton();
	private WrappedTextArea licenseText = new WrappedTextArea();

/**
 * Creates an uninitialized LicenseDialog.
 * @param parent the parent Frame
 * @param title the dialog title
 * @param modal the modality of the dialog
*/
public LicenseDialog(Frame parent, String title, boolean modal)
{
	super(parent, title, modal);
	try {
		initComponents();
		pack();
		// setSize replaces the packed size, and centring comes after it so that the final 750 by
		// 550 size is used.
		setSize(750, 550);
		WindowUtils.centerOver(parent, this);
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Creates an uninitialized LicenseDialog.
 */
public LicenseDialog()
{
	this(null, "", false);
}

/**
 * Creates an initialized LicenseDialog.
 * @param parent the parent frame of the LicenseDialog
 */
public LicenseDialog(Frame parent)
{
	this (parent, " " + AppConstants.PRODUCT_NAME + " License Agreement", true);
	// owner is set only here and serves as the parent of the load-error message.
	owner = parent;
	disagreeButton.setVisible(false);
	agreeButton.setVisible(false);
	exitButton.setVisible(true);
}

private void initComponents()
{
	getContentPane().setLayout(rootLayout);
	contentPanel.setLayout(contentLayout);	

	agreeButton.setFocusPainted(false);
	agreeButton.setText("   I Agree   ");
	agreeButton.addActionListener(new LicenseAgreeListener(this));

	disagreeButton.setFocusPainted(false);
	disagreeButton.setText("  I Do Not Agree  ");
	disagreeButton.addActionListener(new LicenseDisagreeListener(this));

	exitButton.setFocusPainted(false);
	exitButton.setText("Exit");
	exitButton.addActionListener(new ForwardingActionListener(this));

	// Replaces whatever title was passed to the constructor, including the product-based one from
	// the one-argument constructor.
	this.setTitle("License Agreement");

	licenseText.setOpaque(false);
	licenseText.setEditable(false);

	getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	getContentPane().add(contentPanel, BorderLayout.CENTER);
	contentPanel.add(textScroll, BorderLayout.CENTER);
	textScroll.getViewport().add(licenseText, null);
	buttonPanel.add(disagreeButton, null);
	buttonPanel.add(agreeButton, null);
	buttonPanel.add(exitButton, null);
}

void onAgree(ActionEvent e)
{
	accepted = true;
	setVisible(false);
}

void onDisagree(ActionEvent e)
{
	// Leaves accepted unchanged, so showLicense returns its current value.
	setVisible(false);
}

private boolean loadLicense()
{
	try
	{
		// The file name is relative, so it is resolved against the working directory. Any failure
		// shows an error message over owner and returns false, so showLicense returns without
		// showing the dialog.
		licenseText.read( new FileReader( "User License.txt"), "");
		return true;
	} catch ( Exception e)
	{
	  JOptionPane.showMessageDialog(owner, "Unable to find the " + AppConstants.PRODUCT_NAME + " License Agreement.",
	   "Startup Error", JOptionPane.ERROR_MESSAGE);
	  return false;
	}
}

/**
 * Shows the license agreement
 */
public boolean showLicense()
{
  disagreeButton.setVisible(true);
	agreeButton.setVisible(true);
 	exitButton.setVisible(false);
 	if (!loadLicense()) {
 		return false;
 	}
	// Returns only after a button hides the dialog, provided it is modal, as the one-argument
	// constructor makes it.
	setVisible(true);
  return accepted;
}

void onExit(ActionEvent e)
{
 	setVisible(false);
}

}
