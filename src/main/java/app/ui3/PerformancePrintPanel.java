/*
 * Builds a panel where the user sees the selected performance title, types a note, chooses whether
 * to include a graph, and then prints an assessment report. The constructor lays out the widgets,
 * reads the playlist selection file and title from the controller's control state, and lets the
 * skin style the header. Clicking Print goes through PrintListener to onPrintClicked. That handler
 * loads the evaluation, fills an EvaluationPanel with it, the optional graph image and the note,
 * and wraps the panel in a J2PanelPrinter with headers and footers. It then hands the printer to
 * the controller's PrintJob for preview. Listeners added through addPrintListener hear both Print
 * and Cancel.
 */
package app.ui3;

import com.wildcrest.j2printerworks.J2PanelPrinter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import app.PlaybackController;
import app.SkinDecorator;
import app.ui2.Evaluation;
import app.ui2.EvaluationPanel;
import ui.beans.BookCoverPanel;
import ui.beans.LayeredLabel;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import app.util.PrintJob;

public class PerformancePrintPanel extends JPanel
{
	/**
	 * Assigned only after jbInit has run; loadPlaylistInfo and installHeader both read it, so they
	 * must come after that assignment.
	 */
	private PlaybackController	app;
	private Frame				frame;
	/**
	 * Base path from the control state; "dat" and "png" are appended with no dot added, so a
	 * stored value of "take1." yields "take1.dat" and "take1.png".
	 */
	private String				playlistFileName;
	/**
	 * Keeps every listener registered through addPrintListener, in registration order.
	 */
	private Vector<ActionListener> listeners = new Vector<ActionListener>();

	private JPanel headerPanel = new JPanel();
	private BorderLayout mainLayout = new BorderLayout();
	private LayeredLabel header = new LayeredLabel();
	private JPanel southPanel = new JPanel();
	private JPanel centerPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private BorderLayout southLayout = new BorderLayout();
	/**
	 * Print and Cancel are BookCoverPanel buttons that report clicks as action events.
	 */
	private BookCoverPanel printButton = new BookCoverPanel();
	private BookCoverPanel cancelButton = new BookCoverPanel();
	private AlignedFlowLayout centerLayout = new AlignedFlowLayout();
	private JPanel notePanel = new JPanel();
	private JLabel noteLabel = new JLabel();
	private JTextArea noteArea = new JTextArea();
	private BorderLayout notePanelLayout = new BorderLayout();
	private JPanel optionsPanel = new JPanel();
	private JLabel optionsLabel = new JLabel();
	private BorderLayout optionsLayout = new BorderLayout();
	private JPanel optionsInner = new JPanel();
	private JCheckBox includeGraph = new JCheckBox();
	private AlignedFlowLayout optionsInnerLayout = new AlignedFlowLayout();
	private Border centerBorder, noteBorder;
	private JPanel performancePanel = new JPanel();
	private JLabel performanceLabel = new JLabel();
	private ColumnLayout performanceLayout = new ColumnLayout();
	private JTextField performanceField = new JTextField();
	/**
	 * jbInit runs first so the widgets exist before loadPlaylistInfo fills the performance field;
	 * any exception, such as one from a null controller, is printed and leaves the panel only
	 * partly set up.
	 */
	public PerformancePrintPanel(Frame frame, PlaybackController app)
	{
		try {
			jbInit();
			this.app = app;
			this.frame = frame;
			loadPlaylistInfo();
			installHeader( app.getMainPanel() );
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the borders, styles each widget and nests them: the header goes north, Cancel then
	 * Print sit at the east of the south strip, and the performance, note and options rows fill
	 * the center in that order.
	 */
	private void jbInit()
	{
		centerBorder = BorderFactory.createEmptyBorder(0,0,0,20);
		noteBorder = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(178, 178, 178)),BorderFactory.createEmptyBorder(4,4,4,4));
		this.setLayout(mainLayout);
		southPanel.setLayout(southLayout);
		printButton.setBorderPainted(false);
		printButton.setPreferredSize(new Dimension(100, 50));
		printButton.setText("Print");
		// Only Print is wired here, through PrintListener to onPrintClicked; Cancel gets handlers
		// only through addPrintListener.
		printButton.addActionListener(new PrintListener(this));
		cancelButton.setBorderPainted(false);
		cancelButton.setPreferredSize(new Dimension(100, 50));
		cancelButton.setText("Cancel");
		header.setText("Print a Performance Assessment");
		centerPanel.setLayout(centerLayout);
		noteLabel.setPreferredSize(new Dimension(80, 17));
		noteLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		noteLabel.setText("Note:  ");
		noteLabel.setVerticalAlignment(SwingConstants.TOP);
		noteArea.setBorder(noteBorder);
		noteArea.setPreferredSize(new Dimension(59, 60));
		noteArea.setToolTipText("");
		notePanel.setLayout(notePanelLayout);
		optionsLabel.setPreferredSize(new Dimension(80, 17));
		optionsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		optionsLabel.setText("Options:  ");
		optionsPanel.setLayout(optionsLayout);
		optionsInner.setBackground(Color.white);
		optionsInner.setBorder(BorderFactory.createLoweredBevelBorder());
		optionsInner.setLayout(optionsInnerLayout);
		includeGraph.setOpaque(false);
		includeGraph.setFocusPainted(false);
		// The graph is included by default; buildPrinter reads this box at print time, not when it
		// changes.
		includeGraph.setSelected(true);
		includeGraph.setText("Include My Graph");
		centerLayout.setAlignment(FlowLayout.CENTER);
		centerPanel.setBorder(centerBorder);
		centerPanel.setOpaque(false);
		this.setOpaque(false);
		headerPanel.setOpaque(false);
		southPanel.setOpaque(false);
		buttonPanel.setOpaque(false);
		notePanel.setOpaque(false);
		optionsPanel.setOpaque(false);
		performanceLabel.setPreferredSize(new Dimension(80, 17));
		performanceLabel.setText("Performance:  ");
		performancePanel.setLayout(performanceLayout);
		performancePanel.setOpaque(false);
		// Read-only, because it only shows the playlist selection title loaded from the control
		// state.
		performanceField.setEditable(false);
		this.add(headerPanel, BorderLayout.NORTH);
		headerPanel.add(header, null);
		this.add(southPanel, BorderLayout.SOUTH);
		southPanel.add(buttonPanel, BorderLayout.EAST);
		buttonPanel.add(cancelButton, null);
		buttonPanel.add(printButton, null);
		this.add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(performancePanel, null);
		performancePanel.add(performanceLabel, null);
		performancePanel.add(performanceField, null);
		centerPanel.add(notePanel, null);
		notePanel.add(noteLabel, BorderLayout.WEST);
		notePanel.add(noteArea, BorderLayout.CENTER);
		centerPanel.add(optionsPanel, null);
		optionsPanel.add(optionsLabel, BorderLayout.WEST);
		optionsPanel.add(optionsInner, BorderLayout.CENTER);
		optionsInner.add(includeGraph, null);
	}

