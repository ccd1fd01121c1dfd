/*
 * Builds a Swing login panel that lists profile names in a headerless, single-selection table and
 * offers LOG IN, New Name and Edit Names buttons. The no-argument constructor only lays out
 * components; the session constructor also takes the frame, view and profile list from the
 * ScriptRunner and installs the selection listener and table model, so any method touching app,
 * session or profileList needs that constructor. refreshState restores the previous selection and
 * sets the login button's state. Button, mouse and selection events reach listener objects that
 * are each constructed with this panel.
 */
package app.ui3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

import app.PlaybackController;
import app.context.ScriptRunner;
import app.profile.ItemManager;
import app.profile.Profile;
import app.profile.ProfileListDialog;
import app.widgets.FlatButton;
import layout.AlignedFlowLayout;
import ui.beans.BookCoverPanel;
import ui.beans.LayeredLabel;

public class OptionsPanel extends JPanel
{
	//***********************
	// Local Variables
	//***********************

    private ScriptRunner session;

    private AlignedFlowLayout mainLayout = new AlignedFlowLayout();
    private JPanel contentPanel = new JPanel();
    private LayeredLabel titleLabel = new LayeredLabel();
    private Border panelBorder;
    private Frame parentFrame;
    private Border emptyBorder;
    private Border spacerBorder;
    private JPanel buttonPanel = new JPanel();
    private FlatButton editButton = new FlatButton();
    private BorderLayout headerLayout = new BorderLayout();
    private BorderLayout dialogLayout = new BorderLayout();
    private BookCoverPanel loginButton = new BookCoverPanel();
    private JPanel dialogPanel = new JPanel();
    private LayeredLabel messageLabel = new LayeredLabel();
    private JPanel headerPanel = new JPanel();
    private JPanel footerPanel = new JPanel();
    private JScrollPane tableScroll = new JScrollPane();
    /**
     * Row i of the table is taken to be item i of this list; getSelectedProfile relies on that
     * order.
     */
    ItemManager profileList;
    private JPanel actionPanel = new JPanel();
    private BorderLayout footerLayout = new BorderLayout();
    private PlaybackController app;
    private AlignedFlowLayout buttonLayout = new AlignedFlowLayout();
    private FlatButton newButton = new FlatButton();
    private JTable nameTable = new JTable();
    /**
     * JTable.setModel keeps this selection model, so its single-selection mode and listener stay
     * in place across every refreshTable call.
     */
    private ListSelectionModel selectionModel;

	//***********************
	// Constructor
	//***********************

	/**
	 *	Construct the panel and build its components.
	 */
	public OptionsPanel()
	{

		//----------------------------------
		// Create the base interface...
		//----------------------------------

		try { buildUi(); } catch(Exception e) { e.printStackTrace(); }
	}

	/**
	 *	@param	sess	The session that supplies the frame, the view and the profile list
	 */
	public OptionsPanel( ScriptRunner sess )
	{

		// Components are built first; an exception in buildUi is only printed, and the session
		// wiring below still runs.
		this();
        session = sess;
        parentFrame = session.getFrame();
        app = session.getView();
        profileList = session.getContext();
        selectionModel = nameTable.getSelectionModel();
        selectionModel.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        selectionModel.addListSelectionListener( new RosterSelectionListener( this ) );

        // The title label takes the skin's stage font at size 24 and its colour.
        app.getMainPanel().applyFont( titleLabel, 24 );

        // This first model leaves nothing selected; refreshState is what restores the last choice.
        refreshTable();
	}

    private void refreshTable()
    {
        // A fresh model is installed each time, which makes JTable clear the current selection;
        // callers that need a selection must restore it afterwards, as refreshState does.
        nameTable.setModel( new RosterTableModel( this ) );
    }

	/**
	 *	Local function that is called by the constructor to build up
	 *	the component.  We set up our container etc, create the panel
	 *	graphics and then create and lay out the components.
	 */
	private void buildUi()
	{
        // Raised bevel with white highlights and two grey shadows, plus five pixels of padding
        // inside the dialog panel.
        panelBorder = BorderFactory.createCompoundBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED, Color.white, Color.white, new Color( 93, 93, 93 ), new Color( 134, 134, 134 ) ), BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        emptyBorder = BorderFactory.createEmptyBorder();
        spacerBorder = BorderFactory.createEmptyBorder( 0, 0, 10, 0 );

