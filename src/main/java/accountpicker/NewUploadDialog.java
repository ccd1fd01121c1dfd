/*
 * Builds a modal dialog that shows a chosen file name read-only and takes a path typed by the
 * user. For admin entries it also lists the account store in a table whose checkboxes grant or
 * revoke read access for that file name. Typing in the input field drives onInputChanged, which
 * enables the upload button only while the field has text. The upload and cancel buttons reach
 * onUpload and onCancel through small listener classes. Both hide the dialog, which ends the
 * blocking setVisible call in showDialog, and only onUpload sets the flag that showDialog returns;
 * callers then read getPath, isAccessChanged and getAccessList.
 */
package accountpicker;

import app.core.AccessEntry;
import app.core.AccessList;
import app.core.Messages;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import app.model.FtpJobManager;
import app.util.WindowUtils;
import app.widgets.FlatCheckBox;
import app.widgets.FlatLabel;
import app.widgets.WrappedTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/** 
 * Defines the dialog used to open a local file for upload.
 *
 */
public class NewUploadDialog extends JDialog
{
	/**
	 * Set only by onUpload and never cleared, so showDialog reports true once any upload press has
	 * happened on this instance.
	 */
	private boolean uploadRequested = false;

	/**
	 * Created only by the four-argument constructor; getAccessList and isAccessChanged read it, so
	 * they need a dialog built that way.
	 */
	private AccessEditorTableModel tableModel;
	/**
	 * Account store taken from the job manager; the table model keeps its own AccessList of
	 * entries built with the AccessEntry copy constructor, so checkbox edits are made on that list
	 * rather than on this one.
	 */
	private AccessList access;
    private String fileName;
	
