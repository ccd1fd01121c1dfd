/*
 * Builds a modal confirmation dialog that shows a source name and a target name in read-only
 * fields, a red warning text, and a replace checkbox whose state callers set through setOverwrite,
 * disableOverwrite and disableOptions. The OK and Cancel buttons reach onOk and onCancel through
 * listener classes. Both hide the dialog, which ends the blocking setVisible call inside
 * showDialog, and only onOk sets the confirmed flag that showDialog returns. The warn button's
 * listener calls onWarn, which shows a warning message box and then checks and enables the replace
 * checkbox.
 */
package accountpicker;

import app.core.Messages;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import app.util.WindowUtils;
import app.widgets.FlatCheckBox;
import app.widgets.FlatLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class UploadOptionsDialog extends JDialog
{
    /**
     * Owner of the onWarn message box; only the three-name constructor assigns it, so with the
     * other constructors the box is shown with a null parent.
     */
    private Frame parent;
    private JPanel mainPanel = new JPanel();
    private FlatCheckBox replaceCheckBox = new FlatCheckBox();
    private FlatLabel hintLabel = new FlatLabel();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    /**
     * Set only by onOk and never cleared; showDialog returns it.
     */
    private boolean confirmed = false;
    private JTextPane warningPane = new JTextPane();
    private FlatLabel sourceLabel = new FlatLabel();
    private JTextField sourceField = new JTextField();
    private FlatLabel targetLabel = new FlatLabel();
    private JTextField targetField = new JTextField();
    private JButton warnButton = new JButton();
    private boolean warned = true;
    /**
     * Assigned in buildUi, which creates it before warningPane.setBorder uses it.
     */
    private Border paneBorder;
    private JPanel southPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private BorderLayout southLayout = new BorderLayout();
    private JPanel centerPanel = new JPanel();
    private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
    private JPanel sourcePanel = new JPanel();
    private JPanel targetPanel = new JPanel();
    private JPanel checkPanel = new JPanel();
    private JPanel hintPanel = new JPanel();
    private JPanel warningPanel = new JPanel();
    private ColumnLayout sourceLayout = new ColumnLayout();
    private ColumnLayout targetLayout = new ColumnLayout();
    private ColumnLayout checkLayout = new ColumnLayout();
    private ColumnLayout hintLayout = new ColumnLayout();
    private ColumnLayout warningLayout = new ColumnLayout();
    private BorderLayout mainLayout = new BorderLayout();
    private JPanel optionsPanel = new JPanel();
    private AlignedFlowLayout optionsLayout = new AlignedFlowLayout();
    
    /** Creates the dialog with the given properties. */
    public UploadOptionsDialog(Frame owner, String title, boolean modal)
    {   
    	super(owner, title, modal);
	    try 
	    { 
	    	buildUi();
	    	// buildUi has already set the fixed 450x200 size and no pack follows, so centerOver
	    	// works with that size.
	    	WindowUtils.centerOver(owner, this);
			WindowUtils.bindDefaultAndEscape(getRootPane(), okButton, cancelButton);
	    } 	    
	    catch(Exception ex) 
	    { 
	    	// Errors while building are printed and swallowed, so the constructor still returns.
	    	ex.printStackTrace(); 
        }
    }
    
    /** Constructs the dialog with the default properties. */
    public UploadOptionsDialog()
    {
        // Null owner, empty title and non-modal; showDialog on such a dialog returns at once,
        // giving false unless OK was pressed earlier.
        this(null, "", false); //$NON-NLS-1$
    }
    
    public UploadOptionsDialog(Frame parent, String sourceName, String disabledName)
    {
    	// Modal, so showDialog blocks until OK, Cancel or closing the window hides the dialog.
    	this(parent, Messages.getString("UploadOptionsDialog.1"), true); //$NON-NLS-1$
    	// Assigned after the delegated constructor, which does not store the owner.
    	this.parent = parent;
    	
    	sourceField.setText(sourceName);
    	// targetField shows disabledName; buildUi has made both fields read-only.
    	targetField.setText(disabledName);
    	
    	// Both start disabled here, and no method of this class enables them again.
    	warnButton.setEnabled(false);
    	warningPane.setEnabled(false);
    }
    
    private void buildUi()
    {
        setResizable(false);
        // Fixed size; setResizable(false) above keeps the user from changing it.
        setSize(new Dimension(450, 200));
        
        // Lowered bevel outside with 3-pixel empty padding inside; it is built first because
        // warningPane.setBorder below takes it.
        paneBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white,
                Color.white, new Color(124, 124, 124), new Color(178, 178, 178)),
                    BorderFactory.createEmptyBorder(3, 3, 3, 3));
        
        mainPanel.setLayout(mainLayout);
        
        replaceCheckBox.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
        replaceCheckBox.setText(Messages.getString("UploadOptionsDialog.3")); //$NON-NLS-1$
        
        hintLabel.setFont(new Font("Dialog", Font.PLAIN, 10)); //$NON-NLS-1$
        hintLabel.setText(Messages.getString("UploadOptionsDialog.5")); //$NON-NLS-1$
        
        okButton.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
        okButton.setText(Messages.getString("UploadOptionsDialog.7")); //$NON-NLS-1$
        okButton.addActionListener(new OptionsOkListener(this));
        
        cancelButton.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
        cancelButton.setText(Messages.getString("common.Cancel")); //$NON-NLS-1$
        cancelButton.addActionListener(new OptionsCancelListener(this));
        
        warningPane.setForeground(Color.red);
        warningPane.setBorder(paneBorder);
        warningPane.setOpaque(false);
        // Default warning text, which setWarning replaces.
        warningPane.setText(Messages.getString("UploadOptionsDialog.10")); //$NON-NLS-1$
        
        sourceLabel.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
        sourceLabel.setPreferredSize(new Dimension(120, 15));
        sourceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        sourceLabel.setText(Messages.getString("UploadOptionsDialog.12")); //$NON-NLS-1$
        
        targetLabel.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
        targetLabel.setPreferredSize(new Dimension(120, 15));
        targetLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        targetLabel.setText(Messages.getString("UploadOptionsDialog.14")); //$NON-NLS-1$
        
        sourceField.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
        sourceField.setEditable(false);
        
        targetField.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
        targetField.setEditable(false);
        
        warnButton.setFont(new Font("Dialog", Font.PLAIN, 10)); //$NON-NLS-1$
        warnButton.setText(Messages.getString("UploadOptionsDialog.18")); //$NON-NLS-1$
        warnButton.addActionListener(new OptionsWarnListener(this));
        
        southPanel.setLayout(southLayout);
        centerPanel.setLayout(centerLayout);
        sourcePanel.setLayout(sourceLayout);
        targetPanel.setLayout(targetLayout);
        checkPanel.setLayout(checkLayout);
        hintPanel.setLayout(hintLayout);
        warningPanel.setLayout(warningLayout);
        // Puts a 15-pixel vertical gap between the source, target and warning rows.
        centerLayout.setVgap(15);
        optionsPanel.setLayout(optionsLayout);
        optionsPanel.setBorder(BorderFactory.createEtchedBorder());
        
        this.getContentPane().add(mainPanel);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        warningPanel.add(warningPane, null);
        centerPanel.add(sourcePanel, null);
        centerPanel.add(targetPanel, null);
        centerPanel.add(warningPanel, null);
        optionsPanel.add(checkPanel, null);
        optionsPanel.add(hintPanel, null);
        hintPanel.add(hintLabel);
        checkPanel.add(replaceCheckBox, null);
        checkPanel.add(warnButton, null);
        targetPanel.add(targetLabel, null);
        targetPanel.add(targetField, null);
        sourcePanel.add(sourceLabel, null);
        sourcePanel.add(sourceField, null);
        southPanel.add(buttonPanel, BorderLayout.EAST);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        mainPanel.add(southPanel, BorderLayout.SOUTH);
    }
    
    public void setWarning(String message)
    {
    	warningPane.setText(message);
    	// Keeps the text red, matching buildUi.
    	warningPane.setForeground(Color.red);
    }
    
    /**
     * Leaves the replace checkbox unchecked and disabled until setOverwrite enables it again.
     */
    public void disableOverwrite()
    {
        replaceCheckBox.setSelected(false);
        replaceCheckBox.setEnabled(false);
    }

    /**
     * Does the same to the checkbox as disableOverwrite and also greys out hintLabel, which
     * setOverwrite does not re-enable.
     */
    public void disableOptions()
    {
        replaceCheckBox.setEnabled(false);
        replaceCheckBox.setSelected(false);
        hintLabel.setEnabled(false);
    }

    final void onOk(ActionEvent e)
    {
    	// Set before hiding because setVisible(false) releases the blocked setVisible(true) in
    	// showDialog, which then reads confirmed.
    	confirmed = true;
        setVisible(false);
    }
    
	final void onCancel(ActionEvent e)
	{
        // Leaves confirmed unchanged; JDialog's default close operation also only hides the
        // dialog, so closing the window acts as Cancel.
        setVisible(false);
    }

    /**
     * Always enables the checkbox, undoing disableOverwrite or disableOptions for it; for example,
     * setOverwrite(false) gives an enabled, unchecked box.
     */
    public void setOverwrite(boolean enabled)
    {
    	replaceCheckBox.setEnabled(true);
    	replaceCheckBox.setSelected(enabled);
    }
    
    final void onWarn(ActionEvent e)
    {
        // The message box is modal, so the checkbox changes below happen only after the user
        // dismisses it, however it is closed.
        JOptionPane.showMessageDialog(parent, 
            Messages.getString("UploadOptionsDialog.19"), //$NON-NLS-1$
            Messages.getString("UploadOptionsDialog.20"), //$NON-NLS-1$
            JOptionPane.WARNING_MESSAGE);
            replaceCheckBox.setSelected(true);
            replaceCheckBox.setEnabled(true);
            warned = false;
    }
     
    public boolean showDialog()
    {
    	setVisible(true);
    	// Returns true only if onOk ran on this instance, in this showing or an earlier one.
    	return confirmed;
    }
    
}