		//------------------------------------------------------
		// Set up our main container
		//------------------------------------------------------

		this.setLayout( mainLayout );
		mainLayout.setAlignment( 1 );
		mainLayout.setVgap( 20 );

		//------------------------------------------------------
		// Set up static graphics (e.g. the panel, the border)
		//------------------------------------------------------
        contentPanel.setOpaque( false );
        this.setBackground( Color.gray );
        this.setOpaque( false );
        titleLabel.setText( "" );
        // The title starts empty; the session constructor replaces this font through applyFont,
        // and setMessage later sets the text and visibility.
        titleLabel.setFont( new java.awt.Font( "Dialog", 0, 24 ) );
        buttonPanel.setLayout( buttonLayout );
        buttonPanel.setBorder( BorderFactory.createEtchedBorder() );
        buttonPanel.setOpaque( false );
        buttonPanel.setPreferredSize( new Dimension( 115, 53 ) );
        editButton.setFont( new java.awt.Font( "Dialog", 1, 10 ) );
        editButton.setPreferredSize( new Dimension( 100, 25 ) );
        editButton.setFocusPainted( false );
        editButton.setText( "Edit Names" );
        editButton.addActionListener( new SecondaryActionListener( this ) );
        loginButton.setBorderPainted( false );
        loginButton.setPreferredSize( new Dimension( 110, 110 ) );
        loginButton.setText( "LOG IN" );
        loginButton.setFont( new java.awt.Font( "Dialog", 1, 14 ) );
        // Listeners added through addLoginListener are attached to this same button, so a
        // double-click that calls doClick fires them all.
        loginButton.addActionListener( new CommandActionListener( this ) );
        dialogPanel.setBackground( Color.lightGray );
        dialogPanel.setBorder( panelBorder );
        dialogPanel.setMinimumSize( new Dimension( 450, 47 ) );
        dialogPanel.setPreferredSize( new Dimension( 390, 210 ) );
        dialogPanel.setLayout( dialogLayout );
        messageLabel.setRaised( false );
        messageLabel.setText( "Select your log in name." );
        messageLabel.setFont( new java.awt.Font( "Dialog", 0, 24 ) );
        headerPanel.setBorder( spacerBorder );
        headerPanel.setOpaque( false );
        headerPanel.setLayout( headerLayout );
        footerPanel.setBorder( emptyBorder );
        footerPanel.setOpaque( false );
        footerPanel.setLayout( footerLayout );
        actionPanel.setOpaque( false );
        tableScroll.getViewport().setBackground( Color.white );
        tableScroll.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
        tableScroll.setBorder( BorderFactory.createLoweredBevelBorder() );
        buttonLayout.setAlignment( 1 );
        buttonLayout.setHgap( 0 );
        buttonLayout.setVgap( 0 );
        newButton.setFont( new java.awt.Font( "Dialog", 0, 10 ) );
        newButton.setPreferredSize( new Dimension( 100, 25 ) );
        newButton.setFocusPainted( false );
        newButton.setText( "New Name" );
        newButton.addActionListener( new LogonActionListener( this ) );
        nameTable.setShowHorizontalLines( false );
        nameTable.setShowVerticalLines( false );
        // With no header the table shows only its rows.
        nameTable.setTableHeader( null );
        nameTable.addMouseListener( new LogonMouseAdapter( this ) );
        // The login button sits east, the New Name and Edit Names buttons south, the prompt north
        // and the scrolling table in the centre of the dialog panel.
        dialogPanel.add( buttonPanel, BorderLayout.EAST );
        buttonPanel.add( loginButton, null );
        dialogPanel.add( footerPanel, BorderLayout.SOUTH );
        footerPanel.add( actionPanel, BorderLayout.CENTER );
        actionPanel.add( newButton, null );
        actionPanel.add( editButton, null );
        dialogPanel.add( headerPanel, BorderLayout.NORTH );
        headerPanel.add( messageLabel, BorderLayout.CENTER );
        dialogPanel.add( tableScroll, BorderLayout.CENTER );
        tableScroll.getViewport().add( nameTable, null );
        contentPanel.add( dialogPanel, null );
        this.add( titleLabel, null );
        this.add( contentPanel, null );
        contentPanel.setVisible( true );
	}

    void onEditNames( ActionEvent e )
    {
        ProfileListDialog pe = new ProfileListDialog( session );
        pe.display();
        // The table is rebuilt only when the dialog reports that the user confirmed.
        if ( pe.isConfirmed() ) {
            refreshTable();
        }
    }

    void onNewName( ActionEvent e )
    {
        ProfileListDialog pe = new ProfileListDialog( session );
        // Same refresh rule as onEditNames, but the dialog is started through promptNewIfEmpty
        // rather than display.
        pe.promptNewIfEmpty();
        if ( pe.isConfirmed() ) {
            refreshTable();
        }
    }

    final void saveLastIndex( ActionEvent e )
    {
        // Stores the selected row, or -1 with none; example: choosing the third row stores 2,
        // which restoreSelection reads back.
        app.getSettings().setPreferenceInt( "LastUserIndex", nameTable.getSelectedRow() );
        return;
    }

    void onDoubleClick( MouseEvent e )
    {
        // Only a click count of exactly 2 counts; a triple click reports 3 and does nothing, and a
        // disabled login button (no row selected) ignores the double-click.
        if ( e.getClickCount() == 2 ) {
            if ( loginButton.isEnabled() ) {
                loginButton.doClick();
            }
        }
        return;
    }

    void onSelectionChanged( ListSelectionEvent e )
    {
        // Events sent while the selection is still moving are skipped, so the button is updated
        // once per settled change.
        if ( e.getValueIsAdjusting() ) {
            return;
        }
        boolean enabled = false;
        if ( nameTable.getSelectedRow() != -1 ) {
            enabled = true;
        }
        loginButton.setEnabled( enabled );
    }

    private void restoreSelection()
    {
        // With -1 the first row is picked when rows exist; example with three rows: a stored 1
        // selects the second row, a stored 4 clears the selection.
        int lastRowSet = app.getSettings().getPreferenceInt( "LastUserIndex", -1 );
        int rowCount = nameTable.getModel().getRowCount();
        ListSelectionModel lsm = nameTable.getSelectionModel();

        if ( (lastRowSet == -1) && (rowCount > 0) ) {
            lsm.setSelectionInterval( 0, 0 );
        }
        else if ( lastRowSet < rowCount ) {
            lsm.setSelectionInterval( lastRowSet, lastRowSet );
        }
        else lsm.clearSelection();
    }

    public void setMessage( String s )
    {
        // An empty string hides the title; s must not be null.
        titleLabel.setVisible( s.length() > 0 );
        titleLabel.setText( s );
    }

    public void addLoginListener( ActionListener listener )
    {
        loginButton.addActionListener( listener );
    }

    public void removeLoginListener( ActionListener listener )
    {
        loginButton.removeActionListener( listener );
    }

    /**
     * Order matters: the table is rebuilt after the Edit Names button has been clicked for an
     * empty list, and the selection is restored only after that final refreshTable, since each
     * model swap clears it.
     */
    public synchronized void refreshState()
    {
        if ( app.getSettings().getPreferenceBoolean( "AutoAddProfile", false ) ) {
            messageLabel.setText( "Select your Cast Member name." );
        }
        // With no profiles, the edit dialog is opened at once so a profile exists before login;
        // the notice is shown only when profiles are not added automatically.
        if ( profileList.getItemCount() == 0 ) {
            if ( !app.getSettings().getPreferenceBoolean( "AutoAddProfile", false ) ) {
                JOptionPane.showMessageDialog( parentFrame, "Since this is the first time you are logging in,\nyou must establish your profile before proceeding.\n\nClick OK to continue.", "First Log In", JOptionPane.INFORMATION_MESSAGE );
            }
            // doClick fires the Edit Names button's listeners right away, before the table is
            // refreshed below.
            editButton.doClick();
        }
        refreshTable();
        // The prompt colour comes from the main panel's stageFontColor, read on each refresh
        // rather than once at construction.
        messageLabel.setForeground( session.getView().getMainPanel().stageFontColor );
        restoreSelection();
        // Login stays disabled unless a row is selected and maps to a profile.
        loginButton.setEnabled( getSelectedProfile() != null );
    }

    public Profile getSelectedProfile()
    {
        Profile result = null;
        // -1 means no selection and yields null; any other row is used directly as the list index.
        int ix = nameTable.getSelectedRow();
        if ( ix != -1 ) result = profileList.getItemAt( ix );
        return result;
    }
}