    private JPanel contentPanel = new JPanel();
    private WrappedTextArea messageArea = new WrappedTextArea();
    private FlatLabel fileLabel = new FlatLabel();
    private JTextField fileField = new JTextField();
    private FlatLabel accessLabel = new FlatLabel();
    private JTextField inputField = new JTextField();
    private JButton cancelButton = new JButton();
    private JButton uploadButton = new JButton();
    private FlatCheckBox optionCheckBox = new FlatCheckBox();
    private WrappedTextArea noteArea = new WrappedTextArea();
    private JPanel southPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private BorderLayout southLayout = new BorderLayout();
    private JPanel northPanel = new JPanel();
    private JPanel borderPanel = new JPanel();
    private BorderLayout northLayout = new BorderLayout();
    private BorderLayout borderLayout = new BorderLayout();
    private Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    /**
     * Lowered bevel outside with 5-pixel empty padding inside; it is applied to borderPanel, which
     * frames the message text.
     */
    private Border bevelBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(
        BevelBorder.LOWERED, Color.white, Color.white, new Color(109, 109, 110), new Color(156, 156, 158)),
        BorderFactory.createEmptyBorder(5, 5, 5, 5));
    private JPanel centerPanel = new JPanel();
    private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
    private JPanel accessPanel = new JPanel();
    private JPanel filePanel = new JPanel();
    private JPanel notePanel = new JPanel();
    private JPanel tablePanel = new JPanel();
    private ColumnLayout accessLayout = new ColumnLayout();
    private ColumnLayout fileLayout = new ColumnLayout();
    private ColumnLayout noteLayout = new ColumnLayout();
    private WrappedTextArea tableNoteArea = new WrappedTextArea();
    private BorderLayout contentLayout = new BorderLayout();
    private Border tableBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    private BorderLayout tableLayout = new BorderLayout();
    private JPanel extraPanel = new JPanel();
    private JScrollPane tableScroll = new JScrollPane();
    private JTable accessTable = new JTable();
    private JPanel scrollPanel = new JPanel();
    private BorderLayout scrollLayout = new BorderLayout();
    
    /** Creates the dialog with the given properties. */
    public NewUploadDialog(Frame owner, String title, boolean modal)
    {   
    	super(owner, title, modal);
	    try 
	    { 
	    	buildUi();
	    	// pack runs before setSize, so the 600x475 size set next replaces the packed size, and
	    	// centering comes after it so it uses the final size.
	    	pack();

	        setSize(new Dimension(600, 475));

	        WindowUtils.centerOver(owner, this);
			WindowUtils.bindDefaultAndEscape(getRootPane(), uploadButton, cancelButton);
	    } 
	    catch(Exception ex) 
	    { 
	    	// Any exception while building is printed and swallowed, so the constructor still
	    	// returns a dialog, possibly only partly built.
	    	ex.printStackTrace(); 
	    }
    }
    
    /** Constructs the dialog with the default properties. */
    public NewUploadDialog()
    {
        // Null owner, empty title and non-modal, so showDialog returns at once without waiting for
        // a button, and tableModel stays null.
        this(null, "", false); //$NON-NLS-1$
    }
    
    public NewUploadDialog(Frame parent, FtpJobManager manager, AccessEntry entry, String fileName)
    {
    	// Modal, so showDialog blocks until onUpload, onCancel or closing the window hides the
    	// dialog.
    	this(parent, Messages.getString("NewUploadDialog.1"), true); //$NON-NLS-1$

    	fileField.setText(fileName);
        this.fileName = fileName;
    	
    	// The table lists this store, except entries for which isAnonymous() is true, which the
    	// model leaves out.
    	access = manager.getAccountPrefs().getStore();
    	
    	// Only show the table when the entry is shared
    	tablePanel.setVisible(entry.isAdmin());
    	
    	// Create the model and set the table to use it
    	tableModel = new AccessEditorTableModel(parent, access, fileName);
    	// The model receives fileName as the name whose read access each checkbox shows and
    	// toggles.
    	accessTable.setModel(tableModel);
    	
    	// Set column widths
    	for (int i = 0; i < tableModel.getColumnCount(); i++ )
    	{
    		// Widths come from the model: 50 for the checkbox column, 300 for the name column and
    		// 150 for the third.
    		accessTable.getColumnModel().getColumn(i).setPreferredWidth(tableModel.getColumnWidth(i));
    	}
    }

    /** Constructs the UI. */
    private void buildUi()
    {
        contentPanel.setLayout(contentLayout);
        
        messageArea.setFont(new Font("Dialog", Font.PLAIN, 12)); //$NON-NLS-1$
        messageArea.setOpaque(false);
        messageArea.setEditable(false);
        messageArea.setText(Messages.getString("NewUploadDialog.3")); //$NON-NLS-1$
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        
        fileLabel.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
        fileLabel.setPreferredSize(new Dimension(75, 15));
        fileLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        fileLabel.setText(Messages.getString("NewUploadDialog.5")); //$NON-NLS-1$
        
        accessLabel.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
        accessLabel.setPreferredSize(new Dimension(75, 15));
        accessLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        accessLabel.setText(Messages.getString("NewUploadDialog.7")); //$NON-NLS-1$
        
        cancelButton.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
        cancelButton.setText(Messages.getString("common.Cancel")); //$NON-NLS-1$
        cancelButton.addActionListener(new DialogCloseListener(this));
        
        // Starts disabled; only onInputChanged enables it, after a key is released while the field
        // holds text.
        uploadButton.setEnabled(false);
        
        uploadButton.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
        uploadButton.setForeground(Color.red);
        uploadButton.setText(Messages.getString("NewUploadDialog.11")); //$NON-NLS-1$
        uploadButton.addActionListener(new DialogUploadListener(this));
        
        setResizable(false);
        
        fileField.setEnabled(true);
        fileField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        fileField.setPreferredSize(new Dimension(200, 20));
        // Shows the constructor's fileName only; the path the dialog hands back comes from
        // inputField.
        fileField.setEditable(false);
        
        // Each released key re-checks inputField's text through onInputChanged, which then sees
        // the text after the keystroke.
        inputField.addKeyListener(new InputKeyListener(this));
        
        optionCheckBox.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
        optionCheckBox.setText(Messages.getString("NewUploadDialog.13")); //$NON-NLS-1$
        
        noteArea.setFont(new Font("Dialog", Font.PLAIN, 10)); //$NON-NLS-1$
        noteArea.setOpaque(false);
        noteArea.setEditable(false);
        noteArea.setText(Messages.getString("NewUploadDialog.15") + Messages.getString("NewUploadDialog.16")); //$NON-NLS-1$ //$NON-NLS-2$
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        
        southPanel.setLayout(southLayout);
        northPanel.setLayout(northLayout);
        borderPanel.setLayout(borderLayout);
        
        northPanel.setBorder(emptyBorder);
        borderPanel.setBackground(Color.lightGray);
        borderPanel.setBorder(bevelBorder);
        
        centerPanel.setLayout(centerLayout);
        accessPanel.setLayout(accessLayout);
        filePanel.setLayout(fileLayout);
        notePanel.setLayout(noteLayout);
        
        tableNoteArea.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
        tableNoteArea.setForeground(Color.black);
        tableNoteArea.setOpaque(false);
        tableNoteArea.setEditable(false);
        tableNoteArea.setMargin(new Insets(5, 5, 5, 5));
        tableNoteArea.setText(Messages.getString("NewUploadDialog.18")); //$NON-NLS-1$
        tableNoteArea.setLineWrap(true);
        tableNoteArea.setWrapStyleWord(true);
        
        tablePanel.setBorder(BorderFactory.createLoweredBevelBorder());
        tablePanel.setLayout(tableLayout);
        
        centerLayout.setAlignment(1);
        centerLayout.setVgap(15);
        centerPanel.setBorder(tableBorder);
        
        scrollPanel.setLayout(scrollLayout);
        // Gives the table's scroll area a preferred height of 150 pixels.
        scrollPanel.setPreferredSize(new Dimension(10, 150));
        
        // Buttons sit east in the south panel, the bordered message goes into the north panel, and
        // the file row, input row and table stack in centerPanel.
        southPanel.add(buttonPanel, BorderLayout.EAST);
        buttonPanel.add(uploadButton, null);
        buttonPanel.add(cancelButton, null);
        northPanel.add(borderPanel, BorderLayout.SOUTH);
        borderPanel.add(messageArea, BorderLayout.CENTER);
        centerPanel.add(accessPanel, null);
        centerPanel.add(filePanel, null);
        centerPanel.add(tablePanel, null);
        notePanel.add(optionCheckBox, null);
        notePanel.add(noteArea, null);
        // filePanel carries accessLabel with the editable inputField, while accessPanel, in the
        // lines below, carries fileLabel with the read-only fileField.
        filePanel.add(accessLabel, null);
        filePanel.add(inputField, null);
        accessPanel.add(fileLabel, null);
        accessPanel.add(fileField, null);
        accessPanel.add(extraPanel, null);
        this.getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.add(northPanel, BorderLayout.NORTH);
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        contentPanel.add(southPanel, BorderLayout.SOUTH);
        // The table goes into the scroll pane's viewport, so rows beyond the 150-pixel area
        // scroll.
        tableScroll.getViewport().add(accessTable, null);
        scrollPanel.add(tableScroll, BorderLayout.CENTER);
        tablePanel.add(scrollPanel, BorderLayout.CENTER);
        tablePanel.add(tableNoteArea, BorderLayout.NORTH);
    }
    
    /** Focuses the input field when the window opens. */
    protected void processWindowEvent(WindowEvent e) 
    {
        // The base class handles the event first, so closing and other window events keep their
        // usual behaviour; focus then goes to inputField when the window is first shown.
        super.processWindowEvent(e);
        if(e.getID() == WindowEvent.WINDOW_OPENED)
        {
            inputField.requestFocus();
        }
    }
    
    /** Called when the cancel button is pressed. */
    void onCancel(ActionEvent e)
    {
        // Leaves uploadRequested untouched; JDialog's default close operation also just hides the
        // window, so closing it acts like Cancel.
        setVisible(false);
    }
    
    /** Called when the upload button is pressed. */
    final void onUpload(ActionEvent e)
    {
    	// The flag is set before hiding because setVisible(false) releases the blocked
    	// setVisible(true) in showDialog, which then reads it.
    	uploadRequested = true;
    	setVisible(false);
    }
    
    /** Returns the path entered by the user. */
    public String getPath()
    {
        // Returns the text as typed, untrimmed; it may be empty if the dialog was closed without
        // an upload.
        return inputField.getText(); 
    }
    
    /** Called when the input field is modified. */
    void onInputChanged(KeyEvent e)
    {
        String path = inputField.getText();
        // Example: empty text disables upload, "a" enables it, and a single space also enables it
        // because only the length is checked.
        uploadButton.setEnabled(path.length() > 0); 
    }
    
    /**
     * Leaves optionCheckBox unchecked and disabled and greys out noteArea.
     */
    public void disableAccessOption()
    {
    	optionCheckBox.setEnabled(false);
    	optionCheckBox.setSelected(false);
    	noteArea.setEnabled(false);
    }
    
    /**
     * Shows the dialog to the user, blocking until the dialog is closed.
     * @return whether an upload was requested
     */
    public boolean showDialog()
    {
    	// For a modal dialog this call blocks until the dialog is hidden; a non-modal one returns
    	// immediately with the current flag.
    	setVisible(true);
    	return uploadRequested;
    }

	public AccessList getAccessList()
	{
		// Returns the model's own list, holding the copied non-anonymous entries with checkbox
		// edits applied, or null if no checkbox edit was accepted; for example, ticking one row
		// returns the list, while only opening and closing the dialog returns null.
		return tableModel.getEntries();
	}
	
	public boolean isAccessChanged()
	{
		// True after any accepted checkbox edit, even if a later edit toggles the same row back;
		// clicks on rows where hasAllRead() is true only show a message and do not count.
		return tableModel.isChanged();
	}
}