	/**
	 * Lets the skin set the header label's font at size 28; the constructor calls it with the
	 * controller's main panel.
	 */
	public void installHeader(SkinDecorator skin)
	{
		skin.applyFont( header, 28 );
	}

	public void setHeaderText( String text )
	{
		header.setText( text );
	}

	/**
	 * The same listener is attached to both Print and Cancel, so it receives events from either
	 * button and must tell them apart itself. On Print it runs in addition to PrintListener.
	 */
	public void addPrintListener(ActionListener l)
	{
		printButton.addActionListener( l );
		cancelButton.addActionListener( l );
		listeners.addElement( l );
	}

	/**
	 * Reads two keys from the controller's control state: the file key feeds buildPrinter, and the
	 * title key is displayed. It must run after app is set.
	 */
	private void loadPlaylistInfo()
	{
		playlistFileName = app.getControlState().getString( "Playlist Selection File" );
		performanceField.setText( app.getControlState().getString("Playlist Selection Title") );
	}

	/**
	 * Loads the evaluation from playlistFileName + "dat", shows it in a fresh EvaluationPanel, and
	 * adds the graph from playlistFileName + "png" only while Include My Graph is ticked. It
	 * copies the note, then sets up a J2PanelPrinter around that panel. The headers carry the
	 * panel's lesson on the left and its name on the right. The footers carry a fixed label and
	 * the print time.
	 */
	private J2PanelPrinter buildPrinter()
	{
		EvaluationPanel evalPanel = new EvaluationPanel();
		Evaluation evaluation = Evaluation.load(playlistFileName + "dat");
		evalPanel.showEvaluation(evaluation);

		if( this.includeGraph.isSelected() )
			evalPanel.setGraphIcon( new ImageIcon(playlistFileName + "png") );
		// The note is copied exactly as typed and may be empty.
		evalPanel.setNotes( noteArea.getText() );

		J2PanelPrinter pp = new J2PanelPrinter();
		pp.setPanel( evalPanel );
		pp.setOrientation( 0 );
		pp.setPageRule( 1 );
		// Any default headers and footers are cleared before the custom ones below are set.
		pp.clearHeaders();
		pp.clearFooters();
		pp.setHeaderFont( new Font("Serif", Font.PLAIN, 14) );
		pp.setLeftHeader( evalPanel.getLesson() );
		pp.setRightHeader( evalPanel.getName() );
		pp.setFooterFont( new Font("Serif", Font.PLAIN, 10) );
		pp.setLeftFooter( "iPAS Report" );

		// The footer shows the current date and time.
		SimpleDateFormat sdf = new SimpleDateFormat( "EEE, MMM dd 'at' hh:mm a" );
		// hh is a 12-hour clock, so the trailing a adds the AM or PM marker; day and month names
		// follow the default locale.
		String dateStr = sdf.format( new Date(System.currentTimeMillis()) );
		pp.setRightFooter( "Printed " + dateStr );

		return( pp );
	}

	/**
	 * Starts a named job on the controller's shared PrintJob, adds the pages from buildPrinter,
	 * and opens a preview owned by frame.
	 */
	private void printReport()
	{
		try {
			// The shared PrintJob shows the report in a print preview.
			PrintJob tempoPrinter = app.getTempoTracker();
			tempoPrinter.newJob( "Performance Assessment" );
			tempoPrinter.addPageable( buildPrinter() );
			tempoPrinter.showPreview( frame );
		}
		catch( Exception e ) {
			// The exception itself is dropped; only this fixed message reaches the controller's
			// log, and no preview appears.
			app.logMessage("Unable to print assessment report." );
		}
	}

	/**
	 * Entry point from PrintListener; the whole report is built and previewed on the calling event
	 * thread.
	 */
	void onPrintClicked( ActionEvent e )
	{
		printReport();
	}
}
