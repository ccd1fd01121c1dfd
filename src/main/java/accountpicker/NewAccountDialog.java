/*
 * Dialog that asks for an account name and code, laid out as two label-and-field rows above a
 * right-aligned OK/Cancel pair. The buttons are wired to small package-private listener classes
 * that call back onConfirm or onCancel. Both callbacks set the accepted flag and hide the dialog.
 * A caller shows the dialog, then reads isAccepted, getAccountName and getCode once it is hidden;
 * getCode substitutes a fixed default when the code field is blank.
 */
package accountpicker;

import app.core.Messages;
import app.util.WindowUtils;
import app.widgets.FlatLabel;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class NewAccountDialog extends JDialog {
	
	/**
	 * Changed only by onConfirm and onCancel, so closing the window any other way leaves it false
	 * and reads as not accepted.
	 */
	private boolean accepted = false;
	private JPanel mainPanel = new JPanel();
	private FlatLabel nameLabel = new FlatLabel();
	private JTextField nameField = new JTextField();
	private FlatLabel codeLabel = new FlatLabel();
	private JTextField codeField = new JTextField();
	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();
	private JPanel southPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private BorderLayout southLayout = new BorderLayout();
	private JPanel centerPanel = new JPanel();
	private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
	private JPanel nameRowPanel = new JPanel();
	private JPanel codeRowPanel = new JPanel();
	private ColumnLayout nameRowLayout = new ColumnLayout();
	private ColumnLayout codeRowLayout = new ColumnLayout();
	private BorderLayout mainLayout = new BorderLayout();

	
	//
	// Constructors
	//
	public NewAccountDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		// Setup failures are only printed, so the constructor still returns a dialog that may be
		// partly built.
		try {
			initComponents();
			WindowUtils.centerOver(frame, this);
			WindowUtils.bindDefaultAndEscape(getRootPane(), okButton, cancelButton);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates a parentless, untitled, non-modal dialog.
	 */
	public NewAccountDialog() {
		this(null, "", false);
	}

	public NewAccountDialog(Frame frame) {
		// Modal, so a caller's setVisible(true) blocks until OK or Cancel hides the dialog.
		this(frame, Messages.getString("NewAccountDialog.1"), true); //$NON-NLS-1$
	}

	//
	// Private methods
	//

	/**
	 * Initializes GUI components. 
	 */	
	private void initComponents() {
		setResizable(false);
		// Fixed size with resizing off; the window does not grow for longer translated labels.
		setSize(new Dimension(344,164));
		mainPanel.setLayout(mainLayout);
		nameLabel.setFont(new Font("Dialog", 0, 11)); //$NON-NLS-1$
		// Both labels share a 100-pixel width and right alignment, so their text lines up against
		// the fields.
		nameLabel.setPreferredSize(new Dimension(100,15));
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText(Messages.getString("NewAccountDialog.3")); //$NON-NLS-1$
		codeLabel.setFont(new Font("Dialog", 0, 11)); //$NON-NLS-1$
		codeLabel.setPreferredSize(new Dimension(100,15));
		codeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		codeLabel.setText(Messages.getString("NewAccountDialog.5")); //$NON-NLS-1$
		cancelButton.setFont(new Font("Dialog", 0, 11)); //$NON-NLS-1$
		cancelButton.setFocusPainted(false);
		cancelButton.setText(Messages.getString("common.Cancel")); //$NON-NLS-1$
		// Cancel and OK each get their own listener object, which calls back the package-private
		// onCancel or onConfirm.
		cancelButton.addActionListener(new CancelActionListener(this));
		okButton.setFont(new Font("Dialog", 0, 11)); //$NON-NLS-1$
		okButton.setFocusPainted(false);
		okButton.setText(Messages.getString("NewAccountDialog.9")); //$NON-NLS-1$
		okButton.addActionListener(new OkActionListener(this));
		southPanel.setLayout(southLayout);
		centerPanel.setLayout(centerLayout);
		nameRowPanel.setLayout(nameRowLayout);
		codeRowPanel.setLayout(codeRowLayout);
		getContentPane().add(mainPanel);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		centerPanel.add(nameRowPanel);
		centerPanel.add(codeRowPanel);
		codeRowPanel.add(codeLabel);
		codeRowPanel.add(codeField);
		nameRowPanel.add(nameLabel);
		nameRowPanel.add(nameField);
		// The EAST slot of the south panel pushes the buttons to the right edge.
		southPanel.add(buttonPanel,BorderLayout.EAST);
		mainPanel.add(centerPanel,BorderLayout.CENTER);
		mainPanel.add(southPanel,BorderLayout.SOUTH);
	}


	/**
	 * The flag is set before hiding, so a blocked modal setVisible(true) in the caller returns
	 * with isAccepted already true.
	 */
	void onConfirm(ActionEvent e){
		accepted = true;
		setVisible(false);
	}
	/**
	 * Resets the flag, so a dialog reused after an earlier OK reports false.
	 */
	void onCancel(ActionEvent e){
		accepted = false;
		setVisible(false);
	}


	//
	// Public methods
	//
	public boolean isAccepted(){
		return accepted;
	}

	public String getAccountName(){
		// Returned as typed, without trimming, unlike getCode.
		return nameField.getText();
	}

	public String getCode(){
		// Whitespace is trimmed; an empty or all-blank entry, such as three spaces, becomes the
		// fixed default "00000".
		String code = codeField.getText().trim();
		if (code.length() == 0){
			code = "00000"; //$NON-NLS-1$
		}
		return code;
	}

}
